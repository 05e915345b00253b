package com.sina.weibo.logsdk.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public class AsyncTaskHelper {
	
	private static Executor customExecutor;

	/**
	 * Runs the task with AsyncTask.execute on API level 12 and below.
	 * On newer versions it is run on the custom executor if one is set,
	 * otherwise on AsyncTask.THREAD_POOL_EXECUTOR.
	 * @param task The task to execute
	 */
	@SuppressLint("InlinedApi")
	public static void execute(AsyncTask<Void, ?, ?> task) {
		// Level 12 and below keeps AsyncTask.execute; the executor choice below applies only from
		// level 13 on, where executeOnExecutor with THREAD_POOL_EXECUTOR runs tasks in parallel.
		if (Build.VERSION.SDK_INT <= 12)
			task.execute();
		else
			task.executeOnExecutor(customExecutor != null ? customExecutor : AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
