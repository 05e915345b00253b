/*
 * Full-screen comment composer: it reads a ComposerCommentData passed through the router, lets the
 * user type text or pick emotions, and hands the finished text to one of four submitter classes
 * chosen by the data's type. Typing highlights rich-text spans and enables the send button only
 * for non-empty text. The emotion button, the two size-change callbacks and the flags
 * keyboardVisible, emotionPanelOpened and keepEmotionPanel together decide whether the area below
 * the input holds the keyboard or the emotion panel. That area is sized to the last measured
 * keyboard height. Opening and sending each report a "comment" analytics event carrying the type.
 */
package com.weibo.saturn.relation.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.core.util.NetworkUtil;
import com.weibo.saturn.feed.request.CommentCreator;
import com.weibo.saturn.feed.request.ComposerCommentHandler;
import com.weibo.saturn.feed.request.FeedbackSubmitter;
import com.weibo.saturn.feed.request.FloorReplySubmitter;
import com.weibo.saturn.feed.request.ReplyCommentSubmitter;
import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.utils.ComposerPrefs;
import com.weibo.saturn.framework.utils.RichTextUtils;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.emotion.Emotion;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;
import com.weibo.saturn.framework.widget.emotion.view.EmotionMixturePanel;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentComposerActivity extends BaseLayoutActivity {
    private EditText inputEdit;
    private ImageButton sendButton;

    private ComposerCommentData commentData;
    private ComposerCommentHandler commentSender;

    private LinearLayout recentContainer;
    private View recentLayout;
    private ImageView emotionButton;
    private ViewStub emotionStub;
    private FrameLayout emotionRoot;
    private EmotionMixturePanel emotionPanel;


    /**
     * Height in pixels used for the emotion area. It is loaded from ComposerPrefs under
     * keyboardHeightKey with a 250 dp default, and it is updated and saved whenever a measured
     * keyboard height differs from it.
     */
    private int keyboardHeight;
    private final String keyboardHeightKey = "keyboard_height";
    /**
     * emotionPanelOpened is set when the emotion area is shown while the keyboard is hidden.
     * keyboardVisible follows the last size callback. keepEmotionPanel asks the next
     * onBeforeSizeChange to leave the emotion area visible instead of hiding it.
     */
    private boolean emotionPanelOpened = false;
    private boolean keyboardVisible = false;
    private boolean keepEmotionPanel = false;

    /**
     * Holds at most 16 entries copied from EmotionManager.recentEmotions during setup; each recent
     * icon's tag is its index in this list.
     */
    private ArrayList<Emotion> recentEmotions = new ArrayList<>();

    @Override
    protected BaseLayoutActivity.TOOLBAR_MODE getToolbarMode() {
        return TOOLBAR_MODE.TRANS;
    }

    /**
     * Rejects null data, then routes to "commentVideo" with the data stored under the "comment"
     * key, which onCreate reads back from the route extras.
     */
    public static void launch(ComposerCommentData data, ApolloContext activity) {
        if (data == null) {
            throw new RuntimeException("评论数据不能为null");
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment", data);
        Router.getInstance().from("commentVideo").setExtras(bundle).navigate(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReady();
        // Resize mode makes the window shrink when the keyboard opens instead of being covered by
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.fragment_comment_composer_layout);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        sendButton = (ImageButton) findViewById(R.id.send_btn);
        emotionRoot = (FrameLayout) this.findViewById(R.id.emotion_root_layout);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Stays disabled until the TextWatcher sees at least one character.
        sendButton.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cast holds because an EditText's text is an Editable, which extends
                // Spannable.
                RichTextUtils.highlightSpans(CommentComposerActivity.this, (Spannable) s, false, start, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.length() > 0);
            }
        });
        AndroidUtils.showSoftInputDelayed(inputEdit, 100L);
        commentData = (ComposerCommentData) getRouteExtras().get("comment");
        // types 1 and 2 reply to an existing comment
        if (commentData.type == 1 || commentData.type == 2) {
            // Builds the hint from the replied-to user's screen name and replaces any hint passed
            // in; the other types keep their own hint.
            commentData.hint = "回复:" + commentData.relpyCommentData.user.getScreen_name();
        }
        inputEdit.setHint(commentData.hint);
        // Tapping outside the content closes the keyboard and the composer.
        findViewById(R.id.composer_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.hideSoftInput(inputEdit);
                finish();
            }
        });
        // This empty listener makes the content area consume taps, so those taps never reach the
        // root layout's close handler.
        findViewById(R.id.composer_content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setupEmotionViews();

        // Reports the open event, with the comment type as "action".
        HashMap<String, String> innerMap = new HashMap<>();
        innerMap.put("action", commentData.type + "");
        innerMap.put("state", "open");
        AnalyticsReporter.onEvent("comment", innerMap);
    }

    private void setupEmotionViews() {
        keyboardHeight = ComposerPrefs.loadInt(CommentComposerActivity.this, keyboardHeightKey, DisplayUtils.dpToPx(250.0F));
        emotionRoot = (FrameLayout) CommentComposerActivity.this.findViewById(R.id.emotion_root_layout);
        recentLayout = findViewById(R.id.emotion_recent_layout);
        emotionButton = (ImageView) findViewById(R.id.emotion_btn);
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is inflated lazily on the first tap. With the keyboard up,
                // keepEmotionPanel makes the coming size change keep the emotion area, which is
                // already keyboard-sized, while the keyboard hides and the panel shows. With the
                // keyboard down and the area closed, the area opens at the saved keyboard height.
                // With the area already open, the keyboard is shown again instead.
                ensureEmotionPanel();
                if (keyboardVisible) {
                    keepEmotionPanel = true;
                    AndroidUtils.hideSoftInput(inputEdit);
                    emotionPanel.setVisibility(View.VISIBLE);
                } else {
                    if (!emotionPanelOpened) {
                        emotionPanelOpened = true;
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emotionRoot.getLayoutParams();
                        lp.height = keyboardHeight;
                        emotionRoot.setLayoutParams(lp);
                        emotionPanel.setVisibility(View.VISIBLE);
                        emotionRoot.setVisibility(View.VISIBLE);
                    } else {
                        AndroidUtils.showSoftInputDelayed(inputEdit, 10L);
                    }
                }
            }
        });

        ArrayList<Emotion> em = EmotionManager.recentEmotions;
        if (em != null && em.size() > 0) {
            // j <= 15 caps the copy at indexes 0 to 15, so a list of 20 recent emotions yields 16
            // icons.
            for (int j = 0; j < em.size() && j <= 15; j++) {
                recentEmotions.add(em.get(j));
            }
        }
        // The recent row appears only when there is at least one recent emotion. Each icon is 40
        // dp square with 10 dp padding, and one shared listener reads the tag to find its emotion.
        if (recentEmotions.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            recentContainer = (LinearLayout) findViewById(R.id.emotion_recent_content);
            RecentEmotionClickListener recentClickListener = new RecentEmotionClickListener();
            for (int i = 0; i < recentEmotions.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(40.0F), DisplayUtils.dpToPx(40.0F));
                ImageView image = new ImageView(this);
                int padding = DisplayUtils.dpToPx(10.0F);
                image.setPadding(padding, padding, padding, padding);
                image.setImageResource(recentEmotions.get(i).getResId());
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                recentContainer.addView(image, lp);
                image.setTag(i);
                image.setOnClickListener(recentClickListener);
            }
        }
    }

    /**
     * Inserts the tapped recent emotion with kind 1 and records it again through
     * EmotionManager.addRecentEmotion.
     */
    private class RecentEmotionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            Emotion em = recentEmotions.get(index);
            EmotionManager.addRecentEmotion(em);
            insertEmotion(em.getResId(), em.getRecentEmotionDes(), (byte) 1);
        }
    }

    /**
     * The ViewStub is inflated only once, because later calls find emotionPanel non-null. The
     * panel starts hidden, and its emotion clicks feed insertEmotion.
     */
    private void ensureEmotionPanel() {
        if (emotionPanel == null) {
            emotionStub = (ViewStub) this.findViewById(R.id.composer_emotion_stub);
            emotionStub.inflate();
            emotionPanel = (EmotionMixturePanel) findViewById(R.id.composer_emotion_page);
            emotionPanel.setVisibility(View.GONE);
            emotionPanel.setOnEmotionClickedListener(new EmotionMixturePanel.EmotionClickListener() {
                @Override
                public void onEmotionClicked(int resId, String emTxt, byte kind) {
                    insertEmotion(resId, emTxt, kind);
                }
            });
        }
    }

    private void sendComment() {
        // The send event is reported before any check, so failed attempts are counted too.
        HashMap<String, String> innerMap = new HashMap<>();
        innerMap.put("action", commentData.type + "");
        innerMap.put("state", "send");
        AnalyticsReporter.onEvent("comment", innerMap);
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.show("网络错误，请检查网络状态");
            return;
        }
        if (commentData == null) {
            ToastUtils.show("数据错误，请重试");
            finish();
            return;
        }
        String content = inputEdit.getText().toString();
        // Texts of 140 or more characters are rejected, so 139 is the longest accepted. The
        // composer stays open so the text can be shortened.
        if (content.length() >= 140) {
            ToastUtils.show("最多可评论50了字");
            return;
        }
        // Type 0 creates a comment, 1 and 2 use the two reply submitters, and 3 sends feedback.
        // Any other type leaves commentSender null, so nothing is sent and the composer stays
        // open.
        switch (commentData.type) {
            case 0:
                commentSender = new CommentCreator(this);
                break;
            case 1:
                commentSender = new ReplyCommentSubmitter(this);
                break;
            case 2:
                commentSender = new FloorReplySubmitter(this);
                break;
            case 3:
                commentSender = new FeedbackSubmitter(this);
                break;
        }
        // The content is stored on the shared data object before it is handed to the submitter.
        commentData.content = content;
        if (commentSender != null) {
            commentSender.handleComment(commentData);
            AndroidUtils.hideSoftInput(inputEdit);
            finish();
        }
    }

    @Override
    protected void onBeforeSizeChange() {
        super.onBeforeSizeChange();
        keyboardVisible = false;
        if (!keepEmotionPanel) {
            emotionRoot.setVisibility(View.GONE);
            emotionPanelOpened = false;
            emotionButton.setColorFilter(0xFF6E7581);
        } else {
            emotionButton.setColorFilter(getResources().getColor(R.color.theme_color_7));
        }
        keepEmotionPanel = false;
    }

    @Override
    protected void onSizeChangeFinished(int keyboardHeight) {
        super.onSizeChangeFinished(keyboardHeight);
        keyboardVisible = true;
        // remember the keyboard height so the emotion panel can match it
        if (keyboardHeight != this.keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
            ComposerPrefs.saveInt(CommentComposerActivity.this, keyboardHeightKey, keyboardHeight);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) emotionRoot.getLayoutParams();
        lp.height = keyboardHeight;
        emotionRoot.setLayoutParams(lp);
        emotionRoot.setVisibility(View.VISIBLE);
        emotionButton.setColorFilter(0xFF6E7581);

    }

    /**
     * Edits the text at the current selection. The delete icon removes the selected range, or,
     * when nothing is selected, asks RichTextUtils to remove the emotion before the cursor. On
     * empty text or with the selection at position 0 it does nothing. The d_zuiyou icon inserts a
     * fixed text instead of emotionText. Every other emotion inserts emotionText, replacing any
     * selection.
     */
    private void insertEmotion(int resId, String emotionText, byte code) {
        int selectStart = inputEdit.getSelectionStart();
        int selectEnd = inputEdit.getSelectionEnd();
        if (resId == R.drawable.emotion_delete_icon) {
            Editable editable = inputEdit.getText();
            int len = editable.length();
            if (len > 0 && selectStart > 0) {
                if (selectEnd != selectStart) {
                    editable.delete(selectStart, selectEnd);
                } else {
                    RichTextUtils.deleteEmotionBefore(editable, selectEnd);
                }
            }
        } else if (resId == R.mipmap.d_zuiyou) {
            if (selectEnd > selectStart) {
                inputEdit.getText().replace(selectStart, selectEnd, "→_→");
            } else {
                inputEdit.getText().insert(selectStart, "→_→");
            }
        } else {
            if (selectEnd > selectStart) {
                inputEdit.getText().replace(selectStart, selectEnd, emotionText);
            } else {
                inputEdit.getText().insert(selectStart, emotionText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Syncs the recent-emotion list that the addRecentEmotion calls changed while this screen
        // was open.
        EmotionManager.syncRecentEmotions();
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected boolean isSwipeFullScreen() {
        return true;
    }
}
