/*
 * Binds one outgoing chat message row: a time label, an avatar, the message text or picture, and a
 * send-state indicator. It also makes the picture open a full-screen image page. The time label
 * follows the same rules as the incoming row and reads the previous message from the ChatAdapter
 * at pos-1. host loads the images and, cast to PageContext, serves as the source of the
 * navigation, so it must implement PageContext.
 */
package com.weibo.saturn.account.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.account.adapter.ChatAdapter;
import com.weibo.saturn.account.datasource.FeedbackDetailMessage;
import com.weibo.saturn.account.datasource.FullImageInfo;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.PageContext;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.widget.WbProgressBar;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChatOutgoingHolder extends BaseViewHolder {
    private ImageView headerView;
    private WbProgressBar progressBar;
    private ImageView failView;
    private TextView dateView;
    private ImageView imageView;
    private TextView textView;
    /**
     * Package-private; used for image loading and as the navigation source in the click handler.
     */
    BaseActivity host;
    private ChatAdapter adapter;

    public ChatOutgoingHolder(View view, BaseActivity host, ChatAdapter pullRefreshAdapter) {
        super(view);
        this.host = host;
        dateView = (TextView) view.findViewById(R.id.chat_item_date);
        headerView = (ImageView) view.findViewById(R.id.chat_item_header);
        imageView = (ImageView) view.findViewById(R.id.chat_item_content_image);
        failView = (ImageView) view.findViewById(R.id.chat_item_fail);
        progressBar = (WbProgressBar) view.findViewById(R.id.chat_item_progress);
        textView = (TextView) view.findViewById(R.id.chat_item_content_text);
        adapter = pullRefreshAdapter;

    }

    public void bind(final FeedbackDetailMessage message, int pos) {
        AccountManager.getCurrentUser();
        // Reset on every bind because holders are recycled; only a gap of more than five minutes
        // shows it again.
        dateView.setVisibility(View.GONE);

        // dates are in seconds; a time label is shown after a gap of more than five minutes
        if (pos > 0 && message.date - adapter.getItem(pos-1).date > 300L) {
            dateView.setVisibility(View.VISIBLE);
            Calendar currentTime = Calendar.getInstance();
            Calendar messageTime = Calendar.getInstance();
            messageTime.setTimeInMillis(message.date * 1000L);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

            // Fields 1, 2 and 5 are Calendar YEAR, MONTH and DAY_OF_MONTH. A message from today
            // shows only the time, one from an earlier day this year shows month, day and time,
            // and one from another year also shows the year.
            if (currentTime.get(1) == messageTime.get(1)
                    && currentTime.get(2) == messageTime.get(2)
                    && currentTime.get(5) == messageTime.get(5)) {
                dateView.setText(format.format(messageTime.getTime()));
            } else if (currentTime.get(1) == messageTime.get(1)) {
                format = new SimpleDateFormat("MM月dd日 HH:mm");
                dateView.setText(format.format(messageTime.getTime()));
            } else {
                format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                dateView.setText(format.format(messageTime.getTime()));
            }

        }

        g_2.a(host).a("")
                .a(new com.bumptech.glide.load.resource.bitmap.d[] {new CircleCrop(ApolloApplication.getContext())})
                .a(headerView);

        // The string "null" counts as empty text, so such a message falls through to the picture
        // branch.
        if (!TextUtils.isEmpty(message.content) && !"null".equals(message.content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message.content);
            imageView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(message.localPath)|| !TextUtils.isEmpty(message.pic_id) ) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // localPath is preferred over pic_id, the same choice the click handler makes.
            String url = TextUtils.isEmpty(message.localPath) ? message.pic_id:message.localPath ;
            g_2.a(host).a(url)
                    .a(new com.bumptech.glide.load.resource.bitmap.d[] {new com.bumptech.glide.load.resource.bitmap.e(ApolloApplication.getContext()), new RoundedCornersTransformation(ApolloApplication.getContext(), 4)})
                    .a(imageView);
        }

        // 0 hides both indicators, 1 shows the progress bar, and 2 shows the failure icon; any
        // other value leaves both as the previous bind set them.
        switch (message.sendState) {
            case 0:
                progressBar.setVisibility(View.INVISIBLE);
                failView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                failView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                progressBar.setVisibility(View.INVISIBLE);
                failView.setVisibility(View.VISIBLE);
                break;
        }

        // A fresh listener on each bind captures the current message, so a recycled row opens its
        // own picture; the listener is attached even when the row shows text.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                FullImageInfo fullImageInfo = new FullImageInfo();
                fullImageInfo.setImageUrl(TextUtils.isEmpty(message.localPath) ? message.pic_id : message.localPath);
                // The full-image page receives the FullImageInfo under "fullImageInfo" along with
                // flag 0.
                bundle.putSerializable("fullImageInfo", fullImageInfo);
                bundle.putInt("flag", 0);
                // 5005 is passed as the request code for this navigation.
                Router.getInstance().from("fullImage").requestCode(5005).extras(bundle).navigate((PageContext) host);
            }
        });
    }
}
