/*
 * Describes one feed card. String constants name the card type values, and the fields hold the
 * card's id, title, texts, picture, media, times and type codes. Nested cards are stored untyped
 * in cards. decorateArticle converts them into cards_obj, a list of PageInfo, by writing them to
 * JSON and reading them back through GsonUtil. getCards returns only cards_obj, so decorateArticle
 * or setCards must run first.
 */
package com.weibo.saturn.feed.model.vlog;

import com.google.gson.reflect.TypeToken;
import com.weibo.saturn.core.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PageInfo implements Serializable {
    /**
     * 卡片类型-文章
     */
    public static final String PAGE_ARTICLE = "article";
    public static final String PAGE_AD_VIDEO = "adFeedVideo";
    /**
     * 卡片类型-视频
     */
    public static final String PAGE_VIDEO = "video";
    /**
     * 卡片类型-网页
     */
    public static final String PAGE_WEBPAGE = "webpage";
    /**
     * 卡片类型-账号
     */
    public static final String PAGE_USER = "user";
    /**
     * 卡片类型-音频
     */
    public static final String PAGE_AUDIO = "audio";
    /**
     * 卡片类型-地点
     */
    public static final String PAGE_PLACE = "place";
    /**
     * 卡片类型-Story
     */
    public static final String PAGE_STORY = "story";
    /**
     * 卡片类型-投票
     */
    public static final String PAGE_VOTE = "vote";
    /**
     * 卡片类型-Topic中定义的分区
     */
    public static final String PAGE_TOPIC = "topic";
    /**
     * 卡片类型-APP
     */
    public static final String PAGE_APP = "app";
    /**
     * 卡片类型-电影
     */
    public static final String PAGE_MOVIE = "movie";
    private String page_id;
    private String page_title;
    private String page_desc;
    private String object_category;//对象的父类型
    private String page_pic;
    private MediaInfo media_info;
    private String content1;
    private String content2;
    private String page_url;
    private String source_type;
    private String object_type;

    private String tips;
    private PicInfos pic_info;
    private String created_time;
    private String updated_time;
    private String object_id;
    private int type;
    /**
     * Public, unlike the other fields, and also reachable through getAct_status and setAct_status.
     */
    public int act_status;
    /**
     * Untyped raw value; decorateArticle chooses what to do by checking whether it holds a String.
     */
    private Object cards;
    /**
     * Typed form of cards, filled by decorateArticle or setCards and returned by getCards.
     */
    private ArrayList<PageInfo> cards_obj;
    private String type_icon;

    public String getType_icon() {
        return type_icon;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getPage_desc() {
        return page_desc;
    }

    public void setPage_desc(String page_desc) {
        this.page_desc = page_desc;
    }

    public String getObject_category() {
        return object_category;
    }

    /**
     * The parameter is named type, but it sets object_category, not the int type field.
     */
    public void setObject_category(String type) {
        this.object_category = type;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getPage_pic() {
        return page_pic;
    }


    /**
     * An int code kept apart from the string object_type and from the card-type string constants
     * above.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public MediaInfo getMedia_info() {
        return media_info;
    }

    public void setMedia_info(MediaInfo media_info) {
        this.media_info = media_info;
    }

    public String getPage_title() {
        return page_title;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    /**
     * Returns early when cards_obj is already set, so repeated calls keep the first result. A
     * String in cards leaves cards_obj null. Any other value is written to JSON and parsed back
     * with the list type, which turns the structure held in cards into PageInfo objects.
     */
    public void decorateArticle() {
        if (cards_obj != null)
            return;
        if (cards instanceof String) {
            cards_obj = null;
        } else {
            String jsonStr = GsonUtil.getInstance().toJson(cards);
            // The TypeToken gives the full generic type ArrayList<PageInfo>, which a plain class
            // literal cannot express because of type erasure.
            cards_obj = (ArrayList<PageInfo>) GsonUtil.getInstance().fromJson(jsonStr, new TypeToken<ArrayList<PageInfo>>() {
            }.getType());
            return;
        }

    }

    /**
     * Returns the converted list, not the raw cards field; it is null until decorateArticle or
     * setCards sets it.
     */
    public ArrayList<PageInfo> getCards() {
        return cards_obj;
    }

    public void setCards(ArrayList<PageInfo> cardList) {
        this.cards_obj = cardList;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public PicInfos getPic_info() {
        return pic_info;
    }

    public void setPic_info(PicInfos pic_info) {
        this.pic_info = pic_info;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public int getAct_status() {
        return act_status;
    }

    public void setAct_status(int act_status) {
        this.act_status = act_status;
    }

    public void setPage_pic(String page_pic) {
        this.page_pic = page_pic;
    }
}
