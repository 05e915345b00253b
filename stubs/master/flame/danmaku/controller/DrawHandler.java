/*
 * Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller; no registry here
 * serves the library): only its Callback, through which DanmakuView reports to the app.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {
    private DrawHandler() {
    }

    public interface Callback {
        /** The view has read its parser and can be started. */
        void prepared();

        /** Called on every frame with the view's clock. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku has come onto the screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last danmaku has left the screen and none is waiting. */
        void drawingFinished();
    }
}
