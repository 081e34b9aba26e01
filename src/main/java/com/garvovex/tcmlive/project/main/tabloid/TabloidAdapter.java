/*
 * Binds a feed of tabloid items to one of four row layouts chosen by each item's type, and tracks
 * the single voice row that mirrors the clip the fragment is playing. convert sets the time label
 * shared by all rows, then dispatches on the view type. For voice rows it compares the row's
 * tabloid id with mCurrentPlayAudio, and either shows the row idle or caches its views in
 * mVoiceView. The fragment calls resetVoiceView, cacheVoiceView and setCurrentPlayAudio when a new
 * clip starts, then drives the cached views from playback events. Touches on the playing row's
 * seek bar go back out through OnProgressListener.
 */
package com.garvovex.tcmlive.project.main.tabloid;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.main.model.TabloidBean;
import com.garvovex.tcmlive.receiver.Voice;
import com.ws.common.utils.DateUtils;
import com.ws.common.utils.DensityUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.TimeUtils;

import java.util.List;

public class TabloidAdapter extends BaseMultiItemQuickAdapter<TabloidBean, BaseViewHolder> {

    public static final int ITEM_TELETEXT = 1;
    public static final int ITEM_VOICE = 2;
    public static final int ITEM_IMAGE = 3;
    public static final int ITEM_TEXT = 4;
    /**
     * Clip the fragment last started, null until the first play; rows are matched to it by parsing
     * their tabloid id as an int.
     */
    private Voice mCurrentPlayAudio;
    /**
     * Views of the row that shows the current clip, which progress callbacks write to; it is null
     * when nothing plays or when that row's holder was rebound to another item.
     */
    private VoiceViewBean mVoiceView;
    private OnProgressListener progressListener;

    /**
     * Types 1 to 4 map to their layouts here, and convert branches on the same constants.
     */
    public TabloidAdapter(List<TabloidBean> data) {
        super(data);
        addItemType(ITEM_TELETEXT, R.layout.item_tabloid_teletext);
        addItemType(ITEM_VOICE, R.layout.item_tabloid_voice);
        addItemType(ITEM_IMAGE, R.layout.item_tabloid_image);
        addItemType(ITEM_TEXT, R.layout.item_tabloid_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabloidBean item) {

        // The L suffix makes the product long, so a seconds value such as 1,600,000,000 becomes
        // 1,600,000,000,000 milliseconds without int overflow.
        helper.setText(R.id.tv_time, DateUtils.getTime(item.getCreate_time() * 1000L, false));

        // A type outside the four constants falls to default, so its row shows only the time.
        switch (helper.getItemViewType()) {
            case ITEM_TELETEXT:
                teletextItem(helper, item);
                break;
            case ITEM_VOICE:
                voiceItem(helper, item);
                break;
            case ITEM_IMAGE:
                imageItem(helper, item);
                break;
            case ITEM_TEXT:
                textItem(helper, item);
                break;
            default:
                break;
        }

    }

    private void teletextItem(BaseViewHolder helper, TabloidBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        ImageView image = helper.getView(R.id.tv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getImg_url(), image);
    }

    /**
     * Fills a voice row and sets it either idle or live, depending on whether it shows the clip
     * now held in mCurrentPlayAudio.
     */
    private void voiceItem(BaseViewHolder helper, TabloidBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_from, item.getAuthor());
        helper.setText(R.id.tv_total_time, TimeUtils.int2String(item.getVoice_len()));
        SeekBar progressBar = helper.getView(R.id.progress);
        // The seek bar works in milliseconds, matching the service's progress values; a voice_len
        // of 90 seconds gives a max of 90000.
        progressBar.setMax(item.getVoice_len() * 1000);

        ImageView voice = helper.getView(R.id.iv_voice);

        // Tabloid ids must be numeric strings, because parseInt throws NumberFormatException
        // otherwise.
        if (mCurrentPlayAudio == null || mCurrentPlayAudio.id != Integer.parseInt(item.getTabloid_id())) {
            helper.setText(R.id.tv_current_time, "00:00");
            progressBar.setProgress(0);
            progressBar.setEnabled(false);
            voice.setImageResource(R.drawable.icon_tabloid_voice3);
            // A recycled holder whose icon was cached now shows a different item, so the cache is
            // dropped to keep progress updates off the wrong row.
            if (null != mVoiceView && mVoiceView.voice == voice) {
                mVoiceView = null;
            }
        } else {
            // When the playing row scrolls back into view on a new holder, its views are cached
            // again so progress updates reach it.
            mVoiceView = new VoiceViewBean();
            mVoiceView.voice = voice;
            mVoiceView.title = helper.getView(R.id.tv_title);
            mVoiceView.from = helper.getView(R.id.tv_from);
            mVoiceView.progress = progressBar;
            mVoiceView.currentTime = helper.getView(R.id.tv_current_time);
            mVoiceView.totalTime = helper.getView(R.id.tv_total_time);
            progressBar.setOnSeekBarChangeListener(getSeekBarChangeListener());
            if (mCurrentPlayAudio.isPlaying) {
                startVoiceImageAnim(voice);
            } else {
                voice.setImageResource(R.drawable.icon_tabloid_voice3);
            }
            // Progress is held in milliseconds and divided by 1000 for the label; for example,
            // 65000 becomes 65 seconds.
            progressBar.setProgress(mCurrentPlayAudio.progress);
            progressBar.setEnabled(true);
            helper.setText(R.id.tv_current_time, TimeUtils.int2String(mCurrentPlayAudio.progress / 1000));
        }
        voice.setFocusableInTouchMode(false);
        // Icon taps reach the fragment's onItemChildClick, which toggles playback.
        helper.addOnClickListener(R.id.iv_voice);

    }

