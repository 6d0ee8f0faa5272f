package jp.normevio;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitDetailBean;

/**
 * ＩＲＣ基本クラス
 * 設定、サーバへの送出、チャンネルごとの画面部品を保持する。
 */
public class IrcCore {

    /**
     * normevio ユニットのキーワード値
     */
    static UnitDetailBean myUdb;
    private static readprop prop = new readprop();
    private static Socket socket;
    private static String strVersion;
    private static String strJpIp;
    private static int intJpPort;
    private static String strFtpIp;
    private static int intFtpPort;
    private static int intFtpDataPort;
    private static String strRcvDir;
    private static Image TakeLogoImage;
    private static Frame JDialogBaseFrame;
    private static boolean blnOsIsWindows = false;
    private static diap ViewDiap;
    /**
     * 現在のチャンネル
     */
    private static String MYROOM = "未入室";
    /**
     * チャンネル名(小文字) → チャンネルの画面部品
     */
    private static HashMap hashRoom = new HashMap();
    /**
     * プラグインのユニット名一覧
     */
    static Vector vecJpList = new Vector();
    /**
     * プラグインのユニット名 → 表示名
     */
    static HashMap hashName = new HashMap();

    /**
     * チャンネルごとの画面部品
     */
    private static class Room {
        DefaultListModel NickListmodel;
        JPanel UsrPanel;
        JList NickList;
        File DirPath;
        File NowFile;
        JTextArea Textarea;
        boolean NickView;
        boolean SaveLog;
        JPanel CannelPanel;
    }

    /**
     * コンストラクタ
     *
     * @param udb normevio ユニットのキーワード値
     */
    public IrcCore(UnitDetailBean udb) {
        myUdb = udb;
    }

    private static Room getRoom(String strChannel) {
        String strKey = strChannel.toLowerCase();
        Room room = (Room) hashRoom.get(strKey);
        if (room == null) {
            room = new Room();
            hashRoom.put(strKey, room);
        }
        return room;
    }

    private static Room getRoom() {
        return getRoom(MYROOM);
    }

    /**
     * 設定値を返す。
     *
     * @param strKey キー
     * @return 値、無い場合は null
     */
    public static String getValues(String strKey) {
        return prop.getProperty(strKey);
    }

    /**
     * 設定値を変更する(保存は setPropertiesSave)。
     *
     * @param strKey キー
     * @param strValue 値
     */
    public static void setValues(String strKey, String strValue) {
        prop.setProperty(strKey, strValue);
    }

    /**
     * 設定を受け取る。
     *
     * @param loadedProp 読み込んだ設定
     */
    public static void setProperties(readprop loadedProp) {
        prop = loadedProp;
    }

    /**
     * 設定をプロパティファイルへ保存する。
     */
    public static void setPropertiesSave() {
        try {
            prop.setSave();
        } catch (IOException e) {
            LogPrint.setLogPrint("IrcCore", "設定を保存できませんでした:" + e, "E");
        }
    }

    /**
     * バージョンを設定し、JpVersion として公開する。
     *
     * @param strVer バージョン
     */
    public static void setVersion(String strVer) {
        strVersion = strVer;
        myUdb.setString("JpVersion", strVer);
    }

    public static void setJpIp(String strIp) {
        strJpIp = strIp;
    }

    public static String getJpIp() {
        return strJpIp;
    }

    public static void setJpPort(int intPort) {
        intJpPort = intPort;
    }

    public static int getJpPort() {
        return intJpPort;
    }

    public static void setFtpIp(String strIp) {
        strFtpIp = strIp;
    }

    public static String getFtpIp() {
        return strFtpIp;
    }

    public static void setFtpPort(int intPort) {
        intFtpPort = intPort;
    }

    public static int getFtpPort() {
        return intFtpPort;
    }

    public static void setFtpDataPort(int intPort) {
        intFtpDataPort = intPort;
    }

    public static int getFtpDataPort() {
        return intFtpDataPort;
    }

    /**
     * 受信ファイルの保存フォルダー
     *
     * @param strDir フォルダー名
     */
    public static void setRcvDir(String strDir) {
        strRcvDir = strDir;
    }

    public static String getRcvDir() {
        return strRcvDir;
    }

    public static void setTakeLogoImage(Image image) {
        TakeLogoImage = image;
    }

    public static Image getTakeLogoImage() {
        return TakeLogoImage;
    }

    /**
     * ダイアログの親になるフレーム
     *
     * @param frame フレーム
     */
    public static void setJDialogBaseFrame(Frame frame) {
        JDialogBaseFrame = frame;
    }

    public static Frame getJDialogBaseFrame() {
        return JDialogBaseFrame;
    }

    public static void setOsIsWindows(boolean blnWindows) {
        blnOsIsWindows = blnWindows;
    }

    public static void setViewDiap(diap view) {
        ViewDiap = view;
    }

