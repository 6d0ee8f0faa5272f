package jp.brisarex;

import java.io.IOException;
import java.net.Socket;

/**
 * JPリンクのクライアント側
 */
public class jpClient extends jpLinkParrent {

	/**
	 * ターゲットへ接続してログインする
	 * @param strServerName String:サーバー
	 * @param intPort int:ポート
	 * @param strUsr String:アカウント
	 * @param strPass String:パス
	 * @return boolean:サーバーが受け入れた時true
	 */
	public boolean setGateOpen(String strServerName, int intPort, String strUsr, String strPass) {
		try {
			setSocket(new Socket(strServerName, intPort));
			pwOut.println(strUsr);
			pwOut.println(strPass);
			if ("OK".equals(brIn.readLine())) {
				strLinkName = strUsr;
				new Thread(this).start();
				return true;
			}
			LogPrint.setLogPrint(this, "ログインを拒否されました:" + strUsr, "E");
		} catch (IOException e) {
			LogPrint.setLogPrint(this, "接続できませんでした:" + strServerName + ":" + intPort, "I");
		}
		Close();
		return false;
	}
}
