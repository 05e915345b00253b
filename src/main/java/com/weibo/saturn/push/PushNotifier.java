/*
 * Turns a PushMessage into a notification and hands it to a NotificationListener for posting. On
 * Jelly Bean and later, send submits a BitmapLoadTask that downloads the message image at screen
 * width and 16:9 height, then builds a notification with a custom big-image layout. If the load
 * fails, or on older versions, a plain title-and-text notification is built instead. Tapping
 * either form opens DispatchActivity with the push action's data and type plus a random notice id,
 * which also serves as the notification id.
 */
package com.weibo.saturn.push;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.push.message.PushMessage;
import com.weibo.saturn.push.notification.NotificationListener;
import com.weibo.saturn.system.DispatchActivity;

import java.util.Random;

public class PushNotifier {

    private PushMessage message;

    private NotificationListener listener;

    public PushNotifier(PushMessage message, NotificationListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void send() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            BitmapLoadTask loadTask = new BitmapLoadTask();
            ExecutorManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);
        } else {
            showNotification(null);
        }
    }

    private void showNotification(Bitmap bitmap) {
        // The builder uses notification channel id "1"; the small icon and auto-cancel apply to
        // both layouts.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ApolloApplication.getContext(), "1");
        mBuilder.setSmallIcon(R.mipmap.splash_pic_left);
        mBuilder.setAutoCancel(true);
        Intent intent = new Intent(ApolloApplication.getContext(), DispatchActivity.class);
        intent.setData(Uri.parse(message.extra.action.data));
        intent.putExtra("actionData", message.extra.action.data);
        intent.putExtra("type", message.extra.action.type);
        // One random non-negative value serves as the extra, the PendingIntent request code and
        // the id given to the listener. FLAG_UPDATE_CURRENT replaces the extras of a matching
        // PendingIntent, so a distinct request code keeps a later push from overwriting an earlier
        // notification's extras.
        int i = new Random().nextInt(Integer.MAX_VALUE);
        intent.putExtra("noticeId", i);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                ApolloApplication.getContext(), i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (bitmap != null) {
            RemoteViews remoteViews = new RemoteViews(ApolloApplication.getContext().getPackageName(),
                    R.layout.push_big_image);
            remoteViews.setBitmap(R.id.big_image, "setImageBitmap", bitmap);
            remoteViews.setTextViewText(R.id.push_title, message.content.title);
            remoteViews.setTextViewText(R.id.push_title_content, message.content.text);
            // In the custom layout only the image is clickable; the title views carry no click
            // action.
            remoteViews.setOnClickPendingIntent(R.id.big_image, pendingIntent);
            mBuilder.setContent(remoteViews);
        } else {
            mBuilder.setContentTitle(message.content.title);
            mBuilder.setContentText(message.content.text);
            mBuilder.setContentIntent(pendingIntent);

        }
        // With no listener the notification is still built but never posted.
        if (listener != null) {
            listener.postNotification(mBuilder.build(), i);
        }
    }

    private class BitmapLoadTask extends ExtendedAsyncTask {
        @Override protected Object doInBackground(Object[] params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleBitmap((Bitmap) object);
        }

        protected Bitmap loadBitmap(Object... params) {
            // The process name is looked up only for the log line below and does not affect the
            // load.
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager =(ActivityManager) ApolloApplication.getContext().getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
            Log.v("zxs","开始加载"+processName);
            Bitmap bitmap = null;
            try {
                int width = AppUtils.getScreenWidth(ApolloApplication.getContext());
                // The height gives a 16:9 box at screen width; for example, 1080 px wide gives
                // 1080*9/16 = 607 px after integer division, and centerCrop fills that box
                // exactly.
                int height = width * 9 / 16;
                // Glide's get() blocks until the image is ready, which is why this runs inside the
                // background task; any failure is logged and leaves bitmap null.
                bitmap = Glide.with(ApolloApplication.getContext())
                        .load(message.content.imageUrl)
                        .asBitmap().centerCrop().into(width, height).get();
            } catch (Exception e) {
                Log.v("zxs","失败ss  "+e.toString());
            }
            return bitmap;
        }
        protected void handleBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                showNotification(bitmap);
            } else {
                Log.v("zxs","失败");
                // A failed load still produces the plain text notification, so the push is not
                // dropped.
                showNotification(null);
            }
        }
    }

}
