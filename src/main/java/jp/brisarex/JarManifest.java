package jp.brisarex;

import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Jarのマニフェスト読み取り
 */
public class JarManifest {

	private static String strLastJar = "";

	/**
	 * @param strJarPath String:Jarファイル
	 * @param strKey String:マニフェストのキー
	 * @return String:値(無い場合は"")
	 */
	public static String getManifest(String strJarPath, String strKey) {
		strLastJar = strJarPath;
		try (JarFile jar = new JarFile(strJarPath)) {
			Manifest mf = jar.getManifest();
			String strValue = mf == null ? null : mf.getMainAttributes().getValue(strKey);
			return strValue == null ? "" : strValue.trim();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 直前に読んだJarのマニフェスト
	 */
	public static String getManifest(String strKey) {
		return getManifest(strLastJar, strKey);
	}
}
