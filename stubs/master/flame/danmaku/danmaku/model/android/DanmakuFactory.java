/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku.danmaku.model.android):
 * makes danmakus whose crossing time follows the context's scroll speed factor.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    /** Time a danmaku takes to cross the view at a speed factor of 1, in milliseconds. */
    private static final long CROSSING_MILLIS = 4000;
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /** Every danmaku runs from right to left (type 1, the only type the app makes). */
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type, (long) (CROSSING_MILLIS * context.scrollSpeedFactor));
    }
}
