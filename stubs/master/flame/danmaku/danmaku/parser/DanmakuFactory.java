/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** Makes the danmaku of a DanmakuContext (its mDanmakuFactory). */
public class DanmakuFactory {

    /** A new danmaku of the type, or null for a type this renderer can't draw. */
    public BaseDanmaku createDanmaku(int type) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL) {
            return null;
        }
        return new BaseDanmaku(type);
    }
}
