/*
 * Static helpers for video actions and navigation: adding or removing a video from the collection
 * on the server, reporting watch history, adding a file to the system media library, and showing
 * detail, feed, profile, message and search fragments. Network calls go through the app's
 * IRequestService with a RequestParam.Builder and report back through a listener or ignored
 * callbacks. reportHistory also updates recentVideos, a shared in-memory list, newest first, that
 * addToRecent dedupes by media id and trims. The fragment openers cast a context to BaseActivity
 * and commit transactions directly: detail screens replace the video container, the others stack
 * onto the other-fragment container with a back-stack tag.
 */
package com.weibo.saturn.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.SearchFragment;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.view.FlagEvent;
import com.weibo.saturn.feed.view.LeftVideoListFragment;
import com.weibo.saturn.feed.view.UserProfileFragment;
import com.weibo.saturn.feed.view.VideoListFragment;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MapiTarget;
import com.weibo.saturn.framework.common.network.target.SimpleTarget1;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.page.MainContainerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * recentVideos is changed only by addToRecent, and index 0 is always the most recently reported
 * video.
 */
public class VideoActionUtils {
    /**
     * video  history  list
     * max  7
     */
    public static ArrayList<Video_info> recentVideos = new ArrayList<>();


    /**
     * Callbacks get back the action, the requested on/off state and the caller's list position, so
     * an adapter can update the matching row.
     */
    public interface VideoActionListener {
        void onActionSuccess(VIDEO_ACTION act, boolean isOn, int postion);

        void onActionError(VIDEO_ACTION act, boolean isOn, int postion);
    }

    /**
     * 操作类型
     */
    public enum VIDEO_ACTION {
        COLLECT, FAVOUR
    }


    /**
     * isCollect true adds the video with a POST carrying vid in the body and logs a favorite
     * event; false removes it with a DELETE carrying vid in the query.
     */
    public static void setCollection(final ApolloContext appContext,
                                     String video,
                                     final boolean isCollect,
                                     final VideoActionListener listener,
                                     final int postion) {
        IRequestService service = appContext.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(appContext);
        builder.setShortUrl("action/collection");
        if (isCollect) {
            builder.addPostParam("vid", video);
            builder.setRequestType(IRequestParam.RequestType.POST);
            AnalyticsReporter.onEvent("favorite");
        } else {
            builder.addGetParam("vid", video);
            builder.setRequestType(IRequestParam.RequestType.DELETE);
        }
        service.request(builder.build(), new MapiTarget<MapiTarget.MapiEmptyResponse>() {
            @Override
            public void onRequestSuccess(MapiEmptyResponse response) {
                // The listener is optional; the toast is shown after the callback whether or not a
                // listener was given.
                if (listener != null) {
                    listener.onActionSuccess(VIDEO_ACTION.COLLECT, isCollect, postion);
                }
                ToastUtils.show("收藏成功");
            }

            @Override
            public void onError() {
                // Base error handling runs first, then the listener hears of the failure with the
                // same position.
                super.onError();
                if (listener != null) {
                    listener.onActionError(VIDEO_ACTION.COLLECT, isCollect, postion);
                }
            }
        });
    }


