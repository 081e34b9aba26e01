/*
 * Fills the QR page once, in initData, from the locally stored user. It shows the nickname, the
 * health number when there is one, and the avatar, decorated when the user has a doctor id. It
 * also draws a QR image that encodes the user id with the launcher icon as its logo. Nothing
 * refreshes if the stored user changes while the page is open.
 */
package com.garvovex.tcmlive.project.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.data.db.manager.UserDBManager;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.base.activity.BaseActivity;
import com.garvovex.tcmlive.widget.CustomAvatar;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.ws.common.title.ToolBarLayout;

/**
 * 我的二维码: the signed-in user's QR code, which holds the user id that opens the profile.
 */
public class MyQRActivity extends BaseActivity {

    @BindView(R.id.toolBarLayout)
    ToolBarLayout mToolBarLayout;
    @BindView(R.id.iv_avatar)
    CustomAvatar mIvAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_health_num)
    TextView mTvHealthNum;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_qr;
    }

    @Override
    public String getPageName() {
        return "我的二维码";
    }

    @Override
    public void initView() {
        mToolBarLayout.setTitle("我的二维码");
        mToolBarLayout.setDefaultBackButton();
    }

    @Override
    public void initData() {
        User user = UserDBManager.getInstance().getUser();
        mTvName.setText(user.getNickname());
        // Without a health number the label keeps the text from the layout.
        if (!TextUtils.isEmpty(user.getHealth_num())) {
            mTvHealthNum.setText("健康号：" + user.getHealth_num());
        }
        // The decoration shows only for a non-empty doctor id; null or "" hides it.
        mIvAvatar.showDecorate(!TextUtils.isEmpty(user.getDoctor_id()));
        ImageLoaderUtils.getInstance().loadAvatar(mContext, user.getAvatar(), mIvAvatar);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // The QR content is the raw user id string, drawn at 400 by 400 pixels.
        Bitmap bitmap = CodeUtils.createImage(user.getUser_id(), 400, 400, logo);
        mIvQrCode.setImageBitmap(bitmap);
    }
}
