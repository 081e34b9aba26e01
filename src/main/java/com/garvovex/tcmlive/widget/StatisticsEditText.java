/*
 * An edit box with a live "current/max" character counter, a clear button and an optional line
 * limit. The text watcher updates the counter and the clear button on every change. After each
 * change it trims text that goes past MAX_LINES. setMaxLength both installs a length filter and
 * updates the counter's maximum.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;

public class StatisticsEditText extends LinearLayout implements TextWatcher, View.OnClickListener {
    private EditText mEtContent;
    private TextView mTvStatistics;
    private ImageView mIvClear;

    /**
     * Both limits default to Integer.MAX_VALUE, so the counter reads "0/2147483647" until
     * setMaxLength is called.
     */
    private int MAX_LENGTH = Integer.MAX_VALUE;
    private int MAX_LINES = Integer.MAX_VALUE;
    private int CURRENT_LENGTH = 0;


    public StatisticsEditText(Context context) {
        this(context, null);
    }

    public StatisticsEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.statistics_text_layout, this);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvStatistics = (TextView) findViewById(R.id.tv_statistics);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);

        mEtContent.addTextChangedListener(this);
        mIvClear.setOnClickListener(this);
        refreshDisplay();
        showClear(false);
    }

    public void setMaxLength(int length) {
        MAX_LENGTH = length;
        // setFilters replaces any filters the layout set on the field with this single length
        // filter.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        refreshDisplay();
    }

    public void setMaxLines(int lines) {
        MAX_LINES = lines;
        // This also limits the visible lines, while afterTextChanged separately takes back text
        // that wraps past this count.
        mEtContent.setMaxLines(MAX_LINES);
    }

    public void showClear(boolean b) {
        mIvClear.setVisibility(b ? VISIBLE : GONE);
    }

    public void setText(String text) {
        mEtContent.setText(text);
    }

    public String getContent() {
        return mEtContent.getText().toString();
    }

    public EditText getEditText() {
        return mEtContent;
    }


    private void refreshDisplay() {
        mTvStatistics.setText(CURRENT_LENGTH + "/" + MAX_LENGTH);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CURRENT_LENGTH = s.length();

        refreshDisplay();

        // The clear button shows exactly while the text is not empty.
        if (CURRENT_LENGTH != 0) {
            showClear(true);
        } else {
            showClear(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int lines = mEtContent.getLineCount();
        if (lines > MAX_LINES) {
            // drop the character just typed (or the last one) to stay within the line limit
            String str = s.toString();
            int cursorStart = mEtContent.getSelectionStart();
            int cursorEnd = mEtContent.getSelectionEnd();

            // A caret strictly inside the text removes the character just before it: "abcd" with
            // the caret at 3 becomes "ab" + "d" = "abd". A selection, or a caret at the start or
            // the end, removes the last character instead.
            if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
                str = str.substring(0, cursorStart - 1) + str.substring(cursorStart);
            } else {
                str = str.substring(0, s.length() - 1);
            }

            // setText runs the watcher again, so the counter and the clear button follow the
            // shortened text.
            mEtContent.setText(str);

            // The caret goes to the end, whatever position it had before the trim.
            mEtContent.setSelection(mEtContent.getText().length());

        }
    }

    @Override
    public void onClick(View v) {
        // Empty text resets the counter and hides the clear button through onTextChanged.
        mEtContent.setText("");
    }
}
