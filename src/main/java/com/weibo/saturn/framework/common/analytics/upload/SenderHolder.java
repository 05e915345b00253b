/*
 * Holds the ApolloContext passed at construction and exposes nothing else.
 */
package com.weibo.saturn.framework.common.analytics.upload;

import com.weibo.saturn.core.base.ApolloContext;

public class SenderHolder {

    private ApolloContext context;

    public SenderHolder(ApolloContext context) {
        this.context = context;
    }
}
