package com.weibo.saturn.account.page;

import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.w.video.R;
import com.weibo.saturn.account.datasource.FullImageInfo;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * Shows one picture full screen, zoomable. Opened with request code 5005; on back it hands its
 * extras (the "entity" among them) back to the caller as the result.
 */
public class FullImageActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        FullImageInfo info = (FullImageInfo) getIntent().getSerializableExtra("fullImageInfo");
        // Without a fullImageInfo extra, the view stays empty.
        if (info != null) {
            Glide.with(this).load(info.getImageUrl()).into((PhotoView) findViewById(R.id.photo_view));
        }
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.FULL_SCREEN;
    }

    @Override
    public void onBackPressed() {
        // Returns the incoming intent itself, so whatever extras the caller put in, such as
        // "entity", come back unchanged.
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
