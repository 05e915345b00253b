/*
 * Opens the settings pages by their routes and flips their switches. It then checks that each
 * change reaches both the first row of the settings database and the MineSettingsStore service the
 * app reads. routed and stored are shared helpers, and stored assumes the settings table already
 * holds at least one row.
 */
package com.sina.weibo.account;

import android.content.Intent;
import android.widget.Switch;

import com.syrenor.saturn.settings.common.MineSettingsDatabase;
import com.syrenor.saturn.settings.common.MineSettingsStore;
import com.syrenor.saturn.settings.common.SettingConfig;
import com.syrenor.saturn.settings.page.MineInfoRemindActivity;
import com.syrenor.saturn.settings.page.MineSettingsActivity;
import com.syrenor.saturn.settings.page.MineSettingsPlayModeActivity;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloCore;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static ApolloCore core() {
        return BaseApplication.getSysCore();
    }

    /**
     * Returns the Intent the route started; Robolectric records it instead of opening the page, so
     * callers build the Activity from it.
     */
    private static Intent routed(String route) {
        Router.getInstance().from(route).navigate(core());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads only the first stored row, so an empty table makes get(0) throw.
     */
    private static SettingConfig stored() {
        return core().getAppService(DatabaseProvider.class)
                .getDatabase(MineSettingsDatabase.class, MineSettingsStore.MINE_SETTINGS_DATABASE)
                .getSettingDao().getAll().get(0);
    }

    @Test
    public void playModeChangeIsStoredAndReadByThePlayer() {
        MineSettingsActivity settings = Robolectric.buildActivity(MineSettingsActivity.class, routed("mineSettings")).setup().get();
        // Item 2 of the settings list is the one that opens the play mode page, as the next
        // assertion checks.
        settings.onItemClick(2);
        Intent playMode = shadowOf(settings).getNextStartedActivity();
        assertEquals(MineSettingsPlayModeActivity.class.getName(), playMode.getComponent().getClassName());
        MineSettingsPlayModeActivity page = Robolectric.buildActivity(MineSettingsPlayModeActivity.class, playMode).setup().get();
        // Read before the toggle, so the test works whatever value is stored at the start.
        boolean before = core().getAppService(MineSettingsStore.class).isMobliePlay();
        ((Switch) page.findViewById(1).findViewById(R.id.switch1)).toggle();

        // Both the database row and the store must show the flipped value, so a store that reads a
        // stale copy fails here.
        assertEquals(!before, stored().mobliePlay);
        assertEquals(!before, core().getAppService(MineSettingsStore.class).isMobliePlay());
    }

    @Test
    public void pushOffIsStoredAsPushTypeTwo() {
        MineInfoRemindActivity page = Robolectric.buildActivity(MineInfoRemindActivity.class, routed("mineInfoRemind")).setup().get();
        Switch push = page.findViewById(1).findViewById(R.id.switch1);
        // The push switch starts on, so the toggle turns it off.
        assertTrue(push.isChecked());
        push.toggle();
        assertEquals(2, stored().pushType);
    }
}
