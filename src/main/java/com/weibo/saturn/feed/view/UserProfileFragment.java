/*
 * Shows a user's profile page: avatar, name, description, follow and fan counts, follow buttons in
 * the header and toolbar, and three paged tabs of videos, liked videos and albums. onCreateView
 * reads the User, UID and isMine arguments and looks up the views. onActivityCreated binds any
 * User passed in, then always requests fresh data from the server; the reply replaces the user
 * field and rebinds the whole page, tabs included. Follow clicks go through MediaActionRequests
 * with the shared followTarget, whose success handler flips the local following flag and
 * broadcasts a UserEvent. The fragment stays registered with the EventBus from view creation until
 * onDestroy.
 */
package com.weibo.saturn.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.base.BaseFragment;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.adapter.TabPagerAdapter;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.page.MainContainerActivity;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.MediaActionRequests;
import com.weibo.saturn.utils.VideoActionUtils;
import com.weibo.saturn.view.SelfSimplePagerTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class UserProfileFragment extends BaseFragment {

    /**
     * Tab labels; setupTabs overwrites entries in place with counts appended, so the array changes
     * after the first bind.
     */
    String[] tabTitles = {"作品", "赞过", "专辑"};

    List<BaseFragment> fragments;
    ViewPager viewPager;
    ImageView profileAvatar;
    PhotoView bigAvatarImage;
    RelativeLayout bigAvatarBg;
    TextView profileName;
    TextView profileRecommend;
    TextView followCount;
    TextView fansCount;
    ImageView backButton;
    TextView titleUsername;
    TextView titleFollowButton;
    TextView titleFollowButton2;
    /**
     * Profile being shown; it can be null until the server reply when the arguments carry only an
     * id, and loadUser's result replaces it.
     */
    User user;
    /**
     * Shared callback for both follow buttons. It is assigned near the end of onActivityCreated,
     * which works because the click listeners read this field only when they are clicked.
     */
    MTarget<String> followTarget;
    AppBarLayout appBar;
    /**
     * Id used by loadUser; taken from the arguments, then overwritten by the passed User's id when
     * a User is given.
     */
    private long uid;
    /**
     * Name used to look the user up when uid is 0; set only from a passed User.
     */
    private String screenName;
    private boolean isMine;
    private Toolbar toolbar;
    private MagicIndicator magicIndicator;

    public static UserProfileFragment newInstance(Bundle bundle) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getInstance().register(this);
        View view = inflater.inflate(R.layout.activity_user_profile_layout,
                container, false);

        Bundle bundle = getArguments();
        user = (User) bundle.getSerializable("user");
        uid = bundle.getLong("UID");
        isMine = bundle.getBoolean("isMine");
        titleUsername = (TextView) view.findViewById(R.id.title_username);
        // The toolbar title and follow button start invisible; the app bar offset listener fades
        // them in.
        titleUsername.setAlpha(0);
        titleFollowButton = (TextView) view.findViewById(R.id.title_follow_button);
        titleFollowButton.setAlpha(0);
        titleFollowButton2 = (TextView) view.findViewById(R.id.title_follow_button1);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        backButton = (ImageView) view.findViewById(R.id.back_btn);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        profileAvatar = (ImageView) view.findViewById(R.id.profile_avatar);
        bigAvatarImage = (PhotoView) view.findViewById(R.id.big_avatar_image);
        bigAvatarBg = (RelativeLayout) view.findViewById(R.id.big_avatar_bg);
        profileName = (TextView) view.findViewById(R.id.profile_name);
        profileRecommend = (TextView) view.findViewById(R.id.profile_recommend);
        followCount = (TextView) view.findViewById(R.id.user_follow_count);
        fansCount = (TextView) view.findViewById(R.id.user_fans_count);
        appBar = (AppBarLayout) view.findViewById(R.id.main_appbar);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A User passed in is shown at once, and its id and name become the lookup keys for the
        // refresh below.
        if (user != null) {
            bindProfile();
            uid = user.getUid();
            screenName = user.getScreen_name();
        }
        loadUser();
        // Back pops the fragment from the main container activity's back stack and posts
        // FlagEvent(false), the same as the back handling in isPageVisible.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) MainContainerActivity.activityInstance).getSupportFragmentManager().popBackStack();
                EventBus.getInstance().post(new FlagEvent(false));
            }
        });


        // Deferred with post so it runs after layout, when the CoordinatorLayout has attached the
        // AppBarLayout's default behavior to its layout params. canDrag returning true lets a drag
        // that starts on the app bar itself scroll it.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
            }
        });

        // Fade in the title bar during the last quarter of the collapse
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float alpha = 0;
                float scrollRange = appBarLayout.getTotalScrollRange();

                // Worked example with a 400px scroll range: an offset of -350 passes the 300px
                // threshold and gives alpha (350 - 300) / 100 = 0.5, and -400 gives exactly 1.
                if (-verticalOffset > scrollRange * 3 / 4) {
                    alpha = (-verticalOffset - scrollRange * 3 / 4) / (scrollRange / 4);
                    titleUsername.setAlpha(alpha);
                    titleFollowButton.setAlpha(alpha);
                } else {
                    titleUsername.setAlpha(0);
                    titleFollowButton.setAlpha(0);
                }
                // The toolbar turns solid white only when fully collapsed, with alpha exactly 1;
                // otherwise it is fully transparent.
                if (alpha == 1) {
                    toolbar.setBackgroundColor(Color.WHITE);
                } else {
                    toolbar.setBackgroundColor(0x0);
                }
            }
        });

        // Requests the opposite of the current following state; the result arrives in
        // followTarget.
        titleFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaActionRequests.requestFollow(MainContainerActivity.activityInstance, "" + user.getUid(), !user.isFollowing(), followTarget);
            }
        });

        titleFollowButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                MediaActionRequests.requestFollow(MainContainerActivity.activityInstance, "" + user.getUid(), !user.isFollowing(), followTarget);
            }
        });

        // The follow and fan counts open the follow and fans lists only on the signed-in user's
        // own profile, matched by comparing ids as strings. uid here is the argument's id or the
        // passed User's id, not the id from the later server reply.
        if (!AccountManager.isGuest()) {
            if (AccountManager.getCurrentUser().getUid().equals(uid + "")) {
                followCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("type", "follow");
                        VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, b);
                    }
                });

                fansCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("type", "fans");
                        VideoActionUtils.openFeedFragment(MainContainerActivity.activityInstance, b);
                    }
                });
            }
        }

        // On success the local following flag is toggled rather than read from the response. Both
        // buttons are then refreshed, a toast confirms the new state, and a UserEvent carries the
        // updated user to other subscribers.
        followTarget = new MTarget<String>() {
            @Override
            public void onRequestSuccess(String result) {
                super.onRequestSuccess(result);
                System.out.println("jdoe " + result);
                user.setFollowing(!user.isFollowing());
                updateFollowButtons();
                if (user.isFollowing()) {
                    ToastUtils.show("关注成功");
                } else {
                    ToastUtils.show("取消关注");
                }
                EventBus.getInstance().post(new UserEvent(user));
            }

            // All three failure hooks show the same failure toast and leave the follow state
            // unchanged.
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                ToastUtils.show("失败");
            }

            @Override
            public void onError() {
                super.onError();
                System.out.println("jdoe onError");
                ToastUtils.show("失败");
            }

            @Override
            public void onRequestFailure(Exception result) {
                super.onRequestFailure(result);
                ToastUtils.show("失败");
            }
        };

        // Tapping the small avatar shows the full-screen overlay; tapping the photo or its
        // background hides it again.
        profileAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigAvatarBg.setVisibility(View.VISIBLE);
            }
        });

        bigAvatarImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                bigAvatarBg.setVisibility(View.GONE);
            }
        });

        bigAvatarBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigAvatarBg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Acts as back handling here: it closes the avatar overlay if it is open, otherwise pops the
     * fragment and posts FlagEvent(false), and it returns true either way.
     */
    @Override
    public boolean isPageVisible() {
        if (bigAvatarBg.getVisibility() == View.VISIBLE) {
            bigAvatarBg.setVisibility(View.GONE);
            return true;
        }
        getFragmentManager().popBackStack();
        EventBus.getInstance().post(new FlagEvent(false));
        return true;
    }

    private void bindProfile() {
        // With no large avatar, both image views get the same placeholder. Otherwise the small
        // view loads the large image center-cropped and then circle-cropped, and the overlay loads
        // the HD image.
        if (!TextUtils.isEmpty(user.getAvatar_large())) {
            Glide.with(BaseApplication.getContext())
                    .load(user.getAvatar_large())
                    .transform(new BitmapTransformation[]{new CenterCrop(ApolloApplication.getContext()), new CircleCrop(ApolloApplication.getContext())})
                    .into(profileAvatar);
            Glide.with(BaseApplication.getContext())
                    .load(user.getAvatar_hd())
                    .into(bigAvatarImage);
        } else {
            profileAvatar.setImageResource(R.drawable.bg_theme_4);
            bigAvatarImage.setImageResource(R.drawable.bg_theme_4);
        }
        // Also runs after the server reply, so the overlay is reset to hidden each time.
        bigAvatarBg.setVisibility(View.GONE);
        profileName.setText(user.getScreen_name());
        titleUsername.setText(user.getScreen_name());
        profileRecommend.setText(user.getDescription());
        if (isMine) {
            followCount.setText(AppUtils.formatCount(user.getFriends_count()) + " 关注");
        } else {
            long follow_count = user.getFriends_count() + 1;
            followCount.setText(AppUtils.formatCount(follow_count) + " 关注");
        }
        // The fan count is shown raw, unlike the formatted follow count.
        fansCount.setText(user.getFollowers_count() + " 粉丝");

        // setupTabs must come after the user update, since tab titles and fragment ids come from
        // user.
        updateFollowButtons();
        setupTabs();
    }

    /**
     * GET on api/account/get_user, keyed by uid when it is nonzero and by screen name otherwise.
     * onActivityCreated calls it every time, even after binding a passed User.
     */
    private void loadUser() {
        IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);

        RequestParam.Builder requestParam = new RequestParam.Builder(ApolloApplication.getSysCore());
        requestParam.setShortUrl("api/account/get_user");
        if (uid != 0) {
            requestParam.addGetParam("uid", uid);
        } else {
            requestParam.addGetParam("screen_name", screenName);
        }

        requestParam.setRequestType(IRequestParam.RequestType.GET);
        requestService.request(requestParam.build(), new MTarget<User>() {
            @Override
            public void onRequestSuccess(User newUser) {
                bindUser(newUser);
            }

            // Replaces the user, rebinds the whole page and logs a profile event with the user's
            // id.
            private void bindUser(User newUser) {
                user = newUser;
                bindProfile();
                Map<String, String> params = new HashMap<String, String>();
                params.put("UID", user.getUid() + "");
                EventLogger.logEventWithParams("profile", params);
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Both the header and toolbar buttons are hidden on one's own profile and always get the same
     * text and background. When the user is followed and follows back, the mutual label shows;
     * when only followed, the followed label shows; both use the not-follow background. When the
     * user follows only you, the follow-back label shows; when neither follows, the follow label
     * shows; both use the follow background.
     */
    private void updateFollowButtons() {
        if (isMine) {
            titleFollowButton.setVisibility(View.GONE);
            titleFollowButton2.setVisibility(View.GONE);
        } else {
            titleFollowButton.setVisibility(View.VISIBLE);
            titleFollowButton2.setVisibility(View.VISIBLE);
        }
        if (user.isFollowing()) {
            if (user.isFollowed()) {
                titleFollowButton.setText("相互关注");
                titleFollowButton.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
                titleFollowButton2.setText("相互关注");
                titleFollowButton2.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            } else {
                titleFollowButton.setText("已关注");
                titleFollowButton.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
                titleFollowButton2.setText("已关注");
                titleFollowButton2.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            }

        } else {
            if (user.isFollowed()) {
                titleFollowButton.setText("回粉");
                titleFollowButton.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
                titleFollowButton2.setText("回粉");
                titleFollowButton2.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            } else {
                titleFollowButton.setText("关注");
                titleFollowButton.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
                titleFollowButton2.setText("关注");
                titleFollowButton2.setBackground(ApolloApplication.getSysCore().getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            }
        }
    }

    /**
     * Rebuilt on every bindProfile call, so the tabs and adapter are replaced after the server
     * reply.
     */
    private void setupTabs() {
        fragments = new ArrayList<BaseFragment>();
        // Only indexes 0 to 2 have a case. Each picks the tab type for ProfileVideoListFragment
        // and appends the count to the title when it is nonzero; for example, 12 videos gives "作品
        // 12".
        for (int i = 0; i < tabTitles.length; i++) {
            String type = UserProfileActivity.VIDEO_LIST_TAB;
            if (i == 0) {
                type = UserProfileActivity.VIDEO_LIST_TAB;
                if (user.getUser_video_count() != 0) {
                    tabTitles[i] = "作品 " + user.getUser_video_count();
                }
            } else if (i == 1) {
                type = UserProfileActivity.LIKE_VIDEO_LIST_TAB;
                if (user.getAttitude_video_count() != 0) {
                    tabTitles[i] = "赞过 " + user.getAttitude_video_count();
                }
            } else if (i == 2) {
                type = UserProfileActivity.ALBUM_LIST_TAB;
                if (user.getPlaylist_count() != 0) {
                    tabTitles[i] = "专辑 " + user.getPlaylist_count();
                }
            }
            // Fragments are created only for a known user id, so with uid 0 the adapter gets no
            // pages.
            if (user.getUid() != 0) {
                ProfileVideoListFragment fragment = ProfileVideoListFragment.newInstance(type, user.getUid() + "");
                fragments.add(fragment);
            }
        }

        // The server reply can arrive after the fragment is detached, and getChildFragmentManager
        // needs an attached fragment, so the pager is left alone in that case.
        if (!isAdded()) {
            return;
        }
        final TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(),
                fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all three tab pages alive while swiping between them.
        viewPager.setOffscreenPageLimit(3);
        setupIndicator(adapter);
    }

    /**
     * Builds the tab strip over the pager: one title view per adapter page, bold only for the page
     * that is current when the view is made. Tapping a title selects its page, and an underline
     * indicator matches the width of the title text. ViewPagerHelper.bind then forwards pager
     * scrolling and selection to the indicator.
     */
    public void setupIndicator(final TabPagerAdapter adapter) {
        CommonNavigator commonNavigator =
                new CommonNavigator(ApolloApplication.getSysCore().getSourceContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SelfSimplePagerTitleView these = new SelfSimplePagerTitleView(context);
                these.setIndex(index);
                TextPaint tp = these.getPaint();
                if (viewPager.getCurrentItem() == index) {
                    tp.setFakeBoldText(true);
                } else {
                    tp.setFakeBoldText(false);
                }
                these.setTextSize(15);
                these.setBottom(0);
                these.setText(adapter.getPageTitle(index));
                these.setNormalColor(context.getResources().getColor(R.color.c2_text));
                these.setSelectedColor(context.getResources().getColor(R.color.C1));
                these.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return these;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(AndroidUtils.dpToPx(context, 2));
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(UIUtil.dip2px(context, 0.5));
                indicator.setYOffset(UIUtil.dip2px(context, 0.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(context.getResources().getColor(R.color.theme_color_7));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with its default transparent color and a width overridden to 28dp serves
        // as spacing between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(ApolloApplication.getSysCore()
                        .getSourceContext(), 28);
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
