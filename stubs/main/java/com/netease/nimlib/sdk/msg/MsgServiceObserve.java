// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgServiceObserve): the observers of
// received one-to-one messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing in this process sends one-to-one messages; the server's notices to the account would
 * arrive here.
 */
public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receiveObservers.add(observer);
        } else {
            receiveObservers.remove(observer);
        }
    }
}
