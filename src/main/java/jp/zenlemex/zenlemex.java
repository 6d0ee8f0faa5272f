package jp.zenlemex;

import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;
import jp.normevio.IrcCore;

/**
 * ファイル受信ユニット
 * たけとんぼから jp.normevio.zenlemex として起動され、FTP受信サーバ(TakeFtpd)を立ち上げます。
 * 使用例= jp.normevio.zenlemex.setString('FtpSetting','Run');
 * <pre>
 *	キーワード　	内容
 *	FtpSetting	FTP転送設定画面を開きます
 *</pre>
 */
public class zenlemex extends UnitBaseCtrl {

    /**
     * FTP受信サーバ
     */
    private static TakeFtpd ftpd = null;

    /**
     * コンストラクタ
     */
    public zenlemex() {
        UnitDetailBean myUdb = getUnitDetail();
        myUdb.setString("UnitName", "ファイル受信");
        myUdb.addUnitListener("FtpSetting");
    }

    /**
     * FTP受信サーバを一度だけ起動する。
     */
    @Override
    public synchronized void doAction() {
        if (ftpd == null) {
            ftpd = new TakeFtpd();
            ftpd.start();
        }
    }

    /**
     * キーワードの処理
     *
     * @param strKeyWord キーワード
     */
    @Override
    public void UnitInterfaceListener(String strKeyWord) {
        if ("FtpSetting".equals(strKeyWord)) {
            FtpSetting setting = new FtpSetting(IrcCore.getJDialogBaseFrame());
            setting.setLocationRelativeTo(null);
            setting.setVisible(true);
        }
    }
}
