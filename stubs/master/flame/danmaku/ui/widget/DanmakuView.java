/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), the bilibili danmaku renderer, which is
 * not served by any registry: only the members this app calls. This view keeps its own clock and
 * draws each danmaku scrolling from the right edge to the left, on one of its lines.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The clock starts at 0 with start(), stands still while paused and can be set with seekTo. A
 * danmaku is on screen for 4 s (times the context's scroll speed factor) from its time; one
 * added with a time already past comes on screen at once. Danmaku marked isLive are dropped once
 * they have crossed the screen; the others stay, so seeking back shows them again.
 */
public class DanmakuView extends View {

    private static final long DURATION = 4000;
    private static final long FRAME = 16;

    private static class Entry {
        final BaseDanmaku danmaku;
        long at;
        /** -1 not placed yet, -2 dropped (no free line or a duplicate). */
        int line = -1;
        float width;

        Entry(BaseDanmaku danmaku, long at) {
            this.danmaku = danmaku;
            this.at = at;
        }
    }

    private final List<Entry> mEntries = new ArrayList<>();
    private final List<Entry> mLineLast = new ArrayList<>();
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private DanmakuContext mConfig = DanmakuContext.create();
    private DrawHandler.Callback mCallback;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    /** Clock value at mTimeAt. */
    private long mTime;
    /** Uptime when the clock last started running. */
    private long mTimeAt;
    private boolean mDrawn;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (isRunning() && hasWork()) {
                postDelayed(this, FRAME);
            }
        }
    };

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(Color.BLACK);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Loads the parser's danmaku with the settings; the callback hears prepared() next. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        mEntries.clear();
        IDanmakus danmakus = parser.getDanmakus();
        if (danmakus != null) {
            for (BaseDanmaku danmaku : danmakus.getCollection()) {
                mEntries.add(new Entry(danmaku, danmaku.getActualTime()));
            }
        }
        mPrepared = true;
        post(() -> {
            if (mCallback != null) {
                mCallback.prepared();
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Starts the clock at 0. */
    public void start() {
        mStarted = true;
        mPaused = false;
        mTime = 0;
        mTimeAt = SystemClock.uptimeMillis();
        resetLines();
        schedule();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mTime = getCurrentTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mStarted && mPaused) {
            mTimeAt = SystemClock.uptimeMillis();
            mPaused = false;
            schedule();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Sets the clock; the screen is laid out afresh at the new time. */
    public void seekTo(Long ms) {
        mTime = Math.max(0, ms);
        mTimeAt = SystemClock.uptimeMillis();
        resetLines();
        schedule();
        invalidate();
    }

    /** Stops the clock and clears the screen. */
    public void stop() {
        mStarted = false;
        mPaused = false;
        mTime = 0;
        removeCallbacks(mFrame);
        mEntries.clear();
        resetLines();
        invalidate();
    }

    public void release() {
        stop();
        mPrepared = false;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** The clock in milliseconds. */
    public long getCurrentTime() {
        if (mStarted && !mPaused) {
            return mTime + SystemClock.uptimeMillis() - mTimeAt;
        }
        return mTime;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        long at = danmaku.getActualTime();
        long now = getCurrentTime();
        mEntries.add(new Entry(danmaku, Math.max(at, now)));
        schedule();
    }

    /** Removes every danmaku, shown or waiting. */
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        // The argument is ignored here, so danmaku already on screen always go too; the library
        // keeps them on screen when it is false.
        mEntries.clear();
        resetLines();
        invalidate();
    }

    private boolean isRunning() {
        return mStarted && !mPaused;
    }

    private long duration() {
        return (long) (DURATION * mConfig.getScrollSpeedFactor());
    }

    /** Something on screen now or due later. */
    private boolean hasWork() {
        long now = getCurrentTime();
        for (Entry entry : mEntries) {
            if (entry.at + duration() > now) {
                return true;
            }
        }
        return false;
    }

    private void schedule() {
        removeCallbacks(mFrame);
        if (isRunning()) {
            post(mFrame);
        }
    }

    private void resetLines() {
        mLineLast.clear();
        for (Entry entry : mEntries) {
            entry.line = -1;
        }
    }

    private float textSize(BaseDanmaku danmaku) {
        float size = danmaku.textSize > 0 ? danmaku.textSize : 40;
        return size * mConfig.getScaleTextSize();
    }

    private float lineHeight(BaseDanmaku danmaku) {
        return textSize(danmaku) + 2 * danmaku.padding;
    }

    /** x of the entry's left edge at the time; it enters at the right edge and leaves at the left. */
    private float x(Entry entry, long now) {
        float travelled = (now - entry.at) / (float) duration();
        return getWidth() - travelled * (getWidth() + entry.width);
    }

    private void place(Entry entry, long now) {
        BaseDanmaku danmaku = entry.danmaku;
        if (mConfig.isDuplicateMergingEnabled()) {
            for (Entry other : mEntries) {
                if (other != entry && other.line >= 0 && other.at <= now && other.at + duration() > now
                        && String.valueOf(other.danmaku.text).equals(String.valueOf(danmaku.text))) {
                    entry.line = -2;
                    return;
                }
            }
        }
        int lines = mConfig.getMaximumLines(danmaku.getType());
        int fit = (int) (getHeight() / lineHeight(danmaku));
        if (lines <= 0 || lines > fit) {
            lines = fit;
        }
        while (mLineLast.size() < lines) {
            mLineLast.add(null);
        }
        int oldest = -1;
        for (int i = 0; i < lines; i++) {
            Entry last = mLineLast.get(i);
            if (last == null || last.at + duration() <= now || x(last, now) + last.width < getWidth()) {
                assign(entry, i);
                return;
            }
            if (oldest == -1 || last.at < mLineLast.get(oldest).at) {
                oldest = i;
            }
        }
        if (oldest == -1 || mConfig.isPreventOverlapping(danmaku.getType())) {
            entry.line = -2;
        } else {
            assign(entry, oldest);
        }
    }

    private void assign(Entry entry, int line) {
        entry.line = line;
        mLineLast.set(line, entry);
        if (mCallback != null) {
            mCallback.danmakuShown(entry.danmaku);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        long now = getCurrentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        boolean drawn = false;
        Iterator<Entry> iterator = mEntries.iterator();
        List<Entry> visible = new ArrayList<>();
        while (iterator.hasNext()) {
            Entry entry = iterator.next();
            if (entry.at + duration() <= now) {
                if (entry.danmaku.isLive) {
                    iterator.remove();
                }
                continue;
            }
            if (entry.at <= now) {
                visible.add(entry);
            }
        }
        for (Entry entry : visible) {
            BaseDanmaku danmaku = entry.danmaku;
            mFill.setTextSize(textSize(danmaku));
            mFill.setColor(danmaku.textColor != 0 ? danmaku.textColor : Color.WHITE);
            String text = String.valueOf(danmaku.text);
            entry.width = mFill.measureText(text) + 2 * danmaku.padding;
            if (entry.line == -1) {
                place(entry, now);
            }
            if (entry.line < 0) {
                continue;
            }
            float x = x(entry, now) + danmaku.padding;
            float y = entry.line * lineHeight(danmaku) + danmaku.padding - mFill.ascent();
            if (mConfig.getStyle() == IDisplayer.DANMAKU_STYLE_STROKEN) {
                mStroke.setTextSize(mFill.getTextSize());
                mStroke.setStrokeWidth(mConfig.getStyleValue());
                canvas.drawText(text, x, y, mStroke);
            }
            canvas.drawText(text, x, y, mFill);
            drawn = true;
        }
        if (drawn) {
            mDrawn = true;
        } else if (mDrawn && !hasWork()) {
            mDrawn = false;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }
}
