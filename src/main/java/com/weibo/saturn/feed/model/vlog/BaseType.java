/*
 * Gives every subclass Serializable and a toJson method that writes the runtime object's fields
 * with a new Gson instance on each call.
 */
package com.weibo.saturn.feed.model.vlog;

import com.google.gson.Gson;

import java.io.Serializable;

public abstract class BaseType implements Serializable {

    public String toJson() {
        return new Gson().toJson(this);
    }
}
