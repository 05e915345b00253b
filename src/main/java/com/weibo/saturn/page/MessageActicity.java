/*
 * Shows a titled screen whose body is a VideoListFragment in R.id.fragment_latout; the back button
 * finishes the activity.
 */
package com.weibo.saturn.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.feed.view.VideoListFragment;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

public class MessageActicity extends BaseLayoutActivity {

    VideoListFragment messageFragment;
    private ImageView backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.titlename);
        titleView.setText("消息通知");
        messageFragment = VideoListFragment.newInstance();
        // replace rather than add: when onCreate runs again after recreation, the new fragment
        // displaces any restored one in the container instead of stacking on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_latout, messageFragment).commit();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.OVERLY;
    }
}
