package com.weibo.saturn.framework.widget.emotion.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.w.video.R;
import com.weibo.saturn.framework.widget.emotion.Emotion;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;
import com.weibo.saturn.framework.widget.emotion.EmotionPackage;
import com.weibo.saturn.framework.widget.emotion.EmotionRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the emotion panel: package 0 is the recently used emotions, package 1 the built-in set.
 * Each package is cut into pages of 20 emotions, and every non-empty page ends with the delete
 * button (the 21st cell of the 7 x 3 grid).
 */
public class EmotionAdapter {

    /**
     * 20 emotions plus the delete button fill the 7 x 3 grid.
     */
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final List<EmotionPackage> packages = new ArrayList<>();
    /** Per page: its package index and the index of its first emotion in that package. */
    private final List<int[]> pages = new ArrayList<>();
    /**
     * One delete cell is shared by every page. Its drawable is set once, in the constructor.
     */
    private final Emotion deleteButton = new Emotion();
    private OnDataChangedListener listener;

    public EmotionAdapter(Context context) {
        this.context = context;
        deleteButton.setResId(R.drawable.emotion_delete_icon);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the packages and pages and tells the listener. */
    public void refresh(boolean showGif, boolean notify) {
        packages.clear();
        packages.add(EmotionManager.createRecentPackage(context));
        EmotionPackage builtIn = new EmotionPackage();
        builtIn.setEmotions(EmotionRegistry.getEmotions());
        packages.add(builtIn);
        buildPages();
        if (notify && listener != null) {
            listener.onResourceChanged(1);
        }
    }

    /** Takes the recent emotions again, after one was used. */
    public void refreshRecentPackage() {
        // Needs an earlier refresh, since set on an empty list throws. The listener is not told.
        packages.set(0, EmotionManager.createRecentPackage(context));
        buildPages();
    }

    private void buildPages() {
        pages.clear();
        for (int p = 0; p < packages.size(); p++) {
            int size = packages.get(p).getEmotions().size();
            int start = 0;
            // The do-while gives an empty package one page too. Example: 45 emotions give pages
            // starting at 0, 20 and 40, 40 emotions give 0 and 20, and 0 emotions give one page at
            // 0.
            do {
                pages.add(new int[]{p, start});
                start += PAGE_SIZE;
            } while (start < size);
        }
    }

    public int getGroupCount() {
        return packages.size();
    }

    public int getPackageCount() {
        return packages.size();
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The cells of a page, the delete button included; 0 for an empty page. */
    public int getEmotionCount(int page) {
        int[] p = pages.get(page);
        // Example: the page starting at 40 of 45 emotions holds 5, so it has 6 cells with the
        // delete button last.
        int n = Math.min(PAGE_SIZE, packages.get(p[0]).getEmotions().size() - p[1]);
        return n > 0 ? n + 1 : 0;
    }

    public Emotion getEmotion(int page, int i) {
        // The last cell of every non-empty page is the delete button, never an emotion.
        if (i == getEmotionCount(page) - 1) {
            return deleteButton;
        }
        int[] p = pages.get(page);
        return packages.get(p[0]).getEmotions().get(p[1] + i);
    }

    /** 0: an emotion page. */
    public int getItemType(int page) {
        return 0;
    }

    public int getPagePackageIndex(int page) {
        return pages.get(page)[0];
    }

    /**
     * The number of pages a package fills. It is at least 1 after buildPages.
     */
    public int getPackageRowCount(int packageIndex) {
        int count = 0;
        for (int[] p : pages) {
            if (p[0] == packageIndex) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first page of the package, or 0 when no page belongs to it.
     */
    public int getPackageRowStart(int packageIndex) {
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i)[0] == packageIndex) {
                return i;
            }
        }
        return 0;
    }

    public void bindEmotion(ImageView imageView, int i, int page) {
        Emotion emotion = getEmotion(page, i);
        // A drawable from the local path wins. Without a path, or when none loads, the resource id
        // is used.
        Drawable local = emotion.getLocalPath() == null ? null : EmotionManager.getLocalDrawable(emotion);
        if (local != null) {
            imageView.setImageDrawable(local);
        } else {
            imageView.setImageResource(emotion.getResId());
        }
    }

    public void bindPackageIcon(ImageView imageView, int index) {
        List<Emotion> emotions = packages.get(index).getEmotions();
        // The recent package, and any empty package, shows the platform's recent-history icon.
        // Others show their first emotion.
        if (index == 0 || emotions.isEmpty()) {
            imageView.setImageResource(android.R.drawable.ic_menu_recent_history);
        } else {
            imageView.setImageResource(emotions.get(0).getResId());
        }
    }

    public interface OnDataChangedListener {
        void onResourceChanged(int win);
    }
}
