/*
 * A clickable text span that holds a raw link string and picks its action from the first character
 * when tapped. A leading '#' shows the text in a toast, and a leading '@' opens a profile page for
 * the named user. Anything else is parsed as a URI and opened with an ACTION_VIEW intent.
 */
package com.weibo.saturn.span;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.VideoActionUtils;

public class UrlClickableSpan extends ClickableSpan {

    public String url;
    private boolean pressed;
    private UrlType urlType;

    public void setUrlType(UrlType urlType) {
        this.urlType = urlType;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public UrlClickableSpan(String ourl) {
        url = ourl;
    }

    /**
     * Draws without an underline, in a color read from the app resources through the application
     * context, so no view context is needed.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(ApolloApplication.getContext().getResources().getColor(R.color.turquoiseBlue));
    }

    @Override
    public void onClick(View widget) {
        // url must not be null, because startsWith would throw on it.
        if (url.startsWith("#")) {
            ToastUtils.showLong(url);
        } else if (url.startsWith("@")) {
            User user = new User();
            // Removes the leading '@', so "@name" becomes the screen name "name".
            user.setScreen_name(url.substring(1));
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);

            VideoActionUtils.openProfileFragment(bundle);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The activity is started from the static main-container activity reference, not from
            // the widget's context.
            MainContainerActivity.sActivity.startActivity(intent);
        }
    }

    /**
     * SpanLinkMovementMethod calls this when a release is not treated as a click; it is empty
     * here.
     */
    public void onSingleTap(View widget) {

    }

    /**
     * The link categories that setUrlType can store.
     */
    public enum UrlType {
        WEB,
        VIDEO,
        MUSIC,
        WEIBO,
        WEIBO_MID,
        VOTE,
        PROFILE,
        PICTURE,
        ARTICLE,
        OUTER_ARTICLE,
        LOCATION,
        TOPIC,
        SUPER_TOPIC,
        REMOVE,
        NONE
    }
}
