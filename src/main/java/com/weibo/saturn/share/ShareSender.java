/*
 * Static helpers that pass a title, link and description to the QQ, Weibo or WeChat SDK. Only the
 * WeChat path uses the bitmap: it is cropped to a centred square, shrunk to at most 100 pixels,
 * encoded as PNG and attached as the thumbnail, and any intermediate copy is recycled. QQ gets
 * only the image URL, and Weibo gets plain text made of the title and the link.
 */
package com.weibo.saturn.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.account.sdk.wxlogin.WeChatLogin;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.share.helper.QQSDKHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareSender {

    public static void shareToQq(Activity act, QQSDKHelper.QQShareType shareType, String title, String url, String description, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", url);
        params.putString("summary", description);

        QQSDKHelper.getInstance(act).share(act, params);
    }

    /**
     * Installs the SDK and registers the handler on every call before sending. Only title and url
     * reach the message, joined by two spaces: "Cat" and "u" give "Cat  u".
     */
    public static void shareToWeibo(final Activity act, Bitmap bitmap, String title, String description, final String url, String imageUrl) {
        final String centerText = title + "  " + url;

        //1.初始化微博的分享SDK
        WbSdk.install(ApolloApplication.getContext(), new AuthInfo(ApolloApplication.getContext(),
                "YOUR_WEIBO_APP_KEY", "http://www.baidu.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));

        //2.创建微博分享对象
        WbShareHandler mShareAction = new WbShareHandler(act);
        mShareAction.registerApp();

        //3.发送微博分享消息
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = centerText;
        message.textObject = textObject;
        mShareAction.shareMessage(message, false);
    }

    /**
     * isTimeline selects the Moments scene; otherwise the message goes to a chat session.
     */
    public static void shareToWeChat(Activity act, Bitmap bitmap, String title, String description, String url, String imageUrl, boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = null;

        // An OutOfMemoryError while scaling only drops the thumbnail; the message is still sent
        // with its title, description and link.
        try {
            bmp = scaleBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            bmp = null;
        }
        if ((bmp != null) && (!bmp.isRecycled())) {
            byte[] bmpData = toPngBytes(bmp);

            if (bmpData != null) {
                msg.thumbData = bmpData;
            }

            // Recycles only a copy made by scaleBitmap. The caller's bitmap is returned unchanged
            // when it is already small, and it must stay usable.
            if (bmp != bitmap) {
                bmp.recycle();
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current time in milliseconds, such as
        // "webpage" followed by digits.
        req.transaction = createTransaction("webpage");
        req.message = msg;
        if (isTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        WeChatLogin.getInstance(act).getApi().sendReq(req);
    }

    /**
     * A null type gives only the millisecond timestamp. Two calls within the same millisecond give
     * equal strings.
     */
    private static String createTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns null for a null or recycled input. Returns the same bitmap when both sides are at
     * most 100. Otherwise returns a new bitmap cropped to a centred square of the shorter side,
     * scaled to 100x100 when that side exceeds 100. Example: 300 wide by 200 high takes the last
     * branch, value = 150 - 101 = 49, the crop spans x 49 to 249 at full height, and the result is
     * scaled to 100x100.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap) {
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return null;
        }
        int maxWidth = 100;
        int maxHeight = 100;

        int srcHeight;
        int srcWidth;
        srcHeight = bitmap.getHeight();
        srcWidth = bitmap.getWidth();
        if ((srcHeight == -1) || (srcWidth == -1)) {
            return null;
        }
        // Both limits are 100, so comparing height with maxWidth gives the same result as
        // comparing it with maxHeight.
        if ((srcHeight <= maxWidth) && (srcWidth <= maxHeight)) {
            return bitmap;
        }
        Bitmap result = null;
        try {
            if (srcHeight > srcWidth) {
                // The +1 shifts the crop up by one pixel. Example: 100 wide by 300 high gives 150
                // - 51 = 99, so rows 99 to 199 are kept. For 100 wide by 101 high the value is -1
                // and is clamped to 0.
                int value = (srcHeight / 2 - (srcWidth / 2 + 1));
                result = Bitmap.createBitmap(bitmap, 0, value < 0 ? 0 : value, srcWidth, srcWidth);

                // A square crop of 100 pixels or less is returned without scaling.
                if ((result != null) && (!result.isRecycled()) && (srcWidth > maxWidth)) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(result, maxWidth, maxHeight, false);

                    // The unscaled crop is recycled only after the scaled copy exists.
                    result.recycle();
                    result = newBitmap;
                }
            } else if (srcHeight >= srcWidth) {
                if (srcHeight > maxWidth) {
                    result = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false);
                } else {
                    result = bitmap;
                }
            } else {
                int value = (srcWidth / 2 - (srcHeight / 2 + 1));

                result = Bitmap.createBitmap(bitmap, value < 0 ? 0 : value, 0, srcHeight, srcHeight);

                if ((result != null) && (!result.isRecycled()) && (srcHeight > maxWidth)) {
                    Bitmap newBitmap = Bitmap.createScaledBitmap(result, maxWidth, maxHeight, false);

                    result.recycle();
                    result = newBitmap;
                }
            }
            if ((result == null) || (result.isRecycled())) {
                return null;
            }
        } catch (OutOfMemoryError e) {
            result = null;
        } catch (Exception e2) {
            result = null;
        }
        return result;
    }

    /**
     * Returns null when compress reports failure. PNG is lossless, so the quality value 100 has no
     * effect.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
                return baos.toByteArray();
            }
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {

                }
            }
        }
    }

}
