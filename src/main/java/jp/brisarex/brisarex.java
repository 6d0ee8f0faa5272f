package jp.brisarex;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 起動クラス、ルートユニット
 * <pre>
 *	キーワード　	内容
 *	JarSet	フォルダーのJarからユニットを読み込みます(引数フォルダー名)
 *	JarUnitList	読み込んだユニット名の一覧(カンマ区切り)
 *	JarUnitNameList	ユニット名:表示名 の一覧(カンマ区切り)
 *	version	バージョン(setReplyで受け渡し)
 *	SystemExit	プログラムを終了します
 * </pre>
 */
public class brisarex extends UnitBaseCtrl {

	/**
	 * Jarから読み込んだユニット名
	 */
	private static LinkedHashSet setJarUnit = new LinkedHashSet();

	public brisarex() {
		UnitDetailBean myUdb = getUnitDetail();
		myUdb.setUnitNM("brisarex");
		myUdb.setString("MyJpPath", "brisarex");
		myUdb.setString("ParentJpPath", "");
		myUdb.addUnitListener("JarSet");
		myUdb.addUnitListener("SystemExit");
	}

	/**
	 * 起動する
	 * @param args 使用しない
	 */
	public static void main(String[] args) {
		brisarex root = new brisarex();
		root.setUnitName("brisarex");
		JpDetailBean.getInstance().set("brisarex", root);
		LogPrint.setLogPrint(root, "UnitLoad Completed:brisarex", "I");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('jplink','jp.brisarex.jplink','jp.brisarex');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink;");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('normevio','jp.normevio.normevio','');");
		UnitBaseCtrl.JpCommandRunning("jp.normevio;");
	}

	/**
	 * ユニットを登録する
	 * @param strUnitNM String:ユニット名
	 * @param strClassName String:ユニットのクラス名
	 * @param strParent String:親のユニット(jp.ユニットパス、無い場合は"")
	 */
	public void setUnit(String strUnitNM, String strClassName, String strParent) {
		String strParentPath = strParent.replaceFirst("^jp\\.", "");
		String strPath = "".equals(strParentPath) ? strUnitNM : strParentPath + "." + strUnitNM;
		try {
			UnitBaseCtrl ctrl = getUnit.getCtrlClass(strClassName, brisarex.class.getClassLoader());
			ctrl.setUnitName(strUnitNM);
			UnitDetailBean Udb = ctrl.getUnitDetail();
			Udb.setUnitNM(strUnitNM);
			Udb.setString("MyJpPath", strPath);
			Udb.setString("ParentJpPath", strParentPath);
			JpDetailBean.getInstance().set(strPath, ctrl);
			LogPrint.setLogPrint(this, "UnitLoad Completed:" + strPath, "I");
		} catch (Throwable e) {
			LogPrint.setLogPrint(this, "ユニットを読み込めませんでした:" + strPath + " " + e, "E");
		}
	}

	/**
	 * キーワードの値を他のユニットのキーワードへ受け渡す
	 */
	public void setReply(String strKeyWord, String strUnit, String strReplyKeyWord) {
		getUnitDetail().setReply(strKeyWord, strUnit, strReplyKeyWord);
	}

	/**
	 * フォルダーを作る
	 * @param strDir String:フォルダー名
	 */
	public void mkdir(String strDir) {
		new File(strDir).mkdirs();
	}

	public void UnitInterfaceListener(String strKeyWord) {
		UnitDetailBean myUdb = getUnitDetail();
		if ("JarSet".equals(strKeyWord)) {
			JpDetailBean JpUnit = JpDetailBean.getInstance();
			List lstBefore = Arrays.asList(JpUnit.getUnitPathList());
			jarUnitLoad.setJarFolder(myUdb.getString("JarSet"));
			jarUnitLoad.setJarUnit();
			for (String strPath : JpUnit.getUnitPathList()) {
				if (!lstBefore.contains(strPath)) setJarUnit.add(strPath);
			}
			String strUnitList = "";
			String strNameList = "";
			for (Object objPath : setJarUnit) {
				String strPath = (String)objPath;
				String strName = JpUnit.get(strPath).getUnitDetail().getString("UnitName");
				if (!"".equals(strUnitList)) {
					strUnitList += ",";
					strNameList += ",";
				}
				strUnitList += strPath;
				strNameList += strPath + ":" + (strName == null ? strPath : strName);
			}
			myUdb.setString("JarUnitList", strUnitList);
			myUdb.setString("JarUnitNameList", strNameList);
		} else if ("SystemExit".equals(strKeyWord)) {
			LogPrint.setLogPrint(this, "SystemExit:" + myUdb.getString("SystemExit"), "I");
			System.exit(0);
		}
	}
}
