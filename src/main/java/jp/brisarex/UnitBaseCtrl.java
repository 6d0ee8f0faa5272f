package jp.brisarex;

/**
 * ユニットの基底クラス
 * 各ユニットはこのクラスを継承し、doAction と UnitInterfaceListener を上書きする
 */
public class UnitBaseCtrl {

	private UnitDetailBean UnitDetail = new UnitDetailBean(this);
	private String strUnitName = "";

	/**
	 * ユニットのキーワード値を返す
	 * @return UnitDetailBean
	 */
	public UnitDetailBean getUnitDetail() {
		return UnitDetail;
	}

	public void setUnitDetail(UnitDetailBean Udb) {
		UnitDetail = Udb;
	}

	public void setUnitName(String strTmpUnitName) {
		strUnitName = strTmpUnitName;
	}

	/**
	 * jp.ユニット; で呼ばれる処理
	 */
	public void doAction() {
	}

	/**
	 * addUnitListener で登録したキーワードが設定されたときに呼ばれる
	 * @param strKeyWord String:キーワード
	 */
	public void UnitInterfaceListener(String strKeyWord) {
	}

	/**
	 * JP命令を実行する
	 * @param strCommand String:jp.ユニット.メソッド(引数); または jp.ユニット;
	 * @return String:メソッドの戻り値
	 */
	public static String JpCommandRunning(String strCommand) {
		return jp.brisarex.JpCommandRunning.setRun(strCommand);
	}

	public void setLogPrint(Object objWho, String strMessage) {
		LogPrint.setLogPrint(objWho, strMessage, "I");
	}

	public void setString(String strKey, String strValue) {
		UnitDetail.setString(strKey, strValue);
	}

	public String getString(String strKey) {
		return UnitDetail.getString(strKey);
	}

	public void setboolean(String strKey, boolean blnValue) {
		UnitDetail.setString(strKey, String.valueOf(blnValue));
	}
}
