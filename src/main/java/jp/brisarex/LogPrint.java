package jp.brisarex;

/**
 * ログ出力(標準出力へ一行)
 */
public class LogPrint {

	/**
	 * @param objWho Object:出力元(文字列またはオブジェクト)
	 * @param strMessage String:内容
	 * @param strLevel String:I=情報 D=デバッグ E=エラー
	 */
	public static void setLogPrint(Object objWho, String strMessage, String strLevel) {
		String strWho = objWho instanceof String ? (String)objWho : objWho.getClass().getName();
		System.out.println("[" + strLevel + "] " + strWho + " : " + strMessage);
	}
}
