/*
 * Republishes each Fragment lifecycle callback as a FragmentEvent on mLifecycle, so subclasses can
 * pass the subject to RxLifecycleAndroid.bindFragment and have their streams end at the matching
 * teardown event. Callbacks call super before emitting; onCreateView, which emits before returning
 * the super result, is the only exception.
 */
package com.garvovex.tcmlive.project.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

public class RxFragment extends Fragment {
    /**
     * A BehaviorSubject replays its latest event to new subscribers, so a stream bound partway
     * through the lifecycle still learns the current state and can pick the right event to end on.
     */
    protected BehaviorSubject<FragmentEvent> mLifecycle = BehaviorSubject.create();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLifecycle.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.onNext(FragmentEvent.CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Emitted before the view exists, because this callback's return value is the view itself.
        mLifecycle.onNext(FragmentEvent.CREATE_VIEW);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycle.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycle.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycle.onNext(FragmentEvent.PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycle.onNext(FragmentEvent.STOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLifecycle.onNext(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycle.onNext(FragmentEvent.DESTROY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mLifecycle.onNext(FragmentEvent.DETACH);
    }
}
