/*
 * Renders TXMessage records as left or right chat bubbles. The constructor reads the signed-in
 * user's id once from UserDBManager, and each row compares the message's user_id with it to pick
 * the side. A multi-type delegate maps the string type to a layout: "1" text, "2" image, anything
 * else a placeholder. convert sets direction and avatar for every row, then fills the body by view
 * type.
 */
package com.garvovex.tcmlive.project.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.project.user.UserInfoActivity;
import com.garvovex.tcmlive.widget.EmoJiTextView;
import com.garvovex.tcmlive.widget.MessageItemView;
import com.garvovex.tcmlive.widget.bubble.BubbleDrawable;
import com.garvovex.tcmlive.widget.bubble.BubbleImageView;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

import java.util.ArrayList;

public class LeaveWordAdapter extends BaseQuickAdapter<TXMessage, BaseViewHolder> {

    private static final int MSG_UNKNOWN_ITEM = 0;
    private static final int MSG_TEXT_ITEM = 1;
    private static final int MSG_IMAGE_ITEM = 2;


    /**
     * Not refreshed after construction, so rows keep comparing with the user present when the
     * adapter was built.
     */
    private String selfUserId;

    public LeaveWordAdapter() {
        super(new ArrayList<>());
        selfUserId = UserDBManager.getInstance().getUser().getUser_id();
        setMultiTypeDelegate(new MultiTypeDelegate<TXMessage>() {
            @Override
            protected int getItemType(TXMessage message) {
                return message.getType().equals("1") ? MSG_TEXT_ITEM :
                        message.getType().equals("2") ? MSG_IMAGE_ITEM :
                                MSG_UNKNOWN_ITEM;
            }
        });

        getMultiTypeDelegate().registerItemType(MSG_UNKNOWN_ITEM, R.layout.item_unknown_layout)
                .registerItemType(MSG_TEXT_ITEM, R.layout.item_message_text)
                .registerItemType(MSG_IMAGE_ITEM, R.layout.item_message_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, TXMessage item) {
        MessageItemView msgView = helper.getView(R.id.msgView);
        if (selfUserId.equals(item.getUser_id())) {
            msgView.setDirection(MsgDirectionEnum.Out);
        } else {
            msgView.setDirection(MsgDirectionEnum.In);
        }
        // No send-status indicator is shown for these messages; clearing it on each bind also
        // resets any indicator left on a recycled view.
        msgView.clearStatusView();
        // Unknown-type rows get no body binding here but still receive direction and avatar.
        switch (helper.getItemViewType()) {
            case MSG_TEXT_ITEM:
                textMessageItem(helper, item);
                break;
            case MSG_IMAGE_ITEM:
                imageMessageItem(helper, item);
                break;
        }

        ImageView headView = msgView.getHeadView();
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getAvatar(), headView);
        // Tapping the avatar opens that sender's profile, including the user's own.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.start(mContext, item.getUser_id());
            }
        });

    }

    private void textMessageItem(BaseViewHolder helper, TXMessage item) {
        EmoJiTextView tvContent = helper.getView(R.id.tv_content);
        tvContent.parseText(item.getContent());

    }

    private void imageMessageItem(BaseViewHolder helper, TXMessage item) {
        BubbleImageView ivImage = helper.getView(R.id.iv_image);
        // The arrow points right for the user's own images and left for others, matching the
        // bubble side chosen in convert.
        ivImage.setArrowLocation(item.getUser_id().equals(selfUserId) ? BubbleDrawable.ArrowLocation.RIGHT : BubbleDrawable.ArrowLocation.LEFT);
        ViewGroup parent = (ViewGroup) ivImage.getParent();
        // Clears the container background so it does not show around the bubble-shaped image.
        parent.setBackgroundResource(R.color.transparent);
        // The message content holds the image location, used both for preview and for loading.
        ivImage.setOnClickListener(v -> ImagePreviewActivity.start(mContext, item.getContent()));
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getContent(), ivImage);

    }
}
