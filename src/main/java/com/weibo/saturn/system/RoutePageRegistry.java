/*
 * Maps route names to the pages the Router opens for them, under the apollo scheme. getPages
 * builds a new list on every call, in the order addRoutes adds the entries. The two entries given
 * an extra argument of 1 are the fragment classes SearchFragment and VideoDetailScreenFragment.
 * 'feedback' is added twice, first for MineFeedbackActivity and later for FeedbackActivity, and
 * which one a lookup returns depends on how the router handles duplicates.
 */
package com.weibo.saturn.system;

import com.sina.weibo.account.AccountActivity;
import com.sina.weibo.account.AccountManagerActivity;
import com.sina.weibo.account.SelectCountryActivity;
import com.sina.weibo.account.VerifySmsCodeActivity;
import com.sina.weibo.account.quicklogin.QuickLoginActivity;
import com.weibo.saturn.account.common.SelectPhotoActivity;
import com.weibo.saturn.account.page.AgreementWebviewActivity;
import com.weibo.saturn.account.page.EditAccountInfoActivity;
import com.weibo.saturn.account.page.FeedbackActivity;
import com.weibo.saturn.account.page.FullImageActivity;
import com.weibo.saturn.account.page.MineFeedbackActivity;
import com.weibo.saturn.account.page.MineVideoActionActivity;
import com.weibo.saturn.account.page.MyDownloadActivity;
import com.weibo.saturn.account.page.MyDownloadingActivity;
import com.weibo.saturn.account.page.NotificationActivity;
import com.weibo.saturn.account.page.OtherPersonProfileActivity;
import com.weibo.saturn.account.page.SystemNotificationActivity;
import com.weibo.saturn.account.page.login.PhoneBindActivity;
import com.weibo.saturn.core.router.RouteManager;
import com.weibo.saturn.feed.ProfileActivity;
import com.weibo.saturn.feed.SearchFragment;
import com.weibo.saturn.feed.VideoDetailActivity;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.feed.view.UserProfileActivity;
import com.weibo.saturn.page.FullScreenPlayActivity;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.page.MessageActicity;
import com.weibo.saturn.page.SplashActivity;
import com.weibo.saturn.page.TypeVideoActicity;
import com.weibo.saturn.relation.page.AllRecommendUserActivity;
import com.weibo.saturn.relation.page.CommentComposerActivity;
import com.weibo.saturn.relation.page.FollowUserActivity;
import com.weibo.saturn.test.TestBActivity;

import java.util.ArrayList;

public class RoutePageRegistry implements RouteManager {

    @Override
    public ArrayList<com.weibo.saturn.core.router.RoutePage> getPages() {
        // A fresh list on each call, so a caller that changes it does not affect later calls.
        ArrayList<com.weibo.saturn.core.router.RoutePage> list = new ArrayList<>();
        addRoutes(list);
        return list;
    }

    /**
     * Names are plain strings without a leading slash, except the two path-style entries at the
     * end.
     */
    private void addRoutes(ArrayList<com.weibo.saturn.core.router.RoutePage> list) {
        list.add(new com.weibo.saturn.core.router.RoutePage("fav", TypeVideoActicity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("message", MessageActicity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("main", MainContainerActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("splash", SplashActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("bindPhone", PhoneBindActivity.class));
        // The account-flow pages from the account library: manager, quick login, login, SMS
        // verification and country picker.
        list.add(new com.weibo.saturn.core.router.RoutePage("accountManager", AccountManagerActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("quick_login", QuickLoginActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("login", AccountActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("verifysms", VerifySmsCodeActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("selectcountry", SelectCountryActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("editAccountInfo", EditAccountInfoActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("mineAction", MineVideoActionActivity.class));
        // 'profile' and 'userprofile' point to different classes even though the names are close.
        list.add(new com.weibo.saturn.core.router.RoutePage("profile", ProfileActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("userprofile", UserProfileActivity.class));
        // Takes an extra argument of 1, like the 'videodetail' entry; both targets are fragment
        // classes.
        list.add(new com.weibo.saturn.core.router.RoutePage("searchpage", SearchFragment.class, 1));
        // 'mineFeedback' and the first 'feedback' entry both open MineFeedbackActivity.
        list.add(new com.weibo.saturn.core.router.RoutePage("mineFeedback", MineFeedbackActivity.class));
        // 'test' opens a test activity and is registered like any other route.
        list.add(new com.weibo.saturn.core.router.RoutePage("test", TestBActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("download", MyDownloadActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("downloading", MyDownloadingActivity.class));


        list.add(new com.weibo.saturn.core.router.RoutePage("fullScreenVideo", FullScreenPlayActivity.class));
        // 'videoDetailA' opens the activity class, while 'videodetail' opens the fragment class
        // with the extra argument 1.
        list.add(new com.weibo.saturn.core.router.RoutePage("videoDetailA", VideoDetailActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("videodetail", VideoDetailScreenFragment.class, 1));
        list.add(new com.weibo.saturn.core.router.RoutePage("allFollow", FollowUserActivity.class));

        list.add(new com.weibo.saturn.core.router.RoutePage("allRecommendUser", AllRecommendUserActivity.class));

        list.add(new com.weibo.saturn.core.router.RoutePage("feedback", MineFeedbackActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("webpage", AgreementWebviewActivity.class));

        // These four entries set both animations to 0; the chained setters return the RoutePage,
        // so the result can go straight into list.add.
        list.add(new com.weibo.saturn.core.router.RoutePage("commentVideo", CommentComposerActivity.class).setInAnim(0).setOutAnim(0));
        list.add(new com.weibo.saturn.core.router.RoutePage("notification", NotificationActivity.class).setInAnim(0).setOutAnim(0));
        list.add(new com.weibo.saturn.core.router.RoutePage("sysNotification", SystemNotificationActivity.class).setInAnim(0).setOutAnim(0));
        list.add(new com.weibo.saturn.core.router.RoutePage("otherPersonProfile", OtherPersonProfileActivity.class).setInAnim(0).setOutAnim(0));

        list.add(new com.weibo.saturn.core.router.RoutePage("selectPhoto", SelectPhotoActivity.class));

        // The second 'feedback' entry, this time for FeedbackActivity; the earlier entry stays in
        // the list.
        list.add(new com.weibo.saturn.core.router.RoutePage("feedback", FeedbackActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("fullImage", FullImageActivity.class));

        // These path-style names reuse SelectCountryActivity and AccountActivity, which are also
        // reachable as 'selectcountry' and 'login'.
        list.add(new com.weibo.saturn.core.router.RoutePage("/account/selectcountry", SelectCountryActivity.class));
        list.add(new com.weibo.saturn.core.router.RoutePage("/account/register", AccountActivity.class));

    }

    @Override
    public String getScheme() {
        // Matches the value returned by SaturnApplication.getAppScheme.
        return "apollo";
    }
}
