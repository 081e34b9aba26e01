/*
 * Wraps a PopupWindow around a given content view, with chainable setters for size, position,
 * background dimming and dismiss handling. The constructor builds the window at wrap-content size
 * and then calls the subclass's initView, where subclasses find their child views. Showing goes
 * through showAtLocation, or through showOfAnchor, which uses the Gravity from setGravity to
 * compute a drop-down offset from an anchor view.
 */
package com.garvovex.tcmlive.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ws.common.utils.DensityUtils;

public abstract class PopupDialog {

    private Context mContext;
    private PopupWindow mDialog;
    private View mContentView;
    private int width;
    private int height;
    /**
     * Holds the host Activity's window. It stays null for other contexts, which makes setAlpha do
     * nothing.
     */
    private Window mWindow;
    private Gravity mGravity;

    public PopupDialog(Context context, View contentView) {
        mContext=context;
        mContentView=contentView;
        if (mContext instanceof Activity) {
            mWindow=((Activity) mContext).getWindow();
        }
        height=width= FrameLayout.LayoutParams.WRAP_CONTENT;
        // initView runs from here, before a subclass constructor body. Subclass fields assigned in
        // that body are therefore still unassigned inside initView.
        initPopupWindow();
    }

    private void initPopupWindow() {
        mDialog=new PopupWindow(mContext);
        mDialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(mContentView);
        // Outside touches plus focusability let the popup take input and be dismissed by tapping
        // outside it.
        mDialog.setOutsideTouchable(true);
        mDialog.setTouchable(true);
        mDialog.setHeight(height);
        mDialog.setWidth(width);
        mDialog.setFocusable(true);
        initView(mContentView);
    }

    /**
     * 设置大小
     * @param width 宽度 dp
     * @param height 高度 dp
     */
    public PopupDialog setSize(int width, int height) {
        // Arguments are in dp and are converted to pixels before reaching the window.
        this.width= DensityUtils.dp2px(mContext,width);
        this.height=DensityUtils.dp2px(mContext,height);
        mDialog.setHeight(this.height);
        mDialog.setWidth(this.width);
        return this;
    }

    /**
     * 初始化并且加载控件的地方
     */
    public abstract void initView(View view);

    /**
     * 结合 {@link #showOfAnchor(View)} 使用
     * @param gravity 位置
     */
    public PopupDialog setGravity(int gravity) {
        mGravity = new Gravity(gravity);
        return this;
    }

    /**
     * 设置背景透明度
     */
    public PopupDialog setAlpha(float alpha) {
        // Dims by lowering the whole Activity window's alpha; for example, 0.5f halves it while
        // the popup shows. The dismiss listener restores 1f, but it replaces any listener set
        // earlier, and a later setOnDismissListener call drops the restore.
        if (mWindow != null) {
            final WindowManager.LayoutParams attributes = mWindow.getAttributes();
            attributes.alpha = alpha;
            mWindow.setAttributes(attributes);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    attributes.alpha=1f;
                    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    mWindow.setAttributes(attributes);
                }
            });
        }
        return this;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * 监听消失事件
     */
    public PopupDialog setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
        mDialog.setOnDismissListener(onDismissListener);
        return this;
    }

    public PopupWindow getPopupWindow() {
        return mDialog;
    }

    /**
     * 显示
     */
    public void showAtLocation(View parent, int gravity, int x, int y){
        mDialog.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 结合 {@link #setGravity(int)} 使用
     * @param parent 基准 View
     */
    public void showBashOfAnchor(View parent, int mergeX , int mergeY){
        // Requires setGravity to have been called first, since mGravity is null otherwise. The
        // extra offsets are added to the computed x and y.
        int[] size = mGravity.getOffset(parent, mDialog);
        mDialog.showAsDropDown(parent, size[0] + mergeX, size[1] + mergeY);
    }

    /**
     * 以 parent 为基准显示
     */
    public void showOfAnchor(View parent){
        // Without a gravity, the popup drops down below the anchor with no offset.
        if(mGravity==null)mDialog.showAsDropDown(parent);
        else this.showBashOfAnchor(parent, 0, 0);
    }
}
