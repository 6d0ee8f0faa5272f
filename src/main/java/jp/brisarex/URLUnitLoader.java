package jp.brisarex;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * グループ内のJarを一つのクラスローダで読み込む
 */
public class URLUnitLoader extends URLClassLoader {

	public URLUnitLoader(URL[] urls) {
		super(urls);
	}

	/**
	 * グループにJarを追加する
	 * @param url URL:Jarファイル
	 */
	public void setURL(URL url) {
		addURL(url);
	}
}
