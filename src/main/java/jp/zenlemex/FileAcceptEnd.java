/*
 * Shows a notice that a file has been received, with an OK button that closes and disposes the
 * dialog; it reports nothing back to other code.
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

class FileAcceptEnd extends JDialog implements ActionListener {

  JTextField ServerText;
  JTextField PortText;
  JTextField NickText;
  JButton yes, no, cancel;

  static String CharacterWord = "";
  static JComboBox NameList;

  //コンストラクタ
  public FileAcceptEnd(Frame frame) {
    super(frame);
    setTitle("サーバ接続設定"); //タイトル

    getContentPane().setLayout(new FlowLayout());

    setBounds(0, 0, 300, 100);
    setLocationRelativeTo(null) ;

    JPanel DialogJPanel = new JPanel();
    DialogJPanel.setLayout(new BorderLayout());

    //メッセージ
    JPanel ButtonJPanel = new JPanel();

    JLabel mesg1 = new JLabel("ファイル受信が完了しました。", JLabel.CENTER);

    //Buttons
    yes = new JButton("OK");
    yes.addActionListener(this);

    //追加
    ButtonJPanel.add(yes);

    DialogJPanel.add(mesg1, BorderLayout.CENTER);
    DialogJPanel.add(ButtonJPanel, BorderLayout.SOUTH);
    getContentPane().add(DialogJPanel);
  }

  /**
   * Only the OK button has this listener registered, so the source check always matches for events
   * raised by the dialog's own components.
   */
  public void actionPerformed(ActionEvent evt) {
    //OK
    if (yes == evt.getSource()) {
        setVisible(false);
        dispose();
    }
  }

}
