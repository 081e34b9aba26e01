/*
 * Runs the same picker flow as the two-button chat panel, but with only the album button. Each
 * compressed path from a successful pick is posted on the RxBus under code 110 instead of 107, so
 * subscribers listening only for 107 do not receive these.
 */
package com.garvovex.tcmlive.project.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.func.ImageSelect;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import gorden.rxbus2.RxBus;

import java.util.List;

public class ChatFunctionFragment2 extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_function2;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Only the album id is bound, so the switch has a single case. ImageSelect is created anew on
     * each click, with false passed through.
     */
    @OnClick({R.id.chat_function_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_function_photo://相册选择
                new ImageSelect(this).fromAlbumSelect(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is ignored, and a non-OK result sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
            for (LocalMedia media : selectList) {
                System.out.println(media.getCompressPath());
                // One event is sent per selected image, in the order the picker returned them.
                RxBus.get().send(110, media.getCompressPath());
            }
        }
    }
}
