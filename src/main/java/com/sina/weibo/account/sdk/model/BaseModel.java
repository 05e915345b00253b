package com.sina.weibo.account.sdk.model;

import android.util.Xml;

import com.weibo.saturn.framework.exception.WeiboParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A model read from XML, either from text or from a parser already inside its element.
 */
public abstract class BaseModel {
    protected static final String PARSE_ERROR = "parse error";

    protected XmlPullParser parser;

    public BaseModel() {
    }

    /**
     * The parser is created before initFromString runs, so a subclass can read this.parser there.
     * Subclass field initializers run after this constructor, so fields set inside initFromString
     * can be overwritten by them.
     */
    public BaseModel(String s) throws WeiboParseException {
        parser = Xml.newPullParser();
        initFromString(s);
    }

    /**
     * this.parser is not assigned here; initFromParser gets the parser only as its argument.
     */
    public BaseModel(XmlPullParser parser) throws WeiboParseException {
        initFromParser(parser);
    }

    public abstract BaseModel initFromString(String s) throws WeiboParseException;

    public abstract BaseModel initFromParser(XmlPullParser parser) throws WeiboParseException;

    protected abstract BaseModel parse() throws WeiboParseException;

    /**
     * The text of the element that the parser stands on.
     */
    protected String parseText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Leaves the parser on the element's end tag.
        return parser.nextText();
    }
}
