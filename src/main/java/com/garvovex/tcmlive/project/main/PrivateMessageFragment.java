package com.garvovex.tcmlive.project.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.model.LoadStatus;
import com.garvovex.tcmlive.net.model.MessageListBean;
import com.garvovex.tcmlive.net.model.TXMessage;
import com.garvovex.tcmlive.net.model.User;
import com.garvovex.tcmlive.project.adapter.PrivateLetterAdapter;
import com.garvovex.tcmlive.project.base.fragment.BaseListFragment;
import com.garvovex.tcmlive.project.main.model.Prompt;
import com.garvovex.tcmlive.project.user.LeaveWordActivity;
import com.garvovex.tcmlive.project.user.auth.LoginActivity;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.DividerItemDecoration;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.ws.common.utils.DensityUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.Observable;

import java.util.List;

/**
 * 私信consulation
 */
public class PrivateMessageFragment extends BaseListFragment<TXMessage> implements DropDownRefreshCallback {

    @BindView(R.id.no_login_layout)
    View mNoLoginLayout;
    private boolean isFirstLoad = true;//第一次进入

    @Override
    public int getLayoutId() {
        return R.layout.fragment_private_message;
    }

    @Override
    public void initView() {
        super.initView();
        View errorView = mStateView.getErrorView();
        FrameLayout.LayoutParams errorViewLayoutParams = (FrameLayout.LayoutParams) errorView.getLayoutParams();
        errorViewLayoutParams.bottomMargin = DensityUtils.dp2px(getActivity(), 75);
        errorView.setLayoutParams(errorViewLayoutParams);

        updatePage();
    }

    @Subscribe(code = 133)
    public void updatePage() {

        if (User.isLogin()) {
            mPtrRecyclerView.setVisibility(View.VISIBLE);
            mNoLoginLayout.setVisibility(View.GONE);

            requestData(LoadStatus.LOADING);
        } else {
            mPtrRecyclerView.setVisibility(View.GONE);
            mNoLoginLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 有新的消息返回: 刷新列表/角标
     */
    @Subscribe(code = 151)
    public void newMessage(TXMessage message) {
        if (!TextUtils.isEmpty(message.getMsg_id())) {
            if (LeaveWordActivity.CURRENT_USER_ID.equals(message.getUser_id())) {//在聊天界面接收到消息
                int newMessageCount = Prompt.get().getNewMessage();
                Prompt.get().setNewMessage(newMessageCount - 1).update();

                RxBus.get().send(152);//更新主界面角标
            } else {//不在聊天界面接收到消息
                List<TXMessage> data = mAdapter.getData();
                int index = data.indexOf(message);
                if (index != -1) {
                    TXMessage txMessage = data.get(index);
                    int no_read_num = txMessage.getNo_read_num();
                    message.setNo_read_num(++no_read_num);
                    data.set(index, message);

                } else {//服务器返回的消息列表中没有此条消息,新建一个返回消息
                    data.add(message);
                    message.setNo_read_num(1);
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new DividerItemDecoration();
    }

    @Override
    public BaseQuickAdapter<TXMessage, BaseViewHolder> getListAdapter() {
        return new PrivateLetterAdapter();
    }

    @Override
    public Observable<List<TXMessage>> requestApi(LoadStatus status, String currNum) {
        return Api.getService(UserService.class).messageList(currNum, String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxLifecycleAndroid.bindFragment(mLifecycle))
                .flatMap(new BaseRespFunc<>())
                .doOnNext(resp -> {
                    setTotalPage(resp.getTotal_pages());
                    isFirstLoad = false;
                })
                .map(MessageListBean::getMsgs);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void delayLoad() {
        // updatePage loads the list itself, and only for a signed-in user.
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstLoad) {//不是第一次加载时刷新
            requestData(LoadStatus.REFRESH);
        }
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public RecyclerView.OnItemTouchListener setOnItemTouchListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                int allNewMsg = Prompt.get().getNewMessage();
                TXMessage item = mAdapter.getData().get(position);
                int newMoney = allNewMsg - item.getNo_read_num();
                Prompt.get().setNewMessage(newMoney).update();
                if (newMoney <= 0) { //点击查看item后,减去未读数量
                    RxBus.get().send(152);//更新主界面角标
                }
                LeaveWordActivity.start(getActivity(), item.getUser_id(), item.getNickname());
            }
        };
    }

    @Override
    public String setEmptyContent() {
        return "暂无私信~";
    }

    @Override
    public int setEmptyIcon() {
        return R.drawable.icon_empty_private_letter;
    }

    @Override
    public void setCanRefresh(boolean canRefresh) {
        if (mPtrRecyclerView != null) {
            mPtrRecyclerView.setCanRefresh(canRefresh);
        }
    }

    @Override
    public boolean printErrorMsg() {
        return User.isLogin();
    }

    @OnClick(R.id.login)
    public void clickLogin() {
        LoginActivity.start(getActivity(), "login");
    }
}
