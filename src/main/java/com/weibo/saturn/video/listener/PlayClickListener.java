package com.weibo.saturn.video.listener;

/**
 * The player's callbacks to the page that started it (VideoPlayManager and the displayer call
 * them). Each page overrides the events it handles; the others do nothing.
 */
public abstract class PlayClickListener {

    public void onReset() {
    }

    public void onDetach() {
    }

    public void onCompleted(boolean success) {
    }

    /**
     * Separate from onCompleted(boolean) and onComplete. Overriding one does not catch calls made
     * to another.
     */
    public void onCompleted() {
    }

    /** Playback has passed its first three seconds. */
    public void onPlayStarted() {
    }

    public void onProgress(long position, long duration) {
    }

    public void onExitFullScreen() {
    }

    /** The previous-video button. */
    public void onPlay() {
    }

    public void onNext() {
    }

    /** The more button. */
    public void onFullScreen() {
    }

    public void onBack() {
    }

    /**
     * onPause, onPlayPause and onPaused are distinct hooks. A page hears only the one its caller
     * invokes.
     */
    public void onPause(boolean fromUser, boolean completed) {
    }

    public void onPlayClick() {
    }

    public void onExit(boolean byUser) {
    }

    public void onBufferingStart() {
    }

    public void onBufferingEnd() {
    }

    public void onPrepared() {
    }

    public void onPlayStart() {
    }

    public void onPlayPause() {
    }

    public void onPlayResume() {
    }

    public void onError() {
    }

    public void onComplete(boolean isOnReplay, boolean playFinished) {
    }

    public void onPlayStateChanged(boolean isPlaying, boolean isBuffering) {
    }

    public void onBackRequested() {
    }

    /**
     * The same goes for onResume, onPlayResume and onResumed.
     */
    public void onResume() {
    }

    public void onPlayPrevious() {
    }

    /**
     * onStarted, onPlayStart and onPlayStarted are likewise distinct.
     */
    public void onStarted() {
    }

    public void onRelease() {
    }

    public void onReleased() {
    }

    public void onNetworkTypeChanged(boolean isMobileNetwork) {
    }

    public void onPaused() {
    }

    public void onResumed() {
    }

    public void onNetworkStateChanged(boolean noMobileNetwork, boolean isClosed) {
    }

    public void onProgressChanged(long pre, long current) {
    }

    public void onPlayError() {
    }
}
