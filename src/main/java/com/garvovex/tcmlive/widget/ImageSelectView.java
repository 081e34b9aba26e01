/*
 * Shows one captioned image slot that can display a picture and upload a local file. Clicks on the
 * image go to an OnClickListener set by the caller, which receives this view. The local path is
 * read from the view's tag, so the caller sets it with setTag before calling uploadImage. The
 * uploader's callbacks then update the progress label, the upload flag and imageUrl, which holds
 * either the shown path or the uploaded result.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;
import com.garvovex.tcmlive.oss.ArchivesHelper;
import com.garvovex.tcmlive.oss.BaseHelper;

public class ImageSelectView extends LinearLayout implements View.OnClickListener {

    private TextView tvProgress;
    private String text;
    private int image;
    private ImageView ivImage;
    private ImageSelectView.OnClickListener listener;
    private String imageUrl;
    private String type;
    private boolean isUpload;

    public ImageSelectView(Context context) {
        this(context,null);
    }

    public ImageSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectView);
        text = ta.getString(R.styleable.ImageSelectView_image_select_text);
        // Without the attribute, the placeholder drawable icon_image_add is used.
        image = ta.getResourceId(R.styleable.ImageSelectView_image_select_image, R.drawable.icon_image_add);
        // Passed unchanged to ArchivesHelper.uploadImage as its first argument.
        type = ta.getString(R.styleable.ImageSelectView_image_select_type);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.image_select_layout,this);
        TextView tvText = (TextView) findViewById(R.id.tv_text);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        ivImage.setOnClickListener(this);
        tvText.setText(text);
        if (image != 0)
            ivImage.setImageResource(image);
    }

    /**
     * Stores path as imageUrl even when it is empty, so getImageUrl then returns that value; an
     * empty path shows defImage instead.
     */
    public void setImage(String path, int defImage) {
        imageUrl = path;
        if (TextUtils.isEmpty(path))
            ivImage.setImageResource(defImage);
        else {
            ImageLoaderUtils.getInstance().loadImage(getContext(),path,ivImage);
        }
    }

    public String getImagePath() {
        Object tag = getTag();
        return tag == null ? null : (String) tag;
    }

    public String getImageUrl() {
        // Returns an empty string while an upload is reported in progress, so callers don't take
        // the old URL for the new image.
        return isUpload ? "" : imageUrl;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void uploadImage() {
        tvProgress.setVisibility(VISIBLE);
        new ArchivesHelper().uploadImage(type, getImagePath(), new BaseHelper.OSSUploadCallback() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                // The flag turns true only when the first progress report arrives.
                isUpload = true;
                // Computed in long before narrowing: 512 of 2048 bytes gives 51200 / 2048 = 25,
                // shown as "25%".
                int progress = (int) (currentSize * 100 / totalSize);
                tvProgress.setText(progress+"%");
            }

            @Override
            public void onSuccess(String result) {
                imageUrl = result;
                isUpload = false;
                tvProgress.setVisibility(GONE);
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed upload leaves imageUrl at its previous value.
                isUpload = false;
                tvProgress.setVisibility(GONE);
            }
        });
    }

    public void setImageClickListener(ImageSelectView.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(this,v);
    }

    public interface OnClickListener {
        void onClick(ImageSelectView selectView, View v);
    }
}
