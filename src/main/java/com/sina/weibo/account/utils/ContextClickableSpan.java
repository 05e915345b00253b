/*
 * Base for clickable text spans drawn in the cached pink span color without an underline;
 * subclasses supply onClick.
 */
package com.sina.weibo.account.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.weibo.saturn.framework.base.ApolloApplication;

import java.lang.ref.WeakReference;

public abstract class ContextClickableSpan extends ClickableSpan {

    /**
     * Held weakly, so a span kept by long-lived text does not keep the passed context alive.
     */
    private WeakReference<Context> contextRef;

    public ContextClickableSpan(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The color comes from the application context, not the stored one. A cached value of -1
        // falls back to the paint's link color.
        int color = AccountColors.getPinkSpanColor(ApolloApplication.getContext());
        if (color != -1) {
            ds.setColor(color);
        } else {
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
