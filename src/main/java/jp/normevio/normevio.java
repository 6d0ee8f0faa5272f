/*
 * Boots an IRC chat client as a unit of a keyword-driven unit framework, then reacts to the
 * keywords that other units set on it. doAction runs once per boot, guarded by blnBoot: it loads
 * properties, registers keyword listeners and reply hooks, fills IrcCore with server, port and
 * local-address defaults, and shows the login window. The NetConnection keyword opens the socket,
 * records the server, and then sets normevioMainStart, which shows the main screen, sends the IRC
 * registration lines and starts NetMgr on that socket. State is mostly static and shared: the
 * socket sk, the IrcCore instance, the login window and the boot flag that close() clears.
 * Commands for other users' units travel as PRIVMSG lines that setSendUnit builds.
 */
package jp.normevio;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.brisarex.NaviGate;
import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;

/**
 *
 * メインクラス
 * 多機能ユニット：jp.taketomboのキーワードとの関連表
 * 使用例= jp.normevio.setString('normevioMainStart','Run');
 * <pre>
 *	キーワード　	内容
 *	normevioMainStart	たけとんぼのメイン画面を立ち上げます
 *	CaracterName	キャラクタ名の一覧を設定します
 *	NetConnection	サーバに接続(引数接続先)
 *	NickList	チャンネルのニックネーム一覧を返します
 *	sendAll	現在のチャンネルへユニット間のコマンドを送信
 *	sendUnit	ユニット間のプロトコルを送信
 *	notice	NOTICE を送信
 *	println	PRIVMSG 一般的な会話発言を送信
 *</pre>
 */
public class normevio extends UnitBaseCtrl {

    /**
     * Assigned only by openConnection; on the ui instance it is the same Socket that NetConnection
     * stores in sk.
     */
    protected Socket socket;
    /**
     * サーバからの入力
     */
    public BufferedInputStream serverInput;
    /**
     * サーバへの送出
     */
    public OutputStream serverOutput;
    /**
     * タケトンボのバックグランドカラー
     *
     */
    private static Color applet_bgcolor;
    /**
     * タケトンボのフォアグランドカラー
     */
    private static Color applet_fgcolor;
    /**
     * タケトンボへの対応窓
     */
    private static normevio ui = null;
    /**
     * Connection shared by ViewNormevio, close and the NetConnection handler; null until a
     * connection succeeds, and set back to null when one fails.
     */
    private static Socket sk;
    /**
     * ネットワーク処理ユーティリティクラス
     */
    private static NetMgr netmgr = null;
    /**
     * ＩＲＣ基本クラス
     */
    private static IrcCore Irc = null;
    /**
     * ＩＲＣ画面基本クラス
     */
    private static diap ViewCon = null;
    /**
     * プロパティファイル読み込み
     */
    private static readprop prop = null;
    /**
     * プラグイン
     */
    public static String strPlugIn = "plugin";
    /**
     * Host name and IP separated by a space, built in doAction and sent as the two host fields of
     * the IRC USER line.
     */
    private static String myMachine = null;
    /**
     * Login window: shown at boot, disposed once NetConnection connects, and shown again when
     * connecting fails.
     */
    private static ServLogin2 ObjServLogin = null;
    /**
     * Effective JP port text, taken from the JpPort property or the default "10412" during
     * doAction.
     */
    static String strJpPort = "";
    /**
     * JP通信路のパス生成用乱数
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * コンストラクタ
     *
     */
    public normevio() {
        // Each instance names its unit in its own detail bean, including the extra instance that
        // doAction stores in ui.
        UnitDetailBean myUdb = getUnitDetail();
        myUdb.setString("UnitName", "たけとんぼ");
    }

    /**
     * Static, so it is shared by every instance: doAction sets it and close() clears it, so a
     * second doAction before close() returns at once.
     */
    private static boolean blnBoot = false;

