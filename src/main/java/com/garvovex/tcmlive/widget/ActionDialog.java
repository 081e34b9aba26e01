/*
 * Builds a bottom-aligned dialog with an optional message, a list of tappable action rows and a
 * cancel button. Callers chain setMessage, addAction and setOnItemClickListener, then call show,
 * which fills in the message and sets a fresh adapter over the collected actions. A tap on a row
 * dismisses the dialog and reports the row's index, which follows the order of the addAction
 * calls. Cancel only dismisses. ButterKnife bindings are made in init, released when the window
 * detaches, and made again by show.
 */
package com.garvovex.tcmlive.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garvovex.tcmlive.R;
import com.ws.common.utils.DensityUtils;
import com.ws.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionDialog extends Dialog implements AdapterView.OnItemClickListener {

    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.cancel)
    Button mCancel;
    private String mMessage;
    /**
     * May stay null; row taps then only dismiss the dialog.
     */
    private OnItemClickListener mListener;
    private Unbinder bind;
    /**
     * Filled by the addAction overloads and read by the adapter. Nothing removes items, so the
     * list keeps growing if the same instance is filled and shown again.
     */
    private List<ActionItem> actionList;

    public ActionDialog(@NonNull Context context) {
        this(context,R.style.commentDialog);
    }

    public ActionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * The content view is set before binding so ButterKnife can find tv_message, listView and
     * cancel. The window is pinned to the bottom and stretched to the full screen width.
     */
    private void init() {
        actionList = new ArrayList<>();
        setContentView(R.layout.action_dialog);
        bind = ButterKnife.bind(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams pl = window.getAttributes();
        pl.width = ScreenUtils.getScreenWidth();
        window.setAttributes(pl);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    public ActionDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public ActionDialog setMessage(int res) {
        mMessage = getContext().getResources().getString(res);
        return this;
    }

    /**
     * A call with a single String argument resolves to this overload rather than the varargs one;
     * both add a non-destructive item.
     */
    public ActionDialog addAction(String text) {
        actionList.add(new ActionItem(false, text));
        return this;
    }

    public ActionDialog addAction(String text, boolean destructive) {
        actionList.add(new ActionItem(destructive, text));
        return this;
    }

    /**
     * Resolves the string resource through the dialog's context, then delegates, so the item is
     * non-destructive.
     */
    public ActionDialog addAction(int res) {
        String text = getContext().getResources().getString(res);
        addAction(text);
        return this;
    }

    public ActionDialog addAction(int res, boolean destructive) {
        String text = getContext().getResources().getString(res);
        addAction(text, destructive);
        return this;
    }

    /**
     * Adds the texts in argument order, so the indices reported to the listener follow that order;
     * a call with no arguments adds nothing.
     */
    public ActionDialog addAction(String... texts) {
        for (String text : texts) {
            actionList.add(new ActionItem(false, text));
        }
        return this;
    }

    public ActionDialog setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void show() {
        // bind is null after onDetachedFromWindow, so showing the same dialog a second time binds
        // the views again before they are touched.
        if (bind == null) bind = ButterKnife.bind(this);
        // An empty or null message hides the message view entirely instead of leaving a blank
        // line.
        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setVisibility(View.VISIBLE);
            mTvMessage.setText(mMessage);
        } else {
            mTvMessage.setVisibility(View.GONE);
        }
        // A new adapter on each show picks up any actions added since the last show.
        mListView.setAdapter(new ActionItemAdapter());
        mListView.setOnItemClickListener(this);
        super.show();
    }

    @OnClick(R.id.cancel)
    public void onClick() {
        dismiss();
    }

    public static class ActionItem {

        public boolean destructive = false;
        public String title = null;

        public ActionItem(boolean destructive, String title) {
            this.destructive = destructive;
            this.title = title;
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Builds a centered 16sp row, red for destructive items and black for all others. The later
     * setBackgroundResource call sets the row background to the btn_white_click_select drawable.
     */
    private View getActionItemView(ActionItem actionItem) {
        TextView button = new TextView(getContext());
        button.setText(actionItem.title);
        button.setTextColor(actionItem.destructive ? Color.RED : Color.BLACK);
        button.setBackgroundColor(Color.WHITE);
        button.setTextSize(16f);
        button.setGravity(Gravity.CENTER);
        // Each row is 45dp high.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 45));
        button.setBackgroundResource(R.drawable.btn_white_click_select);
        button.setLayoutParams(lp);
        return button;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the ButterKnife bindings; the dialog views should not be used through the
        // fields after detaching until show() binds them again.
        bind.unbind();
        bind = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before the callback runs, so the listener can open something else. position is
        // the index into actionList; for example, the second addAction call gives 1.
        dismiss();
        if (mListener != null) mListener.onItemClick(position);
    }

    /**
     * getItem returns null and getItemId returns 0. The list only uses getCount and getView here,
     * and the click handler works from the position alone.
     */
    private class ActionItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actionList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionItem actionItem = actionList.get(position);
            return getActionItemView(actionItem);
        }
    }
}
