/*
 * Assembles the panels of a share dialog and opens it. Each panel is a titled list of ShareAction
 * items that all work on one ShareContent. Panels are appended to a shared list in call order, and
 * show hands that list to a ShareDialog. Panels must be added through the three-argument
 * constructor, addPanels or addSharePanel before show is called, or the dialog receives an empty
 * list.
 */
package com.weibo.saturn.share;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.share.action.CopyLinkAction;
import com.weibo.saturn.share.action.PlatformShareAction;
import com.weibo.saturn.share.action.ShareAction;
import com.weibo.saturn.share.action.WatchLaterAction;
import com.weibo.saturn.share.content.ShareContent;
import com.weibo.saturn.share.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareBuilder {

    /**
     * Panels in display order. Each add call appends, so calling addPanels twice gives duplicate
     * panels.
     */
    private ArrayList<SharePanel> panels = new ArrayList<>();
    private ShareContent context;
    private ApolloContext host;


    public ShareBuilder(ShareContent context, int type, ApolloContext host) {
        this.context = context;
        addPanels(type);
        this.host = host;
    }

    public ShareBuilder(ShareContent context) {
        this.context = context;
    }

    /**
     * The share panel is always added. Type 0 also adds a second panel holding the watch-later
     * action. Returns this so calls can be chained.
     */
    public ShareBuilder addPanels(int type) {
        SharePanel panel = new SharePanel("分享");
        panel.addItems(buildShareItems());
        panels.add(panel);
        if (type == 0) {
            panel = new SharePanel("视频");
            panel.addItems(buildVideoItems());
            panels.add(panel);
        }
        return this;
    }


    /**
     * 各平台分享按钮及复制链接
     */
    private List<ShareAction> buildShareItems() {
        List<ShareAction> list = new ArrayList<>();
        // The second argument is the platform index that PlatformShareAction.execute switches on:
        // 3 Weibo, 0 WeChat friend, 1 Moments, 2 QQ zone.
        list.add(new PlatformShareAction(context, 3).setLabel("微博").setIconRes(R.mipmap.ic_share_weibo));
        list.add(new PlatformShareAction(context, 0).setLabel("微信好友").setIconRes(R.mipmap.ic_share_wechat));
        list.add(new PlatformShareAction(context, 1).setLabel("朋友圈").setIconRes(R.mipmap.ic_share_friends));
        list.add(new PlatformShareAction(context, 2).setLabel("QQ空间").setIconRes(R.mipmap.ic_share_qqzone));
        list.add(new CopyLinkAction(context));
        return list;
    }

    /**
     * 只含各平台分享按钮的面板
     */
    public ShareBuilder addSharePanel() {
        SharePanel panel = new SharePanel("分享");
        List<ShareAction> list = new ArrayList<>();
        list.add(new PlatformShareAction(context, 3).setLabel("微博").setIconRes(R.mipmap.ic_share_weibo));
        list.add(new PlatformShareAction(context, 0).setLabel("微信").setIconRes(R.mipmap.ic_share_wechat));
        list.add(new PlatformShareAction(context, 1).setLabel("朋友圈").setIconRes(R.mipmap.ic_share_friends));
        list.add(new PlatformShareAction(context, 2).setLabel("QQ").setIconRes(R.mipmap.ic_share_qqzone));
        panel.addItems(list);
        panels.add(panel);
        return this;
    }

    private List<ShareAction> buildVideoItems() {
        // The cast throws ClassCastException unless the content's data is a Video_info;
        // WatchLaterAction.execute depends on the same condition.
        Video_info video_info = (Video_info) context.getData();
        List<ShareAction> list = new ArrayList<>();
        list.add(new WatchLaterAction(context).setMode(0).setIconRes(R.mipmap.ic_share_later).setLabel("稍后看"));
        return list;
    }


    /**
     * flag goes straight to ShareDialog; VideoShareHelper passes its showTitle argument here.
     */
    public void show(boolean flag) {
        ShareDialog dialog = new ShareDialog(context.getContext(), panels, flag);
        dialog.show();
    }


}
