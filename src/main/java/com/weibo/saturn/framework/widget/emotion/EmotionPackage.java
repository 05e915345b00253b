/*
 * Describes a downloadable emoticon group and parses it from a JSON manifest. initFromJsonString
 * turns text into a JSONObject and hands it to initFromJsonObject, which fills the group metadata
 * and builds an Emotion for each entry whose image file exists under filePath. Parsing errors are
 * swallowed, so a bad manifest leaves fields at their defaults instead of throwing.
 */
package com.weibo.saturn.framework.widget.emotion;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmotionPackage implements Serializable {
    private int id;
    private long version;
    private String url;
    private String packageId;
    private boolean isDisplayOnly;
    private int type;

    private String name;
    private String nameCn;
    private String nameEn;
    private String nameTw;

    private ArrayList<Emotion> emotions;

    private int pages;

    private String JsonFilePath;

    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isDisplayOnly() {
        return isDisplayOnly;
    }

    public void setDisplayOnly(boolean displayOnly) {
        isDisplayOnly = displayOnly;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameTw() {
        return nameTw;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    public ArrayList<Emotion> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<Emotion> emotions) {
        this.emotions = emotions;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getJsonFilePath() {
        return JsonFilePath;
    }

    public void setJsonFilePath(String jsonFilePath) {
        JsonFilePath = jsonFilePath;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public EmotionPackage() {
    }

    public EmotionPackage(String jsonStr, String filePath) {
        initFromJsonString(jsonStr, filePath);
        // Set after parsing, so it holds filePath even when the JSON fails to parse.
        this.JsonFilePath = filePath;
    }

    public void initFromJsonString(String jsonStr, String filePath) {
        JSONObject json = null;
        // Any exception from parsing or from initFromJsonObject is caught and dropped, leaving
        // whatever fields were already filled.
        try {
            json = new JSONObject(jsonStr);
            initFromJsonObject(json, filePath);
        } catch (Exception e) {
            //do nothing
        }
    }

    public void initFromJsonObject(JSONObject pacageJson, String filePath) {
        if (pacageJson == null) {
            return;
        }
        // optString gives "" for a missing key, so absent names become empty strings, not null.
        String id = pacageJson.optString("id");
        // packageId and url are taken from JSON only while still empty, so values set beforehand
        // survive; the other fields are overwritten on every call.
        if (TextUtils.isEmpty(packageId)) {
            packageId = id;
        }
        version = pacageJson.optLong("version");
        if (TextUtils.isEmpty(url)) {
            url = pacageJson.optString("download_url");
        }
        // Only the value 1 marks the package display-only; a missing key or any other value gives
        // false.
        isDisplayOnly = (pacageJson.optInt("display_only") == 1);
        type = pacageJson.optInt("group_type");
        name = pacageJson.optString("group_name");
        nameCn = pacageJson.optString("group_name_cn");
        nameEn = pacageJson.optString("group_name_en");
        nameTw = pacageJson.optString("group_name_tw");


        JSONObject emotionJson = null;
        JSONArray emotionArray = pacageJson.optJSONArray("emoticons");
        // Without an emoticons array the existing emotions list is left unchanged.
        if (emotionArray != null) {
            int size = emotionArray.length();
            emotions = new ArrayList<Emotion>(size);
            for (int i = 0; i < size; i++) {
                try {
                    emotionJson = emotionArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Built with the no-argument constructor, so resId stays -1 and recentEmotionDes
                // stays null; equals on these matches by chsName.
                Emotion emotionItem = new Emotion();
                emotionItem.setChsName(emotionJson.optString("chs"));
                emotionItem.setChtName(emotionJson.optString("cht"));
                emotionItem.setEnName(emotionJson.optString("en"));
                String png = emotionJson.optString("png");
                // only emotions whose image exists locally are kept
                if (!TextUtils.isEmpty(png)) {
                    // With filePath "dir" and png "a.png", the image is looked up at "dir/a.png".
                    // Entries whose file is missing are dropped, so three entries with one missing
                    // image yield two emotions.
                    File file = new File(filePath + "/" + png);
                    if (file.exists()) {
                        emotionItem.setLocalPath(filePath + "/" + png);
                        emotions.add(emotionItem);
                    }
                }
            }
        }
    }

    /**
     * Each constant carries its integer code in value.
     */
    public enum TYPE {
        DEFAULT(0),
        EXTEND(1);
        public int value;

        TYPE(int type) {
            value = type;
        }
    }
}
