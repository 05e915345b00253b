/*
 * Builds the row in code: a black name that stretches over the free width and a gray code at the
 * end. Both texts are refilled by updateCountry, so a reused row can show another country.
 */
package com.sina.weibo.account.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Country row of the picker: the name, and its calling code at the end.
 */
public class SelectCountryItemView extends LinearLayout {
    private TextView nameView;
    private TextView codeView;

    public SelectCountryItemView(Context context, String name, String code) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels; at density 2 this is 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the name take all the space the code leaves, which pushes the
        // code to the right edge.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        codeView = new TextView(context);
        codeView.setTextColor(Color.GRAY);
        addView(codeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateCountry(name, code);
    }

    public void updateCountry(String name, String code) {
        nameView.setText(name);
        codeView.setText(code);
    }
}
