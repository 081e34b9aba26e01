/*
 * A password field with a show/hide toggle icon and a clear button, styled from PasswordView
 * attributes. Tapping the toggle flips this view's flag and pushes the same state to every
 * registered ganged view, so linked fields reveal together. The clear button empties the field,
 * and the text watcher shows the button only while there is text.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvovex.tcmlive.R;
import com.ws.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PasswordView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private ImageView mIcon;
    private EditText mText;
    private ImageView mClear;

    /**
     * Whether the text is shown plainly; it starts false, and initView sets the hide icon to
     * match.
     */
    private boolean isShow;

    private int showIcon;
    private int hideIcon;
    private int clearIcon;

    private String hint;

    private int textColor;
    private int hintColor;
    private float textSize;

    /**
     * Views that follow this one's toggle; this view follows them only if they register it as
     * well.
     */
    private List<PasswordView> gangedViews = new ArrayList<>();

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PasswordView);
        hint = ta.getString(2);
        showIcon = ta.getResourceId(4, R.drawable.icon_show_password);
        hideIcon = ta.getResourceId(1, R.drawable.icon_hide_password);
        clearIcon = ta.getResourceId(0, R.drawable.icon_input_clear);

        // 0 and -1 mean "not set", and setColor then keeps the layout's colours.
        textColor = ta.getColor(5, 0);
        hintColor = ta.getColor(3, -1);
        // The size is read in pixels, with 16sp converted to pixels as the default. It is applied
        // with COMPLEX_UNIT_PX so it is not scaled a second time.
        textSize = ta.getDimensionPixelSize(6, DensityUtils.sp2px(getContext(), 16.0F));
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.password_view, this);
        mIcon = (ImageView) findViewById(R.id.icon);
        mText = (EditText) findViewById(R.id.text);
        mClear = (ImageView) findViewById(R.id.clear);
        mClear.setOnClickListener(this);

        mIcon.setOnClickListener(this);
        mText.addTextChangedListener(this);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mClear.setImageResource(clearIcon);

        setHint(hint);
        setImage(false);
        setColor();
    }

    private void setColor() {
        if (textColor != 0) mText.setTextColor(textColor);
        if (hintColor != -1) mText.setHintTextColor(hintColor);
    }

    private void setImage(boolean isShow) {
        mIcon.setImageResource(isShow ? showIcon : hideIcon);
    }

    public void setHint(String text) {
        mText.setHint(text);
    }

    public String getText() {
        // Leading and trailing whitespace is removed from the returned text.
        return mText.getText().toString().trim();
    }


    @Override
    public void onClick(View v) {
        if (v == mIcon) {
            isShow = !isShow;
            switchDisplay(isShow);
            for (PasswordView view : gangedViews) {
                // Ganged views get the new state directly, while their own isShow flags stay as
                // they were.
                view.switchDisplay(isShow);
            }
        } else if (v == mClear) {
            // Setting empty text fires onTextChanged, which hides the clear button.
            mText.setText("");
        }
    }

    public void addGangedView(PasswordView view) {
        gangedViews.add(view);
    }

    public void removeGangedView(PasswordView view) {
        gangedViews.remove(view);
    }

    public void switchDisplay(boolean isShow) {
        if (isShow) {
            // HideReturnsTransformationMethod shows the characters plainly, and
            // PasswordTransformationMethod masks them.
            mText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        setImage(isShow);
        // After the transformation changes, the cursor is moved to the end, but only when the
        // field can take focus.
        if (mText.isFocusable()) mText.setSelection(mText.getText().length());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
