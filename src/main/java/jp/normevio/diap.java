package jp.normevio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.Normalizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.brisarex.UnitBaseCtrl;

/**
 * ＩＲＣ画面基本クラス
 * チャンネルごとのタブ、発言欄、キャラクタ名、メニューを持つメイン画面。
 */
public class diap {

    /**
     * チャンネルのタブ
     */
    public static JTabbedPane tb1;
    private static JFrame TakeFrame;
    private static IrcCore Irc;
    /**
     * キャラクタ名の選択
     */
    static JComboBox NameList = new JComboBox();
    /**
     * 発言欄
     */
    static JTextField InputText;
    private static JMenu PluginMenu;

    public static void setIrcCore(IrcCore irc) {
        Irc = irc;
    }

    /**
     * メイン画面を表示する。
     *
     * @param strTitle 画面のタイトル
     */
    public static void main(String strTitle) {
        TakeFrame = new JFrame(strTitle);
        TakeFrame.setIconImage(IrcCore.getTakeLogoImage());
        TakeFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        TakeFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                normevio.close();
            }
        });

        tb1 = new JTabbedPane();
        tb1.addChangeListener(e -> {
            if (tb1.getSelectedIndex() >= 0) {
                IrcCore.setMYROOM(tb1.getTitleAt(tb1.getSelectedIndex()));
            }
        });
        IrcCore.setMYROOM("未入室");
        setTableTab("未入室", "");

        setNewNameList(getVecFromCsv(IrcCore.getValues("CaracterName")));
        NameList.setPrototypeDisplayValue("キャラクタ名");
        InputText = new JTextField();
        InputText.addActionListener(e -> {
            String strText = InputText.getText();
            if (!"".equals(strText)) {
                String strName = (String) NameList.getSelectedItem();
                IrcCore.myUdb.setString("SendName", "".equals(strName) ? null : strName);
                IrcCore.myUdb.setString("println", strText);
                InputText.setText("");
            }
        });
        JPanel InputPanel = new JPanel(new BorderLayout());
        InputPanel.add(NameList, BorderLayout.WEST);
        InputPanel.add(InputText, BorderLayout.CENTER);

        JMenuBar MenuBar = new JMenuBar();
        JMenu ChannelMenu = new JMenu("チャンネル");
        addMenu(ChannelMenu, "入室", () -> {
            String strChannel = JOptionPane.showInputDialog(TakeFrame, "チャンネル名",
                    getVecFromCsv(IrcCore.getValues("CannelName")).stream().findFirst().orElse("#"));
            if (strChannel != null && !"".equals(strChannel.trim())) {
                normevio.setJoinChannel(strChannel.trim());
            }
        });
        addMenu(ChannelMenu, "退室", () -> normevio.setPartChannel(IrcCore.getMYROOM()));
        JMenu NameMenu = new JMenu("キャラクタ名");
        addMenu(NameMenu, "追加", () -> {
            String strName = JOptionPane.showInputDialog(TakeFrame, "追加するキャラクタ名");
            if (strName != null && !"".equals(strName.trim())) {
                UnitBaseCtrl.JpCommandRunning("jp.normevio.setCaracterNameAdd('" + strName.trim() + "');");
            }
        });
        addMenu(NameMenu, "削除", () -> {
            if (!"".equals(NameList.getSelectedItem())) {
                UnitBaseCtrl.JpCommandRunning("jp.normevio.setCaracterNameRemove('" + NameList.getSelectedItem() + "');");
            }
        });
        PluginMenu = new JMenu("プラグイン");
        JMenu SettingMenu = new JMenu("設定");
        addMenu(SettingMenu, "FTP転送設定", () -> UnitBaseCtrl.JpCommandRunning("jp.normevio.zenlemex.setString('FtpSetting','Run');"));
        MenuBar.add(ChannelMenu);
        MenuBar.add(NameMenu);
        MenuBar.add(PluginMenu);
        MenuBar.add(SettingMenu);
        setNewPlugin();

        TakeFrame.setJMenuBar(MenuBar);
        TakeFrame.getContentPane().add(tb1, BorderLayout.CENTER);
        TakeFrame.getContentPane().add(InputPanel, BorderLayout.SOUTH);
        TakeFrame.setSize(640, 480);
        TakeFrame.setLocationRelativeTo(null);
        TakeFrame.setVisible(true);
    }

    private static void addMenu(JMenu menu, String strLabel, Runnable action) {
        JMenuItem item = new JMenuItem(strLabel);
        item.addActionListener(e -> action.run());
        menu.add(item);
    }

    /**
     * チャンネルのタブを追加し、その画面部品を現在のチャンネルのものとして IrcCore に置く。
     *
     * @param strChannel チャンネル(タブ名)
     * @param strText 最初に表示する文字列
     */
    public static void setTableTab(String strChannel, String strText) {
        DefaultListModel ListModel = new DefaultListModel();
        JList NickList = new JList(ListModel);
        JPanel UsrPanel = new JPanel(new BorderLayout());
        UsrPanel.add(new JScrollPane(NickList), BorderLayout.CENTER);
        UsrPanel.setPreferredSize(new Dimension(120, 0));
        JTextArea Textarea = new JTextArea(strText);
        Textarea.setEditable(false);
        Textarea.setLineWrap(true);
        JPanel CannelPanel = new JPanel(new BorderLayout());
        CannelPanel.add(new JScrollPane(Textarea), BorderLayout.CENTER);
        CannelPanel.add(UsrPanel, BorderLayout.EAST);

        IrcCore.setNickListmodel(ListModel);
        IrcCore.setNickList(NickList);
        IrcCore.setUsrPanel(UsrPanel);
        IrcCore.setTextarea(Textarea);
        IrcCore.setCannelPanel(CannelPanel);
        tb1.addTab(strChannel, CannelPanel);
        tb1.setSelectedComponent(CannelPanel);
    }

    /**
     * チャンネルのタブを消す。タブが無くなった場合は未入室のタブを作る。
     *
     * @param strChannel チャンネル
     */
    public static void setTableRemove(String strChannel) {
        for (int i = 0; i < tb1.getTabCount(); i++) {
            if (tb1.getTitleAt(i).equalsIgnoreCase(strChannel)) {
                tb1.remove(i);
                IrcCore.getNickListmodel(strChannel).clear();
                break;
            }
        }
        if (tb1.getTabCount() == 0) {
            IrcCore.setMYROOM("未入室");
            setTableTab("未入室", "");
        }
    }

    /**
     * 画面の表示状態を切り替える。
     *
     * @param blnVisible true=表示 false=非表示
     */
    public static void setTakeFrame(boolean blnVisible) {
        if (TakeFrame != null) {
            TakeFrame.setVisible(blnVisible);
        }
    }

    /**
     * 半角カタカナを全角カタカナにする。それ以外の文字は変えない。
     *
     * @param strText 文字列
     * @return 変換した文字列
     */
    public static String harfToFull(String strText) {
        StringBuilder sbFull = new StringBuilder();
        int intStart = -1;
        for (int i = 0; i <= strText.length(); i++) {
            boolean blnKana = i < strText.length() && strText.charAt(i) >= '\uFF61' && strText.charAt(i) <= '\uFF9F';
            if (blnKana && intStart < 0) {
                intStart = i;
            } else if (!blnKana && intStart >= 0) {
                sbFull.append(Normalizer.normalize(strText.substring(intStart, i), Normalizer.Form.NFKC)
                        .replace('\u3099', '\u309B').replace('\u309A', '\u309C'));
                intStart = -1;
            }
            if (!blnKana && i < strText.length()) {
                sbFull.append(strText.charAt(i));
            }
        }
        return sbFull.toString();
    }

    /**
     * キャラクタ名の一覧
     *
     * @return キャラクタ名(先頭の空欄を除く)
     */
    public static Vector getNameList() {
        Vector vecName = new Vector();
        for (int i = 1; i < NameList.getItemCount(); i++) {
            vecName.add(NameList.getItemAt(i));
        }
        return vecName;
    }

    /**
     * キャラクタ名の一覧を置き換える。先頭はキャラクタ名なしの空欄。
     *
     * @param vecName キャラクタ名
     */
    public static void setNewNameList(Vector vecName) {
        Vector vecItem = new Vector(vecName);
        vecItem.add(0, "");
        NameList.setModel(new DefaultComboBoxModel(vecItem));
    }

    /**
     * カンマ区切りの文字列を一覧にする。
     *
     * @param strCsv カンマ区切りの文字列(null 可)
     * @return 空でない要素
     */
    public static Vector getVecFromCsv(String strCsv) {
        Vector vecList = new Vector();
        for (String strItem : (strCsv == null ? "" : strCsv).split(",")) {
            if (!"".equals(strItem.trim())) {
                vecList.add(strItem.trim());
            }
        }
        return vecList;
    }

    /**
     * プラグインのメニューを作り直す。選ぶとそのユニットを実行する。
     */
    public static void setNewPlugin() {
        if (PluginMenu == null) {
            return;
        }
        PluginMenu.removeAll();
        for (Object objUnit : IrcCore.vecJpList) {
            String strUnit = (String) objUnit;
            String strName = (String) IrcCore.hashName.get(strUnit);
            addMenu(PluginMenu, strName == null ? strUnit : strName, () -> UnitBaseCtrl.JpCommandRunning("jp." + strUnit + ";"));
        }
    }

    /**
     * 画像を読み込む。
     *
     * @param strName リソース名
     * @return 画像
     */
    public Image getImage(String strName) {
        return Toolkit.getDefaultToolkit().getImage(diap.class.getResource("/" + strName));
    }

    /**
     * 警告ダイアログを表示する。
     *
     * @param strMessage メッセージ
     */
    public void setShowWarningMessageDialog(String strMessage) {
        JOptionPane.showMessageDialog(IrcCore.getJDialogBaseFrame(), strMessage, "警告", JOptionPane.WARNING_MESSAGE);
    }
}
