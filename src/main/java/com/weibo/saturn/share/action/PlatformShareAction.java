/*
 * One share button per platform. The constructor fixes a platform index, and execute logs the base
 * analytics event, then forwards the content's title, description, link and either the bitmap or
 * the image URL to the matching ShareSender method. Every branch casts the content's context to
 * Activity, so that context must be an Activity.
 */
package com.weibo.saturn.share.action;

import android.app.Activity;

import com.weibo.saturn.share.ShareSender;
import com.weibo.saturn.share.content.ShareContent;

public class PlatformShareAction extends ShareAction {

    private String[] platforms = {"wechat", "pengyouquan", "qq", "weibo"};
    private int platform = 0;

    public PlatformShareAction(ShareContent context, int platformIndex) {
        super(context);
        this.platform = platformIndex;
    }

    @Override
    public void execute() {
        super.execute();
        String url = new StringBuilder(context.getShareUrl()).toString();
        // 0: 微信好友, 1: 朋友圈, 2: QQ空间, 3: 微博
        switch (platform) {
            case 0:
                ShareSender.shareToWeChat((Activity) context.getContext(), context.getBitmap(), context.getTitle(), context.getDescription(), url, null, false);
                break;
            case 1:
                ShareSender.shareToWeChat((Activity) context.getContext(), context.getBitmap(), context.getTitle(), context.getDescription(), url, null, true);
                break;
            case 2:
                // QQ receives the content's image URL instead of the bitmap.
                ShareSender.shareToQq((Activity) context.getContext(), null, context.getTitle(), url, context.getDescription(), context.getImageUrl());
                break;
            case 3:
                ShareSender.shareToWeibo((Activity) context.getContext(), context.getBitmap(), context.getTitle(), context.getDescription(), url, null);
                break;
        }
    }
}
