/*
 * Runs a SAX parse of an in-memory XML byte array, delivering events to the given handler.
 */
package com.jb.musiccd.android.sax;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析，需要命名空间支持才能得到localName
 */
public class ParserXML {

	public static void parser(DefaultHandler handler, byte[] xml) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new ByteArrayInputStream(xml), handler);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
