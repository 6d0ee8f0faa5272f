package jp.brisarex;

/**
 * 区切り文字の前後の切り出し
 */
public class NaviGate {

	/**
	 * @return String:最初の区切りの前(区切りが無い場合は null)
	 */
	public static String getBefore(String strTarget, String strSeparator) {
		int intAt = strTarget.indexOf(strSeparator);
		return intAt < 0 ? null : strTarget.substring(0, intAt);
	}

	/**
	 * @return String:最初の区切りの後(区切りが無い場合は null)
	 */
	public static String getAfter(String strTarget, String strSeparator) {
		int intAt = strTarget.indexOf(strSeparator);
		return intAt < 0 ? null : strTarget.substring(intAt + strSeparator.length());
	}
}
