/*
 * Loads plug-in units from the jar files in the working directory, or in a subfolder of it set
 * beforehand with setJarFolder, and registers each one in the shared JpDetailBean under its unit
 * name. setJarUnit lists the jars and reads each one's manifest for a unit name, entry class and
 * group. It loads the class through a URLClassLoader, stamps the unit's detail bean with its name
 * and path, and stores the controller. A jar that fails is reported and skipped, so one bad jar
 * does not stop the rest.
 */
package jp.brisarex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Jarファイルからユニットを読み込む
 */
public class jarUnitLoad {

	private static JpDetailBean JpUnit = JpDetailBean.getInstance();
	private static String strJarFolder = ""; //JAR quest folder name

	/**
	 * JarQuestFolder set
	 * @param strTmpJarFolder String:jarquestフォルダー名
	 */
	public static void setJarFolder(String strTmpJarFolder){
		// An empty name is ignored, so the previous folder stays in use; the folder must be set
		// before setJarUnit runs to take effect.
		if(!"".equals(strTmpJarFolder)) strJarFolder = strTmpJarFolder;
	}
	
	/**
	 * JP-Unitの取得
	 *
	 */
	public static void setJarUnit(){
		//mainfest's KeyWord
		String strTarget = "Jp-Unit"; //jp.CH00000000
		String strTargetName = "Jp-Unit-Name"; //JpMain
		String strTargetGroup = "Jp-Unit-Group"; //General etc...

		try {
			UnitBaseCtrl ctrl;
			String strLoadClass = "";
			String strUnitNM = "";
			Vector vecJarList = new Vector();
			URLClassLoader cl = null;

			String strFilePath = "";
			String path = System.getProperty("user.dir");
			if (!"".equals(strJarFolder)) {
				path += System.getProperty("file.separator") + strJarFolder;
			}
			File file = new File(path);
	        String[] entries= file.list();

	        if(entries != null) {
				for(int ii=0; ii< entries.length; ii++){
					// Any name containing .jar matches, and the text before its first occurrence
					// is kept, so Chat.jar gives Chat.
					if(entries[ii].indexOf(".jar") != -1){
						vecJarList.add(entries[ii].substring(0,entries[ii].indexOf(".jar")));
					}
				}
			}

	        URLUnitLoader UnitLoader;

			//Jar順次読み取り
			for(int ii=0;ii < vecJarList.size();ii++){
				try {
					strUnitNM = (String)vecJarList.get(ii);
					strFilePath = path + System.getProperty("file.separator") + strUnitNM + ".jar";
					File baseDir = (new File(strFilePath)).getCanonicalFile();
					strUnitNM = JarManifest.getManifest(baseDir.toString(), strTargetName);
					// Without a Jp-Unit-Name entry, the file name without .jar becomes the unit
					// name.
					if("".equals(strUnitNM)){
						strUnitNM = (String)vecJarList.get(ii);
					}
					strLoadClass = JarManifest.getManifest(strTarget);
					if ("".equals(strLoadClass)) {
						// Without a Jp-Unit entry the class name is built from the unit name, so
						// unit Chat gives jp.Chat.Chat.
						strLoadClass = "jp." + strUnitNM + "." + strUnitNM;
					}
					URL url = baseDir.toURL();
					String strGroup = JarManifest.getManifest(strTargetGroup);
					// Units without a group get a loader of their own. Units sharing a
					// Jp-Unit-Group value reuse the loader stored for that group, which is given
					// this jar's URL through setURL and stored back.
					if("".equals(strGroup)){
						cl = new URLClassLoader(new URL[]{url});
					}else{
						UnitLoader = JpUnit.getGroupClassLoader(strGroup);
						if(UnitLoader == null){
							UnitLoader = new URLUnitLoader(new URL[]{url});
							cl = UnitLoader;
						}else{
							UnitLoader.setURL(url);
							cl = UnitLoader;
						}
						JpUnit.setGroupClassLoader(strGroup, UnitLoader);
					}
					ctrl = getUnit.getCtrlClass(strLoadClass, cl);
					ctrl.setUnitName(strUnitNM);
					UnitDetailBean Udb = ctrl.getUnitDetail();
					Udb.setUnitNM(strUnitNM);
					// MyJpPath is set to the unit name and ParentJpPath is left empty, and the
					// bean is handed back through setUnitDetail before the unit is registered.
					Udb.setString("MyJpPath", strUnitNM);
					Udb.setString("ParentJpPath", "");
					ctrl.setUnitDetail(Udb);
					JpUnit.set(strUnitNM, ctrl);
					LogPrint.setLogPrint(new jarUnitLoad(), "UnitLoad Completed:" + strUnitNM, "I");
				} catch (Exception e) {
					System.out.println("[UNIT取得エラー]" + e);
				} finally {
					ctrl = null;
				}
			}
		} catch (Exception exp) {
			LogPrint.setLogPrint(new jarUnitLoad(), "Jarが読み込めませんでした" + exp, "E");
			exp.printStackTrace();
		}
	}
}
