package com.weibo.saturn.account.datasource;

/**
 * Bus event: the downloads' disk use changed.
 */
public class DownloadSizeChange {
}
