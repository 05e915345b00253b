/*
 * Shows the feedback conversation. It sets its own title text, and a back view that finishes the
 * page. It then places a FeedbackListFragment created with "feedback" into the layout's fragment
 * container.
 */
package com.weibo.saturn.account.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.feed.view.FeedbackListFragment;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * The feedback chat page: hosts the feedback conversation, which loads the messages and sends
 * new ones.
 */
public class FeedbackActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        ((TextView) findViewById(R.id.titlename)).setText("小秘书");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // replace, not add, so running onCreate again after a recreate leaves one conversation
        // fragment in the container rather than stacking a second.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_latout, FeedbackListFragment.newInstance("feedback")).commit();
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.OVERLY;
    }
}
