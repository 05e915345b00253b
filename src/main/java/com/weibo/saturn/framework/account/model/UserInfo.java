/*
 * Holds a user profile from a network response, parsed through GsonResultWrapParser. Gson maps
 * each JSON key to the field with the same snake_case name. Missing keys leave their fields at the
 * Java defaults: null strings, 0 for numbers, false for flags.
 */
package com.weibo.saturn.framework.account.model;

import com.weibo.saturn.framework.common.network.base.GsonResultWrapParser;
import com.weibo.saturn.framework.common.network.parser.Parser;

import java.io.Serializable;

@Parser(GsonResultWrapParser.class)
public class UserInfo implements Serializable {

    /**
     * A long here, while User keeps uid as a String, so the two must be converted before they are
     * compared.
     */
    private long uid;
    private String screen_name;
    /**
     * Location is kept as numeric codes, not names; each is 0 when the response omits it.
     */
    private int country;
    private int province;
    private int city;
    private String description;
    /**
     * Three avatar URLs at different sizes; any of them is null when the response omits it.
     */
    private String profile_image_url;
    private String avatar_large;
    private String avatar_hd;
    /**
     * Counts are int; each is 0 when the response omits it.
     */
    private int followers_count;
    private int friends_count;
    private int bi_followers_count; //互粉数
    private boolean allow_all_comment;
    private int urank;
    /**
     * Kept as the raw string from the response; nothing here parses it into a date.
     */
    private String created_at; // 用户创建时间
    private int gender; //性别
    private int user_type; //大标签类型
    private boolean first_login; //是否第一次登录

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public int getCountry() {
        return country;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getProvince() {
        return province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getCity() {
        return city;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setProfile_image_url(String url) {
        profile_image_url = url;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setAvatar_large(String url) {
        avatar_large = url;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_hd(String url) {
        avatar_hd = url;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }

    public void setFollowers_count(int count) {
        followers_count = count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFriends_count(int count) {
        friends_count = count;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public void setBi_followers_count(int count) {
        bi_followers_count = count;
    }

    public int getBi_followers_count() {
        return bi_followers_count;
    }

    public void setAllow_all_comment(boolean allow_all_comment) {
        this.allow_all_comment = allow_all_comment;
    }

    /**
     * Read through this get-prefixed getter, not an is-prefixed one.
     */
    public boolean getAllow_all_comment() {
        return allow_all_comment;
    }

    public void setUrank(int urank) {
        this.urank = urank;
    }

    public int getUrank() {
        return urank;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns 0 when the response had no gender key.
     */
    public int getGender() {
        return gender;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setFirst_login(boolean first_login) {
        this.first_login = first_login;
    }

    /**
     * Returns false both when the response says false and when it omits the key.
     */
    public boolean getFirst_login() {
        return first_login;
    }
}