    /**
     * Boot sequence. Any exception here, including a non-numeric port property or an unresolvable
     * local host, prints the trace and ends the JVM.
     */
    @Override
    public void doAction() {

        UnitDetailBean myUdb = getUnitDetail();


        setLogPrint(this, "normevio doAction start");
        if (blnBoot) {
            return;
        }
        blnBoot = true;

        try {
            // If loading the "normevio" property set throws, the no-argument readprop is used
            // instead, so prop is never left null.
            prop = new readprop("normevio");
        } catch (Exception e) {
            prop = new readprop();
        }

        try {
            sk = null;

            // The IrcCore is built on this instance's detail bean, and ViewNormevio later hands
            // the same object to diap and NetMgr.
            Irc = new IrcCore(myUdb);          


            //  バージョン確認キーワードエリア          
            UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('version','jp.normevio','JpVersion');");
            // The JarUnitList and JarUnitNameList keywords named in these replies are also
            // listened for below, so their values reach UnitInterfaceListener.
            UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('JarUnitList','jp.normevio','JarUnitList');");
            UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('JarUnitNameList','jp.normevio','JarUnitNameList');");
            // Creates the plugin directory whose name is later passed with JarSet.
            UnitBaseCtrl.JpCommandRunning("jp.brisarex.mkdir('" + strPlugIn + "');");

            // Each keyword registered here is dispatched by string in UnitInterfaceListener; the
            // value for the keyword is read back from the detail bean.
            myUdb.addUnitListener("sendAll");
            myUdb.addUnitListener("sendUnit");
            myUdb.addUnitListener("println");
            myUdb.addUnitListener("notice");
            myUdb.addUnitListener("normevioMainStart");
            myUdb.addUnitListener("NetConnection");
            myUdb.addUnitListener("NickList");
            myUdb.addUnitListener("CaracterName");
            myUdb.addUnitListener("JarUnitList");
            myUdb.addUnitListener("JarUnitNameList");
            myUdb.addUnitListener("PRIVMSG");



            // Version and properties are set before any getValues call reads the stored settings.
            IrcCore.setVersion("1.9.7u");
            IrcCore.setProperties(prop);
            String nick = IrcCore.getValues("nickname");
            // A missing nickname becomes "", so the value written back later is never null.
            if (nick == null) {
                nick = "";
            }

            // Separate instance used only for openConnection, so the server streams end up on ui
            // and not on the booting instance.
            ui = new normevio();

            InetAddress inetLocal = InetAddress.getLocalHost();
            String myMachine1 = inetLocal.toString();

            int intSlash = myMachine1.indexOf("/");
            String myMachineIp = myMachine1.substring(intSlash + 1);
            String strOs = System.getProperty("os.name");
            // ホスト名とIPアドレスを空白区切りにする
            myMachine = myMachine1.substring(0, intSlash) + " " + myMachine1.substring(intSlash + 1);
            String host = IrcCore.getValues("server");
            if (host == null) {
                host = "";
            }
            String strPort = IrcCore.getValues("port");
            // The literal text "null" is treated like a missing value, so the port falls back to
            // 6666.
            if (strPort == null || "null".equals(strPort)) {
                strPort = "6666";
            }

            int port = Integer.parseInt(strPort);

            // The FTP ports default to 21 and 20 only when absent; an empty value reaches parseInt
            // and throws.
            String strFtpPort = IrcCore.getValues("FtpPort");
            if (strFtpPort == null) {
                strFtpPort = "21";
            }

            int iFtpPort = Integer.parseInt(strFtpPort);

            String strFtpDataPort = IrcCore.getValues("FtpDataPort");
            if (strFtpDataPort == null) {
                strFtpDataPort = "20";
            }

            int iFtpDataPort = Integer.parseInt(strFtpDataPort);

            // An empty or missing FTP address falls back to the IP parsed from the local host
            // text.
            String strFtpIp = IrcCore.getValues("FtpIp");
            if (strFtpIp == null || "".equals(strFtpIp)) {
                strFtpIp = myMachineIp;
            }

            String strJpIp = IrcCore.getValues("JpIp");



            // A missing JP address uses getHostAddress, while an empty string is kept as it is.
            if (strJpIp == null) {
                strJpIp = inetLocal.getHostAddress();

            }

            IrcCore.setJpIp(strJpIp);


            // The effective value is written back, so the properties hold the default after the
            // first boot.
            IrcCore.setValues("JpIp", IrcCore.getJpIp());
            strJpPort = IrcCore.getValues("JpPort");
            // Same "null" handling as the IRC port, with 10412 as the default.
            if (strJpPort == null || "null".equals(strJpPort)) {
                strJpPort = "10412";
            }
            int intJpPort = Integer.parseInt(strJpPort);

            IrcCore.setJpPort(intJpPort);
            IrcCore.setValues("JpPort", String.valueOf(IrcCore.getJpPort()));
            IrcCore.setFtpPort(iFtpPort);
            IrcCore.setFtpDataPort(iFtpDataPort);
            IrcCore.setFtpIp(strFtpIp);
            IrcCore.setRcvDir("ReceivedFile");
            // Writing every resolved value back keeps the stored settings equal to what IrcCore
            // actually uses; port is stored as the parsed int text.
            IrcCore.setValues("FtpPort", String.valueOf(IrcCore.getFtpPort()));
            IrcCore.setValues("FtpDataPort", String.valueOf(IrcCore.getFtpDataPort()));
            IrcCore.setValues("FtpIp", IrcCore.getFtpIp());
            IrcCore.setValues("nickname", nick);
            IrcCore.setValues("server", host);
            IrcCore.setValues("port", String.valueOf(port));
            ViewCon = new diap();
            // The logo is both kept in IrcCore and set as the icon of the frame that IrcCore uses
            // as the base for its dialogs.
            Image TakeLogoImage = ViewCon.getImage("normevio.png");
            IrcCore.setTakeLogoImage(TakeLogoImage);

            Frame frame = new Frame("Frame");
            frame.setIconImage(TakeLogoImage);

            IrcCore.setJDialogBaseFrame(frame);

            // Any os.name containing "Windows" turns the Windows flag on; otherwise it is left as
            // IrcCore has it.
            if (strOs.indexOf("Windows") != -1) {
                IrcCore.setOsIsWindows(true);
            }
          
            // The login window is centred on screen; its connect action reaches this unit through
            // the NetConnection keyword.
            ObjServLogin = new ServLogin2();
            ObjServLogin.setLocationRelativeTo(null);
            ObjServLogin.setVisible(true);
          
            setLogPrint(this, "normevio doAction end");

            
            // Registers the zenlemex unit under jp.normevio, then runs it.
            UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('zenlemex','jp.zenlemex.zenlemex','jp.normevio');");
            UnitBaseCtrl.JpCommandRunning("jp.normevio.zenlemex;");


            // Points the jar loader at the plugin directory created above, then requests the
            // version reply.
            UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('JarSet','" + strPlugIn + "');");

            UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('version');");

            
        } catch (Exception e) {
            // Boot failure is fatal: the stack trace is printed and the process exits with status
            // 1.
            e.printStackTrace();

            System.exit(1);

        }

    }

