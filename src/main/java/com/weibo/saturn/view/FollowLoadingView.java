/*
 * A follow button built from a centred label and a spinner placed over it. setFollow changes the
 * label and the selected state, so a state-list background can tell followed from not followed.
 * setLoading swaps the label for the spinner; the label goes INVISIBLE rather than GONE, so it
 * keeps its space and the button does not change size. Both start off: not followed, not loading.
 */
package com.weibo.saturn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The follow button: "关注" or "已关注", replaced by a spinner while the request runs.
 */
public class FollowLoadingView extends FrameLayout {

    private final TextView textView;
    private final ProgressBar progressBar;
    private boolean loading;

    public FollowLoadingView(Context context) {
        this(context, null);
    }

    public FollowLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(progressBar, params);
        setFollow(false);
        setLoading(false);
    }

    public void setFollow(boolean follow) {
        textView.setText(follow ? "已关注" : "关注");
        setSelected(follow);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    public boolean isLoading() {
        return loading;
    }
}
