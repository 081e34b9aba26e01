/*
 * Binds a sectioned video list: header rows show the item's header field through convertHead, and
 * content rows show cover, intro, a price badge and a shortened viewer count.
 */
package com.garvovex.tcmlive.project.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.VideoBean;

import java.util.List;

public class LiveAdapter extends BaseSectionQuickAdapter<VideoBean, BaseViewHolder> {

    public LiveAdapter(List<VideoBean> data) {
        super(R.layout.item_live_layout, R.layout.item_live_head_layout, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, VideoBean item) {
        helper.setText(R.id.tv_title,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        ImageView ivImage = (ImageView) helper.getView(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext,item.getCover(),ivImage);
        helper.setText(R.id.tv_title,item.getIntro());
        // The price badge appears only when the price is above zero.
        helper.getView(R.id.iv_price).setVisibility(item.getPrice()>0?View.VISIBLE:View.GONE);
        helper.setText(R.id.tv_number, formatNumber(item.getView_count()));
    }

    /**
     * Counts up to 9999 appear as given; larger ones are divided by 10000 and printed with one
     * decimal plus 万, so 12345 becomes 1.2万. Integer.parseInt throws NumberFormatException for
     * null or non-numeric text.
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
