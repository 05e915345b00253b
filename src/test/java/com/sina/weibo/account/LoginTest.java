/*
 * Drives the account pages through their real views against a StandInServerRule server. Each test
 * reaches the login page, either through the router or through the launched app. It then types a
 * phone number, reads back the code the server sent to that number, and types the code in. askCode
 * and smsLogin build this path step by step. Each started Intent is caught with nextStarted and
 * its Activity is built by hand, so every step depends on the one before it having started the
 * expected page. Results are checked in AccountManager, in the stored preferences, in the server's
 * recorded posts and in the shown text.
 */
package com.sina.weibo.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.w.video.R;
import com.w.video.Phone;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.ApolloCore;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.ConfigPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weibo.saturn.framework.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A fresh server per test, so codes and posted forms from one test never show up in another.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Runs before every test, so each request the app makes reaches this test's server.
     */
    @Before
    public void pointAppAtServer() {
        Phone.pointAt(server.baseUrl());
    }

    private static ApolloCore core() {
        return BaseApplication.getSysCore();
    }

    private static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // The condition stores what it reads, because getNextStartedActivity hands out each Intent
        // only once; the Intent that first came back non-null is the one returned.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The login route's page with a phone typed in and the code asked for; the code page it opens. */
    private VerifySmsCodeActivity askCode(String phone) throws Exception {
        // Robolectric does not build an Activity from a started Intent, so the page is built by
        // hand from the Intent the router started.
        Router.getInstance().from("login").navigate(core());
        AccountActivity login = Robolectric.buildActivity(AccountActivity.class, nextStarted()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.rlLogin).performClick();
        // The login click must start exactly the SMS page; any other page fails here, before a
        // wrong Activity would be built.
        Intent verify = nextStarted();
        assertEquals(VerifySmsCodeActivity.class.getName(), verify.getComponent().getClassName());
        return Robolectric.buildActivity(VerifySmsCodeActivity.class, verify).setup().get();
    }

    /** From the mine tab's login: the code signs in, the login page closes, the tab shows the user. */
    @Test
    public void smsCodeLogsIn() throws Exception {
        // This test goes through the launched app instead of the router, so the app is also set up
        // with this server before launching.
        Phone.setUp(server.baseUrl());
        Phone phone = new Phone();
        Activity main = phone.launch();
        Phone.tap(main, "我的");
        phone.settle();
        Phone.tap(main, "登录/注册");
        Activity login = phone.settle();
        // The password field stays hidden, so the page is in code mode.
        assertFalse(login.findViewById(R.id.etPwd).isShown());
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        login.findViewById(R.id.rlLogin).performClick();
        Activity verify = phone.settle();
        ((EditText) verify.findViewById(R.id.verification_code)).setText(server.server().codeSentTo("13800000001"));
        waitFor(login::isFinishing);
        String name = AccountManager.getCurrentUser().getScreen_name();
        assertTrue(name.startsWith("user"));
        // the profile kept for the account manager is the signed-in user's, not the earlier guest's
        assertEquals(name, ConfigPreferences.get(login, "user_name", ""));
        assertEquals(Long.parseLong(AccountManager.getCurrentUser().getUid()), ConfigPreferences.get(login, "user_id", 0L));
        // the system hands the login page's result back to the tab; memory is collected while the user's info loads
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        System.gc();
        // The name must be followed by a newline in the tab's text, so a longer name that only
        // starts with it does not count.
        waitFor(() -> Phone.visibleText(main).contains(name + "\n"));
    }

    /** Logs in by SMS code from the login route; the user then current. */
    private com.weibo.saturn.framework.account.model.User smsLogin(String phone) throws Exception {
        VerifySmsCodeActivity verify = askCode(phone);
        ((EditText) verify.findViewById(R.id.verification_code)).setText(server.server().codeSentTo(phone));
        // Waits on both the login state and this phone number as the current user's name, because
        // a user from an earlier smsLogin is already logged in when a second one runs.
        waitFor(() -> AccountManager.isLoggedIn(core()) && phone.equals(AccountManager.getCurrentUser().getName()));
        return AccountManager.getCurrentUser();
    }

    @Test
    public void accountManagerSwitchesAddsAndLogsOut() throws Exception {
        // Two sign-ins leave two accounts, with the second one current.
        com.weibo.saturn.framework.account.model.User first = smsLogin("13800000003");
        smsLogin("13800000004");
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        android.widget.ListView list = manager.findViewById(R.id.lvAccountManager);
        // The list holds four rows: the two accounts at 0 and 1, and two more rows that are used
        // further down.
        waitFor(() -> list.getAdapter().getCount() == 4);
        int row = -1;
        // The order of the two accounts is not fixed, so the first account's row is found by its
        // screen name; row stays -1 if neither name matches.
        for (int i = 0; i < 2; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tvAccountName);
            row = first.getScreen_name().contentEquals(name.getText()) ? i : row;
        }
        // Picking the first account's row makes it current again.
        list.performItemClick(list.getChildAt(row), row, row);
        waitFor(() -> first.getUid().equals(AccountManager.getCurrentUser().getUid()));

        // A new manager page is built, so its list reflects the switched account.
        manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        android.widget.ListView again = manager.findViewById(R.id.lvAccountManager);
        waitFor(() -> again.getAdapter().getCount() == 4);
        // Row 2 starts AccountActivity.
        again.performItemClick(again.getChildAt(2), 2, 2);
        assertEquals(AccountActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        // The view for row 3 is clicked directly, and that click finishes the manager page.
        again.getAdapter().getView(3, null, again).performClick();
        assertTrue(manager.isFinishing());
    }

    @Test
    public void feedbackFormIsSent() throws Exception {
        com.weibo.saturn.account.page.MineFeedbackActivity page =
                Robolectric.buildActivity(com.weibo.saturn.account.page.MineFeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.feedback_opinions)).setText("画面卡顿");
        ((EditText) page.findViewById(R.id.feedback_contact)).setText("13800000009");
        page.findViewById(R.id.right_btn_text).performClick();
        waitFor(page::isFinishing);
        // The first post to that path is read as a map of its form fields.
        java.util.Map<String, String> sent = server.server().posted("action/feedback").get(0);
        assertEquals("画面卡顿", sent.get("content"));
        assertEquals("13800000009", sent.get("contact"));
    }

    @Test
    public void pickedCountryCodeShowsOnTheLoginScreen() throws Exception {
        Router.getInstance().from("login").navigate(core());
        AccountActivity login = Robolectric.buildActivity(AccountActivity.class, nextStarted()).setup().get();
        login.findViewById(R.id.tv_area_Code).performClick();
        // The area code view starts the country list for a result, which Robolectric records
        // instead of opening.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        SelectCountryActivity countries = Robolectric.buildActivity(SelectCountryActivity.class, pick.intent).setup().get();
        android.widget.ListView list = countries.findViewById(R.id.lvCountry);
        int[] row = {-1};
        // The list may fill in later, so waitFor scans it again until a Country named 中国香港 is
        // found; row[0] keeps the last matching index and stays -1 while there is none.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                row[0] = item instanceof com.sina.weibo.account.models.Country
                        && "中国香港".equals(((com.sina.weibo.account.models.Country) item).getName()) ? i : row[0];
            }
            return row[0] >= 0;
        });
        // The clicked row sets the picker's result, and receiveResult then hands that result to
        // the login page as the system would.
        list.performItemClick(null, row[0], row[0]);
        shadowOf(login).receiveResult(pick.intent, android.app.Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertTrue(((TextView) login.findViewById(R.id.tv_area_Code)).getText().toString().contains("852"));
    }

    @Test
    public void wrongCodeShowsTheServersError() throws Exception {
        VerifySmsCodeActivity verify = askCode("13800000002");
        String code = server.server().codeSentTo("13800000002");
        ((EditText) verify.findViewById(R.id.verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        TextView tips = verify.findViewById(R.id.tv_tips);
        waitFor(() -> "验证码错误".contentEquals(tips.getText()));
        // A wrong code must leave nobody logged in.
        assertFalse(AccountManager.isLoggedIn(core()));
    }
}
