/*
 * Screen orientations for a live stream, each carrying a numeric code returned as a string:
 * landscape 1, portrait 2.
 */
package com.garvovex.tcmlive.project.livestream;

import java.io.Serializable;

public enum DisplayMode implements Serializable {

    /**
     * 横屏
     */
    LANDSCAPE(1),
    /**
     * 竖屏
     */
    PORTRAIT(2);

    DisplayMode(int value) {
        this.value = value;
    }

    int value;

    public String getValue() {
        return String.valueOf(value);
    }
}
