/*
 * Builds the settings screen in code as a vertical list of three SettingItem rows and reacts to
 * their callbacks. The hardware-decoding switch starts from the stored value and writes each
 * change back, and the two plain rows navigate through the router by route name.
 */
package com.syrenor.saturn.settings.page;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.syrenor.saturn.settings.common.SettingItem;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * Settings (route mineSettings): hardware decoding, and the rows that open the play-mode and
 * notification pages. A changed switch is saved to the settings database at once.
 */
public class MineSettingsActivity extends BaseLayoutActivity implements SettingItem.ItemActionListener {
    /**
     * Row ids handed to SettingItem and passed back in onItemClick and onItemCheckedChange to tell
     * the rows apart.
     */
    private static final int HARD_PLAY = 1;
    private static final int PLAY_MODE = 2;
    private static final int INFO_REMIND = 3;

    private MineSettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        settings = getAppService(MineSettingsStore.class);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addView(new SettingItem(HARD_PLAY, "硬件解码", null, true)
                .setChecked(settings.isHardPlay()).setListener(this).createView(this));
        rows.addView(new SettingItem(PLAY_MODE, "播放设置", null).setListener(this).createView(this));
        rows.addView(new SettingItem(INFO_REMIND, "消息提醒", null).setListener(this).createView(this));
        setContentView(rows);
    }

    @Override
    public void onItemClick(int id) {
        // Only PLAY_MODE maps to minePlayModel; any other id goes to mineInfoRemind.
        Router.getInstance().from(id == PLAY_MODE ? "minePlayModel" : "mineInfoRemind").navigate(this);
    }

    @Override
    public void onItemCheckedChange(int id, boolean checked) {
        // The id is not checked, since the hardware-decoding row is the only one built with a
        // switch.
        settings.setHardPlay(checked).save();
    }
}
