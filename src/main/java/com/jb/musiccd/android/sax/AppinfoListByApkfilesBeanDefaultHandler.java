/*
 * A SAX handler that builds an AppinfoListByApkfilesBean from an XML response. The text of each
 * element collects in buf across characters() calls and is read, trimmed, in endElement, which
 * then clears buf. A Data element creates the bean, ResultData attaches a new list to it, and each
 * Appinfo adds a new item that the APP__ elements after it fill. Tags are matched on localName,
 * ignoring case, so the parser must be namespace-aware for localName to be filled in.
 */
package com.jb.musiccd.android.sax;

import android.util.Log;

import com.jb.musiccd.android.sax.bean.AppinfoListByApkfilesBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppinfoListByApkfilesBeanDefaultHandler extends DefaultHandler {
    public AppinfoListByApkfilesBean bean;
    StringBuffer buf = new StringBuffer();
    private List<AppinfoListByApkfilesBean.ByApkfilesBean> lists = null;
    /**
     * Fields that arrive after ResultData but before any Appinfo are written into this initial
     * item, which is never added to the list.
     */
    private AppinfoListByApkfilesBean.ByApkfilesBean appBean = new AppinfoListByApkfilesBean.ByApkfilesBean();

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        if (localName.equalsIgnoreCase("Data")) {
            bean = new AppinfoListByApkfilesBean();
        } else if (localName.equalsIgnoreCase("ResultData")) {
            lists = new ArrayList<>();
            // Needs Data to come first: with bean still null this call throws
            // NullPointerException.
            bean.setList(lists);
        } else if (localName.equalsIgnoreCase("Appinfo")) {
            appBean = new AppinfoListByApkfilesBean.ByApkfilesBean();
            // The item joins the list when its element opens, so the field elements that follow
            // fill an object already in the list.
            lists.add(appBean);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        if (localName.equalsIgnoreCase("ResultCode")) {
            if (bean != null)
                bean.setResultCode(bean.setTypeString(buf.toString().trim()));
        } else if (localName.equalsIgnoreCase("ResultMes")) {
            if (bean != null)
                bean.setResultMes(bean.setType2String(buf.toString().trim()));
        } else if (localName.equalsIgnoreCase("APP__ID")) {
            if (lists != null)
                appBean.setAPP__ID(bean.setType2String(buf.toString().trim()));
        } else if (localName.equalsIgnoreCase("APP__NAME")) {
            if (lists != null) {
                appBean.setAPP__NAME(bean.setType2String(buf.toString().trim()));
                Log.e("aa", "APP__NAME:-----------" + appBean.getAPP__NAME());
            }
        } else if (localName.equalsIgnoreCase("APP__VER")) {
            if (lists != null)
                appBean.setAPP__VER(bean.setType2String(buf.toString().trim()));
        } else if (localName.equalsIgnoreCase("APP__URL")) {
            if (lists != null)
                appBean.setAPP__URL(bean.setType2String(buf.toString().trim()));
        } else if (localName.equalsIgnoreCase("APP__APKFILE")) {
            if (lists != null)
                appBean.setAPP__APKFILE(bean.setType2String(buf.toString().trim()));
        } else if (localName.equalsIgnoreCase("APP__LOGO")) {
            if (lists != null)
                appBean.setAPP_LOGO(bean.setType2String(buf.toString().trim()));
        }
        // Cleared after every end tag, matched or not. Example: for "<Appinfo>" then a newline,
        // then "<APP__ID> 7 </APP__ID>", buf holds the newline plus " 7 ", which trims to "7".
        buf.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // A parser may split one element's text over several calls, so chunks are appended rather
        // than replaced.
        buf.append(ch, start, length);
    }

}
