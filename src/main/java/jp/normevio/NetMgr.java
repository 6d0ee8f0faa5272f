package jp.normevio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitBaseCtrl;

/**
 * ネットワーク処理ユーティリティクラス
 * サーバからの行を読み、画面とニックネーム一覧へ反映する。
 */
public class NetMgr extends Thread {

    private Socket socket;
    private IrcCore Irc;

    /**
     * コンストラクタ
     *
     * @param sk サーバとのソケット
     * @param irc ＩＲＣ基本クラス
     */
    public NetMgr(Socket sk, IrcCore irc) {
        socket = sk;
        Irc = irc;
    }

    @Override
    public void run() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-2022-JP"));
            String strLine;
            while ((strLine = in.readLine()) != null) {
                String strRead = strLine;
                SwingUtilities.invokeLater(() -> setLine(strRead));
            }
        } catch (Exception e) {
            LogPrint.setLogPrint(this, "受信を終了しました:" + e, "I");
        }
        SwingUtilities.invokeLater(() -> IrcCore.setMessage(IrcCore.getMYROOM(), "サーバとの接続が切れました"));
    }

    /**
     * サーバからの一行を処理する。
     *
     * @param strLine 受信した行
     */
    void setLine(String strLine) {
        String strNick = "";
        if (strLine.startsWith(":")) {
            int intSpace = strLine.indexOf(" ");
            strNick = strLine.substring(1, intSpace).split("!")[0];
            strLine = strLine.substring(intSpace + 1);
        }
        int intColon = strLine.indexOf(" :");
        String[] strParam = (intColon < 0 ? strLine : strLine.substring(0, intColon)).split(" ");
        String strText = intColon < 0 ? strParam[strParam.length - 1] : strLine.substring(intColon + 2);
        String strCommand = strParam[0].toUpperCase();
        String strMyNick = IrcCore.getValues("nickname");

        if ("PING".equals(strCommand)) {
            IrcCore.Sender("PONG :" + strText);
        } else if (("PRIVMSG".equals(strCommand) || "NOTICE".equals(strCommand)) && strParam.length > 1) {
            if (strText.startsWith("JpCommand:")) {
                LogPrint.setLogPrint(this, strNick + ":" + strText, "I");
                UnitBaseCtrl.JpCommandRunning(strText.substring("JpCommand:".length()));
            } else {
                IrcCore.setMessage(strParam[1], ("NOTICE".equals(strCommand) ? "(" + strNick + ") " : "<" + strNick + "> ") + strText);
                IrcCore.myUdb.setString("PRIVMSG", "[" + strParam[1] + "]" + strText);
            }
        } else if ("353".equals(strCommand)) {
            DefaultListModel model = IrcCore.getNickListmodel(strParam[strParam.length - 1]);
            for (String strName : strText.trim().split(" ")) {
                if (model != null && !model.contains(strName)) {
                    model.addElement(strName);
                }
            }
        } else if ("366".equals(strCommand)) {
            normevio.setJpLink(strParam[2]);
        } else if ("JOIN".equals(strCommand)) {
            DefaultListModel model = IrcCore.getNickListmodel(strText);
            if (model != null && strNick.equals(strMyNick)) {
                model.clear();
            } else if (model != null) {
                model.addElement(strNick);
            }
            IrcCore.setMessage(strText, strNick + " が入室しました");
        } else if ("PART".equals(strCommand)) {
            setNickChange(strParam[1], strNick, null);
            IrcCore.setMessage(strParam[1], strNick + " が退室しました");
        } else if ("QUIT".equals(strCommand) || "NICK".equals(strCommand)) {
            for (Object objRoom : IrcCore.getRoomList()) {
                setNickChange((String) objRoom, strNick, "NICK".equals(strCommand) ? strText : null);
            }
            if ("NICK".equals(strCommand) && strNick.equals(strMyNick)) {
                IrcCore.setValues("nickname", strText);
            }
            IrcCore.setMessage(IrcCore.getMYROOM(), strNick + " " + strCommand + " " + strText);
        } else {
            IrcCore.setMessage(IrcCore.getMYROOM(), strLine);
        }
    }

    /**
     * チャンネルのニックネーム一覧からニックネームを消す、または変更する。
     *
     * @param strChannel チャンネル
     * @param strNick ニックネーム
     * @param strNewNick 新しいニックネーム、消す場合は null
     */
    private void setNickChange(String strChannel, String strNick, String strNewNick) {
        DefaultListModel model = IrcCore.getNickListmodel(strChannel);
        for (int i = 0; model != null && i < model.size(); i++) {
            String strName = (String) model.get(i);
            String strMark = strName.replaceAll("^([@+]?).*", "$1");
            if (strName.substring(strMark.length()).equals(strNick)) {
                if (strNewNick == null) {
                    model.remove(i);
                } else {
                    model.set(i, strMark + strNewNick);
                }
                return;
            }
        }
    }
}
