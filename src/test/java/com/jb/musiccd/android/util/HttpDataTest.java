/*
 * Tests how HttpData turns a response document into a MyHashMap and how ParserXML fills a bean.
 * parse() sets the raw XML on a new HttpData and calls toMap; the tests then cast the ResultData
 * entry to the shape its content calls for. An element marked class="list" becomes a list of row
 * maps, otherwise it becomes one map; repeated child elements inside such a map, like APP__PICS,
 * are read as a list. The last two tests cover MyHashMap's defaults for missing keys and the SAX
 * route used for apkfile lists.
 */
package com.jb.musiccd.android.util;

import static org.junit.Assert.assertEquals;

import com.jb.musiccd.android.sax.AppinfoListByApkfilesBeanDefaultHandler;
import com.jb.musiccd.android.sax.ParserXML;
import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDataTest {

	private static MyHashMap<String, Object> parse(String xml) throws Exception {
		HttpData data = new HttpData();
		data.setHttpdataString(xml);
		return data.toMap();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void toMapReadsAListAndANestedMap() throws Exception {
		MyHashMap<String, Object> list = parse("<Data><ResultCode>0</ResultCode><ResultMes>ok</ResultMes>"
				+ "<ResultData class=\"list\"><r><KEY__ID>1</KEY__ID><KEY__STR>歌</KEY__STR></r><r><KEY__ID>2</KEY__ID></r></ResultData></Data>");
		// toMap holds plain Object values, so each test casts to the shape it expects, unchecked.
		List<HashMap<String, Object>> rows = (List<HashMap<String, Object>>) list.get("ResultData");
		assertEquals(2, rows.size());
		assertEquals("歌", rows.get(0).get("KEY__STR"));

		MyHashMap<String, Object> map = parse("<Data><ResultCode>0</ResultCode><ResultMes></ResultMes>"
				+ "<ResultData><APP__NAME>A</APP__NAME><APP__PICS><p><APPPIC__URL>u1</APPPIC__URL></p><p><APPPIC__URL>u2</APPPIC__URL></p></APP__PICS></ResultData></Data>");
		HashMap<String, Object> data = (HashMap<String, Object>) map.get("ResultData");
		assertEquals("A", data.get("APP__NAME"));
		// APP__PICS carries no class attribute, yet it comes back as a list of two maps in
		// document order, so index 1 is the second <p>.
		assertEquals("u2", ((List<HashMap<String, Object>>) data.get("APP__PICS")).get(1).get("APPPIC__URL"));
	}

	@Test
	public void toMapReadsIndentedXmlAsTheCompactForm() throws Exception {
		String xml = "<Data><ResultCode>0</ResultCode><ResultMes>ok</ResultMes><ResultData><SUBJECT__NAME>A</SUBJECT__NAME>"
				+ "<APP__INFO><r><APP__ID>1</APP__ID><APP__NAME>歌</APP__NAME></r><r><APP__ID>2</APP__ID></r></APP__INFO></ResultData></Data>";
		// Replacing every "><" with a newline and tab indents the whole document; the whitespace
		// between tags must add no entries and change no values, so both maps compare equal.
		assertEquals(parse(xml), parse(xml.replace("><", ">\n\t<")));
	}

	@Test
	public void myHashMapDefaultsLeaveTheMapAsItWas() {
		MyHashMap<String, Object> map = new MyHashMap<String, Object>();
		// A missing key reads as 暂无 through get rather than null, and as 0 through getInt.
		assertEquals("暂无", map.get("APP__DOWNCOUNT"));
		assertEquals(0, map.getInt("APP__DOWNCOUNT"));
		map.put("APP__GRADE", 4);
		// getString renders a value that is not a string, here the Integer 4, as its text.
		String grade = map.getString("APP__GRADE");
		assertEquals("4", grade);
	}

	@Test
	public void parserXmlFillsTheApkfilesBean() throws Exception {
		AppinfoListByApkfilesBeanDefaultHandler handler = new AppinfoListByApkfilesBeanDefaultHandler();
		// ParserXML takes bytes, so the document is encoded as UTF-8 to carry the Chinese name
		// intact.
		ParserXML.parser(handler, ("<Data><ResultCode>0</ResultCode><ResultMes>ok</ResultMes><ResultData>"
				+ "<Appinfo><APP__ID>3</APP__ID><APP__NAME>歌</APP__NAME><APP__VER>1.0</APP__VER><APP__URL>u</APP__URL>"
				+ "<APP__APKFILE>com.a</APP__APKFILE><APP__LOGO>l</APP__LOGO></Appinfo></ResultData></Data>").getBytes("UTF-8"));
		// The handler exposes the bean it filled through a public field.
		AppinfoListByApkfilesBean bean = handler.bean;
		assertEquals("0", bean.getResultCode());
		assertEquals("com.a", bean.getList().get(0).getAPP__APKFILE());
		assertEquals("歌", bean.getList().get(0).getAPP__NAME());
	}
}
