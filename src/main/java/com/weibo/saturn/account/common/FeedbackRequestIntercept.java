/*
 * Adds request parameters for feedback calls and optionally uploads an image before the main
 * request runs. doAction writes "a" into the GET or POST bundle depending on the method, and
 * always sets "ct" to "user". When the bundle holds a non-empty "localPath", the file is checked
 * and compressed unless "sendOriginal" is true. It is then sent as a separate upload request, and
 * that response is attached to the original request through addInterceptResult. Any failure on
 * this path is raised as an InterceptExpection.
 */
package com.weibo.saturn.account.common;

import com.weibo.saturn.framework.utils.ToastUtils;
import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.exception.InterceptExpection;
import com.weibo.saturn.framework.common.network.impl.IRequestIntercept;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.utils.ImageCompressor;

import java.io.File;

public class FeedbackRequestIntercept implements IRequestIntercept {
    @Override
    public boolean init(IRequestParam param) {
        return false;
    }

    @Override
    public boolean intercept(IRequestParam param) {
        return true;
    }

    @Override
    public void doAction(IRequestParam param) throws InterceptExpection {
        Bundle params = null;
        if (param.getMethod() == IRequestParam.RequestType.GET) {
            params = param.getGetBundle();
            params.putString("a", "get_feedback");
        } else {
            params = param.getPostBundle();
            params.putString("a", "feedback");
        }
        params.putString("ct", "user");

        String localPath = params.getString("localPath");
        // The upload path runs only for a non-empty "localPath"; without one, only "a" and "ct"
        // are added.
        if (!TextUtils.isEmpty(localPath)) {
            IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
            File file = new File(localPath);
            // A missing source file shows a toast and then throws, so the caller's request does
            // not continue.
            if (!file.exists()) {
                ToastUtils.show("上行文件不存在");
                throw new InterceptExpection("图片不存在");
            }
            // Compression is skipped only when "sendOriginal" is set to true; an absent key counts
            // as false, so images are compressed by default.
            boolean isNoCompress = params.getBoolean("sendOriginal", false);
            if (!isNoCompress) {
                String compressPath = ImageCompressor.compressImage(localPath);
                // An empty result from compressImage counts as a compression failure, and a
                // returned path whose file is missing also aborts.
                if (TextUtils.isEmpty(compressPath)) {
                    throw new InterceptExpection("图片压缩异常");
                }
                file = new File(compressPath);
                if (!file.exists()) {
                    throw new InterceptExpection("图片不存在");
                }
            }
            RequestParam.Builder b = new RequestParam.Builder(ApolloApplication.getSysCore());
            // The nested upload request is built with interception turned off.
            b.setNeedIntercept(false);
            b.setShortUrl("action/upload_avatar");
            b.addBodyParam("filename", file, "image/png");
            try {
                param.addInterceptResult(requestService.request(b.build()));
            } catch (Exception e) {
                throw new InterceptExpection(e);
            }
        }
    }
}
