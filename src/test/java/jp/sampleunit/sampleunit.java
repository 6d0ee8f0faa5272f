package jp.sampleunit;

import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;

/**
 * 試験用のユニット
 */
public class sampleunit extends UnitBaseCtrl {

	public static int intAction = 0;

	public sampleunit() {
		UnitDetailBean myUdb = getUnitDetail();
		myUdb.setString("UnitName", "サンプル");
		myUdb.addUnitListener("echo");
	}

	public void doAction() {
		intAction++;
	}

	public void UnitInterfaceListener(String strKeyWord) {
		getUnitDetail().setString("echo.ReplyValue", "[" + getUnitDetail().getString(strKeyWord) + "]");
	}

	public String join(String strText, int intCount, boolean blnFlag) {
		return strText + "/" + (intCount + 1) + "/" + !blnFlag;
	}
}
