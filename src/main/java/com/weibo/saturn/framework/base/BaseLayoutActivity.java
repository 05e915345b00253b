/*
 * Gives subclasses a shared screen layout: onCreate installs a root layout with a toolbar, a
 * toolbar shadow and a content frame, then applyToolbarMode shows, hides and offsets them
 * according to the mode a subclass returns, and both setContentView overloads add the subclass
 * view into the content frame. Keyboard show/hide callbacks are relayed to overridable size hooks,
 * and expand/shrink callbacks from the video container are relayed to attached BaseFragment
 * instances. System UI flags are remembered and re-applied when the window regains focus.
 * Permissions run as a chain: main permissions first, optional ones after the main set is granted,
 * extra ones separately, with denials leading to a retry dialog or the app settings screen.
 */
package com.weibo.saturn.framework.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.saturn.core.base.BaseActivity;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.core.util.ScreenUtil;
import com.w.video.R;
import com.weibo.saturn.framework.common.error.ErrorHandler;
import com.weibo.saturn.framework.common.keyboard.KeyboardResizeHelper;
import com.weibo.saturn.framework.permission.Permission;
import com.weibo.saturn.framework.permission.PermissionUtils;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.view.CircleImageView;
import com.weibo.saturn.framework.view.VideoContentFrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLayoutActivity extends BaseActivity {

    /**
     * Root of the base layout; applyToolbarMode sets its background per mode and returns it from
     * getRootLayout.
     */
    private View rootLayout;

    private RelativeLayout selfToolbar;
    private FrameLayout toolbarLayout;
    private View toolbarShadow;
    private FrameLayout contentLayout;

    private ImageView backBtn;
    private TextView titleText;
    private TextView rightBtnText;
    private ImageView rightBtnImage;

    /**
     * 用户信息
     */
    private LinearLayout userInfoLayout;
    protected CircleImageView userAvatar;
    private TextView nicknameText;

    /**
     * Last value passed to setSystemUiFlags; onWindowFocusChanged re-applies it so flags set
     * earlier are restored each time the window regains focus.
     */
    private int systemUiFlags;

    /**
     * Maps keyboard events to the size hooks: a hidden keyboard calls onBeforeSizeChange and then
     * onSizeChanged in that order, a shown keyboard calls only onSizeChangeFinished.
     */
    private class SizeChangeListener implements KeyboardResizeHelper.KeyboardHeightListener {

        @Override
        public void onKeyboardHidden(int height) {
            onBeforeSizeChange();
            onSizeChanged(height);
        }

        @Override
        public void onKeyboardShown(int height) {
            onSizeChangeFinished(height);
        }
    }

    /**
     * Chosen by getToolbarMode and read only in applyToolbarMode, which decides toolbar
     * visibility, status bar style and the content frame's top margin for each value.
     */
    public enum TOOLBAR_MODE {
        FULL_SCREEN, NORMAL, OVERLY, TRANS, USERPROFILR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must call the superclass version: this class overrides setContentView to add into
        // contentLayout, which is still null at this point and would throw.
        super.setContentView(R.layout.activity_base_layout);

        rootLayout = findViewById(R.id.base_root_layout);

        // isSwipeEnabled and isSwipeFullScreen are read once here, inside super.onCreate, so
        // subclass overrides run before the rest of the subclass's own onCreate code.
        KeyboardResizeHelper.attach(this, new SizeChangeListener(), isSwipeEnabled(),
                isSwipeFullScreen());

        selfToolbar = (RelativeLayout) findViewById(R.id.self_toolbar);
        backBtn = (ImageView) findViewById(R.id.back_btn);

        contentLayout = (FrameLayout) findViewById(R.id.base_root_content_layout);
        toolbarLayout = (FrameLayout) findViewById(R.id.base_toolbar);
        toolbarShadow = findViewById(R.id.base_tools_bar_shadow);
        titleText = (TextView) findViewById(R.id.activity_title_text);
        rightBtnText = (TextView) findViewById(R.id.right_btn_text);
        rightBtnImage = (ImageView) findViewById(R.id.right_btn_image);

        userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
        userAvatar = (CircleImageView) findViewById(R.id.user_avatar);
        nicknameText = (TextView) findViewById(R.id.user_nickname);

        // The keyboard is hidden before going back so it does not stay open over the previous
        // screen.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideKeyboard(BaseLayoutActivity.this);
                BaseLayoutActivity.this.onBackPressed();
            }
        });

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                    }
                });

        // Runs only after every view field above is assigned, because each mode touches
        // toolbarLayout, toolbarShadow, contentLayout or rootLayout; getToolbarMode must already
        // return its final value here.
        applyToolbarMode();

        // The view with id video_fragment_layout must be found at this point, since the listener
        // is set on it without a null check.
        setupVideoSizeListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setSystemUiFlags(systemUiFlags);
        }
    }

    /**
     * Replaces the stored flags rather than adding to them, so a caller that wants to keep earlier
     * flags must OR them in itself.
     */
    @Override
    public void setSystemUiFlags(int flags) {
        this.systemUiFlags = flags;
        getWindow().getDecorView().setSystemUiVisibility(flags);

    }

    /**
     * Both callbacks walk the fragment list from last to first and call onVideoExpand or
     * onVideoShrink only on BaseFragment instances; other fragments are skipped.
     */
    private void setupVideoSizeListener() {
        VideoContentFrameLayout videoContentFrameLayout = (VideoContentFrameLayout)
                findViewById(R.id.video_fragment_layout);
        videoContentFrameLayout.setChildSizeChange(new VideoContentFrameLayout.VideoSizeListener() {

            @Override
            public void onExpand(int height) {
                // A null or empty fragment list means no fragment is notified.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (null != fragmentList && fragmentList.size() > 0) {
                    for (int i = fragmentList.size() - 1; i >= 0; i--) {
                        Fragment fragment = fragmentList.get(i);
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            baseFragment.onVideoExpand();
                        }
                    }
                }
            }

            @Override
            public void onShrink(int height) {
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                if (null != fragmentList && fragmentList.size() > 0) {
                    for (int i = fragmentList.size() - 1; i >= 0; i--) {
                        Fragment fragment = fragmentList.get(i);
                        if (fragment instanceof BaseFragment) {
                            BaseFragment baseFragment = (BaseFragment) fragment;
                            baseFragment.onVideoShrink();
                        }
                    }
                }
            }

        });
    }

    /**
     * Writes into the layout's own title view, not the platform action bar title; final so
     * subclasses cannot redirect it.
     */
    @Override
    public final void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public final void setTitle(int stringId) {
        titleText.setText(stringId);
    }

    protected void onSizeChanged(int height) {
        // override in subclass
    }

    protected void onSizeChangeFinished(int height) {
        // override in subclass
    }

    protected void onRightButtonClick() {
        // override in subclass
    }

    protected boolean shouldShowBackButton() {
        return true;
    }

    /**
     * Swaps the title for the avatar and nickname row; initToolbar restores the title and hides
     * the row again.
     */
    protected void showUserInfo(String name) {
        userInfoLayout.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        nicknameText.setText(name);
    }

    /**
     * Shows the text variant of the right button and hides the image variant; each call sets a new
     * click listener that forwards to onRightButtonClick.
     */
    protected void showRightButton(String name) {
        rightBtnText.setText(name);
        rightBtnText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightButtonClick();
            }
        });
        rightBtnText.setTextColor(getResources().getColor(R.color.theme_color_13));
        rightBtnText.setVisibility(View.VISIBLE);
        rightBtnImage.setVisibility(View.GONE);

    }

    /**
     * On API 21 and above, replaces the stored flags with layout-fullscreen only and paints the
     * status bar black; on older versions it does nothing.
     */
    public void applyImmersiveStatusBar() {

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {//21
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            setSystemUiFlags(flag);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    public void setTransparentStatusBar() {
        applyTransparentStatusBar();
    }

    /**
     * Two steps: first store layout-fullscreen alone, then read the decor view's flags back, which
     * now include it, and OR in the light-status-bar flag. Both flags end up stored, and any flags
     * set before this call are dropped. Does nothing below API 21.
     */
    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            setSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            int flag = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            setSystemUiFlags(flag);

            int status_color = Color.TRANSPARENT;
            getWindow().setStatusBarColor(status_color);
        }
    }

    /**
     * Example for NORMAL: with a 72px status bar and 45dp equal to 135px, the toolbar gets a 72px
     * top margin while the shadow and the content frame get 207px, so content starts under the
     * toolbar. TRANS leaves the status bar style untouched.
     */
    private void applyToolbarMode() {
        if (getToolbarMode() == TOOLBAR_MODE.NORMAL) {
            applyTransparentStatusBar();
            initToolbar();

            // Null when the runtime class of toolbarLayout declares no field with this name, in
            // which case nothing is hidden.
            final TextView titleTextView = findTitleTextView();
            if (titleTextView != null) {
                titleTextView.setVisibility(View.GONE);
            }
            // The back button is only made visible here; when shouldShowBackButton is false its
            // visibility from the layout is left as is.
            if (shouldShowBackButton()) {
                backBtn.setVisibility(View.VISIBLE);
            }
            setTopMargin(toolbarLayout, getStatusBarHeight());

            // The shadow and the content share the same offset: the status bar height plus 45dp
            // for the toolbar row.
            setTopMargin(toolbarShadow, getStatusBarHeight() + DisplayUtils.dpToPx(45.0F));
            setTopMargin(contentLayout, getStatusBarHeight() + DisplayUtils.dpToPx(45.0F));
            rootLayout.setBackgroundColor(Color.WHITE);
        } else if (getToolbarMode() == TOOLBAR_MODE.FULL_SCREEN) {
            toolbarLayout.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            // Full screen mode lets content start at the very top, with no toolbar and no status
            // bar offset.
            setTopMargin(contentLayout, 0);
            ScreenUtil.setFullScreen(this, true);
        } else if (getToolbarMode() == TOOLBAR_MODE.OVERLY) {
            applyTransparentStatusBar();
            toolbarLayout.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            // Content sits just below the transparent status bar, with no toolbar.
            setTopMargin(contentLayout, getStatusBarHeight());
            rootLayout.setBackgroundColor(Color.WHITE);
        } else if (getToolbarMode() == TOOLBAR_MODE.USERPROFILR) {
            applyTransparentStatusBar();
            toolbarLayout.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
            // Content starts at the top behind the transparent status bar.
            setTopMargin(contentLayout, 0);
            rootLayout.setBackgroundColor(Color.WHITE);
        } else if (getToolbarMode() == TOOLBAR_MODE.TRANS) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            // The top margin is changed on the existing params object directly.
            layoutParams.topMargin = 0;
            toolbarShadow.setVisibility(View.GONE);
            toolbarLayout.setVisibility(View.GONE);
        }

        // Runs after any mode: without a back button the title's right margin is cleared and the
        // root background becomes transparent, overriding the white set by NORMAL, OVERLY and
        // USERPROFILR.
        if (!shouldShowBackButton()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleText
                    .getLayoutParams();
            params.rightMargin = 0;
            titleText.setLayoutParams(params);

            rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * The plain toolbar: back button, title and right button, without the user info row.
     */
    private void initToolbar() {
        toolbarLayout.setVisibility(View.VISIBLE);
        toolbarShadow.setVisibility(View.VISIBLE);
        selfToolbar.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * The view's parent must use FrameLayout params, since the cast throws ClassCastException
     * otherwise.
     */
    private void setTopMargin(View view, int topMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    /**
     * Reads a declared field by name through reflection; a missing field or blocked access both
     * give null instead of an exception.
     */
    private TextView findTitleTextView() {
        TextView titleTextView = null;
        try {
            Field field = toolbarLayout.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            titleTextView = (TextView) field.get(toolbarLayout);
        } catch (NoSuchFieldException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        }

        return titleTextView;
    }

    /**
     * Adds into the content frame instead of replacing it, so repeated calls stack more children
     * rather than swapping the content.
     */
    @Override
    public void setContentView(View view) {
        addContentView(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflating with a null root drops the layout's own root params; addContentView supplies
        // MATCH_PARENT for both sides instead.
        View view = inflater.inflate(layoutResId, null);
        addContentView(view);
    }

    private void addContentView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, layoutParams);
    }

    /**
     * Hook for the permissions the screen needs to run; null or empty means nothing to request.
     */
    protected Permission[] getMainPermissionList() {
        return null;
    }

    protected void onOptionalPermissionsDone() {

    }

    protected void onExtraPermissionsDone() {

    }

    /**
     * The main and optional arrays are filled once and reused on later requests, while the extra
     * array is filtered again on each request.
     */
    private Permission[] mainPermissions;
    private Permission[] extraPermissions;
    private Permission[] optionalPermissions;


    /**
     * Returns only the still-denied entries, or the hook's null or empty array unchanged.
     */
    private Permission[] getMainPermissions() {
        Permission[] permissions = getMainPermissionList();
        if (null != permissions && permissions.length > 0) {
            return filterDeniedPermissions(permissions);
        }

        return permissions;
    }

    private Permission[] getOptionalPermissions() {
        Permission[] permissions = getOptionalPermissionList();
        if (null != permissions && permissions.length > 0) {
            return filterDeniedPermissions(permissions);
        }

        return permissions;
    }

    protected Permission[] getExtraPermissionList() {
        return null;
    }

    private Permission[] getFilteredExtraPermissions() {
        Permission[] permissions = getExtraPermissionList();
        if (null != permissions && permissions.length > 0) {
            return filterDeniedPermissions(permissions);
        }

        return permissions;
    }

    /**
     * Keeps entries whose permission is not yet granted, in input order, and returns null rather
     * than an empty array when all are granted. Example: a camera permission granted and a storage
     * permission denied yields a one-element array with the storage entry.
     */
    private Permission[] filterDeniedPermissions(Permission[] permissions) {
        if (null != permissions && permissions.length > 0) {
            List<Permission> pList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i].getName()) !=
                        PackageManager.PERMISSION_GRANTED) {
                    pList.add(permissions[i]);
                }
            }
            if (null != pList && pList.size() > 0) {
                permissions = new Permission[pList.size()];
                for (int i = 0; i < pList.size(); i++) {
                    permissions[i] = pList.get(i);
                }
                return permissions;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * These codes tell the three chains apart in onRequestPermissionsResult and, since the
     * settings screen is opened with the same code, in onActivityResult.
     */
    private final int requestCodeMain = 9001;
    private final int requestCodeOptional = 9002;
    private final int requestCodeExtra = 9003;

    /**
     * When nothing is left to request, onOptionalPermissionsDone is called directly and the
     * optional request step is not run.
     */
    protected void requestMainPermissions() {
        if (mainPermissions == null) {
            mainPermissions = getMainPermissions();
        }

        if (null != mainPermissions && mainPermissions.length > 0) {
            ActivityCompat.requestPermissions(BaseLayoutActivity.this,
                    PermissionUtils.getNames(mainPermissions),
                    requestCodeMain);
        } else {
            onOptionalPermissionsDone();
        }
    }

    /**
     * Re-filters on every call, so permissions granted since the last attempt are not requested
     * again.
     */
    protected void requestExtraPermissions() {
        extraPermissions = getFilteredExtraPermissions();
        if (null != extraPermissions && extraPermissions.length > 0) {
            ActivityCompat.requestPermissions(BaseLayoutActivity.this,
                    PermissionUtils.getNames(extraPermissions),
                    requestCodeExtra);
        } else {
            onExtraPermissionsDone();
        }
    }

    /**
     * Shared by the main and extra chains and never reset, so once any denial dialog has been
     * shown, every later denial goes to the settings dialog.
     */
    private boolean permissionDialogShown = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result must be granted; an empty grantResults array leaves granted true and is
        // handled as success.
        if (requestCode == requestCodeMain || requestCode == requestCodeExtra) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }

            if (!granted) {
                // The first denial where a rationale is allowed offers an in-app retry. Later denials,
                // or ones where no rationale is allowed, send the user to the app settings screen.
                boolean dialogShown = permissionDialogShown;
                boolean showRationale = false;
                String message = "";
                // For each denied permission, its description from the array of the chain that
                // made the request is added as a new line, and showRationale becomes true if any
                // denied permission still allows a rationale.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        String description = "";
                        if (requestCode == requestCodeMain) {
                            description = PermissionUtils.getDescriptionByName(mainPermissions,
                                    permissions[i]);
                        } else {
                            description = PermissionUtils.getDescriptionByName(extraPermissions,
                                    permissions[i]);
                        }
                        if (!TextUtils.isEmpty(description)) {
                            message += "\n" + description;
                        }

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showRationale = true;
                        }
                    }
                }

                String text = "喵呜视频运行需要如下权限";
                if (!dialogShown && showRationale) {
                    text += message;
                    text += "\n" + "如果没有赋予权限，程序将不能正常运行";

                    // Choosing the only option repeats the request for the same chain; closing the
                    // dialog any other way ends the chain with no callback.
                    DialogUtils.createChoiceDialog(this, "权限说明", text, new String[]{"再次申请"},
                            new DialogUtils.OnChoiceListener() {
                                @Override
                                public void onChoice(int which, Object data) {
                                    switch (which) {
                                        case 0:
                                            if (requestCode == requestCodeMain) {
                                                requestMainPermissions();
                                            } else {
                                                requestExtraPermissions();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, null).show();
                } else {
                    // The cancel label differs by chain: for the main chain it finishes the
                    // activity, for the extra chain it only closes the dialog.
                    String cancelText = "退出";
                    if (requestCode == requestCodeExtra) {
                        cancelText = "取消";
                    }
                    text += "\n" + message;
                    text += "\n\n" + "如果没有赋予权限，程序将不能正常运行";

                    DialogUtils.createChoiceDialog(this, "权限说明", text, new String[]{"去设置", cancelText},
                            new DialogUtils.OnChoiceListener() {
                                @Override
                                public void onChoice(int which, Object data) {
                                    switch (which) {
                                        case 0:
                                            try {
                                                // The settings screen is opened for this package
                                                // with the request code, so onActivityResult
                                                // restarts the same chain on return; a failure to
                                                // open it is ignored.
                                                Intent intent = new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package",
                                                        getPackageName(), null);
                                                intent.setData(uri);
                                                startActivityForResult(intent,
                                                        requestCode);
                                            } catch (Exception e) {
                                                // ignore
                                            }
                                            break;
                                        case 1:
                                            if (requestCode == requestCodeMain) {
                                                finish();
                                            }
                                        default:
                                            break;
                                    }
                                }
                            }, null).show();
                }

                // Set after either dialog, so the retry dialog appears at most once.
                permissionDialogShown = true;
            } else {
                // Success on the main chain moves on to the optional permissions; success on the
                // extra chain ends it.
                if (requestCode == requestCodeMain) {
                    requestOptionalPermissions();
                } else {
                    onExtraPermissionsDone();
                }
            }
        } else if (requestCode == requestCodeOptional) {
            // The optional chain finishes whether or not its permissions were granted.
            onOptionalPermissionsDone();
        }
    }

    /**
     * On return from the settings screen the chain is requested again: the main chain reuses its
     * cached array, the extra chain filters anew.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeMain) {
            requestMainPermissions();
        } else if (requestCode == requestCodeExtra) {
            requestExtraPermissions();
        }
    }

    /**
     * Cached like the main array; reached only after the main permissions are all granted.
     */
    private void requestOptionalPermissions() {
        if (optionalPermissions == null) {
            optionalPermissions = getOptionalPermissions();
        }

        if (null != optionalPermissions && optionalPermissions.length > 0) {
            ActivityCompat.requestPermissions(BaseLayoutActivity.this,
                    PermissionUtils.getNames(optionalPermissions),
                    requestCodeOptional);
        } else {
            onOptionalPermissionsDone();
        }
    }

    /**
     * Read once in onCreate when the keyboard helper is attached, so changing the return value
     * later has no effect.
     */
    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * 滑动返回是否全屏开启
     */
    protected boolean isSwipeFullScreen() {
        return false;
    }

    protected Permission[] getOptionalPermissionList() {
        return null;
    }

    /**
     * Prefers the system status bar dimension when it is positive and falls back to 24dp
     * otherwise. Example: at density 2 the fallback is 48px; a system value of 50 gives 50, while
     * a missing resource gives 48.
     */
    public int getStatusBarHeight() {
        //默认高度
        int curHeight = AndroidUtils.dpToPx(this, 24);
        int nowHeight = 0;
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            nowHeight = getResources().getDimensionPixelSize(resourceId);
        }
        //如果系统返回的高度不等于默认的高度且系统返回的高度大于0时，使用系统返回的高度
        return (nowHeight != curHeight && nowHeight > 0) ? nowHeight : curHeight;
    }

    /**
     * Real display height, read through reflection, minus the usable display height. Example: a
     * real height of 2340 and a usable height of 2214 give 126; any reflection failure leaves 0.
     */
    public int getNavigationBarHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            navigationBarHeight = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return navigationBarHeight;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    /**
     * 将状态栏设为透明
     */
    @Override
    public void onReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow()
                    .getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
        }
    }

    /**
     * Called once for each mode check in applyToolbarMode, so an override should return the same
     * value every time.
     */
    protected TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.NORMAL;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item finishes the activity directly rather than going through
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onGlobalThrowable(Throwable throwable) {
        // Uncaught throwables reported to the base activity are passed on to ErrorHandler with
        // this activity.
        ErrorHandler.handle(this, throwable);
    }

    /**
     * Hook run just before onSizeChanged when the keyboard helper reports the keyboard hidden.
     */
    protected void onBeforeSizeChange() {
    }
}
