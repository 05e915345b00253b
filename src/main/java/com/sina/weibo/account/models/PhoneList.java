/*
 * Parses the JSON array text once, in the constructor, into Phone objects kept in array order.
 */
package com.sina.weibo.account.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's bound phones from the server's "phone_list" text: [{"phone":..,"code":..},..].
 */
public class PhoneList {
    private List<Phone> lists = new ArrayList<>();

    public PhoneList(String json) throws JSONException {
        // Malformed text, or an element that is not an object, throws JSONException; a missing key
        // becomes an empty string.
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            lists.add(new Phone(item.optString("phone"), item.optString("code")));
        }
    }

    public List<Phone> getLists() {
        return lists;
    }
}
