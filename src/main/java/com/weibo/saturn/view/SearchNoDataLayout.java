/*
 * Builds the vertical, white panel for a search with no results: a centred message saying nothing
 * related was found, a centred "you may like" heading, and a RecommendSearchLabelLayout of
 * suggestions below them. All three constructors lead to initViews, which creates the children in
 * code rather than from XML. setLabelClickListener only forwards to the label layout, so clicks on
 * suggestions reach the caller through that layout's own listener.
 */
package com.weibo.saturn.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.util.DisplayUtils;

public class SearchNoDataLayout extends LinearLayout{

    private RecommendSearchLabelLayout labelLayout;

    public SearchNoDataLayout(Context context) {
        this(context, null);
    }

    public SearchNoDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchNoDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        labelLayout = new RecommendSearchLabelLayout(getContext());

        TextView textView = new TextView(getContext());
        textView.setText("抱歉，没有找到相关内容");
        // Text colours come from theme colour resources, read through getResources at build time.
        textView.setTextColor(getResources().getColor(R.color.theme_color_2));
        textView.setTextSize(15);
        // 32 dp above and 66 dp below the message set it apart from the heading that follows.
        textView.setPadding(0, DisplayUtils.dpToPx(32), 0, DisplayUtils.dpToPx(66));
        textView.setGravity(Gravity.CENTER);

        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(getContext());
        textView.setText("猜你喜欢");
        textView.setTextColor(getResources().getColor(R.color.theme_color_4));
        textView.setTextSize(15);
        // 10 dp below the heading separates it from the suggestions.
        textView.setPadding(0, 0, 0, DisplayUtils.dpToPx(10));
        textView.setGravity(Gravity.CENTER);

        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // labelLayout ends up pointing at this instance, the one added as a child, and
        // setLabelClickListener acts on it.
        labelLayout = new RecommendSearchLabelLayout(getContext());
        labelLayout.setTextGravity(Gravity.CENTER);
        labelLayout.setGravity(Gravity.CENTER);
        labelLayout.setOrientation(VERTICAL);

        addView(labelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Color.WHITE);
    }

    public void setLabelClickListener(RecommendSearchLabelLayout.OnLabelClickListener listener) {
        labelLayout.setLabelClickListener(listener);
    }

}
