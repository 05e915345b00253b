/*
 * Screen that only sets the testlayoutc layout on creation, with no further setup or state.
 */
package com.weibo.saturn.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.w.video.R;

public class TestCActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlayoutc);


    }
}
