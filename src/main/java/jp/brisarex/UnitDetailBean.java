package jp.brisarex;

import java.util.HashMap;
import java.util.HashSet;

/**
 * ユニットのキーワード値
 */
public class UnitDetailBean {

	private UnitBaseCtrl ctrl;
	private String strUnitNM = "";
	private HashMap hashValue = new HashMap();
	private HashSet setListener = new HashSet();
	private HashMap hashReply = new HashMap(); //キーワード → {ユニットパス, キーワード}

	public UnitDetailBean(UnitBaseCtrl ctrlOwner) {
		ctrl = ctrlOwner;
	}

	public void setUnitNM(String strTmpUnitNM) {
		strUnitNM = strTmpUnitNM;
	}

	public String getUnitNM() {
		return strUnitNM;
	}

	/**
	 * 設定されたときにユニットの UnitInterfaceListener を呼ぶキーワードを登録する
	 * @param strKeyWord String:キーワード
	 */
	public void addUnitListener(String strKeyWord) {
		setListener.add(strKeyWord);
	}

	/**
	 * キーワードの値を他のユニットのキーワードへ受け渡す
	 * @param strKeyWord String:自分のキーワード
	 * @param strUnit String:受け渡し先ユニット(jp.ユニット)
	 * @param strReplyKeyWord String:受け渡し先キーワード
	 */
	public void setReply(String strKeyWord, String strUnit, String strReplyKeyWord) {
		hashReply.put(strKeyWord, new String[]{strUnit.replaceFirst("^jp\\.", ""), strReplyKeyWord});
	}

	private UnitDetailBean getReplyUnit(String strKeyWord) {
		String[] strReply = (String[])hashReply.get(strKeyWord);
		UnitBaseCtrl ctrlReply = strReply == null ? null : JpDetailBean.getInstance().get(strReply[0]);
		return ctrlReply == null ? null : ctrlReply.getUnitDetail();
	}

	public void setString(String strKeyWord, String strValue) {
		hashValue.put(strKeyWord, strValue);
		UnitDetailBean Reply = getReplyUnit(strKeyWord);
		if (Reply != null) Reply.setString(((String[])hashReply.get(strKeyWord))[1], strValue);
		if (setListener.contains(strKeyWord)) ctrl.UnitInterfaceListener(strKeyWord);
	}

	public String getString(String strKeyWord) {
		UnitDetailBean Reply = getReplyUnit(strKeyWord);
		if (Reply != null) return Reply.getString(((String[])hashReply.get(strKeyWord))[1]);
		return (String)hashValue.get(strKeyWord);
	}
}
