/*
 * Builds a PushDataPacket from the JSON of a push message. The raw string and msgId are stored
 * first, then the required app-id and mps object are read; if either is missing, JSONException
 * reaches the caller. The mps fields, title and content fill an MPS object, and the content also
 * yields a numeric type code. Each acts entry becomes an ACTS holding a function name and its
 * arguments, and every extra pair is copied as strings.
 */
package com.sina.push.parse;

import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.util.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推送消息的json数据（app-id、mps、acts、extra）
 */
public class PushDataParser {

    public static PushDataPacket parsePushData(String msgId,String jsonStr) throws JSONException {
        PushDataPacket pdp = new PushDataPacket();
        pdp.setSrcJson(jsonStr);
        pdp.setMsgId(msgId);
        JSONObject srcObj = new JSONObject(jsonStr);
        // getJSONObject and getInt throw when the key is absent or has the wrong type, so a
        // message without mps or app-id is rejected as a whole.
        JSONObject mpsObj = srcObj.getJSONObject("mps");
        int appId = srcObj.getInt("app-id");
        pdp.setAppId(appId);

        MPS mps = new MPS();
        pdp.setMps(mps);
        // optString yields an empty string for absent keys, so these fields are never null.
        mps.setBadge(mpsObj.optString("badge"));
        mps.setSound(mpsObj.optString("sound"));
        mps.setIcon(mpsObj.optString("icon"));
        mps.setLaunchImage(mpsObj.optString("launch-image"));
        mps.setDisplay(mpsObj.optString("display"));
        // isNull is true both for a missing key and for an explicit JSON null; in either case
        // act-button is left unset.
        if (!mpsObj.isNull("act-button")) {
            String tmp = mpsObj.getString("act-button");
            mps.setActButton(tmp == null ? "" : tmp);
        }
        mps.setUniqId(mpsObj.optString("uniq_id"));

        // 标题，可为结构体或字符串
        JSONObject titleObj = null;
        try {
            // An object title supplies loc-key as the title and each loc-args entry as a title
            // argument. A plain string title makes getJSONObject throw, which lands in the catch.
            titleObj = mpsObj.getJSONObject("title");
            mps.setTitle(titleObj.getString("loc-key"));
            JSONArray locArgs = titleObj.getJSONArray("loc-args");
            for (int i = 0; i < locArgs.length(); i++) {
                mps.addTitle(locArgs.getString(i));
            }
        } catch (JSONException e) {
            // For a string title the title becomes "normal" and the string itself is the only
            // argument.
            mps.setTitle("normal");
            mps.addTitle(mpsObj.getString("title"));
        }

        // 内容
        JSONObject contentObj = null;
        int type = 0;
        int beginType = 0;
        try {
            // Plain string content makes this call throw before type changes, so the catch stores
            // the string as data with type 0.
            contentObj = mpsObj.getJSONObject("content");
            if (contentObj.isNull("type")) {
                // An object without a type is localized text: code 10, with an optional loc-key
                // and optional loc-args.
                type = 10;
                mps.setType(type);
                if (!contentObj.isNull("loc-key")) {
                    mps.setContent(contentObj.getString("loc-key"));
                }
                if (!contentObj.isNull("loc-args")) {
                    JSONArray locArgs = contentObj.getJSONArray("loc-args");
                    for (int i = 0; i < locArgs.length(); i++) {
                        mps.addContent(locArgs.getString(i));
                    }
                }
            } else {
                String contentType = contentObj.getString("type");
                // The media type sets the tens digit: png 20, wav 30, mp4 40, zip 50 and html 0.
                // An unlisted type also stays 0.
                if ("image/png".equals(contentType)) {
                    type = beginType + 20;
                } else if ("audio/x-wav".equals(contentType)) {
                    type = beginType + 30;
                } else if ("video/mp4".equals(contentType)) {
                    type = beginType + 40;
                } else if ("application/zip".equals(contentType)) {
                    type = beginType + 50;
                } else if ("text/html".equals(contentType)) {
                    type = beginType + 0;
                }

                if (!contentObj.isNull("desc")) {
                    mps.setDesc(contentObj.getString("desc"));
                }
                // 数据来源：url、bin或text，分别在类型上加1、2、3
                if (!contentObj.isNull("url")) {
                    // The source adds the units digit: url 1, bin 2, text 3. For example,
                    // image/png with a url gives 21, and text/html with text gives 3. With none of
                    // the three, the tens value is kept unchanged.
                    type = type + 1;
                    mps.setData(contentObj.getString("url"));
                } else if (!contentObj.isNull("bin")) {
                    type = type + 2;
                    mps.setData(contentObj.getString("bin"));
                } else if (!contentObj.isNull("text")) {
                    type = type + 3;
                    mps.setData(contentObj.getString("text"));
                    // The text source also needs tts; getString throws when it is absent.
                    mps.setTts(contentObj.getString("tts"));
                }
                mps.setType(type);
            }
        } catch (JSONException e) {
            mps.setData(mpsObj.getString("content"));
            mps.setType(type);
        }

        // 客户端动作
        if (!srcObj.isNull("acts")) {
            JSONArray actArray = srcObj.getJSONArray("acts");
            int length = actArray.length();
            Logger.logWarn("act.length=" + length);
            for (int i = 0; i < length; i++) {
                String actStr = actArray.getString(i);
                ACTS act = new ACTS();
                // Each act is a comma-separated string, so "open,a,b" gives function open with
                // arguments a and b. String.split drops trailing empty pieces, so "open,," gets no
                // arguments.
                String[] strArr = actStr.split(",");
                Logger.logWarn("strArr[0]=" + strArr[0]);
                act.setFunName(strArr[0]);
                for (int j = 1, len = strArr.length; j < len; j++) {
                    Logger.logWarn("strArr[" + j + "]=" + strArr[j]);
                    act.addArg(strArr[j]);
                }
                pdp.addAct(act);
            }
        }

        if (!srcObj.isNull("extra")) {
            JSONObject extraObj = srcObj.getJSONObject("extra");
            Iterator<String> it = extraObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Every value is read with getString, so each extra is stored as a string.
                String value = extraObj.getString(key);
                pdp.putExtra(key, value);
            }
        }
        return pdp;
    }

}
