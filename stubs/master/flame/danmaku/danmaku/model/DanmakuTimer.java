/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model): the clock of
 * a DanmakuView, in milliseconds since it was started.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public void add(long millis) {
        currMillisecond += millis;
    }
}
