/*
 * Builds an empty-state view from a fixed layout, showing the given image resource and hiding
 * either title line when its text is null or empty.
 */
package com.weibo.saturn.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;

public class EmptyViewUtils {
    public static View createEmptyView(Context context, int resID, String firstTitle, String secondTitle) {
        // Inflated with no parent, so the caller must attach it and the root's XML layout
        // parameters are not applied.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.layout_self_empty_layout, null);

        ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_image);
        TextView tvFirstTitle = (TextView) emptyView.findViewById(R.id.empty_first_title);
        TextView tvSecondTitle = (TextView) emptyView.findViewById(R.id.empty_second_title);

        imageView.setImageResource(resID);
        if (TextUtils.isEmpty(firstTitle)) {
            tvFirstTitle.setVisibility(View.GONE);
        } else {
            tvFirstTitle.setText(firstTitle);
        }

        if (TextUtils.isEmpty(secondTitle)) {
            tvSecondTitle.setVisibility(View.GONE);
        } else {
            tvSecondTitle.setText(secondTitle);
        }

        return emptyView;
    }
}
