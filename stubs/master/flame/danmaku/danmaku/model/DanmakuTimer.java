/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.model;

/** The clock of a DanmakuView in milliseconds. */
public class DanmakuTimer {

    public long currMillisecond;

    public DanmakuTimer() {
    }

    public DanmakuTimer(long currMillisecond) {
        this.currMillisecond = currMillisecond;
    }
}