    /**
     * タケトンボ画面を表示する。
     *
     */
    private void ViewNormevio() {

        // diap receives the IrcCore before its screen is built with the given title.
        diap.setIrcCore(Irc);
        diap.main("たけとんぼ");

        // sk must already hold the connected socket; this method is reached through
        // normevioMainStart, which the NetConnection handler sets after connecting.
        IrcCore.setSocket(sk);
      
        IrcCore.setViewDiap(ViewCon);
        IrcCore.Sender("pass password\n"
                + "user " + IrcCore.getValues("nickname") + " " + myMachine + " :" + IrcCore.getValues("nickname") + "\n"
                + "nick " + IrcCore.getValues("nickname") + "\n");


        // NetMgr is created on the same socket and IrcCore and started only after the registration
        // lines have been sent.
        netmgr = new NetMgr(sk, Irc);
        netmgr.start();


    }


    /**
     * JP通信路の接続部 現在のチャンネルの参加者とJP通信路を作成する。
     *
     *
     */
    public static void setJpLink() {
        // Uses the channel currently held as MYROOM in IrcCore.
        setJpLink(IrcCore.getMYROOM());

    }

    /**
     * JP通信路の接続部
     * チャンネルの参加者とJP通信路を作成する。
     *
     * @param strChannel 開かれたチャンネル名
     *
     */
    public static void setJpLink(String strChannel) {

        String strNickname = IrcCore.getValues("nickname"); //自分のニックネーム
        String strJpIp = IrcCore.getJpIp(); //自分のIPアドレス
        int intJpPort = IrcCore.getJpPort();//自分のポート 
        // The pass starts with the hex form of the own JP port, so 10412 gives "28ac".
        String strPass = Integer.toHexString(IrcCore.getJpPort());


        int intCount = 8;
        int intHexa = 0xF;
        for (int intRoop = 0; intRoop < intCount; intRoop++) {
            // nextDouble minus 0.0001, times 15, truncated and plus 1, gives 1 to 15, so each of
            // the eight rounds appends a single hex digit from "1" to "f".
            int intPass = (int) (intHexa * (RANDOM.nextDouble() - 0.0001)) + 1;
            String strHexaPass = Integer.toHexString(intPass);
            strPass += strHexaPass;
        }

        int intCount2 = 0x98967F;
        // A larger random number is appended in hex; for example a draw of 0.5 gives (int)(9999999
        // × 0.4999) + 1 = 4999000, which is "4c4758".
        strPass += Integer.toHexString((int) (intCount2 * (RANDOM.nextDouble() - 0.0001)) + 1);

        // Names can carry "@"; replaceAll strips every "@" before comparing with the own nickname,
        // so the user's own entry is skipped.
        LinkedList lstNameList = IrcCore.getNameList(strChannel);
        //自分をスキップさせながら通信を行う。
        for (int ic = 0; ic < lstNameList.size(); ic++) {

            String strNick = (String) lstNameList.get(ic);
            strNick = strNick.replaceAll("@", "");
            if (!strNickname.equals(strNick)) {

                // With own nickname "taro" and peer "hana" the unit name is "IrctaroToIrchana";
                // the same pass is used for every peer in the channel.
                String strAccessUnit = "Irc" + strNickname + "ToIrc" + strNick; //送受信ユニット名
                System.out.println("*********  JpLink *********** ");
                System.out.println("strNickname = " + strNickname);
                System.out.println("strChannel = " + strChannel);
                System.out.println("strJpIp = " + strJpIp);
                System.out.println("intJpPort = " + intJpPort);
                System.out.println("strAccessUnit = " + strAccessUnit);


                // The access unit is registered locally with the pass first, then the peer is sent
                // the same name and pass through a JP command.
                UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setNewAccessUnit('"
                        + strAccessUnit + "','" + strPass + "');");
                //送信の設定
                //strSendWard=送信相手+JpLinkとしてのサブコマンド
                String strSendWard = strNick + ".normevio.setJpLink('"
                        + strNickname + "','" + strChannel + "','" + strJpIp + "'," + intJpPort + ",'" + strAccessUnit + "','" + strPass + "');";
                // The target is the peer nickname before the first dot; a command over
                // setSendUnit's byte limit is not sent, and the returned result is ignored here.
                setSendUnit(strSendWard);

            }

        }

    }

