/*
 * Lets the user pick one of up to three phone numbers from the launching intent, or keep a single
 * number passed directly, and submits the choice through PhoneRegistTask. readIntentExtras fills
 * the phone, area code and identity fields, and the row click handlers then overwrite phone,
 * areaCode and selectedIndex. submitVerify copies those fields into the task params. On success
 * the code-entry screen VerifySmsCodeActivity starts with request code 8, and an OK result from it
 * makes this screen finish with OK too. An ActivityStackCloser is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.sina.weibo.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.w.video.R;
import com.sina.weibo.account.login.ActivityStackCloser;
import com.sina.weibo.account.models.NewRegistResult;
import com.sina.weibo.account.models.Phone;
import com.sina.weibo.account.models.PhoneList;
import com.sina.weibo.account.quickauth.QuickAuthUtils;
import com.sina.weibo.account.task.PhoneRegistTask;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.config.ConfigProvider;
import com.weibo.saturn.framework.common.config.impl.AppConfig;
import com.weibo.saturn.core.util.Logger;

import java.util.List;

public class VerifyAccountSafeActivity extends BaseLayoutActivity implements PhoneRegistTask.RegistCallback {

    /**
     * phone and areaCode hold the current selection; they start from the first list entry or the
     * "phone"/"code" extras.
     */
    private String phone, areaCode, retCode, phoneListJson;
    private String qqOpenId, qqToken, qqExpires;
    /**
     * selectedIndex is 0..2 and matches the checked row. verifyMode comes from the "msgverify"
     * extra, and the value 1 shows the extra verification link.
     */
    private int selectedIndex, verifyMode;

    private TextView smsVerifyView, numberView1, numberView2, numberView3, msgView;
    private LinearLayout smsVerifyLayout;
    private View phoneItem1, phoneItem2, phoneItem3;
    private ActivityStackCloser accountController;
    private List<Phone> phoneList;

    /**
     * phoneType is "0" by default, "1" when the extra_qq_openid extra is present and "2" when the
     * extra_wechat_code extra is present; userId follows the same choice.
     */
    private String phoneType, userId, account, password, wechatCode;
    private ImageView checkIcon1, checkIcon2, checkIcon3;
    private boolean qqLogin, wechatLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("account_debug","account safe activity oncreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_account_safe_activity);
        msgView= (TextView) findViewById(R.id.tv_verify_account_safe_msg);
        numberView1 = (TextView) findViewById(R.id.number1);
        numberView2 = (TextView) findViewById(R.id.number2);
        numberView3 = (TextView) findViewById(R.id.number3);
        checkIcon1 = (ImageView) findViewById(R.id.check1);
        checkIcon2 = (ImageView) findViewById(R.id.check2);
        checkIcon3 = (ImageView) findViewById(R.id.check3);
        phoneItem1 = findViewById(R.id.phonelist1);
        phoneItem2 = findViewById(R.id.phonelist2);
        phoneItem3 = findViewById(R.id.phonelist3);

        // Must run before the views are filled, because it sets phone, phoneList and verifyMode.
        readIntentExtras();
        if(verifyMode == 1) {
            smsVerifyLayout = (LinearLayout) findViewById(R.id.smsverifylayout);
            final ConfigProvider configProvider = getAppService(ConfigProvider.class);
            AppConfig config = (AppConfig)configProvider.getConfig(0);
            final String locale = config.getLocale();
            // With the English locale the layout is stacked vertically instead of using its
            // default orientation.
            if ("en".equals(locale)) {
                smsVerifyLayout.setOrientation(LinearLayout.VERTICAL);
            }
            smsVerifyView = (TextView) findViewById(R.id.smsverify);
            smsVerifyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a web address from the config's aid, phoneType, and the URL-encoded
                    // userId and locale, and the Router opens it from this activity.
                    Uri uri = Uri.parse(String.format("https://login.account.example/privatesms/verify?aid=%s&type=%s&u=%s&lang=%s",
                            config.getAid(), phoneType, Uri.encode(userId), Uri.encode(locale)));
                    Router.getInstance().from(uri).navigate(VerifyAccountSafeActivity.this);
                }
            });

            smsVerifyLayout.setVisibility(View.VISIBLE);
        }
        // The first row always shows the current phone, whether it came from the list or from the
        // extras.
        numberView1.setText(QuickAuthUtils.formatPhone(phone));
        if (null != phoneList) {
            // Rows 2 and 3 are shown only for list sizes of exactly 2 or 3. A longer list changes
            // the message but keeps only the first row visible.
            if (phoneList.size() > 1) {
                msgView.setText(getString(R.string.account_safe_msg2));
                if (phoneList.size() == 2) {
                    phoneItem2.setVisibility(View.VISIBLE);
                    numberView2.setText(QuickAuthUtils.formatPhone(phoneList.get(1).getPhone()));
                } else if (phoneList.size() == 3) {
                    phoneItem2.setVisibility(View.VISIBLE);
                    numberView2.setText(QuickAuthUtils.formatPhone(phoneList.get(1).getPhone()));
                    phoneItem3.setVisibility(View.VISIBLE);
                    numberView3.setText(QuickAuthUtils.formatPhone(phoneList.get(2).getPhone()));
                }
            }
        }
        phoneItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a list, a tap leaves the number taken from the extras and the check
                // icons unchanged.
                if (null == phoneList || phoneList.size() < 1)
                    return;
                phone = phoneList.get(0).getPhone();
                areaCode = phoneList.get(0).getCode();
                checkIcon1.setVisibility(View.VISIBLE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.GONE);
                selectedIndex = 0;
            }
        });
        phoneItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == phoneList || phoneList.size() < 2)
                    return;
                phone = phoneList.get(1).getPhone();
                areaCode = phoneList.get(1).getCode();
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.VISIBLE);
                checkIcon3.setVisibility(View.GONE);
                selectedIndex = 1;
            }
        });
        phoneItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == phoneList || phoneList.size() < 3)
                    return;
                phone = phoneList.get(2).getPhone();
                areaCode = phoneList.get(2).getCode();
                checkIcon1.setVisibility(View.GONE);
                checkIcon2.setVisibility(View.GONE);
                checkIcon3.setVisibility(View.VISIBLE);
                selectedIndex = 2;
            }
        });

        Button nextButton = (Button) findViewById(R.id.bt_verify_accnout_safe_commit);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerify();
            }
        });
        ((TextView)findViewById(R.id.tvBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accountController = new ActivityStackCloser(this);
        accountController.register();
    }

    /**
     * Defaults are set first and then overridden. The wechat check runs after the qq check, so
     * when both extras are present phoneType is "2" and userId is the wechat code.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        userId = account;
        phoneType = "0";
        selectedIndex = 0;
        password = intent.getStringExtra("pwd");
        verifyMode = intent.getIntExtra("msgverify", 0);
        phoneListJson = intent.getStringExtra("phonelist");
        // The plain "phone" and "code" extras are used when the list extra is absent, parses to an
        // empty list, or fails to parse.
        if (TextUtils.isEmpty(phoneListJson)) {
            phone = intent.getStringExtra("phone");
            areaCode = intent.getStringExtra("code");
        } else {
            try {
                PhoneList list = new PhoneList(phoneListJson);
                phoneList = list.getLists();
                if (phoneList.size() <= 0) {
                    phone = intent.getStringExtra("phone");
                    areaCode = intent.getStringExtra("code");
                } else {
                    phone = phoneList.get(0).getPhone();
                    areaCode = phoneList.get(0).getCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
                phone = intent.getStringExtra("phone");
                areaCode = intent.getStringExtra("code");
            }
        }
        retCode = intent.getStringExtra("retcode");
        qqOpenId = intent.getStringExtra("extra_qq_openid");
        if(!TextUtils.isEmpty(qqOpenId)) {
            phoneType = "1";
            qqToken = intent.getStringExtra("extra_qq_token");
            qqExpires = intent.getStringExtra("extra_qq_expores");
            userId = qqOpenId;
            qqLogin = true;
        }
        wechatCode = intent.getStringExtra("extra_wechat_code");
        if(!TextUtils.isEmpty(wechatCode)) {
            phoneType = "2";
            userId = wechatCode;
            wechatLogin = true;
        }
    }

    private void submitVerify() {
        // The 5 passed here is also sent as "verify_mode" to the next screen.
        PhoneRegistTask.RegistParams params = new PhoneRegistTask.RegistParams(5);
        params.phone = this.phone;
        params.retCode = this.retCode;
        params.code = this.areaCode;
        params.phoneId= this.selectedIndex;
        params.type = this.phoneType;
        params.userId = this.userId;
        new PhoneRegistTask(this, this, params).submit();
    }

    @Override
    public boolean onError(Throwable e, Context context) {
        // A null error shows nothing, and any other error's message is shown as a long toast.
        if (e == null) return true;
        showToast(e.getMessage());
        return true;
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSuccess(NewRegistResult result) {
        // A null result leaves the user on this screen.
        if (result == null) {
            return true;
        }
        Intent intent = new Intent();
        intent.setClass(this, VerifySmsCodeActivity.class);
        // "phonesize" is 0 when numbers came from the plain extras instead of a list.
        intent.putExtra("phonesize", phoneList == null ? 0 : phoneList.size());
        intent.putExtra("msgverify", verifyMode);
        intent.putExtra("phoneid", selectedIndex);
        intent.putExtra("phonetype", phoneType);
        intent.putExtra("phoneuserid", userId);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("phone", phone);
        intent.putExtra("code", areaCode);
        intent.putExtra("retcode", retCode);
        intent.putExtra("number", result.getNumber());
        // The qq and wechat extras are forwarded only when readIntentExtras found them, so the
        // next screen gets the same identity.
        if(qqLogin) {
            intent.putExtra("extra_qq_openid", qqOpenId);
            intent.putExtra("extra_qq_token", qqToken);
            intent.putExtra("extra_qq_expores", qqExpires);
        }
        if(wechatLogin) {
            intent.putExtra("extra_wechat_code", wechatCode);
        }
        if (!TextUtils.isEmpty(result.getCfrom())) {
            intent.putExtra("cfrom", result.getCfrom());
        }
        intent.putExtra("verify_mode", 5);
        // Request code 8 is matched in onActivityResult.
        startActivityForResult(intent, 8);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the code screen is passed up so the caller sees completion. Any other
        // result leaves this screen open for another try.
        if (8 == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log("account_debug","account safe activity ondestroy");

        // Pairs with the register call made at the end of onCreate.
        if(accountController != null) {
            accountController.unregister();
        }
        super.onDestroy();
    }

    @Override
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.OVERLY;
    }
}
