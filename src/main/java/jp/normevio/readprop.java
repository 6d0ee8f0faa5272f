package jp.normevio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * プロパティファイル(作業フォルダーの 名前.properties)の読み書き
 */
public class readprop extends Properties {

    /**
     * プロパティファイル名
     */
    private String strFileName = "normevio.properties";

    /**
     * 空の設定を作る。保存先は normevio.properties
     */
    public readprop() {
    }

    /**
     * プロパティファイルを読み込む。
     *
     * @param strName ファイル名(.properties を除く)
     * @exception IOException ファイルが無い、読めない
     */
    public readprop(String strName) throws IOException {
        strFileName = strName + ".properties";
        try (InputStream in = new FileInputStream(strFileName)) {
            load(in);
        }
    }

    /**
     * プロパティファイルへ保存する。
     *
     * @exception IOException 書き込めない
     */
    public void setSave() throws IOException {
        try (OutputStream out = new FileOutputStream(strFileName)) {
            store(out, null);
        }
    }
}