    public static void reportHistory(final ApolloContext appContext, Video_info video_info) {
        // The recent list is updated before the network call, so it changes even if the report
        // fails.
        final long video_id = video_info.getMedia_id();
        addToRecent(video_info);
        IRequestService service = appContext.getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(appContext);
        builder.setShortUrl("action/history");
        builder.addPostParam("vid", video_id);
        // The result is ignored: both callbacks are empty.
        service.request(builder.build(), new SimpleTarget1() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    private static void addToRecent(@NonNull Video_info videoInfo) {
        // An existing entry with the same media id is moved to the front instead of duplicated.
        int index = indexOfVideo(recentVideos, videoInfo);
        if (index == -1) {
            recentVideos.add(0, videoInfo);
        } else {
            recentVideos.remove(index);
            recentVideos.add(0, videoInfo);
        }
        int RECENT_VIDEOS_MAX = 7;
        // Trims from the end down to index 7 so earlier removals don't shift later indices: with 9
        // entries, indices 8 then 7 go, leaving 7.
        if (recentVideos.size() >= RECENT_VIDEOS_MAX) {
            for (int i = recentVideos.size() - 1; i >= RECENT_VIDEOS_MAX; i--) {
                recentVideos.remove(i);
            }
        }
    }

    private static int indexOfVideo(ArrayList<Video_info> videos, Video_info info) {
        int index = -1;
        // Linear search comparing media ids by value; returns the first match or -1.
        for (int i = 0; i < videos.size(); i++) {
            if (info.getMedia_id() == videos.get(i).getMedia_id()) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static void insertVideoToMediaStore(File videoFile) {
        //将录制的视频文件插入到系统媒体库，以供系统相册使用
        ApolloApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + videoFile.getPath())));
        File recordingFile = new File(videoFile.getPath());
        ContentResolver mContentResolver = ApolloApplication.getContext().getContentResolver();
        // One timestamp feeds every date column built below.
        long mSavedvideoTimestamp = System.currentTimeMillis();
        ContentValues mVideoValues = buildVideoValues(ApolloApplication.getContext(), recordingFile, mSavedvideoTimestamp);
        Uri videoTable = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        mContentResolver.insert(videoTable, mVideoValues);
    }

    /**
     * Values describe the file as it is now: SIZE comes from File.length, which is 0 for a missing
     * file, and the MIME type is always video/3gp.
     */
    public static ContentValues buildVideoValues(Context context, File videoFile, long currentTimeMillis) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/3gp");
        // The same timestamp is stored as taken (milliseconds), modified and added (seconds).
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTimeMillis);
        // For 12345678 ms the two seconds columns get 12345 after integer division.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis / 1000);
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis / 1000);
        values.put(MediaStore.MediaColumns.DATA, videoFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, videoFile.length());
        return values;
    }


    /**
     * Builds a detail fragment and swaps it into the video container; the boolean passed to
     * newInstance is true only when the source is MainContainerActivity and the other-fragment
     * container holds none of the three list or profile fragments.
     */
    public static void openVideoDetail(final ApolloContext context,
                                       Video_info video_info,
                                       RecommendData recommendData, boolean autoPlay) {
        // Both entries stay zero and are passed as newInstance's two int arguments.
        int[] metaData = new int[2];

        // The source context must be a BaseActivity, or the cast throws ClassCastException.
        FragmentManager fragMgr = ((BaseActivity) context.getSourceContext()).getSupportFragmentManager();
        VideoDetailScreenFragment fragment;
        BaseFragment baseFragment = (BaseFragment) fragMgr.findFragmentById(R.id.other_fragment_layout);
        if (context.getSourceContext() instanceof MainContainerActivity) {
            if (baseFragment instanceof LeftVideoListFragment || baseFragment instanceof VideoListFragment || baseFragment instanceof UserProfileFragment) {
                fragment = VideoDetailScreenFragment.newInstance(video_info, metaData[0], metaData[1], autoPlay, false, recommendData);
            } else {
                fragment = VideoDetailScreenFragment.newInstance(video_info, metaData[0], metaData[1], autoPlay, true, recommendData);
            }
        } else {
            fragment = VideoDetailScreenFragment.newInstance(video_info, metaData[0], metaData[1], autoPlay, false, recommendData);
        }

        FragmentTransaction ft = fragMgr.beginTransaction();
        // replace without addToBackStack, so pressing back does not return to the previous detail
        // fragment.
        ft.replace(R.id.video_fragment_layout, fragment);
        ft.commit();
        AnalyticsReporter.onEvent("enter_detail", new HashMap<>());
    }

    public static void openVideoDetailWithFlag(final ApolloContext context,
                                               Video_info video_info, boolean autoPlay) {
        // Delegates with an empty source string.
        openVideoDetailFromSource(context, video_info, "", autoPlay);
    }

    /**
     * Chooses the fragment the same way as openVideoDetail, but passes a source string instead of
     * recommendation data.
     */
    public static void openVideoDetailFromSource(final ApolloContext context,
                                                 Video_info video_info, String otoSource, boolean autoPlay) {
        int[] metaData = new int[2];

        FragmentManager fragMgr = ((BaseActivity) context.getSourceContext()).getSupportFragmentManager();
        VideoDetailScreenFragment fragment;
        BaseFragment baseFragment = (BaseFragment) fragMgr.findFragmentById(R.id.other_fragment_layout);
        if (context.getSourceContext() instanceof MainContainerActivity) {
            if (baseFragment instanceof LeftVideoListFragment || baseFragment instanceof VideoListFragment || baseFragment instanceof UserProfileFragment) {
                fragment = VideoDetailScreenFragment.newInstance(video_info, metaData[0], metaData[1], autoPlay, false, otoSource);
            } else {
                fragment = VideoDetailScreenFragment.newInstance(video_info, metaData[0], metaData[1], autoPlay, true, otoSource);
            }
        } else {
            fragment = VideoDetailScreenFragment.newInstance(video_info, metaData[0], metaData[1], autoPlay, false, otoSource);
        }

        FragmentTransaction ft = fragMgr.beginTransaction();
        ft.replace(R.id.video_fragment_layout, fragment);
        ft.commit();
        AnalyticsReporter.onEvent("enter_detail", new HashMap<>());
    }

    public static void openFeedFragment(final ApolloContext context, Bundle args) {
        // Here the ApolloContext itself is cast, so it must be a BaseActivity.
        FragmentManager fragMgr = ((BaseActivity) context).getSupportFragmentManager();
        LeftVideoListFragment fragment = LeftVideoListFragment.newInstance(args);
        FragmentTransaction ft = fragMgr.beginTransaction();
        // add keeps the fragment underneath alive, and the df_type back-stack entry lets back pop
        // this layer.
        ft.add(R.id.other_fragment_layout, fragment);
        ft.addToBackStack("df_type");
        ft.commit();
        AnalyticsReporter.onEvent("enter_detail", new HashMap<>());
        // FlagEvent(true) is posted once the transaction has been committed.
        EventBus.getInstance().post(new FlagEvent(true));
    }

    /**
     * Uses the static MainContainerActivity instance rather than a passed context, so that
     * activity must exist; the flag event goes out before the transaction.
     */
    public static void openProfileFragment(Bundle args) {
        EventBus.getInstance().post(new FlagEvent(true));
        FragmentManager fragMgr = ((BaseActivity) MainContainerActivity.activityInstance).getSupportFragmentManager();
        UserProfileFragment fragment = UserProfileFragment.newInstance(args);
        FragmentTransaction ft = fragMgr.beginTransaction();
        ft.add(R.id.other_fragment_layout, fragment);
        ft.addToBackStack("profile");
        ft.commit();
        AnalyticsReporter.onEvent("enter_detail", new HashMap<>());
    }

    /**
     * Stacks VideoListFragment over the other-fragment container under the message back-stack tag.
     */
    public static void openMessageFragment(final ApolloContext context) {
        FragmentManager fragMgr = ((BaseActivity) context).getSupportFragmentManager();
        VideoListFragment fragment = VideoListFragment.newInstance();
        FragmentTransaction ft = fragMgr.beginTransaction();
        ft.add(R.id.other_fragment_layout, fragment);
        ft.addToBackStack("message");
        ft.commit();
        AnalyticsReporter.onEvent("enter_detail", new HashMap<>());
        EventBus.getInstance().post(new FlagEvent(true));
    }

    /**
     * Same stacking pattern with SearchFragment under the search tag; every opener in this file
     * logs enter_detail with an empty map.
     */
    public static void openSearchFragment(final ApolloContext context) {
        FragmentManager fragMgr = ((BaseActivity) context).getSupportFragmentManager();
        SearchFragment fragment = SearchFragment.newInstance();
        FragmentTransaction ft = fragMgr.beginTransaction();
        ft.add(R.id.other_fragment_layout, fragment);
        ft.addToBackStack("search");
        ft.commit();
        AnalyticsReporter.onEvent("enter_detail", new HashMap<>());
        EventBus.getInstance().post(new FlagEvent(true));
    }

}
