/*
 * Turns post text into styled text. It finds URLs, @mentions, #topics# and [bracket] emotion codes
 * as index ranges, colors the mentions and topics, and replaces bracket codes that EmotionRegistry
 * knows with centered image spans. buildRichTextWithColor can also cut the text to a
 * visible-character limit in which each bracket code and each URL counts as zero, and it pulls the
 * cut back to the start of a topic or mention that the cut falls inside. highlightSpans recolors
 * editable text in place after an edit, and deleteEmotionBefore removes a whole emotion on
 * backspace. Each find* helper returns one half-open (start, end) range from a start index, and
 * the callers loop by passing in the previous range's end.
 */
package com.weibo.saturn.framework.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.util.SparseArray;

import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.framework.common.model.FixSpannableStringBuilder;
import com.weibo.saturn.framework.widget.emotion.Emotion;
import com.weibo.saturn.framework.widget.emotion.EmotionManager;
import com.weibo.saturn.framework.widget.emotion.EmotionRegistry;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtils {

    public static FixSpannableStringBuilder buildRichText(Context context, String content) {
        // A limit of -1 turns off cutting; emotions are drawn 16 dp square.
        return buildRichTextLimited(context, content, -1, DisplayUtils.dpToPx(16.0F), true);
    }

    public static FixSpannableStringBuilder buildRichTextLimited(Context context, String content, int limit, int emotionSize, boolean hasUrl) {
        return buildRichTextWithColor(context, content, limit, emotionSize, hasUrl, Color.parseColor("#ff00a4cc"));
    }

    public static FixSpannableStringBuilder buildRichTextWithColor(Context context, String content, int limit, int emotionSize, boolean hasUrl, int color) {

        // Null or empty input gives null, not an empty builder; text made only of whitespace
        // passes this check and is trimmed to empty.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // All ranges below index this trimmed string, and the builder is made from it.
        content = content.trim();
        try {
            ArrayList<Pair<Integer, Integer>> urlRange = new ArrayList<Pair<Integer, Integer>>();
            String pattern = "((http|ftp|https)://)"
                    + "(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))"
                    + "(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            // The matcher is built either way, but URL ranges are only collected when hasUrl is
            // set, so with hasUrl false URLs count as plain text for mentions and for the limit.
            Matcher matcher = Pattern.compile(pattern).matcher(content);
            if (hasUrl) {
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    urlRange.add(new Pair<Integer, Integer>(start, end));
                }
            }

            ArrayList<Pair<Integer, Integer>> mentionRange = new ArrayList<Pair<Integer, Integer>>();
            // 查询@
            Pair<Integer, Integer> mentionPair = findMentionRange(content, -1);
            while (mentionPair != null) {
                // 判断@后是否有URL符
                if (urlRange != null && urlRange.size() > 0) {
                    for (int k = 0; k < urlRange.size(); k++) {
                        Pair<Integer, Integer> urlPair = urlRange.get(k);
                        // A mention that runs into the start of a URL is cut back to end where the
                        // URL begins.
                        if (mentionPair.first < urlPair.first && mentionPair.second > urlPair.first) {
                            mentionPair = new Pair<Integer, Integer>(mentionPair.first, urlPair.first);
                            break;
                        }
                    }
                }
                mentionRange.add(mentionPair);
                // The next search starts at this mention's end, so ranges come out ascending and
                // non-overlapping, which the span loops below rely on when they stop at the cut.
                mentionPair = findMentionRange(content, mentionPair.second);
            }

            ArrayList<Pair<Integer, Integer>> tagRange = new ArrayList<Pair<Integer, Integer>>();
            // 查询#
            Pair<Integer, Integer> hashTagPair = findHashtagRange(content, -1);
            while (hashTagPair != null) {
                tagRange.add(hashTagPair);
                // Searching on from one past the closing '#' keeps that '#' from opening the next
                // topic.
                hashTagPair = findHashtagRange(content, hashTagPair.second);
            }

            ArrayList<Pair<Integer, Integer>> bracketRange = new ArrayList<Pair<Integer, Integer>>();
            Pair<Integer, Integer> bracketPair = findBracketRange(content, -1);
            while (bracketPair != null) {
                bracketRange.add(bracketPair);
                bracketPair = findBracketRange(content, bracketPair.second);
            }

            int cutIndex = -1;
            if (limit > 0) {
                int contentLength = content.length();
                for (Pair<Integer, Integer> bracket : bracketRange) {
                    // Bracket codes and URLs count as zero visible characters: "ab[x]cdefg" has
                    // length 10 but counts 7.
                    contentLength -= bracket.second - bracket.first;
                }
                for (Pair<Integer, Integer> url : urlRange) {
                    contentLength -= url.second - url.first;
                }

                //compute cut index only when actual length reaches limit
                if (contentLength >= limit) {
                    // entityLength holds the content index just past the last bracket or URL
                    // consumed, and totalLength holds the visible characters counted so far; each
                    // step adds the plain gap from entityLength up to the next entity.
                    int entityLength = 0;
                    int totalLength = 0;

                    int bracketIndex = 0;
                    int urlIndex = 0;
                    Pair<Integer, Integer> theBracketRange = getPairAt(bracketRange, bracketIndex);
                    Pair<Integer, Integer> theUrlRange = getPairAt(urlRange, urlIndex);
                    // Worked example: "ab[x]cdefg" with limit 4. The bracket at 2 adds a gap of 2
                    // (total 2, entityLength 5); with no entities left, cutIndex = 4 - 2 + 5 = 7,
                    // which keeps "ab[x]cd", four visible characters plus the code.
                    while (totalLength < limit) {
                        if (theBracketRange.first >= 0 && theUrlRange.first >= 0) {
                            // Whichever list's next entity starts first is handled, so URLs and
                            // brackets are consumed in text order.
                            if (theBracketRange.first < theUrlRange.first) {
                                if (theBracketRange.first - entityLength + totalLength < limit) {
                                    totalLength += theBracketRange.first - entityLength;
                                    entityLength = theBracketRange.second;
                                    bracketIndex++;
                                } else {
                                    // The limit is reached inside the gap before this entity, so
                                    // the cut lands at or before the entity's start and never
                                    // inside a bracket code or URL.
                                    cutIndex = limit - totalLength + entityLength;
                                    break;
                                }
                            } else {
                                if (theUrlRange.first - entityLength + totalLength < limit) {
                                    totalLength += theUrlRange.first - entityLength;
                                    entityLength = theUrlRange.second;
                                    urlIndex++;
                                } else {
                                    cutIndex = limit - totalLength + entityLength;
                                    break;
                                }
                            }
                        } else if (theBracketRange.first >= 0) {
                            if (theBracketRange.first - entityLength + totalLength < limit) {
                                totalLength += theBracketRange.first - entityLength;
                                entityLength = theBracketRange.second;
                                bracketIndex++;
                            } else {
                                cutIndex = limit - totalLength + entityLength;
                                break;
                            }
                        } else if (theUrlRange.first >= 0) {
                            if (theUrlRange.first - entityLength + totalLength < limit) {
                                totalLength += theUrlRange.first - entityLength;
                                entityLength = theUrlRange.second;
                                urlIndex++;
                            } else {
                                cutIndex = limit - totalLength + entityLength;
                                break;
                            }
                        } else {
                            // No entities remain, so the rest of the limit is taken from the plain
                            // text after the last one.
                            if (cutIndex < limit) {
                                cutIndex = limit - totalLength + entityLength;
                            }
                            break;
                        }

                        // An exhausted list yields (-1,-1), which fails the ">= 0" tests and drops
                        // out of the comparison.
                        theBracketRange = getPairAt(bracketRange, bracketIndex);
                        theUrlRange = getPairAt(urlRange, urlIndex);

                    }
                }
            }

            // A cut past the end means the text already fits, so nothing is removed.
            if (cutIndex > content.length()) {
                cutIndex = -1;
            }

            if (cutIndex > 0) {
                // Scanning runs from the last topic; the first topic that straddles the cut pulls
                // the cut back to its '#', so that topic is dropped whole.
                for (int i = tagRange.size() - 1; i >= 0; i--) {
                    Pair<Integer, Integer> tag = tagRange.get(i);
                    if (tag.first < cutIndex && tag.second > cutIndex) {

                        cutIndex = tag.first;
                        break;
                    }
                }
                // Mentions are checked after topics and without a break, so a cut that one mention
                // moves is tested against earlier mentions too.
                for (int k = mentionRange.size() - 1; k >= 0; k--) {
                    Pair<Integer, Integer> mention = mentionRange.get(k);
                    if (mention.first < cutIndex && mention.second > cutIndex) {
                        cutIndex = mention.first;
                    }
                }
            }


            if (cutIndex > 0) {
                // A cut pulled back to 0, for example by a topic at the very start, leaves the
                // whole text uncut.
                content = content.substring(0, cutIndex);
            }

            FixSpannableStringBuilder ss = new FixSpannableStringBuilder(content);

            if (mentionRange.size() > 0) {
                ForegroundColorSpan span;
                for (Pair<Integer, Integer> pair : mentionRange) {
                    // Ranges are ascending, so the first one that reaches the cut ends the loop; a
                    // range ending exactly at the cut is also left uncolored.
                    if (cutIndex > 0 && (pair.first >= cutIndex || pair.second >= cutIndex)) {
                        break;
                    }
                    span = new ForegroundColorSpan(color);
                    ss.setSpan(span, pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (tagRange.size() > 0) {
                for (Pair<Integer, Integer> pair : tagRange) {
                    if (cutIndex > 0 && (pair.first >= cutIndex || pair.second >= cutIndex)) {
                        break;
                    }
                    ss.setSpan(new ForegroundColorSpan(color), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (bracketRange.size() > 0) {
                for (Pair<Integer, Integer> pair : bracketRange) {
                    if (cutIndex > 0 && (pair.first >= cutIndex || pair.second >= cutIndex)) {
                        break;
                    }
                    // Only codes that EmotionRegistry recognizes become images; other bracket text
                    // stays as typed.
                    Emotion bt = EmotionRegistry.findEmotion(content.substring(pair.first, pair.second));
                    if (bt != null) {
                        ss.setSpan(createEmotionSpan(context, emotionSize, bt), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            if (urlRange.size() > 0) {
                for (int k = urlRange.size() - 1; k >= 0; k--) {
                    Pair<Integer, Integer> pair = urlRange.get(k);
                    if (cutIndex > 0 && pair.first < cutIndex) {
                    }

                }
            }

            return ss;
        } catch (Exception e) {
            // Any failure falls back to unstyled text; content is the trimmed string, already cut
            // if the cut had been applied.
            return new FixSpannableStringBuilder(content);
        }

    }

    public static CenteredImageSpan createEmotionSpan(Context context, int emotionSize, Emotion bt) {
        Drawable drawable;
        // A local file is used only when the emotion's resource id is unset and it has a local
        // path; otherwise the resource id is loaded.
        if (EmotionManager.isUnset(bt.getResId()) && !TextUtils.isEmpty(bt.getLocalPath())) {
            drawable = EmotionManager.getLocalDrawable(bt);
        } else {
            drawable = context.getResources().getDrawable(bt.getResId());
        }
        // The bounds are square at emotionSize, and CenteredImageSpan uses them for both its width
        // and its vertical placement.
        drawable.setBounds(0, 0, emotionSize, emotionSize);
        return new CenteredImageSpan(drawable);
    }

    /**
     * Re-highlights mentions, topics and emotions of content, starting at before.
     *
     * @param content
     * @param before
     * @param count
     * @return the mention, topic and emotion ranges, or null when content is null or count is 0
     */
    public static SparseArray<ArrayList<Pair<Integer, Integer>>> highlightSpans(Context context, Spannable content, boolean hasUrl, int before, int count) {
        if (content == null || count == 0) return null;
        try {
            int start = before;
            int end = start + count;
            // Only color spans lying wholly inside [before, before + count] are removed; spans
            // that straddle that region and image spans stay, and any error here is swallowed so
            // highlighting still runs.
            ForegroundColorSpan[] colorSpans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
            for (ForegroundColorSpan span : colorSpans) {
                int s = content.getSpanStart(span);
                int e = content.getSpanEnd(span);
                if (s >= start && e <= end) {
                    content.removeSpan(span);
                }
            }
        } catch (Exception e) {
        }

        // The whole text is rescanned, so range positions are absolute, not relative to before.
        String text = content.toString();
        // 查询URL
        ArrayList<Pair<Integer, Integer>> urlRange = new ArrayList<Pair<Integer, Integer>>();
        String pattern = "((http|ftp|https)://)"
                + "(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))"
                + "(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        if (hasUrl) {
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                urlRange.add(new Pair<Integer, Integer>(start, end));
            }
        }

        ArrayList<Pair<Integer, Integer>> mentionRange = new ArrayList<Pair<Integer, Integer>>();
        // 查询@
        Pair<Integer, Integer> mentionPair = findMentionRange(text, -1);
        while (mentionPair != null) {
            // 判断@后是否有URL符
            if (urlRange != null && urlRange.size() > 0) {
                for (int k = 0; k < urlRange.size(); k++) {
                    Pair<Integer, Integer> urlPair = urlRange.get(k);
                    if (mentionPair.first < urlPair.first && mentionPair.second > urlPair.first) {
                        mentionPair = new Pair<Integer, Integer>(mentionPair.first, urlPair.first);
                        break;
                    }
                }
            }
            // Mentions and bracket codes that start before the edit point are skipped, but every
            // topic below is kept and recolored.
            if (mentionPair.first >= before) {
                mentionRange.add(mentionPair);
            }
            mentionPair = findMentionRange(text, mentionPair.second);
        }

        ArrayList<Pair<Integer, Integer>> tagRange = new ArrayList<Pair<Integer, Integer>>();
        // 查询#
        Pair<Integer, Integer> hashTagPair = findHashtagRange(text, -1);
        while (hashTagPair != null) {
            if (hashTagPair.first < before) {
            }
            tagRange.add(hashTagPair);
            hashTagPair = findHashtagRange(text, hashTagPair.second);
        }

        ArrayList<Pair<Integer, Integer>> bracketRange = new ArrayList<Pair<Integer, Integer>>();
        Pair<Integer, Integer> bracketPair = findBracketRange(text, -1);
        while (bracketPair != null) {
            if (bracketPair.first >= before) {
                bracketRange.add(bracketPair);
            }
            bracketPair = findBracketRange(text, bracketPair.second);
        }

        SparseArray<ArrayList<Pair<Integer, Integer>>> ranges = new SparseArray<ArrayList<Pair<Integer, Integer>>>();
        // The keys are 0 for mentions, 1 for topics and 2 for bracket codes; key 2 holds every
        // bracket range from before on, whether or not an emotion matches it.
        ranges.put(0, mentionRange);
        ranges.put(1, tagRange);
        ranges.put(2, bracketRange);

        if (mentionRange.size() > 0) {
            ForegroundColorSpan span;
            for (Pair<Integer, Integer> pair : mentionRange) {
                span = new ForegroundColorSpan(Color.parseColor("#ff00a4cc"));
                content.setSpan(span, pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (tagRange.size() > 0) {
            for (Pair<Integer, Integer> pair : tagRange) {
                // Topics get a different color from mentions here, and emotions use a fixed 16 dp
                // size instead of a parameter.
                content.setSpan(new ForegroundColorSpan(Color.parseColor("#3C6E9E")), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (bracketRange.size() > 0) {
            for (Pair<Integer, Integer> pair : bracketRange) {
                Emotion bt = EmotionRegistry.findEmotion(text.substring(pair.first, pair.second));
                if (bt != null) {
                    content.setSpan(createEmotionSpan(context, DisplayUtils.dpToPx(16.0F), bt), pair.first, pair.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return ranges;
    }

    private static Pair<Integer, Integer> getPairAt(ArrayList<Pair<Integer, Integer>> pairs, int index) {
        // Null, empty or exhausted lists all give the (-1, -1) sentinel, so callers only need to
        // test first >= 0.
        if (pairs == null || pairs.size() == 0 || index >= pairs.size()) {
            return new Pair<Integer, Integer>(-1, -1);
        }
        return pairs.get(index);
    }

    private static Pair<Integer, Integer> findMentionRange(String text, int start) {
        try {
            // indexOf treats a negative start as 0, so the first call with -1 searches from the
            // beginning.
            int with = text.indexOf("@", start);
            // The space skip and the collapsing of '@' runs apply only when '@' is not the first
            // character and at least two characters follow it.
            if (with > 0 && with + 2 < text.length()) {
                if (text.substring(with + 1, with + 2).equals(" ")) {
                    // An '@' followed by a space is not a mention, so the search resumes after it.
                    return findMentionRange(text, with + 1);
                }
                // In a run such as "@@@bob" the mention starts at the last '@'.
                while (text.length() > with + 1 && text.substring(with + 1, with + 2).equals("@")) {
                    with = with + 1;
                }
            }
            if (with >= 0 && with < text.length()) {
                int endIndex = text.indexOf(" ", with);
                int endIndex2 = findDelimiterIndex(text, with);

                // 取最小值
                if (endIndex2 != -1 && endIndex2 < text.length() && endIndex == -1 ||
                        (endIndex2 > 0 && endIndex2 < endIndex)) {
                    endIndex = endIndex2;
                }

                if (endIndex > 0) {
                    return new Pair<Integer, Integer>(with, endIndex);
                } else if (with == text.length() - 1) {
                    return null;
                } else {
                    return new Pair<Integer, Integer>(with, text.length());
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private static int findDelimiterIndex(String text, int with) {
        // The delimiters include both ASCII and full-width punctuation.
        String[] delis = new String[]{"/", ":", "#", "@", "：", ",", "，", "、"};

        int index = -1;
        for (int i = 0; i < delis.length; i++) {
            // The search starts one past the '@', so an '@' delimiter finds the next mention, not
            // this one.
            int tmp = text.indexOf(delis[i], with + 1);
            if (tmp > 0 && (index == -1 || tmp < index)) {
                index = tmp;
            }
        }
        return index;
    }

    private static Pair<Integer, Integer> findHashtagRange(String text, int start) {
        start = text.indexOf("#", start);
        if (start >= 0) {
            int end = text.indexOf("#", start + 1);
            // skip adjacent '#' characters
            while (end - start <= 1 && end > 0) {
                start = end;
                end = text.indexOf("#", end + 1);
                // A missing '#' stays -1 here, which ends the loop and makes the method return
                // null.
                end = Math.min(text.length(), end);
            }
            if (start < 0 || end <= 0 || start == end) {
                return null;
            }
            // The end is exclusive and includes the closing '#': "a #t# b" gives (2, 5).
            return new Pair<Integer, Integer>(start, end + 1);
        } else {
            return null;
        }
    }

    private static Pair<Integer, Integer> findBracketRange(String text, int start) {
        start = text.indexOf("[", start);
        if (start >= 0) {
            // end is one past the next ']', or 0 when there is none, which the check below treats
            // as no range.
            int end = text.indexOf("]", start + 1) + 1;
            int mid = text.indexOf("[", start + 1);
            // Another '[' before that ']' restarts from the inner one, so "[a[b]" gives (2, 5),
            // which is "[b]".
            while (mid < end && mid > 0) {
                start = mid;
                end = text.indexOf("]", start + 1) + 1;
                mid = text.indexOf("[", start + 1);
            }
            if (start < 0 || end <= 0) {
                return null;
            }
            return new Pair<Integer, Integer>(start, end);
        } else {
            return null;
        }
    }

    /**
     * Backspace handling; end must be at least 1, because when no emotion ends there, the one
     * character before end is deleted.
     */
    public static Editable deleteEmotionBefore(Editable content, int end) {
        ImageSpan[] spans = content.getSpans(0, end, ImageSpan.class);
        if (spans.length > 0) {
            ImageSpan imgSpan = null;

            boolean complete = false;

            for (int k = spans.length - 1; k >= 0; k--) {
                imgSpan = spans[k];
                int spanEnd = content.getSpanEnd(imgSpan);
                // Only an image span ending exactly at end counts; its whole code text is then
                // deleted along with the span, so "[x]" goes in one step.
                if (spanEnd == end) {
                    complete = true;
                    break;
                }
            }
            if (complete) {
                int spanstart = content.getSpanStart(imgSpan);
                content.removeSpan(imgSpan);
                content.delete(spanstart, end);
            } else {
                content.delete(end - 1, end);
            }

        } else {
            content.delete(end - 1, end);
        }
        return content;
    }

    public static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int centerY = (drHeight / 2) - (fontHeight / 4);
                fm.ascent = -(drHeight / 2 + fontHeight / 4);
                fm.descent = centerY;
                fm.top = fm.ascent;
                fm.bottom = centerY;
            }

            // The width is bounds.right, which equals the drawable size because createEmotionSpan
            // sets the bounds from 0.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            int descent = paint.getFontMetricsInt().descent;
            int ascent = paint.getFontMetricsInt().ascent;
            // save and restore keep the translation from affecting later drawing on the canvas.
            canvas.save();
            // Centers the drawable on the middle of the text's ascent-descent span: with ascent
            // -28, descent 8 and a 48 px drawable, transY = 8 - 18 - 24 = -34, so the image spans
            // y - 34 to y + 14 around the text center at y - 10.
            int transY = descent - (descent - ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.translate(x, y + transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
