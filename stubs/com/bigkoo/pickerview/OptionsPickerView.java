/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), which is on no registry here: only
 * the members this app calls. A bottom sheet with one wheel per option column (NumberPicker), a
 * cancel and a confirm button; confirm reports the chosen indexes.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Draws its wheels with Android's NumberPicker rather than the library's own WheelView, inside a
 * plain Dialog pinned to the bottom of the window. It shows at most two linked columns, so the
 * options3 index given to the listener is always 0.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int contentTextSize = 18;
        private float lineSpacingMultiplier = 1.6F;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Text size of the options, in sp.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /**
         * Row height as a multiple of the text size.
         */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private static final int VISIBLE_ROWS = 3;

    private final Builder builder;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private int option1;
    private int option2;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /**
     * options2Items holds, for each first-column option, the options of the second column.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public void show() {
        Context context = builder.context;
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize,
                context.getResources().getDisplayMetrics());
        // The multiplier sets the wheel's height here, as three rows: 18 sp at density 2 is 36 px,
        // and 36 × 1.6 × 3 = 172.8, cut to 172 px. The library uses the multiplier for the spacing
        // between items instead.
        int wheelHeight = (int) (textPx * builder.lineSpacingMultiplier * VISIBLE_ROWS);
        final NumberPicker wheel1 = createWheel(context, textPx);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        final NumberPicker wheel2 = options2Items == null ? null : createWheel(context, textPx);
        if (wheel2 != null) {
            wheels.addView(wheel2, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        }
        root.addView(wheels);

        int first = fill(wheel1, options1Items, option1);
        if (wheel2 != null) {
            fill(wheel2, options2Items.get(first), option2);
            wheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                    fill(wheel2, options2Items.get(newVal), wheel2.getValue()));
        }

        cancel.setOnClickListener(v -> dialog.dismiss());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            if (builder.listener != null) {
                builder.listener.onOptionsSelect(wheel1.getValue(), wheel2 == null ? 0 : wheel2.getValue(), 0, v);
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private static NumberPicker createWheel(Context context, float textPx) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29, so on older devices the content text
        // size is ignored; the library's wheel applies it on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(textPx);
        }
        return wheel;
    }

    /**
     * Shows items on the wheel with the given index selected (kept within the items); returns the
     * selected index.
     */
    private static <E> int fill(NumberPicker wheel, List<E> items, int selected) {
        String[] values = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = i < items.size() ? String.valueOf(items.get(i)) : "";
        }
        // the displayed values must fit the range at every step, so clear them before resizing
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        int value = Math.max(0, Math.min(selected, values.length - 1));
        wheel.setValue(value);
        return value;
    }
}
