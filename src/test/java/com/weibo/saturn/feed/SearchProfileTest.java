package com.weibo.saturn.feed;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

    /** The text of every shown TextView under the view, one a line. */
    private static String texts(View view) {
        if (!view.isShown()) {
            return "";
        }
        String text = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** What the tab the profile's pager shows lists. */
    private static String shownTab(Activity main) {
        ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
        Fragment profile = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.other_fragment_layout);
        return texts(profile.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + pages.getCurrentItem()).getView());
    }

    @Test
    public void anAuthorsProfileListsTheirWorksLikesAndAlbums() throws Exception {
        Activity main = phone.launch();
        Phone.waitFor(() -> Phone.visibleText(main).contains("Along the river at dawn"));
        main.findViewById(R.id.user_avater).performClick();
        phone.settle();
        Phone.waitFor(() -> Phone.visibleText(main).contains("专辑 1"));
        Phone.waitFor(() -> shownTab(main).contains("Mountain pass in the rain"));
        assertTrue(shownTab(main).contains("Along the river at dawn"));
        assertFalse(shownTab(main).contains("Dumplings in ten minutes"));

        Phone.tap(main, "赞过 1");
        Phone.waitFor(() -> shownTab(main).contains("Dumplings in ten minutes"));
        assertFalse(shownTab(main).contains("Mountain pass in the rain"));

        Phone.tap(main, "专辑 1");
        Phone.waitFor(() -> shownTab(main).contains("River rides"));
    }

    @Test
    public void aProfileLinkShowsTheUserAndOpensTheirVideos() throws Exception {
        phone.launch();
        Activity profile = phone.open("apollo://profile?id=1001");
        Phone.waitFor(() -> Phone.visibleText(profile).contains("Travel clips, mostly by bike."));
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.profile_list);
        // the author's header, then the two videos, inside the list's five fixed rows
        assertEquals(8, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        phone.settle();
        Phone.waitFor(() -> Phone.visibleText(profile).contains("Along the river at dawn"));
    }
}
