/*
 * Holds one user's profile: identity, location codes, avatar urls, follower and content counts,
 * and relationship flags. Each private field has one setter that stores the value unchanged and
 * one getter that returns it. Nothing is computed, validated or kept consistent between fields.
 * Unset numbers read as zero, unset booleans as false and unset strings as null, so a zero count
 * can't be told apart from a missing one.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

public class User extends BaseType {
    private long uid;
    private String screen_name;
    /**
     * Country, province and city are int codes whose meanings are not defined in this class.
     */
    private int country;
    private int province;
    private int city;
    private String description;
    /**
     * The three avatar fields are independent strings, and no getter falls back to another when
     * one is null.
     */
    private String profile_image_url;
    private String avatar_large;
    private String avatar_hd;//原图
    /**
     * Counts are ints and are never derived from each other; for example, bi_followers_count is
     * not computed from followers_count and friends_count.
     */
    private int followers_count;//粉丝数量
    private int friends_count;
    private int bi_followers_count;
    /**
     * Boolean getters differ in prefix: following and followed use is, while allow_all_comment and
     * first_login use get. Callers must use these exact names.
     */
    private boolean allow_all_comment;
    private int urank;
    /**
     * gender, urank and user_type are bare ints, and no constants for their values appear here.
     */
    private int gender;
    /**
     * created_at is stored as text and never parsed here.
     */
    private String created_at;
    /**
     * following and followed are separate flags, so both can be true at once; nothing here sets
     * one from the other.
     */
    private boolean following;
    private boolean followed;
    private boolean first_login;
    private int user_type;
    private int playlist_count;
    private int attitude_video_count;//喜欢 CNT
    /**
     * The two video counts are kept apart from playlist_count, and each is set only through its
     * own setter.
     */
    private int user_video_count;//投稿CNT

    public int getUser_video_count() {
        return user_video_count;
    }

    public void setUser_video_count(int user_video_count) {
        this.user_video_count = user_video_count;
    }

    public int getAttitude_video_count() {
        return attitude_video_count;
    }

    public void setAttitude_video_count(int attitude_video_count) {
        this.attitude_video_count = attitude_video_count;
    }

    public int getPlaylist_count() {
        return playlist_count;
    }

    public void setPlaylist_count(int playlist_count) {
        this.playlist_count = playlist_count;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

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

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_hd(String avatar_hd) {
        this.avatar_hd = avatar_hd;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public void setBi_followers_count(int bi_followers_count) {
        this.bi_followers_count = bi_followers_count;
    }

    public int getBi_followers_count() {
        return bi_followers_count;
    }

    public void setAllow_all_comment(boolean allow_all_comment) {
        this.allow_all_comment = allow_all_comment;
    }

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

    public boolean getFirst_login() {
        return first_login;
    }

}
