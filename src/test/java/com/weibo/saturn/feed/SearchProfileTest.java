package com.weibo.saturn.feed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.feed.request.SearchHistoryHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home tab's button, and a user's profile with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchProfileTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final Phone phone = new Phone();

    @Before
    public void phone() {
        Phone.pointAt(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void suggestsWhileTypingFindsUsersAndKeepsThenClearsTheHistory() throws Exception {
        Activity main = phone.launch();
        main.findViewById(R.id.goto_search).performClick();
        phone.settle();
        EditText input = (EditText) main.findViewById(R.id.search_input);
        input.setText("chen");
        Phone.waitFor(() -> Phone.visibleText(main).contains("Mei Chen"));

        Phone.tap(main, "Mei Chen");
        Phone.waitFor(() -> Phone.visibleText(main).contains("Cooking at home."));
        assertTrue(Phone.visibleText(main).contains("粉丝：1"));

        input.setText("lin");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Phone.waitFor(() -> Phone.visibleText(main).contains("Travel clips, mostly by bike."));
        assertEquals(2, SearchHistoryHelper.getSearchHistory().size());

        input.setText("");
        phone.settle();
        assertTrue(Phone.visibleText(main).contains("lin\n"));
        Phone.tap(main, "清空");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> SearchHistoryHelper.getSearchHistory().isEmpty());
        assertTrue(Phone.visibleText(main).contains("暂无搜索历史"));
        assertFalse(Phone.visibleText(main).contains("lin\n"));
    }
}
