/*
 * Holds one unread count as an int, which reads 0 until set.
 */
package com.garvovex.tcmlive.net.model;

public class UnReadBean {

    private int un_read_count;

    public int getUn_read_count() {
        return un_read_count;
    }

    public void setUn_read_count(int un_read_count) {
        this.un_read_count = un_read_count;
    }
}
