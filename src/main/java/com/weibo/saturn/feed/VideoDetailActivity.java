/*
 * Hosts one video detail screen for the video id in the route extras, closing at once when that id
 * is empty. The fragment is looked up by the tag "videoDetail" before one is created, so a
 * fragment the fragment manager kept across recreation is reused and no second copy is added.
 */
package com.weibo.saturn.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.w.video.R;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

public class VideoDetailActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getRouteExtras();
        String videoId = bundle.getString("vid");
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        VideoDetailScreenFragment fragment = (VideoDetailScreenFragment) fm.findFragmentByTag("videoDetail");
        if (fragment == null) {
            fragment = VideoDetailScreenFragment.newInstance(videoId);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.base_root_content_layout, fragment, "videoDetail");
            ft.commit();
        }
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }

}
