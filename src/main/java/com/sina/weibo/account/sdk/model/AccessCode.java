/*
 * Holds the fields of an access code and fills them either from a JSONObject or by pulling XML
 * events from the inherited parser. initFromString feeds a string to that parser and
 * initFromParser swaps in the caller's parser. Both then call parse, which copies the text of the
 * cpt, pic, q and entry elements until the annotations end tag or the end of the document. parse
 * drops its parser reference when it finishes, so input must be set again before each parse.
 */
package com.sina.weibo.account.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.weibo.saturn.framework.exception.WeiboParseException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Model object parsed from an <annotations></annotations> element.
 */
public class AccessCode extends BaseModel implements Serializable {

    private static final long serialVersionUID = -710742306827240265L;
    /**
     * 0 = pic, 1 = sms
     */
    public int type;
    /**
     * Neither the JSONObject constructor nor parse sets this, so on those paths it keeps the
     * default false.
     */
    public boolean isWeiKey;
    public String title;
    public String code;
    public String cpt;
    /**
     * Gson fills this field from the JSON key "pic", the same key the JSONObject constructor reads
     * into it.
     */
    @SerializedName("pic")
    public String cptUrl;
    @SerializedName("q")
    public String cptTitle;
    public String entry;
    public static final int PIC = 0;
    public static final int SMS = 1;

    /**
     * {@inheritDoc}
     * <p>
     * Initializes a newly created {@link AccessCode} object with the input data in the supplied String.
     */
    @Override
    public BaseModel initFromString(String s) throws WeiboParseException {
        try {
            parser.setInput(new StringReader(s));
        } catch (XmlPullParserException e) {
            throw new WeiboParseException(e);
        }
        return parse();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Initializes a newly created {@link AccessCode} object with the input data in the supplied XmlPullParser.
     */
    @Override
    public BaseModel initFromParser(XmlPullParser in) throws WeiboParseException {
        parser = in;
        return parse();
    }

    public AccessCode() {
    }

    public AccessCode(String jsonString) throws WeiboParseException {
        super(jsonString);
    }

    public AccessCode(XmlPullParser parser) throws WeiboParseException {
        super(parser);
    }

    /**
     * optString yields an empty string for a missing key, so these five fields are never null on
     * this path; type, isWeiKey and title keep their defaults, which makes type PIC.
     */
    public AccessCode(JSONObject jsonObj) {
        code = jsonObj.optString("code");
        cpt = jsonObj.optString("cpt");
        cptUrl = jsonObj.optString("pic");
        cptTitle = jsonObj.optString("q");
        entry = jsonObj.optString("entry");
    }

    @Override
    protected BaseModel parse() throws WeiboParseException {
        try {
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: // Beginning of a tag
                        if (parser.getName().equals("cpt")) {
                            cpt = parseText(parser);
                        } else if (parser.getName().equals("pic")) {
                            cptUrl = parseText(parser);
                        } else if (parser.getName().equals("q")) {
                            cptTitle = parseText(parser);
                        } else if (parser.getName().equals("entry")) {
                            entry = parseText(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG: // end of a tag
                        // Returning at the annotations end tag leaves a shared parser just past
                        // this element, so an enclosing parse can carry on from there.
                        if (parser.getName().equals("annotations")) return this;
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            return this;
        } catch (XmlPullParserException e) {
            throw new WeiboParseException(PARSE_ERROR, e);
        } catch (IOException e) {
            throw new WeiboParseException(PARSE_ERROR, e);
        } finally {
            // Runs on success and on failure alike, so the parser must be supplied again before
            // any later parse call.
            parser = null;
        }
    }
}
