/*
 * Shows the test_switch layout and answers each toggle of a switch with a short toast for its
 * checked or unchecked state.
 */
package com.weibo.saturn.account.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import com.w.video.R;

/**
 * 测试开关类Switch
 */
public class TestSwitch extends Activity {
    private final String tag = "MAINACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_switch);
    }

    /**
     * Has the public void (View) signature that a layout's android:onClick needs. The view must be
     * a Switch; checked shows one toast and returns, unchecked shows the other.
     */
    public void swtich1Click(View view) {
        if (((Switch) view).isChecked()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }
}