    /**
     * JP通信路の接続要求を受け取り、内容を出力する。
     *
     * @param strNickname 相手のニックネーム
     * @param strChannel 開いたチャンネル名
     * @param strJpIp 相手のIPアドレス 
     * @param intJpPort 相手のポート 
     * @param strAccessUnit 送受信ユニット名
     * @param strPass 乱数つきのパス
     *
     */
    public static void setJpLink(String strNickname, String strChannel, String strJpIp, int intJpPort, String strAccessUnit, String strPass) {

        // Takes the same six values the two-argument form puts into its command, and only prints
        // them.
        System.out.println("*********  Go JpLink *********** ");
        System.out.println("strNickname = " + strNickname);
        System.out.println("strChannel = " + strChannel);
        System.out.println("strJpIp = " + strJpIp);
        System.out.println("intJpPort = " + intJpPort);
        System.out.println("strAccessUnit = " + strAccessUnit);




    }

    /**
     * 閉じる。
     *
     *
     */
    public static void close() {
        diap.setTakeFrame(false);   //画面の表示状態を受動的にFalse化させます    
        // Clearing the flag lets a later doAction run the full boot again.
        blnBoot = false;
        try {

            // sk is null before any connection or after a failed one; a close error is logged by
            // class name only.
            if (sk != null) {
                sk.close();
            }

        } catch (IOException e) {
            System.out.println("ERR:" + e.getClass());
        }


        // The framework is told through the SystemExit keyword that this unit has closed.
        UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('SystemExit','normevio');");
    }

    /**
     * 画面の表示状態を切り替える。
     *
     *
     * @param blnVisible 表示宣言 true=表示 false=非表示
     */
    public static void setVisible(boolean blnVisible) {
        diap.setTakeFrame(blnVisible);
    }

