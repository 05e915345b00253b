/*
 * Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku.danmaku.model.android):
 * the settings a DanmakuView draws with, set by chained calls, and the factory of danmakus.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {
    public static final int DANMAKU_STYLE_SHADOW = 1;
    public static final int DANMAKU_STYLE_STROKEN = 2;

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);
    public int danmakuStyle;
    public float danmakuStyleValue;
    public boolean duplicateMergingEnabled;
    public boolean r2lDanmakuVisibility = true;
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public BaseCacheStuffer.Proxy cacheStufferProxy;
    /** Per danmaku type: true where danmakus must not overlap. */
    public Map<Integer, Boolean> overlappingPrevented = new HashMap<>();
    /** Per danmaku type: the most lines they may take. */
    public Map<Integer, Integer> maximumLines = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Style 1 draws a shadow of the given radius, 2 an outline of the given width. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValue = values.length > 0 ? values[0] : 0f;
        return this;
    }

    /** When enabled, a danmaku whose text is already on the screen is not shown again. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /** Whether right-to-left danmakus are shown. */
    public DanmakuContext setR2LDanmakuVisibility(boolean visible) {
        r2lDanmakuVisibility = visible;
        return this;
    }

    /** Multiplies the crossing time: above 1 the danmakus move slower. */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledByType) {
        overlappingPrevented = enabledByType != null ? enabledByType : new HashMap<Integer, Boolean>();
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> linesByType) {
        maximumLines = linesByType != null ? linesByType : new HashMap<Integer, Integer>();
        return this;
    }
}
