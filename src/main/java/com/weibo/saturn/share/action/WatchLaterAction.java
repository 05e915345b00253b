/*
 * Watch-later item. In mode 0, execute posts the content's Video_info on the app EventBus, then
 * asks the server to add that video to watch-later and shows a success or failure toast from the
 * request callbacks.
 */
package com.weibo.saturn.share.action;

import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.share.content.ShareContent;
import com.weibo.saturn.utils.MediaActionRequests;

public class WatchLaterAction extends ShareAction {
    /**
     * Only 0 triggers any work. The field defaults to 0 when setMode is never called.
     */
    private int mode;

    public WatchLaterAction(ShareContent context) {
        super(context);
    }

    /**
     * Both overrides only delegate, and they still return ShareAction, so setMode must come first
     * in a chain.
     */
    @Override
    public ShareAction setLabel(String label) {
        return super.setLabel(label);
    }

    @Override
    public ShareAction setIconRes(int iconRes) {
        return super.setIconRes(iconRes);
    }

    public WatchLaterAction setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void execute() {
        super.execute();
        // 0: 加入稍后看
        if (mode == 0) {
            // The cast requires the content's data to be a Video_info. ShareBuilder attaches this
            // action only for type 0 video content.
            final Video_info video_info = (Video_info) context.getData();
            // The post happens before the request, so subscribers receive the video even if the
            // server call then fails.
            EventBus.getInstance().post(video_info);
            MediaActionRequests.requestWatchLater(ApolloApplication.getSysCore(), video_info.getMedia_id(), true, new MTarget<Object>() {
                @Override
                public void onRequestSuccess(Object result) {
                    super.onRequestSuccess(result);
                    ToastUtils.show("添加成功");
                }

                // All three failure callbacks show the same failure toast after calling the
                // superclass.
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    ToastUtils.show("添加失败");
                }

                @Override
                public void onRequestFailure(Exception e) {
                    super.onRequestFailure(e);
                    ToastUtils.show("添加失败");
                }

                @Override
                public void onResponseFailure(String errorCode, String errorMessage) {
                    super.onResponseFailure(errorCode, errorMessage);
                    ToastUtils.show("添加失败");
                }
            });
        }
    }
}
