/*
 * Binds one contribution record per row: name, amount, give time and cover image.
 */
package com.garvovex.tcmlive.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.ContributionDetailsBean;
import com.ws.common.utils.TimeUtils;

public class ContributionDetailAdapter extends BaseQuickAdapter<ContributionDetailsBean.Entity, BaseViewHolder> {
    public ContributionDetailAdapter() {
        super(R.layout.item_contribution_detail_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionDetailsBean.Entity item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_amount, item.getPrice());
        // The give time is parsed as whole seconds and scaled to milliseconds for formatting, so
        // "1500" becomes 1,500,000 ms; a value that is not a plain integer makes Long.parseLong
        // throw NumberFormatException.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(Long.parseLong(item.getGivetime()) * 1000));
        ImageView image = helper.getView(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), image);
    }
}
