package jp.normevio;

import static jp.brisarex.brisarexTest.findWindow;
import static jp.brisarex.brisarexTest.waitFor;
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.brisarexTest;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * 偽のIRCサーバを相手に、ログイン画面からチャンネルの退室までを順に試す。
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class normevioTest {

	private static final String IRC = "ISO-2022-JP";
	private static ServerSocket serv;
	private static BufferedReader in;
	private static Writer out;

	@BeforeClass
	public static void start() throws Exception {
		serv = new ServerSocket(0);
		serv.setSoTimeout(5000);
		brisarexTest.start();
	}

	@Test
	public void a_wrongPortWarnsAndKeepsLogin() throws Exception {
		ServLogin2 login = login(brisarexTest.freePort());
		waitFor(() -> find("警告") != null);
		find("警告").dispose();
		assertTrue(login.isVisible());
	}

	@Test
	public void b_loginJoinAndNickList() throws Exception {
		ServLogin2 login = login(serv.getLocalPort());
		Socket soc = serv.accept();
		soc.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(soc.getInputStream(), IRC));
		out = new OutputStreamWriter(soc.getOutputStream(), IRC);
		assertEquals("pass password", in.readLine());
		assertTrue(in.readLine().startsWith("user alice "));
		assertEquals("nick alice", in.readLine());
		assertFalse(login.isDisplayable());
		readprop saved = new readprop("normevio");
		assertEquals(String.valueOf(serv.getLocalPort()), saved.getProperty("port.localhost"));
		assertEquals("alice", saved.getProperty("nickname"));

		SwingUtilities.invokeAndWait(() -> normevio.setJoinChannel("#t"));
		assertEquals("join #t", in.readLine().toLowerCase());
		assertEquals("#t", diap.tb1.getTitleAt(diap.tb1.getSelectedIndex()));
		assertTrue(new readprop("normevio").getProperty("CannelName").contains("#t"));
		send(":alice!a@h JOIN :#t", ":irc 353 alice = #t :alice @bob", ":irc 366 alice #t :End of NAMES list");
		String strOffer = in.readLine();
		assertTrue(strOffer, strOffer.matches("PRIVMSG bob :?JpCommand:jp\\.normevio\\.setJpLink\\('alice','#t',.*"));
		UnitBaseCtrl.JpCommandRunning("jp.normevio.setString('NickList','#t');");
		assertEquals("alice,bob", UnitBaseCtrl.JpCommandRunning("jp.normevio.getString('NickList.ReplyValue');"));
		send(":bob!b@h NICK :bobby", ":carol!c@h JOIN :#t");
		waitFor(() -> Arrays.asList(IrcCore.getNickListmodel("#t").toArray()).containsAll(Arrays.asList("@bobby", "carol")));
	}

	@Test
	public void c_sayWithCharacterNameAndReceive() throws Exception {
		UnitBaseCtrl.JpCommandRunning("jp.normevio.setCaracterNameAdd('ｷｬﾗ');");
		assertTrue(new readprop("normevio").getProperty("CaracterName").contains("ｷｬﾗ"));
		SwingUtilities.invokeAndWait(() -> {
			diap.NameList.setSelectedItem("ｷｬﾗ");
			diap.InputText.setText("ﾃｽﾄです ABC");
			diap.InputText.postActionEvent();
		});
		assertEquals("PRIVMSG #t :キャラ：テストです ABC", in.readLine());

		send(":bob!b@h PRIVMSG #t :こんにちは", "PING :irc", ":bob!b@h PRIVMSG alice :JpCommand:jp.brisarex.mkdir('irc-test');");
		assertEquals("PONG :irc", in.readLine());
		waitFor(() -> new File("irc-test").isDirectory());
		assertTrue(IrcCore.getTextarea().getText().contains("<bob> こんにちは"));
	}

	@Test
	public void d_partRemovesTab() throws Exception {
		SwingUtilities.invokeAndWait(() -> normevio.setPartChannel("#t"));
		assertTrue(in.readLine().toLowerCase().startsWith("part #t"));
		assertEquals(1, diap.tb1.getTabCount());
		assertEquals("未入室", diap.tb1.getTitleAt(0));
	}

	@Test
	public void harfToFullChangesHalfWidthKanaOnly() {
		assertEquals("テスト ＡＢＣ① ガパ゛", diap.harfToFull("ﾃｽﾄ ＡＢＣ① ｶﾞﾊﾟﾞ"));
	}

	private static ServLogin2 login(int intPort) throws Exception {
		waitFor(() -> findWindow(ServLogin2.class) != null);
		ServLogin2 login = findWindow(ServLogin2.class);
		SwingUtilities.invokeAndWait(() -> {
			login.ServerList.setSelectedItem("localhost");
			login.PortText.setText(String.valueOf(intPort));
			login.NickText.setText("alice");
		});
		SwingUtilities.invokeLater(login.ok::doClick);
		return login;
	}

	private static Dialog find(String strTitle) {
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isVisible()
				&& strTitle.equals(((Dialog) w).getTitle())).map(w -> (Dialog) w).findFirst().orElse(null);
	}

	private static void send(String... lines) throws Exception {
		for (String line : lines) {
			out.write(line + "\r\n");
		}
		out.flush();
	}
}
