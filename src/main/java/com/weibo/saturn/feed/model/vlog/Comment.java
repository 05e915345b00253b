package com.weibo.saturn.feed.model.vlog;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.weibo.saturn.feed.model.ComposerCommentData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.span.UrlClickableSpan;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A comment as the comments API returns it (root comments, floor replies, message sources); it is
 * also the row model of the comment lists, where type 1 marks the header row, and it is posted on
 * the bus when a new comment or reply has been sent.
 */
public class Comment extends BaseType {
    private static final Pattern LINK = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+|#[^#]+#|https?://[\\w./?%&=:#~+-]+");

    public long id;
    /** Uid of the comment's author, compared with the logged-in account's uid. */
    public String mid;
    public String text;
    public String created_at;
    public int like_counts;
    public boolean liked;
    public User user;
    /**
     * Inline replies; decorateContent puts each one's author name in front of its text.
     */
    public ArrayList<Comment> comments;
    /**
     * Any non-null value adds the "more replies" row. A String is shown as its own text; any other
     * type gets the fixed label.
     */
    public Object more_info;
    private Comment reply_comment;

    public long bozhuUserId;
    /**
     * Both spanned fields are transient: they are null after deserialization until decorateContent
     * runs again.
     */
    public transient SpannableStringBuilder decTextSapnned;
    public transient SpannableStringBuilder moreDecSpanned;
    public boolean isFlootComment;
    private int type;
    private boolean showSp;
    private int total_number;
    private String tabType;
    private int fromType;
    private int currentPosition;
    public String replaceId;
    public ComposerCommentData composerCommentData;

    /**
     * Builds the shown text: mentions, topics and links become clickable spans (each one found is
     * added to links); each inline reply gets its author's name in front; more_info gives the
     * trailing "more replies" row.
     */
    public void decorateContent(LinkedList<String> links) {
        // decTextSapnned is rebuilt from text on every call, so calling again does not add a
        // second name prefix. links is only ever appended to, so each call adds every match again.
        decTextSapnned = decorate(text, links);
        if (comments != null) {
            for (Comment reply : comments) {
                // This recurses, so replies of replies are decorated too, and their matches go
                // into the same links list.
                reply.decorateContent(links);
                // A reply with no user or no screen name keeps its text without a prefix.
                if (reply.user != null && reply.user.getScreen_name() != null) {
                    String name = reply.user.getScreen_name();
                    SpannableStringBuilder named = new SpannableStringBuilder(name + "：");
                    // The span covers the name but not the colon after it, and its target carries
                    // "@" like a decorated mention.
                    named.setSpan(new UrlClickableSpan("@" + name), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // append shifts the reply's spans past the prefix, so each one stays on its
                    // own characters.
                    reply.decTextSapnned = named.append(reply.decTextSapnned);
                }
            }
        }
        moreDecSpanned = more_info == null ? null
                : new SpannableStringBuilder(more_info instanceof String ? (String) more_info : "查看更多回复");
    }

    /**
     * Null content is treated as empty, giving an empty builder and no matches. Matches are added
     * to links in text order; with none, links is left untouched.
     */
    public static SpannableStringBuilder decorate(String content, LinkedList<String> links) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        // The matcher runs over the builder itself; setSpan changes no characters, so the match
        // offsets stay valid while spans are added.
        Matcher matcher = LINK.matcher(builder);
        while (matcher.find()) {
            links.add(matcher.group());
            builder.setSpan(new UrlClickableSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    public int getLike_counts() {
        return like_counts;
    }

    public void setLike_counts(int like_counts) {
        this.like_counts = like_counts;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public Comment getReply_comment() {
        return reply_comment;
    }

    public void setFlootComment(boolean flootComment) {
        isFlootComment = flootComment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowSp() {
        return showSp;
    }

    public void setShowSp(boolean showSp) {
        this.showSp = showSp;
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
