/*
 * Renders NIM IMMessage objects as a chat list with text, image, voice or placeholder bubbles
 * chosen by message type. updateShowTime records in mTimeItems the uuids of messages that start a
 * new time block, and convert only looks them up, so messages must pass through updateShowTime
 * before binding or they never get a header. Outgoing messages show their send status, and a retry
 * tap goes to the listener from setOnResendListener. Avatars are fetched per bind through
 * NIMHelper.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.listener.Callback;
import com.garvovex.tcmlive.project.func.NIMHelper;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.widget.EmoJiTextView;
import com.garvovex.tcmlive.widget.MessageItemView;
import com.garvovex.tcmlive.widget.MessageVoiceView;
import com.garvovex.tcmlive.widget.bubble.BubbleDrawable;
import com.garvovex.tcmlive.widget.bubble.BubbleImageView;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

    private static final int MSG_UNKNOWN_ITEM = 0;
    private static final int MSG_TEXT_ITEM = 1;
    private static final int MSG_IMAGE_ITEM = 2;
    private static final int MSG_AUDIO_ITEM = 3;

    private static final int TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Uuids of messages that display a time header; entries are only ever added.
     */
    private Set<String> mTimeItems = new HashSet<>();
    /**
     * The last message passed to updateShowTime, shown or not, so each gap is measured from the
     * previous message rather than the last header.
     */
    private IMMessage mLastShowTimeMessage;

    public MsgAdapter() {
        super(new ArrayList<>());

        setMultiTypeDelegate(new MultiTypeDelegate<IMMessage>() {
            @Override
            protected int getItemType(IMMessage message) {
                return message.getMsgType() == MsgTypeEnum.text ? MSG_TEXT_ITEM :
                        message.getMsgType() == MsgTypeEnum.image ? MSG_IMAGE_ITEM :
                                message.getMsgType() == MsgTypeEnum.audio ? MSG_AUDIO_ITEM :
                                        MSG_UNKNOWN_ITEM;
            }
        });

        getMultiTypeDelegate().registerItemType(MSG_UNKNOWN_ITEM, R.layout.item_unknown_layout)
                .registerItemType(MSG_TEXT_ITEM, R.layout.item_message_text)
                .registerItemType(MSG_IMAGE_ITEM, R.layout.item_message_image)
                .registerItemType(MSG_AUDIO_ITEM, R.layout.item_message_audio);


    }


    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        MessageItemView msgView = helper.getView(R.id.msgView);
        messageStatus(msgView, item);
        msgView.setDirection(item.getDirect());
        if (item.getDirect() == MsgDirectionEnum.Out) {
            // Retry is wired only for outgoing messages; messageStatus never shows the retry view
            // for incoming ones.
            msgView.setOnFailureRetryListener(() -> sendFailure(item));
        }
        msgView.showTime(item.getTime(), needShowTime(item));

        switch (helper.getItemViewType()) {
            case MSG_TEXT_ITEM:
                textMessageItem(helper, item);
                break;
            case MSG_IMAGE_ITEM:
                imageMessageItem(helper, item);
                break;
            case MSG_AUDIO_ITEM:
                voiceMessageItem(helper, item);
                break;
        }
        // The avatar is set when the lookup returns; on failure the head view is left as it was.
        // Incoming avatars open the profile using the info's extension value as the id.
        NIMHelper.getUserInfo(item.getFromAccount(), new Callback<NimUserInfo>() {
            @Override
            public void onSuccess(NimUserInfo nimUserInfo) {
                ImageLoaderUtils.getInstance().loadAvatar(mContext, nimUserInfo.getAvatar(), msgView.getHeadView());
                if (item.getDirect() == MsgDirectionEnum.In) {
                    msgView.getHeadView().setOnClickListener(v -> UserInfoActivity.start(mContext, nimUserInfo.getExtension()));
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    private boolean needShowTime(IMMessage message) {
        return mTimeItems.contains(message.getUuid());
    }

    public void updateShowTime(List<IMMessage> messages) {
        // A page of older history is timed on its own; later messages still compare with the
        // newest one processed before it.
        IMMessage newest = mLastShowTimeMessage;
        // Clearing the reference makes the page's first message always get a header.
        mLastShowTimeMessage = null;
        // Messages are expected oldest first: with times 0, 2 and 8 minutes, the first gets a
        // header, 2 minutes is within 300,000 ms and gets none, and 8 minutes is 6 minutes after
        // the 2-minute message so it gets one.
        for (IMMessage message : messages) {
            updateShowTime(message);
        }
        // When nothing had been processed before this page, the page's last message remains the
        // reference.
        if (newest != null) {
            mLastShowTimeMessage = newest;
        }
    }

    public void updateShowTime(IMMessage message) {
        if (mLastShowTimeMessage == null) {
            mTimeItems.add(message.getUuid());
        } else {
            long lastTime = mLastShowTimeMessage.getTime();
            long nowTime = message.getTime();
            // Strictly greater: a gap of exactly 300,000 ms adds no header.
            if (nowTime - lastTime > TIME_INTERVAL) {
                mTimeItems.add(message.getUuid());
            }
        }
        // Updated for every message, so a stream with every gap under five minutes shows no
        // further header.
        mLastShowTimeMessage = message;
    }

    private void messageStatus(MessageItemView itemView, IMMessage message) {
        // Incoming messages get no status handling; outgoing ones show a spinner while sending,
        // nothing on success and the retry view on failure, and other statuses leave the view
        // unchanged.
        if (message.getDirect() != MsgDirectionEnum.In) {
            if (message.getStatus() == MsgStatusEnum.sending) {
                itemView.showLoading();
            } else if (message.getStatus() == MsgStatusEnum.success) {
                itemView.clearStatusView();
            } else if (message.getStatus() == MsgStatusEnum.fail) {
                itemView.showRetry();
            }
        }
    }


    private void textMessageItem(BaseViewHolder helper, IMMessage item) {
        EmoJiTextView emoJiTextView = helper.getView(R.id.tv_content);
        emoJiTextView.parseText(item.getContent());
    }

    private void voiceMessageItem(BaseViewHolder helper, IMMessage item) {
        MessageVoiceView voiceView = helper.getView(R.id.messageVoiceView);
        voiceView.setVoiceMessage(item);
        // A download is requested on every bind of a voice row.
        NIMHelper.downLoadAttachment(item);
    }

    private void imageMessageItem(BaseViewHolder helper, IMMessage item) {
        BubbleImageView ivImage = helper.getView(R.id.iv_image);
        ivImage.setArrowLocation(item.getDirect() == MsgDirectionEnum.In ? BubbleDrawable.ArrowLocation.LEFT : BubbleDrawable.ArrowLocation.RIGHT);
        ViewGroup parent = (ViewGroup) ivImage.getParent();
        parent.setBackgroundResource(R.color.transparent);
        ImageAttachment attachment = (ImageAttachment) item.getAttachment();
        String loadPath;
        // Outgoing images prefer the local file path and fall back to the remote URL when the path
        // is empty; incoming images always use the URL.
        if (item.getDirect() == MsgDirectionEnum.Out) {
            loadPath = attachment.getPath();
            if (TextUtils.isEmpty(loadPath)) {
                loadPath = attachment.getUrl();
            }
        } else {
            loadPath = attachment.getUrl();
        }
        // Copied into a final local because the click lambda cannot capture the reassigned
        // loadPath.
        String finalLoadPath = loadPath;
        ivImage.setOnClickListener(v -> ImagePreviewActivity.start(mContext, finalLoadPath));
        ImageLoaderUtils.getInstance().loadImage(mContext, loadPath, ivImage);
    }


    private void sendFailure(IMMessage message) {
        // Without a listener the retry tap does nothing.
        if (listener != null) {
            listener.resend(message);
        }
    }

    public IMMessage getFirstMessage() {
        // Returns null for an empty list, otherwise the item at index 0.
        return mData.size() <= 0 ? null : mData.get(0);
    }


    private onResendListener listener;

    public void setOnResendListener(onResendListener resendListener) {
        listener = resendListener;
    }

    public interface onResendListener {
        void resend(IMMessage message);
    }
}
