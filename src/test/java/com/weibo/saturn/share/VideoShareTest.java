/*
 * Exercises the video share dialog from a bare BaseActivity host. It opens the dialog through
 * VideoShareHelper, collects the ShareDialogItemView cells in layout order and checks their six
 * labels. It then taps the copy-link cell and checks that the clipboard holds the server's share
 * URL. Next it swaps the WeChat API and the Tencent client for recorders that still forward every
 * call. It taps the second, third and fourth cells on fresh dialogs and checks what each SDK
 * received. Last, the first cell must start an intent whose wrapped inner intent's text ends with
 * the share link.
 */
package com.weibo.saturn.share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.w.video.R;
import com.sina.weibo.account.sdk.wxlogin.WeChatLogin;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.w.video.StandInServerRule;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.Server;

import com.weibo.saturn.share.dialog.ShareDialogItemView;
import com.weibo.saturn.share.helper.QQSDKHelper;
import com.weibo.saturn.relation.RelationTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** A page of the app that shares a video (the feed's pages are such hosts). */
    public static class Host extends BaseActivity {
    }

    /**
     * Walks the view tree depth-first and returns share cells in child order; a cell's own
     * children are not searched, so views nested inside a cell are never counted twice.
     */
    private static List<View> items(View root) {
        List<View> found = new ArrayList<>();
        if (root instanceof ShareDialogItemView) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(items(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<String> labels(List<View> items) {
        List<String> labels = new ArrayList<>();
        for (View item : items) {
            // Each cell's label is the tv_value text view inside it.
            labels.add(((TextView) item.findViewById(R.id.tv_value)).getText().toString());
        }
        return labels;
    }

    /** Puts the value into the object's field, handing back what was there. */
    private static Object swap(Object owner, String name, Object value) throws Exception {
        // getDeclaredField looks only at the owner's exact runtime class, so the named field must
        // be declared there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(owner);
        field.set(owner, value);
        return old;
    }

    /**
     * Opens a fresh dialog and waits for it to show. It then measures its decor view at exactly
     * 480 wide and at most 800 high and lays it out, so the cells are sized and placed before any
     * click.
     */
    private View openShareDialog(Host host, Video_info video) throws Exception {
        VideoShareHelper.shareVideo(host, video, 0, true);
        Server.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return root;
    }

    @Test
    public void shareDialogOffersTheTargetsCopiesTheServersLinkAndHandsTheVideoOn() throws Exception {
        RelationTestSupport.signInAt(server);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Only media_id, title, author uid and cover url are set; the share link itself comes from
        // the server for media 5002.
        Video_info video = new Gson().fromJson("{\"media_id\":5002,\"title\":\"Mountain pass in the rain\","
                + "\"author\":{\"uid\":\"1001\"},\"cover\":{\"url\":\"" + server.baseUrl() + "media/cover.png\"}}", Video_info.class);

        List<View> items = items(openShareDialog(host, video));
        assertEquals(Arrays.asList("微博", "微信好友", "朋友圈", "QQ空间", "复制链接", "稍后看"), labels(items));

        // Index 4 is the copy-link cell in the label order asserted above.
        items.get(4).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "share/5002", clipboard.getText().toString());

        List<SendMessageToWX.Req> toWeChat = new ArrayList<>();
        WeChatLogin weChat = WeChatLogin.getInstance(host);
        IWXAPI api = weChat.getApi();
        // The proxy records each sendReq request and then forwards every method to the real API,
        // so behaviour is unchanged apart from the recording.
        Object oldApi = swap(weChat, "api", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        toWeChat.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.invoke(api, args);
                }));
        List<Bundle> toQq = new ArrayList<>();
        // This Tencent subclass records the share params and then calls the real shareToQQ. swap
        // hands back the previous client so it can be put back afterwards.
        Object oldTencent = swap(QQSDKHelper.getInstance(host), "tauthClient", new Tencent() {
            @Override
            public void shareToQQ(android.app.Activity activity, Bundle params, IUiListener listener) {
                toQq.add(params);
                super.shareToQQ(activity, params, listener);
            }
        });
        // Each tap gets a new dialog, and the finally block restores both SDK objects even if a
        // tap throws, so later code sees the originals.
        try {
            items(openShareDialog(host, video)).get(1).performClick();
            items(openShareDialog(host, video)).get(2).performClick();
            items(openShareDialog(host, video)).get(3).performClick();
        } finally {
            swap(weChat, "api", oldApi);
            swap(QQSDKHelper.getInstance(host), "tauthClient", oldTencent);
        }
        // Two WeChat sends arrive, session first and then timeline, matching the taps on cells 1
        // and 2.
        assertEquals(2, toWeChat.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.get(1).scene);
        assertEquals("Mountain pass in the rain", toWeChat.get(0).message.title);
        assertEquals(server.baseUrl() + "share/5002", ((WXWebpageObject) toWeChat.get(0).message.mediaObject).webpageUrl);
        assertEquals(1, toQq.size());
        // The QQ params must use req_type 1, the server's share link as targetUrl and the video's
        // cover URL as imageUrl.
        assertEquals(1, toQq.get(0).getInt("req_type"));
        assertEquals(server.baseUrl() + "share/5002", toQq.get(0).getString("targetUrl"));
        assertEquals(server.baseUrl() + "media/cover.png", toQq.get(0).getString("imageUrl"));

        items(openShareDialog(host, video)).get(0).performClick();
        // The share is started from the host activity, so the host's shadow holds the intent.
        Intent sent = shadowOf(host).getNextStartedActivity();
        // The started intent wraps another under EXTRA_INTENT, and the link sits at the end of
        // that inner intent's text.
        Intent text = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.baseUrl() + "share/5002"));
    }
}
