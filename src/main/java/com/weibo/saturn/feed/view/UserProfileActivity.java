/*
 * Shows one user's profile: avatar, name, description, follow and fan counts, follow buttons and a
 * tabbed pager of video lists. Data comes from the intent extras: a serialized User is bound at
 * once, and a non-zero UID also fetches the user from the network, which binds again when it
 * arrives. bindProfile fills the header and then calls updateFollowButtons and setupTabs, so it
 * can run more than once and each run rebuilds the tabs. Both follow buttons send a request whose
 * result goes to followTarget; on success it flips the local follow flag, redraws the buttons and
 * posts a UserEvent. Collapsing the app bar fades in the title name and follow button.
 */
package com.weibo.saturn.feed.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.adapter.TabPagerAdapter;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.utils.MediaActionRequests;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class UserProfileActivity extends BaseLayoutActivity {

    /**
     * Tab names handed to ProfileVideoListFragment; setupTabs maps tab index 0, 1 and 2 to these
     * in that order.
     */
    public static String VIDEO_LIST_TAB = "VIDEO_LIST";
    public static String LIKE_VIDEO_LIST_TAB = "LIKE_VIDEO_LIST";
    public static String ALBUM_LIST_TAB = "ALBUM_LIST";

    private Toolbar toolbar;
    ImageView backButton;
    ViewPager viewPager;
    List<BaseFragment> fragments;

    /**
     * Set from the intent extras, then replaced by the fetched user; null until one of them
     * supplies it.
     */
    User user;

    ImageView avatarView;
    TextView nameView;
    TextView descriptionView;

    TextView followCountView;
    TextView fansCountView;

    AppBarLayout appBarLayout;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getInstance().register(UserProfileActivity.this);

        // On API 21 and up, content is laid out behind the status bar, and the bar is white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        setContentView(R.layout.activity_user_profile_layout);
        titleNameView = (TextView) findViewById(R.id.title_username);
        // The title name and follow button start invisible; the app bar offset listener fades them
        // in.
        titleNameView.setAlpha(0.0f);
        followButton = (TextView) findViewById(R.id.title_follow_button);
        followButton.setAlpha(0.0f);
        followButtonTitle = (TextView) findViewById(R.id.title_follow_button1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.back_btn);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The layout is shared with UserProfileFragment, whose tabs are the MagicIndicator; this
        // page shows its TabLayout in that place.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.magic_indicator).setVisibility(View.GONE);
        avatarView = (ImageView) findViewById(R.id.profile_avatar);
        nameView = (TextView) findViewById(R.id.profile_name);
        descriptionView = (TextView) findViewById(R.id.profile_recommend);
        followCountView = (TextView) findViewById(R.id.user_follow_count);
        fansCountView = (TextView) findViewById(R.id.user_fans_count);

        appBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);

        // The intent must carry extras, since getExtras() is dereferenced without a null check.
        // The UID comes as the link's query value, a String.
        final Bundle bundle = getIntent().getExtras();
        // May be absent; the header is then empty until loadUser returns.
        user = (User) bundle.getSerializable("user");
        try {
            // A missing UID gives "0", and a non-numeric one leaves uid at its default 0; either
            // way no fetch is made and the follow and fan list clicks are not set.
            uid = Long.parseLong(bundle.getString("UID", "0"));
        } catch (NumberFormatException e) {
            // not a numeric UID; nothing is fetched
        }
        // false when the extra is missing, so the follow buttons are shown.
        isMine = bundle.getBoolean("isMine");

        if (user != null) {
            bindProfile();
        }

        if (uid != 0) {
            loadUser();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Deferred with post so the Behavior is read from the layout params after the view has
        // been laid out.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                CoordinatorLayout.LayoutParams layoutParams =
                        (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                // Letting canDrag always return true allows the app bar to be dragged by touches
                // that start on it.
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The fade covers the last quarter of the scroll range. For example, with a range
                // of 400, flag is 300; an offset of -350 gives (350 - 300) / 100 = 0.5 alpha, and
                // -400 gives 1.0.
                float flag = 3.0f * appBarLayout.getTotalScrollRange() / 4;
                float alpha = 0;
                if (-verticalOffset > flag) {
                    float beishu = (-verticalOffset - flag) / ((float) appBarLayout.getTotalScrollRange() / 4);
                    alpha = beishu;
                    titleNameView.setAlpha(alpha);
                    followButton.setAlpha(alpha);
                } else {
                    titleNameView.setAlpha(0);
                    followButton.setAlpha(0);
                }
                // The toolbar turns white only when alpha is exactly 1, that is at full collapse;
                // at any other offset it is transparent.
                if (alpha == 1) {
                    toolbar.setBackgroundColor(Color.WHITE);
                } else {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // Both follow buttons toggle the current state and share followTarget. The title button
        // shows before user is loaded, so it checks for null.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite of the current state, so the same button both follows and
                // unfollows.
                MediaActionRequests.requestFollow(UserProfileActivity.this, user.getUid() + "",
                        !user.isFollowing(), followTarget);
            }
        });

        followButtonTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                MediaActionRequests.requestFollow(UserProfileActivity.this, user.getUid() + "",
                        !user.isFollowing(), followTarget);
            }
        });

        // The follow and fan lists are the signed-in user's, so they open only on their own
        // profile (as in UserProfileFragment).
        if (uid != 0 && !AccountManager.isGuest() && AccountManager.getCurrentUser().getUid().equals(uid + "")) {
            followCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "follow");
                    // Both counts open the same "fav" route; the "type" extra picks the follow
                    // list or the fan list.
                    Router.getInstance().from("fav").setExtras(bundle).navigate(ApolloApplication.getSysCore());
                }
            });

            fansCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "fans");
                    Router.getInstance().from("fav").setExtras(bundle).navigate(ApolloApplication.getSysCore());
                }
            });
        }

        // Assigned after the click listeners, which read the field only when clicked, so it is set
        // before any request can be made.
        followTarget = new MTarget<String>() {
            @Override
            public void onRequestSuccess(String s) {
                super.onRequestSuccess(s);
                System.out.println("zhaolin " + s);
                // The state is toggled locally rather than read from the response body, so it
                // assumes the request did what was asked.
                user.setFollowing(!user.isFollowing());
                updateFollowButtons();

                if (user.isFollowing()) {
                    ToastUtils.show("关注成功");
                } else {
                    ToastUtils.show("取消关注");
                }
                // Lets other EventBus subscribers update their copy of this user's follow state.
                UserEvent userEvent = new UserEvent(user);
                EventBus.getInstance().post(userEvent);
            }

            // All three failure callbacks only show a toast and leave the follow state unchanged.
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                ToastUtils.show("失败");
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                ToastUtils.show("失败");
            }

            @Override
            public void onError() {
                super.onError();
                System.out.println("zhaolin onError");
                ToastUtils.show("失败");
            }
        };
    }

    /**
     * Needs user to be non-null. Called from onCreate and again from loadUser's callback, and each
     * call rebuilds the tab fragments.
     */
    private void bindProfile() {
        if (!TextUtils.isEmpty(user.getAvatar_large())) {
            // CenterCrop runs before CircleCrop, so the avatar is first cropped to fill the view
            // and then cut to a circle; an empty URL falls back to a drawable.
            Glide.with(BaseApplication.getContext()).load(user.getAvatar_large())
                    .transform(new BitmapTransformation[]{
                            new CenterCrop(ApolloApplication.getContext()),
                            new CircleCrop(ApolloApplication.getContext())
                    }).into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.bg_theme_4);
        }
        nameView.setText(user.getScreen_name());
        titleNameView.setText(user.getScreen_name());
        descriptionView.setText(user.getDescription());

        // Counts pass through AppUtils.formatCount before the label is appended.
        followCountView.setText(AppUtils.formatCount(user.getFriends_count()) + " 关注");
        fansCountView.setText(AppUtils.formatCount(user.getFollowers_count()) + " 粉丝");
        // updateFollowButtons and setupTabs both read user, so they run only after it is set.
        updateFollowButtons();
        setupTabs();
    }

    /**
     * Fetches the profile for uid with a GET to api/account/get_user; the success callback swaps
     * in the result and rebinds the whole page.
     */
    private void loadUser() {
        //网络请求
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(ApolloApplication.getSysCore());
        builder.setShortUrl("api/account/get_user");
        builder.addGetParam("uid", uid);
        builder.setRequestType(IRequestParam.RequestType.GET);
        IRequestParam requestParam = builder.build();
        requestService.request(requestParam, new MTarget<User>() {
            @Override
            public void onRequestSuccess(User user) {
                // Replaces any User taken from the extras, so the server's follow flags win.
                UserProfileActivity.this.user = user;
                bindProfile();
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    TextView titleNameView;
    TextView followButton;
    TextView followButtonTitle;
    /**
     * When true, both follow buttons are hidden, but their text is still set below.
     */
    private boolean isMine;//是个人主页还是朋友

    /**
     * Picks one of four labels from the two flags isFollowing and isFollowed. Both true gives the
     * mutual label and followed-only gives its own label, and both of these use
     * profile_not_follow_bg. If only isFollowed is true, or neither is, the label differs again
     * and profile_follow_bg is used. The header button and the title button are always set the
     * same.
     */
    private void updateFollowButtons() {
        if (isMine) {
            followButton.setVisibility(View.GONE);
            followButtonTitle.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButtonTitle.setVisibility(View.VISIBLE);
        }
        if (user.isFollowing()) {
            if (user.isFollowed()) {
                followButton.setText("相互关注");
                followButton.setBackground(getResources().getDrawable(R.drawable.profile_not_follow_bg));
                followButtonTitle.setText("相互关注");
                followButtonTitle.setBackground(getResources().getDrawable(R.drawable.profile_not_follow_bg));
            } else {
                followButton.setText("已关注");
                followButton.setBackground(getResources().getDrawable(R.drawable.profile_not_follow_bg));
                followButtonTitle.setText("已关注");
                followButtonTitle.setBackground(getResources().getDrawable(R.drawable.profile_not_follow_bg));
            }
        } else {
            if (user.isFollowed()) {
                followButton.setText("回粉");
                followButton.setBackground(getResources().getDrawable(R.drawable.profile_follow_bg));
                followButtonTitle.setText("回粉");
                followButtonTitle.setBackground(getResources().getDrawable(R.drawable.profile_follow_bg));
            } else {
                followButton.setText("关注");
                followButton.setBackground(getResources().getDrawable(R.drawable.profile_follow_bg));
                followButtonTitle.setText("关注");
                followButtonTitle.setBackground(getResources().getDrawable(R.drawable.profile_follow_bg));
            }

        }
    }

    private TabLayout tabLayout;

    /**
     * Builds one ProfileVideoListFragment per entry in tabTitles, all for the same user UID, and
     * wires them to the ViewPager and TabLayout.
     */
    private void setupTabs() {
        //导航栏文案
        fragments = new ArrayList<>();
        // Index 0, 1 and 2 map to the video, liked and album tabs; any further title would fall
        // back to VIDEO_LIST_TAB.
        for (int i = 0; i < tabTitles.length; i++) {
            String tabName = VIDEO_LIST_TAB;
            if (i == 0) {
                tabName = VIDEO_LIST_TAB;
            } else if (i == 1) {
                tabName = LIKE_VIDEO_LIST_TAB;
            } else if (i == 2) {
                tabName = ALBUM_LIST_TAB;
            }

            ProfileVideoListFragment videoListFragment = ProfileVideoListFragment.newInstance(tabName, user.getUid() + "");
            fragments.add(videoListFragment);
        }

        // Clears tabs left from an earlier bind before the pager gets a new adapter.
        tabLayout.removeAllTabs();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        // With three tabs, a limit of 3 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the tab
        // selection in step with the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Posted so the tab views are adjusted after the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabIndicatorPadding(tabLayout, 50, 50);
            }
        });
    }

    /**
     * Reaches into TabLayout's private field slidingTabIndicator, the LinearLayout holding the tab
     * views, and changes each tab's padding and margin. If the field is not found, it prints the
     * error and returns without changing anything.
     */
    public void setTabIndicatorPadding(final TabLayout tabs, final int leftDip, final int rightDip) {
        if (tabs == null) {
            return;
        }
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only in the runtime class itself, so a TabLayout subclass
            // would not find this field.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }
        // Needed to read a private field.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        AndroidUtils.dpToPx(this, leftDip);
        // The gap after each tab is leftDip converted to pixels.
        int margin = AndroidUtils.dpToPx(this, leftDip);

        for (int i = 0; llTab != null && i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(AndroidUtils.dpToPx(this, 0), 0, AndroidUtils.dpToPx(this, 0), 0);
            // New WRAP_CONTENT params replace the fixed-mode params, so each tab keeps its own
            // width plus the right margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.rightMargin = margin;
            child.setBackgroundColor(Color.TRANSPARENT);
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    protected BaseLayoutActivity.TOOLBAR_MODE getToolbarMode() {
        // Tells BaseLayoutActivity which toolbar mode to use for this page.
        return TOOLBAR_MODE.USERPROFILR;
    }

    /**
     * 0 means no numeric UID was given; onCreate then skips the network fetch and the follow and
     * fan list clicks.
     */
    private long uid;

    MTarget<String> followTarget;

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering to this destroyed activity.
        super.onDestroy();
        EventBus.getInstance().unregister(UserProfileActivity.this);
    }

    /**
     * Order matters: setupTabs maps these positions to the tab name constants.
     */
    String[] tabTitles = {"作品", "赞过", "专辑"};
}
