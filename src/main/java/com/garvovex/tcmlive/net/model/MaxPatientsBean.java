/*
 * Holds max_patients as a string; callers that need a number must parse it themselves.
 */
package com.garvovex.tcmlive.net.model;

public class MaxPatientsBean {
    private String max_patients;

    public String getMax_patients() {
        return max_patients;
    }

    public void setMax_patients(String max_patients) {
        this.max_patients = max_patients;
    }
}