    private void imageItem(BaseViewHolder helper, TabloidBean item) {
        ImageView avatar = helper.getView(R.id.iv_avatar);
        avatar.setImageResource(R.mipmap.ic_launcher);

        ImageView image = helper.getView(R.id.iv_image);
        int width, height;
        // When img_len exceeds img_width, the image gets a 74 by 130 dp portrait box; equal or
        // smaller values get 130 by 74 dp.
        if (item.getImg_len() > item.getImg_width()) {
            width = DensityUtils.dp2px(mContext, 74);
            height = DensityUtils.dp2px(mContext, 130);
        } else {
            width = DensityUtils.dp2px(mContext, 130);
            height = DensityUtils.dp2px(mContext, 74);
        }

        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (null != params) {
            params.height = height;
            params.width = width;
        }

        LogUtils.e("width-> " + width + " height-> " + height);

        image.setLayoutParams(params);

        // Image taps are handled in the fragment, which opens a preview of the item's url.
        helper.addOnClickListener(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getUrl(), image);
    }

    private void textItem(BaseViewHolder helper, TabloidBean item) {
        helper.setText(R.id.tv_content, item.getContent());
        // Content taps open a full-text preview in the fragment.
        helper.addOnClickListener(R.id.tv_content);
        ImageView avatar = helper.getView(R.id.iv_avatar);
        avatar.setImageResource(R.mipmap.ic_launcher);
    }

    /**
     * Caches the views of the row at position, enables its seek bar and starts the icon animation.
     * The fragment calls resetVoiceView first so the previous row goes idle.
     */
    public void cacheVoiceView(int position) {
        mVoiceView = new VoiceViewBean();
        mVoiceView.voice = (ImageView) getViewByPosition(position, R.id.iv_voice);
        mVoiceView.title = (TextView) getViewByPosition(position, R.id.tv_title);
        mVoiceView.from = (TextView) getViewByPosition(position, R.id.tv_from);
        mVoiceView.progress = (SeekBar) getViewByPosition(position, R.id.progress);
        mVoiceView.currentTime = (TextView) getViewByPosition(position, R.id.tv_current_time);
        mVoiceView.totalTime = (TextView) getViewByPosition(position, R.id.tv_total_time);
        mVoiceView.progress.setOnSeekBarChangeListener(getSeekBarChangeListener());
        mVoiceView.progress.setEnabled(true);

        startVoiceImageAnim(mVoiceView.voice);

    }

    /**
     * Holds references to the playing row's views, so updates can reach them without rebinding the
     * row.
     */
    class VoiceViewBean {
        ImageView voice;
        TextView title;
        TextView from;
        SeekBar progress;
        TextView currentTime;
        TextView totalTime;
    }

    /**
     * The voice_animlist resource must be an animation-list, because the drawable is cast to
     * AnimationDrawable.
     */
    private void startVoiceImageAnim(ImageView imageView) {
        imageView.setImageResource(R.drawable.voice_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Stops a running frame animation, if one is set, then puts back the static icon.
     */
    private void stopVoiceImageAnim(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.stop();
        }

        imageView.setImageResource(R.drawable.icon_tabloid_voice3);
    }

    /**
     * This does nothing while no playing row has its views cached.
     */
    public void updateVoiceImage(boolean isPause) {
        if (null == mVoiceView) {
            return;
        }
        if (isPause) {
            stopVoiceImageAnim(mVoiceView.voice);
        } else {
            startVoiceImageAnim(mVoiceView.voice);
        }
    }

    /**
     * onStartTouch fires when the user grabs the seek bar; onProgress fires on release with the
     * thumb's millisecond position.
     */
    interface OnProgressListener {
        void onStartTouch();

        void onProgress(int progress);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Returns null when no playing row is cached.
     */
    public VoiceViewBean getCacheVoiceView() {
        return mVoiceView;
    }

    /**
     * The adapter reads this object's isPlaying and progress fields each time a voice row binds.
     */
    public void setCurrentPlayAudio(Voice audio) {
        this.mCurrentPlayAudio = audio;
    }

    /**
     * Returns the cached row to its idle look but keeps it cached.
     */
    public void resetVoiceView() {
        if (null != mVoiceView) {
            mVoiceView.currentTime.setText("00:00");
            mVoiceView.progress.setProgress(0);
            mVoiceView.progress.setEnabled(false);
            stopVoiceImageAnim(mVoiceView.voice);
        }
    }

    /**
     * Only touch start and touch release are forwarded, so a drag produces a single seek, made
     * when the thumb is released.
     */
    private SeekBar.OnSeekBarChangeListener getSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (null != progressListener) {
                    progressListener.onStartTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (null != progressListener) {
                    int progress = seekBar.getProgress();
                    progressListener.onProgress(progress);
                }
            }
        };
    }
}
