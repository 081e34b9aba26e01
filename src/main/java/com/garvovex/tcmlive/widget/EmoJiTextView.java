/*
 * Turns bracketed emoticon names in a string into inline images. parseText scans the text with a
 * regex and looks each match up in EmotionUtils.EMOTION_STATIC_MAP. It covers each known match
 * with a scaled bitmap span, then shows the result.
 */
package com.garvovex.tcmlive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvovex.tcmlive.project.chat.utils.EmotionUtils;
import com.ws.common.utils.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoJiTextView extends TextView {

    public EmoJiTextView(Context context) {
        super(context);
    }

    public EmoJiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void parseText(String inputStr) {
        // Null or empty input returns without touching the current text.
        if (TextUtils.isEmpty(inputStr)) {
            return;
        }
        SpannableString spannableString = new SpannableString(inputStr);
        // Matches a bracket pair around one or more word characters or characters from the given
        // Unicode range, such as "[smile]".
        String regexEmotion = "\\[([\u4e00-\u9fa5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher mMatcher = patternEmotion.matcher(inputStr);
        while (mMatcher.find()) {
            String faceName = mMatcher.group();
            Integer faceId = EmotionUtils.EMOTION_STATIC_MAP.get(faceName);
            // Tokens missing from the map stay as plain text.
            if (faceId != null) {
                ImageSpan imageSpan = getImageSpan(faceId);
                spannableString.setSpan(imageSpan, mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannableString);
    }

    private ImageSpan getImageSpan(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Every emoticon becomes a square of 18dp converted to pixels for this screen, so icons
        // keep the same visual size across densities.
        int size = DensityUtils.dp2px(getContext(), 18);
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        return new ImageSpan(getContext(), bitmap);
    }
}
