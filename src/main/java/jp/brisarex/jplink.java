/*
 * Links units across processes over TCP sockets, keeping static registries of access accounts and
 * open connections that every instance shares. doAction first tries to connect as a client to this
 * host's own address on the link port. Only if that fails does it start a thread running the
 * server loop, which wraps each accepted socket in a jpServ. Client and server links are both
 * stored by name in hashConnLink and lstConn, and each change republishes the comma-separated list
 * as the ConnList value. Commands from the sendUnit value are forwarded to the link named before
 * their first dot.
 */
package jp.brisarex;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;

public class jplink extends UnitBaseCtrl implements Runnable{
	private Socket socConnection;
	private static String UserDir;
	private static String FileSeparator;

	private static boolean JpLoop = true;

	/**
	 * Set once the server socket is open, so a second run returns at once; cleared again when the
	 * server loop fails.
	 */
	private static boolean blnJpServ = false; //for Serverthread Start
	private static boolean blnAnonymous = true; //Accept for Anonymous(匿名)

	private static int intJpPort = 10412;
	private static LinkedList lstUnit = new LinkedList();
	/**
	 * hashPass maps account name to password; hashPassLock holds "true" while the account may
	 * still log in with its password and "false" after one successful login.
	 */
	private static HashMap hashPass = new HashMap();
	private static HashMap hashPassLock = new HashMap();
	private static HashMap hashConnLink = new HashMap();
	private static LinkedList lstConn = new LinkedList();

	private static UnitDetailBean myUdb;
	static String strMyIp = "";

	public void doAction() {
		myUdb = getUnitDetail();
		myUdb.addUnitListener("sendUnit");
		myUdb.addUnitListener("ConnList");

		//Local Unitや匿名ユーザのアカウントはつくっておく
		String strLocal = JpCommandRunning.getLocalUnitNM("localunit");
		// The local unit gets an account whose password is anonymous, which chkAccessUnit also
		// accepts on its anonymous path.
		setNewAccessUnit(strLocal, "anonymous");
		
		try{
			strMyIp = InetAddress.getLocalHost().getHostAddress();
		}catch(Exception e){
			LogPrint.setLogPrint("jp.brisarex.jplink", "IPアドレスを取得できませんでした", "E");
			// Falls back to localhost so the self-connection attempt below still has a target.
			strMyIp = "localhost";
		}
		
		// If a link already listens on this port, the unit joins it as a client; otherwise this
		// process becomes the server.
		if (!setGateOpen(strMyIp, intJpPort, strLocal, "anonymous")) {
			new Thread(new jplink()).start();
		}
	}
	
	public void UnitInterfaceListener(String strKeyWord){
		System.out.println("strKeyWord = " + strKeyWord); 
		UnitDetailBean myUdb = getUnitDetail();
		if ("sendUnit".equals(strKeyWord)) {
			String strSndCommand = myUdb.getString("sendUnit");
			System.out.println("strSndCommand =" + strSndCommand);
			//送るCommandの一つ目の"."の前はUnit.
			String strBefore = NaviGate.getBefore(strSndCommand, ".");
			//送るCommandの一つ目の"."の後はCommand
			String strAfter = NaviGate.getAfter(strSndCommand, ".");
			//送る処理
			if(strBefore != null && strAfter != null){
				// For example, a sendUnit value of Chat.show() gives unit Chat and command
				// jp.show(); the outcome is written back as sendUnit.SendResult.
				strAfter = "jp." + strAfter;
				boolean blnSend = JpLinkCommandRunning(strBefore, strAfter);
				UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setboolean('sendUnit.SendResult'," + blnSend + ");");
			}
		}
	}
	
	public static boolean JpLinkCommandRunning(String strUnitName, String strCommand){
		boolean blnRet = false;
		
		// Returns false when no link is registered under that name; true only means the command
		// was handed to the link.
		if(getConn(strUnitName) != null){
			jpLinkParrent ConnLink = getConn(strUnitName);
			ConnLink.JpCommandRunning(strCommand);
			blnRet = true;
		}
		return blnRet;
	}

	//新規利用申請
	public static synchronized void setNewAccessUnit(String strName, String strPass){
		// An existing name keeps its first password; a new account starts unlocked.
		if(hashPass.get(strName) == null){
			lstUnit.add(strName);
			hashPass.put(strName, strPass);
			hashPassLock.put(strName, "true");
		}
	}
	
	//利用申請の取り消し
	public static synchronized void removeNewAccessUnit(String strName){
		if(hashPass.get(strName) != null){
			lstUnit.remove(strName);
			hashPass.remove(strName);
		}
	}

