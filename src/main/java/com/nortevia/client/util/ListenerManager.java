/*
 * Keeps one shared list of Refreshable screens with no duplicates. When notifyListeners runs, it
 * calls refresh on each of them in the order they registered. A screen stays registered until it
 * calls removeListener.
 */
package com.nortevia.client.util;

import com.nortevia.client.contract.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * 可刷新界面的登记处：关注状态改变后通知所有登记的界面重新加载
 */
public class ListenerManager {

    private static ListenerManager instance;
    private final List<Refreshable> listeners = new ArrayList<>();

    /**
     * Creates the single instance on first use. The method is synchronized so that two first
     * callers cannot create two instances.
     */
    public static synchronized ListenerManager getInstance() {
        if (instance == null) {
            instance = new ListenerManager();
        }
        return instance;
    }

    public void addListener(Refreshable listener) {
        // contains uses equals, so registering the same screen twice leaves one entry and gives
        // one refresh per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Refreshable listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        // A copy is walked, so a listener may register or unregister while being refreshed.
        for (Refreshable listener : new ArrayList<>(listeners)) {
            listener.refresh();
        }
    }
}
