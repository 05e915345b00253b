/*
 * Tests the login page's ways in against a local server. Each test drives pages through Phone and
 * then reads back what the server recorded: the posted form fields, the codes it sent, the image
 * code it showed and the phones bound. The helpers reach views by id, by shown text, or by the
 * icon resource of a third-party button. install registers a package with the package manager so
 * that the app finds the QQ or WeChat app on the device.
 */
package com.sina.weibo.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.w.video.Phone;
import com.w.video.R;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.framework.account.model.OAuth2;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page's other ways in: password with an image code, register, phones, QQ and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    private final Phone phone = new Phone();

    @Before
    public void pointAtServer() {
        // Runs before each test opens a page, so every request goes to this test's server.
        Phone.pointAt(server.baseUrl());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A finger's tap: a view that is not enabled takes no click. */
    private static void touch(View view) {
        // Sends a down and then an up event 50 ms later at (1,1) inside the view.
        // dispatchTouchEvent applies the view's own enabled and clickable checks, which
        // performClick would bypass.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static View withText(View view, String text) {
        // Searches depth first, parent before children, and returns the first TextView whose text
        // equals the given text. Unlike Phone.find it also looks inside hidden views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The login page switched to password mode with a name and password typed in, then tapped. */
    private Activity passwordLogin(String name) {
        Activity login = phone.open("apollo://login");
        // The page opens in another mode, so the label is tapped before the password fields are
        // filled in.
        Phone.tap(login, "账号密码登录");
        ((EditText) login.findViewById(R.id.etLoginUsername)).setText(name);
        ((EditText) login.findViewById(R.id.etPwd)).setText("pass1234");
        touch(login.findViewById(R.id.rlLogin));
        return login;
    }

    private static String currentName() {
        // Null when nobody is signed in.
        return AccountManager.isLoggedIn(BaseApplication.getSysCore()) ? AccountManager.getCurrentUser().getName() : null;
    }

    private Map<String, String> lastLogin() {
        List<Map<String, String>> calls = server.server().posted("2/account/login");
        // Returns the fields of the latest login post; with no login posted at all, the index is
        // -1 and get throws.
        return calls.get(calls.size() - 1);
    }

    /** The button of the third-party panel that shows the icon. */
    private static View thirdPartyButton(Activity login, int icon) {
        ViewGroup panel = login.findViewById(R.id.rl_login_other_way_panel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            ImageView image = panel.getChildAt(i).findViewById(R.id.iv_switchuser_loginbutton_icon);
            // Buttons are matched by the resource their icon was created from, so their order in
            // the panel does not matter.
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == icon) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no such button");
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The signature only has to exist so that the package manager lists the app as installed.
        info.signatures = new Signature[]{new Signature("3082")};
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void anEmptyPhoneAsksForNoCode() {
        Activity login = phone.open("apollo://login");
        EditText number = login.findViewById(R.id.et_phone);
        // Typing a number and then clearing it runs the field's text listeners, so the page ends
        // in the same state as an untouched empty field.
        number.setText("138");
        number.setText("");
        touch(login.findViewById(R.id.rlLogin));
        // The page must stay on top, and the server must have received no send-code request.
        assertEquals(login, phone.settle());
        assertTrue(server.server().posted("2/account/login_sendcode").isEmpty());
    }

    @Test
    public void passwordLoginPassesTheImageCodeTheServerAsksFor() throws Exception {
        Activity login = passwordLogin("mei@example.org");
        // The server's answer makes the page show an image-code dialog, and the test waits for
        // that dialog to be shown.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(server.server().captchaShown());
        // The confirm button is found by its label inside the dialog's own window.
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
        // The login page finishes once the login succeeds.
        Phone.waitFor(login::isFinishing);
        assertEquals("mei@example.org", currentName());
    }

    @Test
    public void registerByPhoneFromTheRegisterLink() {
        Activity login = phone.open("apollo://login");
        Phone.tap(login, "注册");
        Activity register = phone.settle();
        assertNotSame(login, register);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13700000001");
        touch(register.findViewById(R.id.rlLogin));
        Activity verify = phone.settle();
        assertEquals(VerifySmsCodeActivity.class, verify.getClass());
        ((EditText) verify.findViewById(R.id.verification_code)).setText(server.server().codeSentTo("13700000001"));
        // Typing the code is enough: the flow reaches the main container without a further tap.
        assertEquals("MainContainerActivity", phone.settle().getClass().getSimpleName());
        assertEquals("13700000001", currentName());
        assertEquals("13700000001", server.server().posted("2/register/by_phone").get(0).get("phone"));
    }

    @Test
    public void bindPhonePageBindsTheTypedPhone() throws Exception {
        User user = new User();
        user.setUid("1002");
        user.setGsid("gsid-1002");
        user.setName("Mei Chen");
        user.setOauth2(new OAuth2());
        // The bind page needs a signed-in account, so the user is set directly rather than logged
        // in through the server.
        BaseApplication.getSysCore().getAppService(com.weibo.saturn.framework.account.AccountManager.class).setCurrentUser(user);
        Activity bind = phone.open("apollo://bindPhone");
        ((EditText) bind.findViewById(R.id.edit_phone_num_input)).setText("13900002002");
        bind.findViewById(R.id.btn_send_code).performClick();
        // The code can only be typed once the server has issued it for this number.
        Phone.waitFor(() -> server.server().codeSentTo("13900002002") != null);
        ((EditText) bind.findViewById(R.id.edit_phone_code_input)).setText(server.server().codeSentTo("13900002002"));
        bind.findViewById(R.id.btn_phone_login).performClick();
        Phone.waitFor(bind::isFinishing);
        // The bind page must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900002002", server.server().boundPhone("1002"));
    }

    /**
     * The server refuses a password login of an account with bound phones (-1007); the login page
     * opens the safety page with them, and a code sent to one signs the account in.
     */
    @Test
    public void accountSafetyIsVerifiedByABoundPhone() throws Exception {
        Activity login = passwordLogin("lin@example.org");
        // Here the refused login opens a new page instead of showing a dialog, so the test waits
        // for the next started activity.
        Phone.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity safe = phone.settle();
        assertEquals(VerifyAccountSafeActivity.class, safe.getClass());
        // The bound phone is chosen by its shown spaced form; the code is read later for the same
        // digits without spaces.
        Phone.tap(safe, "139 0000 1002");
        Phone.tap(safe, "下一步");
        Activity verify = phone.settle();
        assertEquals(VerifySmsCodeActivity.class, verify.getClass());
        ((EditText) verify.findViewById(R.id.verification_code)).setText(server.server().codeSentTo("13900001002"));
        // Both the safety page and the login page must finish.
        Phone.waitFor(() -> safe.isFinishing() && login.isFinishing());
        assertEquals("lin@example.org", currentName());
    }

    @Test
    public void qqLoginReachesTheServersLogin() throws Exception {
        // The QQ button's path runs only when the QQ package is installed.
        install("com.tencent.mobileqq");
        Activity login = phone.open("apollo://login");
        thirdPartyButton(login, R.drawable.ic_login_qq).performClick();
        Phone.waitFor(login::isFinishing);
        assertEquals("qq", lastLogin().get("thirdsource"));
        // The login must carry a non-empty QQ openid.
        assertFalse(lastLogin().get("qqopenid").isEmpty());
        assertTrue(AccountManager.isLoggedIn(BaseApplication.getSysCore()));
    }

    @Test
    public void weChatLoginHandsTheSdksCodeToTheServer() throws Exception {
        install("com.tencent.mm");
        Activity login = phone.open("apollo://login");
        thirdPartyButton(login, R.drawable.ic_login_wechat).performClick();
        // Settling lets the page send its authorization request before the answer comes back.
        phone.settle();
        // WeChat answers as the SDK does: a SendAuth response sent to the app's entry activity
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 marks the answer as a success.
        resp.errCode = 0;
        resp.code = "wx-code-7";
        resp.state = "wbchaohua_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=WECHAT_APP_ID_PLACEHOLDER";
        args.bundle = bundle;
        // send must report that the message was handed on to the app.
        assertTrue(MMessageActV2.send(app(), args));
        // settle is not used here, so the test builds the entry activity from the intent that send
        // started.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        Phone.waitFor(login::isFinishing);
        // The code inside the answer must reach the server unchanged in the wechat_code field.
        assertEquals("wx-code-7", lastLogin().get("wechat_code"));
        assertTrue(AccountManager.isLoggedIn(BaseApplication.getSysCore()));
    }
}