	//利用チェック
	public static synchronized boolean chkAccessUnit(String strName, String strPass){
		boolean blnRet = false;
		// With anonymous access on, the password anonymous succeeds without using up the account
		// for names that have no account or whose password is anonymous; a name with its own
		// password must use it.
		if(blnAnonymous){
			//匿名のパスは、自分のパスを持つアカウントには使えない
			if("anonymous".equals(strPass)
				&& (hashPass.get(strName) == null || "anonymous".equals(hashPass.get(strName)))) return true;
		}
		if(hashPass.get(strName) != null
			&& "true".equals(hashPassLock.get(strName))){

			// A matching password succeeds once: the lock flips to "false", so a repeated login
			// with the same password is refused.
			if(hashPass.get(strName).equals(strPass)){
				blnRet = true;
				//サーバーは同じユーザでのログインは一回
				//クライアントはユーザの使い回し不可
				hashPassLock.put(strName, "false");
			}
		}
		return blnRet;
	}
	
	//ターゲットへの接続
	public static boolean setGateOpen(String strServerName, int intPort, String strTmpUsr, String strTmpPass) {
		boolean blnRet = false;
		jpClient Client = new jpClient();
		//ターゲットへの接続を今開き、受け入れユーザをリストに登録
		if (Client.setGateOpen(strServerName, intPort, strTmpUsr, strTmpPass)) {
			// The client's toString value is its key until moveConn renames it.
			setConn(Client.toString(),Client);
			blnRet = true;
		}
		return blnRet;
	}

	public static synchronized int size(){
		return lstConn.size();
	}

	public static synchronized String get(int iConn){
		if(lstConn.get(iConn) != null){
			return (String)lstConn.get(iConn);
		}
		return null;
	}

	private static synchronized void setConn(String strUnitName,jpLinkParrent ConnLink){
		hashConnLink.put(strUnitName, ConnLink);
		if(!lstConn.contains(strUnitName)) lstConn.add(strUnitName);
		// Each change to the registries republishes the ConnList value.
		getConnList();
	}

	private static synchronized jpLinkParrent getConn(String strUnitName){
		if(hashConnLink.get(strUnitName) != null){
			return (jpLinkParrent)hashConnLink.get(strUnitName);
		}
		return null;
	}

	/**
	 * Renaming keeps the connection open but moves its name to the end of lstConn.
	 */
	public static synchronized void moveConn(String strOldUnitName, String strNewUnitName){
		if(getConn(strOldUnitName) != null){
			jpLinkParrent ConnLink = getConn(strOldUnitName);
			hashConnLink.put(strNewUnitName, ConnLink);
			hashConnLink.remove(strOldUnitName);
			lstConn.remove(strOldUnitName);
			lstConn.add(strNewUnitName);
			getConnList();
		}
	}

	public static synchronized void removeConn(String strUnitName){
		if(hashConnLink.get(strUnitName) != null){
			jpLinkParrent ConnLink = (jpLinkParrent)hashConnLink.get(strUnitName);
			// The link is closed before it is dropped from both registries.
			ConnLink.Close();
			hashConnLink.remove(strUnitName);
			lstConn.remove(strUnitName);
			LogPrint.setLogPrint("jp.brisarex.jplink", "Link" + strUnitName + "を開放しました", "I");
			getConnList();
		}
	}

	public static synchronized void getConnList(){
		String strConnList = "";
		// For example, links a and b give "a,b", and no links give an empty string; size() and
		// get() reenter the class lock already held here.
		for(int i=0;i<size();i++){
			if(i>0) strConnList += ",";
			strConnList += get(i);
		}
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.jplink.setString('ConnList','" + strConnList + "');");
	}

//サーバーとしての待ち受け
	public void run() {
		LogPrint.setLogPrint("jp.brisarex.jplink", "コネクションキープ", "D");
		UserDir = System.getProperty("user.dir");
		FileSeparator = System.getProperty("file.separator");
		ServerSocket s = null;
		try {
			if (blnJpServ) {
				return; //ServerThread Started
			}
			// A zero port falls back to the default 10412.
			if(intJpPort == 0) intJpPort = 10412;
			s = new ServerSocket(intJpPort);
			blnJpServ = true;
			// Blocks in accept for each new peer; a jpServ that fails to open is dropped without
			// being registered.
			while (JpLoop) {
				Socket socConnection = s.accept();
				if (socConnection != null) {
					jpServ Serv = new jpServ(socConnection);
					if (Serv.isOpen()) setConn(Serv.toString(), Serv);
				}
			}
		} catch (Exception e) {
			LogPrint.setLogPrint("jp.brisarex.jplink", "待ち受けできません:" + e, "E");
			// Clearing the flag lets a later run try to listen again.
			blnJpServ = false;
			try {
				if (s != null) s.close();
			} catch (Exception e2) {
			}
		}
	}

}
