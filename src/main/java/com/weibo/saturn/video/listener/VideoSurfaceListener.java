/*
 * Marker interface that declares no methods.
 */
package com.weibo.saturn.video.listener;

public interface VideoSurfaceListener {
}
