package jp.zenlemex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.SwingUtilities;

import jp.brisarex.LogPrint;
import jp.normevio.IrcCore;

/**
 * ファイル受信用のFTPサーバ
 * 制御ポート(FtpPort)で送信者のFTPクライアントを受け付け、
 * パッシブモードの転送ポート(FtpDataPort)で STOR されたファイルを受信フォルダーへ保存します。
 * 送信要求ごとに FileAccept で受け取るかを尋ねます。
 */
public class TakeFtpd extends Thread {

    /**
     * 送信要求をしてきたユーザ名
     */
    private static volatile String strFtpRequestUserName = "";
    /**
     * FileAccept の返事待ち中
     */
    private static volatile boolean blnRoopWait = false;
    /**
     * 受け取る場合 true
     */
    private static volatile boolean blnFileAccept = false;

    public static String getFtpRequestUserName() {
        return strFtpRequestUserName;
    }

    public static void setRoopWait(boolean blnWait) {
        blnRoopWait = blnWait;
    }

    public static void setFileAccept(boolean blnAccept) {
        blnFileAccept = blnAccept;
    }

    /**
     * 制御ポートで接続を待ち、一人ずつ応対する。
     */
    @Override
    public void run() {
        try (ServerSocket ctrlServ = new ServerSocket(IrcCore.getFtpPort());
             ServerSocket dataServ = new ServerSocket(IrcCore.getFtpDataPort())) {
            dataServ.setSoTimeout(30000);
            while (true) {
                try (Socket soc = ctrlServ.accept()) {
                    session(soc, dataServ);
                } catch (Exception e) {
                    LogPrint.setLogPrint(this, "FTP受信エラー " + e, "E");
                }
            }
        } catch (Exception e) {
            LogPrint.setLogPrint(this, "FTP受信サーバを起動できません " + e, "E");
        }
    }

    /**
     * 一つの制御接続のコマンドを処理する。
     *
     * @param soc 制御接続
     * @param dataServ 転送ポート
     */
    private void session(Socket soc, ServerSocket dataServ) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(soc.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(soc.getOutputStream(), true);
        Socket data = null;
        String strUser = "";
        reply(out, "220 TakeFtpd");
        String strLine;
        while ((strLine = in.readLine()) != null) {
            int intSpace = strLine.indexOf(' ');
            String strCommand = (intSpace < 0 ? strLine : strLine.substring(0, intSpace)).toUpperCase();
            String strArg = intSpace < 0 ? "" : strLine.substring(intSpace + 1);
            if ("USER".equals(strCommand)) {
                strUser = strArg;
                reply(out, "331 Password required");
            } else if ("PASS".equals(strCommand)) {
                reply(out, "230 Logged in");
            } else if ("PWD".equals(strCommand)) {
                reply(out, "257 \"/\"");
            } else if ("TYPE".equals(strCommand) || "CWD".equals(strCommand)) {
                reply(out, "200 OK");
            } else if ("PASV".equals(strCommand)) {
                int intPort = dataServ.getLocalPort();
                reply(out, "227 Entering Passive Mode (" + IrcCore.getFtpIp().replace('.', ',')
                        + "," + (intPort / 256) + "," + (intPort % 256) + ")");
                data = dataServ.accept();
            } else if ("STOR".equals(strCommand) && data != null) {
                try (Socket dataSoc = data) {
                    data = null;
                    strFtpRequestUserName = strUser;
                    if (askAccept()) {
                        File rcvDir = new File(IrcCore.getRcvDir());
                        rcvDir.mkdirs();
                        reply(out, "150 Opening data connection");
                        try (InputStream dataIn = dataSoc.getInputStream()) {
                            Files.copy(dataIn, new File(rcvDir, new File(strArg).getName()).toPath(),
                                    StandardCopyOption.REPLACE_EXISTING);
                        }
                        reply(out, "226 Transfer complete");
                        SwingUtilities.invokeLater(() -> new FileAcceptEnd(IrcCore.getJDialogBaseFrame()).setVisible(true));
                    } else {
                        reply(out, "550 Refused by the receiver");
                    }
                }
            } else if ("QUIT".equals(strCommand)) {
                reply(out, "221 Bye");
                break;
            } else {
                reply(out, "502 Command not implemented");
            }
        }
        if (data != null) {
            data.close();
        }
    }

    /**
     * FileAccept を開き、返事があるまで待つ。
     *
     * @return 受け取る場合 true
     */
    private boolean askAccept() throws InterruptedException {
        blnFileAccept = false;
        blnRoopWait = true;
        SwingUtilities.invokeLater(() -> new FileAccept(IrcCore.getJDialogBaseFrame()).setVisible(true));
        while (blnRoopWait) {
            Thread.sleep(100);
        }
        return blnFileAccept;
    }

    private static void reply(PrintWriter out, String strReply) {
        out.print(strReply + "\r\n");
        out.flush();
    }
}
