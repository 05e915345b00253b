/*
 * Converts plain post text into a small HTML string and then into an Android Spanned for display.
 * formatHtmlText escapes and trims the text, then runs regex passes in order: URLs become colored
 * anchors, hashtags and mentions become colored anchors, and known emoticon codes become img tags.
 * toSpanned parses that HTML with a shared image getter that resolves emoticon drawables, then
 * swaps the resulting image and URL spans for WeakDrawableImageSpan and UrlClickableSpan. Link
 * color comes from the turquoiseBlue color resource through resolveColorHex.
 */
package com.weibo.saturn.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.span.UrlClickableSpan;
import com.weibo.saturn.span.WeakDrawableImageSpan;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {
    // 正则表达式
    public static final Pattern hashtagMentionPattern = Pattern.compile("(#[^#']+#)|(@[\\w-·]+)"); // #标签# | @提及
    public static final Pattern mentionPattern = Pattern.compile("@[\\w-·]+"); // @提及
    public static final Pattern urlPattern = Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]"); // url匹配
    public static final Pattern weiboProfilePattern = Pattern.compile("(http://)?weibo\\.cn/qr/userinfo\\?uid=(\\d+)|(www\\.)?weibo\\.com/(\\d+)/profile|(www\\.)?weibo\\.com/u/(\\d+)"); // 用户资料地址
    public static final Pattern topicPattern = Pattern.compile("#[^#']+#");
    public static final Pattern whitespacePattern = Pattern.compile("\\s+");
    /**
     * The first alternative matches an opening anchor tag whose href holds a bracketed code, so
     * such a tag is consumed whole rather than its brackets being read as an emoticon.
     */
    public static final Pattern emoticonPattern = Pattern.compile("(<a href='[^>]*?\\[\\S+?\\]+[^>]*?'>)|\\[(\\S+?)\\]");

    // 用于 richtext
    public static final Pattern richTextPattern = Pattern.compile("(\\[(\\S+?)\\])|(#[^#']+#)|(@[\\w-·]+)|((https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|])|([\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff])");

    public static final Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]"); // 中文匹配
    public static final Pattern anchorTagPattern = Pattern.compile("<a href=\"(.*?)\">(.*?)</a>");
    public static final Pattern domainPattern = Pattern.compile("([\\w]+\\.(?:net|org|hk|cn|com\\.cn|com\\.hk|com|net\\.cn|org\\.cn|biz|info|cc|tv|mobi|name|asia|tw|sh|ac|io|tm|travel|ws|us|sc|la|in|cm|co|so))(?![\\w]+)");
    public static final Pattern httpHostPattern = Pattern.compile("http[s]?://([^/]+).*");
    public static final Pattern versionNoticePattern = Pattern.compile("(全文： http://m.weibo.cn/.*|http://m.weibo.cn/client/version.*)");
    public static final Pattern lineSplitPattern = Pattern.compile("(?m)^.*$");

    @SuppressWarnings({"unused", "deprecation"})
    public static synchronized String formatText(String text, List<String> urls) {
        return formatHtmlText(text, true, false);
    }

    /**
     * Static synchronized, so conversions take the class lock and run one at a time; richText true
     * skips only the emoticon pass.
     */
    public static synchronized String formatHtmlText(String text, boolean escapeHtml, boolean richText) {
        if (text == null)
            return "";

        // Escaping runs before any tags are built, so the anchor, font and img markup added below
        // stays intact.
        if (escapeHtml)
            text = StringUtils.escapeHtml(text);

        text = text.trim();

        StringBuffer stringBuffer = new StringBuffer();

        Matcher matcher = urlPattern.matcher(text);
        stringBuffer.setLength(0);
        // appendReplacement copies the text between matches, so a match skipped with continue
        // stays verbatim in the output.
        while (matcher.find()) {
            // Uses the first occurrence of the URL text and skips it when "href=" appears in the
            // seven characters before it, leaving URLs that already sit in an anchor attribute
            // alone.
            int pos = text.indexOf(matcher.group());
            if (pos > 7) {
                String checks = text.substring(pos - 7, pos);
                if (checks.contains("href=")) {
                    continue;
                }
            }

            String url = matcher.group();
            matcher.appendReplacement(stringBuffer, "<a href='" + url + "'><font color='" + getColorHex(R.color.turquoiseBlue) + "'>-" + url + "</font></a>");
        }
        matcher.appendTail(stringBuffer);
        text = stringBuffer.toString();

        matcher = hashtagMentionPattern.matcher(text);
        stringBuffer.setLength(0);
        while (matcher.find()) {
            String match = matcher.group();
            // Tests the characters between the first and last one, so "##" and "# #" are skipped;
            // a one-character mention such as "@x" has an empty inner part and is skipped too.
            if ("##".equals(match) || match.substring(1, match.length() - 1).trim().length() == 0)
                continue;

            int pos = text.indexOf(match);
            if (pos > 7) {
                String checks = text.substring(pos - 7, pos);
                // Skips a match whose first occurrence sits just after "color=", that is, inside a
                // font color attribute.
                if (checks.contains("color=")) {
                    continue;
                }
            }

            try {
                // The href keeps the leading "#" or "@", which toSpanned later uses to choose the
                // click span.
                String replacement = "<a href='" + match + "'><font color='" + getColorHex(R.color.turquoiseBlue) + "'>" + match + "</font> </a>";
                // quoteReplacement keeps any "$" or "\" in the match from being read as a group
                // reference.
                matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(replacement));
            } catch (ArrayIndexOutOfBoundsException e) {
                // Stops replacing; appendTail then copies the rest unchanged.
                break;
            }
        }
        matcher.appendTail(stringBuffer);
        text = stringBuffer.toString();

        if (!richText) {
            matcher = emoticonPattern.matcher(text);
            stringBuffer.setLength(0);
            while (matcher.find()) {
                String match = matcher.group();
                // Only matches present as keys in EmoticonRes.emoticonResources become img tags;
                // the src is the code itself, which the image getter resolves in toSpanned.
                if (!EmoticonRes.emoticonResources.containsKey(match))
                    continue;

                try {
                    matcher.appendReplacement(stringBuffer, "<img src='" + match + "' />");
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
            matcher.appendTail(stringBuffer);
            text = stringBuffer.toString();
        }

        return text;
    }

    public static Spanned toSpanned(String html) {
        // Html.fromHtml treats raw newlines as plain whitespace, so they become line-break tags
        // first.
        if (html.contains("\n")) {
            html = html.replaceAll("\n", "<br />");
        }
        Spanned spanned = Html.fromHtml(html, getImageGetter(), null);
        // Span replacement needs the mutable builder; any other Spanned is returned as parsed.
        if (spanned instanceof SpannableStringBuilder) {
            ImageSpan[] imageSpans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
            for (ImageSpan imageSpan : imageSpans) {
                int start = spanned.getSpanStart(imageSpan);
                int end = spanned.getSpanEnd(imageSpan);
                Drawable drawable = imageSpan.getDrawable();
                WeakDrawableImageSpan weakImageSpan = new WeakDrawableImageSpan(drawable, imageSpan.getSource(), ImageSpan.ALIGN_BASELINE);
                //替换掉原有的span
                ((SpannableStringBuilder) spanned).setSpan(weakImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((SpannableStringBuilder) spanned).removeSpan(imageSpan);
            }

            URLSpan[] urlSpans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            // Walks the URL spans from last to first, laying a UrlClickableSpan over each span's
            // range and then removing the original.
            for (int i = urlSpans.length - 1; i >= 0; i--) {
                URLSpan span = urlSpans[i];
                // "http" hrefs come from the URL pass and are marked WEB; "#" hrefs are topics;
                // anything else, such as an "@name" mention, gets an untyped clickable span.
                if (span.getURL().startsWith("http")) {
                    int start = spanned.getSpanStart(span);
                    int end = spanned.getSpanEnd(span);
                    String value = span.getURL();
                    UrlClickableSpan clickableSpan = new UrlClickableSpan(span.getURL());
                    clickableSpan.setUrlType(UrlClickableSpan.UrlType.WEB);
                    ((SpannableStringBuilder) spanned).setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (span.getURL().startsWith("#")) {
                    int start = spanned.getSpanStart(span);
                    int end = spanned.getSpanEnd(span);
                    UrlClickableSpan clickableSpan = new UrlClickableSpan(span.getURL());
                    ((Spannable) spanned).setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    UrlClickableSpan clickableSpan = new UrlClickableSpan(span.getURL());
                    ((Spannable) spanned).setSpan(clickableSpan, spanned.getSpanStart(span), spanned.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                //替换掉原有的span
                ((SpannableStringBuilder) spanned).removeSpan(span);
            }
        }
        return spanned;
    }

    private static Html.ImageGetter imageGetter;

    public static Html.ImageGetter getImageGetter() {
        // Created lazily once and then shared by every toSpanned call.
        if (imageGetter == null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    Drawable d = null;
                    try {
                        // An emoticon code is tried first; otherwise the source must be a decimal
                        // drawable resource id.
                        d = EmoticonRes.getEmoticonDrawable(source);
                        if (null == d) {
                            int sourceId = Integer.parseInt(source);
                            d = ApolloApplication.getContext().getResources().getDrawable(sourceId);
                        }
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    } catch (NumberFormatException e) {
                        return null;
                    } catch (NullPointerException e) {
                        return null;
                    }
                    return d;
                }
            };
        }
        return imageGetter;
    }

    public static String getColorHex(int color) {
        return resolveColorHex(color);
    }

    public static String resolveColorHex(int color) {
        // getColor yields an ARGB int, so 0xFF1EC8C8 prints as "ff1ec8c8"; keeping the last six
        // digits drops the alpha and returns "#1ec8c8".
        String value = Integer.toHexString(ApolloApplication.getContext().getResources().getColor(color));
        if (value.length() > 6) {
            value = value.substring(value.length() - 6, value.length());
        }
        return "#" + value;
    }
}
