/*
 * Sends only when the network is connected and routes each RetryPolicy outcome to a single
 * listener. When offline, upload reports failure at once; otherwise it passes the info and the
 * caller's value to retryPolicy, whose onResult calls notifySuccess or notifyFailure.
 */
package com.sina.weibo.logsdk.upload;

import android.content.Context;

import com.sina.weibo.logsdk.utils.DateNetworkUtils;

public class UploadScheduler<T> {
  private Context context;
  private RetryPolicy retryPolicy;
  private UploadCallback listener;

  public UploadScheduler(Context context, ISenderEngine engine) {
    this.context = context;
    // This anonymous subclass connects the policy's results back to this scheduler's listener.
    retryPolicy = new RetryPolicy<T>(engine) {
      @Override
      public void onResult(boolean result, T callback) {
        if (result) {
          notifySuccess(callback);
        } else {
          notifyFailure(callback);
        }
      }
    };
  }

  public void upload(String info, T callback) {
    if (!DateNetworkUtils.isNetworkConnected(context)) {
      notifyFailure(callback);
    } else {
      retryPolicy.upload(info, callback);
    }
  }

  public void setListener(UploadCallback listener) {
    this.listener = listener;
  }

  /**
   * Without a listener, outcomes are dropped silently.
   */
  private void notifySuccess(T callback) {
    if (listener != null) listener.onResult(true, callback);
  }

  private void notifyFailure(T callback) {
    if (listener != null) listener.onResult(false, callback);
  }

  protected interface UploadCallback<T> {
    void onResult(boolean result, T callback);
  }
}