    /**
     * Jpユニットから直接Ircへ命令を実行させる時に利用 JP命令名： jp.normevio.setRunIrcCommand
     *
     *
     * @param IrcWord 送信するIRC命令
     */
    public static void setRunIrcCommand(String IrcWord) {

        // The text is handed to IrcCore.Sender unchanged, with no prefix or line ending added.
        IrcCore.Sender(IrcWord);

    }

    /**
     * チャンネルに参加する。 JP命令名： jp.normevio.setJoinChannel
     *
     *
     * @param strJoinChannel 参加するチャンネル
     */
    public static void setJoinChannel(String strJoinChannel) {

        //未入室のタブならば、そのタブを参加するチャンネルに使う
        int intSelect = diap.tb1.getSelectedIndex();

        // Reads the title of the selected tab; the "未入室" title marks a tab that has not joined any
        // channel.
        String strTabName = diap.tb1.getTitleAt(intSelect);

        DefaultListModel ListModel = null;
        JPanel UsrPanel = null;
        JList NickList = null;
        File DirPath = null;
        File NowFile = null;
        JTextArea Textarea = null;
        JPanel CannelPanel = null;


        // The tab's list model, panels, log file, text area and flags are read before MYROOM
        // changes and set again afterwards, so the reused tab keeps its widgets under the new
        // channel name.
        if ("未入室".equals(strTabName)) {
            System.out.println("未入室");
            ListModel = IrcCore.getNickListmodel();
            UsrPanel = IrcCore.getUsrPanel();
            NickList = IrcCore.getNickList();
            DirPath = IrcCore.getDirPath();
            NowFile = IrcCore.getNowFile();
            Textarea = IrcCore.getTextarea();
            boolean NickView = IrcCore.getNickView();
            boolean SaveLog = IrcCore.getSaveLog();
            CannelPanel = IrcCore.getCannelPanel();


            IrcCore.setNickListmodel(null);
            IrcCore.setUsrPanel(null);
            IrcCore.setNickList(null);
            IrcCore.setDirPath(null);
            IrcCore.setNowFile(null);
            IrcCore.setTextarea(null);
            IrcCore.setCannelPanel(null);

            IrcCore.setMYROOM(strJoinChannel);
            diap.tb1.setTitleAt(intSelect, strJoinChannel);


            IrcCore.setNickListmodel(ListModel);
            IrcCore.setUsrPanel(UsrPanel);
            IrcCore.setNickList(NickList);
            IrcCore.setDirPath(DirPath);
            IrcCore.setNowFile(NowFile);
            IrcCore.setTextarea(Textarea);
            IrcCore.setCannelPanel(CannelPanel);
            IrcCore.setNickView(NickView);
            IrcCore.setSaveLog(SaveLog);

        } else {
            // Any other selected tab is left alone, and a new tab is made for the channel.
            IrcCore.setMYROOM(strJoinChannel);
            diap.setTableTab(strJoinChannel, "");
        }


        // The JOIN is sent only after the tab and MYROOM are set up for the channel.
        IrcCore.Sender("join " + strJoinChannel);


        // Builds the recent-channel list with the joined channel first and removes it from its old
        // place; stored "#a,#b" joined with "#b" becomes "#b,#a".
        String strSaveCannel = strJoinChannel;
        String strChannel = IrcCore.getValues("CannelName");
        if (strChannel != null && !"".equals(strChannel)) {

            String[] jpinArgs = strChannel.split(",");
            for (int i = 0; i < jpinArgs.length; i++) {
                if (!strJoinChannel.equals(jpinArgs[i])) {
                    strSaveCannel += "," + jpinArgs[i];
                }
            }

        }


        IrcCore.setValues("CannelName", strSaveCannel);
        IrcCore.setPropertiesSave();


    }

    /**
     * チャンネルから離脱する。 JP命令名： jp.normevio.setPartChannel
     *
     *
     * @param strPartChannel 離脱するチャンネル
     */
    public static void setPartChannel(String strPartChannel) {
        // Sends PART with a fixed parting message, then removes the channel's tab.
        IrcCore.Sender("part " + strPartChannel + " お疲れ様でした。");
        diap.setTableRemove(strPartChannel);

    }

