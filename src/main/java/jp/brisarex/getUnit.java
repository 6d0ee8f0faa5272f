package jp.brisarex;

/**
 * ユニットの生成
 */
public class getUnit {

	/**
	 * @param strClassName String:ユニットのクラス名
	 * @param loader ClassLoader:読み込むクラスローダ
	 * @return UnitBaseCtrl:ユニット(ユニットでないクラスは ClassCastException)
	 */
	public static UnitBaseCtrl getCtrlClass(String strClassName, ClassLoader loader) throws Exception {
		return (UnitBaseCtrl)Class.forName(strClassName, true, loader).getDeclaredConstructor().newInstance();
	}
}
