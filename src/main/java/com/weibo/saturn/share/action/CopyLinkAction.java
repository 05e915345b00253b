/*
 * Copy-link item: after the base analytics event, puts the content's share URL on the system
 * clipboard and shows a toast. The constructor sets its default label and icon.
 */
package com.weibo.saturn.share.action;

import android.content.ClipboardManager;
import android.content.Context;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.share.content.ShareContent;

public class CopyLinkAction extends ShareAction {

    public CopyLinkAction(ShareContent context){
        super(context);
        label = "复制链接";
        iconRes = R.mipmap.ic_share_link;
    }

    @Override
    public void execute(){
        super.execute();
        ClipboardManager cmb = (ClipboardManager) ApolloApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(new StringBuilder(context.getShareUrl()).toString());
        ToastUtils.show("已复制");
    }

}
