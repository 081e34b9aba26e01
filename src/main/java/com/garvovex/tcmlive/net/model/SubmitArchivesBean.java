/*
 * Holds two strings, an alert message and a progress value, both stored and returned unchanged
 * with no parsing or defaults.
 */
package com.garvovex.tcmlive.net.model;

public class SubmitArchivesBean {

    private String alert;

    private String progress;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
