/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Drawing of a DanmakuView; here only the callback it reports to. */
public class DrawHandler {

    public interface Callback {
        /** The view has loaded its parser's danmaku and may be started. */
        void prepared();

        /** Called on every drawn frame with the view's clock. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku has just come on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Nothing is left on screen or waiting. */
        void drawingFinished();
    }
}
