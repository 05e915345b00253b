/*
 * Lazily reads two pink theme colors through ThemeResources and caches them in static fields, with
 * -1 meaning not loaded yet. The context of the first call decides each value for the rest of the
 * process.
 */
package com.sina.weibo.account.utils;

import android.content.Context;

import com.w.video.R;
import com.sina.weibo.account.sdk.theme.ThemeResources;

public class AccountColors {
    /**
     * 粉色部分
     */
    public static int pinkSpanColor = -1;
    public static int pinkTextColor = -1;

    public static int getPinkSpanColor(Context context) {
        if (pinkSpanColor == -1) {
            pinkSpanColor = ThemeResources.getInstance(context)
                    .getColor(R.color.common_pink_span_cc);
        }
        return pinkSpanColor;
    }

    public static int getPinkTextColor(Context context) {
        if (pinkTextColor == -1) {
            pinkTextColor = ThemeResources.getInstance(context)
                    .getColor(R.color.common_pink_text_f6);
        }
        return pinkTextColor;
    }
}
