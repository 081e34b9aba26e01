/*
 * Shows the tabloid feed in a pull-to-refresh list and plays voice items through a bound
 * AudioService. Items load in three directions: NONE fetches the first page behind a full-screen
 * state view, NEW prepends items newer than the first id, and OLD appends items older than the
 * last id. Tapping a voice icon binds the service if needed, then either starts a Voice built from
 * the item or toggles pause and resume for the same clip. Service status events update mAudio and
 * the adapter's cached row, and are broadcast on RxBus code 143. Bus codes 145 to 147 let other
 * code toggle playback or release the binding.
 */
package com.garvovex.tcmlive.project.main.tabloid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.garvovex.tcmlive.R;
import com.garvovex.tcmlive.image.activity.ImagePreviewActivity;
import com.garvovex.tcmlive.net.api.Api;
import com.garvovex.tcmlive.net.api.service.UserService;
import com.garvovex.tcmlive.net.func.BaseRespFunc;
import com.garvovex.tcmlive.net.observer.DefaultObserver;
import com.garvovex.tcmlive.project.base.fragment.BaseFragment;
import com.garvovex.tcmlive.project.main.TextPreviewActivity;
import com.garvovex.tcmlive.project.main.model.Direction;
import com.garvovex.tcmlive.project.main.model.TabloidBean;
import com.garvovex.tcmlive.receiver.AudioService;
import com.garvovex.tcmlive.receiver.Voice;
import com.garvovex.tcmlive.tools.RxUtils;
import com.garvovex.tcmlive.widget.NetworkStateView;
import com.garvovex.tcmlive.widget.ptr.PtrRecyclerView;
import com.ws.common.utils.LogUtils;
import com.ws.common.utils.TimeUtils;

