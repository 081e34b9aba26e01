/*
 * Shows a gift picker as a full-width sheet at the bottom of the screen, with the gifts in a
 * four-column grid and a send button. Tapping a grid item makes it the only selected PropBean and
 * redraws the list. The send button then passes the first selected item's prop_id to
 * OnPresentSendListener. Gifts come in through setData, and the dialog stays open after sending.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.PropBean;
import com.garvovex.tcmlive.project.adapter.PresentAdapter;
import com.garvovex.tcmlive.widget.SpaceItemDecoration;

import java.util.List;

/**
 * 类功能描述：赠送礼物dialog
 */
public class PresentDialog extends Dialog {

    private int width;

    private PresentAdapter presentAdapter;

    private OnPresentSendListener listener;

    public PresentDialog(@NonNull Context context) {
        this(context, R.style.commentDialog);
    }

    public PresentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read before init, which makes the window exactly this wide.
        width = wm.getDefaultDisplay().getWidth();
        init();
    }

    private void init() {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_presen_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Item clicks are caught by a touch listener on the RecyclerView itself, not on the
        // adapter.
        recyclerView.addOnItemTouchListener(getItemClickListener());
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));

        findViewById(R.id.bt_send).setOnClickListener(getSendClickListener());

        // 初始化数据
        presentAdapter = new PresentAdapter();
        recyclerView.setAdapter(presentAdapter);

        // Taps outside the sheet close it.
        setCanceledOnTouchOutside(true);

        // 设置window大小
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // 获取window的属性，不设置窗口属性不生效
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = width;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    /**
     * 数据设置
     *
     * @param data data
     */
    public void setData(List<PropBean> data) {
        // Appends to the adapter's current items, so passing the same list again shows the gifts
        // twice. Selection flags already set in the beans are kept, and they decide what send
        // picks up.
        presentAdapter.addData(data);
    }

    /**
     * item点击事件
     */
    private OnItemClickListener getItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<PropBean> data = presentAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    PropBean item = data.get(i);
                    // Every flag is written, not just the clicked one, so exactly one item ends up
                    // selected: clicking position 2 of 5 leaves only item 2 true.
                    item.setSelect(i == position);
                }
                // The whole list is redrawn because two rows change: the old selection and the new
                // one.
                presentAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * 赠送按钮点击事件
     */
    private View.OnClickListener getSendClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Scans in order and stops at the first selected item. With nothing selected,
                    // or no listener, the click does nothing.
                    for (int i = 0; i < presentAdapter.getData().size(); i++) {
                        PropBean item = presentAdapter.getData().get(i);
                        if (item.isSelect()) {
                            listener.onSendPresent(item.getProp_id());
                            return;
                        }
                    }
                }
            }
        };
    }

    public void setOnPresentSendListener(OnPresentSendListener listener) {
        this.listener = listener;
    }

    public interface OnPresentSendListener {

        void onSendPresent(String prop_id);

    }
}
