/*
 * Binds contacts to rows that show a name, an invite button whose clicks go to the adapter's
 * child-click listener, and either the contact's bitmap or a round badge holding the name's first
 * character on a random color.
 */
package com.garvovex.tcmlive.project.search.user;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.search.model.Contacts;

import java.util.Random;

public class ContactsAdapter extends BaseQuickAdapter<Contacts, BaseViewHolder> {

    public ContactsAdapter() {
        super(R.layout.item_contacts_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contacts item) {
        helper.setText(R.id.name, item.getName());
        helper.addOnClickListener(R.id.invite);
        ImageView ivAvatar = helper.getView(R.id.avatar);
        TextView textView = helper.getView(R.id.textAvatar);
        // Each branch sets both views' visibility because a recycled row may have shown the other
        // one.
        if (item.getBitmap() != null) {
            ivAvatar.setImageBitmap(item.getBitmap());
            ivAvatar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            // 无头像时显示名字首字，背景随机色
            textView.setText(item.getName().substring(0, 1));
            // A new random color is drawn on every bind, so a badge can change color when its row
            // is rebound.
            textView.setBackground(getRandomBackgroundDrawable());
            textView.setVisibility(View.VISIBLE);
            ivAvatar.setVisibility(View.GONE);
        }
    }

    private GradientDrawable getRandomBackgroundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int randomColor = getRandomColor();
        gradientDrawable.setColor(randomColor);
        // A radius of 100 makes the background a circle for square views up to 200 pixels wide.
        gradientDrawable.setCornerRadius(100);
        return gradientDrawable;
    }

    private int getRandomColor() {
        Random random = new Random();
        // nextInt(180) yields 0 to 179, so each channel falls in 40 to 219, which avoids
        // near-black and near-white.
        int r = random.nextInt(180) + 40;
        int g = random.nextInt(180) + 40;
        int b = random.nextInt(180) + 40;
        return Color.rgb(r, g, b);
    }
}
