/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk;

/** Receives the events of an observed kind (see MsgServiceObserve, UserServiceObserve), on the main thread. */
public interface Observer<T> {
    void onEvent(T t);
}
