/*
 * Assembles an Android prompt dialog in code from up to three stacked parts: a title, a body and a
 * footer. A caller gets a PromptDialogBuilder from one of its two static factory methods, sets
 * texts, choices or a content view, and calls showDialog or createDialog. The dialog keeps that
 * builder and reads it when its content is created, first to resolve a layout type and then to
 * feed the matching build methods. A BuilderFactory hands out one title, content and foot builder
 * per dialog, and each keeps the dialog so its click handlers can check dismissOnClick, dismiss it
 * and report back through the listener interfaces. After showing, the dialog fixes its window
 * width and, unless the builder asks for fixed height, caps the window height as layout changes.
 */
package com.weibo.saturn.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weibo.saturn.core.util.DisplayUtils;
import com.w.video.R;
import com.weibo.saturn.framework.view.MaxHeightView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Acts only as a namespace: it holds nested types, the layout-type constants and one static
 * helper, and has no instance state of its own.
 */
public class PromptDialogUtils {

    /**
     * One row of a choice list. A row built from it is a TextView made from text, unless text is
     * empty and view is non-null, in which case view itself becomes the row.
     */
    public static final class ChoiceItem {

        public String text;

        /**
         * Zero means "use main_content_text_color". Because of that, a fully transparent color
         * whose ARGB value is 0 can't be requested; every other value is passed straight to
         * setTextColor.
         */
        public int textColor;

        /**
         * Added directly as a child of the choice list. Android lets a View have only one parent,
         * so the same view can't sit in two lists at once.
         */
        public View view;

    }

    /**
     * Dialog whose whole layout is produced in onCreate from the builder attached by setBuilder.
     * The builder must be attached before the first show, because onCreate, show, dismiss and
     * onKeyDown all read it without a null check.
     */
    public static class PromptDialog extends Dialog {

        /**
         * Shared with the part builders, which read it through their dialog reference for
         * centerText, scrollable, following and dismissOnClick.
         */
        public PromptDialogBuilder builder;

        /**
         * Resolved layout type, one of the DIALOG_TYPE constants. createContentView sets it, and
         * show reads it afterwards to choose the maximum window height.
         */
        public int type;

        /**
         * These three stay null unless the resolved type builds that part. For example, type 3
         * sets only bodyView, and type 2 never sets titleView.
         */
        public ViewGroup titleView = null;

        public ViewGroup bodyView = null;

        public ViewGroup footView = null;

        /**
         * The theme id is passed straight to Dialog; the builder always supplies
         * R.style.PromptDialogTheme.
         */
        public PromptDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Builds the whole view tree in one pass. The tree is not rebuilt later, so builder
            // changes made after the first show do not reach the layout.
            View v = createContentView(getContext());
            setContentView(v);
        }

        /**
         * Picks a layout type from the builder, then asks the part builders for views and stacks
         * them in a vertical LinearLayout. Example: a foot-listener builder with default preset
         * type and title "Hi" resolves to type 1 (title, text body, optional footer). The same
         * builder with an empty title resolves to type 2. An item-listener builder with no message
         * resolves to type 3, and one with a message resolves to type 4.
         */
        private View createContentView(Context context) {
            // usesFootListener is fixed when the builder is created: createWithFootListener sets
            // it true and createWithItemListener sets it false.
            if (builder.usesFootListener) {
                if (builder.getPresetType() == PromptDialogBuilder.DEFAULT_TYPE) {
                    if (!TextUtils.isEmpty(builder.getTitle())) {
                        type = DIALOG_TYPE_1;
                    } else {
                        type = DIALOG_TYPE_2;
                    }
                } else {
                    // A preset type other than DEFAULT_TYPE is used as it stands, whatever the
                    // title or message. A value no case handles falls to the default branch and
                    // yields an empty root.
                    type = builder.getPresetType();
                }
            } else {
                // On the item-listener path the message decides the layout: without one, only the
                // choice rows are shown; with one, the message becomes a title row above the
                // choices.
                if (TextUtils.isEmpty(builder.message)) {
                    type = DIALOG_TYPE_3; // 没有message一定是type3,每一行都有一个文字
                } else if (builder.getPresetType() == PromptDialogBuilder.DEFAULT_TYPE) { // 有
                    // message
                    type = DIALOG_TYPE_4;
                } else {
                    type = builder.getPresetType();
                }
            }
            // Parts are added in the order each case below calls addView, so that order is the
            // top-to-bottom order on screen.
            LinearLayout rootView = new LinearLayout(getContext());
            rootView.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            rootView.setOrientation(LinearLayout.VERTICAL);

            // A fresh builder of each kind is made per dialog. Each one gets this dialog so its
            // click handlers can dismiss it and read its builder.
            BaseTitleBuilder titleBuilder = builder.getBuilderFactory().createTitleBuilder(getContext(), this);
            BaseContentBuilder contentBuilder = builder.getBuilderFactory().createContentBuilder(getContext(), this);
            BaseFootBuilder footBuilder = builder.getBuilderFactory().createFootBuilder(getContext(), this);

            switch (type) {
                // Type 1 is title, then text or custom body, then a footer built only if at least
                // one button has text.
                case DIALOG_TYPE_1: {
                    titleView = titleBuilder.buildTitle(builder.getTitle());
                    rootView.addView(titleView);
                    bodyView = contentBuilder.buildTextContent(builder.getMessage(), builder.getContentView());
                    rootView.addView(bodyView);
                    OnFootClickListener footListener = builder.getFootListener();
                    // Example: left "Cancel", middle null, right "OK" passes this check and builds
                    // a two-button footer. If all three are null or empty, no footer is added and
                    // footView stays null.
                    if (!TextUtils.isEmpty(builder.getLeftButtonText()) || !TextUtils.isEmpty(builder.getMiddleButtonText()) || !TextUtils.isEmpty(builder.getRightButtonText())) {
                        footView = footBuilder.buildMultiButtonFoot(builder.getLeftButtonText(), builder.getMiddleButtonText(), builder.getRightButtonText(), footListener);
                        rootView.addView(footView);
                    }
                }
                break;
                // Type 2 has no title row. Unlike type 1, its footer is built even when every
                // button text is empty.
                case DIALOG_TYPE_2: {
                    bodyView = contentBuilder.buildHeaderContent(builder.getMessage(), builder.getContentView(), builder.isUseMinHeight(), builder.getContentHeight());
                    rootView.addView(bodyView);
                    OnFootClickListener footListener = builder.getFootListener();
                    footView = footBuilder.buildMultiButtonFoot(builder.getLeftButtonText(), builder.getMiddleButtonText(), builder.getRightButtonText(), footListener);
                    rootView.addView(footView);
                }
                break;
                case DIALOG_TYPE_3: {
                    // Type 3 prefers the text listener and falls back to the item listener.
                    // Because OnItemClickListener extends OnTextClickListener, either one fits the
                    // parameter.
                    OnTextClickListener textListener = null;
                    if (builder.getTextListener() != null) {
                        textListener = builder.getTextListener();
                    } else {
                        textListener = builder.getItemListener();
                    }
                    bodyView = contentBuilder.buildChoices(builder.getChoices(), textListener);
                    rootView.addView(bodyView);
                }
                break;
                case DIALOG_TYPE_4: {
                    // Types 4 and 13 check the two listeners in the opposite order to type 3: the
                    // item listener first, then the text listener.
                    OnTextClickListener itemListener = null;
                    if (builder.getItemListener() != null) {
                        itemListener = builder.getItemListener();
                    } else {
                        itemListener = builder.getTextListener();
                    }
                    bodyView = contentBuilder.buildTitledChoices(builder.getMessage(), builder.getChoices(), itemListener);
                    rootView.addView(bodyView);
                }
                break;
                case DIALOG_TYPE_5: {
                    // Type 5 shows only the caller's view inside a minimum-height container, with
                    // no title or footer.
                    bodyView = contentBuilder.buildPlainContent(builder.getContentView());
                    rootView.addView(bodyView);
                }
                break;
                case DIALOG_TYPE_6: {
                    // Type 6 stacks the closeable body first and the title under it, then a
                    // single-button footer. The body is skipped when there is no content view, and
                    // the title is skipped when it is empty.
                    if (builder.getContentView() != null) {
                        bodyView = contentBuilder.buildCloseableContent(builder.getContentView(), builder
                                .getBackground(), builder.getCloseListener());
                        rootView.addView(bodyView);
                    }
                    if (!TextUtils.isEmpty(builder.getTitle())) {
                        titleView = titleBuilder.buildTitle(builder.getTitle());
                        rootView.addView(titleView);
                    }
                    // buildSingleButtonFoot returns null when the single button text is empty;
                    // that result is passed to addView as it comes back.
                    footView = footBuilder.buildSingleButtonFoot(builder.getSingleButtonText(), builder
                            .getButtonTextColor(), builder.getButtonBgColor(), builder.getButtonListener());
                    rootView.addView(footView);
                }
                break;
                case DIALOG_TYPE_7:

                    // Type 7 adds its title unconditionally, so an empty title still gives an
                    // empty title bar.
                    titleView = titleBuilder.buildTitle(builder.getTitle());
                    rootView.addView(titleView);

                    // Type 7's body is a fixed-height content view followed by an optional
                    // description text built from subMessage.
                    bodyView = contentBuilder.buildContentWithDes(builder.getContentView(), builder.getSubMessage());
                    rootView.addView(bodyView);

                    OnFootClickListener footListener7 = builder.getFootListener();
                    if (!TextUtils.isEmpty(builder.getLeftButtonText()) || !TextUtils.isEmpty(builder.getMiddleButtonText()) || !TextUtils.isEmpty(builder.getRightButtonText())) {
                        footView = footBuilder.buildMultiButtonFoot(builder.getLeftButtonText(), builder.getMiddleButtonText(), builder.getRightButtonText(), footListener7);
                        rootView.addView(footView);
                    }
                    break;
                case DIALOG_TYPE_13: {
                    OnTextClickListener itemListener = null;
                    if (builder.getItemListener() != null) {
                        itemListener = builder.getItemListener();
                    } else {
                        itemListener = builder.getTextListener();
                    }
                    // Type 13 is type 4 with a padded, wrap-height title row in place of a
                    // fixed-height one.
                    bodyView = contentBuilder.buildPaddedTitledChoices(builder.getMessage(), builder.getChoices(), itemListener);
                    rootView.addView(bodyView);
                }
                break;
                default:
                    break;
            }
            return rootView;
        }