    /**
     * オーバーライド用キーワードエリア
     *
     * @param strKeyWord オーバーライド用キーワード
     */
    public void UnitInterfaceListener(String strKeyWord) {

        // Dispatches on the keyword; each branch reads its argument from the detail bean under the
        // same key.
        UnitDetailBean myUdb = getUnitDetail();

        if ("sendAll".equals(strKeyWord)) {

            String strIrcRoom = IrcCore.getMYROOM();

            // The current room is prefixed as the target, so "normevio.cmd()" is sent as "PRIVMSG
            // #room JpCommand:jp.normevio.cmd()".
            boolean blnSend = setSendUnit(strIrcRoom + "." + myUdb.getString("sendAll"));
            // The result is published as sendAll.SendResult, in addition to the
            // sendUnit.SendResult that setSendUnit sets itself.
            UnitBaseCtrl.JpCommandRunning("jp.normevio.setboolean('sendAll.SendResult'," + blnSend + ");");

        } else if ("sendUnit".equals(strKeyWord)) {
            //Ircに対するコマンド等 引数そのもの

            String strSndCommand = myUdb.getString("sendUnit");
            // The value must already have the form "target.command", because it is passed on
            // unchanged.
            setSendUnit(strSndCommand);

        } else if ("CaracterName".equals(strKeyWord)) {

            //キャラクタネームの一覧を設定する
            String strCaracterName = myUdb.getString("CaracterName");

            // The comma-separated names replace the on-screen list, and the raw text is saved as
            // CaracterName.
            Vector vecNickNameList = diap.getVecFromCsv(strCaracterName);
            diap.setNewNameList(vecNickNameList);

            IrcCore.setValues("CaracterName", strCaracterName);
            IrcCore.setPropertiesSave();

        } else if ("NickList".equals(strKeyWord)) {

            String strChannelName = myUdb.getString("NickList");
            String strRet = "";
            if (strChannelName != null) {

                DefaultListModel tmpNickList = IrcCore.getNickListmodel(strChannelName);
                // An unknown channel or a null argument leaves the reply as "".
                if (tmpNickList != null) {
                    int intNickList = tmpNickList.size();

                    for (int intCount = 0; intCount < intNickList; intCount++) {

                        String strTargetUser = (String) tmpNickList.get(intCount);
                        int intAt = strTargetUser.indexOf("@");
                        // Only a leading "@" is removed, so ["@taro","hana"] yields "taro,hana".
                        if (intAt == 0) {
                            strTargetUser = strTargetUser.substring(1);
                        }
                        if (intCount != 0) {
                            strRet += ",";
                        }
                        strRet += strTargetUser;
                    }


                }

            }

            myUdb.setString("NickList.ReplyValue", strRet);
        } else if ("println".equals(strKeyWord)) {
            //引数＝　現在のチャンネルへ送信する発言


            String strIrcRoom = IrcCore.getMYROOM();
            // A set SendName gets a full-width colon, so "Hero" becomes "Hero："; a missing one
            // adds nothing.
            String strSendName = myUdb.getString("SendName");

            if (strSendName == null) {
                strSendName = "";
            } else {
                strSendName += "：";
            }

            String strSendText = myUdb.getString("println");

            //サイコロタグを確認できれば配信用のサインを付加します
            if (strSendText.indexOf("[Dice]") != -1 && strSendText.indexOf("=") != -1) {
                strSendText += "*";
            }

            String strCommandLine = "PRIVMSG " + strIrcRoom + " ";

            // Text and speaker name both go through diap.harfToFull before MessageSend builds the
            // line from the PRIVMSG prefix.
            IrcCore.MessageSend(strCommandLine, diap.harfToFull(strSendText), diap.harfToFull(strSendName));


            //ログ出力
            myUdb.setString("PRIVMSG", "[" + strIrcRoom
                    + "]" + diap.harfToFull(strSendName) + diap.harfToFull(strSendText));

        } else if ("notice".equals(strKeyWord)) {
            //引数＝　現在のチャンネルへ送信するNOTICE
            String strIrcRoom = IrcCore.getMYROOM();
            String strSendName = myUdb.getString("SendName");

            if (strSendName == null) {
                strSendName = "";
            } else {
                strSendName += "：";
            }

            String strSendText = myUdb.getString("notice");

            //サイコロタグを確認できれば配信用のサインを付加します
            if (strSendText.indexOf("[Dice]") != -1 && strSendText.indexOf("=") != -1) {
                strSendText += "*";
            }

            // Same handling as println, except the command is NOTICE and nothing is published
            // under PRIVMSG.
            String strCommandLine = "NOTICE " + strIrcRoom + " ";

            IrcCore.MessageSend(strCommandLine, diap.harfToFull(strSendText), diap.harfToFull(strSendName));

        } else if ("normevioMainStart".equals(strKeyWord)) {
            //たけとんぼのメイン画面を立ち上げます
            setLogPrint(this, "normevioStart Action Go!");

            ViewNormevio();

        } else if ("NetConnection".equals(strKeyWord)) {

            //引数＝接続先	サーバに接続
            setLogPrint(this, "NetConnection Action Go!");
            try {
                String strConnServ = myUdb.getString("NetConnection");
                // The value holds only the host; the port always comes from the stored "port"
                // property, and a bad value throws into the catch.
                int intPort = Integer.valueOf(IrcCore.getValues("port"));

                // Called on ui, so that instance's serverInput and serverOutput hold the new
                // connection's streams.
                sk = ui.openConnection(strConnServ, intPort);

                ObjServLogin.dispose(); //接続できたので、画面を消す
                setLogPrint(this, "コネクションを確立しました");


                //最近使ったサーバに記録する処理
                String strSaveCannel = strConnServ;
                String strChannel = IrcCore.getValues("server");


                if (strChannel != null && !"".equals(strChannel)) {

                    String[] jpinArgs = strChannel.split(",");
                    for (int i = 0; i < jpinArgs.length; i++) {
                        if (!strConnServ.equals(jpinArgs[i])) {
                            strSaveCannel += "," + jpinArgs[i];
                        }
                    }

                }

                IrcCore.setValues("server", strSaveCannel);
                // Port and nickname are also kept per server under keys such as "port.srvB".
                IrcCore.setValues("port." + strConnServ, IrcCore.getValues("port"));
                IrcCore.setValues("nickname." + strConnServ, IrcCore.getValues("nickname"));
                IrcCore.setPropertiesSave();

                // Setting normevioMainStart reaches ViewNormevio, now with sk connected.
                UnitBaseCtrl.JpCommandRunning("jp.normevio.setString('normevioMainStart','Run');");

            } catch (Exception ex) {

                // Any failure, such as an unknown host, a refused connection or a bad port value,
                // shows a warning, clears sk and brings the login window back.
                diap view = new diap();
                view.setShowWarningMessageDialog("サーバに対して接続が行えませんでした。サーバ名とポート名を確認してください。");

                sk = null;

                ObjServLogin.setVisible(true); //接続できなかったので、接続画面表示させる

            }

        } else if ("JarUnitList".equals(strKeyWord)) {

            String strJarUnitList = myUdb.getString(strKeyWord.trim());

            // split returns an empty array only for text made of commas alone, which the length
            // check skips.
            String[] strSuper = strJarUnitList.split("[,]");

            Vector vecPlugInName = new Vector();

            if (strSuper.length >= 1) {
                for (int intCount = 0; intCount < strSuper.length; intCount++) {
                    String strPlugName = strSuper[intCount];
                    // The entry "normevio" is left out, so this unit never lists itself as a
                    // plugin.
                    if (!"normevio".equals(strPlugName)) {
                        vecPlugInName.add(strPlugName);
                    }
                }

            }

            Irc.setVecJpList(vecPlugInName);
        
        } else if ("JarUnitNameList".equals(strKeyWord)) {
            String JarUnitNameList = myUdb.getString(strKeyWord.trim());



            // Each entry is "unit:display"; "zenlemex:Tool" maps zenlemex to "Tool", entries
            // without a colon are skipped, and text after a second colon is dropped.
            String[] strSuper = JarUnitNameList.split("[,]");


            if (strSuper.length >= 1) {
                for (int intCount = 0; intCount < strSuper.length; intCount++) {
                    String strPlugName = strSuper[intCount];
                    //ユニット名:表示名 の組をプラグイン名として登録する

                    String[] strUnitName = strPlugName.split("[:]");

                    if (strUnitName.length > 1) {
                        Irc.setHashName(strUnitName[0], strUnitName[1]);
                    }
                }
            }
            // The plugin view is refreshed once, after all pairs are registered.
            diap.setNewPlugin();

        }

    }

