package jp.brisarex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * JP命令の実行
 * <pre>
 *	jp.ユニットパス.メソッド('文字列',数値,true); 登録ユニットのメソッドを呼ぶ
 *	jp.ユニットパス;                          ユニットの doAction を呼ぶ
 * </pre>
 */
public class JpCommandRunning {

	/**
	 * ローカルユニットのアカウント名
	 * @param strLocalUnit String:アカウント名
	 * @return String:アカウント名
	 */
	public static String getLocalUnitNM(String strLocalUnit) {
		return strLocalUnit;
	}

	/**
	 * JP命令を実行する
	 * @param strCommand String:JP命令
	 * @return String:メソッドの戻り値(無い場合は null)
	 */
	public static String setRun(String strCommand) {
		String strLine = strCommand.trim();
		if (strLine.endsWith(";")) strLine = strLine.substring(0, strLine.length() - 1).trim();
		if (!strLine.startsWith("jp.")) {
			LogPrint.setLogPrint("jp.brisarex.JpCommandRunning", "JP命令ではありません:" + strCommand, "E");
			return null;
		}
		strLine = strLine.substring(3);
		int intOpen = strLine.indexOf("(");
		String strPath = strLine;
		String strMethod = null;
		if (intOpen >= 0) {
			String strHead = strLine.substring(0, intOpen).trim();
			strPath = NaviGate.getBefore(strHead, ".") == null ? "" : strHead.substring(0, strHead.lastIndexOf("."));
			strMethod = strHead.substring(strHead.lastIndexOf(".") + 1);
		}
		UnitBaseCtrl ctrl = JpDetailBean.getInstance().get(strPath);
		if (ctrl == null) {
			LogPrint.setLogPrint("jp.brisarex.JpCommandRunning", "ユニットがありません:" + strCommand, "E");
			return null;
		}
		try {
			if (strMethod == null) {
				LogPrint.setLogPrint("jp.brisarex.JpCommandRunning", "Unit Start:" + strPath, "I");
				ctrl.doAction();
				return null;
			}
			LinkedList lstArgs = getArgs(strLine.substring(intOpen + 1, strLine.lastIndexOf(")")));
			for (Method method : ctrl.getClass().getMethods()) {
				Class[] clsParam = method.getParameterTypes();
				if (method.getName().equals(strMethod) && clsParam.length == lstArgs.size()) {
					Object[] objArgs = new Object[clsParam.length];
					for (int i = 0; i < clsParam.length; i++) {
						String strArg = (String)lstArgs.get(i);
						if (clsParam[i] == int.class || clsParam[i] == Integer.class) objArgs[i] = Integer.valueOf(strArg);
						else if (clsParam[i] == boolean.class || clsParam[i] == Boolean.class) objArgs[i] = Boolean.valueOf(strArg);
						else objArgs[i] = strArg;
					}
					Object objRet = method.invoke(ctrl, objArgs);
					return objRet == null ? null : String.valueOf(objRet);
				}
			}
			LogPrint.setLogPrint("jp.brisarex.JpCommandRunning", "メソッドがありません:" + strCommand, "E");
		} catch (InvocationTargetException e) {
			LogPrint.setLogPrint("jp.brisarex.JpCommandRunning", strCommand + " " + e.getCause(), "E");
		} catch (Exception e) {
			LogPrint.setLogPrint("jp.brisarex.JpCommandRunning", strCommand + " " + e, "E");
		}
		return null;
	}

	/**
	 * 引数をカンマで分ける('～'の中のカンマでは分けない)
	 * @param strArgs String:括弧の中身
	 * @return LinkedList:引数(外側の'は外す)
	 */
	static LinkedList getArgs(String strArgs) {
		LinkedList lstArgs = new LinkedList();
		if ("".equals(strArgs.trim())) return lstArgs;
		boolean blnQuote = false;
		int intStart = 0;
		for (int i = 0; i <= strArgs.length(); i++) {
			if (i < strArgs.length() && strArgs.charAt(i) == '\'') blnQuote = !blnQuote;
			if (i == strArgs.length() || (!blnQuote && strArgs.charAt(i) == ',')) {
				String strArg = strArgs.substring(intStart, i).trim();
				if (strArg.length() >= 2 && strArg.startsWith("'") && strArg.endsWith("'")) {
					strArg = strArg.substring(1, strArg.length() - 1);
				}
				lstArgs.add(strArg);
				intStart = i + 1;
			}
		}
		return lstArgs;
	}
}