import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TabloidFragment extends BaseFragment
        implements AudioService.OnChangeListener,
        PtrRecyclerView.OnLoadMoreListener,
        PtrRecyclerView.OnRefreshListener,
        TabloidAdapter.OnProgressListener {
    /**
     * Filled by TabloidFragment_ViewBinding from the fragment layout.
     */
    @BindView(R.id.ptrRecyclerView)
    PtrRecyclerView mPtrRecyclerView;

    private List<TabloidBean> mData = new ArrayList<>();
    private TabloidAdapter mAdapter;
    private AudioService mAudioService;
    /**
     * The Voice whose flags onChange updates; voicePlayOrStop builds it before calling the
     * service's start, so it is set before events for that clip arrive.
     */
    private Voice mAudio;
    private ServiceConnection mServiceConnection;
    /**
     * Adapter position of the last tapped voice row, used to cache that row's views once playback
     * begins.
     */
    private int currentVoicePlayPosition = 0;
    private TabloidBean currentVoiceBean;
    private NetworkStateView mNetworkStateView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tabloid;
    }

    @Override
    public void initView() {
        // The state view wraps the list, and its retry button reruns the first-page load.
        mNetworkStateView = new NetworkStateView(mPtrRecyclerView);
        mNetworkStateView.setOnErrorClickListener(R.id.bt_retry, view -> initData());
        mPtrRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Row taps are routed through this touch listener to the handlers below.
        mPtrRecyclerView.addOnItemTouchListener(getOnItemTouchListener());

        mAdapter = new TabloidAdapter(mData);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnLoadMoreListener(this);
        mPtrRecyclerView.setOnRefreshListener(this);
        // Seek bar touches come back to onStartTouch and onProgress.
        mAdapter.setOnProgressListener(this);

    }

    @Override
    public void initData() {
        getTabloidData("", Direction.NONE);
    }

    private void getTabloidData(String id, Direction direction) {
        // Only the first load shows the full-screen loading view; refresh and load-more use the
        // list's own indicators.
        if (direction == Direction.NONE) {
            mNetworkStateView.showLoadingView();
        }

        // Requests one page anchored on id, in the given direction, with PAGE_SIZE as the limit;
        // BaseRespFunc turns the response into the item list passed to onSuccess.
        Api.getService(UserService.class)
                .tabloids(id, direction.getValue(), String.valueOf(PAGE_SIZE))
                .compose(RxUtils.rxSchedulerHelper())
                .flatMap(new BaseRespFunc<List<TabloidBean>>())
                .subscribe(new DefaultObserver<List<TabloidBean>>() {
                    @Override
                    public void onSuccess(List<TabloidBean> list) {
                        if (direction == Direction.NONE) {
                            if (list.isEmpty()) {
                                mNetworkStateView.showEmptyView();
                            } else {
                                mAdapter.addData(list);
                                mNetworkStateView.showContentView();
                            }
                            mPtrRecyclerView.refreshComplete();
                        } else if (direction == Direction.NEW) {
                            if (!list.isEmpty()) {
                                // Newer items go in at index 0, keeping the newest item first,
                                // which onRefresh relies on when it reads the first id.
                                mAdapter.addData(0, list);
                            }
                            mPtrRecyclerView.refreshComplete();
                        } else if (direction == Direction.OLD) {
                            if (!list.isEmpty()) {
                                mAdapter.addData(list);
                                mAdapter.loadMoreComplete();
                            } else {
                                // An empty older page ends load-more, so the list stops asking for
                                // more.
                                mAdapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        if (direction == Direction.NONE) {
                            // The error view's retry button calls initData again.
                            mNetworkStateView.showErrorView();
                        } else if (direction == Direction.NEW) {
                            mPtrRecyclerView.refreshComplete();
                        } else if (direction == Direction.OLD) {
                            mAdapter.loadMoreFail();
                        }
                    }
                });

    }

    private RecyclerView.OnItemTouchListener getOnItemTouchListener() {
        return new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TabloidBean item = mAdapter.getItem(position);
                int viewType = adapter.getItemViewType(position);
                // Only teletext rows react to a whole-row tap; they open TeletextActivity with the
                // title passed as content.
                switch (viewType) {
                    case TabloidAdapter.ITEM_TELETEXT:
                        String url = item.getUrl();
                        String image = item.getImg_url();
                        String content = item.getTitle();
                        String author = item.getAuthor();
                        TeletextActivity.start(getActivity(), url, content, image, author);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int itemViewType = adapter.getItemViewType(position);
                TabloidBean item = mAdapter.getItem(position);
                switch (itemViewType) {
                    case TabloidAdapter.ITEM_VOICE:
                        // Position and item are stored because binding is asynchronous, and
                        // onServiceConnected reads them later.
                        currentVoicePlayPosition = position;
                        currentVoiceBean = item;
                        clickVoice();
                        break;
                    case TabloidAdapter.ITEM_IMAGE:
                        if (view.getId() == R.id.iv_image) {
                            ImagePreviewActivity.start(getActivity(), item.getUrl());
                        }
                        break;
                    case TabloidAdapter.ITEM_TEXT:
                        if (view.getId() == R.id.tv_content) {
                            TextPreviewActivity.start(getActivity(), item.getContent());
                        }
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        };
    }

    private void clickVoice() {
        if (null == mAudioService) {
            bindService();
        } else {
            voicePlayOrStop(currentVoiceBean);
        }
    }

    private void voicePlayOrStop(TabloidBean item) {
        Voice audio = mAudioService.getVoice();
        // A new clip starts when there is no voice, the last one ended, or the ids differ;
        // otherwise the tap toggles. Tapping id 7 while 7 plays pauses it, and tapping id 9 resets
        // row 7 and starts 9.
        if (audio == null || audio.isEnd || audio.id != Integer.parseInt(item.getTabloid_id())) {
            buildAudio();
            // The old cached row must be reset before the new row is cached, because
            // resetVoiceView acts on whatever is cached at the time.
            mAdapter.resetVoiceView();
            mAdapter.cacheVoiceView(currentVoicePlayPosition);
            // The adapter shares this object, so the flags set in onChange show up when voice rows
            // rebind.
            mAdapter.setCurrentPlayAudio(mAudio);
            mAudioService.start(mAudio);
        } else {
            if (mAudioService.isPlaying()) {
                mAudioService.pause();
            } else {
                mAudioService.start();
            }
        }
    }

    /**
     * isPlaying stays false until the service reports START or RESUME.
     */
    private void buildAudio() {
        mAudio = new Voice();
        mAudio.id = Integer.parseInt(currentVoiceBean.getTabloid_id());
        mAudio.length = currentVoiceBean.getVoice_len();
        mAudio.isEnd = false;
        mAudio.title = currentVoiceBean.getTitle();
        mAudio.url = currentVoiceBean.getUrl();
        mAudio.author = currentVoiceBean.getAuthor();
    }

    private void bindService() {
        // Any earlier connection is released first, so the fragment holds at most one.
        unBindService();
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAudioService = ((AudioService.MyBinder) service).getService();
                mAudioService.setOnChangeListener(TabloidFragment.this);
                // The first tap's play request finishes here, once the service is available.
                voicePlayOrStop(currentVoiceBean);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent i = new Intent(getActivity(), AudioService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        getActivity().bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Bus codes 145 and 146 both toggle playback, since voicePlayOrStop picks pause or start from
     * the service state; after the end, when the service was let go, clickVoice binds it again.
     */
    @Subscribe(code = 145)
    public void voiceResume() {
        clickVoice();
    }

    @Subscribe(code = 146)
    public void voicePause() {
        clickVoice();
    }

    @Override
    public void onChange(AudioService.Status status) {
        switch (status) {
            case BEGIN:
                LogUtils.i("BEGIN");
                break;
            case START:
                LogUtils.i("START");
                // The shared Voice is marked as playing and then broadcast on bus code 143.
                mAudio.isPlaying = true;
                RxBus.get().send(143, mAudio);
                break;
            case RESUME:
                LogUtils.i("RESUME");
                mAudio.isPlaying = true;
                mAdapter.updateVoiceImage(false);
                RxBus.get().send(143, mAudio);

                break;
            case PAUSE:
                LogUtils.i("PAUSE");
                mAdapter.updateVoiceImage(true);
                mAudio.isPlaying = false;
                RxBus.get().send(143, mAudio);
                break;
            case SEEK:
                LogUtils.i("SEEK");
                // Restarts the progress updates that onStartTouch stopped.
                mAudioService.startUpdateProgress();
                break;
            case END:
                LogUtils.i("COMPLETION");
                // Marking the clip ended makes the next tap on it build and start a fresh Voice.
                mAudio.isEnd = true;
                mAudio.isPlaying = false;
                mAdapter.resetVoiceView();
                RxBus.get().send(143, mAudio);

                unBindService();
                break;
            case ERROR:
                LogUtils.i("ERROR");
                break;
            case RELEASE:
                // Dropping the reference makes the next tap bind again through clickVoice.
                mAudioService = null;
                mAdapter.resetVoiceView();
                mAudio.isEnd = true;
                mAudio.isPlaying = false;
                RxBus.get().send(143, mAudio);
                break;
            default:
                break;
        }
    }

    @Subscribe(code = 147)
    public void unBindService() {
        // Without a connection this does nothing, and clearing both fields makes repeated calls
        // harmless, including those from END, onDestroy and bus code 147.
        if (null != mServiceConnection) {
            getActivity().unbindService(mServiceConnection);
            mAudioService = null;
            mServiceConnection = null;
        }
    }

    @Override
    public void onStartTouch() {
        // Pauses the service's progress updates during a drag so they do not move the thumb under
        // the user's finger.
        mAudioService.stopUpdateProgress();
    }

    @Override
    public void onProgress(int progress) {
        LogUtils.i("progress->" + progress);
        // The value is in milliseconds, because the seek bar's max is voice_len times 1000.
        mAudioService.seekTo(progress);
    }

    @Override
    public void onProgress(int progress, int total) {
        // Called by the service with millisecond progress. It writes only to the cached row, and
        // to none while that row is scrolled away.
        TabloidAdapter.VoiceViewBean voiceView = mAdapter.getCacheVoiceView();
        if (null == voiceView) {
            return;
        }
        voiceView.progress.setProgress(progress);
        voiceView.currentTime.setText(TimeUtils.int2String(progress / 1000));
    }


    @Override
    public void onLoadMore() {
        // The last item's id anchors the request for older items; an empty list sends an empty id.
        List<TabloidBean> data = mAdapter.getData();
        String id = "";
        if (!data.isEmpty()) {
            id = data.get(data.size() - 1).getTabloid_id();
        }
        getTabloidData(id, Direction.OLD);
    }

    @Override
    public void onRefresh() {
        List<TabloidBean> data = mAdapter.getData();
        String id = "";
        if (!data.isEmpty()) {
            // The first item's id anchors the request for items newer than what is shown.
            id = data.get(0).getTabloid_id();
        }
        getTabloidData(id, Direction.NEW);
    }

    @Override
    public void onDestroy() {
        // The binding is released before the fragment is torn down.
        unBindService();
        super.onDestroy();
    }
}