    /**
     * サーバとのソケット
     *
     * @param sk ソケット
     */
    public static void setSocket(Socket sk) {
        socket = sk;
    }

    /**
     * サーバへ送出する。文字列は ISO-2022-JP で送る。
     *
     * @param strLine IRC命令(改行区切りで複数行も可)
     */
    public static synchronized void Sender(String strLine) {
        if (!strLine.endsWith("\n")) {
            strLine += "\r\n";
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(strLine.getBytes("ISO-2022-JP"));
            out.flush();
        } catch (Exception e) {
            LogPrint.setLogPrint("IrcCore", "送信できませんでした:" + e, "E");
        }
    }

    /**
     * 発言を送信し、そのチャンネルに表示する。
     *
     * @param strCommandLine IRC命令と送信先("PRIVMSG #ch ")
     * @param strText 発言
     * @param strName キャラクタ名
     */
    public static void MessageSend(String strCommandLine, String strText, String strName) {
        Sender(strCommandLine + ":" + strName + strText);
        setMessage(strCommandLine.split(" ")[1], "<" + getValues("nickname") + "> " + strName + strText);
    }

    /**
     * チャンネルのテキストエリアへ一行表示する。
     * 開いていないチャンネルの場合は現在のチャンネルへ表示する。
     *
     * @param strChannel チャンネル
     * @param strText 表示する文字列
     */
    public static void setMessage(String strChannel, String strText) {
        JTextArea Textarea = getRoom(strChannel).Textarea;
        if (Textarea == null) {
            Textarea = getRoom().Textarea;
        }
        if (Textarea != null) {
            Textarea.append(strText + "\n");
            Textarea.setCaretPosition(Textarea.getDocument().getLength());
        }
    }

    public static void setMYROOM(String strRoom) {
        MYROOM = strRoom;
    }

    public static String getMYROOM() {
        return MYROOM;
    }

    /**
     * チャンネルのニックネーム一覧
     *
     * @param strChannel チャンネル
     * @return ニックネーム一覧、開いていないチャンネルは null
     */
    public static DefaultListModel getNickListmodel(String strChannel) {
        return getRoom(strChannel).NickListmodel;
    }

    /**
     * チャンネルのニックネーム一覧
     *
     * @param strChannel チャンネル
     * @return ニックネーム(@ 付きのまま)
     */
    public static LinkedList getNameList(String strChannel) {
        LinkedList lstName = new LinkedList();
        DefaultListModel model = getNickListmodel(strChannel);
        for (int i = 0; model != null && i < model.size(); i++) {
            lstName.add(model.get(i));
        }
        return lstName;
    }

    /**
     * 開いたことのあるチャンネル(小文字)
     *
     * @return チャンネル名の配列
     */
    public static Object[] getRoomList() {
        return hashRoom.keySet().toArray();
    }

    // 以下、現在のチャンネルの画面部品

    public static DefaultListModel getNickListmodel() {
        return getRoom().NickListmodel;
    }

    public static void setNickListmodel(DefaultListModel model) {
        getRoom().NickListmodel = model;
    }

    public static JPanel getUsrPanel() {
        return getRoom().UsrPanel;
    }

    public static void setUsrPanel(JPanel panel) {
        getRoom().UsrPanel = panel;
    }

    public static JList getNickList() {
        return getRoom().NickList;
    }

    public static void setNickList(JList list) {
        getRoom().NickList = list;
    }

    public static File getDirPath() {
        return getRoom().DirPath;
    }

    public static void setDirPath(File file) {
        getRoom().DirPath = file;
    }

    public static File getNowFile() {
        return getRoom().NowFile;
    }

    public static void setNowFile(File file) {
        getRoom().NowFile = file;
    }

    public static JTextArea getTextarea() {
        return getRoom().Textarea;
    }

    public static void setTextarea(JTextArea area) {
        getRoom().Textarea = area;
    }

    public static boolean getNickView() {
        return getRoom().NickView;
    }

    public static void setNickView(boolean blnView) {
        getRoom().NickView = blnView;
    }

    public static boolean getSaveLog() {
        return getRoom().SaveLog;
    }

    public static void setSaveLog(boolean blnSave) {
        getRoom().SaveLog = blnSave;
    }

    public static JPanel getCannelPanel() {
        return getRoom().CannelPanel;
    }

    public static void setCannelPanel(JPanel panel) {
        getRoom().CannelPanel = panel;
    }

    /**
     * プラグインのユニット名一覧
     *
     * @param vecList ユニット名
     */
    public void setVecJpList(Vector vecList) {
        vecJpList = vecList;
    }

    /**
     * プラグインの表示名
     *
     * @param strUnit ユニット名
     * @param strName 表示名
     */
    public void setHashName(String strUnit, String strName) {
        hashName.put(strUnit, strName);
    }
}