        /**
         * Must be called before show. createDialog and showDialog both do this before returning or
         * showing.
         */
        public void setBuilder(PromptDialogBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void show() {
            // Dialog.show runs onCreate on the first show, so by the next line the content exists
            // and type has been resolved.
            super.show();
            // Window attributes are applied after super.show, once the window has been created for
            // the dialog.
            int dialog_bg_frame_width = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            int width = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_width);
            WindowManager.LayoutParams lplp = getWindow().getAttributes();
            // The width comes from a dimension resource, so the dialog has the same pixel width
            // for every type and every content.
            lplp.width = width;
            lplp.gravity = Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL;
            getWindow().setAttributes(lplp);
            // hasFixedHeight defaults to false, so the height-capping listener below is registered
            // unless the builder marks the dialog as fixed height.
            if (!builder.isFixedHeight()) {// 对于不等高的窗口，监听视图树变化
                int maxHeight = 0;
                switch (type) {
                    case DIALOG_TYPE_1: {
                        // Only type 1 honours the builder's own maxHeight, and only when it is
                        // positive. Zero or a negative value falls back to
                        // prompt_dialog_max_height.
                        if (builder.getMaxHeight() > 0) {
                            maxHeight = builder.getMaxHeight();
                        } else {
                            maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_max_height);
                        }
                    }
                    break;
                    case DIALOG_TYPE_5: {
                        // Type 5 has no footer, so it uses a separate no-foot content limit.
                        maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_no_foot_content_max_height);

                    }
                    break;
                    default:
                        maxHeight = getContext().getResources().getDimensionPixelSize(R.dimen.prompt_dialog_max_height);
                }

