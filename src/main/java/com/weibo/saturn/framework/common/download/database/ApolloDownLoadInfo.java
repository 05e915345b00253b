/*
 * Holds one download record: the fields stored as columns of apolloDownLoad, plus extraObject and
 * hasDownSize, which the database code never reads or writes. setData fills the record in and
 * gives it a fresh id.
 */
package com.weibo.saturn.framework.common.download.database;

import android.text.TextUtils;

import com.weibo.saturn.core.common.model.ApolloJsonData;

import java.io.Serializable;
import java.util.UUID;

public class ApolloDownLoadInfo implements ApolloJsonData, Serializable{

    public static final String DEFAULT_SPACE = "ApolloDefaultDownloadSpace";

    public String infoId;

    /**
     * Stays -1 until set; queryAll overwrites it with the stored value.
     */
    public long totalSize = -1;

    public long downloadSize = -1;

    public String interceptClass;

    public Object extraObject;

    public int state;

    public long hasDownSize;

    public String title;

    public String url;

    public String savePath;

    public String space;

    public String extras;

    public boolean wheatherWatch = false;

    public boolean wheatherRestoreToPhoto = false;

    public void setData(String title, String savePath, String url, String space, String extras, Class<?> mInterceptClass) {
        this.title = title;
        this.savePath = savePath;
        this.url = url;
        // Each call makes a new random UUID, so calling setData again on a stored record turns it
        // into a different row on the next insert instead of replacing the old one.
        infoId = UUID.randomUUID().toString();
        // With a null class, interceptClass keeps its previous value rather than being cleared.
        if (mInterceptClass != null) {
            interceptClass = mInterceptClass.getName();
        }
        // TextUtils.isEmpty is true for null or empty text, so both fall back to DEFAULT_SPACE.
        if (TextUtils.isEmpty(space)) {
            this.space = DEFAULT_SPACE;
        } else {
            this.space = space;
        }
        this.extras = extras;
    }
}
