/*
 * Shows one gift option per row with name, price followed by a currency label, picture and
 * selection highlight.
 */
package com.garvovex.tcmlive.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.PropBean;

public class PresentAdapter extends BaseQuickAdapter<PropBean, BaseViewHolder> {
    public PresentAdapter() {
        super(R.layout.item_present_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, PropBean item) {

        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_price, item.getCost() + "健康币");
        ImageView ivImage = helper.getView(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), ivImage);
        // The highlight mirrors item.isSelect() at bind time, so a changed flag only shows after
        // the row is rebound.
        helper.getView(R.id.select_bg).setSelected(item.isSelect());

    }
}
