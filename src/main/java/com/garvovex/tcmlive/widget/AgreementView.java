/*
 * Shows a check icon, a label and an agreement text, and behaves like a checkbox with a separate
 * link. The constructor reads the icons, texts and starting checked state from XML attributes,
 * then inflates the layout and shows the matching icon. Tapping the icon or the label flips the
 * checked state and swaps the icon; tapping the agreement text only notifies the listener. isCheck
 * reports the current state.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;

public class AgreementView extends LinearLayout implements View.OnClickListener {

    private OnAgreementClickListener listener;
    private int selectIcon;
    private int normalIcon;
    private String text;
    private String agreement;
    private boolean check;
    private ImageView ivIcon;

    public AgreementView(Context context) {
        this(context, null);
    }

    public AgreementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by their position in the AgreementView styleable array: 3 is the
        // checked icon, 2 the unchecked icon, 4 the label, 1 the starting state (false when
        // absent) and 0 the agreement text. A missing icon attribute gives 0, which setImage
        // treats as no icon.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AgreementView);
        selectIcon = ta.getResourceId(3, 0);
        normalIcon = ta.getResourceId(2, 0);
        text = ta.getString(4);
        check = ta.getBoolean(1, false);
        agreement = ta.getString(0);
        ta.recycle();
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.agreement_view_layout, this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivIcon.setOnClickListener(this);
        TextView tvText = (TextView) findViewById(R.id.tv_text);
        tvText.setOnClickListener(this);
        // When the label or agreement attribute is absent, the text from the inflated layout stays
        // in place.
        if (!TextUtils.isEmpty(text)) {
            tvText.setText(text);
        }
        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.setOnClickListener(this);
        if (!TextUtils.isEmpty(agreement)) {
            tvAgreement.setText(agreement);
        }
        setImage();
    }

    /**
     * Picks the icon for the current state; for example, with check false and a non-zero
     * normalIcon, the unchecked icon is shown. A zero id leaves the current background unchanged.
     */
    private void setImage() {
        int selectIcon = check ? this.selectIcon : normalIcon;
        if (selectIcon != 0) {
            ivIcon.setBackgroundResource(0);
            ivIcon.setBackgroundResource(selectIcon);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the icon, label and agreement views register this listener, and each has its own
        // case.
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_icon:
            case R.id.tv_text:
                check = !check;
                setImage();
                break;
            case R.id.tv_agreement:
                if (listener != null) {
                    listener.onClick();
                }
                break;
        }
    }

    public boolean isCheck() {
        return check;
    }

    public void setOnAgreementClickListener(OnAgreementClickListener listener) {
        this.listener = listener;
    }


    public interface OnAgreementClickListener {
        void onClick();
    }

}
