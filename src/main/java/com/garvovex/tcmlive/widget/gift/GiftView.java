/*
 * Shows incoming gifts as a vertical stack of animated rows. addData puts each GiftModel into a
 * DataSource. A GiftWorkRunnable thread, started when the view is built, scans that DataSource
 * about every 500 ms. It reports rows to show, refresh or expire through the GiftStatusListener
 * callbacks, which post to the UI thread. Each row is tied to its model by the view tag, and rows
 * that finish their exit animation go into a pool that createAndAddView reuses. The host must
 * forward onResume, onPause and onDestroy so the worker resumes, suspends and stops with it.
 */
package com.garvovex.tcmlive.widget.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.load.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends LinearLayout implements GiftStatusListener {

    /**
     * Shared with the worker thread, which reads and trims this same list on every pass.
     */
    private DataSource mDataSource = new DataSource();
    private GiftWorkRunnable mWorkRunnable;
    /**
     * Pool of rows that have been removed after their exit animation, waiting to be reused.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Set by onDestroy so that update runnables already posted do not add or refresh rows
     * afterwards.
     */
    private boolean isDestroy;
    private int count ;
    private OnCreateViewListener mCreateViewListener;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        //设置布局垂直
        setOrientation(VERTICAL);
        //只要该类被创建，则恢复运行状态
        mWorkRunnable = new GiftWorkRunnable(mDataSource);
        mWorkRunnable.setGifStatusChangeListener(this);
        mWorkRunnable.start();
    }

    /**
     * 添加礼物
     *
     * @param model 数据对象
     */
    public void addData(GiftModel model) {
        // Using the current size appends the gift at the end. DataSource ignores the index when an
        // equal model (same userId and giftId) is already present, and instead adds its count and
        // restarts its timer.
        int index = mDataSource.getData().size();
        addData(index, model);
    }

    /**
     * 添加礼物
     * @param index 位置
     * @param model 数据对象
     */
    public void addData(int index, GiftModel model) {
        mDataSource.add(index, model);
        // The worker suspends itself whenever the list is empty, so a new gift has to wake it.
        if (!mWorkRunnable.isRunning()) {
            mWorkRunnable.resume();
        }
    }

    /**
     * 设置礼物显示时间
     * @param millis 毫秒
     */
    public void setDisplayTime(long millis){
        // Expiry is only checked on each worker pass, so a row can outlive this time by up to
        // about 500 ms.
        mWorkRunnable.setDisplayTime(millis);
    }

    public void setMaxCount(int count){
        this.count = count;
        // Limits how many entries one worker pass treats as on screen.
        mWorkRunnable.setMaxCount(count);
    }
    /**
     * 添加礼物
     * @param list 数据
     */
    public void addData(List<GiftModel> list) {
        for (GiftModel model : list) {
            addData(model);
        }
    }

    /**
     * 创建view视图
     * @param index 位置
     * @param model 数据
     * @return 返回创建的View视图
     */
    public View createAndAddView(int index, GiftModel model) {
        View view;
        if (views.size() != 0){
            // Reuses a pooled row when one exists, otherwise inflates a new one.
            view = views.remove(0);
        }else {
            view = View.inflate(getContext(), R.layout.prop_display_item, null);
        }
        // The tag is how findViewByTag finds this row again later.
        view.setTag(model);
        updateView(view,model);
        addView(view, index);
        enterAnimation(view);
        return view;
    }

    private void updateView(View selfOrRemove, GiftModel model){
        TextView tvName = (TextView) selfOrRemove.findViewById(R.id.tv_name);
        ImageView ivAvatar = (ImageView) selfOrRemove.findViewById(R.id.iv_avatar);
        TextView tvPropName = (TextView) selfOrRemove.findViewById(R.id.tv_propName);
        ImageView ivImage = (ImageView) selfOrRemove.findViewById(R.id.iv_image);
        TextView gifNum = (TextView) selfOrRemove.findViewById(R.id.tv_giftnum);
        // A count of 3 shows as "x3". The combo animation runs on every refresh, so a repeated
        // gift pulses its number.
        gifNum.setText(String.valueOf("x"+model.giftCount));
        tvName.setText(model.nickname);
        tvPropName.setText(model.giftName);

        ImageLoaderUtils.getInstance().loadAvatar(getContext(), model.userImage, ivAvatar);
        ImageLoaderUtils.getInstance().loadImage(getContext(), model.giftImage, ivImage);

        startComboAnim(gifNum);
    }

    /**
     * 移除指定数据对应的View
     * @param model 数据
     */
    private void removeView( GiftModel model) {
            // If no row carries this model, exitAnimation receives null and does nothing.
            View view = findViewByTag(model);
            exitAnimation(view);
    }

    /**
     * 查找View,通过绑定的tag查找绑定的指定容器类
     * 如果存在该View并且有值且相等
     * @return 返回该View
     */
    private View findViewByTag(GiftModel model) {
        View selfOrRemove = null;
        for (int i = 0; i < getChildCount(); i++) {
            Object data = getChildAt(i).getTag();
            if (data != null) {
                // The match is by reference, not equals. DataSource keeps the first instance and
                // merges later counts into it, so the tag stays that same instance.
                if (data == model) {
                    selfOrRemove = getChildAt(i);
                    break;
                }
            }
        }
        return selfOrRemove;
    }

    /**
     * 进入时的动画
     *
     */
    private void enterAnimation(View selfOrRemove) {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);

        selfOrRemove.startAnimation(animation);

    }

    /**
     * 移除时的动画
     * @param selfOrRemove 当前需要移除的view
     */
    private void exitAnimation(View selfOrRemove) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        if (selfOrRemove != null) {
            selfOrRemove.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //移除动画结束之后立即执行移除
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The argument is a View, so this is ViewGroup.removeView, not the
                            // private model-based overload. The row keeps its old tag until
                            // createAndAddView replaces it.
                            removeView(selfOrRemove);
                            //并添加到view容器类放置View
                            views.add(selfOrRemove);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public void startComboAnim(View view) {

        // Shrinks the count from 1.8x to normal size over 300 ms, with a slight overshoot.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.8f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.8f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(300);
        // 设置插值器 : OvershootInterpolator效果是到终点后回弹一点，类似弹簧效果
        animSet.setInterpolator(new OvershootInterpolator());
        animSet.playTogether(anim1, anim2);
        animSet.start();
    }

    private void swapAnimation(View selfOrRemove , View selfOrRemove2){

        float fromY = selfOrRemove.getY();
        float toY = selfOrRemove2.getY();
        System.out.println("fromY->"+fromY+"  toY->"+toY);
        // getY is top plus translationY. For example, with 100 px rows, no margins and no prior
        // translation, a first row at top 0 and a second at top 200 animates translationY from 0
        // to 200, onto the second row's spot.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(selfOrRemove, "translationY",fromY-selfOrRemove.getTop(),toY-selfOrRemove.getTop());
        objectAnimator.setDuration(300).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                System.out.println("fromY->"+fromY+"  toY->"+toY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

        int index = indexOfChild(selfOrRemove2);
        LayoutParams layoutParams = (LayoutParams) selfOrRemove2.getLayoutParams();
        int margin = layoutParams.bottomMargin + layoutParams.topMargin;
        // Assumes the second row's top equals (height + margins) * index. In the example, index 2
        // gives a start of 200 - 200 = 0 and an end of 0 - 200 = -200, which moves it up to the
        // first row's spot.
        ObjectAnimator fromObj = ObjectAnimator.ofFloat(selfOrRemove2, "translationY", toY-((selfOrRemove2.getHeight()+margin)*index),fromY-((selfOrRemove2.getHeight()+margin)*index));
        fromObj.setDuration(300).start();
        int fromIndex = indexOfChild(selfOrRemove);
        int toindex = indexOfChild(selfOrRemove2);
        System.out.println("fromIndex->"+fromIndex+"toIndex->"+toindex);
        // The child order is swapped without requesting a layout. For example, from 0 to 2:
        // [A,B,C] becomes [C,A,B], and then [C,B,A].
        removeViewInLayout(selfOrRemove2);
        addViewInLayout(selfOrRemove2,fromIndex,selfOrRemove2.getLayoutParams());
        removeViewInLayout(selfOrRemove);
        addViewInLayout(selfOrRemove,toindex,selfOrRemove.getLayoutParams());
        fromIndex = indexOfChild(selfOrRemove);
        toindex = indexOfChild(selfOrRemove2);
        System.out.println("fromIndex->"+fromIndex+"toIndex->"+toindex);
    }


    public void onResume() {
        // Wakes the worker after it was suspended by onPause or by an empty list.
        mWorkRunnable.resume();
    }

    public void onPause() {
        mWorkRunnable.suspend();
    }

    public void onDestroy() {
        isDestroy =true;
        // Stops the worker thread. After this, update ignores posted work because of isDestroy.
        mWorkRunnable.destroy();
    }

    @Override
    public void update(int position, GiftModel model) {
        // Called on the worker thread. The view work is posted to the UI thread, where it
        // refreshes the existing row or inserts a new one at the worker's position.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isDestroy){
                        View view = findViewByTag(model);
                        if (view != null){
                            updateView(view, model);
                        }else {
                            createAndAddView(position,model);
                        }
                    }
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void remove(int index, GiftModel model) {

        post(new Runnable() {
            @Override
            public void run() {
                // The index is ignored; the row is found by its model instead.
                removeView(model);
            }
        });

    }

    /**
     * 交换动画
     */
    @Override
    public void swap(int from, int to) {

        post(new Runnable() {
            @Override
            public void run() {
                // Both positions are looked up as child indexes when the runnable runs on the UI
                // thread, not when the worker made the call.
                swapAnimation(getChildAt(from),getChildAt(to));
            }
        });
    }



    public void setOnCreateViewListener(OnCreateViewListener createViewListener) {
        mCreateViewListener = createViewListener;
    }


    public  interface OnCreateViewListener {
        /**
         * @param model 数据
         * @return 返回该View对象
         */
        View getView( GiftModel model);
    }

}
