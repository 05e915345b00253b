/*
 * Tab bar built in code: callers add ItemSpecs, set the first selected index and a listener, then
 * call initialise, which creates one equally weighted tab per item with an icon, a hidden red dot
 * and a label. A tap goes through select, where the listener may veto it; otherwise the icons are
 * redrawn so the selected tab shows item.getColor() and the rest item.getId(). Tapping the tab
 * that is already selected also calls onTabReselected. Any tab's dot can be shown or hidden by
 * index.
 */
package com.weibo.saturn.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weibo.saturn.core.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: one icon and label per ItemSpec (icon, selected icon, label), each
 * with a small dot for unread news.
 */
public class AppBottomNavigationBar extends LinearLayout {

    /**
     * These lists run in parallel: after initialise, index i of itemViews and dots belongs to
     * items.get(i).
     */
    private final List<ItemSpec> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    /**
     * setFirstSelectedPosition only stores this index; it takes effect when initialise or a tap
     * calls showSelected.
     */
    private int selected;
    private OnTabSelectedListener listener;

    public AppBottomNavigationBar(Context context) {
        this(context, null);
    }

    public AppBottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public AppBottomNavigationBar addItem(ItemSpec item) {
        items.add(item);
        return this;
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public AppBottomNavigationBar setBarBackgroundColor(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
        return this;
    }

    public AppBottomNavigationBar setFirstSelectedPosition(int position) {
        selected = position;
        return this;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Builds the tabs from the added items. */
    public void initialise() {
        // Clearing first means a second initialise rebuilds the whole bar instead of appending
        // duplicate tabs.
        removeAllViews();
        itemViews.clear();
        dots.clear();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            ItemSpec item = items.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout iconFrame = new FrameLayout(getContext());
            ImageView icon = new ImageView(getContext());
            // The item is stored as the icon's tag so showSelected can find which images to use.
            icon.setTag(item);
            iconFrame.addView(icon, new FrameLayout.LayoutParams(DisplayUtils.dpToPx(26), DisplayUtils.dpToPx(26)));
            // The dot is a 7dp red oval pinned to the icon frame's top right and stays invisible
            // until setItemNotifVisibility shows it.
            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            dot.setBackgroundDrawable(red);
            dot.setVisibility(INVISIBLE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(7), DisplayUtils.dpToPx(7));
            dotParams.gravity = Gravity.RIGHT | Gravity.TOP;
            iconFrame.addView(dot, dotParams);
            tab.addView(iconFrame);
            TextView label = new TextView(getContext());
            label.setText(item.getLabel());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tab.addView(label);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            // Zero width with weight 1 shares the bar equally; for example, 4 tabs on a 1080px bar
            // get 270px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            itemViews.add(tab);
            dots.add(dot);
        }
        // Applies the stored selection; an index outside the items leaves every tab unselected.
        showSelected();
    }

    private void select(int index) {
        // Computed before selected changes, so it tells whether the tapped tab was already the
        // selected one.
        boolean reselected = index == selected;
        // A listener returning false cancels the tap: selection, icons and the reselect callback
        // all stay untouched.
        if (listener != null && !listener.onTabSelected(index)) {
            return;
        }
        selected = index;
        showSelected();
        // onTabReselected comes after onTabSelected has already been called for the same index.
        if (reselected && listener != null) {
            listener.onTabReselected(index);
        }
    }

    private void showSelected() {
        for (int i = 0; i < itemViews.size(); i++) {
            View tab = itemViews.get(i);
            // Depends on the view tree initialise builds: the tab, then the icon frame as child 0,
            // then the icon as its child 0.
            ImageView icon = (ImageView) ((FrameLayout) ((LinearLayout) tab).getChildAt(0)).getChildAt(0);
            ItemSpec item = (ItemSpec) icon.getTag();
            icon.setImageResource(i == selected ? item.getColor() : item.getId());
            tab.setSelected(i == selected);
        }
    }

    /**
     * Indexes out of range are ignored; visibility takes a View constant such as VISIBLE or
     * INVISIBLE.
     */
    public void setItemNotifVisibility(int index, int visibility) {
        if (index >= 0 && index < dots.size()) {
            dots.get(index).setVisibility(visibility);
        }
    }

    public interface OnTabSelectedListener {
        /**
         * Returning false keeps the current tab selected.
         */
        boolean onTabSelected(int position);

        void onTabReselected(int position);
    }
}
