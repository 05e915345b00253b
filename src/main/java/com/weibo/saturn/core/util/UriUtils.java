/*
 * Uri helpers that add a Bundle's entries to a Uri as query parameters and parse a query string
 * into a Bundle of strings.
 */
package com.weibo.saturn.core.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class UriUtils {

    public static Uri appendParams(Uri src, Bundle params) {
        if (params == null || params.isEmpty()) {
            return src;
        }
        Uri.Builder buildur = src.buildUpon();
        Bundle data = params;
        for (String name : data.keySet()) {
            // Each value becomes text through String.valueOf, so a null becomes "null". Existing
            // parameters are kept, and a repeated name is appended again.
            buildur.appendQueryParameter(name, String.valueOf(data.get(name)));
        }
        return buildur.build();
    }

    public static Bundle parseQueryParams(String curcode){
        Bundle pars = new Bundle();
        if (TextUtils.isEmpty(Uri.parse(curcode).getScheme())) {
            curcode = "apollo://" + curcode;
        }
        Uri uri = Uri.parse(curcode);
        for (String key : uri.getQueryParameterNames()) {
            pars.putString(key, uri.getQueryParameter(key));
        }
        return pars;
    }
}
