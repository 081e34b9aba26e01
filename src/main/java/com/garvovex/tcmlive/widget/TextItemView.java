/*
 * A labelled row: it inflates a title, a value text and an optional edit control, takes initial
 * values from XML attributes, and reports taps on the edit control to one registered listener.
 * setText builds the value line from a main text and a remark and hides it when both are empty.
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

import com.garvovex.tcmlive.R;

public class TextItemView extends LinearLayout implements View.OnClickListener {

    private boolean isEdit;
    private String title;
    private String text;
    private TextView tvText;
    private View tvEdit;
    private OnEditClickListener listener;

    public TextItemView(Context context) {
        this(context, null);
    }

    public TextItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by their position in the styleable array: 0 as the edit flag
        // (default false), 2 as the title and 1 as the text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextItemView);
        isEdit = ta.getBoolean(0, false);
        title = ta.getString(2);
        text = ta.getString(1);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_archives_item, this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        tvEdit = findViewById(R.id.tv_edit);
        setEdit(isEdit);
        tvEdit.setOnClickListener(this);
        tvText = findViewById(R.id.tv_text);
        // Starts with the value line hidden, since a null text and a null remark give GONE.
        setText(null, null);
    }

    public void setText(String text) {
        setText(text, null);
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        tvEdit.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /**
     * Joins text and remark with a comma, then turns every comma, including any already inside
     * either string, into 、. For example, text "a,b" and remark "c" become "a、b、c". A null text is
     * treated as empty.
     */
    public void setText(String text, String remark) {
        tvText.setVisibility(TextUtils.isEmpty(text) && TextUtils.isEmpty(remark) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (!TextUtils.isEmpty(remark)) {
            if (!TextUtils.isEmpty(text)) {
                text += ",";
            }
            text += remark;
        }
        text = text.replaceAll(",", "、");
        tvText.setText(text);
    }

    public interface OnEditClickListener {
        void onEditClick(View v);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener receives this whole item view rather than the tapped edit control v.
            listener.onEditClick(this);
        }
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        this.listener = listener;
    }

}
