/*
 * Wraps one DanmakuView that is configured once and prepared with an empty parser, so every
 * danmaku reaches it later through parseDanmaku while its clock runs. The prepared callback starts
 * the view and then applies any pause already recorded in mPaused, so pause() may be called before
 * preparation ends. resume() picks between starting and resuming the view by mStopped, which
 * stop() sets. clear() empties the view and seeks its clock back to 0.
 */
package com.garvovex.tcmlive.project.videoplay;

import android.content.Context;
import android.graphics.Color;

import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.ws.common.utils.DensityUtils;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * The danmaku layer of the player: a DanmakuView with the same settings the live stream screen
 * uses (LiveStreamActivity.initDanmakuView). Its clock follows the video: pause and resume go
 * with the player, seekTo with a seek, and clear starts it again from 0 for the next video.
 */
public class DanmakuHelper {

    private final Context mContext;
    private final DanmakuView mDanmakuView;
    private final DanmakuContext mDanmakuContext;
    /**
     * pause() may come before the view is prepared; the view is then paused as soon as it starts.
     */
    private boolean mPaused;
    /**
     * After stop() the next resume() starts the view again, its clock from 0.
     */
    private boolean mStopped;

    /**
     * The only way to build a helper, since the constructor is private.
     */
    public static DanmakuHelper init(Context context) {
        return new DanmakuHelper(context);
    }

    private DanmakuHelper(Context context) {
        mContext = context;
        // The view is created in code, not inflated, so the caller has to place getDanmakuView()
        // in a parent for it to be seen.
        mDanmakuView = new DanmakuView(context);

        // Up to 5 lines of scrolling danmaku, kept from overlapping.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);

        mDanmakuContext = DanmakuContext.create();
        // Stroked text with a stroke width of 3. Merging is off, so identical texts each appear.
        // Scroll speed and text size are both 1.2 times the library default.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Runs once preparation ends. Starting first and pausing right after means a pause
                // that arrived early still takes effect.
                mDanmakuView.start();
                if (mPaused) {
                    mDanmakuView.pause();
                }
            }

            // The remaining callbacks are required by the interface and do nothing here.
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // Every danmaku is added while playing, so the parser starts the view empty.
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
    }

    public DanmakuView getDanmakuView() {
        return mDanmakuView;
    }

    /**
     * A live danmaku comes on screen as it arrives; a recorded one at its offset into the video
     * (one sent just now has no offset yet and comes on screen at once).
     */
    public void parseDanmaku(DanmakuBean.Entity entity, boolean isLive) {
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // When the factory gives no danmaku, the entry is dropped without notice.
        if (danmaku == null) {
            return;
        }
        danmaku.text = entity.getContent();
        danmaku.padding = DensityUtils.dp2px(mContext, 5);
        danmaku.textSize = DensityUtils.dp2px(mContext, 14);
        danmaku.textColor = Color.WHITE;
        danmaku.isLive = isLive;
        // The multiplication is done in long with 1000L, so an offset of 90 s becomes 90000 ms.
        long offsetMs = entity.getOffset_second() * 1000L;
        // Example: with the view's clock at 42000 ms, a recorded entry with offset 0 is timed at
        // 42000 and shows now, while one with offset 12 is timed at 12000 and shows when the clock
        // reaches 12 s.
        danmaku.setTime(isLive || offsetMs == 0 ? mDanmakuView.getCurrentTime() : offsetMs);
        mDanmakuView.addDanmaku(danmaku);
    }

    public void pause() {
        mPaused = true;
        // The flag is set even before preparation, so the prepared callback can pause the view
        // then.
        mDanmakuView.pause();
    }

    public void resume() {
        mPaused = false;
        // After stop() the view has to be started, not resumed. Clearing the flag sends later
        // calls back to resume().
        if (mStopped) {
            mStopped = false;
            mDanmakuView.start();
        } else {
            mDanmakuView.resume();
        }
    }

    public void seekTo(long ms) {
        mDanmakuView.seekTo(ms);
    }

    public void show() {
        mDanmakuView.show();
    }

    public void hide() {
        mDanmakuView.hide();
    }

    /**
     * Drops every danmaku and sets the clock back to 0.
     */
    public void clear() {
        // Passing true also removes the danmaku already on screen, not just the queued ones.
        mDanmakuView.removeAllDanmakus(true);
        mDanmakuView.seekTo(0L);
    }

    /**
     * Stops the clock and clears the screen (playback failed); resume() starts it again.
     */
    public void stop() {
        mStopped = true;
        mDanmakuView.stop();
    }

    public void release() {
        mDanmakuView.release();
    }
}
