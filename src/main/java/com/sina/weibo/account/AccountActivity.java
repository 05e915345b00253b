/*
 * Runs the login screen, which switches among password login (mode 0), SMS-code login (mode 1) and
 * one-tap login (modes 2 and 3). The loginMode field drives everything, and refreshLoginMode turns
 * it into visible panels, titles and button text. onCreate reads launch extras, builds the views,
 * starts a UserListTask for the username drop-down and then applies the mode. Taps on the shared
 * loginLayout route to submitPasswordLogin, startFastLogin or sendSmsCode. Results return through
 * the task and access-code callbacks this class implements, where onLoginError maps server codes
 * to tips, dialogs, mode switches or verification screens and onUserLoggedIn finishes with
 * RESULT_OK.
 */
package com.sina.weibo.account;

import com.weibo.saturn.core.util.NetworkUtil;
import com.w.video.R;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sina.weibo.account.adapter.AccountAdapter;
import com.sina.weibo.account.login.ActivityStackCloser;
import com.sina.weibo.account.login.MenuItem2;
import com.sina.weibo.account.login2.QqLoginHelper;
import com.sina.weibo.account.login2.WechatLoginHelper;
import com.sina.weibo.account.models.NewRegistResult;
import com.sina.weibo.account.quickauth.QuickAuthUtils;
import com.sina.weibo.account.sdk.model.AccessCode;
import com.sina.weibo.account.sdk.view.AccessCodeDialogController;
import com.sina.weibo.account.task.LoginTask;
import com.sina.weibo.account.task.PhoneRegistTask;
import com.sina.weibo.account.task.UserListTask;
import com.sina.weibo.account.utils.AccessCodeHelper;
import com.sina.weibo.account.utils.AccountColors;
import com.sina.weibo.account.utils.AccountNavigator;
import com.sina.weibo.account.utils.AccountUtils;
import com.sina.weibo.account.utils.ContextClickableSpan;
import com.sina.weibo.account.view.KeyboardLayout;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.login.LoginRequestFactory;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.account.precode.PrecodeLoader;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.CachedIds;
import com.weibo.saturn.framework.common.crypto.RsaEncryptor;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.BroadcastActions;
import com.weibo.saturn.framework.utils.DeviceUtils;
import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.utils.PromptDialogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * 账号登录页面。
 */
