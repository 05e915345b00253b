package com.weibo.saturn.framework.base;

/**
 * Routes hidden-state changes and video size events from the activity into overridable hooks.
 */
public class BaseFragment extends com.weibo.saturn.core.base.BaseFragment {

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHidden();
        } else {
            onFragmentShown();
        }
    }

    protected void onFragmentShown() {
        //override in subclass
    }

    protected void onFragmentHidden() {
        //override in subclass
    }

    protected void onVideoShrink() {
        //override in subclass
    }

    protected void onVideoExpand() {
        //override in subclass
    }
}
