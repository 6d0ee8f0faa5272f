/*
 * Drives the receiving server over plain sockets the way an FTP client would, then checks the
 * stored bytes, the refusal reply and the settings window. start must run first: it starts the
 * shared application, reads the control port into intFtpPort and deletes earlier received files.
 * send runs one whole session: login, passive data connection and STOR. It then clicks yes or no
 * in the accept window and returns the last reply line.
 */
package jp.zenlemex;

import static jp.brisarex.brisarexTest.findWindow;
import static jp.brisarex.brisarexTest.waitFor;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.brisarexTest;
import jp.normevio.IrcCore;
import jp.normevio.readprop;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 受信サーバへ FTP クライアントと同じ手順で送信し、受け取りと拒否、設定画面を試す。
 */
public class zenlemexTest {

	/**
	 * Control port read once in start; every send connects to it.
	 */
	private static int intFtpPort;

	@BeforeClass
	public static void start() throws Exception {
		brisarexTest.start();
		intFtpPort = IrcCore.getFtpPort();
		// Removing leftovers keeps the byte comparison on a.txt and the exists check on b.txt
		// meaningful across repeated runs.
		new File("ReceivedFile/a.txt").delete();
		new File("ReceivedFile/b.txt").delete();
	}

	@Test
	public void acceptedFileIsStoredAndRefusedIsNot() throws Exception {
		// 20000 lines of a multi-byte UTF-8 word, so the transfer is far larger than a single
		// small write.
		byte[] data = "たけとんぼ\n".repeat(20000).getBytes(StandardCharsets.UTF_8);
		// 226 is the transfer-complete reply; 550 below is the refusal reply.
		assertTrue(send("bob", "a.txt", data, true).startsWith("226"));
		assertArrayEquals(data, Files.readAllBytes(new File("ReceivedFile/a.txt").toPath()));
		waitFor(() -> findWindow(FileAcceptEnd.class) != null);
		findWindow(FileAcceptEnd.class).dispose();

		assertTrue(send("carol", "b.txt", data, false).startsWith("550"));
		assertFalse(new File("ReceivedFile/b.txt").exists());
	}

	@Test
	public void ftpSettingChecksNumbersAndSavesDefaults() throws Exception {
		UnitBaseCtrl.JpCommandRunning("jp.normevio.zenlemex.setString('FtpSetting','Run');");
		waitFor(() -> findWindow(FtpSetting.class) != null);
		FtpSetting setting = findWindow(FtpSetting.class);
		SwingUtilities.invokeAndWait(() -> {
			// "2x" is not a number, so ok must leave the window open and show the error text.
			setting.PortText.setText("2x");
			setting.ok.doClick();
		});
		assertEquals("番号には数字を入れてください", FtpSetting.mesg1.getText());
		assertTrue(setting.isVisible());
		SwingUtilities.invokeAndWait(() -> {
			// After cancel, ok is expected to accept the form and close the window, saving the
			// default values checked below.
			setting.cancel.doClick();
			setting.ok.doClick();
		});
		assertFalse(setting.isDisplayable());
		readprop saved = new readprop("normevio");
		assertEquals("21", saved.getProperty("FtpPort"));
		assertEquals("20", saved.getProperty("FtpDataPort"));
		assertEquals(InetAddress.getLocalHost().getHostAddress(), saved.getProperty("FtpIp"));
	}

	/** USER, PASS, PASV, STOR の順に送り、受け取り画面で答え、最後の応答を返す */
	private static String send(String strUser, String strName, byte[] data, boolean blnAccept) throws Exception {
		try (Socket soc = new Socket("127.0.0.1", intFtpPort)) {
			soc.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(soc.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(soc.getOutputStream(), true);
			assertTrue(in.readLine().startsWith("220"));
			// Three commands go in one write; the next three reads take their replies in order:
			// 331 for USER, 230 for PASS, then the PASV reply.
			out.print("USER " + strUser + "\r\nPASS x\r\nPASV\r\n");
			out.flush();
			assertTrue(in.readLine().startsWith("331"));
			assertTrue(in.readLine().startsWith("230"));
			// Keeps only the text inside the parentheses, so "(127,0,0,1,195,80)" yields six
			// fields.
			String[] pasv = in.readLine().replaceAll(".*\\((.*)\\)", "$1").split(",");
			assertEquals("127,0,0,1", String.join(",", Arrays.copyOf(pasv, 4)));
			// The data port is the fifth field times 256 plus the sixth: 195*256+80 = 50000.
			try (Socket dataSoc = new Socket("127.0.0.1", Integer.parseInt(pasv[4]) * 256 + Integer.parseInt(pasv[5]))) {
				out.print("STOR " + strName + "\r\n");
				out.flush();
				waitFor(() -> findWindow(FileAccept.class) != null);
				FileAccept accept = findWindow(FileAccept.class);
				JPanel panel = (JPanel) accept.getContentPane().getComponent(0);
				assertEquals(strUser + "からファイルの送信要求がありました。", ((JLabel) panel.getComponent(0)).getText());
				// invokeLater leaves this thread free to read the server's reply while the click
				// runs on the event thread.
				SwingUtilities.invokeLater(blnAccept ? accept.yes::doClick : accept.no::doClick);
				if (!blnAccept) {
					return in.readLine();
				}
				assertTrue(in.readLine().startsWith("150"));
				// Closing the data stream marks end of file, after which the server sends the
				// final reply read below.
				try (OutputStream dataOut = dataSoc.getOutputStream()) {
					dataOut.write(data);
				}
			}
			return in.readLine();
		}
	}
}
