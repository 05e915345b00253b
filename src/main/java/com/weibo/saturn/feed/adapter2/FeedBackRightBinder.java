/*
 * Renders feedback entries whose getFrom() is 0 with the right-hand layout. The spanned text is
 * shown the same way as in the left binder, and the avatar is filled asynchronously from the
 * account service's user info through Glide with a circle crop. The avatar request runs on every
 * bind, and the image comes from the account's user info, not from the entry's data.
 */
package com.weibo.saturn.feed.adapter2;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.FeedBackData;
import com.weibo.saturn.feed.view.CustomTextView;
import com.weibo.saturn.feed.view.LinkTouchMovementMethod;
import com.weibo.saturn.framework.account.AccountManager;
import com.weibo.saturn.framework.account.model.UserInfo;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class FeedBackRightBinder extends LayoutAdapterDelegate<FeedBackData> {


    private NewFeedListAdapterManager presenter;
    private ImageView avatarView;
    private CustomTextView contentView;

    public FeedBackRightBinder(NewFeedListAdapterManager presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feed_back_right;
    }

    @Override
    protected boolean isForViewType(FeedBackData data, int position) {
        // Matches only entries whose from value is 0, the counterpart of the left binder's value
        // of 1.
        return data.getFrom() == 0;
    }


    @Override
    protected void onBindViewHolder(FeedBackData data, CommonViewHolder holder, int position) {

        // avatarView is a shared field; the callback uses this row's own view captured below.
        avatarView = (ImageView) holder.findView(R.id.avatar_right);
        final ImageView rowAvatarView = avatarView;
        // fill the right-side avatar with the current user's picture
        ApolloApplication.getSysCore().getAppService(AccountManager.class).getUserInfo(new AccountManager.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UserInfo info) {
                // Skips loading when no info or no large avatar URL arrives, leaving whatever the
                // view already shows; the placeholder applies only once a load starts.
                if (info != null && !TextUtils.isEmpty(info.getAvatar_large())) {
                    Glide.with(ApolloApplication.getSysCore().getSourceContext())
                            .load(info.getAvatar_large())
                            .placeholder(R.mipmap.ic_detail_avatar)
                            .transform(new BitmapTransformation[]{new CircleCrop(ApolloApplication.getSysCore().getSourceContext())})
                            .into(rowAvatarView);
                }

            }
        });


        contentView = (CustomTextView) holder.findView(R.id.introduce);
        // Setting the movement method lets link spans in decTextSapnned respond to taps.
        contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        contentView.setText(data.decTextSapnned);

    }
}
