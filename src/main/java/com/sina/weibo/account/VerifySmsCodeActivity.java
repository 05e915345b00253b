/*
 * Screen where the user enters a text-message code to finish signing up, logging in or binding a
 * phone, chosen by the integer verifyMode read from the launching Intent. onCreate reads the
 * Intent extras, builds the phone label and starts a 60-second resend countdown. A six-character
 * entry calls submitCode, which starts one of several tasks for the current mode. Results return
 * through the four callback interfaces: failures end in onConfirmError, which re-arms the input;
 * successes route to another screen and finish. The request and resend paths read fields such as
 * cFrom and number, which resend results can overwrite.
 */
package com.sina.weibo.account;

import com.weibo.saturn.core.util.NetworkUtil;
import com.w.video.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.account.quickauth.QuickAuthUtils;
import com.sina.weibo.account.models.NewRegistResult;
import com.sina.weibo.account.models.ThirdBindPhoneResult;
import com.sina.weibo.account.task.ConfirmRegistTask;
import com.sina.weibo.account.task.LoginTask;
import com.sina.weibo.account.task.PhoneRegistTask;
import com.sina.weibo.account.task.ThirdBindPhoneTask;
import com.sina.weibo.account.utils.AccountUtils;
import com.sina.weibo.account.view.KeyboardLayout;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.framework.common.network.base.RequestErrorMessage;
import com.weibo.saturn.framework.common.network.exception.APIException;
import com.weibo.saturn.framework.utils.BroadcastActions;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.framework.utils.PromptDialogUtils.ChoiceItem;
import com.weibo.saturn.framework.utils.PromptDialogUtils.OnItemClickListener;
import com.weibo.saturn.framework.utils.PromptDialogUtils.PromptDialogBuilder;

import java.util.concurrent.RejectedExecutionException;

public class VerifySmsCodeActivity extends BaseLayoutActivity implements LoginTask.LoginCallback, PhoneRegistTask.RegistCallback, ThirdBindPhoneTask.ThirdBindPhoneCallback, ConfirmRegistTask.ConfirmRegistCallback {
    private TextView contentView;
    private TextView resendButton;
    private EditText codeEdit;
    private TextView tipsView;
    private Button confirmButton;
    private ProgressBar progressBar;
    private KeyboardLayout rootView;
    private ScrollView scrollView;

    /**
     * Created once in onCreate and restarted by resendCode; it controls the clickable state and
     * label of resendButton.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Countdown length of 60000 ms with a 1000 ms tick, so the resend label counts whole seconds
     * for one minute.
     */
    private final int totalMillis = 60 * 1000;
    private final int tickMillis = 1000;

    private String code;
    private String phone;
    private String phoneType;
    private String password;
    /**
     * Selects the flow: 0 to 3 confirm a registration, 4 and 5 log in by code, 7 and 8 bind a
     * phone with third-party credentials; 5 also changes the resend button into a menu.
     */
    private int verifyMode = 0;
    private String account;
    private String retCode;
    private String cFrom;
    private String number;
    /**
     * phoneSize and msgVerify only decide which entries showGetCodeMenu offers.
     */
    private int phoneSize;
    private int msgVerify;
    private int phoneId;
    private String phoneUserId;
    /**
     * Set to true on the first non-empty edit; nothing shown here resets it.
     */
    private boolean hasTyped;
    private String userName;
    private String qqToken;
    private String qqExpires;
    private String qqOpenId;
    private String wechatCode;

