/*
 * Binds recommended video cards: cover, intro, price badge, a live badge when type is "0", a
 * shortened viewer count and the uploader's nickname.
 */
package com.garvovex.tcmlive.project.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.net.model.VideoBean;

public class RecommendationAdapter extends BaseQuickAdapter<VideoBean, BaseViewHolder> {

    public RecommendationAdapter() {
        super(R.layout.item_main_recommendation);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        ImageView image = (ImageView) helper.getView(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext,item.getCover(),image);
        helper.setText(R.id.tv_title,item.getIntro());
        helper.getView(R.id.iv_price).setVisibility(item.getPrice()>0?View.VISIBLE:View.GONE);
        // getType() is dereferenced directly, so a null type throws NullPointerException; the
        // badge text is set on the next line whether or not the badge is shown.
        helper.getView(R.id.tv_status).setVisibility(item.getType().equals("0")?View.VISIBLE:View.GONE);
        helper.setText(R.id.tv_status,getString(R.string.live_in_text));
        helper.setText(R.id.tv_number, formatNumber(item.getView_count()));
        User user = item.getUser();
        // INVISIBLE keeps the name's space when the nickname is empty; a null user throws here.
        helper.getView(R.id.tv_name).setVisibility(TextUtils.isEmpty(user.getNickname())? View.INVISIBLE:View.VISIBLE);
        helper.setText(R.id.tv_name,user.getNickname());
    }

    /**
     * Reads a string resource through the adapter's context.
     */
    public String getString(int id){
        return mContext.getString(id);
    }

    /**
     * The rule matches LiveAdapter's: 9999 stays "9999" and 10000 becomes "1.0万"; parseInt fails
     * on non-numeric text.
     */
    private String formatNumber(String viewCount) {
        String str;
        int viewerCount = Integer.parseInt(viewCount);
        if (viewerCount <= 9999) {
            str = String.valueOf(viewCount);
        } else {
            double result = viewerCount / 10000d;
            str = String.format("%.1f", result) + "万";
        }
        return str;
    }
}
