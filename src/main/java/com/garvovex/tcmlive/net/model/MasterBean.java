/*
 * Holds one boolean, is_master, which reads false until set; its getter is named isIs_master.
 */
package com.garvovex.tcmlive.net.model;

public class MasterBean {
    private boolean is_master;

    public boolean isIs_master() {
        return is_master;
    }

    public void setIs_master(boolean is_master) {
        this.is_master = is_master;
    }
}
