/*
 * Holds image URLs for a record's external characteristics: three tongue URLs and three face URLs,
 * distinguished only by the e, a and m in their names, plus an id. All are plain strings with no
 * defaults. ArchivesDetailsBean substitutes a fresh instance, with every field null, when the
 * record has none.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

public class ExternalCharacteristic implements Serializable {
    /**
     * Fixed serialization id; changing it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 3777302882286462008L;
    /**
     * 舌象
     */
    private String tongue_e_url;
    private String tongue_a_url;
    private String tongue_m_url;
    /**
     * 面象
     */
    private String face_e_url;
    private String face_a_url;
    private String face_m_url;
    /**
     * The only identifier for this record; nothing here checks whether any URL is set.
     */
    private String id;

    public String getTongue_m_url() {
        return tongue_m_url;
    }

    public void setTongue_m_url(String tongue_m_url) {
        this.tongue_m_url = tongue_m_url;
    }

    public String getTongue_a_url() {
        return tongue_a_url;
    }

    public void setTongue_a_url(String tongue_a_url) {
        this.tongue_a_url = tongue_a_url;
    }

    public String getTongue_e_url() {
        return tongue_e_url;
    }

    public void setTongue_e_url(String tongue_e_url) {
        this.tongue_e_url = tongue_e_url;
    }

    public String getFace_m_url() {
        return face_m_url;
    }

    public void setFace_m_url(String face_m_url) {
        this.face_m_url = face_m_url;
    }

    public String getFace_a_url() {
        return face_a_url;
    }

    public void setFace_a_url(String face_a_url) {
        this.face_a_url = face_a_url;
    }

    public String getFace_e_url() {
        return face_e_url;
    }

    public void setFace_e_url(String face_e_url) {
        this.face_e_url = face_e_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
