/*
 * Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview; no registry here
 * serves the library): a tap on the photo, at x and y as fractions (0 to 1) of its width and height.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
