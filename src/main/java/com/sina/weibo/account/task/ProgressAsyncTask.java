/*
 * Holds the activity only through a WeakReference, and refreshes the strong activity field on each
 * isActivityAlive call. Show and hide go through an optional DialogCallback, or else through a
 * dialog built on first use that cannot be cancelled. Subclasses check isActivityAlive before
 * touching UI, call showProgress when they start and hideProgress when they finish, and
 * cancellation hides the progress too. submit() hands the task to ExecutorManager's shared
 * instance.
 */
package com.sina.weibo.account.task;

import android.app.Dialog;

import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.utils.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * Basic abstraction of AsyncTask that incorporates a progress dialog during
 * execution.
 */
public abstract class ProgressAsyncTask<Params, Progress, Result>
        extends ExtendedAsyncTask<Params, Progress, Result> {

    /**
     * A strong copy refreshed by isActivityAlive. It is null when the task is built with a null
     * activity, as RefreshSessionTask does.
     */
    protected BaseLayoutActivity activity;
    protected Dialog progressDialog;
    protected WeakReference<BaseLayoutActivity> activityRef;
    private DialogCallback dialogCallback = null;

    public interface DialogCallback {
        void onShow();

        void onHide();
    }

    public ProgressAsyncTask(BaseLayoutActivity activity) {
        activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();
    }

    protected boolean isActivityAlive() {
        activity = activityRef.get();
        if (activity != null) {
            return true;
        } else {
            return false;
        }
    }

    protected void showProgress(int message) {
        if (dialogCallback != null) {
            dialogCallback.onShow();
        } else {
            showDialog(message);
        }
    }

    private void showDialog(int message) {
        // Created once and reused on later shows.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(message, activity);
            progressDialog.setCancelable(false);
        }

        progressDialog.show();
    }

    protected void hideProgress() {
        if (dialogCallback != null) {
            dialogCallback.onHide();
        } else {
            dismissDialog();
        }
    }

    private void dismissDialog() {
        // Cancelled only while the activity still exists and is not finishing. Otherwise the
        // dialog is left as it is.
        if (progressDialog != null && isActivityAlive() && !activity.isFinishing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        hideProgress();
    }

    public void submit() {
        ExecutorManager.getInstance().execute(this);
    }
}
