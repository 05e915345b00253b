package com.weibo.saturn.core.base;

import android.support.v4.app.FragmentManager;

/**
 * A page that hosts fragments.
 */
public interface FragmentHost {
    /**
     * Same signature as the support activity's method, so such activities meet this interface by
     * declaring it.
     */
    FragmentManager getSupportFragmentManager();
}
