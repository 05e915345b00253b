package com.weibo.saturn.framework.widget.pulltorefresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder every list row of the app uses; the adapters cast to it.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to ViewHolder. It only gives every adapter one shared type.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
