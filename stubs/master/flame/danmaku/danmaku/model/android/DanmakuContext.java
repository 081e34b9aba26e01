/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls (see DanmakuView).
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/** Settings of a DanmakuView; each setter returns this context. */
public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private int style = IDisplayer.DANMAKU_STYLE_DEFAULT;
    private float styleValue;
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1f;
    private float scaleTextSize = 1f;
    private Map<Integer, Integer> maximumLines = new HashMap<>();
    private Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** For DANMAKU_STYLE_STROKEN the first value is the outline width in px. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        this.style = style;
        this.styleValue = values.length > 0 ? values[0] : 0;
        return this;
    }

    /** When enabled, a danmaku with the text of one still on screen is dropped. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        this.duplicateMergingEnabled = enabled;
        return this;
    }

    /** Greater than 1 makes the danmaku stay longer on screen (they move slower). */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        this.scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        this.scaleTextSize = scale;
        return this;
    }

    /** Lines per danmaku type; a type without an entry may use every line that fits. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        this.maximumLines = maxLines != null ? maxLines : new HashMap<Integer, Integer>();
        return this;
    }

    /** Per type: true keeps a danmaku off a line until the one before it has moved clear. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        this.preventOverlapping = prevent != null ? prevent : new HashMap<Integer, Boolean>();
        return this;
    }

    public int getStyle() {
        return style;
    }

    public float getStyleValue() {
        return styleValue;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    /** 0 when the type has no limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines != null ? lines : 0;
    }

    public boolean isPreventOverlapping(int type) {
        Boolean prevent = preventOverlapping.get(type);
        return prevent != null && prevent;
    }
}
