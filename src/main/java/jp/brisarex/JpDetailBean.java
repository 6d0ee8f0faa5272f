package jp.brisarex;

import java.util.LinkedHashMap;

/**
 * ユニットの登録簿(シングルトン)
 * ユニットパス → ユニット、グループ名 → クラスローダ
 */
public class JpDetailBean {

	private static JpDetailBean instance = new JpDetailBean();
	private LinkedHashMap hashUnit = new LinkedHashMap();
	private LinkedHashMap hashGroup = new LinkedHashMap();

	public static JpDetailBean getInstance() {
		return instance;
	}

	public synchronized void set(String strPath, UnitBaseCtrl ctrl) {
		hashUnit.put(strPath, ctrl);
	}

	public synchronized UnitBaseCtrl get(String strPath) {
		return (UnitBaseCtrl)hashUnit.get(strPath);
	}

	/**
	 * @return String[]:登録順のユニットパス
	 */
	public synchronized String[] getUnitPathList() {
		return (String[])hashUnit.keySet().toArray(new String[0]);
	}

	public URLUnitLoader getGroupClassLoader(String strGroup) {
		return (URLUnitLoader)hashGroup.get(strGroup);
	}

	public void setGroupClassLoader(String strGroup, URLUnitLoader UnitLoader) {
		hashGroup.put(strGroup, UnitLoader);
	}
}
