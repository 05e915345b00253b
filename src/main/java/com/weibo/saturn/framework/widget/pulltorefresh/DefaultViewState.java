/*
 * Switches a frame inflated from default_view_state between loading, error and empty child
 * layouts, and each show method leaves exactly one of the three visible. setSelfView lets a caller
 * replace the loading or empty layout with its own view. The replacement takes over the old view's
 * visibility, so the state currently on screen stays the same.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.w.video.R;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.IViewState;

public class DefaultViewState extends FrameLayout implements IViewState {

    private View loadingLayout;
    private View errorLayout;
    private View emptyLayout;

    public DefaultViewState(Context context) {
        this(context, null);
    }

    public DefaultViewState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultViewState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();

        // The three children are looked up once here, and every show method and setSelfView work
        // on these references.
        loadingLayout = findViewById(R.id.loading_layout);
        errorLayout = findViewById(R.id.load_error_layout);
        emptyLayout = findViewById(R.id.empty_data_layout);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.default_view_state, this);
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
    }

    @Override
    public void showEmpty() {
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
    }

    @Override
    public void showError() {
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
    }

    /**
     * The new view must not already have a parent, or addView throws, and it is added to fill the
     * frame, centered. Only LOADING and EMPTY have cases, so any other state leaves the views
     * unchanged.
     */
    @Override
    public void setSelfView(View view, VIEW_STATE view_state) {
        switch (view_state) {
            case LOADING:
                // Visibility is read before removal so the replacement shows or hides exactly as
                // the old layout did; later show calls then toggle the new view.
                int state = loadingLayout.getVisibility();
                removeView(loadingLayout);
                loadingLayout = null;
                loadingLayout = view;
                loadingLayout.setVisibility(state);
                LayoutParams params1=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                params1.gravity= Gravity.CENTER;
                addView(view, params1);
                requestLayout();
                break;
            case EMPTY:
                int state3 = emptyLayout.getVisibility();
                getChildCount();
                removeView(emptyLayout);
                emptyLayout = null;
                emptyLayout = view;
                emptyLayout.setVisibility(state3);
                LayoutParams params3=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                params3.gravity=Gravity.CENTER;
                addView(view, params3);
                requestLayout();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
