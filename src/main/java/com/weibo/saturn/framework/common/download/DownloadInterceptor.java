package com.weibo.saturn.framework.common.download;

import com.weibo.saturn.framework.common.network.impl.IRequestIntercept;

/**
 * Download拦截器
 */

public interface DownloadInterceptor extends IRequestIntercept {
}
