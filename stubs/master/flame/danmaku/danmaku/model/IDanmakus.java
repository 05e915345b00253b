/*
 * Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku.danmaku.model): a collection of
 * danmakus, as a parser hands them to the view.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus extends Iterable<BaseDanmaku> {
    boolean addItem(BaseDanmaku item);

    int size();
}