                // Copied into a final local so the anonymous listener can capture it.
                final int max_height = maxHeight;
                getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                        new OnGlobalLayoutListener() {

                            // Remembers the last height written to the window. setAttributes is
                            // called only when the wanted height changes, which avoids triggering
                            // another layout pass every time the callback fires.
                            int lastHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

                            @Override
                            public void onGlobalLayout() {
                                // Measured height of the whole dialog window after the latest
                                // layout pass.
                                int height = getWindow().getDecorView().getHeight();
                                WindowManager.LayoutParams lplp = getWindow().getAttributes();
                                // Worked example with max_height 600 px: on the first pass the
                                // decor measures 750, which is at least 600, so the window height
                                // is set to 600. On the next pass the decor measures 600, which
                                // again meets the cap, but lastHeight is already 600, so nothing
                                // is written.
                                if (height >= max_height) {
                                    if (max_height != lastHeight) {
                                        lastHeight = max_height;
                                        lplp.height = lastHeight;
                                        getWindow().setAttributes(lplp);
                                    }
                                } else {
                                    // When the decor is shorter than the cap, the window returns
                                    // to WRAP_CONTENT. lastHeight starts at WRAP_CONTENT, so the
                                    // first short layout writes nothing.
                                    if (ViewGroup.LayoutParams.WRAP_CONTENT != lastHeight) {
                                        lastHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        lplp.height = lastHeight;
                                        getWindow().setAttributes(lplp);
                                    }
                                }
                            }
                        });
            }

            // set dialog default action
            sendAction(getContext(), "com.sina.weibo.ACTION_WEIBO_DIALOG_SHOW");
        }

        @Override
        public void dismiss() {
            // Calls the dismiss listener with a null view, since this path does not know which
            // view caused the dismissal.
            super.dismiss();
            if (builder.getDismissListener() != null) {
                builder.getDismissListener().onDismiss(null);
            }
            // set dialog default action
            sendAction(getContext(), "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS");
        }

        /**
         * Used when a choice row is clicked, so the dismiss listener gets that row's view instead
         * of null. It calls super.dismiss directly so the overriding dismiss, with its null
         * notification, does not also run.
         */
        private void dismissWithView(View v) {
            super.dismiss();
            if (builder.getDismissListener() != null) {
                builder.getDismissListener().onDismiss(v);
            }
            // set dialog default action
            sendAction(getContext(), "com.sina.weibo.ACTION_WEIBO_DIALOG_DISMISS");
        }

        /**
         * Back presses notify the dismiss listener with a null view before default key handling
         * runs.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && builder.getDismissListener() != null) {
                builder.getDismissListener().onDismiss(null);
            }
            // The superclass result is returned so the dialog's normal back handling still runs,
            // and it respects the cancelable flag set by the builder.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Collects everything a PromptDialog needs and is attached to it by reference, so the dialog
     * reads these fields when it builds its content, not when the builder is filled in.
     */
    public static class PromptDialogBuilder {

        //默认的类型
        public static final int DEFAULT_TYPE = 0;

        private Context context;

        private String title;

        private String subMessage;

        private String message;

        private View contentView;

        private ChoiceItem[] choices;

        private String leftButtonText;

        private String middleButtonText;

        private String rightButtonText;

        private String singleButtonText;

        private BuilderFactory builderFactory;

        /**
         * Passed to both setCancelable and setCanceledOnTouchOutside, so it controls back-key
         * cancellation and outside-touch cancellation together.
         */
        private boolean cancelable = true;

        /**
         * False by default, which makes show cap the window height as the content grows.
         */
        private boolean hasFixedHeight;

        /**
         * Pixel cap used only for type 1. Zero, the default, means the dimension resource is used
         * instead.
         */
        private int maxHeight;

        /**
         * Read by the content builders to choose between a plain FrameLayout and a ScrollView
         * wrapper. setContentView resets it to false.
         */
        private boolean scrollable;

        private OnDismissListener dismissListener;

        private boolean usesFootListener;

        private OnFootClickListener footListener;

        private OnTextClickListener textListener;

        private OnItemClickListener itemListener;

        private OnButtonClickListener buttonListener;

        private OnCloseClickListener closeListener;

        private boolean autoDismiss = false;

        private boolean hideTitle = false;

        private Drawable background;

        /**
         * Exact body height in pixels for type 2 when useMinHeight is false. Zero or a negative
         * value gives wrap height with a resource minimum instead.
         */
        private int contentHeight;

        private boolean useMinHeight = false;

        /**
         * Stays DEFAULT_TYPE unless changed; any other value skips the type derivation in
         * createContentView.
         */
        private int presetType = DEFAULT_TYPE;

        /**
         * True by default: footer buttons, close-free choice rows and the single button all
         * dismiss the dialog before calling their listener.
         */
        private boolean dismissOnClick = true;

        private boolean following = false;

        private boolean centerText = false;

        /**
         * Zero means white text on the single button; any other value is used as the text color
         * directly.
         */
        private int buttonTextColor;

        /**
         * Painted onto the single-button footer background and onto all but the first state
         * drawable of the button, so the button blends with its footer.
         */
        private int buttonBgColor;

        /**
         * Private, so builders come only from the two static factory methods, which are where
         * usesFootListener gets set.
         */
        private PromptDialogBuilder(Context context) {
            super();
            this.context = context;
        }

        public int getPresetType() {
            return presetType;
        }

        public int getContentHeight() {
            return contentHeight;
        }

        public boolean isUseMinHeight() {
            return useMinHeight;
        }

        /**
         * Gives the button-footer family of layouts (types 1 and 2 by default). The listener
         * receives which footer button was pressed.
         */
        public static PromptDialogBuilder createWithFootListener(Context context, OnFootClickListener listener) {
            PromptDialogBuilder builder = new PromptDialogBuilder(context);
            builder.usesFootListener = true;
            builder.footListener = listener;
            return builder;
        }

        /**
         * Gives the choice-list family of layouts (types 3 and 4 by default). Choice clicks reach
         * the listener through onItemClick.
         */
        public static PromptDialogBuilder createWithItemListener(Context context, OnItemClickListener listener) {
            PromptDialogBuilder builder = new PromptDialogBuilder(context);
            builder.usesFootListener = false;
            builder.itemListener = listener;
            return builder;
        }

        /**
         * Unlike the other setters it returns void, so it can't be chained. When true, body text
         * and choice text are centered instead of aligned by line count or to the left.
         */
        public void setCenterText(boolean centerText) {
            this.centerText = centerText;
        }

        public PromptDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public PromptDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Also forces scrollable to false, so text bodies built later use the ScrollView wrapper.
         */
        public PromptDialogBuilder setContentView(View contentView) {
            this.scrollable = false;
            this.contentView = contentView;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * The array is stored as given. Entries changed before the dialog's content is created
         * show up in the built list.
         */
        public PromptDialogBuilder setChoices(ChoiceItem[] choices) {
            this.choices = choices;
            return this;
        }

        public ChoiceItem[] getChoices() {
            return choices;
        }


        public PromptDialogBuilder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public String getSubMessage() {
            return subMessage;
        }

        public PromptDialogBuilder setMiddleButtonText(String middleButtonText) {
            this.middleButtonText = middleButtonText;
            return this;
        }

        public String getRightButtonText() {
            return rightButtonText;
        }

        public String getMiddleButtonText() {
            return middleButtonText;
        }

        public PromptDialogBuilder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        public String getLeftButtonText() {
            return leftButtonText;
        }

        public String getSingleButtonText() {
            return singleButtonText;
        }

        public int getButtonTextColor() {
            return buttonTextColor;
        }

        public int getButtonBgColor() {
            return buttonBgColor;
        }

        public Drawable getBackground() {
            return background;
        }

        public PromptDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns void, so it can't be part of a setter chain.
         */
        public void setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
        }

        public boolean isDismissOnClick() {
            return dismissOnClick;
        }

        public OnFootClickListener getFootListener() {
            return footListener;
        }

        public OnTextClickListener getTextListener() {
            return textListener;
        }

        public OnItemClickListener getItemListener() {
            return itemListener;
        }

        public OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public OnButtonClickListener getButtonListener() {
            return buttonListener;
        }

        public OnCloseClickListener getCloseListener() {
            return closeListener;
        }

        public BuilderFactory getBuilderFactory() {
            return builderFactory;
        }

        public boolean isFixedHeight() {
            return hasFixedHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        /**
         * Creates, configures and shows a PromptDialog in one call, and returns it so the caller
         * can dismiss it later.
         */
        public Dialog showDialog() {
            int diaId = R.style.PromptDialogTheme;
            // A default factory is created on first use and kept on the builder, so a later
            // createDialog or showDialog reuses it.
            if (builderFactory == null) {
                builderFactory = new BuilderFactory();
            }
            // Both branches build the dialog the same way; usesFootListener matters later, inside
            // createContentView.
            if (usesFootListener) {
                PromptDialog dialog = new PromptDialog(context, diaId);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                dialog.setBuilder(this);
                // The builder is attached before show, which is required because show triggers
                // onCreate, and onCreate reads the builder.
                dialog.show();
                return dialog;
            } else {
                PromptDialog dialog = new PromptDialog(context, diaId);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                dialog.setBuilder(this);
                dialog.show();
                return dialog;
            }

        }

        /**
         * Like showDialog but does not show. The content is built only when the caller later calls
         * show on the returned dialog.
         */
        public Dialog createDialog() {
            int diaId = R.style.PromptDialogTheme;
            if (builderFactory == null) {
                builderFactory = new BuilderFactory();
            }
            if (usesFootListener) {
                PromptDialog dialog = new PromptDialog(context, diaId);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                dialog.setBuilder(this);
                return dialog;
            } else {
                PromptDialog dialog = new PromptDialog(context, diaId);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelable);
                dialog.setBuilder(this);
                return dialog;
            }
        }

    }

    /**
     * Supplies the default title, content and foot builders. createContentView calls each method
     * once per dialog, passing the dialog the builder will serve.
     */
    public static class BuilderFactory {

        protected BaseTitleBuilder createTitleBuilder(Context context, PromptDialog dialog) {
            return new DefaultTitleBuilder(context, dialog);
        }

        protected BaseContentBuilder createContentBuilder(Context context, PromptDialog dialog) {
            return new DefaultContentBuilder(context, dialog);
        }

        protected BaseFootBuilder createFootBuilder(Context context, PromptDialog dialog) {
            return new DefaultFootBuilder(context, dialog);
        }
    }

    /**
     * Base for title-part builders. It keeps the context for creating views and the dialog for
     * reaching its builder.
     */
    public abstract static class BaseTitleBuilder {

        protected Context context;

        protected PromptDialog dialog;

        public BaseTitleBuilder(Context context, PromptDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        /**
         * Returns the title part, which createContentView adds to the dialog's vertical root.
         */
        public abstract ViewGroup buildTitle(String title);
    }

    /**
     * Title bar with 15 dp padding on every side and 17 dip text in pop_title_text_color, placed
     * at the bottom center.
     */
    public static class DefaultTitleBuilder extends BaseTitleBuilder {

        public DefaultTitleBuilder(Context context, PromptDialog dialog) {
            super(context, dialog);
        }

        @SuppressWarnings("deprecation")
        @Override
        public ViewGroup buildTitle(String title) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // Uses the deprecated setBackgroundDrawable and getDrawable forms, which is why the
            // method suppresses deprecation warnings.
            frameLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_headview_background));
            frameLayout.setPadding(DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(15), DisplayUtils.dpToPx(15));

            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            textView.setText(title);
            textView.setTextColor(context.getResources().getColor(R.color.pop_title_text_color));

            textView.setEllipsize(TruncateAt.END);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Bottom and center-horizontal gravity within the padded FrameLayout, so multi-line
            // bars stay anchored to the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            frameLayout.addView(textView, layoutParams);
            return frameLayout;
        }
    }

    /**
     * Base for body builders. Each abstract method matches one or more dialog types in
     * createContentView.
     */
    public abstract static class BaseContentBuilder {

        protected Context context;

        protected PromptDialog dialog;

        public BaseContentBuilder(Context context, PromptDialog dialog) {
            super();
            this.context = context;
            this.dialog = dialog;
        }

        /**
         * Used by type 3: one fixed-height row per choice and no heading row.
         */
        public abstract ViewGroup buildChoices(ChoiceItem[] choices, OnTextClickListener listener);

        /**
         * Used by type 4: a fixed-height heading row made from the message, then the choice rows.
         */
        public abstract ViewGroup buildTitledChoices(String title, ChoiceItem[] choices, OnTextClickListener listener);

        /**
         * Used by type 13: like buildTitledChoices, but the heading row wraps its text with
         * padding.
         */
        public abstract ViewGroup buildPaddedTitledChoices(String title, ChoiceItem[] choices, OnTextClickListener listener);

        /**
         * Used by type 1: a text body, or the caller's view when the text is empty.
         */
        public abstract ViewGroup buildTextContent(String text, View contentView);

        /**
         * Used by type 2, whose body height comes from useMinHeight and contentHeight.
         */
        public abstract ViewGroup buildHeaderContent(String text, View contentView, boolean useMinHeight, int contentHeight);

        /**
         * Used by type 5: the caller's view placed inside a container with a minimum height.
         */
        public abstract ViewGroup buildPlainContent(View contentView);

        /**
         * Used by type 6: the content with a close button laid over it.
         */
        public abstract ViewGroup buildCloseableContent(View contentView, Drawable background, OnCloseClickListener listener);

        /**
         * Used by type 7: a fixed-height content view with optional description text below it.
         */
        public abstract ViewGroup buildContentWithDes(View contentView, String subMsg);
    }

    /**
     * Default body builders. Each one reads the shared builder through dialog.builder for
     * centerText, scrollable and dismissOnClick.
     */
    public static class DefaultContentBuilder extends BaseContentBuilder {

        public DefaultContentBuilder(Context context, PromptDialog dialog) {
            super(context, dialog);
        }

        /**
         * Builds the type 1 body: a weighted LinearLayout holding a wrapper, which holds either a
         * new TextView made from text or the caller's contentView. A non-empty text always wins
         * over contentView.
         */
        @Override
        public ViewGroup buildTextContent(String text, View contentView) {

            LinearLayout rootView = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 lets the body take any space left over between title and footer when the
            // window height is capped.
            layoutParams.weight = 1;
            rootView.setLayoutParams(layoutParams);
            rootView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_contentview_background));

            // When following is set, its background replaces the one set just above.
            if (dialog.builder.following) {
                rootView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.weibodialog_following_background));
            }


            final View view;
            final ViewGroup container;
            final FrameLayout.LayoutParams containerParams;

            // A true scrollable picks a plain FrameLayout; false, the value setContentView leaves,
            // picks a ScrollView, so long text can scroll inside the capped window.
            if (dialog.builder.scrollable) {
                view = new FrameLayout(context);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                view = new ScrollView(context);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            container = (ViewGroup) view;
            // Fading edges and scroll bars are turned off on the wrapper, whichever of the two
            // container types it is.
            container.setVerticalFadingEdgeEnabled(false);
            container.setHorizontalFadingEdgeEnabled(false);
            container.setVerticalScrollBarEnabled(false);
            container.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            int dialog_bg_frame_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            // Margins go on the wrapper, not on the text, so a caller's content view gets the same
            // insets as text does.
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
            params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);
            container.setLayoutParams(params);
            // With empty text, the contentView argument is used unchanged and must be non-null,
            // since setLayoutParams is called on it below.
            if (!TextUtils.isEmpty(text)) {
                contentView = new TextView(context);
                final TextView tvTxt = (TextView) contentView;
                tvTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvTxt.setText(text);
                // Adds the resource value as extra pixels between lines, with a multiplier of 1.
                tvTxt.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space), 1f);

                tvTxt.setTextColor(context.getResources()
                        .getColor(R.color.main_content_text_color));
                // centerText forces centering. Otherwise gravity is decided after layout from the
                // real line count.
                if (dialog.builder.centerText) {
                    tvTxt.setGravity(Gravity.CENTER);
                } else {
                    // Runs after every layout pass. Text of 1 or 2 lines is centered; 3 or more
                    // lines are left-aligned. For example, a message that wraps to 4 lines is
                    // left-aligned.
                    tvTxt.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (tvTxt.getLineCount() == 1 || tvTxt.getLineCount() == 2) {
                                tvTxt.setGravity(Gravity.CENTER);
                            } else {
                                tvTxt.setGravity(Gravity.LEFT);
                            }
                        }
                    });
                }
            }
            contentView.setLayoutParams(containerParams);
            container.addView(contentView);
            rootView.addView(container);
            return rootView;
        }

        /**
         * Builds the type 2 body, which has no title bar above it, so it uses the head-view
         * background and the header top margin.
         */
        @Override
        public ViewGroup buildHeaderContent(String text, View contentView, boolean useMinHeight, int contentHeight) {

            LinearLayout rootView = new LinearLayout(context);
            final LinearLayout.LayoutParams rootLayoutParams;
            // Height rules: useMinHeight gives wrap height with the prompt_dialog_content_height
            // minimum. Otherwise a positive contentHeight fixes the height, for example 300 gives
            // exactly 300 px. Zero or a negative value falls back to the same wrap-plus-minimum.
            if (useMinHeight) {
                rootLayoutParams = new LinearLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                rootView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_height));
            } else {
                if (contentHeight > 0) {
                    rootLayoutParams = new LinearLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, contentHeight);
                } else {
                    int height = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_height);
                    rootLayoutParams = new LinearLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    rootView.setMinimumHeight(height);
                }
            }
            // Weight 1 lets this body share spare height in the vertical root with the footer.
            rootLayoutParams.weight = 1;
            rootView.setLayoutParams(rootLayoutParams);
            rootView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_headview_background));

            final View view;
            final ViewGroup container;
            final FrameLayout.LayoutParams containerParams;

            if (dialog.builder.scrollable) {
                view = new FrameLayout(context);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                view = new ScrollView(context);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            container = (ViewGroup) view;
            container.setVerticalFadingEdgeEnabled(false);
            container.setVerticalScrollBarEnabled(false);
            container.setHorizontalFadingEdgeEnabled(false);
            container.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_header_top_padding);
            params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);
            // Centers the wrapper inside the body so short content sits in the middle of the
            // minimum height.
            params.gravity = Gravity.CENTER;
            container.setLayoutParams(params);
            if (!TextUtils.isEmpty(text)) {
                contentView = new TextView(context);
                final TextView tvTxt = (TextView) contentView;
                tvTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvTxt.setText(text);
                tvTxt.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space), 1f);
                // A message equal to that string resource is drawn at 17 dip instead of 14.
                if (context.getString(R.string.dialog_wrong_psw_login).equals(text)) {
                    tvTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    tvTxt.setTextColor(context.getResources()
                            .getColor(R.color.pop_title_text_color));
                }
                if (dialog.builder.centerText) {
                    tvTxt.setGravity(Gravity.CENTER);
                } else {
                    tvTxt.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (tvTxt.getLineCount() == 1 || tvTxt.getLineCount() == 2) {
                                tvTxt.setGravity(Gravity.CENTER);
                            } else {
                                tvTxt.setGravity(Gravity.LEFT);
                            }
                        }
                    });
                }

                // Set after the branches above, so this is the color the text ends up with.
                tvTxt.setTextColor(context.getResources()
                        .getColor(R.color.main_content_text_color));
            }
            contentView.setLayoutParams(containerParams);
            container.addView(contentView);
            rootView.addView(container);
            return rootView;
        }

        /**
         * Builds the type 5 body: a container with a minimum height holding the caller's view. The
         * container stays empty if the view is null.
         */
        @SuppressWarnings("deprecation")
        @Override
        public ViewGroup buildPlainContent(View contentView) {
            final int minHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_no_foot_content_min_height);
            LinearLayout rootView = new LinearLayout(context);
            rootView.setMinimumHeight(minHeight);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            rootView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_contentview_item01_normal));
            if (contentView != null) {
                rootView.addView(contentView);
            }
            return rootView;
        }

        /**
         * Builds the type 6 body: the content inside a MaxHeightView, with a square close button
         * added after it. The close button dismisses the dialog and then notifies the listener.
         */
        @SuppressWarnings("deprecation")
        @Override
        public ViewGroup buildCloseableContent(View contentView, Drawable background,
                                               final OnCloseClickListener listener) {

            // Read with getDimension, which gives an unrounded float, because MaxHeightView takes
            // its limit as a float.
            final float maxHeight = context.getResources()
                    .getDimension(R.dimen.prompt_dialog_has_foot_content_max_height);
            final int minHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_content_min_height);

            MaxHeightView rootView = new MaxHeightView(context, maxHeight);
            FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rootView.setMinimumHeight(minHeight);
            rootView.setLayoutParams(rootLayoutParams);
            rootView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_headview_background));
            if (contentView != null) {
                rootView.addView(contentView);
            }

            // 关闭按钮
            TextView closeView = new TextView(context);
            // The same dimension is used for width and height, so the close button is square.
            int closeViewHeigth = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_height);
            FrameLayout.LayoutParams closeViewLayoutParams = new FrameLayout.LayoutParams(closeViewHeigth, closeViewHeigth);
            // A caller-supplied drawable replaces the default close icon.
            if (background != null) {
                closeView.setBackgroundDrawable(background);
            } else {
                closeView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dialog_icon_close));
            }
            closeViewLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_left_margin);
            // The left-margin dimension is used for the top margin too, giving equal insets from
            // the top-left corner.
            closeViewLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_colse_view_left_margin);
            closeViewLayoutParams.gravity = Gravity.NO_GRAVITY;
            closeView.setLayoutParams(closeViewLayoutParams);
            closeView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closed. Its dismiss listener gets a null view.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCloseClick(v);
                    }
                }
            });
            rootView.addView(closeView);
            return rootView;
        }


        /**
         * Builds the type 7 body: the content view at a fixed height under 15-unit side margins,
         * followed by a description text only when subMsg is not empty.
         */
        @Override
        public ViewGroup buildContentWithDes(View contentView, String subMsg) {

            LinearLayout rootView = new LinearLayout(context);

            rootView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_contentview_background));
            int imageViewMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_view_height_style7);

            // With no content view, an empty ImageView carrying the body background fills the
            // fixed-height slot, so the layout keeps its shape.
            if (contentView == null) {
                contentView = new ImageView(context);
                contentView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.weibodialog_contentview_background));
            }

            // Any content view, including a caller's, is forced to the type 7 height from
            // resources.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageViewMaxHeight);
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
            layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
            contentView.setLayoutParams(layoutParams);
            rootView.addView(contentView);

            TextView subView = null;

            if (!TextUtils.isEmpty(subMsg)) {
                subView = new TextView(context);
                LinearLayout.LayoutParams layoutParamsDes = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Long descriptions are limited by this pixel cap instead of growing the dialog.
                subView.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_Des_text_height));
                layoutParamsDes.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);
                layoutParamsDes.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
                layoutParamsDes.topMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_top_margin);
                layoutParamsDes.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_bottom_margin);
                subView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                subView.setText(subMsg);
                subView.setLineSpacing(context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_line_space), 1f);
                // Same centering rule as the other bodies: forced by centerText, otherwise 1 or 2
                // lines centered and 3 or more left-aligned.
                if (dialog.builder.centerText) {
                    subView.setGravity(Gravity.CENTER);
                } else {
                    final TextView subViewText = subView;
                    subView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (subViewText.getLineCount() == 1 || subViewText.getLineCount() == 2) {
                                subViewText.setGravity(Gravity.CENTER);
                            } else {
                                subViewText.setGravity(Gravity.LEFT);
                            }
                        }
                    });
                }
                subView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
                subView.setLayoutParams(layoutParamsDes);

            }

            if (subView != null) {
                rootView.addView(subView);
            }

            return rootView;
        }

        /**
         * Builds the type 3 body: a vertical list of fixed-height rows inside a wrapper, with
         * backgrounds picked by position. A click on a row dismisses the dialog with that row's
         * view and then reports the choice.
         */
        @Override
        public ViewGroup buildChoices(ChoiceItem[] choices, final OnTextClickListener listener) {

            ViewGroup v;
            int mLayoutWidth = FrameLayout.LayoutParams.MATCH_PARENT, mLayoutHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            if (dialog.builder.scrollable) {
                v = new FrameLayout(context);
            } else {
                v = new ScrollView(context);
            }
            v.setVerticalFadingEdgeEnabled(false);
            v.setVerticalScrollBarEnabled(false);
            v.setHorizontalFadingEdgeEnabled(false);
            v.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            // The rows go into this vertical list, and the list is the wrapper's only child, as a
            // ScrollView allows only one.
            ViewGroup contentList = new LinearLayout(context);
            contentList.setLayoutParams(new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight));
            ((LinearLayout) contentList).setOrientation(LinearLayout.VERTICAL);
            int dialog_bg_frame_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            // Every row, built or custom, gets this height, regardless of its content.
            final int choiceHeight = context.getResources().getDimensionPixelSize(R.dimen.choice_dialog_item_height);
            final int item_left_margin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            final int item_right_margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
            // choices must be non-null, since its length is read directly. An empty array gives an
            // empty list.
            for (int i = 0; i < choices.length; i++) {
                final ChoiceItem choice = choices[i];
                final View choiceView;
                // A custom view is used only when text is empty. If text and view are both set,
                // the text wins and view is ignored.
                if (TextUtils.isEmpty(choice.text) && choice.view != null) {// 自定义item
                    choiceView = choice.view;
                } else {
                    TextView tvChoice = new TextView(context);
                    if (dialog.builder.centerText) {
                        tvChoice.setGravity(Gravity.CENTER);
                    } else {
                        tvChoice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                    tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tvChoice.setText(choice.text);
                    // Rows show one line and cut long text with an ellipsis at the end.
                    tvChoice.setMaxLines(1);
                    tvChoice.setEllipsize(TruncateAt.END);
                    if (choice.textColor != 0) {
                        tvChoice.setTextColor(choice.textColor);
                    } else {
                        tvChoice.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
                    }
                    choiceView = tvChoice;
                }
                // Background by position: a single row gets the standalone button background. With
                // 3 rows, row 0 gets "above", row 1 "middle" and row 2 "following". Every case
                // uses the same side padding.
                if (i == 0) {
                    if (choices.length == 1) {
                        choiceView.setBackgroundDrawable(
                                context.getResources().getDrawable(R.drawable.pop_dialog_btn_background));
                        choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                    } else {
                        choiceView.setBackgroundDrawable(
                                context.getResources().getDrawable(R.drawable.pop_dialog_above_background));
                        choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                    }
                } else if (i == choices.length - 1) {
                    choiceView.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.pop_dialog_following_background));
                    choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                } else {
                    choiceView.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.pop_dialog_middle_background));
                    choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                }
                choiceView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // dismissWithView passes the clicked row to the dismiss listener. Any
                        // exception from dismissing is swallowed, so the choice listener is still
                        // called.
                        if (dialog.builder.isDismissOnClick()) {
                            try {
                                dialog.dismissWithView(choiceView);
                            } catch (Exception e) {
                            }
                        }
                        if (listener != null) {
                            // OnItemClickListener implementations get the whole ChoiceItem; a
                            // plain OnTextClickListener gets only the row text.
                            if (listener instanceof OnItemClickListener) {
                                ((OnItemClickListener) listener).onItemClick(choice, choiceView);
                            } else {
                                listener.onTextClick(choice.text, choiceView);
                            }
                        }
                    }
                });

                contentList.addView(choiceView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        choiceHeight));

            }
            // The returned group is the wrapper, not the list, so the wrapper decides whether the
            // rows can scroll.
            v.addView(contentList);
            return v;
        }

        /**
         * Builds the type 4 body: a heading row made from the message, then the choice rows.
         * Unlike buildChoices, a click dismisses through dismiss(), so the dismiss listener gets
         * null, not the row.
         */
        @Override
        public ViewGroup buildTitledChoices(String title, ChoiceItem[] choices, final OnTextClickListener listener) {
            ViewGroup v;
            int mLayoutWidth = FrameLayout.LayoutParams.MATCH_PARENT, mLayoutHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            if (dialog.builder.scrollable) {
                v = new FrameLayout(context);
            } else {
                v = new ScrollView(context);
            }
            v.setVerticalFadingEdgeEnabled(false);
            v.setVerticalScrollBarEnabled(false);
            v.setHorizontalFadingEdgeEnabled(false);
            v.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            ViewGroup contentList = new LinearLayout(context);
            contentList.setLayoutParams(new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight));
            ((LinearLayout) contentList).setOrientation(LinearLayout.VERTICAL);
            int dialog_bg_frame_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            final int choiceHeight = context.getResources().getDimensionPixelSize(R.dimen.choice_dialog_item_height);
            final int item_left_margin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            final int item_right_margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
            TextView newChoiceView = new TextView(context);
            newChoiceView.setGravity(Gravity.CENTER);// 内容居中
            newChoiceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            newChoiceView.setText(title);
            // The heading allows two lines but keeps the fixed row height, so a longer message is
            // cut with an ellipsis.
            newChoiceView.setMaxLines(2);
            newChoiceView.setEllipsize(TruncateAt.END);
            newChoiceView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
            // The heading always takes the top "above" background, which is why the choice rows
            // below use only the middle and following backgrounds.
            newChoiceView.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.pop_dialog_above_background));
            newChoiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
            contentList.addView(newChoiceView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    choiceHeight));

            for (int i = 0; i < choices.length; i++) {
                final ChoiceItem choice = choices[i];
                final View choiceView;
                if (TextUtils.isEmpty(choice.text) && choice.view != null) {// 自定义item
                    choiceView = choice.view;
                } else {
                    TextView tvChoice = new TextView(context);
                    if (dialog.builder.centerText) {
                        tvChoice.setGravity(Gravity.CENTER);
                    } else {
                        tvChoice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                    tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tvChoice.setText(choice.text);
                    tvChoice.setMaxLines(1);
                    tvChoice.setEllipsize(TruncateAt.END);
                    if (choice.textColor != 0) {
                        tvChoice.setTextColor(choice.textColor);
                    } else {
                        tvChoice.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
                    }
                    choiceView = tvChoice;
                }
                // Example with 2 choices: row 0 gets "middle" and row 1 "following". A single
                // choice gets "following" directly under the heading.
                if (i == choices.length - 1) {
                    choiceView.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.pop_dialog_following_background));
                    choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                } else {
                    choiceView.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.pop_dialog_middle_background));
                    choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                }
                choiceView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.builder.isDismissOnClick()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        if (listener != null) {
                            if (listener instanceof OnItemClickListener) {
                                ((OnItemClickListener) listener).onItemClick(choice, choiceView);
                            } else {
                                listener.onTextClick(choice.text, choiceView);
                            }
                        }
                    }
                });

                contentList.addView(choiceView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        choiceHeight));

            }
            v.addView(contentList);
            return v;
        }

        /**
         * Builds the type 13 body. It differs from buildTitledChoices only in the heading row,
         * which wraps its text with resource padding instead of using the fixed row height.
         */
        @Override
        public ViewGroup buildPaddedTitledChoices(String title, ChoiceItem[] choices, final OnTextClickListener listener) {
            ViewGroup v;
            int mLayoutWidth = FrameLayout.LayoutParams.MATCH_PARENT, mLayoutHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            if (dialog.builder.scrollable) {
                v = new FrameLayout(context);
            } else {
                v = new ScrollView(context);
            }
            v.setVerticalFadingEdgeEnabled(false);
            v.setVerticalScrollBarEnabled(false);
            v.setHorizontalFadingEdgeEnabled(false);
            v.setHorizontalScrollBarEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
            ViewGroup contentList = new LinearLayout(context);
            contentList.setLayoutParams(new ViewGroup.LayoutParams(mLayoutWidth, mLayoutHeight));
            ((LinearLayout) contentList).setOrientation(LinearLayout.VERTICAL);
            int dialog_bg_frame_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_frame_width);
            final int choiceHeight = context.getResources().getDimensionPixelSize(R.dimen.choice_dialog_item_height);
            final int item_left_margin = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_content_item_left_margin);
            final int item_right_margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_item_right_margin);
            // Heading padding: 15-unit left and right, header top padding above, and the
            // right-margin dimension reused as bottom padding.
            final int textpadding_left_right = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_left_margin_15);

            final int textpadding_right = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);

            final int title_pedding_top = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_header_top_padding);

            final int choice_pedding_bottom = context.getResources()
                    .getDimensionPixelSize(R.dimen.prompt_dialog_content_right_margin_15);
            TextView newChoiceView = new TextView(context);
            newChoiceView.setGravity(Gravity.CENTER);// 内容居中
            newChoiceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            newChoiceView.setText(title);
            newChoiceView.setMaxLines(2);
            newChoiceView.setEllipsize(TruncateAt.END);
            newChoiceView.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
            newChoiceView.setBackgroundDrawable(
                    context.getResources().getDrawable(R.drawable.pop_dialog_above_background));
            newChoiceView.setPadding(textpadding_left_right, title_pedding_top, textpadding_right, choice_pedding_bottom);
            // Wrap-content height, so a two-line message makes the heading taller instead of being
            // cut to the row height.
            contentList.addView(newChoiceView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            for (int i = 0; i < choices.length; i++) {
                final ChoiceItem choice = choices[i];
                final View choiceView;
                if (TextUtils.isEmpty(choice.text) && choice.view != null) {// 自定义item
                    choiceView = choice.view;
                } else {
                    TextView tvChoice = new TextView(context);
                    if (dialog.builder.centerText) {
                        tvChoice.setGravity(Gravity.CENTER);
                    } else {
                        tvChoice.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    }
                    tvChoice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tvChoice.setText(choice.text);
                    tvChoice.setMaxLines(1);
                    tvChoice.setEllipsize(TruncateAt.END);
                    if (choice.textColor != 0) {
                        tvChoice.setTextColor(choice.textColor);
                    } else {
                        tvChoice.setTextColor(context.getResources().getColor(R.color.main_content_text_color));
                    }
                    choiceView = tvChoice;
                }
                if (i == choices.length - 1) {
                    choiceView.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.pop_dialog_following_background));
                    choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                } else {
                    choiceView.setBackgroundDrawable(
                            context.getResources().getDrawable(R.drawable.pop_dialog_middle_background));
                    choiceView.setPadding(item_left_margin, 0, item_right_margin, 0);
                }
                choiceView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.builder.isDismissOnClick()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }
                        if (listener != null) {
                            if (listener instanceof OnItemClickListener) {
                                ((OnItemClickListener) listener).onItemClick(choice, choiceView);
                            } else {
                                listener.onTextClick(choice.text, choiceView);
                            }
                        }
                    }
                });

                contentList.addView(choiceView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        choiceHeight));

            }
            v.addView(contentList);
            return v;
        }
    }

    /**
     * Base for footer builders. It keeps the dialog so button clicks can dismiss it according to
     * its builder.
     */
    public abstract static class BaseFootBuilder {

        protected Context context;

        protected PromptDialog dialog;

        public BaseFootBuilder(Context context, PromptDialog dialog) {
            super();
            this.context = context;
            this.dialog = dialog;
        }

        /**
         * Used by type 6 for one button whose colors come from the builder.
         */
        public abstract ViewGroup buildSingleButtonFoot(String singleButtonText, int buttonTextColor, int buttonBgColor,
                                                        OnButtonClickListener defalutListener);

        /**
         * Used by types 1, 2 and 7 for up to three text buttons.
         */
        public abstract ViewGroup buildMultiButtonFoot(String leftText, String middleText, String rightText,
                                                       OnFootClickListener defalutListener);

    }

    /**
     * Default footers: a three-button vertical stack, a one- or two-button horizontal row, or a
     * single colored button.
     */
    public static class DefaultFootBuilder extends BaseFootBuilder {

        public DefaultFootBuilder(Context context, PromptDialog dialog) {
            super(context, dialog);
        }

        /**
         * Builds a footer from three optional button texts. With all three set, the buttons are
         * stacked vertically in left, middle, right order with dividers between them. Otherwise
         * the non-empty ones share one horizontal row. Each button dismisses first, if allowed,
         * then calls onFootClick with only its own flag true.
         */
        @SuppressWarnings("deprecation")
        @Override
        public ViewGroup buildMultiButtonFoot(String leftText, String middleText, String rightText,
                                              final OnFootClickListener defalutListener) {
            // TextUtils.isEmpty treats null and "" alike, so either one hides that button.
            final boolean leftOn = !TextUtils.isEmpty(leftText);
            final boolean midOn = !TextUtils.isEmpty(middleText);
            final boolean rightOn = !TextUtils.isEmpty(rightText);

            // Number of visible buttons, from 0 to 3. It drives the background and divider choices
            // in the horizontal row.
            int buttonCount = 0;
            if (leftOn) {
                buttonCount++;
            }
            if (midOn) {
                buttonCount++;
            }
            if (rightOn) {
                buttonCount++;
            }
            boolean isThreeButton = (leftOn && midOn && rightOn);
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rootLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_footview_background));

            // A hairline above the buttons that separates the footer from the body.
            TextView divider_top = new TextView(context);
            // Line thickness used by every divider in this footer, both horizontal and vertical.
            final int dialog_bg_frame_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_bg_line_width);

            divider_top.setLayoutParams(new ViewGroup.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, dialog_bg_frame_width));
            divider_top.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_span_line));

            rootLayout.addView(divider_top);
            LinearLayout buttonRoot = new LinearLayout(context);
            final int buttonGroupHeight = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_button_group_height);
            // The three-button case stacks full-width rows, each prompt_dialog_button_group_height
            // tall.
            if (isThreeButton) {

                buttonRoot.setOrientation(LinearLayout.VERTICAL);
                buttonRoot.setLayoutParams(new ViewGroup.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                buttonRoot.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.weibodialog_footview_background));

                buttonRoot.setPadding(0, 0, 0, 0);
                for (int i = 0; i < 3; i++) {
                    TextView button = new TextView(context);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    button.setGravity(Gravity.CENTER);
                    button.setLayoutParams(new LinearLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, buttonGroupHeight));
                    if (i == 0) {
                        button.setTextColor(context.getResources()
                                .getColor(R.color.weibodialog_footview_cancle_selector));
                        button.setText(leftText);
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_canclebutton_three_background));
                        // A left text equal to that string resource takes the confirm color
                        // instead of the cancel color.
                        if (context.getString(R.string.dialog_find_psw_back).equals(leftText)) {
                            button.setTextColor(context.getResources()
                                    .getColor(R.color.weibodialog_footview_confirm_selector));
                        }
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.builder.isDismissOnClick()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (defalutListener != null) {
                                    // Parameters are (right, middle, left), so the left button
                                    // reports leftSelect true.
                                    defalutListener.onFootClick(false, false, true);
                                }
                            }
                        });
                        // A full-width horizontal line under the left and middle buttons. The last
                        // button gets none.
                        TextView divider = new TextView(context);
                        divider.setLayoutParams(new ViewGroup.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, dialog_bg_frame_width));
                        divider.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_span_line));

                        buttonRoot.addView(button);
                        buttonRoot.addView(divider);
                    } else if (i == 1) {
                        button.setTextColor(context.getResources()
                                .getColor(R.color.weibodialog_footview_mid_selector));
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_middlebutton_three_background));

                        button.setText(middleText);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.builder.isDismissOnClick()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (defalutListener != null) {
                                    // The middle button reports only middleSelect.
                                    defalutListener.onFootClick(false, true, false);
                                }
                            }
                        });
                        TextView divider = new TextView(context);
                        divider.setLayoutParams(new ViewGroup.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, dialog_bg_frame_width));
                        divider.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_span_line));
                        buttonRoot.addView(button);
                        buttonRoot.addView(divider);
                    } else if (i == 2) {
                        button.setTextColor(context.getResources()
                                .getColor(R.color.weibodialog_footview_confirm_selector));
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_middlebutton_background));
                        // A right text equal to the auto-rotate setting string turns yellow. One
                        // equal to the cancel string takes the cancel color instead.
                        if (context.getString(R.string.auto_rotate_set_tips_setting).equals(rightText)) {
                            button.setTextColor(context.getResources()
                                    .getColor(R.color.common_yellow));
                        }
                        if (context.getString(R.string.cancel).equals(rightText)) {
                            button.setTextColor(context.getResources()
                                    .getColor(R.color.weibodialog_footview_cancle_selector));
                        }

                        button.setText(rightText);
                        // Texts longer than 12 chars shrink to 12 dip. For example, a 13-char
                        // label is drawn at 12 dip, while a 12-char one stays at 16 dip.
                        if (rightText.length() > 12) {
                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.builder.isDismissOnClick()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (defalutListener != null) {
                                    // The right button reports only rightSelect.
                                    defalutListener.onFootClick(true, false, false);
                                }
                            }
                        });
                        buttonRoot.addView(button);
                    }
                }
            } else {
                // Buttons share one row of the button-group height. The loop visits left, middle
                // and right slots in order and skips empty ones.
                buttonRoot.setOrientation(LinearLayout.HORIZONTAL);
                buttonRoot.setLayoutParams(new ViewGroup.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, buttonGroupHeight));
                buttonRoot.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.weibodialog_footview_background));
                buttonRoot.setPadding(0, 0, 0, 0);
                for (int i = 0; i < 3; i++) {

                    TextView button = new TextView(context);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    button.setGravity(Gravity.CENTER);
                    if (i == 0) {
                        // continue jumps past the add step, so an empty slot creates no view and
                        // takes no width.
                        if (TextUtils.isEmpty(leftText)) {
                            continue;
                        }
                        button.setTextColor(context.getResources()
                                .getColor(R.color.weibodialog_footview_cancle_selector));
                        button.setText(leftText);
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_canclebutton_background));
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.builder.isDismissOnClick()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (defalutListener != null) {
                                    defalutListener.onFootClick(false, false, true);
                                }
                            }
                        });
                    } else if (i == 1) { // middle
                        if (TextUtils.isEmpty(middleText)) {
                            continue;
                        }
                        button.setTextColor(context.getResources()
                                .getColor(R.color.weibodialog_footview_confirm_selector));
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_middlebutton_background));
                        button.setText(middleText);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.builder.isDismissOnClick()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (defalutListener != null) {
                                    defalutListener.onFootClick(false, true, false);
                                }
                            }
                        });
                    } else if (i == 2) {
                        if (TextUtils.isEmpty(rightText)) {
                            continue;
                        }
                        button.setTextColor(context.getResources()
                                .getColor(R.color.weibodialog_footview_confirm_selector));
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_confirmbutton_background));
                        if (context.getString(R.string.auto_rotate_set_tips_setting).equals(rightText)) {
                            button.setTextColor(context.getResources()
                                    .getColor(R.color.weibodialog_footview_confirm_selector));
                        }
                        button.setText(rightText);
                        if (rightText.length() > 12) {
                            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog.builder.isDismissOnClick()) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                }
                                if (defalutListener != null) {
                                    defalutListener.onFootClick(true, false, false);
                                }
                            }
                        });
                    }
                    // Every button gets weight 1 with full-width params, so visible buttons split
                    // the row equally.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams
                            .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    buttonRoot.addView(button, lp);
                    // A lone button gets the middle background, replacing its slot's own
                    // background.
                    if (buttonCount == 1) {
                        button.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.weibodialog_middlebutton_background));

                    } else if (buttonCount == 2) {
                        // With two buttons, a vertical divider is added only right after the left
                        // one. Left and right get one between them; middle and right get none,
                        // because the left slot is skipped before this point.
                        if (i == 0) {
                            if (!TextUtils.isEmpty(leftText)) {
                                TextView divider = new TextView(context);
                                divider.setBackgroundDrawable(context.getResources()
                                        .getDrawable(R.drawable.weibodialog_span_line));
                                buttonRoot.addView(divider,
                                        new LinearLayout.LayoutParams(dialog_bg_frame_width,
                                                FrameLayout.LayoutParams.MATCH_PARENT));
                            }
                        } else if (i == 1) {
                            if (isThreeButton) {
                                button.setBackgroundDrawable(context.getResources()
                                        .getDrawable(R.drawable.weibodialog_middlebutton_three_background));
                                TextView divider = new TextView(context);
                                divider.setBackgroundDrawable(context.getResources()
                                        .getDrawable(R.drawable.weibodialog_span_line));
                                buttonRoot.addView(divider,
                                        new LinearLayout.LayoutParams(dialog_bg_frame_width,
                                                FrameLayout.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }
                }
            }
            // The row or stack goes under the top hairline inside the footer root.
            rootLayout.addView(buttonRoot);
            return rootLayout;
        }

        /**
         * Builds the type 6 footer: one centered, one-line button on a footer colored with
         * buttonBgColor. Its state backgrounds are recolored, and a click dismisses the dialog, if
         * allowed, before calling the listener.
         */
        @Override
        public ViewGroup buildSingleButtonFoot(String singleButtonText, int buttonTextColor,
                                               int buttonBgColor, final OnButtonClickListener defalutListener) {
            // An empty text gives no footer at all and returns null.
            if (TextUtils.isEmpty(singleButtonText)) {
                return null;
            }
            LinearLayout rootLayout = new LinearLayout(context);
            int foot_view_height = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_height);
            rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, foot_view_height));
            rootLayout.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.weibodialog_footview_background));
            // weibodialog_footview_background must load as a GradientDrawable, or this cast throws
            // ClassCastException.
            GradientDrawable mf = (GradientDrawable) rootLayout.getBackground();
            mf.setColor(buttonBgColor);

            TextView button = new TextView(context);
            int foot_button_height = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_height);

            int foot_button_min_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_min_width);

            int foot_button_max_width = context.getResources().getDimensionPixelSize(R.dimen.prompt_dialog_has_foot_button_max_width);
            // The button's width wraps its text but stays between the minimum and maximum widths
            // from resources.
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    foot_button_height);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(foot_button_min_width);
            button.setMaxWidth(foot_button_max_width);
            // Two tab chars on each side add visual padding around the label inside the button.
            button.setText("\t\t" + singleButtonText + "\t\t");
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            if (buttonTextColor != 0) {
                button.setTextColor(buttonTextColor);
            } else {
                button.setTextColor(context.getResources().getColor(R.color.white));
            }
            button.setMaxLines(1);
            button.setEllipsize(TruncateAt.END);
            button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.weibodialog_footbutton_background));
            // weibodialog_footbutton_background must load as a StateListDrawable for this cast and
            // the child recoloring below.
            StateListDrawable drawable = (StateListDrawable) button.getBackground();
            ConstantState constantState = drawable.getConstantState();
            try {
                // recolor the state drawables: first one pressed tint, the rest the button color
                Method method = constantState.getClass().getMethod("getChildren");
                // getChildren is looked up by reflection on the constant state's runtime class. If
                // the method is missing, the NoSuchMethodException handler below skips the
                // recoloring.
                method.setAccessible(true);
                // Every non-null child is cast to GradientDrawable, so a state item of another
                // drawable type would throw ClassCastException, which none of the three handlers
                // below catch.
                Drawable[] drawables = (Drawable[]) method.invoke(constantState);
                for (int i = 0; i < drawables.length; i++) {
                    GradientDrawable stateDrawable = (GradientDrawable) drawables[i];
                    // Recoloring stops at the first null slot, so only the filled states are
                    // touched.
                    if (stateDrawable == null) {
                        break;
                    }
                    // Alpha 13 of 255 is about 5 percent, which gives the first state a faint
                    // black tint over the footer color.
                    int alpha = 13;
                    int black = Color.argb(alpha, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));
                    if (i == 0) {
                        stateDrawable.setColor(black);
                    } else {
                        stateDrawable.setColor(buttonBgColor);
                    }

                }
            } catch (NoSuchMethodException e) {
                // Each reflection failure is only printed, so the button keeps the resource's own
                // state colors and the footer is still returned.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.builder.isDismissOnClick()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    if (defalutListener != null) {
                        defalutListener.onButtonClick(v);
                    }
                }
            });

            button.setLayoutParams(buttonParams);
            rootLayout.setGravity(Gravity.CENTER);
            rootLayout.addView(button);
            return rootLayout;
        }
    }

    /**
     * The view is null for dismiss, for back presses and for taps on the close, footer or
     * titled-choice rows. Only a row clicked in buildChoices passes its view.
     */
    public interface OnDismissListener {

        void onDismiss(View selectedView);
    }

    public interface OnFootClickListener {

        /**
         * The parameter order is right, middle, left: the left button calls onFootClick(false,
         * false, true).
         */
        void onFootClick(boolean rightSelect, boolean middleSelect, boolean leftSelect);
    }

    public interface OnButtonClickListener {

        /**
         * Receives the tapped single button, after the dialog has been dismissed when
         * dismissOnClick is true.
         */
        void onButtonClick(View view);
    }

    public interface OnCloseClickListener {

        /**
         * Receives the close button view, after the dialog has been dismissed.
         */
        void onCloseClick(View view);
    }

    /**
     * Extends OnTextClickListener, so implementers must also provide onTextClick. Choice rows call
     * onItemClick for these and never call onTextClick.
     */
    public interface OnItemClickListener extends OnTextClickListener {

        void onItemClick(ChoiceItem item, View v);

    }

    public interface OnTextClickListener {

        /**
         * Receives the row text, which is empty or null for custom-view rows.
         */
        void onTextClick(String text, View v);

    }

    /**
     * Layout types stored in PromptDialog.type: 1 title, body and buttons; 2 body and buttons; 3
     * choices; 4 heading and choices; 5 plain body; 6 closeable body, title and single button; 7
     * title, described content and buttons; 13 padded heading and choices.
     */
    private static final int DIALOG_TYPE_1 = 1;

    private static final int DIALOG_TYPE_2 = 2;

    private static final int DIALOG_TYPE_3 = 3;

    private static final int DIALOG_TYPE_4 = 4;

    private static final int DIALOG_TYPE_5 = 5;

    private static final int DIALOG_TYPE_6 = 6;

    private static final int DIALOG_TYPE_7 = 7;

    private static final int DIALOG_TYPE_13 = 13;

    /**
     * Builds an intent with the given action; it is not sent anywhere.
     */
    private static void sendAction(Context context, String action) {

        final Intent intent = new Intent();
        intent.setAction(action);
    }
}
