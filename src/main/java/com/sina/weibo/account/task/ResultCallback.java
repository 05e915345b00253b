/*
 * Single-method callback that receives a task's result, such as RefreshSessionTask's Boolean.
 */
package com.sina.weibo.account.task;

public interface ResultCallback<ResultType> {
    void onResult(ResultType result);
}
