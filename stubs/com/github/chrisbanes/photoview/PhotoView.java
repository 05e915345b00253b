/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview; no registry here serves the library):
 * an ImageView that shows its picture fitted and centred, zooms with two fingers (up to 3x) or a
 * double tap (in to 2.5x, or back out), is dragged about while zoomed, and reports taps on the
 * picture to an OnPhotoTapListener (a tap beside it is a click of the view).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the picture through a base matrix that fits it centred, with a zoom matrix applied on top,
 * and pinches, drags and double taps change only the zoom. A double tap here jumps between 1x and
 * 2.5x, whereas PhotoView steps through its medium scale (1.75x by default) and maximum scale (3x)
 * before going back out. A tap on the picture here reaches only the OnPhotoTapListener, and
 * performClick runs only for a tap beside it; PhotoView calls the view's click listener on every
 * single tap.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix base = new Matrix();
    private final Matrix zoom = new Matrix();
    private final Matrix shown = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale() > 1.01f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF photo = displayRect();
                if (photo != null && photo.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - photo.left) / photo.width(),
                                (e.getY() - photo.top) / photo.height());
                    }
                } else {
                    performClick();
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) { // null while ImageView's constructor sets a layout's src
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Fits the picture in the view, centred, unzoomed. */
    private void fit() {
        zoom.reset();
        base.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            base.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float scale() {
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float target, float focusX, float focusY) {
        float factor = Math.max(1f, Math.min(MAX_SCALE, target)) / scale();
        zoom.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private RectF displayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        shown.mapRect(rect);
        return rect;
    }

    /** Shows base then zoom, kept so that the picture covers the view or is centred in it. */
    private void apply() {
        shown.set(base);
        shown.postConcat(zoom);
        RectF photo = displayRect();
        if (photo != null) {
            zoom.postTranslate(shift(photo.left, photo.right, getWidth()), shift(photo.top, photo.bottom, getHeight()));
            shown.set(base);
            shown.postConcat(zoom);
        }
        setImageMatrix(shown);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
