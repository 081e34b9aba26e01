/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.model;

/** One danmaku: its text, look and the time on the view's clock at which it comes on screen. */
public class BaseDanmaku {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    /** Space around the text in px. */
    public int padding;
    /** Text size in px. */
    public float textSize;
    /** Added to the time set with setTime. */
    public long timeOffset;
    public int textColor;
    /** Added while the clock runs: one whose time has passed comes on screen at once. */
    public boolean isLive;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** When it comes on screen: time plus timeOffset. */
    public long getActualTime() {
        return time + timeOffset;
    }
}
