/*
 * Extends the base user model with recommendation data read from the same JSON object: a checked
 * state, the tag the user was recommended under, its own uid and an item id. The superclass
 * constructor parses the common user fields first. This class then reads its extra keys and logs
 * them under the "acct_debug" tag.
 */
package com.sina.weibo.account.response;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.weibo.saturn.framework.account.model.JsonUserInfo;
import com.weibo.saturn.framework.common.network.base.GsonResultParser;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.common.network.parser.Parser;
import com.weibo.saturn.core.util.Logger;

import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class RecommendUserInfo extends JsonUserInfo {
    /**
     * -1 marks a value not yet parsed. The constructor overwrites it with optInt, which gives 0
     * when "checked" is missing.
     */
    private int checked = -1;
    private String tagId;
    private String tagName;
    private String uid;
    private String itemId;

    public RecommendUserInfo(JSONObject jsonObject) throws APIException {
        super(jsonObject);
        if (jsonObject == null) {
            throw new APIException("JSONOBJ IS NULL");
        }
        checked = jsonObject.optInt("checked");
        tagId = jsonObject.optString("tag_id");
        tagName = jsonObject.optString("tag_name");
        uid = jsonObject.optString("uid");
        itemId = jsonObject.optString("item_id");
        Logger.debug("acct_debug", "checkid:" + checked + ", tagid:" + tagId + ", tagName:" + tagName +
                ", uid:" + uid + ", itemid:" + itemId);

    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Falls back to the base class id when there was no "uid" key, because optString then yields
     * an empty string.
     */
    public String getUid() {
        return !TextUtils.isEmpty(uid) ? uid : getId();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
