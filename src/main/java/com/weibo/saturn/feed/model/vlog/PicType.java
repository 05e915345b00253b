/*
 * Describes one picture by its URL and size. Width and height are stored as strings under the JSON
 * keys "width" and "height". ParseIntForSina converts them to int on every read.
 */
package com.weibo.saturn.feed.model.vlog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PicType implements Serializable {
    private String url;
    @SerializedName("height")
    private String heightStr;
    @SerializedName("width")
    private String widthStr;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return ParseIntForSina(heightStr);
    }

    /**
     * Stores both values as decimal strings, which ParseIntForSina reads back unchanged.
     */
    public void setSize(int width, int height) {
        widthStr = String.valueOf(width);
        heightStr = String.valueOf(height);
    }

    public int getWidth() {
        return ParseIntForSina(widthStr);
    }

    /**
     * Null or empty input gives 0. A dot after the first character switches to float parsing
     * truncated toward zero, so "120.7" gives 120. Any other input goes to Integer.parseInt, which
     * throws NumberFormatException on non-numeric text.
     */
    public static int ParseIntForSina(String data) {
        if (data == null || data.length() == 0)
            return 0;
        if (data.indexOf('.') > 0) {
            return (int) Float.parseFloat(data);
        }

        return Integer.parseInt(data);
    }
}
