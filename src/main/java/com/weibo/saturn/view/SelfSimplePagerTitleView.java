/*
 * Pager tab title for MagicIndicator's CommonNavigator that draws its text bold while selected and
 * at normal weight otherwise, on top of SimplePagerTitleView's selection handling.
 */
package com.weibo.saturn.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SelfSimplePagerTitleView extends SimplePagerTitleView {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public SelfSimplePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Fake bold thickens the stroke on the existing paint, so no bold typeface is needed;
        // super runs first so the base class's colour change still applies.
        getPaint().setFakeBoldText(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        getPaint().setFakeBoldText(false);
    }
    @Override
    protected void onSelectionChanged(int selectedPosition, int unselectedPosition) {
        super.onSelectionChanged(selectedPosition, unselectedPosition);
    }
}
