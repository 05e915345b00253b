package com.weibo.saturn.core.common.model;

/**
 * Marks a model that is read from and written to JSON.
 */
public interface ApolloJsonData {
}
