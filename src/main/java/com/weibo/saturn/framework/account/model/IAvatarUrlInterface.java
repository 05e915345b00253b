/*
 * Names the avatar sizes a caller can ask for, from HD down to default.
 */
package com.weibo.saturn.framework.account.model;

public interface IAvatarUrlInterface {
    enum AvatarUrlType {
        HD, //表示返回高清头像。
        LARGE, //表示返回大尺寸头像。
        PROFILE, //表示返回中等尺寸头像。
        DEFAULT; //表示返回默认头像。
    }
}
