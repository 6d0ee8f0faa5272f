package jp.brisarex;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import jp.sampleunit.sampleunit;

import org.junit.BeforeClass;
import org.junit.Test;

public class brisarexTest {

	private static boolean blnStarted = false;

	/** プログラムを一度だけ起動する(normevioTest と共用) */
	@BeforeClass
	public static synchronized void start() throws IOException {
		if (!blnStarted) {
			blnStarted = true;
			// FTP受信サーバはこの機械の空きポートで起動させる
			Properties prop = new Properties();
			prop.setProperty("FtpPort", String.valueOf(freePort()));
			prop.setProperty("FtpDataPort", String.valueOf(freePort()));
			prop.setProperty("FtpIp", "127.0.0.1");
			try (FileOutputStream out = new FileOutputStream("normevio.properties")) {
				prop.store(out, null);
			}
			brisarex.main(new String[0]);
		}
	}

	@Test
	public void startRegistersRootAndSkipsMissingUnits() {
		assertTrue(JpDetailBean.getInstance().get("brisarex") instanceof brisarex);
		assertNull(UnitBaseCtrl.JpCommandRunning("jp.nounit.getString('x');"));
	}

	@Test
	public void commandCallsMethodsAndDoAction() {
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('sampleunit','jp.sampleunit.sampleunit','jp.brisarex');");
		assertEquals("a, 'b'/3/false",
				UnitBaseCtrl.JpCommandRunning("jp.brisarex.sampleunit.join('a, 'b'',2,true);"));
		int intBefore = sampleunit.intAction;
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.sampleunit;");
		assertEquals(intBefore + 1, sampleunit.intAction);
		assertNull(UnitBaseCtrl.JpCommandRunning("jp.brisarex.sampleunit.join('a');"));
		assertNull(UnitBaseCtrl.JpCommandRunning("brisarex.sampleunit;"));
	}

	@Test
	public void keywordListenerAndReply() {
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('replyunit','jp.sampleunit.sampleunit','');");
		UnitBaseCtrl.JpCommandRunning("jp.replyunit.setString('echo','x,y');");
		assertEquals("[x,y]", UnitBaseCtrl.JpCommandRunning("jp.replyunit.getString('echo.ReplyValue');"));

		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('version','jp.replyunit','JpVersion');");
		UnitBaseCtrl.JpCommandRunning("jp.replyunit.setString('JpVersion','1.9.7u');");
		assertEquals("1.9.7u", UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('version');"));
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('echo2','jp.replyunit','echo');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setboolean('echo2',true);");
		assertEquals("[true]", UnitBaseCtrl.JpCommandRunning("jp.replyunit.getString('echo.ReplyValue');"));
	}

	@Test
	public void jarSetLoadsPluginUnits() throws Exception {
		File dir = new File("plugin-test");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.mkdir('plugin-test');");
		assertTrue(dir.isDirectory());
		writeJar(new File(dir, "sampleunit.jar"), null);
		writeJar(new File(dir, "dicejar.jar"), "dice");
		writeJar(new File(dir, "broken.jar"), null);

		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('JarSet','plugin-test');");
		String strList = UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('JarUnitList');");
		String strNameList = UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('JarUnitNameList');");
		assertTrue(strList, ("," + strList + ",").contains(",sampleunit,"));
		assertTrue(strList, ("," + strList + ",").contains(",dice,"));
		assertFalse(strList, strList.contains("broken"));
		assertTrue(strNameList, strNameList.contains("dice:サンプル"));
		assertEquals("z/1/true", UnitBaseCtrl.JpCommandRunning("jp.dice.join('z',0,false);"));
	}

	@Test
	public void jpLinkRunsCommandsBothWaysAndCloses() throws Exception {
		Socket soc = login("localunit", "anonymous");
		BufferedReader in = reader(soc);
		assertEquals("OK", in.readLine());
		waitFor(() -> "localunit".equals(UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.getString('ConnList');")));

		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setString('sendUnit','localunit.replyunit.setString('echo','v');');");
		assertEquals("jp.replyunit.setString('echo','v');", in.readLine());
		assertEquals("true", UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.getString('sendUnit.SendResult');"));

		new PrintWriter(soc.getOutputStream(), true).println("jp.brisarex.mkdir('jplink-test');");
		waitFor(() -> new File("jplink-test").isDirectory());

		jplink.removeConn("localunit");
		assertNull(in.readLine());
		assertEquals("", UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.getString('ConnList');"));
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setString('sendUnit','localunit.brisarex.getString('version');');");
		assertEquals("false", UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.getString('sendUnit.SendResult');"));
	}

	@Test
	public void jpLinkRefusesWrongPassAndSecondLogin() throws Exception {
		jplink.setNewAccessUnit("acc", "pw");
		for (String[] login : new String[][] { { "anonymous", "NG" }, { "bad", "NG" }, { "pw", "OK" }, { "pw", "NG" } }) {
			BufferedReader in = reader(login("acc", login[0]));
			assertEquals(login[1], in.readLine());
			if ("NG".equals(login[1])) assertNull(in.readLine());
		}
	}

	private static Socket login(String strUsr, String strPass) throws Exception {
		Socket soc = null;
		for (int i = 0; soc == null; i++) {
			try {
				soc = new Socket("localhost", 10412);
			} catch (java.io.IOException e) {
				if (i > 50) throw e;
				Thread.sleep(100);
			}
		}
		PrintWriter out = new PrintWriter(soc.getOutputStream(), true);
		out.println(strUsr);
		out.println(strPass);
		return soc;
	}

	private static BufferedReader reader(Socket soc) throws Exception {
		soc.setSoTimeout(5000);
		return new BufferedReader(new InputStreamReader(soc.getInputStream(), StandardCharsets.UTF_8));
	}

	/** 使われていないポート番号 */
	public static int freePort() throws IOException {
		try (ServerSocket serv = new ServerSocket(0)) {
			return serv.getLocalPort();
		}
	}

	/** 表示中の、その型の画面 */
	public static <T extends Window> T findWindow(Class<T> type) {
		return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isVisible())
				.map(type::cast).findFirst().orElse(null);
	}

	public static void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
		for (int i = 0; !cond.getAsBoolean(); i++) {
			assertTrue(i < 50);
			Thread.sleep(100);
		}
	}

	private static void writeJar(File file, String strUnitName) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (strUnitName != null) {
			mf.getMainAttributes().putValue("Jp-Unit-Name", strUnitName);
			mf.getMainAttributes().putValue("Jp-Unit", "jp.sampleunit.sampleunit");
		}
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), mf);
				InputStream in = sampleunit.class.getResourceAsStream("sampleunit.class")) {
			out.putNextEntry(new JarEntry("jp/sampleunit/sampleunit.class"));
			in.transferTo(out);
		}
	}
}
