/*
 * Head-less fragment that ties VideoPlayManager playback to its host activity's lifecycle. It
 * pauses on pause, resumes on resume, and hands stop and destroy to VideoPlayManager's
 * same-activity checks. play decides whether to resume the current video or start a new one.
 * FragmentInstaller puts exactly one instance under a class-name tag, which VideoPlayHelper later
 * finds.
 */
package com.weibo.saturn.video.playback;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weibo.saturn.core.util.Logger;
import com.weibo.saturn.video.VideoPlayManager;
import com.weibo.saturn.video.listener.PageController;
import com.weibo.saturn.video.listener.PlayClickListener;
import com.weibo.saturn.video.listener.VideoSurfaceListener;
import com.weibo.saturn.video.model.MediaDataObject;

public class VideoFragment extends Fragment {

    private VideoSurfaceListener listener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every fragment pause pauses shared playback through pause2(true).
        VideoPlayManager.getInstance().pause2(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Keeps the listener non-null even if setListener was never called.
        if (listener == null) listener = new DefaultVideoCallback();
        VideoPlayManager.getInstance().resume(true);

    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity is passed so VideoPlayManager can act only when this fragment's activity is
        // the one playing.
        VideoPlayManager.pauseIfSameActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayManager.closeIfSameActivity(getActivity());
    }

    public void play(MediaDataObject mediaDataObject, FrameLayout wrapper, PlayClickListener clickListener, boolean isFeedInternal, VideoPlayManager.PlayType fadeType, PageController pageController, boolean fromAdAuto, boolean isH265, boolean isLandscape) {
        // The paused-by-user mark is cleared before choosing a path, so both resume and a new play
        // start from a cleared state.
        VideoPlayManager.getInstance().clearPausedByUser();
        // Resumes only when the object id matches and the container is the same instance.
        // TextUtils.equals also counts two null ids as equal. The same id in a different
        // FrameLayout takes the new-play branch.
        if (TextUtils.equals(VideoPlayManager.getInstance().getCurrentObjectId(), mediaDataObject.objectId)
                && VideoPlayManager.getInstance().getVideoContainer() == wrapper) {
            Logger.d("videotest", "oid container not change  VideoPlayManager.getInstance().resume()");
            VideoPlayManager.getInstance().resume(false);
        } else {
            Logger.d("videotest", "newPlay");
            VideoPlayManager.getInstance().play(mediaDataObject, wrapper, clickListener, isFeedInternal, fadeType, pageController, fromAdAuto, isH265, isLandscape);
        }
    }

    public void pauseVideo(MediaDataObject mediaDataObject, FrameLayout wrapper) {
        VideoPlayManager.getInstance().pause2(true);
    }

    public void setListener(VideoSurfaceListener listener) {
        this.listener = listener;
    }

    public static class FragmentInstaller {
        private AppCompatActivity activity;

        public FragmentInstaller(AppCompatActivity activity) {
            this.activity = activity;
        }

        public VideoFragment install() {
            return installInto(activity.getSupportFragmentManager());
        }

        public VideoFragment installInto(FragmentManager manager) {
            // The tag is the class name, the same tag VideoPlayHelper.findFragment looks up.
            VideoFragment fragment = (VideoFragment) manager.findFragmentByTag(VideoFragment.class.getName());
            if (fragment != null) {
                manager.beginTransaction().remove(fragment).commit();
                // Runs the removal now, so the old fragment is gone before the new one is added
                // under the same tag.
                manager.executePendingTransactions();
            }
            fragment = new VideoFragment();
            fragment.setListener(new DefaultVideoCallback());
            // The add is queued rather than run at once. commitAllowingStateLoss lets it go
            // through even after the activity has saved its state.
            manager.beginTransaction().add(fragment, VideoFragment.class.getName()).commitAllowingStateLoss();
            return fragment;
        }
    }
}
