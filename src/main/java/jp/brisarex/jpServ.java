package jp.brisarex;

import java.io.IOException;
import java.net.Socket;

/**
 * JPリンクのサーバー側(受け入れた接続一本)
 */
public class jpServ extends jpLinkParrent {

	/**
	 * ログインを読み、jplink.chkAccessUnitで確認する。拒否したら閉じる
	 * @param soc Socket:受け入れた接続
	 */
	public jpServ(Socket soc) {
		try {
			setSocket(soc);
			String strUsr = brIn.readLine();
			String strPass = brIn.readLine();
			if (strUsr != null && strPass != null && jplink.chkAccessUnit(strUsr, strPass)) {
				strLinkName = strUsr;
				pwOut.println("OK");
				new Thread(this).start();
				return;
			}
			pwOut.println("NG");
			LogPrint.setLogPrint(this, "ログインを拒否しました:" + strUsr, "I");
		} catch (IOException e) {
		}
		Close();
	}
}
