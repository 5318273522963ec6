/*
 * Holds one network response, as text, bytes, status and length fields, and turns its XML text
 * into nested maps. toMap reads ResultCode and ResultMes from the root, then shapes ResultData by
 * its class attribute: "list" gives a list of row maps, and anything else gives a map whose values
 * are strings or lists of row maps. Text nodes between elements are skipped at every level. The
 * result is a MyHashMap, so lookups of absent keys return the fallback text instead of null.
 */
package com.jb.musiccd.android.util;

import com.umeng.socom.Log;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 从网络返回得到的数据
 */
public class HttpData {
	/**
	 * 从网络返回的xml字符串
	 */
	private String _httpdataString = null;
	/**
	 * 从网络返回的流
	 */
	private byte[] _bytearray = null;
	/**
	 * 返回是否正常标识
	 */
	private String _statusCode = "-1";
	/**
	 * 返回doc标识
	 */
	private String _httptype = null;

	/**
	 * Defaults to an empty string, while the type and text fields default to null.
	 */
	private String _httplength = "";
	/**
	 * 压缩包文件大小
	 */
	private int _dcmpContentLength = 0;
	/**
	 * 口令文件大小
	 */
	private int _textContentLength = 0;

	public String getHttpdataString() {
		return _httpdataString;
	}

	public void setHttpdataString(String pagexml) {
		_httpdataString = pagexml;
	}

	public String getHttptype() {
		return _httptype;
	}

	public void setHttptype(String _httptype) {
		this._httptype = _httptype;
	}

	public String getHttplength() {
		return _httplength;
	}

	public void setHttplength(String _httplength) {
		this._httplength = _httplength;
	}

	/**
	 * 设置数据
	 * 
	 * @param in
	 */
	public void setByteArray(byte[] in) {
		_bytearray = in;
	}

	/**
	 * 获取数据内容
	 * 
	 * @return 字节数组
	 */
	public byte[] getByteArray() {
		// Returns the stored array itself; it is null until setByteArray is called.
		if (_bytearray != null)
			return _bytearray;
		else
			return null;
	}

	public void setStatusCode(String sc) {
		_statusCode = sc;
	}

	public String getStateCode() {
		return _statusCode;
	}

	public int get_dcmpContentLength() {
		return _dcmpContentLength;
	}

	public void set_dcmpContentLength(String _dcmpContentLength) {
		// Text that is not a number leaves the previous value in place, which is 0 if the setter
		// never succeeded.
		try {
			this._dcmpContentLength = Integer.parseInt(_dcmpContentLength);
		} catch (Exception e) {
		}
	}

	public int get_textContentLength() {
		return _textContentLength;
	}

	public void set_textContentLength(String _textContentLength) {
		try {
			this._textContentLength = Integer.parseInt(_textContentLength);
		} catch (Exception e) {
		}
	}

	/**
	 * 将返回的String转化存储在hashmap
	 */
	public MyHashMap<String, Object> toMap() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入；解析器不支持该特性时忽略
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		// _httpdataString must be set first or getBytes throws; the bytes use the platform default
		// charset.
		Document doc = db.parse(new ByteArrayInputStream(_httpdataString.getBytes()));
		Element root = doc.getDocumentElement();
		NodeList list;
		Element ele;
		MyHashMap<String, Object> map = new MyHashMap<String, Object>();

