/*
 * Shows one guide page: an image and an optional button, both taken from the arguments bundle.
 * Tapping the button calls the host activity's completion callback. initView reads the values that
 * parseIntent stored.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.inteface.OnCompleteListener;

public class GuideFragment extends BaseFragment {
    public static final String IMAGE_SRC = "imageSrc";
    public static final String SHOW_BUTTON = "showButton";
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.bt_experience)
    Button mBtExperience;
    private int mImageRes;
    private boolean isShowButton;
    private OnCompleteListener mCompleteListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the hosting context does not implement
        // OnCompleteListener, so every host of this fragment must implement it.
        mCompleteListener = (OnCompleteListener) context;
    }

    @Override
    public void parseIntent(Bundle items) {
        // A missing key gives 0 for the image and false for the button, so a page built without
        // arguments shows no button.
        mImageRes = items.getInt(IMAGE_SRC, 0);
        isShowButton = items.getBoolean(SHOW_BUTTON, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initView() {
        mIvImage.setImageResource(mImageRes);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so pages with and
        // without the button keep the same layout.
        mBtExperience.setVisibility(isShowButton ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.bt_experience)
    public void onClick(View v) {
        if (mCompleteListener != null) {
            mCompleteListener.onComplete();
        }
    }
}
