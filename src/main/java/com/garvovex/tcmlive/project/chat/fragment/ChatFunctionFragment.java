/*
 * Gives the chat screen a panel with a camera button and an album button, each handing off to
 * ImageSelect. When the picker comes back with a success result, the compressed file path of every
 * chosen image is posted on the RxBus under code 107, where other parts of the app can receive it.
 */
package com.garvovex.tcmlive.project.chat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import butterknife.OnClick;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.func.ImageSelect;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import gorden.rxbus2.RxBus;

import java.io.File;
import java.util.List;

public class ChatFunctionFragment extends BaseFragment {
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;
    private File output;
    private Uri imageUri;
    private static final int CROP_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_function;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Butter Knife binds both view ids to this one handler. A fresh ImageSelect is built on each
     * click, and the same false argument is passed to both the camera and album modes.
     */
    @OnClick({R.id.chat_function_photograph, R.id.chat_function_photo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_function_photograph://拍照
                new ImageSelect(this).takePhoto(false);
                break;
            case R.id.chat_function_photo://相册选择
                new ImageSelect(this).fromAlbumSelect(false);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed pick falls through and sends nothing. requestCode is not checked,
        // so any OK result that reaches this fragment is parsed as picker output.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
            for (LocalMedia media : selectList) {
                System.out.println(media.getCompressPath());
                // One bus event goes out per image, so picking three photos sends three code-107
                // events in list order; an empty list sends none.
                RxBus.get().send(107, media.getCompressPath());
            }
        }
    }
}
