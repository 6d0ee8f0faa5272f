/*
 * Asks the user whether to accept a file that TakeFtpd reports as being sent by the named user,
 * and passes the answer back to TakeFtpd before closing.
 */
package jp.zenlemex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class FileAccept extends JDialog implements ActionListener {

  JTextField ServerText;
  JTextField PortText;
  JTextField NickText;
  JButton yes, no, cancel;

  static String CharacterWord = "";
  static JComboBox NameList;

  //コンストラクタ
  public FileAccept(Frame frame) {
    super(frame);
    setTitle("サーバ接続設定"); //タイトル

    getContentPane().setLayout(new FlowLayout());

    setBounds(0, 0, 400, 100);
    setLocationRelativeTo(null) ;

    JPanel DialogJPanel = new JPanel();
    DialogJPanel.setLayout(new BorderLayout());

    //メッセージ
    JPanel ButtonJPanel = new JPanel();

    // The sender's name is read once, when the dialog is built.
    JLabel mesg1 = new JLabel(TakeFtpd.getFtpRequestUserName() + "からファイルの送信要求がありました。", JLabel.CENTER);
    JLabel mesg2 = new JLabel("受け取りますか？", JLabel.CENTER);

    //Buttons
    yes = new JButton("はい");
    yes.addActionListener(this);
    no = new JButton("いいえ");
    no.addActionListener(this);

    //追加
    ButtonJPanel.add(mesg2);
    ButtonJPanel.add(yes);
    ButtonJPanel.add(no);

    DialogJPanel.add(mesg1, BorderLayout.CENTER);
    DialogJPanel.add(ButtonJPanel, BorderLayout.SOUTH);
    getContentPane().add(DialogJPanel);
  }

  public void actionPerformed(ActionEvent evt) {
    //はい
    if (yes == evt.getSource()) {
    	// Both buttons first clear TakeFtpd's wait flag, then record the answer (true for はい,
    	// false for いいえ) before closing the dialog.
    	TakeFtpd.setRoopWait(false);
        TakeFtpd.setFileAccept(true);
        setVisible(false);
        dispose();
   	//いいえ
    } else if (no == evt.getSource()) {
      	TakeFtpd.setRoopWait(false);
        TakeFtpd.setFileAccept(false);
        setVisible(false);
        dispose();
    }
  }

}