    /**
     * プロトコル処理
     *
     *
     * @param strSndCommand 送信先.送信するコマンド
     * @return 送信できたかどうか
     */
    public static boolean setSendUnit(String strSndCommand) {
        //引数=送付先ニックネーム.送付先のJpUnitのコマンド
        boolean blnSendResult = false;

        int intFirstDot = strSndCommand.indexOf(".");
        // Text with no "." is rejected and returns false without publishing sendUnit.SendResult.
        if (intFirstDot < 0) {
            //送信先の区切りがない場合は送信しない
            blnSendResult = false;
        } else {
            String strBefore = NaviGate.getBefore(strSndCommand, ".");
            String strAfter = NaviGate.getAfter(strSndCommand, ".");

            if (strBefore != null && strAfter != null) {
                // The part before the dot is the PRIVMSG target, and the rest is prefixed with
                // "JpCommand:jp." so the receiver sees a full JP command.
                String strSendString = "PRIVMSG " + strBefore + " JpCommand:jp." + strAfter;
                byte[] byteString = strSendString.getBytes(); //バイト
                // The limit is counted in bytes of the platform default charset, so multibyte text
                // reaches 440 sooner than its character count suggests.
                if (byteString.length > 440) {
                    blnSendResult = false;
                } else {

                    IrcCore.Sender(strSendString);
                    blnSendResult = true;

                }
                // Published whenever both parts exist, whether or not the line was sent.
                UnitBaseCtrl.JpCommandRunning("jp.normevio.setboolean('sendUnit.SendResult'," + blnSendResult + ");");
            }

        }
        return blnSendResult;

    }



