package jp.normevio;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.brisarex.UnitBaseCtrl;

/**
 * サーバ接続画面
 * サーバ(最近使ったサーバから選択可)、ポート、ニックネームを入力して接続する。
 */
public class ServLogin2 extends JDialog implements ActionListener {

    JComboBox ServerList;
    JTextField PortText;
    JTextField NickText;
    JButton ok;

    /**
     * コンストラクタ
     */
    public ServLogin2() {
        super(IrcCore.getJDialogBaseFrame(), "サーバ接続設定");
        JPanel InputJPanel = new JPanel(new GridLayout(3, 2));

        ServerList = new JComboBox(diap.getVecFromCsv(IrcCore.getValues("server")));
        ServerList.setEditable(true);
        ServerList.addActionListener(this);
        PortText = new JTextField(IrcCore.getValues("port"));
        NickText = new JTextField(IrcCore.getValues("nickname"));
        InputJPanel.add(new JLabel("サーバ"));
        InputJPanel.add(ServerList);
        InputJPanel.add(new JLabel("ポート"));
        InputJPanel.add(PortText);
        InputJPanel.add(new JLabel("ニックネーム"));
        InputJPanel.add(NickText);

        ok = new JButton("接続");
        ok.addActionListener(this);
        getContentPane().add(InputJPanel, BorderLayout.CENTER);
        getContentPane().add(ok, BorderLayout.SOUTH);
        pack();
    }

    public void actionPerformed(ActionEvent evt) {
        String strServer = String.valueOf(ServerList.getSelectedItem()).trim();
        if (ServerList == evt.getSource()) {
            //最近使ったサーバを選んだときは、そのポートとニックネームを表示する
            String strPort = IrcCore.getValues("port." + strServer);
            String strNick = IrcCore.getValues("nickname." + strServer);
            if (strPort != null) {
                PortText.setText(strPort);
            }
            if (strNick != null) {
                NickText.setText(strNick);
            }
        } else if (ok == evt.getSource()) {
            IrcCore.setValues("port", PortText.getText().trim());
            IrcCore.setValues("nickname", NickText.getText().trim());
            IrcCore.setPropertiesSave();
            UnitBaseCtrl.JpCommandRunning("jp.normevio.setString('NetConnection','" + strServer + "');");
        }
    }
}
