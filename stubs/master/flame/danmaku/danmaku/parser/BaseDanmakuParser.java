/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/** Gives a DanmakuView the danmaku it starts with. */
public abstract class BaseDanmakuParser {

    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    /** The parsed set, parsed once. */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
