/*
 * Represents one group of recommended users under a tag, built from a JSON object that holds the
 * tag id, the tag name, an item id and a "users" array. The constructor turns each array element
 * into a RecommendUserInfo, keeping the array order. It logs the raw array, its length and each
 * built entry under "acct_debug".
 */
package com.sina.weibo.account.response;

import android.support.annotation.Keep;

import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.parser.Parser;
import com.weibo.saturn.framework.exception.WeiboParseException;
import com.weibo.saturn.core.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class RecommendUsers implements Serializable {
    public String tagId;
    public String title;
    public String itemId;

    public List<RecommendUserInfo> users;

    public RecommendUsers(JSONObject jsonObj) throws APIException {
        tagId = jsonObj.optString("tag_id");
        title = jsonObj.optString("tag_name");
        // Reads "itemid" without an underscore, unlike the "item_id" key that RecommendUserInfo
        // reads for each user.
        itemId = jsonObj.optString("itemid");
        users = new ArrayList<RecommendUserInfo>();
        JSONArray jsonArray = jsonObj.optJSONArray("users");
        Logger.debug("acct_debug", "jsonArray users:" + jsonArray);
        if (jsonArray != null) {
            int length = jsonArray.length();
            Logger.debug("acct_debug", "jsonArray users length:" + length);
            for (int i = 0; i < length; i++) {
                JSONObject userJo = jsonArray.optJSONObject(i);
                RecommendUserInfo userInfo = null;
                try {
                    if (false) {
                        throw (WeiboParseException) null;
                    }
                    userInfo = new RecommendUserInfo(userJo);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                Logger.debug("acct_debug", "jsonArray userinfo:" + userInfo);
                // userInfo stays null if the catch branch runs, and it is appended anyway, so
                // users can hold null entries; code that iterates the list should allow for that.
                users.add(userInfo);
            }
        }
    }
}
