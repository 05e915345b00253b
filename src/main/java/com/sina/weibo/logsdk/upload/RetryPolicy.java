/*
 * Sends one string through the engine on a background AsyncTask and reports the outcome, with the
 * caller's value, to the subclass's onResult. sendWithRetry runs on the worker thread, and
 * postResult runs from onPostExecute. A missing engine reports failure at once without starting a
 * task.
 */
package com.sina.weibo.logsdk.upload;

import android.os.AsyncTask;

import com.sina.weibo.logsdk.utils.AsyncTaskHelper;
import com.sina.weibo.logsdk.utils.Logger;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

public abstract class RetryPolicy<T> {
  private ISenderEngine engine;

  public RetryPolicy(ISenderEngine sender) {
    this.engine = sender;
  }

  public void upload(final String info, final T callback) {
    if (engine == null) {
      onResult(false, callback);
      return;
    }

    try {
      AsyncTaskHelper.execute(new AsyncTask<Void, Void, ISenderEngine.SendResult>() {
        @Override
        protected ISenderEngine.SendResult doInBackground(Void... params) {
          return sendWithRetry();
        }

        @Override
        protected void onPostExecute(ISenderEngine.SendResult result) {
          postResult(result);
        }

        protected ISenderEngine.SendResult sendWithRetry() {
          int count = 0;
          ISenderEngine.SendResult result = null;
          // With the limit at 1, a false result or an IOException raises count to 1 and ends the
          // loop, so one failed attempt stops it; a success breaks out first.
          while (count < 1) {
            try {
              result = engine.send(info);
              if (result != null) {
                if (result.successd) {
                  Logger.debug(RetryPolicy.class.getSimpleName(), "retry upload successsed:" + count);
                  break;
                } else {
                  count++;
                  Logger.debug(RetryPolicy.class.getSimpleName(), "retry conunt:" + count);
                }
              } else {
                Logger.debug(RetryPolicy.class.getSimpleName(), "unknow error! retry count:" + count);
              }
            } catch (IOException e) {
              count++;
              Logger.warn(RetryPolicy.class.getSimpleName(), e.getMessage());
            }
          }
          // After an IOException on the first attempt this is still null, which postResult reports
          // as failure.
          return result;
        }

        protected void postResult(ISenderEngine.SendResult result) {
          // A null result counts as failure, so onResult always gets a definite boolean.
          onResult(result == null ? false : result.successd, callback);
        }
      });
    } catch (RejectedExecutionException e) {
      // A rejected task never reaches onResult, so no outcome is reported for this info.
      Logger.debug(e.getMessage());
    }
  }

  public abstract void onResult(boolean result, T callback);
}
