/*
 * Builds two switch rows, sets their state from the settings store, and writes each toggle
 * straight back into the store before saving. The row ids route the shared callback to the right
 * setter.
 */
package com.syrenor.saturn.settings.page;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.syrenor.saturn.settings.common.SettingItem;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * Play settings (route minePlayModel): play on mobile data, full screen in landscape. The player
 * reads both from the settings store; a change is saved at once.
 */
public class MineSettingsPlayModeActivity extends BaseLayoutActivity implements SettingItem.ItemActionListener {
    /**
     * Ids given to the rows; onItemCheckedChange gets one back to tell which switch moved.
     */
    private static final int MOBILE_PLAY = 1;
    private static final int FULL_PLAY_LAND = 2;

    private MineSettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("播放设置");
        settings = getAppService(MineSettingsStore.class);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The switch starts from the stored value, so it matches what the player reads.
        rows.addView(new SettingItem(MOBILE_PLAY, "移动网络下自动播放", null, true)
                .setChecked(settings.isMobliePlay()).setListener(this).createView(this));
        rows.addView(new SettingItem(FULL_PLAY_LAND, "全屏时横屏播放", null, true)
                .setChecked(settings.isFullPlayLand()).setListener(this).createView(this));
        setContentView(rows);
    }

    /**
     * Switch rows need no click handling; only check changes matter on this page.
     */
    @Override
    public void onItemClick(int id) {
    }

    @Override
    public void onItemCheckedChange(int id, boolean checked) {
        if (id == MOBILE_PLAY) {
            settings.setMobliePlay(checked);
        } else {
            settings.setFullPlayLand(checked);
        }
        // Saved after each single change, so leaving the page needs no extra step.
        settings.save();
    }
}
