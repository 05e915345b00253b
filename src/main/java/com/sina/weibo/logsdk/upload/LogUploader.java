/*
 * Stores log records in a file-backed store and sends stored files through a sender engine on
 * background tasks. The static init must run before upload, which tags each record with its
 * action, writes it, and on flush calls startUpload. That method starts a task unless ten are
 * already counted as pending. doUpload reads the next file and sends it: success marks it uploaded
 * and chains another startUpload, while a rejected send goes to the scheduler, whose callback
 * marks the file uploaded or failed.
 */
package com.sina.weibo.logsdk.upload;

import android.app.Application;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sina.weibo.logsdk.model.LogRecord;
import com.sina.weibo.logsdk.utils.AsyncTaskHelper;
import com.sina.weibo.logsdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class LogUploader extends BaseUploader {
  private UploadScheduler<File> uploadScheduler;
  /**
   * Upload tasks started but not finished; startUpload increments it and doUpload decrements it
   * after each send attempt or empty read.
   */
  private AtomicInteger pendingCount = new AtomicInteger(0);
  protected WeakReference<LogStore> storeRef;

  private static LogUploader instance;
  /**
   * This static strong reference to the same store keeps the instance's weak reference from being
   * cleared while init's store is in use.
   */
  private static LogStore store;

  public LogUploader(ISenderEngine engine) {
    super(engine);
  }

  /**
   * Sets up the store under the app's files dir and the uploader that sends it through engine.
   */
  public static synchronized void init(Application app, ISenderEngine engine) {
    store = new LogStore(new File(app.getFilesDir(), "logsdk"));
    instance = new LogUploader(engine);
    instance.setStore(store);
    instance.setScheduler(new UploadScheduler<File>(app, engine));
  }

  /**
   * Stores the record with its action name as "act"; flush starts sending what is stored.
   */
  public static void upload(String act, LogRecord record, boolean flush) {
    // Both instance and store are assigned only in init, so a call before init fails here.
    if (instance == null) {
      throw new IllegalStateException("LogUploader.init was not called");
    }
    record.put("act", act);
    store.write(record);
    if (flush) {
      instance.startUpload();
    }
  }

  public void setScheduler(UploadScheduler scheduler) {
    this.uploadScheduler = scheduler;
    // Scheduler outcomes, including the immediate failure when offline, become store marks for the
    // same file.
    uploadScheduler.setListener(new UploadScheduler.UploadCallback<File>() {
      @Override
      public void onResult(boolean result, File file) {
        if (result) {
          getStore().markUploaded(file);
        } else {
          getStore().markFailed(file);
        }
      }
    });
  }

  @Override
  protected void startUpload() {
    int pendingRequests = getPendingCount();
    // With 9 pending a tenth task still starts; at 10 the call only logs and sends nothing.
    if (pendingRequests < 10) {
      pendingCount.getAndIncrement();

      try {
        AsyncTaskHelper.execute(new AsyncTask<Void, Void, Void>() {
          @Override
          protected Void doInBackground(Void... params) {
            return runUpload(params);
          }

          protected Void runUpload(Void... params) {
            doUpload();
            return null;
          }
        });
      } catch (RejectedExecutionException e) {
        Logger.error("Could not send events. Executor rejected async task.", e);
      }

    } else {
      Logger.debug(LogUploader.class.getSimpleName(), "We have already 10 pending requests, not sending anything.");
    }
  }

  protected void doUpload() {
    if (getStore() != null) {
      final File file = getStore().getNextFile();
      String line;
      // A null or empty read skips the send, and the else branch below frees its slot.
      if (!TextUtils.isEmpty(line = readFile(file))) {
        try {
          ISenderEngine.SendResult sendResult = engine.send(line);
          // Chaining startUpload after each success drains stored files one after another until a
          // read comes back empty or the pending limit is reached.
          if (sendResult.successd) {
            if (getStore() != null) {
              getStore().markUploaded(file);
            }
            startUpload();
          } else {
            // A rejected send is handed to the scheduler, which sends once more and reports back
            // through the listener set in setScheduler.
            if (uploadScheduler != null) uploadScheduler.upload(line, file);
          }
        } catch (IOException e) {
          if (getStore() != null) {
            Logger.debug(LogUploader.class.getSimpleName(), "Persisting because of IOException: We're probably offline.");
            getStore().markFailed(file);
          }
        } finally {
          // Frees this task's slot whatever the send outcome, including an IOException.
          pendingCount.getAndDecrement();
        }
      } else {
        pendingCount.getAndDecrement();
      }
    }
  }

  protected String readFile(File file) {
    String line = null;
    if (getStore() != null && file != null) {
      line = getStore().readContent(file);
      // An empty file has nothing to send, so it is treated as already uploaded
      if (line != null && line.isEmpty()) {
        getStore().markUploaded(file);
      }
    }
    return line;
  }

  protected LogStore getStore() {
    // Null when no store was set or it has been collected, which is why callers check before each
    // use.
    return storeRef != null ? storeRef.get() : null;
  }

  public void setStore(LogStore store) {
    storeRef = new WeakReference<>(store);
  }

  protected int getPendingCount() {
    return pendingCount.get();
  }
}
