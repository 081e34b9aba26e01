/*
 * Shows a voice item's title and a play/pause button whose state is kept in isPlaying. Tapping the
 * button flips the flag, sends code 146 or 145 over RxBus and redraws the icon. Two RxBus
 * subscribers on code 143 take Voice events sent from elsewhere and overwrite the flag and icon.
 */
package com.garvovex.tcmlive.project.main.tabloid;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.receiver.Voice;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

/**
 * <p>描述： 头条-语音详情<p/>
 */
public class VoiceInfoActivity extends BaseActivity {
    public static void start(Context context, String title) {
        Intent in = new Intent(context, VoiceInfoActivity.class);
        in.putExtra("title", title);
        context.startActivity(in);
    }

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.iv_play)
    ImageView mPlay;

    private String title;
    /**
     * Starts true, so the first tap sends 145 and shows the pause icon.
     */
    private boolean isPlaying = true;

    @Override
    public void parseIntent(Intent intent) {
        title = intent.getStringExtra("title");
    }

    @Override
    public boolean isDark() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_info;
    }

    @Override
    public String getPageName() {
        return "头条-语音详情";
    }

    @Override
    public void initView() {
        mTitle.setText(title);

        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the send, so the code sent matches the new state, not
                // the old one.
                isPlaying = !isPlaying;
                if (isPlaying) {
                    RxBus.get().send(146);
                } else {
                    RxBus.get().send(145);
                }

                updateImage();
            }
        });
    }

    @Override
    public void initData() {

    }

    private void updateImage() {
        if (isPlaying) {
            mPlay.setImageResource(R.drawable.icon_voice_play);
        } else {
            mPlay.setImageResource(R.drawable.icon_voice_pause);
        }
    }

    //更新UI状态
    @Subscribe(code = 143)
    public void voiceStatusChange(Voice voice) {
        isPlaying = voice.isPlaying;
        updateImage();
    }

    //播放完毕需要更新action
    @Subscribe(code = 143)
    public void voiceComplete(Voice voice) {
        // On completion the state becomes not playing and the icon follows it, so the next tap
        // sends 146 again.
        if (voice.isEnd) {
            isPlaying = false;
            updateImage();
        }
    }
}
