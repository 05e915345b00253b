package com.weibo.saturn.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.w.video.R;
import com.weibo.saturn.core.router.RoutePage;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * Hosts the fragment of a route registered with pageType 1: the RoutePage comes in extra
 * "fragmentData", and the route's extras become the fragment's arguments.
 */
public class FragmentContainerActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        // The fragmentData extra is required here.
        RoutePage page = (RoutePage) getIntent().getSerializableExtra("fragmentData");
        // A loaded page class takes precedence; otherwise the class path string names the
        // fragment.
        String className = page.getPageClass() != null ? page.getPageClass().getName() : page.getClassPath();
        Fragment fragment = Fragment.instantiate(this, className, getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.base_root_content_layout, fragment).commit();
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }
}
