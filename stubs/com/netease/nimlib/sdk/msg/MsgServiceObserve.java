/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.LocalIMServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/** Registers (true) or removes (false) observers of messages, send states and recent conversations. */
public class MsgServiceObserve {

    /** Messages that arrive for the signed-in account from another account. */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        LocalIMServer.get().observeReceiveMessage(observer, register);
    }

    /** A message whose send state or file state changed. */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        LocalIMServer.get().observeMsgStatus(observer, register);
    }

    /** Recent conversations of the signed-in account that changed. */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        LocalIMServer.get().observeRecentContact(observer, register);
    }
}
