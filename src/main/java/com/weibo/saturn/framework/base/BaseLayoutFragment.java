package com.weibo.saturn.framework.base;

/**
 * Base of the tab pages that lay out their own content; the main screen asks the shown one to
 * refresh when its tab is tapped again.
 */
public class BaseLayoutFragment extends BaseFragment {

    /**
     * Does nothing by default, so a tab page without an override ignores the repeated tap.
     */
    public void refresh() {
        // override in subclass
    }
}