    /*
     * キャラクター名を追加する。
     * @param strCaracterName 追加するニックネーム
     */
    public void setCaracterNameAdd(String strCaracterName) {
        Vector vecNameListData = diap.getNameList();

        // Removing before adding moves an existing name to the end instead of duplicating it;
        // ["A","B"] plus "A" becomes "B,A".
        vecNameListData.remove(strCaracterName);
        vecNameListData.add(strCaracterName);

        diap.setNewNameList(vecNameListData);



        boolean chkNickNameNoFirst = false;
        String SetingNickNameList = "";

        // The comma-joined text is saved as CaracterName, the same format the CaracterName keyword
        // reads.
        for (int intNickNameList = 0; intNickNameList < vecNameListData.size(); intNickNameList++) {

            if (chkNickNameNoFirst) {
                SetingNickNameList += ",";
            }
            SetingNickNameList += ((String) vecNameListData.get(intNickNameList));
            chkNickNameNoFirst = true;
        }

        IrcCore.setValues("CaracterName", SetingNickNameList);
        IrcCore.setPropertiesSave();


    }

    /*
     * キャラクター名を削除する。
     * @param strCaracterName 削除するニックネーム
     */
    public void setCaracterNameRemove(String strCaracterName) {
        Vector vecNameListData = diap.getNameList();

        // Vector.remove(Object) drops only the first equal entry; a name that is not listed leaves
        // the list unchanged before it is saved again.
        vecNameListData.remove(strCaracterName);
        diap.setNewNameList(vecNameListData);


        boolean chkNickNameNoFirst = false;
        String SetingNickNameList = "";

        for (int intNickNameList = 0; intNickNameList < vecNameListData.size(); intNickNameList++) {

            if (chkNickNameNoFirst) {
                SetingNickNameList += ",";
            }
            SetingNickNameList += ((String) vecNameListData.get(intNickNameList));
            chkNickNameNoFirst = true;
        }

        IrcCore.setValues("CaracterName", SetingNickNameList);
        IrcCore.setPropertiesSave();


    }

    /**
     * サーバへの接続
     *
     * @param host サーバ
     * @param port ポート
     * @return socketオブジェクト
     * @exception IOException 不定なIO
     * @exception UnknownHostException 不定なサーバ名称
     */
    private Socket openConnection(String host, int port) throws IOException, UnknownHostException {
        // The Socket constructor connects immediately and throws UnknownHostException or
        // IOException, which the NetConnection handler catches.
        socket = new Socket(host, port);
        serverOutput = socket.getOutputStream();
        serverInput = new BufferedInputStream(socket.getInputStream());
        return socket;
    }
}
