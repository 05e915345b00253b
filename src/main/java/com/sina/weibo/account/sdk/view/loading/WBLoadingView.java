package com.sina.weibo.account.sdk.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a captcha image loads.
 */
public class WBLoadingView extends ProgressBar {

    public WBLoadingView(Context context) {
        super(context);
    }

    /**
     * Needed to inflate the view from an XML layout.
     */
    public WBLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
