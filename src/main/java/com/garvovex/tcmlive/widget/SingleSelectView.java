/*
 * A labelled row that picks one string from a list with OptionsPickerView and shows it. A tap
 * hides the keyboard and opens the picker at the current selection. A pick updates the shown value
 * and calls the OnSelectResultListener.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.garvovex.tcmlive.R;
import com.ws.common.utils.KeyboardUtils;

import java.util.Arrays;
import java.util.List;

public class SingleSelectView extends LinearLayout implements View.OnClickListener, OptionsPickerView.OnOptionsSelectListener {
    /**
     * The two default options; getBool maps the first to "1" and the second to "2".
     */
    private List<String> mData = Arrays.asList("是", "否");
    private String text;
    private boolean require;

    /**
     * Null until something is picked or set; it decides where the picker opens.
     */
    private String selectItem = null;
    private OnSelectResultListener listener;

    private TextView tvContent;

    public SingleSelectView(Context context) {
        this(context, null);
    }

    public SingleSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SingleSelectView);
        text = ta.getString(1);
        require = ta.getBoolean(0, false);
        ta.recycle();

        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.single_select_layout, this);
        ((TextView) findViewById(R.id.tv_title)).setText(text);
        tvContent = (TextView) findViewById(R.id.tv_content);

        findViewById(R.id.tv_require).setVisibility(require ? VISIBLE : INVISIBLE);
        setOnClickListener(this);
    }

    public void setSelectItem(String selectItem) {
        this.selectItem = selectItem;

        // An empty or null selection hides the value text rather than showing a blank.
        tvContent.setVisibility(TextUtils.isEmpty(selectItem) ? GONE : VISIBLE);
        tvContent.setText(selectItem);
    }

    public void setData(List<String> data) {
        mData = data;
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    public String getBool() {
        String text = tvContent.getText().toString();
        // Any other text, including the empty text when nothing is chosen, maps to "0".
        return text.equals("是") ? "1" : text.equals("否") ? "2" : "0";
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(this);
        // A new picker is built on each tap, so a list given to setData takes effect the next time
        // it opens.
        OptionsPickerView sexPickerView = new OptionsPickerView.Builder(getContext(), this)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(2)
                .build();
        // The picker opens at position 0 when nothing is selected, otherwise at the index of the
        // current item in mData.
        sexPickerView.setSelectOptions(TextUtils.isEmpty(selectItem) ? 0 : mData.indexOf(selectItem));
        sexPickerView.setPicker(mData);
        sexPickerView.show();
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // The picked item becomes the selection, so reopening starts from it.
        setSelectItem(mData.get(options1));

        if (listener != null) {
            // options1 is the index into mData; the other two picker columns are not used here.
            listener.onResult(this, mData.get(options1));
        }
    }

    public void setSelectResultListener(OnSelectResultListener listener) {
        this.listener = listener;
    }

    public interface OnSelectResultListener {
        void onResult(View view, String result);
    }
}