    /**
     * Kept in fields so cancelTasks can cancel them in onDestroy; smsVerifyTask also backs the
     * duplicate-submit check in mode 5.
     */
    private PhoneRegistTask resendCodeTask;
    private ConfirmRegistTask phoneBindTask;
    private LoginTask smsVerifyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard does not open over the
        // screen when it first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an Intent every field keeps its default: null strings, and 0 for the ints, which
        // also means verifyMode 0.
        if (null != intent) {
            phoneSize = intent.getIntExtra("phonesize", 0);
            msgVerify = intent.getIntExtra("msgverify", 0);
            phoneId = intent.getIntExtra("phoneid", 0);
            phoneType = intent.getStringExtra("phonetype");
            phoneUserId = intent.getStringExtra("phoneuserid");
            phone = intent.getStringExtra("phone");
            password = intent.getStringExtra("password");
            account = intent.getStringExtra("account");
            retCode = intent.getStringExtra("retcode");
            code = intent.getStringExtra("code");
            number = intent.getStringExtra("number");
            verifyMode = intent.getIntExtra("verify_mode", 0);
            cFrom = intent.getStringExtra("cfrom");
            userName = intent.getStringExtra("username");
            // The extra key is read exactly as spelled; a sender has to use the same key or
            // qqExpires stays null.
            qqExpires = intent.getStringExtra("extra_qq_expores");
            qqToken = intent.getStringExtra("extra_qq_token");
            qqOpenId = intent.getStringExtra("extra_qq_openid");
            wechatCode = intent.getStringExtra("extra_wechat_code");
        }
        setContentView(R.layout.verification_code_activity_signup);
        contentView = (TextView) findViewById(R.id.content);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        // Label is an optional formatted prefix from code, then the phone. Overseas numbers are
        // masked when phoneType is empty and formatted when it is set. Other numbers appear as
        // given when phoneType is empty and formatted when it is set. No label text is set at all
        // when phone is empty.
        if (!TextUtils.isEmpty(phone)) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(code)) {
                builder.append(QuickAuthUtils.formatCode(code) + " ");
            }
            if (QuickAuthUtils.isOverseasNumber(phone)) {
                if (TextUtils.isEmpty(phoneType)) {
                    builder.append(QuickAuthUtils.maskPhone(phone));
                } else {
                    builder.append(QuickAuthUtils.formatPhone(phone));
                }
            } else {
                if (TextUtils.isEmpty(phoneType)) {
                    builder.append(phone);
                } else {
                    builder.append(QuickAuthUtils.formatPhone(phone));
                }
            }
            contentView.setText(String.format(getResources().getString(R.string.account_verification_content), builder.toString()));
        }
        rootView = (KeyboardLayout) findViewById(R.id.rootview);
        scrollView = (ScrollView) findViewById(R.id.sv_root);
        // Each time the keyboard opens, the content scrolls down so the input and button stay
        // above it.
        rootView.setKeyboardListener(new KeyboardLayout.KeyboardStateListener() {
            @Override
            public void onStateChanged(final boolean isVisible, final int keyboardHeight) {
                if (isVisible) {
                    scrollToBottom();
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up or cancel, the focus chain is followed down through nested
                // ViewGroups to the leaf view. If that leaf is an EditText it is scrolled into
                // view. Returning false lets the ScrollView still handle the gesture itself.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    View v1 = scrollView.getFocusedChild();
                    while (v1 instanceof ViewGroup) {
                        v1 = ((ViewGroup) v1).getFocusedChild();
                    }
                    if (v1 instanceof EditText) {
                        QuickAuthUtils.ensureEditVisible(VerifySmsCodeActivity.this, (EditText) v1);
                    }
                }
                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
        confirmButton = (Button) findViewById(R.id.confirm_bt);
        // This runs before codeEdit is looked up, which works because resetConfirmButton only touches
        // progressBar and confirmButton. Both must already be assigned here, so keep it after the
        // two findViewById calls above.
        resetConfirmButton();
        codeEdit = (EditText) findViewById(R.id.verification_code);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !hasTyped) {
                    hasTyped = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the previous error text, so a message from onConfirmError only
                // lasts until the user types again.
                tipsView.setText("");
                String text = s.toString();
                if (TextUtils.isEmpty(text)) {
                    resetConfirmButton();
                    return;
                }

                // A length of exactly six characters submits at once with no button press. Shorter
                // or longer input keeps the confirm button disabled, so the button only acts after
                // a code comes back through onConfirmError and resetConfirmButton.
                if (text.length() == 6) {
                    // The button is switched to its busy state before the request goes out, so a
                    // further edit or tap cannot start a second request while the first runs.
                    // onConfirmError calls resetConfirmButton to undo this.
                    showVerifying();
                    submitCode();
                } else {
                    resetConfirmButton();
                }
            }
        });
        // The back arrow is set as the top compound drawable of the title text; tapping it just
        // finishes this screen.
        TextView backBut = (TextView) findViewById(R.id.tv_title_bar_back);
        Drawable back = getResources().getDrawable(R.drawable.navigationbar_icon_back);
        backBut.setCompoundDrawablesWithIntrinsicBounds(null, back, null, null);
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
        resendButton = (TextView) findViewById(R.id.resent_verification_bt);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 5 the resend control opens a choice menu; in every other mode it resends
                // straight away.
                if (verifyMode == 5) {
                    showGetCodeMenu();
                } else {
                    resendCode();
                }
            }
        });
        countDownTimer = new CodeCountDownTimer(totalMillis, tickMillis);
        countDownTimer.start();
    }

    /**
     * Checks run in a fixed order, network first and then an empty field, and each failure ends in
     * onConfirmError, which restores the button. The entered code is trimmed before it is sent. A
     * verifyMode outside 0 to 5, 7 and 8 matches no branch, so no request is made.
     */
    private void submitCode() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            onConfirmError(getString(R.string.NoSignalException));
            return;
        }

        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            onConfirmError(getString(R.string.new_regist_code_empty));
            return;
        }

        String inputCode = codeEdit.getText().toString().trim();
        // Mode 5 is the only branch that guards against a second request while smsVerifyTask is
        // RUNNING. It carries the account, password, retCode and phone identity, plus the
        // third-party tokens only when their ids are present.
        if (verifyMode == 5) {
            try {
                if (isVerifyTaskRunning()) {
                    // On this early return the button stays in the busy state set by showVerifying
                    // until the running task calls back.
                    return; // 登录请求进行中，忽略重复提交
                }

                LoginTask.LoginParams params = new LoginTask.LoginParams(8);
                params.uid = account;
                params.password = password;
                params.phone = phone;
                params.retCode = retCode;
                params.smsVerifyCode = inputCode;
                params.number = number;
                params.code = code;
                params.phoneId = phoneId;
                params.type = phoneType;
                params.userId = phoneUserId;
                if (!TextUtils.isEmpty(qqOpenId)) {
                    params.qqOpenId = qqOpenId;
                    params.qqExpiresIn = qqExpires;
                    params.qqAccessToken = qqToken;
                }
                if (!TextUtils.isEmpty(wechatCode)) {
                    params.wechatCode = wechatCode;
                }
                smsVerifyTask = new LoginTask(this, this, params);
                smsVerifyTask.disableProgress();
                smsVerifyTask.submit();
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        } else if (verifyMode == 0 || verifyMode == 1 || verifyMode == 2 || verifyMode == 3) {
            // Modes 0 to 3 share ConfirmRegistTask, and verifyMode is passed through. It comes
            // back as the type argument of onConfirmSuccess, where only type 0 writes the follow
            // scheme.
            ConfirmRegistTask.ConfirmRegistParams params = new ConfirmRegistTask.ConfirmRegistParams();
            params.phone = phone;
            params.smsCode = inputCode;
            params.password = password;
            params.area = code;
            phoneBindTask = new ConfirmRegistTask(this, this, params, verifyMode);
            phoneBindTask.submit();
        } else if (verifyMode == 4) {
            LoginTask.LoginParams params = new LoginTask.LoginParams(5);
            // When a username came with the Intent it is sent in place of the phone; the same rule
            // applies in resendCode.
            if ( userName != null ) {
                params.userName = userName;
            }else {
                params.phone = phone;
            }
            params.areaCode = code;
            params.smsCode = inputCode;
            params.cfrom = cFrom;
            smsVerifyTask = new LoginTask(this, this, params);
            smsVerifyTask.disableProgress();
            smsVerifyTask.submit();
        } else if (verifyMode == 7) {
            LoginTask.LoginParams params = new LoginTask.LoginParams(6);
            params.qqOpenId = qqOpenId;
            params.qqAccessToken = qqToken;
            params.qqExpiresIn = qqExpires;
            params.phone = phone;
            params.smsCode = inputCode;
            params.cfrom = cFrom;
            params.number = number;
            params.isBind = 1;
            // This task is kept in a local variable, not a field, so cancelTasks does not cancel
            // it and isVerifyTaskRunning does not see it.
            LoginTask task = new LoginTask(this, this, params);
            task.disableProgress();
            task.submit();
        } else if (verifyMode == 8) {
            // Mode 8 mirrors mode 7 but sends wechatCode and the area code in place of the qq
            // token fields, and uses login type 10.
            LoginTask.LoginParams params = new LoginTask.LoginParams(10);
            params.wechatCode = wechatCode;
            params.phone = phone;
            params.areaCode = code;
            params.smsCode = inputCode;
            params.cfrom = cFrom;
            params.number = number;
            params.isBind = 1;
            LoginTask task = new LoginTask(this, this, params);
            task.disableProgress();
            task.submit();
        }
    }
    /**
     * Puts the button back to its idle state: spinner hidden, disabled text colour, disabled. The
     * label reads login for modes 4 and 5 and register for every other mode.
     */
    private void resetConfirmButton() {
        progressBar.setVisibility(View.INVISIBLE);
        ColorStateList color = getBaseContext().getResources().getColorStateList(R.color.common_button_disabled_text);
        confirmButton.setTextColor(color);
        confirmButton.setEnabled(false);
        if (verifyMode == 4 || verifyMode == 5){
            confirmButton.setText(getResources().getString(R.string.login));
        } else {
            confirmButton.setText(getResources().getString(R.string.account_regist));
        }
    }

    /**
     * The button is disabled in this state as well; only the colour, label and visible spinner
     * tell it apart from resetConfirmButton.
     */
    private void showVerifying() {
        progressBar.setVisibility(View.VISIBLE);
        ColorStateList color = getBaseContext().getResources().getColorStateList(R.color.common_button_text);
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(color);
        confirmButton.setText(getString(R.string.mixture_sms_verify));
    }

    private void scrollToBottom() {
        // The 100 ms delay lets the layout settle after the keyboard appears. The target y is the
        // ScrollView's bottom plus the keyboard offset, which overshoots so the scroll stops at
        // the end of the content.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getBottom() + QuickAuthUtils.getKeyboardOffset(getApplicationContext()));
            }
        }, 100);
    }

    private void showGetCodeMenu() {
        final ChoiceItem get = new ChoiceItem();
        get.text = getResources().getString(R.string.account_smscode_reget);
        final ChoiceItem other = new ChoiceItem();
        other.text = getResources().getString(R.string.account_smscode_otherphones);
        final ChoiceItem voice = new ChoiceItem();
        voice.text = getResources().getString(R.string.account_msgverity_clickable);
        ChoiceItem[] codeChoiceItems1 = new ChoiceItem[]{get, voice};
        ChoiceItem[] codeChoiceItems2 = new ChoiceItem[]{get, other, voice};
        ChoiceItem[] codeChoiceItems3 = new ChoiceItem[]{get};
        ChoiceItem[] codeChoiceItems4 = new ChoiceItem[]{get, other};
        // Entries depend on two Intent values. With more than one phone, an entry for other phones
        // is added; with msgVerify 1, the voice entry is added. For example, phoneSize 2 and
        // msgVerify 0 give {get, other}, and phoneSize 1 and msgVerify 1 give {get, voice}.
        ChoiceItem[] codeChoiceItems = phoneSize > 1 ? (msgVerify == 1 ? codeChoiceItems2 : codeChoiceItems4) : (msgVerify == 1 ? codeChoiceItems1 : codeChoiceItems3);
        PromptDialogBuilder dialogBuilder = PromptDialogBuilder.createWithItemListener(this, new OnItemClickListener() {
            @Override
            public void onItemClick(ChoiceItem item, View view) {
                // The tapped item is matched by comparing its text with the same string resources
                // used to build it. A label that is changed in only one place would stop matching.
                if (getResources().getString(R.string.account_smscode_reget).equals(item.text)) {
                    resendCode();
                } else if (getResources().getString(R.string.account_smscode_otherphones).equals(item.text)) {
                    // Choosing another phone closes this screen and returns to the screen that
                    // opened it.
                    finish();
                } else if (getResources().getString(R.string.account_msgverity_clickable).equals(item.text)) {
                    ConfigProvider config = getAppService(ConfigProvider.class);
                    // A missing ConfigProvider or config gives an empty aid instead of a null
                    // dereference.
                    AppConfig appConfig = config != null ? (AppConfig) config.getConfig(0) : null;
                    final String uri = "https://login.sina.com.cn/privatesms/verify?aid=" + (appConfig != null ? appConfig.getAid() : "") + "&type=" + phoneType + "&u=" + phoneUserId + "&lang=zh_CN";
                }
            }

            @Override
            public void onTextClick(String name, View view) {

            }
        });
        dialogBuilder.setChoices(codeChoiceItems);
        dialogBuilder.setCenterText(true);
        dialogBuilder.showDialog();
    }

    /**
     * The countdown restarts before the request goes out, so the resend control stops being
     * clickable at once. Mode 7 asks for a new code through ThirdBindPhoneTask, and its result
     * comes back through onBindSuccess or onBindError. Every other mode uses PhoneRegistTask,
     * whose result comes back through onSuccess or onError.
     */
    private void resendCode() {
        countDownTimer.start();
        if (verifyMode == 7) {
            ThirdBindPhoneTask getCodeTask = new ThirdBindPhoneTask(this, this, phone, "qq");
            getCodeTask.submit();
        } else {
            PhoneRegistTask.RegistParams params = new PhoneRegistTask.RegistParams(verifyMode);
            if ( userName != null ) {
                params.username = userName;
            }else {
                params.phone = phone;
            }
            // Mode 5 resends with code and retCode, matching the identity used by its login
            // request. The other modes send code as the area together with the password.
            if (verifyMode == 5) {
                params.code = this.code;
                params.retCode = this.retCode;
            } else {
                params.area = code;
                params.password = password;
            }
            resendCodeTask = new PhoneRegistTask(this, this, params);
            resendCodeTask.submit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops being visible, so it does not stay open
        // over the next screen.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        // Tasks are cancelled before super.onDestroy so their callbacks do not reach this finished
        // screen; only tasks held in the three fields are covered.
        cancelTasks();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere closes the keyboard first, and the event is still passed on
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void cancelTasks() {
        if (resendCodeTask != null) {
            resendCodeTask.cancel(true);
        }
        if (phoneBindTask != null) {
            phoneBindTask.cancel(true);
        }
        if (smsVerifyTask != null) {
            smsVerifyTask.cancel(true);
        }
    }

    /**
     * Shared failure sink for the local checks and for every task error. It shows the message in
     * red and re-arms the input through resetConfirmButton, so the next six-character edit can
     * submit again.
     */
    @Override
    public void onConfirmError(String errMsg) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(errMsg);
        tipsView.setTextColor(getResources().getColor(R.color.common_prompt_red));
        resetConfirmButton();
    }

    /**
     * An APIException whose error message has isjump 1 and a non-empty errurl routes to that URL
     * in place of showing text. Every other error shows its message. A null throwable does
     * nothing, which leaves the button in its busy state.
     */
    public void handleError(Throwable e) {
        if (e == null) {
            return;
        }
        if (e instanceof APIException) {
            RequestErrorMessage errorMessage = ((APIException) e).getErrorMessage();
            if (errorMessage != null && errorMessage.isjump == 1 && !TextUtils.isEmpty(errorMessage.getErrurl())) {
                Uri uri = Uri.parse(errorMessage.getErrurl());
                Router.getInstance().from(uri).navigate(this);
                return;
            }
        }

        onConfirmError(e.getMessage());
    }
    @Override
    public boolean onSuccess(NewRegistResult result) {
        if (result == null) {
            return false;
        }
        if (!TextUtils.isEmpty(result.getCfrom())) {
            cFrom = result.getCfrom();
        }
        if (!TextUtils.isEmpty(result.getNumber())) {
            number = result.getNumber();
        }
        Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public boolean onError(Throwable e, Context context) {
        handleError(e);
        return false;
    }
    @Override
    public void onLoginError(Throwable e, String platform) {
        handleError(e);
    }


    @Override
    public void onUserSaved(User user) {
        if (user == null) {
            return;
        }
        AccountManager accountManager = getAppService(AccountManager.class);
        if (accountManager != null) {
            accountManager.setCurrentUser(user);
        }
        QuickAuthUtils.saveQuickAuthUser(this, user);
        AccountUtils.sendSelfBroadcast(this, new Intent(BroadcastActions.ACTION_USER_LOGIN));
        AccountUtils.sendSelfBroadcast(this, new Intent(BroadcastActions.ACTION_USER_CHANGED));
    }

    @Override
    public void onUserLoggedIn(User user) {
        QuickAuthUtils.clearPendingLogin(this);

        // The goto scheme wins over the fast-registration scheme; for example, if goto_scheme is
        // empty and fast is set, fast is stored. When both are empty no preference is written and
        // no fill-info screen starts.
        final String goto_scheme = user.getGoto_scheme();
        final String fast = user.getFastregist_callback_scheme();

        Logger.debug("VerifySmsCode", "verify result goto_scheme:" + goto_scheme + ", fast:" + fast);
        String scheme = TextUtils.isEmpty(goto_scheme) ? fast : goto_scheme;
        if (!TextUtils.isEmpty(scheme)) {
            SharedPreferences prefs = getSharedPreferences("com.sina.weibochaohua.action.account_new", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("follow_scheme", scheme);
            // commit writes synchronously, so follow_scheme is saved before the fill-info screen
            // that reads the same preference file is started.
            editor.commit();

            Logger.debug("VerifySmsCode", "verify start fillinfo");
            Bundle extras = new Bundle();
            extras.putString("from", this.getClass().getCanonicalName());
            Router.getInstance().from("editAccountInfo").setExtras(extras).navigate(this);
            // apply writes sms_first_login asynchronously through a new editor. Its value false is
            // the opposite of what saveFollowScheme stores after a registration.
            prefs.edit().putBoolean("sms_first_login", false).apply();
            Logger.debug("VerifySmsCode", "verify end fillinfo");
        }
        // finish runs whether or not the fill-info screen was started; the account-safety screen
        // that started this one closes on its RESULT_OK.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.sina.weibo.action.clear_stack"));
        setResult(RESULT_OK);
        finish();
    }


    /**
     * A task that is still PENDING or already FINISHED counts as not running, so only a request in
     * flight blocks a resubmit.
     */
    private boolean isVerifyTaskRunning() {
        return smsVerifyTask != null && smsVerifyTask.getStatus() == ExtendedAsyncTask.Status.RUNNING;
    }
    @Override
    public void onConfirmSuccess(int type, NewRegistResult result, ConfirmRegistTask.ConfirmRegistParams params) {
        saveFollowScheme(type, result);
        QuickAuthUtils.clearPendingLogin(this);
        Router.getInstance().from("main").navigate(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.sina.weibo.action.clear_stack"));
        finish();
    }

    private void saveFollowScheme(final int type, final NewRegistResult result) {
        // Only type 0 stores anything: the new-account flag, the follow scheme taken from the
        // result, and sms_first_login true. Other confirm types leave the preferences unchanged.
        if (type == 0) {
            SharedPreferences prefs = getSharedPreferences("com.sina.weibochaohua.action.account_new", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("com.sina.weibochaohua.action.account_new", true);
            Logger.debug("VerifySmsCode", "getFollowScheme:" + result.getFollowScheme());
            editor.putString("follow_scheme", result.getFollowScheme());
            editor.putBoolean("sms_first_login", true);
            editor.commit();
        }
    }

    /**
     * Inner timer that drives resendButton through the outer instance. Resources are captured
     * once, when the timer is constructed in onCreate.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        Resources resources = getBaseContext().getResources();

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendButton.setClickable(false);
            ColorStateList colorStateList = resources.getColorStateList(R.color.common_gray_93);
            resendButton.setTextColor(colorStateList);
            if (verifyMode == 1 || verifyMode == 2 || verifyMode == 3) {
                resendButton.setText(String.format(getString(R.string.new_regist_resent_verification_code_bt),"" + (millisUntilFinished / 1000)));
            } else {
                resendButton.setText(String.format(getString(R.string.new_regist_resent_verification_code_bt), "" + (millisUntilFinished / 1000)));
            }
        }

        @Override
        public void onFinish() {
            resendButton.setClickable(true);
            String resentText = getString(R.string.new_regist_resent_verification_content);
            if (verifyMode == 5) {
                resentText = getString(R.string.account_smscode_none);
            }
            resendButton.setText(resentText);
            ColorStateList colorStateList = resources.getColorStateList(R.color.common_link_blue);
            resendButton.setTextColor(colorStateList);
        }
    }

    private void hideKeyboard() {
        // The keyboard is only hidden when some view has focus and is attached to a window;
        // otherwise there is no token to pass.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onBindSuccess(ThirdBindPhoneResult result, String platform, String withPicCodeFlag) {
        if (result == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getNumber())) {
            number = result.getNumber();
        }
        Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBindError(Throwable e) {
        onConfirmError(e.getLocalizedMessage());
    }

    @Override
    public void onBindEmpty() {
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.OVERLY;
    }
}
