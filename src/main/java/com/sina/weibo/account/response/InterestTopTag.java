/*
 * Models one first-level interest tag read from a JSON object, together with its nested
 * second-level tags. The constructor copies the tag's own fields, then builds a SubTag for each
 * element of "sub_tags" and gives it the parent's color, so sub-tags built here share their
 * parent's color.
 */
package com.sina.weibo.account.response;

import android.support.annotation.Keep;

import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class InterestTopTag implements Serializable {
    public String id;
    public String name;
    public String pic_url;
    public String color;

    public List<SubTag> subTags;

    public InterestTopTag(JSONObject root){
        subTags = new ArrayList<SubTag>();
        id = root.optString("tag_id");
        name = root.optString("tag_name");
        pic_url = root.optString("pic_url");
        color = root.optString("color");
        JSONArray array = root.optJSONArray("sub_tags");
        if(array != null) {
            int size = array.length();
            for(int i = 0;i<size;i++){
                JSONObject tagJo = array.optJSONObject(i);
                SubTag tag = new SubTag(tagJo);
                // SubTag's JSON constructor reads no color, so without this call the parsed
                // sub-tag's color would stay null.
                tag.setColor(color);
                subTags.add(tag);
            }
        }
    }

    //二级Tag
    public static class SubTag implements Serializable {
        public String id;
        public String name;
        public String color;
        public int checked;
        public SubTag(){

        }
        SubTag(JSONObject root){
            id = root.optString("tag_id");
            name = root.optString("tag_name");
            // checked comes from optInt, so a missing or non-numeric value reads as 0.
            checked = root.optInt("checked");
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
