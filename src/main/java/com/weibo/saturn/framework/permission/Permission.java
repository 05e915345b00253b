/*
 * A named permission with a description and a required flag. Both text values are checked as
 * non-empty when the object is built, and required defaults to true.
 */
package com.weibo.saturn.framework.permission;

import android.text.TextUtils;

/**
 * Description: 表示需要或希望获取的一个权限
 */
public class Permission {

    private String name; //权限名称
    private String description; //权限描述
    private boolean required = true; //权限是否是必须要的

    public Permission(String name, String description, boolean required) {
        // Throws an unchecked RuntimeException if name or description is null or empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(description)) {
            throw new RuntimeException("权限名称和权限描述不能为空");
        }
        this.name = name;
        this.description = description;
        this.required = required;
    }

    public Permission(String name, String description) {
        this(name, description, true);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
