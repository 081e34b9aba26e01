package com.garvovex.tcmlive.project.main.model;

/**
 * 列表请求方向: 首次加载 / 刷新(更新的) / 加载更多(更旧的)
 */
public enum Direction {

    /**
     * The first load sends an empty direction_type.
     */
    NONE(""),
    NEW("new"),
    OLD("old");

    /**
     * Sent to the server as direction_type.
     */
    private final String value;

    Direction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
