/*
 * Builds two lists of Country entries from a JSON object, each entry holding an area, a code and
 * an array of mcc strings. Every key of the "all" object becomes an entry in countries, and every
 * element of the "common" array becomes an entry in commonContries. initFromJsonObject drives the
 * parse and calls fillAllCountries before fillCommonContries. So a JSONException thrown while
 * reading "all" ends the parse with countries holding only the entries read so far and
 * commonContries left empty. Entries without a "rule" object, or without its "mcc" array, are
 * skipped rather than added with an empty array.
 */
package com.sina.weibo.account.models;

import com.weibo.saturn.framework.account.model.DixBaseModel;
import com.weibo.saturn.framework.exception.WeiboParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryList extends DixBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Country> countries;
    
    public List<Country> commonContries;

    @Override
    public DixBaseModel initFromJsonObject(JSONObject json) {
        try {
            // Both lists are replaced on every call, so parsing again drops entries from an
            // earlier parse instead of appending. A missing "all" or "common" leaves the matching
            // list empty, not null.
            this.countries = new ArrayList<>();
            this.commonContries = new ArrayList<>();
            JSONObject all = json.optJSONObject("all");
            if (all != null) {
                fillAllCountries(all);
            }

            JSONArray common = json.optJSONArray("common");
            if (common != null) {
                fillCommonContries(common);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Walks the array by index and skips elements that are not objects. optString gives an empty
     * string for a missing "area" or "code", so such entries are still added as long as they have
     * rule and mcc.
     */
    private void fillCommonContries(JSONArray common) {
        int size = common.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = common.optJSONObject(i);
            if (obj == null) continue;
            
            String area = obj.optString("area");
            String code = obj.optString("code");
            JSONObject rule = obj.optJSONObject("rule");
            if (rule == null) continue;
            
            JSONArray mccArray = rule.optJSONArray("mcc");
            if (mccArray == null) continue;

            String[] mccs = new String[mccArray.length()];
            for (int j = 0; j < mccArray.length(); j++) {
                mccs[j] = mccArray.optString(j);
            }

            Country country = new Country(area, code);
            country.setMccs(mccs);
            commonContries.add(country);
        }
    }

    public void fillAllCountries(JSONObject countries) throws JSONException {
        Iterator<String> iterator = countries.keys();
        while (iterator.hasNext()) {
            // The key itself is the area. For example,
            // {"all":{"X":{"code":"1","rule":{"mcc":["a"]}}}} yields one Country with area "X",
            // code "1" and mccs ["a"].
            String area = iterator.next();
            JSONObject countryObj = countries.optJSONObject(area);
            String code = countryObj.optString("code");
            JSONObject rule = countryObj.optJSONObject("rule");
            if (rule == null) continue;

            JSONArray mccArray = rule.optJSONArray("mcc");
            if (mccArray == null) continue;

            String[] mccs = new String[mccArray.length()];
            for (int i = 0; i < mccArray.length(); i++) {
                // Unlike fillCommonContries, which uses optString, getString can throw
                // JSONException here. The exception leaves this method and is caught in
                // initFromJsonObject.
                mccs[i] = mccArray.getString(i);
            }
            Country country = new Country(area, code);
            country.setMccs(mccs);
            this.countries.add(country);
        }
    }

    public CountryList(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public CountryList(JSONObject obj) {
        super(obj);
    }


}
