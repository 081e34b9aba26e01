/*
 * Binds danmaku entries into item_danmaku_layout rows. Each row shows the send time, the upvote
 * count and its selected state, the avatar, and a "nickname: content" line whose nickname part is
 * coloured. The upvote view is registered for child clicks, so taps on it reach the adapter's item
 * child click listener instead of being handled here.
 */
package com.garvovex.tcmlive.project.videoplay.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.DanmakuBean;
import com.ws.common.utils.TimeUtils;

public class DanmukuAdapter extends BaseQuickAdapter<DanmakuBean.Entity,BaseViewHolder>{

    public DanmukuAdapter(){
        super(R.layout.item_danmaku_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, DanmakuBean.Entity item) {
        // send_time is treated as seconds and multiplied by the long 1000L so the product cannot
        // overflow an int. For example, 1500000000 becomes 1500000000000 ms before millis2String
        // formats it.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getSend_time() * 1000L));
        TextView tvUpVote = helper.getView(R.id.tv_upvote);
        tvUpVote.setSelected(item.is_up());
        tvUpVote.setText(String.valueOf(item.getUps()));
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        helper.setText(R.id.tv_content,getContent(item.getNickname(),item.getContent()));
        ImageLoaderUtils.getInstance().loadAvatar(mContext,item.getAvatar(),ivAvatar);
        helper.getView(R.id.tv_upvote).setSelected(item.is_up());
        // Registers tv_upvote so its taps are delivered through the adapter's child click
        // callback.
        helper.addOnClickListener(R.id.tv_upvote);


    }

    private SpannableString getContent(String name,String content){
        SpannableString mSpannableString = new SpannableString(name+": "+content);
        int color = mContext.getResources().getColor(R.color.orange_dfb17b);
        // Only the first name.length() characters are coloured. For name "Ann" and content "hi",
        // indices 0 to 2 take the colour and ": hi" keeps the default colour.
        mSpannableString.setSpan(new ForegroundColorSpan(color),0,name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }
}
