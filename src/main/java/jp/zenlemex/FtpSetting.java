/*
 * Dialog for editing the FTP settings kept in IrcCore: the router IP, the control port and the
 * data port. The fields start from IrcCore's current values. 変更 parses them, stores them in
 * IrcCore, writes them to the properties under FtpIp, FtpPort and FtpDataPort, and saves. 初期値 only
 * refills the fields with this host's address and ports 21 and 20, and nothing is saved until 変更
 * is pressed. 終了 closes without storing anything.
 */
package jp.zenlemex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.normevio.IrcCore;

class FtpSetting extends JDialog implements ActionListener {

  JTextField ServerText;
  JTextField PortText;
  JTextField FTPDataText;
  JButton ok, exit, cancel;

  static String CharacterWord = "";
  static JComboBox NameList;
  static JLabel mesg1;

  //コンストラクタ
  public FtpSetting(Frame frame) {
    super(frame);
    setTitle("FTP転送設定変更"); //タイトル

    getContentPane().setLayout(new FlowLayout());

    setBounds(0, 0, 400, 150);

    JPanel DialogJPanel = new JPanel();

    //寄せ口
    JPanel InputJPanel = new JPanel();
    //グリッド
    InputJPanel.setLayout(new GridLayout(3, 1));
    //枠
    DialogJPanel.setLayout(new BorderLayout());

    //メッセージ
    mesg1 = new JLabel("変更内容を入力してください", JLabel.CENTER);

    //サーバ入力コンポーネント
    //枠
    JPanel ServerJPanel = new JPanel();
    //項目
    JLabel ServerJLabel = new JLabel("ルータＩＰ設定", JLabel.CENTER);
    //変数
    ServerText = new JTextField(IrcCore.getFtpIp());
    //ボーダーレイアウト
    ServerJPanel.setLayout(new BorderLayout());
    ServerJPanel.add(ServerJLabel, BorderLayout.WEST); //追加パート
    ServerJPanel.add(ServerText, BorderLayout.CENTER); //追加パート
    InputJPanel.add(ServerJPanel); //追加パート

    //ポート入力コンポーネント
    JPanel PortJPanel = new JPanel();
    JLabel PortJLabel = new JLabel("制御ポート番号", JLabel.CENTER);
    PortText = new JTextField(String.valueOf(IrcCore.getFtpPort()));

    PortJPanel.setLayout(new BorderLayout());
    PortJPanel.add(PortJLabel, BorderLayout.WEST); //追加パート
    PortJPanel.add(PortText, BorderLayout.CENTER); //追加パート
    InputJPanel.add(PortJPanel); //追加パート

    //転送ポート入力コンポーネント
    JPanel FTPDataJPanel = new JPanel();
    JLabel FTPDataJLabel = new JLabel("転送ポート番号", JLabel.CENTER);
    FTPDataText = new JTextField(String.valueOf(IrcCore.getFtpDataPort()));
    // Pressing Enter in this field fires actionPerformed with the field as source, which matches
    // none of the branches there, so nothing happens.
    FTPDataText.addActionListener(this);
    FTPDataJPanel.setLayout(new BorderLayout());
    FTPDataJPanel.add(FTPDataJLabel, BorderLayout.WEST); //追加パート
    FTPDataJPanel.add(FTPDataText, BorderLayout.CENTER); //追加パート
    InputJPanel.add(FTPDataJPanel); //追加パート


    DialogJPanel.add(InputJPanel, BorderLayout.SOUTH); //追加パート

    //ボタン
    JPanel ButtonJPanel = new JPanel();
    //OK
    ok = new JButton("変更");
    ok.addActionListener(this);

    //初期値
    cancel = new JButton("初期値");
    cancel.addActionListener(this);

    //ツール設定終了
    exit = new JButton("終了");
    exit.addActionListener(this);

    ButtonJPanel.add(mesg1);
    ButtonJPanel.add(ok);
    ButtonJPanel.add(cancel);
    ButtonJPanel.add(exit); 

    DialogJPanel.add(ButtonJPanel, BorderLayout.NORTH); //追加パート
    getContentPane().add(DialogJPanel); //追加パート
  }

  public void actionPerformed(ActionEvent evt) {
      //更新
    if (ok == evt.getSource()) {
      try {
        //入力フィールド変数
        String strServer = ServerText.getText();
        String strPort = PortText.getText();
        // Both ports are parsed before anything is stored, so a non-numeric or empty entry throws
        // here and leaves IrcCore and the properties unchanged.
        int intPort = Integer.valueOf(strPort);
        
        String strFTPData = FTPDataText.getText();
        int intDataPort = Integer.valueOf(strFTPData);
        //空の場合の変換
        if("".equals(strServer)) strServer = IrcCore.getFtpIp();
        
        // The IP is stored as entered, or kept as before when the field was left empty.
        IrcCore.setFtpIp(strServer);
        IrcCore.setFtpPort(intPort);
        IrcCore.setFtpDataPort(intDataPort);

	  	//Properties保存
	 	IrcCore.setValues("FtpPort"
                        	 ,String.valueOf(IrcCore.getFtpPort()));
        IrcCore.setValues("FtpDataPort"
                                ,String.valueOf(IrcCore.getFtpDataPort()));
	 	IrcCore.setValues("FtpIp"
                                ,IrcCore.getFtpIp());
        // The properties are filled from IrcCore's getters after the setters ran, so they hold the
        // values just applied.
        IrcCore.setPropertiesSave();
        setVisible(false);
        dispose();
      } catch(Exception e) {
      	// On a parse failure both port fields go back to the stored values and the label asks for
      	// numbers; the dialog stays open for another try.
      	PortText.setText(String.valueOf(IrcCore.getFtpPort()));
		FTPDataText.setText(String.valueOf(IrcCore.getFtpDataPort()));
        mesg1.setText("番号には数字を入れてください");
      }
   	//初期値
    } else if (cancel == evt.getSource()) {
        try {
			InetAddress inetLocal = InetAddress.getLocalHost(); 
			String myMachine1 = inetLocal.toString();
			int intSlash=myMachine1.indexOf("/"); 
			// InetAddress.toString joins host name and address with a slash, so the text after the
			// slash is the address; if the lookup fails, the IP field keeps its text.
			String myMachineIp=myMachine1.substring(intSlash+1); 
			ServerText.setText(myMachineIp);  
		} catch(Exception e) {
		}
		// 21 and 20 are the standard FTP control and data ports.
		PortText.setText("21");
        FTPDataText.setText("20");
    //終わり
    } else if (exit == evt.getSource()) {
        // Closes without saving any field contents.
        setVisible(false);
        dispose();
    }
  }

}
