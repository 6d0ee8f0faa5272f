package jp.brisarex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * JPリンク一本分(クライアント側 jpClient、サーバー側 jpServ の親)
 * <pre>
 *	行単位(UTF-8)のプロトコル
 *	ログイン	クライアントがアカウント、パスを一行ずつ送り、サーバーが OK か NG を返します
 *	その後	一行が一つのコマンドで、受け取った側が UnitBaseCtrl.JpCommandRunning で実行します
 * </pre>
 */
public abstract class jpLinkParrent implements Runnable {

	protected Socket socLink;
	protected BufferedReader brIn;
	protected PrintWriter pwOut;
	/**
	 * リンク名(ログインしたアカウント)
	 */
	protected String strLinkName = "";

	protected void setSocket(Socket soc) throws IOException {
		socLink = soc;
		brIn = new BufferedReader(new InputStreamReader(soc.getInputStream(), StandardCharsets.UTF_8));
		pwOut = new PrintWriter(new OutputStreamWriter(soc.getOutputStream(), StandardCharsets.UTF_8), true);
	}

	/**
	 * 相手側でコマンドを実行させる
	 * @param strCommand String:jp.ユニット.メソッド(引数);
	 */
	public void JpCommandRunning(String strCommand) {
		pwOut.println(strCommand);
	}

	/**
	 * リンクを閉じる
	 */
	public void Close() {
		try {
			if (socLink != null) socLink.close();
		} catch (IOException e) {
		}
	}

	/**
	 * @return boolean:ログインして開いているか
	 */
	public boolean isOpen() {
		return socLink != null && !socLink.isClosed();
	}

	public String toString() {
		return strLinkName;
	}

	/**
	 * 受信したコマンドを実行し、相手がいなくなったらリンクを外す
	 */
	public void run() {
		try {
			String strLine;
			while ((strLine = brIn.readLine()) != null) {
				UnitBaseCtrl.JpCommandRunning(strLine);
			}
		} catch (IOException e) {
		}
		jplink.removeConn(strLinkName);
	}
}
