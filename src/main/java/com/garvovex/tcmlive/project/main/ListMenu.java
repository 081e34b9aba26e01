/*
 * A popup menu rebuilt on every show call. It clears its list container, inflates one row per Item
 * with icon, text and colour taken from the item's selected state, and opens below the anchor,
 * aligned right. Tapping a row dismisses the popup, then passes the item, the row view and its
 * index to the listener if one is set. The constructor hands the inflated layout to PopupDialog,
 * whose initView finds the container that show later fills.
 */
package com.garvovex.tcmlive.project.main;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.widget.popup.PopupDialog;

import java.util.List;

/**
 * 列表条目的下拉菜单 (关注 / 收藏 / 举报): 弹在条目的锚点控件下方，靠右对齐
 */
public class ListMenu extends PopupDialog {

    /**
     * Assigned only after super returns, so it is not yet set while initView runs; only show uses
     * it.
     */
    private Context mContext;
    private LinearLayout mMenuList;
    private OnItemClickListener mOnItemClickListener;

    public ListMenu(Context context) {
        super(context, View.inflate(context, R.layout.list_menu_layout, null));
        mContext = context;
    }

    @Override
    public void initView(View view) {
        // Runs from the super constructor, so only the view lookup happens here.
        mMenuList = (LinearLayout) view.findViewById(R.id.menuList);
    }

    public ListMenu setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Returns this so the listener can be set in the same expression that creates the menu.
        return this;
    }

    /**
     * 显示菜单
     *
     * @param anchor 锚点控件
     * @param items  菜单项，点击回调的 position 是其在此列表中的下标
     */
    public void show(View anchor, List<Item> items) {
        // Clearing first keeps rows from an earlier show from piling up when the same menu is
        // reused.
        mMenuList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final Item item = items.get(i);
            // The index is copied to a final local so the click listener can capture it.
            final int position = i;
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_menu, mMenuList, false);
            ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
            TextView text = (TextView) itemView.findViewById(R.id.text);
            icon.setImageResource(item.getIcon());
            text.setText(item.getText());
            // Item colours are resource ids, resolved here through ContextCompat, not ready colour
            // values.
            text.setTextColor(ContextCompat.getColor(mContext, item.getColor()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the listener open another dialog or
                    // screen without this one still showing.
                    dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(item, v, position);
                    }
                }
            });
            mMenuList.addView(itemView);
        }
        setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        showOfAnchor(anchor);
    }

    /**
     * 菜单项。两态的菜单项 (如关注/取消关注) 按 selected 取选中或普通的文字、图标、颜色。
     */
    public static class Item {
        private String selText;
        private String text;
        private int iconNor;
        private int iconSel;
        private int colorNor;
        private int colorSel;
        /**
         * Fixed at construction with no setter, so showing the other state needs a new Item.
         */
        private boolean selected;

        /**
         * @param selText  选中时的文字
         * @param text     普通文字
         * @param iconNor  普通图标
         * @param iconSel  选中图标
         * @param colorNor 普通文字颜色 (资源id)
         * @param colorSel 选中文字颜色 (资源id)
         * @param selected 是否选中
         */
        public Item(String selText, String text, int iconNor, int iconSel, int colorNor, int colorSel, boolean selected) {
            this.selText = selText;
            this.text = text;
            this.iconNor = iconNor;
            this.iconSel = iconSel;
            this.colorNor = colorNor;
            this.colorSel = colorSel;
            this.selected = selected;
        }

        /**
         * 只有一态的菜单项
         */
        public Item(String text, int icon, int color) {
            // Both states get the same text, icon and colour, and selected is false, so the
            // getters return the normal values.
            this(text, text, icon, icon, color, color, false);
        }

        public String getText() {
            // Every getter chooses by selected; for example, new Item("A", "B", ...,
            // true).getText() returns "A", and the same item with false returns "B".
            return selected ? selText : text;
        }

        public int getIcon() {
            return selected ? iconSel : iconNor;
        }

        public int getColor() {
            return selected ? colorSel : colorNor;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Item item, View view, int position);
    }
}
