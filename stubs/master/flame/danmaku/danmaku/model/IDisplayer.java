/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.model;

/** Text styles of the danmaku (DanmakuContext.setDanmakuStyle). */
public interface IDisplayer {
    int DANMAKU_STYLE_DEFAULT = -1;
    int DANMAKU_STYLE_NONE = 0;
    int DANMAKU_STYLE_SHADOW = 1;
    /** Text outlined in black; the value is the outline width in px. */
    int DANMAKU_STYLE_STROKEN = 2;
}
