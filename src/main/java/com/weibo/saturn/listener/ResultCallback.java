/*
 * Single-method interface whose implementations receive an ApolloContext together with a boolean
 * result.
 */
package com.weibo.saturn.listener;

import com.weibo.saturn.core.base.ApolloContext;

public interface ResultCallback {
    void onResult(ApolloContext context, boolean result);
}
