/*
 * Describes one emoticon by its names in three languages, an image resource id or local file path,
 * and a bracketed label. equals treats two emotions as the same when their resource ids match or
 * their simplified names match.
 */
package com.weibo.saturn.framework.widget.emotion;

import android.text.TextUtils;

import java.io.Serializable;

public class Emotion implements Serializable {

    private int position = 0;

    private String chsName;
    private String chtName;
    private String enName;
    /**
     * -1 marks no resource; equals never matches on -1.
     */
    private int resId = -1;
    private String localPath;
    private String recentEmotionDes;

    public Emotion() {
    }

    public Emotion(String chsName, String chtName, String enName, int resId) {
        this.chsName = chsName;
        this.chtName = chtName;
        this.enName = enName;
        this.resId = resId;
        // A simplified name "smile" yields "[smile]"; the no-argument constructor leaves this
        // null.
        this.recentEmotionDes = "[" + chsName + "]";
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setChsName(String chsName) {
        this.chsName = chsName;
    }

    public void setChtName(String chtName) {
        this.chtName = chtName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getChsName() {
        return chsName;
    }

    public String getChtName() {
        return chtName;
    }

    public String getEnName() {
        return enName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRecentEmotionDes() {
        return this.recentEmotionDes;
    }

    public void setRecentEmotionDes(String recentEmotionDes) {
        this.recentEmotionDes = recentEmotionDes;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Emotion)) {
            return false;
        }

        Emotion eitem = (Emotion) obj;

        // Either a shared resource id other than -1 or the same non-empty simplified name is
        // enough. Two emotions with resId -1 and the same chsName are equal, while ones with ids 5
        // and 7 and empty names are not.
        if ((eitem.getResId() == resId && eitem.getResId() != -1 && resId != -1) || (!TextUtils.isEmpty(eitem.getChsName()) && eitem.getChsName().equals(getChsName()))) {
            return true;
        }

        return false;
    }
}
