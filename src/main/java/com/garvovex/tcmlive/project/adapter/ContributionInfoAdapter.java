/*
 * Binds gift-detail rows in which each item is an image URL string; the labels come from the row's
 * layout position, not from the item.
 */
package com.garvovex.tcmlive.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;

/**
 * 礼物明细
 */

public class ContributionInfoAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public ContributionInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The item is cast to String, so an item of any other type throws ClassCastException.
        ImageLoaderUtils.getInstance().loadImage(mContext, (String) item, (ImageView) helper.getView(R.id.gift_icon));

        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setText(R.id.type_tv, "燕窝");
            helper.setText(R.id.number_tv, "x " + helper.getLayoutPosition());
        }
        // Even rows pass this check too, so this branch's text replaces what the block above set:
        // position 4 shows 冬虫夏草 and "+ 14", and position 3 shows 神农本草经 and "x 93".
        if (helper.getLayoutPosition() % 2 == 0) {
            helper.setText(R.id.type_tv, "冬虫夏草");
            helper.setText(R.id.number_tv, "+ 1" + helper.getLayoutPosition());
        } else {
            helper.setText(R.id.type_tv, "神农本草经");
            helper.setText(R.id.number_tv, "x 9" + helper.getLayoutPosition());
        }
        // Every row gets the same constant time text.
        helper.setText(R.id.time_tv, "2017-02-01 14:00:21");
    }
}
