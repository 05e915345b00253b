package com.syrenor.saturn.settings.page;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.syrenor.saturn.settings.common.SettingItem;
import com.weibo.saturn.framework.base.BaseLayoutActivity;

/**
 * Notification settings (route mineInfoRemind): push notifications on or off. Off is push type
 * 2, which PushNotificationHelper shows nothing for; on is 0. A change is saved at once.
 */
public class MineInfoRemindActivity extends BaseLayoutActivity implements SettingItem.ItemActionListener {
    /**
     * A row id, not a push type.
     */
    private static final int PUSH = 1;
    private static final int PUSH_OFF = 2;

    private MineSettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息提醒");
        settings = getAppService(MineSettingsStore.class);
        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The switch shows on for every push type except 2.
        rows.addView(new SettingItem(PUSH, "接收推送通知", null, true)
                .setChecked(settings.getPushType() != PUSH_OFF).setListener(this).createView(this));
        setContentView(rows);
    }

    @Override
    public void onItemClick(int id) {
    }

    @Override
    public void onItemCheckedChange(int id, boolean checked) {
        // Turning push on always writes 0, whatever type was set before.
        settings.setPushType(checked ? 0 : PUSH_OFF).save();
    }
}
