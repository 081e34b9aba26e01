/*
 * Renders feed rows as one of two layouts chosen by item type: 1 for videos, 2 for adverts. Video
 * rows show author, sign, intro, counts and, unless flag is set, pay and live badges. Both kinds
 * register the child views whose clicks the hosting fragment's listener handles.
 */
package com.garvovex.tcmlive.project.main.follow;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.project.main.model.RecommendBean;

import java.util.List;

public class RecommendVideoAdapter extends BaseMultiItemQuickAdapter<RecommendBean, BaseViewHolder> {

    /**
     * When true, the status and pay badges are left as the layout has them; the one-argument
     * constructor passes false.
     */
    private boolean flag;

    public RecommendVideoAdapter(List<RecommendBean> list) {
        this(list, false);
    }
    public RecommendVideoAdapter(List<RecommendBean> list, boolean flag){
        super(list);
        this.flag = flag;
        // Item type 1 maps to the video layout and 2 to the advert layout.
        addItemType(1, R.layout.item_video_layout1);
        addItemType(2, R.layout.item_advert_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendBean item) {
        // convert dispatches on the row's view type; only types 1 and 2 get bound.
        switch (helper.getItemViewType()) {
            case 1:
                setVideoItem(helper, item);
                break;
            case 2:
                setAdvertisingItem(helper, item);
                break;
        }
    }

    private void setVideoItem(BaseViewHolder helper, RecommendBean item){
        helper.setText(R.id.name, item.getNickname());
        TextView sign = helper.getView(R.id.sign);
        // The sign view is hidden when the text is empty and shown again otherwise, because
        // recycled rows keep their last visibility.
        if (TextUtils.isEmpty(item.getSign())){
            sign.setVisibility(View.GONE);
        }else{
            sign.setVisibility(View.VISIBLE);
            sign.setText(item.getSign());
        }
        helper.setText(R.id.title, item.getIntro());
        // Live rows show getViews and hide the length; other rows show getView_count and the
        // attribute as length, the value refreshVideo in the fragment updates.
        if (item.isLive()){
            helper.setText(R.id.count, item.getViews());
            helper.getView(R.id.length).setVisibility(View.GONE);
        }else {
            helper.setText(R.id.count, item.getView_count());
            helper.setText(R.id.length, item.getAttribute());
            helper.getView(R.id.length).setVisibility(View.VISIBLE);
        }
        if (!flag){
            View status = helper.getView(R.id.status);
            View pay = helper.getView(R.id.pay);
            View livePay = helper.getView(R.id.live_pay);
            // Paid live shows only livePay, paid non-live shows only pay, and unpaid rows hide
            // both pay badges and show status only when live; every branch sets all three views
            // because rows are recycled.
            if (item.isPay()){
                if (item.isLive()){
                    livePay.setVisibility(View.VISIBLE);
                    pay.setVisibility(View.GONE);
                }else{
                    livePay.setVisibility(View.GONE);
                    pay.setVisibility(View.VISIBLE);
                }
                status.setVisibility(View.GONE);
            }else {
                status.setVisibility(item.isLive()? View.VISIBLE : View.GONE);
                pay.setVisibility(View.GONE);
                livePay.setVisibility(View.GONE);
            }
        }
        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoaderUtils.getInstance().loadAvatar(mContext, item.getAvatar(), avatar);
        ImageView image = helper.getView(R.id.image);
        image.setBackgroundColor(Color.TRANSPARENT);
        // Dims the cover with a translucent black filter over a transparent background.
        image.setColorFilter(Color.parseColor("#33000000"));
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), image);
        // These ids become child clicks that the fragment's item listener receives.
        helper.addOnClickListener(R.id.dropDown)
                .addOnClickListener(R.id.image)
                .addOnClickListener(R.id.avatar)
                .addOnClickListener(R.id.ll_info)
                .addOnClickListener(R.id.tv_last_view);
        View lastView = helper.getView(R.id.tv_last_view);
        lastView.setVisibility(item.isLastView() ? View.VISIBLE : View.GONE);
    }

    private void setAdvertisingItem(BaseViewHolder helper, RecommendBean item){
        helper.setText(R.id.title, item.getTitle());
        ImageView image = helper.getView(R.id.advert);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getCover(), image);
        View advert = helper.getView(R.id.label);
        // The label is shown only when show_type is "1".
        if (item.getShow_type().equals("1")){
            advert.setVisibility(View.VISIBLE);
        }else{
            advert.setVisibility(View.GONE);
        }
        // The advert image click reaches the fragment's clickAdvert.
        helper.addOnClickListener(R.id.advert);
    }
}
