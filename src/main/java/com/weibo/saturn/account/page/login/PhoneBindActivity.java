/*
 * Lets the user enter a phone number, request a verification code for it and then submit that
 * code. The send-code tap checks the number's length, starts a 60-step countdown on the send
 * button, posts the number to "account/mobile/authcode" and enables the login button. The login
 * tap posts the number stored at the last send together with the typed code to
 * "account/mobile/authcode/active"; on success it returns RESULT_OK and closes. The countdown runs
 * on a Handler that reposts its own what==0 message each second, and onDestroy removes any pending
 * one.
 */
package com.weibo.saturn.account.page.login;

import com.weibo.saturn.framework.utils.ToastUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.w.video.R;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.common.network.target.MapiTarget.MapiEmptyResponse;
import com.weibo.saturn.framework.utils.AndroidUtils;

public class PhoneBindActivity extends BaseLayoutActivity implements View.OnClickListener {

    /**
     * Bundle key under which each countdown message carries the number of seconds still left.
     */
    private final String countdownKey = "countdown_flag";
    private AppCompatEditText phoneInput;
    private AppCompatEditText codeInput;

    private TextView sendCodeButton;
    private Button loginButton;

    /**
     * Set only by an accepted send-code tap, so verifyAuthCode posts the number captured then, not
     * whatever the input holds at login time.
     */
    private String phoneNumber;
    /**
     * Uses the Looper of the thread that builds the activity. Each what==0 message holds n seconds
     * left: a positive n shows "(n)" and posts n-1 one second later, and n<=0 re-enables the send
     * button. Starting at 60, the button shows (60), (59) … (1), then is re-enabled about 60
     * seconds after the tap.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A message whose bundle lacks the key reads as 0 and so ends the countdown at
                    // once.
                    int flag = msg.getData().getInt(countdownKey, 0);
                    if (flag <= 0) {
                        sendCodeButton.setText("");
                        sendCodeButton.setEnabled(true);
                    } else {
                        sendCodeButton.setText("(" + flag + ")");
                        Bundle bundle = new Bundle();
                        int counter = flag - 1;
                        bundle.putInt(countdownKey, counter);
                        Message message = new Message();
                        message.setData(bundle);
                        message.what = 0;
                        // The 1000 ms delay is what makes each step one second long.
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        setTitle("");
        bindViews();
        // Asks AndroidUtils to show the soft input for the phone field after 200 ms.
        AndroidUtils.showSoftInputDelayed(phoneInput, 200);
    }

    private void bindViews() {
        phoneInput = (AppCompatEditText) findViewById(R.id.edit_phone_num_input);
        codeInput = (AppCompatEditText) findViewById(R.id.edit_phone_code_input);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
        loginButton = (Button) findViewById(R.id.btn_phone_login);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Login starts disabled and is only enabled after a send-code tap has stored phoneNumber,
        // so verification never runs without a number.
        loginButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_login:
                // An empty code gets a toast and no request is sent.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtils.show("");
                    return;
                }
                verifyAuthCode(codeInput.getText().toString());
                break;
            case R.id.btn_send_code:
                phoneNumber = phoneInput.getText().toString();
                // Length is the only check: any 11-character entry passes, and for example a
                // 10-digit entry only shows the toast.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                    ToastUtils.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    return;
                }
                // The countdown starts and the send button is disabled before the request answers;
                // the failure callbacks below re-enable it for a retry.
                startCountdown();
                requestAuthCode(phoneNumber);
                loginButton.setEnabled(true);
                sendCodeButton.setEnabled(false);
                break;
        }
    }

    /**
     * Seeds the countdown with 60; sendMessage queues it with no delay, so the first tick runs on
     * the handler's next pass.
     */
    private void startCountdown() {
        Bundle bundle = new Bundle();
        int counter = 60;
        bundle.putInt(countdownKey, counter);
        Message message = new Message();
        message.setData(bundle);
        message.what = 0;
        countdownHandler.sendMessage(message);
    }

    /**
     * Posts the number as the "data" field. Success only shows a toast. A request or response
     * failure toasts and re-enables the send button. onError also removes pending countdown
     * messages.
     */
    private void requestAuthCode(String phoneNumber) {
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("account/mobile/authcode");
        builder.addPostParam("data", phoneNumber);
        requestService.request(builder.build(), new MapiTarget<MapiEmptyResponse>() {

            @Override
            public void onRequestSuccess(MapiEmptyResponse data) {
                MapiEmptyResponse response = (MapiEmptyResponse) data;
                onCodeSent(response);
            }

            @Override
            public void onRequestFailure(Exception exception) {
                ToastUtils.show("\u53d1\u9001\u5931\u8d25\u8bf7\u91cd\u8bd5");
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("");
            }

            public void onCodeSent(MapiEmptyResponse response) {
                Toast.makeText(PhoneBindActivity.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseFailure(String errorDetail, String title) {
                ToastUtils.show(errorDetail);
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("");
            }

            @Override
            public void onError() {
                super.onError();
                // Removing the queued what==0 message stops the self-reposting chain, so no
                // further tick changes the button.
                countdownHandler.removeMessages(0);
            }

        });
    }

    /**
     * Sends the stored phoneNumber as "data" and the typed code as "code". Success sets RESULT_OK
     * and finishes, so the launching activity gets the result. Both failure paths only toast and
     * leave the screen open for another try.
     */
    private void verifyAuthCode(String authCode) {
        final IRequestService requestService = getAppService(IRequestService.class);
        final RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl("account/mobile/authcode/active");
        builder.addPostParam("data", phoneNumber);
        builder.addPostParam("code", authCode);

        requestService.request(builder.build(), new MapiTarget<MapiEmptyResponse>() {
            @Override
            public void onRequestSuccess(MapiEmptyResponse data) {
                MapiEmptyResponse response = (MapiEmptyResponse) data;
                onVerified(response);
            }

            public void onVerified(MapiEmptyResponse response) {
                Toast.makeText(PhoneBindActivity.this, "", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                ToastUtils.show("");
            }

            @Override
            public void onResponseFailure(String errorDetail, String title) {
                Toast.makeText(PhoneBindActivity.this, errorDetail, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued tick so the chain stops and no longer touches this activity's views
        // after it is destroyed.
        countdownHandler.removeMessages(0);
    }
}
