/*
 * Carries an archive id, its completion value as text and the step just finished;
 * ExternalFeatureActivity sends it with step 6 after the last section.
 */
package com.garvovex.tcmlive.net.model;

/**
 * 档案进度更新通知 (RxBus code 124)
 */
public class Progress {

    private String id;
    /**
     * Kept as a string; ExternalFeatureActivity parses the same reply value as an integer.
     */
    private String progress;
    private int step;

    public Progress(String id, String progress, int step) {
        this.id = id;
        this.progress = progress;
        this.step = step;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
