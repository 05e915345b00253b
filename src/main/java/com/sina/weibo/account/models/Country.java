package com.sina.weibo.account.models;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.Serializable;

/**
 * A country or region with its calling code ("0086"); the picker groups it by the first letter of
 * its name's pinyin.
 */
public class Country implements Serializable {
    /**
     * Keep this value fixed so that serialized countries stay readable.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String code;
    private String[] mccs;

    public Country() {
    }

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMccs(String[] mccs) {
        this.mccs = mccs;
    }

    /**
     * The name in lower-case pinyin, each Chinese character by its first reading; other characters
     * as they are, lower-cased.
     */
    public String getPinyin() {
        StringBuilder pinyin = new StringBuilder();
        // name must be non-null, or this throws NullPointerException.
        for (char c : name.toCharArray()) {
            // Null for a character with no reading. In the library's default format each reading
            // ends in its tone digit, so "中国" gives "zhong1guo2".
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toLowerCase(c)));
        }
        return pinyin.toString();
    }
}
