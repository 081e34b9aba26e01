/*
 * Shows a chat voice message as a speaker icon and a seconds label, and plays it on tap.
 * setVoiceMessage stores the message, lays out the two children for its direction and shows the
 * attachment length. A click then starts or stops playback through the shared AudioPlayHelper.
 * While audio plays, a Runnable that reposts itself cycles the direction's three icons and shows
 * the player position. Stopping cancels that Runnable and restores the resting icon and the full
 * length.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.tools.AudioPlayHelper;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.ws.common.utils.DensityUtils;

public class MessageVoiceView extends RelativeLayout implements View.OnClickListener {
    private int direction;

    private IMMessage message;

    /**
     * Attachment length, kept so that stopPlay can put the full value back after the label showed
     * the playback position.
     */
    private long duration;

    /**
     * Frames for the incoming and outgoing sides; the last entry of each array is the resting
     * icon.
     */
    private int[] inIcons = new int[]{
            R.drawable.icon_voice_left1,
            R.drawable.icon_voice_left2,
            R.drawable.icon_voice_left3,
    };

    private int[] outIcons = new int[]{
            R.drawable.icon_voice_right1,
            R.drawable.icon_voice_right2,
            R.drawable.icon_voice_right3,
    };

    private ImageView ivImage;

    private TextView tvDuration;

    private LayoutParams vlp;

    private LayoutParams dlp;


    public MessageVoiceView(Context context) {
        this(context, null);
    }

    public MessageVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the MessageItemView styleable is the direction, with 0 when it is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MessageItemView);
        direction = ta.getInt(0, 0);
        ta.recycle();
        // createView must run first, because initView applies rules and margins to the children
        // and layout params it creates.
        createView();

        initView();
    }

    private void createView() {
        ivImage = new ImageView(getContext());
        ivImage.setId(R.id.image);
        vlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tvDuration = new TextView(getContext());
        tvDuration.setId(R.id.duration);
        dlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        tvDuration.setText("12");

        addView(ivImage);
        addView(tvDuration);

        setOnClickListener(this);
    }

    private void initView() {
        // clear rules left from a previous direction
        dlp.addRule(RIGHT_OF, 0);
        dlp.addRule(LEFT_OF, 0);
        switch (direction) {
            // Direction 0 puts the icon at the right edge with the label to its left; direction 1
            // mirrors this.
            case 0:
                vlp.setMargins(0, 0, dp2px(10), 0);
                dlp.setMargins(0, 0, dp2px(15), 0);
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                ivImage.setImageResource(outIcons[outIcons.length - 1]);
                dlp.addRule(LEFT_OF, ivImage.getId());
                break;
            case 1:
                vlp.setMargins(dp2px(10), 0, 0, 0);
                dlp.setMargins(dp2px(15), 0, 0, 0);
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ivImage.setImageResource(inIcons[inIcons.length - 1]);
                dlp.addRule(RIGHT_OF, ivImage.getId());
                break;
        }
        // Reassigning the params after the rules change makes the RelativeLayout lay the children
        // out again.
        ivImage.setLayoutParams(vlp);
        tvDuration.setLayoutParams(dlp);
    }


    public void setDirection(MsgDirectionEnum msgDirectionEnum) {
        direction = msgDirectionEnum.getValue();
        initView();
    }

    private int dp2px(int value) {
        return DensityUtils.dp2px(getContext(), value);
    }

    public void setDuration(long duration) {
        // Shows whole seconds, truncated, followed by a double quote: 12500 becomes 12".
        tvDuration.setText(String.valueOf(duration / 1000) + "\"");
    }

    public void setVoiceMessage(IMMessage message) {
        this.message = message;
        setDirection(message.getDirect());

        MsgAttachment msgAttachment = message.getAttachment();
        // Only audio attachments update the duration; for other types the label and the stored
        // value keep their earlier contents.
        if (msgAttachment instanceof AudioAttachment) {
            AudioAttachment audioAttachment = (AudioAttachment) msgAttachment;
            duration = audioAttachment.getDuration();
            setDuration(duration);
        }
    }

    public void startPlay() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // Playback needs a local file path; with an empty path nothing plays and the icon stays
        // still.
        if (!TextUtils.isEmpty(attachment.getPath())) {
            AudioPlayHelper.getInstance().setDataSource(this, attachment.getPath());
            startPlayAnim();
        }
    }

    public void stopPlay() {
        AudioPlayHelper.getInstance().stop();
        endPlayAnim();
        resetDuration();
    }


    public void resetDuration() {
        setDuration(duration);
    }

    private int[] getIcons() {
        return direction == MsgDirectionEnum.Out.getValue() ? outIcons : inIcons;
    }

    /**
     * Each step shows frame index, puts the player position on the label and reposts itself after
     * 200 ms, so the icons run 0, 1, 2, 0 and so on. index lives in the Runnable, so a later play
     * continues the cycle from where the last one stopped.
     */
    Runnable r = new Runnable() {
        int index = 0;
        @Override
        public void run() {
            if (index >= getIcons().length) {
                index = 0;
            }
            ivImage.setImageResource(getIcons()[index]);
            setDuration(AudioPlayHelper.getInstance().getCurrentPosition());
            postDelayed(this, 200);
            index++;
        }
    };

    private void startPlayAnim() {
        post(r);
    }

    private void endPlayAnim() {
        // Removing the pending repost ends the loop, and the last frame is then shown as the
        // resting icon.
        removeCallbacks(r);
        int[] icons = getIcons();
        ivImage.setImageResource(icons[icons.length - 1]);
    }

    @Override
    public void onClick(View v) {
        // The shared helper, not this view, decides whether a tap stops or starts playback.
        if (AudioPlayHelper.getInstance().isPlaying()) {
            stopPlay();
        } else {
            startPlay();
        }
    }
}
