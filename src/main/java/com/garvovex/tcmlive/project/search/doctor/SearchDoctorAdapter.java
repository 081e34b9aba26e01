/*
 * Binds one DoctorBean to a row of the doctor list: name, signature, avatar, an optional recommend
 * badge and a service-count line in which only the current consulting number is colored orange.
 * One flag, set through setShowRecommend before display, lets the same adapter hide the badge on
 * every row.
 */
package com.garvovex.tcmlive.project.search.doctor;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.DoctorBean;

/**
 * 医生item适配器
 */

public class SearchDoctorAdapter extends BaseQuickAdapter<DoctorBean, BaseViewHolder> {
    /**
     * Defaults to true, so badges follow each doctor's re_status unless a caller turns them off.
     */
    private boolean mRecommend = true;


    public SearchDoctorAdapter() {
        super(R.layout.item_search_doctor);
    }

    /**
     * 设置“推荐”标识显示或隐藏
     */
    public void setShowRecommend(boolean isShow) {
        mRecommend = isShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorBean item) {
        // 医生姓名
        helper.setText(R.id.name, item.getNickname());
        helper.setText(R.id.content, item.getSign());
        //是否显示“推荐”
        View viewRecommend = helper.getView(R.id.recommend);
        // Both branches set visibility because rows are recycled, and a row that once showed the
        // badge would otherwise keep it.
        if (Constants.isTrue(item.getRe_status()) && mRecommend) {
            viewRecommend.setVisibility(View.VISIBLE);
        } else {
            viewRecommend.setVisibility(View.GONE);
        }

        String leftString = "已服务" + item.getConsulted_number() + "位 \u3000正在服务";
        String centerString = item.getConsulting_number();
        String rightString = "位";
        // 正在服务人数的结束位置
        int start = leftString.length() + centerString.length();
        // 颜色
        int color = mContext.getResources().getColor(R.color.orange_dfb17b);
        // 改变正在服务人数的颜色
        SpannableStringBuilder spannable =
                new SpannableStringBuilder(leftString + centerString + rightString);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // The span runs from the end of leftString to the end of centerString. For example,
        // consulted 12 and consulting "3" give a 12-character leftString and a span of 12 to 13,
        // which colors just the 3 and not the trailing 位.
        spannable.setSpan(foregroundColorSpan, leftString.length(), start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        helper.setText(R.id.service, spannable);

        // 头像
        ImageView ivAvatar = helper.getView(R.id.avatar);
        ImageLoaderUtils.getInstance().loadImage(mContext, item.getAvatar(), ivAvatar);
    }
}
