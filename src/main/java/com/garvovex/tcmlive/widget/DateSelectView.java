/*
 * Shows a labelled field whose value is a time of day as "HH:mm", chosen from a two-column hour
 * and minute wheel. The constructor reads the label and required flag from XML attributes,
 * inflates the row and builds the hour and minute lists once. A click hides the keyboard and opens
 * a picker preselected from selectHour and selectMin. A pick goes back through setSelectItem,
 * which sets the shown text and both fields, so the next opening starts at the last choice.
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

import java.util.ArrayList;
import java.util.List;

public class DateSelectView extends LinearLayout implements View.OnClickListener, OptionsPickerView.OnOptionsSelectListener {

    private TextView tvContent;
    /**
     * Second picker column, holding one minute list for each hour, because the picker takes a list
     * per first-column entry.
     */
    private List<List<String>> minData = new ArrayList<>();
    private List<String> hourData = new ArrayList<>();
    private String selectHour;
    private String selectMin;
    private String text;
    private boolean require;

    public DateSelectView(Context context) {
        this(context,null);
    }

    public DateSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DateSelectView);
        text = ta.getString(R.styleable.DateSelectView_date_select_text);
        require = ta.getBoolean(R.styleable.DateSelectView_date_select_require,false);
        ta.recycle();
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.date_select_layout,this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(text);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // INVISIBLE rather than GONE keeps the marker's space, so titles line up whether or not
        // the field is required.
        findViewById(R.id.tv_require).setVisibility(require? VISIBLE:INVISIBLE);
        setOnClickListener(this);
        createData();
    }

    public String getText() {
        return tvContent.getText().toString();
    }

    /**
     * An empty value hides the content and returns early, leaving selectHour and selectMin as they
     * were. Otherwise the value is split at the colon, so "09:30" gives hour "09" and minute "30".
     * These must match the zero-padded list entries for the picker to preselect them.
     */
    public void setSelectItem(String selectItem) {
        if (TextUtils.isEmpty(selectItem)) {
            tvContent.setVisibility(GONE);
            return;
        }
        tvContent.setVisibility(VISIBLE);
        tvContent.setText(selectItem);
        String[] split = selectItem.split(":");
        selectHour = split[0];
        selectMin = split[1];
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(this);
        OptionsPickerView sexPickerView = new OptionsPickerView.Builder(getContext(), this)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(2F)
                .build();
        // With nothing chosen, both columns start at index 0, which is "00:00".
        int hourIndex = TextUtils.isEmpty(selectHour)?0:hourData.indexOf(selectHour);
        sexPickerView.setSelectOptions(hourIndex,
                TextUtils.isEmpty(selectMin)?0:minData.get(hourIndex).indexOf(selectMin));
        sexPickerView.setPicker(hourData,minData);
        sexPickerView.show();
    }

    private void createData() {
        // Holds 60 zero-padded entries, "00" to "59"; hours are added only while i is below 24,
        // giving "00" to "23".
        List<String> minData = new ArrayList<>();
        for(int i = 0;i<60;i++) {
            if (i<24) {
                hourData.add(String.format("%02d", i));
            }
            minData.add(String.format("%02d", i));
        }
        // Every hour row holds the same list object, so each hour offers the same 60 minutes.
        for (int i = 0;i<hourData.size();i++) {
            this.minData.add(minData);
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // The picked time becomes the selection, so reopening the picker starts from it.
        setSelectItem(hourData.get(options1)+":"+minData.get(options1).get(options2));
    }
}
