/*
 * Static entry points that find or install the current activity's VideoFragment and pass play and
 * pause requests to it. Both playVideo overloads and pauseVideo return without action when
 * AppUtils reports no current activity. obtainFragment installs a new fragment only when
 * findFragment sees none under the class-name tag. getVideoCacheDir builds the video cache folder
 * path and creates the folder.
 */
package com.weibo.saturn.video.playback;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.video.listener.PageController;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.model.MediaDataObject;

import java.io.File;

@SuppressLint("NewApi")
public class VideoPlayHelper {
    private static final String TAG = "c";

    public static String getVideoCacheDir() {
        String folder = ApolloApplication.getContext().getExternalCacheDir() + "/video/";
        File cacheFolder = new File(folder);
        // The result of mkdirs is not checked, so a folder that already exists simply returns the
        // same path.
        cacheFolder.mkdirs();
        return folder;
    }


    public static void playVideo(MediaDataObject mediaDataObject, FrameLayout wrapper, PlayClickListener clickListener, boolean isFeedInternal, VideoPlayManager.PlayType fadeType, PageController pageController, boolean isH265, boolean fromWenbaAd) {
        // This overload fills fromAdAuto with false and passes everything else through unchanged.
        playVideo(mediaDataObject, wrapper, clickListener, isFeedInternal, fadeType, pageController, false, isH265, fromWenbaAd);
    }

    public static void playVideo(MediaDataObject mediaDataObject, FrameLayout wrapper, PlayClickListener clickListener, boolean isFeedInternal, VideoPlayManager.PlayType fadeType, PageController pageController, boolean fromAdAuto, boolean isH265, boolean fromWenbaAd) {
        AppCompatActivity activity = AppUtils.getCurrentActivity();
        // Without a current activity the request is dropped and no fragment is created.
        if (activity != null) {
            obtainFragment(activity).play(mediaDataObject, wrapper, clickListener, isFeedInternal, fadeType, pageController, fromAdAuto, isH265, fromWenbaAd);
        }
    }

    public static VideoFragment obtainFragment(AppCompatActivity activity) {
        VideoFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = new VideoFragment.FragmentInstaller(activity).install();
        }
        return fragment;
    }

    public static void pauseVideo(MediaDataObject mediaDataObject, FrameLayout wrapper) {
        AppCompatActivity activity = AppUtils.getCurrentActivity();
        if (activity != null) {
            obtainFragment(activity).pauseVideo(mediaDataObject, wrapper);
        }
    }

    public static VideoFragment findFragment(AppCompatActivity activity) {
        if (activity != null) {
            // A child activity uses its parent's fragment manager. The parent is cast to
            // AppCompatActivity.
            AppCompatActivity hostActivity = (AppCompatActivity) (activity.getParent() != null ? activity.getParent() : activity);
            return (VideoFragment) hostActivity.getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getName());
        }
        return null;
    }
}
