/*
 * Single share target cell: an icon above a text label, built by inflating a layout into this
 * FrameLayout. bind copies an action's icon resource and label into the views.
 */
package com.weibo.saturn.share.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.share.action.ShareAction;

/**
 * 分享的item
 */

public class ShareDialogItemView extends FrameLayout {

  private ImageView icon;

  private TextView value;

  public ShareDialogItemView(Context context) {
    this(context, null);
  }

  public ShareDialogItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShareDialogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    // Attaches the inflated layout as children of this view, so findViewById below searches it.
    LayoutInflater.from(getContext()).inflate(R.layout.share_dialog_item, this);
    icon = (ImageView) findViewById(R.id.iv_icon);
    value = (TextView) findViewById(R.id.tv_value);
    // Replaces the label's layout params with wrap-content LinearLayout params that carry an 8dp
    // top margin.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.topMargin = DisplayUtils.dpToPx(8f);
    value.setLayoutParams(lp);
  }

  public void bind(ShareAction shareAction) {
    // A null action leaves whatever icon and text were bound earlier.
    if(shareAction == null)
      return;
    icon.setImageResource(shareAction.iconRes);
    value.setText(shareAction.label);
  }
}
