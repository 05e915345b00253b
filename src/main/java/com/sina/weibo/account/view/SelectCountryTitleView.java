/*
 * A gray-on-light-gray header row whose text is set through setTitle.
 */
package com.sina.weibo.account.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Group title row of the country picker ("common" or a letter).
 */
public class SelectCountryTitleView extends TextView {

    public SelectCountryTitleView(Context context) {
        super(context);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        // Side padding is twice the vertical: at density 2, 24 px left and right, 12 px top and
        // bottom.
        setPadding(padding * 2, padding, padding * 2, padding);
        setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xF2));
        setTextColor(Color.GRAY);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
