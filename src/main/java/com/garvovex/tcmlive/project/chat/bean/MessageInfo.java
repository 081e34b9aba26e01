package com.garvovex.tcmlive.project.chat.bean;

/**
 * What the chat input panel hands to the chat screen: typed text (content), or a voice recording
 * (file path and length in milliseconds).
 */
public class MessageInfo {

    private String content;
    private String filepath;
    /**
     * Length of the recording in milliseconds; stays 0 unless set, as for typed text.
     */
    private long voiceTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }
}
