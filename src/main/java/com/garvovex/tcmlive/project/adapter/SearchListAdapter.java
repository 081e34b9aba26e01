/*
 * Binds search-result rows from each video's user and cover, and offers helpers that find every
 * occurrence of a keyword in a text and color those ranges red. setKeyword stores a keyword in
 * mKeyword.
 */
package com.garvovex.tcmlive.project.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.Constants;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseQuickAdapter<VideoBean,BaseViewHolder> {
    private String mKeyword;

    public SearchListAdapter() {
        super(R.layout.item_search_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        System.out.println(item.toString());
        // getUser() is dereferenced for every field, so a null user throws NullPointerException.
        helper.setText(R.id.tv_name,item.getUser().getNickname());
        helper.setText(R.id.tv_sign,item.getUser().getSign());
        // The sign collapses with GONE when empty, while the VIP badge on the next line uses
        // INVISIBLE and keeps its space.
        helper.getView(R.id.tv_sign).setVisibility(TextUtils.isEmpty(item.getUser().getSign())?View.GONE:View.VISIBLE);
        helper.getView(R.id.iv_vip).setVisibility(Constants.isTrue(item.getUser().getIs_vip())?View.VISIBLE:View.INVISIBLE);
        helper.getView(R.id.iv_price).setVisibility(item.getPrice()>0?View.VISIBLE:View.GONE);
        ImageView ivImage = (ImageView) helper.getView(R.id.iv_image);
        ImageLoaderUtils.getInstance().loadImage(mContext,item.getCover(),ivImage);
    }

    public void setKeyword(String keyword){
        mKeyword = keyword;
    }

    /**
     * Wraps name in a SpannableString with a red foreground span over each match that indexOfAll
     * finds; SPAN_EXCLUSIVE_INCLUSIVE gives the color to text inserted right after a match, but
     * not to text inserted before it.
     */
    public Spannable getSpannableText(String name, String searchKeyword) {
        Spannable spanText = new SpannableString(name);
        List<Integer> indexList = indexOfAll(name, searchKeyword);
        for (int i = 0; i < indexList.size(); i++) {
            Integer index = indexList.get(i);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), index,
                    index + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spanText;
    }

    /**
     * Slides a window of the last keyword-length characters across the text and records the start
     * index i - length + 1 whenever the window equals the keyword, so overlapping matches count:
     * "aaa" with "aa" gives [0, 1]. Matching is case-sensitive.
     */
    public List<Integer> indexOfAll(String sourceText, String searchKeyword) {
        List<Integer> list = new ArrayList<>();
        String temp = "";
        for (int i = 0; i < sourceText.length(); i++) {
            temp += sourceText.charAt(i);
            if (temp.length() > searchKeyword.length()) {
                temp = temp.substring(1, temp.length());
            }
            if (temp.equals(searchKeyword)) {
                int index = i - searchKeyword.length() + 1;
                list.add(index);
            }
        }
        return list;
    }
}
