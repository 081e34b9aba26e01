/*
 * A settings-style row whose icon, title and hint marker come from MyItemLayout attributes and can
 * be changed later through the setters.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;

public class MyItemLayout extends LinearLayout {
    private String title;
    private boolean showHint;
    private int iconId;

    private ImageView ivIcon;
    private TextView tvTitle;

    private View hint;

    public MyItemLayout(Context context) {
        this(context, null);
    }

    public MyItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices are 2 for the title, 1 for the hint flag (false by default) and 0 for
        // the icon resource (0 by default).
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyItemLayout);
        title = ta.getString(2);
        showHint = ta.getBoolean(1, false);
        iconId = ta.getResourceId(0, 0);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.my_item_layout, this);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        hint = findViewById(R.id.hint);

        setTitle(title);
        setIcon(iconId);
        showHint(showHint);
    }

    /**
     * A null title leaves the layout's own text in place.
     */
    public void setTitle(String title) {
        if (title != null)
            tvTitle.setText(title);
    }

    /**
     * Resource id 0 means no icon was given, so the layout's image stays.
     */
    public void setIcon(int res) {
        if (res != 0)
            ivIcon.setImageResource(res);
    }

    public void showHint(boolean show) {
        // Hiding uses GONE, so the marker takes no space.
        hint.setVisibility(show ? VISIBLE : GONE);
    }
}