public class AccountActivity extends BaseLayoutActivity
        implements UserListTask.UserListCallback,
        LoginTask.LoginCallback, LoginTask.LoginSuccessListener, PhoneRegistTask.RegistCallback,
        AccessCodeDialogController.AccessCallback {

    // 选择区号的请求码
    private static final int GET_AREACODE_REQUEST = 1002;
    // 密码错误达到该次数后弹出对话框
    private static final int WRONG_PASSWORD_COUNT_REGISTERED = 2;

    /**
     * initView copies this into the username field, but only when it is not empty.
     */
    private String presetUsername = "";
    /**
     * Server error codes that onLoginError answers with a one-button dialog (showErrorDialog)
     * instead of an inline tip. Matching is exact string equality against getErrorCode, and it is
     * tried only after the specially handled codes earlier in that chain have not matched.
     */
    private String[] errorCodesToToast = new String[]{
            "-4500",
            "-4501",
            "-4502",
            "-4503",
            "-4504",
            "-4505",
            "-4510",
            "-4511",
            "-4512",
            "-4513",
            "-4514",
            "-4520",
            "-4097",
            "-2031",
            "1001",
            "-70",
            "-310",
            "-2000",
            "-2002",
            "-2022",
            "-2077",
            "-4096",
            "-4400",
            "-4401",
            "-80",
            "-20",
            "-4322",
            "-1000"
    };

    /**
     * Registered at the end of onCreate and unregistered in onDestroy; the null check there covers
     * a destroy that happens before registration.
     */
    private ActivityStackCloser sessionHelper;
    private TextView subtitleText;
    private View otherWayLayout;
    private ScrollView scrollContainer;
    /**
     * Scene of the last request made through sendSmsCode: 4 from the login target in SMS mode, or
     * 0 from error 1006 in SMS mode. onSuccess passes it to the SMS verify screen.
     */
    private int smsScene = 4;
    // flags
    private boolean justAddAccount = false;
    /**
     * Starts at 1 against WRONG_PASSWORD_COUNT_REGISTERED of 2. The first wrong-password error
     * raises it to 2 and shows an inline tip; every later one shows showWrongPasswordDialog, since
     * onLoginError is the only place that changes it and it only counts up.
     */
    private int wrongPasswordCount = 1;
    /**
     * True between showLoggingIn and hideLoggingIn; the two clear buttons ignore taps while it is
     * set.
     */
    private boolean loggingIn = false;
    /**
     * When set, it keeps the third-party row hidden, turns off checkUserValid for password login,
     * and makes error -1007 end in an inline message instead of a verification flow.
     */
    private boolean suppressOtherWays = false;
    /**
     * Defaults to 1. readLaunchArgs sets 0 when the launch URI asks for it, the switch text
     * toggles between 0 and 1, and several dialogs force 1.
     */
    private int loginMode = 1;
    /**
     * Type of the last PhoneRegistTask started from the username field, either 0 from error 1006
     * or the type given to showLoginChoiceDialog. onSuccess forwards it to startSmsVerify; it is
     * -1 until then.
     */
    private int lastLoginType = -1;

    /**
     * usernameLogged and passwordLogged let logInputType write each field's first non-empty edit
     * to the log only once per activity instance.
     */
    private boolean usernameLogged;
    private boolean passwordLogged;
    /**
     * Set the first time the phone watcher reaches its formatting step with a +86 area code.
     */
    private boolean phoneFormatted;
    /**
     * qqLoginClicked and wechatLoginClicked are set by the two third-party buttons and cleared by
     * resetLoginState.
     */
    private boolean qqLoginClicked;
    private boolean wechatLoginClicked;
    //QQ/WX login.
    private WechatLoginHelper quickAuthHelper;
    /**
     * phoneAuthHelper and quickAuthHelper both report to this activity. resetLoginState resets
     * both, and onLoginError asks each isLoggedIn to pick the safe-verify screen. Only
     * phoneAuthHelper is passed activity results.
     */
    private QqLoginHelper phoneAuthHelper;
    // panels and layouts
    private View passwordModeLayout;
    /**
     * passwordModeLayout and this panel are looked up lazily by showPasswordMode and
     * showMixtureMode. Until then they are null, which is why each show method null-checks the
     * other panel before hiding it.
     */
    private View mixtureModeLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout phoneInfoLayout;
    /**
     * Shows the no-network message of startFastLogin; showLoggingIn and hideErrorViews hide it
     * again.
     */
    private TextView errorInfoText;
    private TextView phoneNumberText;
    /**
     * Phone field of SMS mode, assigned lazily by showMixtureMode. refreshLoginMode case 1,
     * sendSmsCode and onSuccess read it, so they depend on showMixtureMode having run before.
     */
    private EditText phoneInput;
    private ImageView clearPhoneButton;
    /**
     * Holds the area code as displayed, for example +86. onActivityResult sets it from the country
     * picker, and both the phone formatter and sendSmsCode read it.
     */
    private TextView areaCodeText;
    private ImageView areaCodeArrow;
    /**
     * RSA form of the password field, recomputed on every submitPasswordLogin tap. The SMS
     * register paths send this value as params.password rather than the plain text. If encryption
     * throws, the previous value stays.
     */
    private String encryptedPassword;
    // agreement urls
    private final String AGREE_URL = "http://portal.example/dpool/ttt/h5/regagreement.php?from=h5&showmenu=0";
    private final String PRIVACY_URL = "https://m.portal.example/c/privacy?from=h5&wm=3349&showmenu=0";
    private final String CMCC_URL = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    private final String CMCC_URL2 = "https://wap.cmpassport.com/resources/html/contract.html";

    /**
     * Created by onLoginSuccess; dismissLoading, called from hideLoggingIn, cancels it and sets it
     * to null.
     */
    private Dialog loadingDialog;
    private AutoCompleteTextView usernameInput;
    private EditText passwordInput;
    private ProgressBar loginProgress;
    private Button loginButton;
    private TextView tipsText;
    private TextView topTitleText;
    private TextView switchModeText;
    private TextView closeButton;
    /**
     * Saved accounts from UserListTask. The field is null until onUsersLoaded or onFailed runs, so
     * the adapter built during initView is given null.
     */
    private List<User> userList;
    /**
     * Optional intent from the dest_intent extra, routed to by navigateToDestIntent after a
     * successful login.
     */
    private Intent destIntent;
    /**
     * Names of saved accounts, used only to decide whether the drop-down should pop up. onFailed
     * replaces it with an empty list.
     */
    private List<String> userNames;

    /**
     * Captcha state. onError sets it from an error, the dialog callbacks update it, onCancelled
     * clears it, and the next password login attaches it.
     */
    private AccessCode accessCode;
    private AccessCodeDialogController accessCodeView;

    /**
     * Latest PhoneRegistTask from sendSmsCode or the 1006 branch of onError. The task started in
     * showLoginChoiceDialog is not kept here.
     */
    private PhoneRegistTask smsTask;
    /**
     * Latest LoginTask; isLoginTaskRunning inspects it so that a second submit is refused while
     * one runs.
     */
    private LoginTask loginTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the content view exists, so no field raises the keyboard when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        Logger.info("devuser", "account activity oncreate");

        setContentView(R.layout.switchuser);

        // Both third-party helpers are built with this activity and register it as their login
        // listener. resetLoginState and onLoginError dereference them, so they must exist before
        // any mode refresh.
        phoneAuthHelper = new QqLoginHelper(this, this);
        phoneAuthHelper.setLoginListener(this);
        quickAuthHelper = new WechatLoginHelper(this, this);
        quickAuthHelper.setLoginListener(this);

        // Reads the intent extras first, because initView chooses texts based on the
        // loginMode taken from the scheme.
        readLaunchArgs();
        initView();
        // The list loads asynchronously. onUsersLoaded or onFailed rebuilds the username adapter
        // when it ends, possibly after refreshLoginMode below has already run.
        new UserListTask(this, this).submit();
        // Must run after initView, because refreshing dereferences phoneInfoLayout and
        // the other views found there.
        refreshLoginMode();

        sessionHelper = new ActivityStackCloser(this);
        sessionHelper.register();
    }

    @Override
    protected BaseLayoutActivity.TOOLBAR_MODE getToolbarMode() {
        return BaseLayoutActivity.TOOLBAR_MODE.OVERLY;
    }

    /**
     * The override has no body, so throwables the base class routes here produce no message on
     * this screen.
     */
    @Override
    protected void onGlobalThrowable(Throwable th) {
    }

    private void readLaunchArgs() {
        // Null when the extra is absent; navigateToDestIntent checks for that.
        destIntent = getIntent().getParcelableExtra("dest_intent");
        Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            arguments.getString("from", "");
            // isJustAddAccount makes password login call setUpdate, and it stops onUserSaved from
            // storing the user locally.
            justAddAccount = arguments.getBoolean("isJustAddAccount", false);
        }
        // Runs during readLaunchArgs, before any view exists; see requestMainPermissions for what
        // it starts.
        requestMainPermissions();

        // handle schemes
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Only the exact value "0" changes the mode. Any other value or a missing parameter
            // keeps the default 1, so login_mode=0 selects password login while login_mode=2
            // changes nothing.
            String loginMode = uri.getQueryParameter("login_mode");
            if (String.valueOf(0).equals(loginMode)) {
                this.loginMode = 0;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null checks cover a destroy that arrives before onCreate has created these objects.
        if (quickAuthHelper != null) {
            quickAuthHelper.onDestroy();
        }
        if (sessionHelper != null) {
            sessionHelper.unregister();
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        Logger.info("devuser", "account activity initview");
        // The root KeyboardLayout reports keyboard show and hide. While the keyboard is shown, the
        // third-party row is hidden and the form scrolled; when it hides, the row and the close
        // button come back. Any positive height is stored through DeviceUtils.
        KeyboardLayout contentView = (KeyboardLayout) findViewById(R.id.fl_login_root);
        contentView.setKeyboardListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                if (isActive) {
                    hideOtherWays();
                    //如果当前输入框空并且有账户列表，则弹出列表
                    scrollToBottom();
                    // Pops the saved-account list only when the username field is focused and
                    // empty and at least one saved name exists. A popup that is already showing is
                    // left alone.
                    if (TextUtils.isEmpty(usernameInput.getText().toString()) && userNames != null && userNames.size() > 0 && usernameInput.isFocused()) {
                        if (usernameInput.isPopupShowing()) {
                            return;
                        }
                        // 延迟去显示
                        usernameInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing()) {
                                    usernameInput.showDropDown();
                                }
                            }
                        }, 100);
                    }
                } else {
                    showOtherWays();
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
                if (keyboardHeight > 0) {
                    DeviceUtils.saveKeyboardHeight(AccountActivity.this, keyboardHeight);
                }
            }
        });
        // close button
        closeButton = (TextView) findViewById(R.id.tv_title_bar_back);
        // bringToFront keeps the overlay title-bar buttons drawn above the scrolling content of
        // the root layout.
        closeButton.bringToFront();
        closeButton.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.navigationbar_icon_close), null, null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
        TextView registerButton = (TextView) findViewById(R.id.tv_title_bar_register);
        registerButton.bringToFront();
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountNavigator.openRegister(AccountActivity.this);
            }
        });

        switchModeText = (TextView) findViewById(R.id.tv_login_more_questions);

        // The label names the mode a tap switches to: password mode offers SMS login, every other
        // mode offers password login. The show methods set the same texts again on each refresh.
        if (loginMode == 0) {
            switchModeText.setText(getString(R.string.mixture_psw_smslogin));
        } else {
            switchModeText.setText(getString(R.string.mixture_password_login));
        }
        scrollContainer = (ScrollView) contentView.findViewById(R.id.scroll_container);

        // 点击空白区域收起键盘
        scrollContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int touchAction = motionEvent.getAction();
                if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_CANCEL) {
                    View v = scrollContainer.getFocusedChild();
                    while (v instanceof ViewGroup) {
                        v = ((ViewGroup) v).getFocusedChild();
                    }
                    if (v instanceof EditText) {
                        QuickAuthUtils.onInputTouched(AccountActivity.this, (EditText) v);
                    }
                }
                return false;
            }
        });

        // Scroll listeners exist only from API 23, so older devices never hide the close button on
        // scroll. It reappears whenever the keyboard closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    if (closeButton != null) {
                        closeButton.setVisibility(View.GONE);
                    }
                }
            });
        }

        tipsText = (TextView) contentView.findViewById(R.id.tv_tips);
        passwordInput = (EditText) findViewById(R.id.etPwd);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setTypeface(Typeface.SANS_SERIF);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        usernameInput = (AutoCompleteTextView) findViewById(R.id.etLoginUsername);

        // Picking a saved account copies its name into the field when the name is not empty, then
        // moves focus to the password field either way.
        usernameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemObj = parent.getItemAtPosition(position);
                if (itemObj instanceof User) {
                    final String username = ((User) itemObj).getName();
                    if (!TextUtils.isEmpty(username)) {
                        usernameInput.setText(username);
                    }
                }
                passwordInput.requestFocus();
            }
        });
        usernameInput.setThreshold(0);

        final ImageView loginUserTipsButton = (ImageView) findViewById(R.id.login_user_tips_btn);
        loginUserTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored during a login, while showLoggingIn has also made both inputs
                // non-focusable.
                if (!loggingIn) {
                    usernameInput.setText("");
                    clearTips();
                }
            }
        });

        final ImageView loginPasswordTipsButton = (ImageView) findViewById(R.id.login_password_tips_btn);
        loginPasswordTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loggingIn) {
                    passwordInput.setText("");
                    clearTips();
                }
            }
        });
        loginButton = (Button) findViewById(R.id.bnLogin);
        // The Button itself stays disabled. Clicks go to loginLayout, and setLoginButtonEnabled
        // toggles that layout together with the button's text color.
        loginButton.setEnabled(false);
        loginLayout = (RelativeLayout) findViewById(R.id.rlLogin);
        // One click target serves all modes: 0 submits password login, 2 or 3 start one-tap login,
        // and 1 requests an SMS code with scene 4.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginMode == 0) {
                    submitPasswordLogin();
                } else if (isFastLoginMode()) {
                    startFastLogin();
                } else if (1 == loginMode) {
                    sendSmsCode(4);
                }
            }
        });
        // Modes 2 and 3 need no input, so the target starts enabled. refreshLoginMode in onCreate
        // later sets the final text and state for every mode.
        if (isFastLoginMode()) {
            loginButton.setText(getString(R.string.mixture_fast_login));
            setLoginButtonEnabled(true);
        } else if (1 == loginMode) {
            loginButton.setText(getString(R.string.login_get_sms_code));
        }

        otherWayLayout = contentView.findViewById(R.id.ll_login_other_way_layout);
        if (suppressOtherWays) {
            hideOtherWays();
        }
        loginProgress = (ProgressBar) findViewById(R.id.login_progressbar);
        loginProgress.setVisibility(View.INVISIBLE);
        buildOtherWayButtons();
        bindSwitchModeClick();
        // 绑定清除按钮的事件
        bindPasswordTips(usernameInput, passwordInput, loginButton, loginUserTipsButton, loginPasswordTipsButton);

        if (!TextUtils.isEmpty(presetUsername)) {
            usernameInput.setText(presetUsername);
        }
        // First adapter build; userList is still null here because UserListTask is started only
        // after initView.
        setupUserAdapter();

        phoneInfoLayout = (RelativeLayout) findViewById(R.id.rl_phone_info);
        phoneInfoLayout.setVisibility(View.GONE);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        errorInfoText = (TextView) findViewById(R.id.tv_error_info);


    }

    // 构建第三方登录按钮（仅显示已安装的应用）
    private void buildOtherWayButtons() {
        LinearLayout otherWayPanel = (LinearLayout) findViewById(R.id.rl_login_other_way_panel);
        // The menuWechat button sets its flag and calls quickAuthHelper.finishLogin; the menuQQ
        // button sets its flag and calls phoneAuthHelper.login.
        MenuItem2 menuWechat = new MenuItem2("com.tencent.mm", "", R.drawable.ic_login_wechat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLoginClicked = true;
                quickAuthHelper.finishLogin();

            }
        });
        MenuItem2 menuQQ = new MenuItem2("com.tencent.mobileqq", "",
                R.drawable.ic_login_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqLoginClicked = true;
                phoneAuthHelper.login();
            }
        });
        MenuItem2[] menus = new MenuItem2[]{menuWechat, menuQQ};
        List<MenuItem2> availableMenus = new ArrayList<>();

        MenuItem2 menuItem;
        // Each MenuItem2 title holds a package name, and an item is kept only when that package is
        // installed or the title is null. The menuQQ item is also skipped when the cached wm id
        // equals BroadcastActions.qqWmValue.
        for (int i = 0; i < menus.length; i++) {
            menuItem = menus[i];
            if ("com.tencent.mobileqq".equals(menuItem.title)) {
                if (BroadcastActions.qqWmValue.equals(CachedIds.cachedWm)) {
                    continue;
                }
            }
            if (menuItem.title == null || AppUtils.isPackageInstalled(this, menuItem.title)) {
                availableMenus.add(menuItem);
            }
        }
        // Gap between buttons is 20 dp for four items and 45 dp otherwise. With the two items
        // built here, both buttons are 60 dp wide and the second gets a 45 dp left margin.
        int interval = DeviceUtils.dpToPx(availableMenus.size() == 4 ? 20 : 45);
        for (int i = 0; i < availableMenus.size(); i++) {
            menuItem = availableMenus.get(i);
            // 构造button
            View loginItem = createLoginButton(menuItem.type, menuItem.subtitle);
            loginItem.setOnClickListener(menuItem.clickListener);
            // 构造LayoutParams
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(60), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first button gets no left margin, so the gaps only appear between buttons.
            if (i != 0) {
                params.leftMargin = interval;
            }
            otherWayPanel.addView(loginItem, params);
        }

        // When no listed app is installed, the whole row is hidden.
        if (availableMenus.size() == 0) {
            hideOtherWays();
        }
    }

    // 根据类型和标题创建一个登录按钮
    private View createLoginButton(int type, String title) {
        // type is used as a drawable resource id for the icon and title as the label text.
        View loginItem = View.inflate(this, R.layout.layout_switchuser_loginbutton, null);
        ImageView type_image = (ImageView) loginItem.findViewById(R.id.iv_switchuser_loginbutton_icon);
        TextView service_title = (TextView) loginItem.findViewById(R.id.tv_switchuser_loginbutton_name);
        type_image.setImageResource(type);
        service_title.setText(title);
        return loginItem;
    }

    // 隐藏其他的登录方式
    private void hideOtherWays() {
        if (otherWayLayout != null || suppressOtherWays) {
            // 设为不可见，但仍占据空间
            otherWayLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 显示其他的登录方式
    private void showOtherWays() {
        // Shows the row again only when isQqOrWechatInstalled is true and the row is not
        // suppressed.
        if (!AccountUtils.isQqOrWechatInstalled(this)) {
            return;
        }
        if (otherWayLayout != null && !suppressOtherWays) {
            otherWayLayout.setVisibility(View.VISIBLE);
        }
    }

    // 为账号输入框设置下拉列表的适配器
    private void setupUserAdapter() {
        // A new adapter is built on each call from the current userList. initView, onUsersLoaded
        // and onFailed all call this method.
        AccountAdapter<User> adapter = createUserAdapter(R.layout.vw_autocomplateview_new,
                R.dimen.login_auto_tips_height);
        setupDropDown();
        usernameInput.setAdapter(adapter);
    }

    // 选择弹出框的字段展示
    private AccountAdapter<User> createUserAdapter(int adapterRsId, final int maxHeightRsId) {

        AccountAdapter<User> adapter = new AccountAdapter<User>(this, adapterRsId, userList);
        adapter.setCountListener(new AccountAdapter.OnCountChangedListener() {
            @Override
            public void onCountChanged(int count) {
                // Two or more entries cap the popup at the login_auto_tips_height dimension; fewer
                // entries let it wrap its content.
                if(count >= 2) {
                        usernameInput.setDropDownHeight(getResources().getDimensionPixelSize(maxHeightRsId));
                } else {
                    usernameInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        adapter.setDeleteListener(new AccountAdapter.OnDeleteListener() {
            @Override
            public void onItemDelete() {
                // After an entry is deleted, the drop-down is reopened through a post to the
                // view's queue, so it shows the shortened list.
                final AutoCompleteTextView usernameInput2 = usernameInput;
                usernameInput2.post(new Runnable() {
                    @Override
                    public void run() {
                        usernameInput2.showDropDown();
                    }
                });
            }
        });
        return adapter;
    }

    private void setupDropDown() {
        usernameInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        usernameInput.setDropDownAnchor(R.id.input_layout_username);
        try {
            // Both setters are reached through reflection and any failure is swallowed. If a call
            // fails, the popup keeps its default background and offset.
            Class<?> completeclass = usernameInput.getClass();
            Method method = completeclass.getMethod("setDropDownBackgroundResource", int.class);
            method.invoke(usernameInput, R.color.account_login_editpopwindow_bg);
            method = completeclass.getMethod("setDropDownVerticalOffset", int.class);
            method.invoke(usernameInput, 1);

        } catch (Exception e) {
        }
    }

    /**
     * The password is encrypted into encryptedPassword before validation, and the SMS-register
     * paths later reuse that value. LoginTask still receives the plain password.
     */
    private void submitPasswordLogin() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        try {
            encryptedPassword = new RsaEncryptor().encrypt(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty fields return without any tip; a missing network shows the NoSignalException tip
        // through checkNetwork.
        if (!validateInput(username, password)) {
            return;
        }
        startPasswordLogin(username, password);
    }

    // 登录方法
    private void startPasswordLogin(String uid, String password) {
        try {
            // A running task turns the tap into a no-op, so repeated taps cannot start two logins.
            if (isLoginTaskRunning()) {
                return; // 正在尝试登陆
            }
            // 登录逻辑
            LoginTask.LoginParams params = new LoginTask.LoginParams(7);
            // Login type 7 carries the uid, the plain password and any pending captcha.
            // checkUserValid is turned off only when suppressOtherWays is set.
            params.uid = uid;
            params.password = password;
            params.accessCode = accessCode;
            if (suppressOtherWays) {
                params.checkUserValid = false;
            }
            loginTask = new LoginTask(AccountActivity.this, AccountActivity.this, params);
            loginTask.disableProgress();
            // setUpdate is applied only when the screen was opened to add another account.
            if (justAddAccount) {
                loginTask.setUpdate();
            }
            // The form is locked before submit. If building or submitting throws, the catch
            // unlocks it again.
            showLoggingIn();
            //开始登录
            loginTask.submit();
        } catch (Exception e) {
            hideLoggingIn();
        }
    }

    /**
     * Locks both inputs and the click target and hides errorInfoText; hideLoggingIn undoes each of
     * these steps. Password login, one-tap login and startCmccLogin call it.
     */
    public void showLoggingIn() {
        // 登录中，禁用输入控件
        loggingIn = true;
        loginProgress.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.logining_btn);
        usernameInput.setClickable(false);
        usernameInput.setFocusable(false);
        usernameInput.setFocusableInTouchMode(false);
        passwordInput.setClickable(false);
        passwordInput.setFocusable(false);
        passwordInput.setFocusableInTouchMode(false);
        loginLayout.setEnabled(false);
        errorInfoText.setVisibility(View.GONE);
    }

    /**
     * Reverses showLoggingIn and puts back the button text for the current mode. loggingIn is
     * cleared last.
     */
    public void hideLoggingIn() {
        // 还原禁用的控件
        usernameInput.setClickable(true);
        usernameInput.setFocusable(true);
        usernameInput.setFocusableInTouchMode(true);
        passwordInput.setClickable(true);
        passwordInput.setFocusable(true);
        passwordInput.setFocusableInTouchMode(true);
        loginLayout.setEnabled(true);
        // dismissLoading also closes the dialog that onLoginSuccess opened.
        dismissLoading();
        loginProgress.setVisibility(View.INVISIBLE);
        // Only two texts are chosen here: the one-tap text for modes 2 and 3, and login_btn for
        // every other mode.
        if (isFastLoginMode()) {
            loginButton.setText(R.string.mixture_fast_login);
        } else {
            loginButton.setText(R.string.login_btn);
        }
        loggingIn = false;
    }

    // 验证登录任务是否正在进行
    private boolean isLoginTaskRunning() {
        // RUNNING covers only an executing task. A task that has finished or never started allows
        // a new submit.
        if (loginTask != null && loginTask.getStatus() == ExtendedAsyncTask.Status.RUNNING) {
            return true;
        }
        return false;
    }

    // 判断帐号是否为空、网络是否接通
    private boolean validateInput(String username, String password) {
        // An empty field fails first, without running the network check or showing a tip.
        if (username.length() == 0 || password.length() == 0) {
            return false;
        }
        if (!checkNetwork()) {
            return false;
        }
        return true;
    }

    private boolean checkNetwork() {
        // When offline, shows the no-signal tip and returns false. In modes 0 and 1, showError
        // also greys out the login target.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showError(getString(R.string.NoSignalException));
            return false;
        }
        return true;
    }

    // 绑定 usernameInput 和 passwordInput 的清除输入框按钮
    private void bindPasswordTips(final EditText input1, final EditText input2, final Button loginButton,
                                  final ImageView inputTips1, final ImageView inputTips2) {
        // Each field gets its own clear button, and each watcher also checks the other field. The
        // target is therefore enabled only when both fields are non-empty.
        bindInputWatchers(input1, input2, loginButton, inputTips1, true);
        bindInputWatchers(input2, input1, loginButton, inputTips2, false);
    }

    private void bindInputWatchers(final EditText input, final EditText otherInput,
                                   final Button loginButton, final ImageView inputTips, final boolean alterPlaceholder) {
        // 帐号输入监听器
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Any non-empty change may log; logInputType itself limits this to once per field.
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    logInputType(input);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // if it's not password mode, return
                if (loginMode != 0) {
                    return;
                }
                if ((TextUtils.isEmpty(s.toString()))) {
                    // 不显示圆圈加叉按钮
                    inputTips.setVisibility(View.INVISIBLE);
                } else {
                    // 显示圆圈加叉按钮
                    inputTips.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(s.toString())
                        || TextUtils.isEmpty(otherInput.getText().toString())) {
                    // 有一个为空，则禁用按钮
                    setLoginButtonEnabled(false);
                } else {
                    // 否则启用按钮
                    setLoginButtonEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        // 帐号输入框焦点事件监听器
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(input.getText().toString())) {
                    inputTips.setVisibility(View.VISIBLE);
                } else {
                    inputTips.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void logInputType(EditText inputView) {

        // Compares by identity against the two fields, so any other EditText logs nothing.
        if (usernameInput == inputView) {
            if (!usernameLogged) {
                Logger.info("devuser", "inputtype account");
                usernameLogged = true;
            }
        } else if (passwordInput == inputView) {
            if (!passwordLogged) {
                Logger.info("devuser", "inputtype password");
                passwordLogged = true;
            }
        }
    }

    // 绑定切换登录模式的点击事件
    private void bindSwitchModeClick() {
        switchModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only between 0 and 1; from a one-tap mode (2 or 3), the tap goes to
                // password mode 0.
                if (loginMode == 0) {
                    loginMode = 1;
                } else {
                    loginMode = 0;
                }
                refreshLoginMode();
            }
        });
    }

    public void clearTips() {
        tipsText.setText("");
    }

    public void showError(String error) {
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(error);
        tipsText.setTextColor(getResources().getColor(R.color.common_prompt_red));
        // Any error in password or SMS mode greys out the target until the next edit, when the
        // text watchers re-enable it. One-tap modes keep the target enabled.
        if (loginMode == 0 || 1 == loginMode) {
            setLoginButtonEnabled(false);
        }
    }

    // 滚动至底部，使键盘可以正常显示
    private void scrollToBottom() {
        scrollContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target is the container bottom plus the navigation-bar height. ScrollView
                // clamps smooth scrolls to its range, so an overshoot simply lands at the end.
                scrollContainer.smoothScrollTo(0, scrollContainer.getBottom() + QuickAuthUtils.getNavBarHeight(AccountActivity.this));
            }
        }, 100);
    }

    //关闭按钮结束登录页面
    private void cancelAndFinish() {
        // Close and back both return RESULT_CANCELED with is_canceled=true.
        Intent intent = new Intent();
        intent.putExtra("is_canceled", true);

        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    // 返回按钮结束登录页面
    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed, because that call finishes the
        // activity.
        Intent intent = new Intent();
        intent.putExtra("is_canceled", true);

        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    // dialog
    // 展示密码错误对话框
    private void showWrongPasswordDialog() {
        // Three buttons: right cancels, middle switches to SMS login (mode 1), and left opens
        // password reset with the typed username. The dialog is not cancelable, so one of them
        // must be picked.
        PromptDialogUtils.PromptDialogBuilder builder = PromptDialogUtils.PromptDialogBuilder.createWithFootListener(this, new PromptDialogUtils.OnFootClickListener() {
            @Override
            public void onFootClick(boolean rightClick, boolean middleClick, boolean leftClick) {
                if (!rightClick) {
                    if (middleClick) {
                        loginMode = 1;
                        refreshLoginMode();

                    } else if (leftClick) {
                        openResetPassword();
                    }
                }
            }
        });
        builder.setCenterText(true);
        builder.setMessage(getResources().getString(R.string.dialog_wrong_psw_login)).setCancelable(false)
                .setRightButtonText(getResources().getString(R.string.cancel))
                .setMiddleButtonText(getResources().getString(R.string.dialog_sms_verify_login))
                .setLeftButtonText(getResources().getString(R.string.dialog_find_psw_back));
        builder.showDialog();
    }

    // 重置密码界面
    private final void openResetPassword() {
        AccountNavigator.openForgotPassword(this, usernameInput.getText().toString());
    }

    // type 为 4 时确认后切换到短信登录，否则发送验证短信
    private final void showLoginChoiceDialog(final int type, final String msg) {
        String sureTitle = getString(R.string.ok);
        String cancelTitle = getString(R.string.cancel);

        // For type 4, the confirm button reads as SMS-code login and confirming switches to mode
        // 1. For other types, confirming records lastLoginType and starts a PhoneRegistTask of
        // that type with the username as phone and the encrypted password.
        if (4 == type) {
            sureTitle = getString(R.string.smscode_login);
        }

        PromptDialogUtils.PromptDialogBuilder builder = PromptDialogUtils.PromptDialogBuilder.createWithFootListener(this, new PromptDialogUtils.OnFootClickListener() {

            @Override
            public void onFootClick(boolean rightClick, boolean middleClick, boolean leftClick) {
                // Only the right (confirm) button acts; the left cancel button just closes the
                // dialog.
                if (!rightClick) {
                    return;
                }

                if (4 == type) {
                    loginMode = 1;
                    refreshLoginMode();

                } else {
                    lastLoginType = type;
                    PhoneRegistTask.RegistParams params = new PhoneRegistTask.RegistParams(type);
                    params.phone = usernameInput.getText().toString();
                    params.password = encryptedPassword;
                    new PhoneRegistTask(AccountActivity.this, AccountActivity.this, params).submit();
                }
            }

        });
        builder.setLeftButtonText(cancelTitle).setRightButtonText(sureTitle).setMessage(msg);
        builder.showDialog();
    }

    // 显示报错的Dialog信息
    private final void showErrorDialog(RequestErrorMessage errorMessage) {


        // One acknowledge button and no listener, so the dialog only shows the server message.
        String sureStr = getString(R.string.awared);
        PromptDialogUtils.PromptDialogBuilder.createWithFootListener(this, null)
                .setRightButtonText(sureStr).setMessage(errorMessage.getErrorMessage()).showDialog();
    }


    //============================================================FAST LOGIN===================================
    private boolean isFastLoginMode() {

        // Modes 2 and 3 are the one-tap modes, used for button texts, for routing taps to
        // startFastLogin and for error handling.
        return loginMode == 3 || loginMode == 2;

    }

    // 提示海外手机号，可切换到短信登录
    private final void showSwitchToSmsDialog(String phone) {
        // The message is the fixed switch_user_phone_error string. Only the right button acts, and
        // it switches to SMS mode 1.
        PromptDialogUtils.PromptDialogBuilder builder = PromptDialogUtils.PromptDialogBuilder.createWithFootListener(this, new PromptDialogUtils.OnFootClickListener() {

            @Override
            public void onFootClick(boolean rightClick, boolean middleClick, boolean leftClick) {
                if (!rightClick) {
                    return;
                }
                loginMode = 1;
                refreshLoginMode();
            }

        });
        builder.setLeftButtonText(getString(R.string.switch_user_phone_cancel)).
                setRightButtonText(getString(R.string.switch_user_oversea)).setMessage(getString(R.string.switch_user_phone_error));
        builder.showDialog();
    }

    //============================================================FAST LOGIN===================================

    @Override
    public void onLoginError(Throwable e, String defaultMsg) {
        // The form is unlocked first, so every branch below, including each early return, leaves
        // the inputs editable.
        hideLoggingIn();
        // 错误处理
        if (e == null) {
            return;
        }
        // Only APIException carries server codes; any other throwable ends here with the UI
        // unlocked and no message.
        if (e instanceof APIException) {
            RequestErrorMessage errorMessage = ((APIException) e).getErrorMessage();
            if (null == errorMessage) {
                return;
            }

            // In one-tap modes, every code except 50112071 goes to the one-tap error dialog;
            // 50112071 falls through to its own branch below.
            if (isFastLoginMode() && !"50112071".equals(errorMessage.getErrorCode())) {
                showFastLoginErrorDialog(errorMessage.getErrorCode(), errorMessage.getErrmsg());
                resetLoginState();
                return;
            }

            //输入非大陆手机号，提示切换到短信登录
            String email = usernameInput.getText().toString();
            if (!TextUtils.isEmpty(email) && QuickAuthUtils.isForeignPhone(email)) {
                showSwitchToSmsDialog(email);
                return;
            }

            // The first wrong password gives an inline tip only; from the second one on, the
            // dialog appears (see wrongPasswordCount).
            if (errorMessage.isWrongPassword()) {
                // 密码错误
                if (wrongPasswordCount >= WRONG_PASSWORD_COUNT_REGISTERED) {
                    showWrongPasswordDialog();
                } else {
                    wrongPasswordCount++;
                    showError(errorMessage.getErrorMessage());
                }
            } else if ("-4098".equals(errorMessage.getErrorCode())) {
                showLoginChoiceDialog(4, errorMessage.getErrorMessage());
                resetLoginState();
            } else if ("5".equals(errorMessage.getErrorCode())) {
                showError(getBaseActivity().getString(R.string.need_use_weibo_login));
                resetLoginState();
            } else if ("-1007".equals(errorMessage.getErrorCode())) {
                //安全验证
                if (suppressOtherWays) {
                    showError(errorMessage.getErrmsg() + "(" + errorMessage.getErrorCode() + ")");
                    return;
                }
                // Safe verification needs phone, retcode and code from the error, and if any is
                // missing the user is offered the type 0 SMS flow instead. Otherwise the verify
                // screen depends on which helper reports logged in: phoneAuthHelper first, then
                // quickAuthHelper, then plain username and password.
                if (TextUtils.isEmpty(errorMessage.phone) || TextUtils.isEmpty(errorMessage.retcode) || TextUtils.isEmpty(errorMessage.code)) {
                    showLoginChoiceDialog(0, errorMessage.getErrorMessage());
                    resetLoginState();
                    return;
                }
                if (phoneAuthHelper.isLoggedIn()) {
                    AccountNavigator.startQqAccountSafeVerify(this, errorMessage, phoneAuthHelper);
                } else if (quickAuthHelper.isLoggedIn()) {
                    AccountNavigator.startWechatAccountSafeVerify(this, errorMessage, quickAuthHelper.getWxCode());
                } else {
                    AccountNavigator.startAccountSafeVerify(this, errorMessage, usernameInput.getText().toString(), passwordInput.getText().toString());
                }
                resetLoginState();
            } else if ("50112071".equals(errorMessage.getErrorCode())) {
                // Follows the error URL only when isjump is 1 and the URL is not empty. The
                // message is shown either way with its code appended, as in "message(50112071)".
                if (errorMessage.isjump == 1 && !TextUtils.isEmpty(errorMessage.getErrurl())) {
                    Uri uri = Uri.parse(errorMessage.getErrurl());
                    Router.getInstance().from(uri).navigate(this);
                }
                showError(errorMessage.getErrmsg() + "(" + errorMessage.getErrorCode() + ")");
                resetLoginState();
            } else if (Arrays.asList(errorCodesToToast).contains(errorMessage.getErrorCode())) {
                showErrorDialog(errorMessage);
                resetLoginState();
            } else {
                // 需要跳转验证页面
                if (errorMessage.isjump == 1 && !TextUtils.isEmpty(errorMessage.getErrurl())) {
                    Uri uri = Uri.parse(errorMessage.getErrurl());
                    Router.getInstance().from(uri).navigate(this);
                    resetLoginState();
                    return;
                }
                // Remaining codes without a jump URL go to onError, which handles 1006, captcha
                // errors and the generic tip.
                if (shouldRedirectError(errorMessage)) {
                    onError(e, getApplication());
                }
                resetLoginState();
            }
        }
    }

    private boolean shouldRedirectError(RequestErrorMessage errorMessage) {
        // Returns false only for code 50112071.
        return !"50112071".equals(errorMessage.getErrorCode());
    }

    @Override
    public boolean onError(Throwable e, Context context) {
        if (e instanceof APIException) {
            APIException error = (APIException) e;

            // This error code does not end in a message only. It also starts an SMS request with
            // scene 0, using the phone field in SMS mode and the username field otherwise.
            if (error.getErrorMessage().getErrorCode().equals("1006")) {
                if (1 == loginMode) {
                    sendSmsCode(0);
                } else if (checkNetwork()) {
                    // lastLoginType 0 tells onSuccess which type to pass to the verify screen. The
                    // sendSmsCode branch instead records 0 in smsScene.
                    lastLoginType = 0;
                    PhoneRegistTask.RegistParams params = new PhoneRegistTask.RegistParams(0);
                    params.phone = usernameInput.getText().toString();
                    params.password = encryptedPassword;
                    smsTask = new PhoneRegistTask(AccountActivity.this, this, params);
                    smsTask.submit();
                }
                // The tip is shown after the request has started. It is the same tip as for code
                // 5, and in modes 0 and 1 showError also greys out the target.
                showError(getBaseActivity().getString(R.string.need_use_weibo_login));
                return true;
            } else if (AccessCodeHelper.hasCaptcha(error)) {
                // Any older captcha dialog is dismissed first, so only one is open.
                if (accessCodeView != null) {
                    accessCodeView.dismissDialogs();
                }
                // Keeps the captcha type from the previous code across new errors. With an earlier
                // type of 2 and a newly parsed type of 5, 2 is stored; with no earlier code (-1),
                // the parsed type is kept.
                int previousType = -1;
                if (accessCode != null) {
                    previousType = accessCode.type;
                }
                accessCode = AccessCodeHelper.parseAccessCode(error);
                accessCode.type = previousType == -1 ? accessCode.type : previousType;
                // Passing this activity as the callback routes refresh, submit and cancel back to
                // the three methods below.
                accessCodeView = new AccessCodeDialogController(this, accessCode, this, true);
                accessCodeView.showDialog();
                return true;
            }
        }
        showError(e.getLocalizedMessage());
        return true;
    }

    @Override
    public void onCodeRefreshed(AccessCode accessCode) {
        this.accessCode = accessCode;
    }

    @Override
    public void onCodeSubmitted(AccessCode accessCode) {
        this.accessCode = accessCode;
        // Replays the tap for the current mode, so in password mode the login restarts with the
        // submitted captcha attached.
        loginLayout.performClick();
    }

    @Override
    public void onCancelled() {
        // Drops the captcha, so the next login is sent without one.
        accessCode = null;
    }

    /**
     * Clears both helper states and the click flags. Mode refresh, successful login and most error
     * branches call it.
     */
    private void resetLoginState() {
        phoneAuthHelper.reset();
        quickAuthHelper.reset();
        qqLoginClicked = false;
        wechatLoginClicked = false;
    }

    @Override
    public boolean onSuccess(NewRegistResult result) {
        // Nothing happens unless the result reports that an SMS was sent; the method returns true
        // in every case.
        if (result.isSentSMS()) {

            if (1 == loginMode) {
                // Spaces inserted by the phone formatter are removed before the number goes to the
                // verify screen, so "123 4567 8901" becomes "12345678901".
                String phoneNumber = phoneInput.getText().toString().trim();
                String areaCode = QuickAuthUtils.parseAreaCode(areaCodeText.getText().toString());
                loginButton.setTextColor(getResources().getColorStateList(R.color.common_button_text));
                AccountNavigator.startSmsVerifyWithCode(this, smsScene, phoneNumber.replace(" ", ""), "", result.getCfrom(), areaCode);
            } else {
                showError(result.getMessage());
                AccountNavigator.startSmsVerify(this, lastLoginType, usernameInput.getText().toString(), encryptedPassword, result.getCfrom());
            }
        }
        return true;
    }
    @Override
    public void onUserLoggedIn(User user) {
        // Order on success: broadcast the account change, route to destIntent, set RESULT_OK with
        // the user, then hide the keyboard, reset and unlock the UI before finish.
        QuickAuthUtils.clearState(this);

        AccountUtils.sendSelfBroadcast(this, new Intent(BroadcastActions.ACTION_ACCOUNT_CHANGED));
        String gotoUrl = user.getGoto_scheme();
        Logger.info("devuser", "logintask result goto_scheme:" + gotoUrl + ", fast:" + user.getFastregist_callback_scheme());
        TextUtils.isEmpty(gotoUrl);
        //跳转回原来的界面
        navigateToDestIntent();

        Intent intent = new Intent();
        intent.putExtra("account", user);
        setResult(Activity.RESULT_OK, intent);

        AndroidUtils.hideKeyboard(this);

        resetLoginState();
        hideLoggingIn();
        finish();
    }

    private void navigateToDestIntent() {
        // Does nothing when no dest_intent extra was given.
        if (destIntent != null) {
            Router.getInstance().from(destIntent).navigate(this);
        }
    }

    @Override
    public void onUserSaved(User user) {
        // The user is stored locally only on a normal login, not when the screen only adds an
        // account.
        if (!justAddAccount) {
            QuickAuthUtils.saveUserAccount(this, user);
        }
    }

    @Override
    protected void requestMainPermissions() {
        super.requestMainPermissions();

        // Without READ_PHONE_STATE, the device login waits for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return;

        initAppDeviceId();
    }

    private void initAppDeviceId() {
        AccountManager appService = getAppService(AccountManager.class);
        // The device login starts only when the user type is 0; any other type leaves the account
        // unchanged.
        if (appService.getUserType() == 0) {
            appService.loginAsync(LoginRequestFactory.buildLoginRequest(this));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result with request code 1001 retries, whether or not the permission was granted;
        // initAppDeviceId does not check the permission again.
        if (requestCode == 1001) {
            initAppDeviceId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // phoneAuthHelper sees every activity result before the RESULT_OK filter, so it also
        // receives cancellations.
        if (phoneAuthHelper != null) {
            phoneAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (GET_AREACODE_REQUEST == requestCode && data != null) {
            String areaCode = data.getStringExtra("code");
            // The phone formatter compares the displayed text with "+86" exactly, so whether
            // formatting happens depends on what normalizeAreaCode returns.
            areaCode = QuickAuthUtils.normalizeAreaCode(areaCode);

            if (areaCodeText != null) {
                areaCodeText.setText(areaCode);
            }
        }
    }

    // 根据当前登录模式刷新页面：0 密码登录，1 验证码登录，2/3 一键登录
    private void refreshLoginMode() {
        // Every mode change clears tips, hides error views and resets helper state before showing
        // the new panel.
        clearTips();
        hideErrorViews();
        resetLoginState();
        switch (loginMode) {
            case 0:
                showPasswordMode();
                // Repeats the enable rule of the password watchers, since switching mode does not
                // fire them.
                if (usernameInput != null && passwordInput != null) {
                    String email = usernameInput.getText().toString();
                    String pwd = passwordInput.getText().toString();
                    //判断 email 和pwd 是否为空
                    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
                        // 有一个为空，则禁用按钮
                        setLoginButtonEnabled(false);
                    } else {
                        // 否则启用按钮
                        setLoginButtonEnabled(true);
                    }
                }
                break;
            case 1:
                showMixtureMode();
                if (null != loginLayout) {
                    // phoneInput has just been assigned by showMixtureMode, so it is non-null
                    // here.
                    String phonenum = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phonenum)) {
                        setLoginButtonEnabled(false);
                    } else {
                        setLoginButtonEnabled(true);

                    }
                }
                break;
            case 2:
            case 3:
                showFastLoginMode();
                break;
            // Unknown modes change nothing beyond the cleared tips and reset state.
            default:
                break;
        }
    }

    private void hideErrorViews() {
        phoneInfoLayout.setVisibility(View.GONE);
        errorInfoText.setVisibility(View.GONE);
    }

    /*
     * PASSWORD MODE (密码登录)
     */
    // 显示密码登录模式
    private void showPasswordMode() {
        // Views are looked up once and cached. Each show method hides the other panel only if that
        // panel has already been found.
        if (passwordModeLayout == null) {
            passwordModeLayout = findViewById(R.id.mode_psw);
        }
        passwordModeLayout.setVisibility(View.VISIBLE);
        if (mixtureModeLayout != null) {
            mixtureModeLayout.setVisibility(View.GONE);
        }
        if (topTitleText == null) {
            topTitleText = (TextView) findViewById(R.id.top_title);
        }
        if (subtitleText == null) {
            subtitleText = (TextView) findViewById(R.id.top_subtitle);
        }
        topTitleText.setText(getString(R.string.mixture_psw_title));
        topTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        subtitleText.setVisibility(View.GONE);
        if (loginButton != null) {
            // 设置按钮文本
            loginButton.setText(getString(R.string.login_btn));
            if (usernameInput != null && passwordInput != null) {
                String usernameString = usernameInput.getText().toString();
                String psw = passwordInput.getText().toString();
                if (TextUtils.isEmpty(usernameString) || TextUtils.isEmpty(psw)) {
                    setLoginButtonEnabled(false);
                } else {
                    setLoginButtonEnabled(true);
                }
            } else {
                setLoginButtonEnabled(false);
            }
        }
        if (switchModeText != null) {
            switchModeText.setText(getString(R.string.mixture_psw_smslogin));
        }
        if (usernameInput != null) {
            usernameInput.requestFocus();
        }
    }

    /*
     * MIXTURE MODE
     */

    // 显示验证码登陆模式
    private void showMixtureMode() {
        if (passwordModeLayout != null) {
            passwordModeLayout.setVisibility(View.GONE);
        }
        if (mixtureModeLayout == null) {
            mixtureModeLayout = findViewById(R.id.mode_mixture);
        }
        mixtureModeLayout.setVisibility(View.VISIBLE);
        if (topTitleText == null) {
            topTitleText = (TextView) findViewById(R.id.top_title);
        }
        if (subtitleText == null) {
            subtitleText = (TextView) findViewById(R.id.top_subtitle);
        }

        topTitleText.setText(getString(R.string.mixture_mf_title));
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.mixture_mixture_subtitle));
        // setAgreementLinks reads the subtitle text set just above, and its span offsets index
        // into that string.
        setAgreementLinks(subtitleText);
        if (switchModeText != null) {
            switchModeText.setText(getString(R.string.mixture_password_login));
        }
        if (areaCodeText == null) {
            areaCodeText = (TextView) findViewById(R.id.tv_area_Code);
        }
        if (areaCodeArrow == null) {
            areaCodeArrow = (ImageView) findViewById(R.id.triangle);
        }
        // Both the code label and its arrow open the country picker with GET_AREACODE_REQUEST, and
        // onActivityResult writes the pick back. These listeners are set again on each switch to
        // SMS mode.
        areaCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().from("/account/selectcountry").setRequestCode(GET_AREACODE_REQUEST).navigate(AccountActivity.this);
            }
        });
        areaCodeArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Router.getInstance().from("/account/selectcountry").setRequestCode(GET_AREACODE_REQUEST).navigate(AccountActivity.this);
            }
        });
        if (clearPhoneButton == null) {
            clearPhoneButton = (ImageView) findViewById(R.id.iv_clean_btn);
        }
        if (phoneInput == null) {
            phoneInput = (EditText) findViewById(R.id.et_phone);
        }
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                clearTips();
            }
        });

        // Sets number input, the formatting watcher, focus handling and the text colors.
        setupPhoneInput();

        if (loginButton != null) {
            loginButton.setText(getString(R.string.login_get_sms_code));
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                setLoginButtonEnabled(false);
            } else {
                setLoginButtonEnabled(true);
            }
        }
    }

    // 显示一键登录状态
    private void showFastLoginMode() {
        if (passwordModeLayout != null) {
            passwordModeLayout.setVisibility(View.GONE);
        }
        if (mixtureModeLayout != null) {
            mixtureModeLayout.setVisibility(View.GONE);
        }
        if (topTitleText == null) {
            topTitleText = (TextView) findViewById(R.id.top_title);
        }
        if (subtitleText == null) {
            subtitleText = (TextView) findViewById(R.id.top_subtitle);
        }

        topTitleText.setText(getString(R.string.mixture_mf_title));
        topTitleText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (loginButton != null) {
            loginButton.setText(getString(R.string.mixture_fast_login));
            setLoginButtonEnabled(true);
        }
        if (switchModeText != null) {
            switchModeText.setText(getString(R.string.mixture_password_login));
        }

        // Only mode 2 gets the fast subtitle with agreement links; in mode 3 the subtitle keeps
        // whatever state it already had.
        if (loginMode == 2) {
            showFastSubtitle();
        }
    }

    private void showFastSubtitle() {
        subtitleText.setVisibility(View.VISIBLE);
        subtitleText.setText(getString(R.string.mixture_fast_subtitle));
        setAgreementLinks(subtitleText);
    }

    private void setupPhoneInput() {
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearPhoneButton.setVisibility(View.GONE);
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    // 大陆手机号按 3-4-4 格式插入空格
                    boolean isPhone = "+86".equals(areaCodeText.getText().toString().trim());
                    if (s == null || s.length() == 0 || !isPhone) {
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length(); i++) {
                        // Spaces are kept only at indexes 3 and 8 and dropped elsewhere. A space
                        // is inserted before the kept character that makes the builder 4 or 9
                        // long. Typing "1381" yields "138 1", and eleven digits become "123 4567
                        // 8901".
                        if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                            continue;
                        } else {
                            sb.append(s.charAt(i));
                            if ((sb.length() == 4 || sb.length() == 9)
                                    && sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                    if (!sb.toString().equals(s.toString())) {
                        // Restores the cursor after reformatting. Typing the fourth digit gives
                        // start 3 and before 0; sb.charAt(3) is the inserted space, so index goes
                        // from 4 to 5, the end of "138 1".
                        int index = start + 1;
                        if (sb.charAt(start) == ' ') {
                            if (before == 0) {
                                index++;
                            } else {
                                index--;
                            }
                        } else {
                            if (before == 1) {
                                index--;
                            }
                        }
                        // setText re-enters this watcher, but the text is then already formatted
                        // and equal to itself, so no further setText happens.
                        phoneInput.setText(sb.toString());
                        phoneInput.setSelection(index);
                    }
                    if (!phoneFormatted) {
                        phoneFormatted = true;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit clears the tip, and the target is enabled whenever text remains.
                clearTips();
                if (loginButton == null) {
                    return;
                }
                if (TextUtils.isEmpty(editable.toString())) {
                    // edittext为空时，禁用登陆按钮
                    setLoginButtonEnabled(false);
                } else {
                    setLoginButtonEnabled(true);
                }
            }
        });
        // 绑定 焦点变化事件
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                        clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        phoneInput.setTextColor(getResources().getColor(R.color.common_gray_33));
        phoneInput.setHintTextColor(getResources().getColor(R.color.common_gray_93));
    }

    private void setAgreementLinks(TextView view) {
        // The current text is cast to Spannable, so the TextView must already hold spannable text.
        // The offsets are fixed character ranges in the string resources, for example 6 to 10 and
        // 11 to 15 in SMS mode, and must change with that text.
        Spannable sp = (Spannable) view.getText();
        String lang = "zh_CN";
        String urlSuffix = "&hide_more=1";
        if (1 == loginMode) {
            if ("en_US".equals(lang)) {
                sp.setSpan(new AgreementLinkSpan(this, PRIVACY_URL + "&lang=" + lang + urlSuffix), 60, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, AGREE_URL + "&lang=" + lang + urlSuffix), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new AgreementLinkSpan(this, PRIVACY_URL + "&lang=" + lang + urlSuffix), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, AGREE_URL + "&lang=" + lang + urlSuffix), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (2 == loginMode) {
            if ("en_US".equals(lang)) {
                sp.setSpan(new AgreementLinkSpan(this, PRIVACY_URL + "&lang=" + lang + urlSuffix), 57, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, AGREE_URL + "&lang=" + lang + urlSuffix), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, CMCC_URL + urlSuffix), 76, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new AgreementLinkSpan(this, PRIVACY_URL + "&lang=" + lang + urlSuffix), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, AGREE_URL + "&lang=" + lang + urlSuffix), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, CMCC_URL + urlSuffix), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (3 == loginMode) {
            if ("en_US".equals(lang)) {
                sp.setSpan(new AgreementLinkSpan(this, PRIVACY_URL + "&lang=" + lang + urlSuffix), 57, 71, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, AGREE_URL + "&lang=" + lang + urlSuffix), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, CMCC_URL2), 76, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                sp.setSpan(new AgreementLinkSpan(this, PRIVACY_URL + "&lang=" + lang + urlSuffix), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, AGREE_URL + "&lang=" + lang + urlSuffix), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new AgreementLinkSpan(this, CMCC_URL2), 18, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        // LinkMovementMethod makes the spans respond to taps. Because setting a movement method
        // can make the view focusable, focusable is turned off afterwards.
        view.setText(sp);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setFocusable(false);
    }

    /**
     * Opens its URL with ACTION_VIEW and draws in the pink text color without underline. A color
     * of -1 falls back to the paint's link color.
     */
    private class AgreementLinkSpan extends ContextClickableSpan {
        private String url;

        public AgreementLinkSpan(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            AccountActivity.this.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int color = AccountColors.getPinkTextColor(AppUtils.getAppContext());
            if (color == -1)
                ds.setColor(ds.linkColor);
            else
                ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }


    @Override
    public void onLoginSuccess() {
        // Shows a non-cancelable progress dialog once the login step reports success, and
        // hideLoggingIn later dismisses it through dismissLoading. If the activity is finishing,
        // the dialog object is created but not shown.
        loadingDialog = DialogUtils.createProgressDialog(R.string.logining, this);

        loadingDialog.setCancelable(false);
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Skipped while finishing. An IllegalArgumentException from cancel, which Android throws
        // for a window no longer attached, is only printed.
        if (loadingDialog != null && !isFinishing()) {
            try {
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    private void setLoginButtonEnabled(boolean enable) {
        // Enabling acts on loginLayout, the real click target; the Button only changes its text
        // color.
        ColorStateList pinkTextList = getResources().getColorStateList(R.color.common_button_text);
        ColorStateList grayTextList = getResources().getColorStateList(R.color.common_button_disabled_text);
        if (enable) {
            loginButton.setTextColor(pinkTextList);
            loginLayout.setEnabled(true);
        } else {
            loginButton.setTextColor(grayTextList);
            loginLayout.setEnabled(false);
        }
    }

    /**
     * 开始一键登录
     */
    private void startFastLogin() {
        // When offline, the message goes to errorInfoText and the method returns before locking
        // the form.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            errorInfoText.setVisibility(View.VISIBLE);
            errorInfoText.setText(R.string.fastlogin_no_network);
            return;
        }
        showLoggingIn();
        loginButton.setText(getResources().getString(R.string.mixture_sms_verify));
        // Only mode 3 starts a token request here.
        switch (loginMode) {
            case 3:
                requestCmccToken();
                break;
            default:
                break;
        }
    }

    private void requestCmccToken() {
        PrecodeLoader.requestPrecode(AccountActivity.this, new com.cmic.sso.sdk.auth.TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject result) {
                // The token callback is handled on the UI thread, since its work touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        String code = result.optString("resultCode");
                        // Login continues only when the result code equals "103000" and the token
                        // is non-empty. Any other result shows the generic one-tap error dialog
                        // and unlocks the form.
                        if ((!TextUtils.isEmpty(code)) && code.equals("103000")) {
                            if (result.has("token") && !TextUtils.isEmpty(result.optString("token"))) {
                                String accessToken = result.optString("token");
                                startCmccLogin(accessToken, "cmcc");
                            } else {
                                showFastLoginErrorDialog("", "");
                                hideLoggingIn();
                            }

                        } else {
                            showFastLoginErrorDialog("", "");
                            hideLoggingIn();
                        }
                    }
                });

            }
        });
    }


    private void startCmccLogin(String accessToken, String operator) {
        try {
            if (isLoginTaskRunning()) {
                return;
            }
            // Login type 11 sends the access token and operator name instead of username and
            // password.
            LoginTask.LoginParams params = new LoginTask.LoginParams(11);
            params.mobileAccessToken = accessToken;
            params.operator = operator;

            loginTask = new LoginTask(this, this, params);
            loginTask.disableProgress();
            showLoggingIn();
            loginTask.submit();
        } catch (RejectedExecutionException e) {
            hideLoggingIn();
        }
    }

    private void showFastLoginErrorDialog(String errorCode, String errorMsg) {
        // When there is neither code nor message, the generic phone-check message is used.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.mixture_fast_checkout_phone_error);
        }
        PromptDialogUtils.PromptDialogBuilder builder
                = PromptDialogUtils.PromptDialogBuilder.createWithFootListener(this, new PromptDialogUtils.OnFootClickListener() {
            @Override
            public void onFootClick(boolean rightClick, boolean middleClick, boolean leftClick) {

                if (!rightClick) {
                    return;
                }

                loginMode = 1;
                refreshLoginMode();

            }
        });
        // An empty code or one of the three 501109 codes offers cancel plus an SMS-login button on
        // the right. Other codes get a single acknowledge button on the left. The listener acts
        // only on the right button, so that single button just closes the dialog.
        if (TextUtils.isEmpty(errorCode) || "501109001".equals(errorCode)
                || "501109002".equals(errorCode) || "501109003".equals(errorCode)) {
            builder.setLeftButtonText(getString(R.string.cancel)).setRightButtonText(getString(R.string.smscode_login));
        } else {
            builder.setLeftButtonText(getString(R.string.awared));
        }
        builder.setMessage(errorMsg);
        if (!isFinishing()) {
            builder.showDialog();
        }
    }

    @Override
    public void onUsersLoaded(List<User> userList) {

        // Names are appended to any existing list, and the adapter is rebuilt with the loaded
        // users.
        this.userList = userList;
        if (userNames == null) {
            userNames = new ArrayList<String>();
        }
        for (User user : this.userList) {
            userNames.add(user.getName());
        }
        setupUserAdapter();
        // Tapping an empty username field opens the saved-account list when any names exist.
        usernameInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(usernameInput.getText().toString())
                        && userNames.size() > 0) {
                    usernameInput.showDropDown();
                }
            }
        });
    }

    @Override
    public void onFailed() {
        // Empty lists mean the later size checks and the adapter never see null.
        userList = new ArrayList<User>();
        userNames = new ArrayList<String>();
        setupUserAdapter();
    }

    private void sendSmsCode(int scene) {
        // smsScene is recorded before the network check, so it holds the latest requested scene
        // even when this request never starts.
        smsScene = scene;
        if (!checkNetwork()) {
            return;
        }
        PhoneRegistTask.RegistParams params = new PhoneRegistTask.RegistParams(scene);
        // Formatter spaces are stripped. The area code goes through parseAreaCode only when the
        // label is not empty; otherwise params.area is left unset.
        params.phone = phoneInput.getText().toString().trim().replace(" ", "");
        String areaCode = areaCodeText.getText().toString();
        if (!TextUtils.isEmpty(areaCode)) {
            params.area = QuickAuthUtils.parseAreaCode(areaCode);
        }
        smsTask = new PhoneRegistTask(AccountActivity.this, this, params);
        smsTask.submit();
    }


}
