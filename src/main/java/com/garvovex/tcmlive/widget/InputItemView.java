/*
 * A labelled text input row with an optional required marker, set up from XML attributes for the
 * label, hint and required flag. getContent reads the typed text with an optional fallback, and
 * setContent fills the field.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;

public class InputItemView extends LinearLayout {

    private EditText etContent;
    private String hint;
    private String text;
    private boolean require;

    public InputItemView(Context context) {
        super(context);
    }

    public InputItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InputItemView);
        text = ta.getString(R.styleable.InputItemView_input_item_text);
        hint = ta.getString(R.styleable.InputItemView_input_item_hint);
        require = ta.getBoolean(R.styleable.InputItemView_input_item_require,false);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.input_item_layout,this);
        etContent = (EditText) findViewById(R.id.et_content);
        TextView tvText = (TextView) findViewById(R.id.tv_text);
        tvText.setText(text);
        // INVISIBLE keeps the marker's space, so labels stay aligned across rows.
        findViewById(R.id.tv_require).setVisibility(require? VISIBLE:INVISIBLE);
        etContent.setHint(hint);
    }

    public String getContent() {
        return getContent("");
    }

    /**
     * Empty input returns defaultText, so getContent() gives "" rather than null. Whitespace is
     * not trimmed and counts as content.
     */
    public String getContent(String defaultText) {
        String text = etContent.getText().toString();
        if (TextUtils.isEmpty(text))
            text = defaultText;
        return text;
    }

    /**
     * null is ignored and keeps the current text, while "" clears the field.
     */
    public void setContent(String text){
        if (text != null) {
            etContent.setText(text);
        }
    }
}