		Node _node;
		// Both tags are required: a missing tag makes item(0) null and the call throws.
		map.put("ResultCode", root.getElementsByTagName("ResultCode").item(0).getTextContent());
		map.put("ResultMes", root.getElementsByTagName("ResultMes").item(0).getTextContent());
		// ResultData is optional; without it the returned map has no ResultData entry.
		ele = (Element) root.getElementsByTagName("ResultData").item(0);
		NodeList nodelist = null;
		if (ele != null) {
			// List form: <ResultData class="list"><item><A>1</A><B>x</B></item></ResultData> gives
			// ResultData = [{A=1, B=x}], one map per element child.
			if ("list".equals(ele.getAttribute("class"))) {
				List<MyHashMap<String, Object>> arrm = new ArrayList<MyHashMap<String, Object>>();
				nodelist = ele.getChildNodes();
				for (int i = 0; i < nodelist.getLength(); i++) {
					MyHashMap<String, Object> row = new MyHashMap<String, Object>();
					_node = nodelist.item(i);
					if (_node != null) {
						if (_node.getNodeName().toString().indexOf("#text") != -1) {
						} else {
							ele = (Element) nodelist.item(i);
							list = ele.getChildNodes();
							for (int j = 0; j < list.getLength(); j++) {
								Node node = list.item(j);
								if (node != null) {
									if (node.getNodeName().toString().indexOf("#text") != -1) {
									} else {
										// Keys are tag names, so a repeated tag in one row keeps
										// only its last value.
										row.put(node.getNodeName(), node.getTextContent() == null ? "" : node.getTextContent());
									}
								}
							}
							arrm.add(row);
						}
					}
				}
				map.put("ResultData", arrm);
			} else {
				// Map form:
				// <ResultData><Name>x</Name><Apps><App><Id>1</Id></App></Apps></ResultData> gives
				// {Name=x, Apps=[{Id=1}]}.
				MyHashMap<String, Object> resultData = new MyHashMap<String, Object>();
				nodelist = ele.getChildNodes();
				for (int i = 0; i < nodelist.getLength(); i++) {
					Node node = nodelist.item(i);
					if (node != null) {
						if (node.getNodeName().toString().indexOf("#text") != -1) {
						} else {
							NodeList nodes = node.getChildNodes();
							// A child counts as a leaf when its first child is text and it holds no
							// element, so indented records are not taken for text; its value is
							// then getTextContent, the joined text of all descendants.
							if (node.getFirstChild() != null && node.getFirstChild().getNodeType() == Node.TEXT_NODE
									&& ((Element) node).getElementsByTagName("*").getLength() == 0) {
								resultData.put(node.getNodeName(), node.getTextContent() == null ? "" : node.getTextContent());
							} else {
								// A child with nested elements becomes a list with one map per
								// element grandchild, stored under the child's tag.
								List<MyHashMap<String, Object>> rows = new ArrayList<MyHashMap<String, Object>>();
								MyHashMap<String, Object> map2;
								for (int j = 0; j < nodes.getLength(); j++) {
									_node = nodes.item(j);
									map2 = new MyHashMap<String, Object>();
									if (_node != null) {
										if (_node.getNodeName().toString().indexOf("#text") != -1) {
										} else {
											ele = (Element) nodes.item(j);
											list = ele.getChildNodes();
											if (ele.getFirstChild() != null && ele.getFirstChild().getNodeType() == Node.TEXT_NODE
													&& ele.getElementsByTagName("*").getLength() == 0) {
												// A text-only grandchild gives a single-entry map
												// of its own tag and text.
												map2.put(ele.getNodeName(), ele.getTextContent() == null ? "" : ele.getTextContent());
											} else {
												for (int k = 0; k < list.getLength(); k++) {
													Node node2 = list.item(k);
													if (node2 != null) {
														if (node2.getNodeName().toString().indexOf("#text") != -1) {
														} else {
															// Each great-grandchild adds its tag and full text;
															// nesting below this level is flattened into that
															// text.
															map2.put(node2.getNodeName(), node2.getTextContent() == null ? "" : node2.getTextContent());
														}
													}
												}
											}

											rows.add(map2);
										}
									}
								}
								// A repeated child tag replaces the earlier entry under the same
								// key.
								resultData.put(node.getNodeName(), rows);
							}
						}
					}
				}
				map.put("ResultData", resultData);
			}

		}
		// Logs the whole parsed map at error level on each call.
		Log.e(">>>>>>>>>>>>.", map + "");
		return map;

	}
}
