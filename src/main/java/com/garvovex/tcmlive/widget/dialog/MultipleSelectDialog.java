/*
 * Lets the user tick several tags in a bottom sheet and optionally type one free-text remark, then
 * hands the updated tag list back through OnResultListener. setData keeps the caller's list and
 * shows each ordinary tag as a CheckBox in the FlowLayout. A remark tag is shown instead in a
 * separate label, which switches to an EditText when tapped. getRemark keeps the list's last
 * element in step with the remark text. Both confirm and the keyboard's done action run it before
 * copying checkbox states back into the tags by index. The tag "无" is exclusive: checking it
 * clears the other boxes and the remark, and checking another box or entering a remark unchecks
 * it.
 */
package com.garvovex.tcmlive.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.widget.FlowLayout;
import com.ws.common.utils.KeyboardUtils;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.ScreenUtils;

import java.util.List;

public class MultipleSelectDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    private FlowLayout flowLayout;
    private EditText etRemark;
    private OnResultListener listener;
    /**
     * The same list passed to setData; it is changed in place and handed back in onResult. Child i
     * of flowLayout maps to element i, which holds only while every remark tag comes after all
     * ordinary tags.
     */
    private List<CategoriesBean.Tag> data;
    private TextView tvRemark;

    public MultipleSelectDialog(@NonNull Context context) {
        this(context, R.style.ActionSheetDialogStyle);
    }

    public MultipleSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_multiple_select);
        //获得dialog的window窗口
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            //设置窗口宽度为充满全屏
            params.width = ScreenUtils.getScreenWidth();
            window.setAttributes(params);
            //窗口显示在屏幕底部
            window.setGravity(Gravity.BOTTOM);
        }

        flowLayout = findViewById(R.id.flowLayout);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        etRemark = findViewById(R.id.et_remark);
        etRemark.setOnEditorActionListener(this);
        tvRemark = findViewById(R.id.tv_remark);
        tvRemark.setOnClickListener(this);
    }

    public void setData(List<CategoriesBean.Tag> list) {
        if (list != null) {
            // Old boxes are removed so that a repeated call, such as the rebuild after the done
            // action, does not add duplicates. A null list leaves the current views and data
            // unchanged.
            flowLayout.removeAllViews();
            data = list;
            for (CategoriesBean.Tag tag : list) {
                if (!tag.isRemark()) {
                    View view = createItemView(tag);
                    flowLayout.addView(view);
                } else {
                    tvRemark.setText(tag.getName());
                    etRemark.setVisibility(View.GONE);
                    tvRemark.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private View createItemView(CategoriesBean.Tag tag) {
        CheckBox cb = (CheckBox) View.inflate(getContext(), R.layout.item_disease_layout, null);
        cb.setText(tag.getName());
        cb.setChecked(tag.isChecked());
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String text = buttonView.getText().toString();
                // The rule is enforced only on checking. Unchecking a box, including the unchecks
                // made below, changes nothing else.
                if (isChecked) {
                    if (!text.equals("无")) {
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            CheckBox cb = (CheckBox) flowLayout.getChildAt(i);
                            if (cb.getText().toString().equals("无")) {
                                cb.setChecked(false);
                                break;
                            }
                        }
                    } else {
                        etRemark.setText("");
                        tvRemark.setText("其它");
                        getRemark();
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            CheckBox cb = (CheckBox) flowLayout.getChildAt(i);
                            if (!cb.getText().toString().equals("无")) {
                                cb.setChecked(false);
                            }
                        }
                    }
                }
                LogUtils.e("text->" + text);
            }
        });
        return cb;
    }

    private void returnResult() {
        getRemark();
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View view = flowLayout.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox cb = (CheckBox) view;
                // Copies by index. With tags A and B and a remark R, boxes 0 and 1 write into A
                // and B, and this loop never touches R.
                data.get(i).setChecked(cb.isChecked());
            }
        }
        if (listener != null) {
            // The listener receives the caller's own list, updated here, possibly with a remark
            // tag added or removed.
            listener.onResult(data);
        }
    }

    private void getRemark() {
        String remark;
        // The editor is the source while it is showing. Otherwise the label is used, and an empty
        // label or the placeholder "其它" means no remark.
        if (etRemark.getVisibility() == View.VISIBLE) {
            remark = etRemark.getText().toString();
        } else {
            remark = tvRemark.getText().toString();
            if (TextUtils.isEmpty(remark) || remark.equals("其它")) {
                remark = null;
            }
        }
        CategoriesBean.Tag tag = null;
        // Only the last element is checked for a remark tag, so the remark is kept as a single
        // trailing entry.
        if (data.size() > 0) {
            tag = data.get(data.size() - 1);
            if (tag.isRemark()) {
                if (TextUtils.isEmpty(remark)) {
                    data.remove(tag);
                } else {
                    tag.setName(remark);
                    tvRemark.setVisibility(View.VISIBLE);
                    etRemark.setVisibility(View.GONE);
                }
            }
        }
        // Reached when there is no trailing remark tag. A non-empty remark is then appended as a
        // new checked remark tag, and the label is shown again.
        if (tag == null || !tag.isRemark()) {
            if (TextUtils.isEmpty(remark)) {
                return;
            } else {
                tag = new CategoriesBean.Tag();
                tag.setName(remark);
                tag.setRemark(true);
                tag.setChecked(true);
                data.add(tag);

                tvRemark.setVisibility(View.VISIBLE);
                etRemark.setVisibility(View.GONE);
            }
        }
        // 去掉checkBox的无
        if (!TextUtils.isEmpty(remark)) {
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                CheckBox cb = (CheckBox) flowLayout.getChildAt(i);
                if (cb.getText().toString().equals("无")) {
                    cb.setChecked(false);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                returnResult();
                dismiss();
                break;
            case R.id.tv_remark:
                // Swaps the label for the editor. The placeholder "其它" is not copied in, so the
                // user starts from an empty field; any copied text gets the cursor placed after
                // it.
                tvRemark.setVisibility(View.GONE);
                etRemark.setVisibility(View.VISIBLE);
                String remark = tvRemark.getText().toString();
                if (!remark.equals("其它")) {
                    etRemark.setText(remark);
                    etRemark.setSelection(remark.length());
                }
                etRemark.requestFocus();
                break;
        }
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {

        /**
         * 结果回调
         */
        void onResult(List<CategoriesBean.Tag> list);

    }

    private View createCustomItemView(CategoriesBean.Tag tag) {
        View view = View.inflate(getContext(), R.layout.item_custom_disease_layout, null);
        TextView tvCustomText = view.findViewById(R.id.tv_text);
        tvCustomText.setText(tag.getName());
        view.setSelected(tag.isChecked());
        view.setOnClickListener(v -> {
            etRemark.setVisibility(View.VISIBLE);
            etRemark.setText(tvCustomText.getText().toString());
            etRemark.setFocusable(true);
            etRemark.setFocusableInTouchMode(true);
            etRemark.requestFocus();
            etRemark.setSelection(tvCustomText.getText().toString().length());
        });
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                getRemark();
                // Child i is copied into element i. The remark tag is not a child, so it keeps the
                // state getRemark gave it.
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    data.get(i).setChecked(((CheckBox) flowLayout.getChildAt(i)).isChecked());
                }
                // Rebuilds the checkboxes from data so the remark appears as its label again; the
                // checked state is first copied from the views into the tags.
                setData(data);
                KeyboardUtils.hideSoftInput(v);
                break;
        }
        // Returning true consumes every editor action, not only done.
        return true;
    }
}
