/*
 * A labelled row that opens a multiple-choice dialog on tap and shows the checked tags as chips in
 * a FlowLayout. setData supplies the dialog's tags. Both the dialog's result and setCheckItem
 * rebuild the chips and recompute the strings that getResult and getRemark return.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.model.CategoriesBean;
import com.garvovex.tcmlive.widget.dialog.MultipleSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectView extends LinearLayout implements View.OnClickListener {
    private List<CategoriesBean.Tag> mData = new ArrayList<>();
    private String text;
    private boolean require;

    private TextView textView;
    private FlowLayout flowLayout;


    public MultipleSelectView(Context context) {
        this(context, null);
    }

    public MultipleSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Styleable index 1 is the label text and index 0 is the required flag, which switches the
        // required marker between visible and invisible.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MultipleSelectView);
        text = ta.getString(1);
        require = ta.getBoolean(0, false);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.multiple_select_layout, this);
        textView = (TextView) findViewById(R.id.tv_text);
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        findViewById(R.id.tv_require).setVisibility(require ? VISIBLE : INVISIBLE);

        setOnClickListener(this);
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setData(List<CategoriesBean.Tag> data) {
        mData = data;
    }

    public void setCheckItem(List<CategoriesBean.Tag> tags) {
        updateView(flowLayout, tags);
    }

    @Override
    public void onClick(View v) {
        MultipleSelectDialog dialog = new MultipleSelectDialog(getContext());
        dialog.setData(mData);
        dialog.setOnResultListener(new MultipleSelectDialog.OnResultListener() {
            @Override
            public void onResult(List<CategoriesBean.Tag> tags) {
                updateView(flowLayout, tags);
            }
        });
        dialog.show();
    }

    /**
     * Both stay null until the first updateView, then hold the values from the latest selection.
     */
    private String _result;
    private String _remark;

    public String getResult() {
        return _result;
    }

    public String getRemark() {
        return _remark;
    }


    /**
     * Rebuilds everything on each call. Every checked tag gets a chip, and only checked non-remark
     * tags are joined into _result with commas. _remark takes the name of the last remark tag,
     * checked or not. Example: A and B checked plus a checked remark tag R give chips A, B and R,
     * result "A,B" and remark "R".
     */
    private void updateView(ViewGroup parent, List<CategoriesBean.Tag> tags) {
        _result = "";
        _remark = "";
        parent.removeAllViews();
        for (CategoriesBean.Tag tag : tags) {
            if (tag.isChecked()) {

                TextView view = (TextView) View.inflate(getContext(), R.layout.item_textview_disease_layout, null);
                view.setText(tag.getName());
                parent.addView(view);
            }

            if (tag.isChecked() && !tag.isRemark()) {
                if (!TextUtils.isEmpty(_result)) {
                    _result += ",";
                }
                _result += tag.getName();
            }

            if (tag.isRemark()) {
                _remark = tag.getName();
            }
        }
        // With no checked tags the chip area is hidden and takes no space.
        parent.setVisibility(parent.getChildCount() == 0 ? GONE : VISIBLE);
    }
}
