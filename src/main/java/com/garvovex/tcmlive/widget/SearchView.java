/*
 * A search box that sends the query to an OnSearchListener and delays typed input by a set time.
 * Each text change cancels the pending searchTask and posts it again, so the listener fires once
 * typing pauses. Programmatic text and clearing fire at once, and the keyboard's search action
 * fires at once or falls back to the hint. searchTask shows the loading indicator for non-empty
 * queries, and it replaces the clear button until the caller calls hideLoading.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.ws.common.weiget.LoadingView;

public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    private EditText mInput;
    private ImageView mClear;
    private LoadingView mLoading;

    private String hint;
    private String key;

    /**
     * Delay in ms for typed text; with the default 0 every keystroke posts an immediate search.
     */
    private int mDelayTime = 0;
    /**
     * setText clears this flag so that the change it causes skips the delay, and onTextChanged
     * sets it back after one use.
     */
    private boolean isUserInput = true;

    /**
     * Guards showLoading and hideLoading so repeated calls do nothing and the clear button never
     * shows under the spinner.
     */
    private boolean isLoading;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.search_view_layout, this);
        mInput = (EditText) findViewById(R.id.input);
        mClear = (ImageView) findViewById(R.id.clear);
        mLoading = (LoadingView) findViewById(R.id.loading);

        mClear.setVisibility(GONE);
        mLoading.setVisibility(GONE);

        mInput.addTextChangedListener(this);
        mInput.setOnEditorActionListener(this);

        mClear.setOnClickListener(this);
    }

    public void setmDelayTime(int mills) {
        mDelayTime = mills;
    }

    public String getText() {
        return key;
    }

    public void setText(String text) {
        // null is ignored, and key and the field stay unchanged.
        if (text != null) {
            isUserInput = false;
            key = text;
            mInput.setText(text);
            mInput.setSelection(text.length());
        }
    }

    public void setHint(String text) {
        hint = text;
        mInput.setHint(text);
    }

    public void showLoading() {
        if (!isLoading) {
            isLoading = true;
            mLoading.setVisibility(VISIBLE);
            mClear.setVisibility(GONE);
        }
    }

    public void hideLoading() {
        if (isLoading) {
            isLoading = false;
            mLoading.setVisibility(GONE);
            // The clear button comes back only if a query remains.
            mClear.setVisibility(!TextUtils.isEmpty(key) ? VISIBLE : GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!isLoading)
            mClear.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
        // Example with a 300 ms delay: typing a then b cancels the task posted for "a" and posts
        // it again for "ab". The listener sees only "ab", 300 ms after the last key.
        removeCallbacks(searchTask);
        if (TextUtils.isEmpty(s)) key = "";
        else key = s.toString();
        // only user typing is debounced; programmatic text and clearing search at once
        postDelayed(searchTask, isUserInput && !TextUtils.isEmpty(s) ? mDelayTime : 0);
        isUserInput = true;
    }

    private Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            // Empty queries still reach the listener, for example after clearing, but never show
            // the loading indicator.
            if (!TextUtils.isEmpty(key)) showLoading();
            if (mListener != null) mListener.onSearch(key);
        }
    };

    private OnSearchListener mListener;

    public void setOnSearchListener(OnSearchListener listener) {
        mListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // This fires onTextChanged with empty text, so an empty search is sent with no delay.
        mInput.setText("");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Search with text runs at once instead of the pending task; with empty text it
            // searches the hint instead.
            removeCallbacks(searchTask);
            String text = mInput.getText().toString();
            if (TextUtils.isEmpty(text)) {
                // setText posts the hint as a programmatic search with no delay. If no hint was
                // set, setText ignores the null, so nothing is posted and key is left null.
                key = hint;
                setText(key);
            } else {
                searchTask.run();
            }
            // true consumes the search action; other actions return false and get the default
            // handling.
            return true;
        }
        return false;
    }


    public interface OnSearchListener {
        void onSearch(String key);
    }

}
