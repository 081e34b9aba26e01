/*
 * Keeps three notification counters (new activity, new followers, new messages) in one lazily
 * created shared instance. The constructor loads them from Hawk storage, with 0 for a missing key.
 * Setters and increments change only the in-memory values and return the instance so calls can be
 * chained. Nothing is written back until update() is called.
 */
package com.garvovex.tcmlive.project.main.model;

import com.orhanobut.hawk.Hawk;

/**
 * Description: 消息提醒
 */
public class Prompt {

    private static Prompt instance;

    private int newSituation;       // 新的动态
    private int beFollowed;         // 被关注
    private int newMessage;         // 新的消息

    /**
     * The instance is created on the first call, and that is when stored values are read; every
     * later call returns the same object.
     */
    public static Prompt get() {
        if (instance == null) {
            synchronized (Prompt.class) {
                if (instance == null) {
                    instance = new Prompt();
                }
            }
        }
        return instance;
    }

    private Prompt() {
        newSituation = getInt("newSituation");
        beFollowed = getInt("beFollowed");
        newMessage = getInt("newMessage");
    }

    public int getNewSituation() {
        return newSituation;
    }

    public Prompt setNewSituation(int newSituation) {
        this.newSituation = newSituation;
        return this;
    }

    /**
     * Changes only memory; call update() afterwards to persist the new count.
     */
    public Prompt increaseNewSituation() {
        this.newSituation++;
        return this;
    }

    public int getBeFollowed() {
        return beFollowed;
    }

    public Prompt setBeFollowed(int beFollowed) {
        this.beFollowed = beFollowed;
        return this;
    }

    public Prompt increaseBeFollowed() {
        this.beFollowed++;
        return this;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public Prompt increaseNewMessage() {
        this.newMessage++;
        return this;
    }

    public Prompt setNewMessage(int newMessage) {
        // This is the only setter that clamps: -3 is stored as 0. The other two setters accept
        // negative values unchanged.
        this.newMessage = newMessage < 0 ? 0 : newMessage;
        return this;
    }

    /**
     * Writes under the same keys the constructor reads, so a new instance created after a restart
     * picks up these values.
     */
    public void update() {
        putInt("newSituation", newSituation);
        putInt("beFollowed", beFollowed);
        putInt("newMessage", newMessage);
    }

    public void putInt(String key, int value) {
        Hawk.put(key, value);
    }

    private int getInt(String key) {
        return Hawk.get(key, 0);
    }

}
