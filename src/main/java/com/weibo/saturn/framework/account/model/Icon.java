/*
 * Icon model with a link scheme and normal and pressed image URLs read from a JSONObject. The
 * JSONObject constructor passes data to DixBaseModel, and initFromJsonObject delegates to parse.
 */
package com.weibo.saturn.framework.account.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Icon extends DixBaseModel implements Serializable{
    private static final long serialVersionUID = -6084656942576743753L;
    String scheme;
    String url;
    String url_pressed;

    public Icon() {
        super();
    }

    public Icon(JSONObject data) {
        super(data);
    }

    @Override
    public Icon initFromJsonObject(JSONObject data) {
        return parse(data);
    }

    /**
     * Returns null for null data and otherwise this same instance; a missing key gives an empty
     * string from optString, not null.
     */
    protected Icon parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        scheme = data.optString("scheme");
        url = data.optString("url");
        url_pressed = data.optString("url_pressed");
        return this;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlPressed() {
        return url_pressed;
    }

    public void setUrlPressed(String pressed) {
        this.url_pressed = pressed;
    }
}
