package jp.brisarex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import jp.sampleunit.sampleunit;

import org.junit.BeforeClass;
import org.junit.Test;

public class brisarexTest {

	@BeforeClass
	public static void start() {
		brisarex.main(new String[0]);
	}

	@Test
	public void startRegistersRootAndSkipsMissingUnits() {
		assertTrue(JpDetailBean.getInstance().get("brisarex") instanceof brisarex);
		assertNull(UnitBaseCtrl.JpCommandRunning("jp.nounit.getString('x');"));
	}

	@Test
	public void commandCallsMethodsAndDoAction() {
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('sampleunit','jp.sampleunit.sampleunit','jp.brisarex');");
		assertEquals("a, 'b'/3/false",
				UnitBaseCtrl.JpCommandRunning("jp.brisarex.sampleunit.join('a, 'b'',2,true);"));
		int intBefore = sampleunit.intAction;
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.sampleunit;");
		assertEquals(intBefore + 1, sampleunit.intAction);
		assertNull(UnitBaseCtrl.JpCommandRunning("jp.brisarex.sampleunit.join('a');"));
		assertNull(UnitBaseCtrl.JpCommandRunning("brisarex.sampleunit;"));
	}

	@Test
	public void keywordListenerAndReply() {
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setUnit('replyunit','jp.sampleunit.sampleunit','');");
		UnitBaseCtrl.JpCommandRunning("jp.replyunit.setString('echo','x,y');");
		assertEquals("[x,y]", UnitBaseCtrl.JpCommandRunning("jp.replyunit.getString('echo.ReplyValue');"));

		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('version','jp.replyunit','JpVersion');");
		UnitBaseCtrl.JpCommandRunning("jp.replyunit.setString('JpVersion','1.9.7u');");
		assertEquals("1.9.7u", UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('version');"));
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setReply('echo2','jp.replyunit','echo');");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setboolean('echo2',true);");
		assertEquals("[true]", UnitBaseCtrl.JpCommandRunning("jp.replyunit.getString('echo.ReplyValue');"));
	}

	@Test
	public void jarSetLoadsPluginUnits() throws Exception {
		File dir = new File("target/plugin-test");
		UnitBaseCtrl.JpCommandRunning("jp.brisarex.mkdir('target/plugin-test');");
		assertTrue(dir.isDirectory());
		writeJar(new File(dir, "sampleunit.jar"), null);
		writeJar(new File(dir, "dicejar.jar"), "dice");
		writeJar(new File(dir, "broken.jar"), null);

		UnitBaseCtrl.JpCommandRunning("jp.brisarex.setString('JarSet','target/plugin-test');");
		String strList = UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('JarUnitList');");
		String strNameList = UnitBaseCtrl.JpCommandRunning("jp.brisarex.getString('JarUnitNameList');");
		assertTrue(strList, ("," + strList + ",").contains(",sampleunit,"));
		assertTrue(strList, ("," + strList + ",").contains(",dice,"));
		assertFalse(strList, strList.contains("broken"));
		assertTrue(strNameList, strNameList.contains("dice:サンプル"));
		assertEquals("z/1/true", UnitBaseCtrl.JpCommandRunning("jp.dice.join('z',0,false);"));
	}

	private static void writeJar(File file, String strUnitName) throws Exception {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (strUnitName != null) {
			mf.getMainAttributes().putValue("Jp-Unit-Name", strUnitName);
			mf.getMainAttributes().putValue("Jp-Unit", "jp.sampleunit.sampleunit");
		}
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file), mf);
				InputStream in = sampleunit.class.getResourceAsStream("sampleunit.class")) {
			out.putNextEntry(new JarEntry("jp/sampleunit/sampleunit.class"));
			in.transferTo(out);
		}
	}
}
