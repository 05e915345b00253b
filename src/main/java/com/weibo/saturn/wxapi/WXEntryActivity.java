/*
 * WeChat OpenSDK callback screen: it passes its start intent, and any later intent, to the IWXAPI,
 * which reports the result to onResp. A successful SendAuth reply posts its code as a WxLoginEvent
 * on LiveDataHub's "bus_key_wx_login_state" key. Every response, including a null one, ends with a
 * message to finishHandler that closes the activity.
 */
package com.weibo.saturn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sina.weibo.event.WxLoginEvent;
import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.wbfunction.livedata.LiveDataHub;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Created on the main thread, so it finishes the activity from a later pass of the main loop
     * rather than inside the SDK callback.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false);
        wxApi.handleIntent(getIntent(), this);
        AndroidUtils.hideKeyboard(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored before it is handled so getIntent returns the newest one.
        setIntent(intent);
        AndroidUtils.hideKeyboard(this);
        wxApi.handleIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            // A delay of 0 still queues the message, so finish runs after this callback returns.
            finishHandler.sendEmptyMessageDelayed(0, 0);
            return;
        }
        Log.v("zxs", "返回数据" + baseResp.errCode + "   " + baseResp.transaction);
        String transaction = baseResp.transaction;
        "login".equals(transaction);
        // Any other error code ends the screen the same way.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logger.log("zhr", "weixin share ok");
                // A login reply hands its code to the WechatLoginHelper that waits for it.
                if (baseResp instanceof SendAuth.Resp) {
                    // postValue is delivered on the main thread, and StickyLiveData means only
                    // observers already registered get this event.
                    LiveDataHub.getInstance().getLiveData("bus_key_wx_login_state", WxLoginEvent.class)
                            .postValue(new WxLoginEvent(((SendAuth.Resp) baseResp).code));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.log("zhr", "weixin share cancel");
                break;
            default:
                break;
        }

        finishHandler.sendEmptyMessageDelayed(0, 0);
    }
}
