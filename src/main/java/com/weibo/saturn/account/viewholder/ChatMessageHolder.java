/*
 * Binds one incoming chat message row: an optional time label, then either the message text or its
 * picture. Whether the label shows depends on the previous message, read back from the ChatAdapter
 * at pos-1, so the adapter must already hold that message when bind runs.
 */
package com.weibo.saturn.account.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.g_2;
import com.w.video.R;
import com.weibo.saturn.account.adapter.ChatAdapter;
import com.weibo.saturn.account.datasource.FeedbackDetailMessage;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ChatMessageHolder extends BaseViewHolder {

    private TextView dateView;
    private ImageView imageView;
    private TextView textView;
    private Context context;
    private ChatAdapter adapter;

    public ChatMessageHolder(View view, Context context, ChatAdapter pullRefreshAdapter) {
        super(view);
        this.context = context;
        dateView = (TextView)view.findViewById(R.id.chat_item_date);
        imageView = (ImageView)view.findViewById(R.id.chat_item_content_image);
        textView = (TextView)view.findViewById(R.id.chat_item_content_text);
        adapter = pullRefreshAdapter;

    }

    public void bind(final FeedbackDetailMessage message, int pos) {
        // Hidden first because holders are recycled; only the gap check below shows it again.
        dateView.setVisibility(View.GONE);
        // dates are in seconds; a time label is shown after a gap of more than five minutes
        if (pos > 0 && message.date - adapter.getItem(pos-1).date > 300L) {
            dateView.setVisibility(View.VISIBLE);
            Calendar currentTime = Calendar.getInstance();
            Calendar messageTime = Calendar.getInstance();
            messageTime.setTimeInMillis(message.date * 1000L);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");

            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The same day shows only
            // the time, the same year adds month and day, and any other year adds the year as
            // well.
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

        // A literal "null" string counts as no text. When there is neither text nor a picture
        // source, both views keep the visibility set by the previous bind.
        if (!TextUtils.isEmpty(message.content)&&!"null".equals(message.content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message.content);
            imageView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(message.localPath)|| !TextUtils.isEmpty(message.pic_id)) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The local path wins over pic_id when both are set.
            String url = TextUtils.isEmpty(message.localPath) ? message.pic_id:message.localPath ;
            g_2.b(context).a(url)
                    .a(new com.bumptech.glide.load.resource.bitmap.d[] {new com.bumptech.glide.load.resource.bitmap.e(ApolloApplication.getContext()), new RoundedCornersTransformation(ApolloApplication.getContext(),4)})
                    .a(imageView);
        }
    }
}
