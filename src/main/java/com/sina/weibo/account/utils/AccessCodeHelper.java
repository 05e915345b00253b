/*
 * Turns the access-code payload carried by an APIException's error message into an AccessCode,
 * then packs it into a Bundle. parseAccessCode returns null when any link in that chain is
 * missing, when the payload text is empty, or when the text is not valid JSON. hasCaptcha and
 * buildAccessCodeBundle both build on that result and treat null as no captcha.
 */
package com.sina.weibo.account.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.account.sdk.model.AccessCode;
import com.weibo.saturn.framework.common.network.exception.APIException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessCodeHelper {

    public static boolean hasCaptcha(APIException e) {
        AccessCode accessCode = parseAccessCode(e);
        return accessCode != null && !TextUtils.isEmpty(accessCode.cpt);
    }

    public static AccessCode parseAccessCode(APIException e) {
        if (e == null || e.getErrorMessage() == null || e.getErrorMessage().accessCode == null
                || TextUtils.isEmpty(e.getErrorMessage().accessCode.toString())) {
            return null;
        }

        AccessCode accessCode = null;
        try {
            JSONObject data = new JSONObject(e.getErrorMessage().accessCode.toString());
            accessCode = new AccessCode(data);
            // The title comes from the error message text, not from the JSON payload.
            accessCode.title = e.getErrorMessage().getErrmsg();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return  accessCode;
    }

    public static Bundle buildAccessCodeBundle(AccessCode accessCode) {
        Bundle bundle = new Bundle();
        if (accessCode == null) {
            return bundle;
        }
        // Only a code with a captcha adds entries; otherwise the Bundle stays empty, as it does
        // for null.
        if (!TextUtils.isEmpty(accessCode.cpt)) {
            bundle.putString("", accessCode.cpt);
            bundle.putString("cptcode", accessCode.code);
            bundle.putString("entry", accessCode.entry);
        }
        return bundle;
    }
}
