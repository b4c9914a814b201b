/*
 * Routes packets to listeners registered per packet key, held in a concurrent map of lists.
 * Registration and removal run under the instance lock and install a freshly built list rather
 * than editing the old one, so a dispatch already under way keeps iterating the list it fetched.
 * send feeds the same fan-out as dispatch, passing packet id 0 and no kept message.
 */
package com.kakao.loco.msg.impl;

import com.kakao.group.util.log.Logger;
import com.kakao.loco.msg.LocoMsgListener;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import proguard.annotation.KeepName;

@KeepName
public class BaseLocoMsgProcessor<T extends Packet> {
    /**
     * Keyed by the packet object itself, so lookups follow Packet's equals and hashCode.
     */
    private final Map<Packet, List<LocoMsgListener<T>>> listeners = new ConcurrentHashMap<>();

    public final <U extends LocoMsgListener<T>> void addListener(T method, U listener) {
        synchronized (this) {
            List<LocoMsgListener<T>> fromCallList = listeners.get(method);
            List<LocoMsgListener<T>> toCallList = new ArrayList<>();
            if (fromCallList != null) {
                toCallList.addAll(fromCallList);
            }
            toCallList.add(listener);
            listeners.put(method, toCallList);
        }
    }

    /**
     * Drops every entry that is this same listener instance, compared by reference, and removes
     * the key once no listeners remain.
     */
    public final <U extends LocoMsgListener<T>> void removeListener(T method, U listener) {
        synchronized (this) {
            List<LocoMsgListener<T>> listeners = this.listeners.get(method);
            if (listeners != null) {
                List<LocoMsgListener<T>> callLists = new ArrayList<>();
                for (LocoMsgListener<T> element : listeners) {
                    if (element != listener) {
                        callLists.add(element);
                    }
                }

                if (callLists.isEmpty()) {
                    this.listeners.remove(method);
                } else {
                    this.listeners.put(method, callLists);
                }
            }
        }
    }

    public final void send(T packet) {
        Logger.debug(Logger.LogCategory.LOCO, "LocoAgent Method(%s)", packet);
        dispatch(0, packet, null);
    }

    /**
     * Calls each listener in registration order on the caller's thread; an exception from one
     * skips the rest. With no listeners, encrypted packets are logged as ignored and others are
     * dropped silently.
     */
    public void dispatch(final int packetId, final T packet, KeptMessage message) {
        List<LocoMsgListener<T>> targetListeners = listeners.get(packet);
        if (targetListeners == null || targetListeners.isEmpty()) {
            if (packet.isEncrypted()) {
                Logger.debug(Logger.LogCategory.LOCO, "Push Method(%s) is ignored.", packet);
            }
        } else {
            for (LocoMsgListener<T> listener : targetListeners) {
                listener.handle(packetId, packet, message);
            }
        }
    }
}
