/*
 * Binds a system message row: the content text, the date text, and a dot marker that shows when
 * the count passed to bind is above zero. removeMargins adapts the same row for a plain list by
 * hiding the marker and zeroing the root's vertical margins.
 */
package com.weibo.saturn.account.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.w.video.R;
import com.weibo.saturn.account.datasource.SystemMessage;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class SystemMessageHolder extends BaseViewHolder {

    private TextView contentView;
    private TextView moreView;
    private TextView dateView;
    private View endLine;
    private View rootLayout;


    public SystemMessageHolder(View view) {
        super(view);
        contentView = (TextView) view.findViewById(R.id.message_content);
        moreView = (TextView) view.findViewById(R.id.more_text);
        dateView = (TextView) view.findViewById(R.id.message_date);
        endLine = view.findViewById(R.id.end_line);
        rootLayout = view.findViewById(R.id.message_root_layout);

    }

    public void bind(final SystemMessage data, int pos) {
        contentView.setText(data.content);
        // pos acts as a count rather than a list position: MessageAdapter passes syscount and
        // SystemMessageAdapter passes 0, and only a positive value shows the dot.
        if (pos > 0) {
            moreView.setText("●");
        } else {
            moreView.setText("");
        }
        // ctime is shown as given, with no date parsing.
        dateView.setText(data.ctime);
    }

    public void removeMargins(){
        moreView.setVisibility(View.GONE);
        // The cast requires the root view's layout params to be FrameLayout params, meaning its
        // parent must be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        rootLayout.setLayoutParams(layoutParams);
    }
}
