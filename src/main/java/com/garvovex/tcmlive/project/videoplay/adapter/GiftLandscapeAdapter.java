/*
 * Binds each PropBean gift into an item_gift_layout cell showing its name, its cost followed by
 * 健康币, and its cover image. The select_bg view's selected state mirrors item.isSelect(), so a
 * change in selection shows only once the row is bound again.
 */
package com.garvovex.tcmlive.project.videoplay.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.PropBean;

public class GiftLandscapeAdapter extends BaseQuickAdapter<PropBean,BaseViewHolder>{

    public GiftLandscapeAdapter(){
        super(R.layout.item_gift_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, PropBean item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_price,item.getCost() + "健康币");

        ImageView iv = helper.getView(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext,item.getCover(),iv);

        helper.getView(R.id.select_bg).setSelected(item.isSelect());
    }
}
