/*
 * Pull-to-refresh header built from an inflated layout with an icon and a title, driven through
 * the RefreshHeader callbacks. Pull progress switches the title text and plays an arrow animation
 * when the 60 percent threshold is crossed in either direction. startLoading swaps the icon for a
 * frame animation, stopLoading halts it, and resetToPull restores the arrow image and the pull
 * text. pullState records whether the threshold has been passed, so the arrow animates once per
 * crossing rather than on every progress update.
 */
package com.weibo.saturn.framework.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.framework.AppResource;
import com.weibo.saturn.framework.widget.pulltorefresh.impl.RefreshHeader;

public class SelfRefreshHeadView extends FrameLayout implements RefreshHeader {

    private ImageView iconView;
    private AnimationDrawable loadingDrawable;
    private TextView titleView;
    private Animation animation;
    /**
     * -1 means below the release threshold and 0 means at or past it; stopLoading and resetToPull
     * both set it back to -1.
     */
    private int pullState = -1;

    public SelfRefreshHeadView(Context context) {
        this(context, null);
    }

    public SelfRefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), AppResource.LayoutRes.self_refresh_layout, this);
        iconView = (ImageView) findViewById(AppResource.IdRes.refresh_loading_view);
        titleView = (TextView) findViewById(AppResource.IdRes.refresh_title);
    }

    @Override
    public void onPullProgress(int percent) {
        // Example: updates of 55, 65 and 70 play the up animation only at 65, and a later drop to
        // 50 plays the down animation once.
        if (percent >= 60){
            titleView.setText("释放更新");
            if(pullState == -1){
                pullState = 0;
                startArrowAnimation(AppResource.AnimRes.refresh_load_anim_change_up);
            }
        }else {
            titleView.setText("下拉刷新");
            if(pullState == 0){
                pullState = -1;
                startArrowAnimation(AppResource.AnimRes.refresh_load_anim_change_down);
            }
        }
    }

    private void startArrowAnimation(int type){
        animation = AnimationUtils.loadAnimation(getContext(), type);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        // Fill-after holds the icon at the animation's end state instead of letting it snap back.
        animation.setFillAfter(true);
        iconView.startAnimation(animation);
    }

    private void cancelArrowAnimation(){
        if (animation != null){
            animation.cancel();
        }
    }

    @Override
    public void startLoading() {
        titleView.setText("加载中");
        iconView.setImageResource(AppResource.DrawableRes.tableview_loading);
        // The drawable is kept so stopLoading can stop it; the cast requires the loading resource
        // to be an AnimationDrawable.
        loadingDrawable = (AnimationDrawable) iconView.getDrawable();
        loadingDrawable.start();
    }

    @Override
    public void stopLoading() {
        pullState = -1;
        // Guarded so a stop before any startLoading, or a repeated stop, does nothing.
        if (loadingDrawable != null && loadingDrawable.isRunning()){
            loadingDrawable.stop();
        }
    }

    @Override
    public void resetToPull() {
        // Cancels any arrow animation still held before the arrow image and pull text are set
        // back.
        cancelArrowAnimation();
        pullState = -1;
        titleView.setText("下拉刷新");
        iconView.setImageResource(AppResource.EmotionResIds.tableview_pull_refresh_arrow_down);
    }

    @Override
    public int getContentHeight() {
        // Converted from dp to pixels on each call; the header's resting height is 60 dp against
        // the 100 dp maximum below.
        return DisplayUtils.dpToPx(60.0F);
    }

    @Override
    public int getMaxHeight() {
        return DisplayUtils.dpToPx(100.0F);
    }

    @Override
    public long getHoldTime() {
        return 250;
    }

    @Override
    public View getView() {
        return this;
    }
}
