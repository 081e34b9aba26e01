/*
 * Shows every emoji in EmotionUtils.EMOTION_STATIC_MAP as a grid of icons. A tap inserts the
 * emoji's key into the host activity's et_content box. mNames fixes one order of the map's keys.
 * The adapter and the click listener both index into mNames, so the icon at a position and the
 * text it inserts always match.
 */
package com.garvovex.tcmlive.project.chat.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.chat.utils.EmotionUtils;
import com.ws.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: the emoji of EmotionUtils in a grid; a tap puts the emoji's "[name]" code into the chat
 * screen's input box at the cursor.
 */
public class ChatEmotionFragment extends BaseFragment {

    @BindView(R.id.gv_emotion)
    GridView mGvEmotion;

    /**
     * A snapshot of the keys in the map's iteration order; positions in the grid index into this
     * list.
     */
    private List<String> mNames = new ArrayList<>(EmotionUtils.EMOTION_STATIC_MAP.keySet());

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_emotion;
    }

    @Override
    public void initView() {
        mGvEmotion.setAdapter(new EmotionAdapter());
        mGvEmotion.setOnItemClickListener((parent, view, position, id) -> {
            // The input box belongs to the host activity's layout, so this works only in an
            // activity that has a view with id et_content.
            EditText etContent = (EditText) getActivity().findViewById(R.id.et_content);
            // getSelectionStart() is -1 when the box has no cursor; clamping to 0 then inserts the
            // code at the start.
            etContent.getText().insert(Math.max(etContent.getSelectionStart(), 0), mNames.get(position));
        });
    }

    @Override
    public void initData() {

    }

    private class EmotionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNames.size();
        }

        @Override
        public String getItem(int position) {
            return mNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused as is; only new ones get the 40 dp size and 6 dp
            // padding.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                int size = DensityUtils.dp2px(parent.getContext(), 40);
                int padding = DensityUtils.dp2px(parent.getContext(), 6);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setPadding(padding, padding, padding, padding);
            }
            // The map holds the drawable resource id for each key, which is looked up by the same
            // name as the click inserts.
            imageView.setImageResource(EmotionUtils.EMOTION_STATIC_MAP.get(mNames.get(position)));
            imageView.setContentDescription(mNames.get(position));
            return imageView;
        }
    }
}
