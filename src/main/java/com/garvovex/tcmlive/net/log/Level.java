package com.garvovex.tcmlive.net.log;

/**
 * NONE comes first, so ordinal comparisons treat it as the lowest logging level.
 */
public enum Level {
    NONE,
    /**
     * 请求/响应行
     */
    BASIC,
    /**
     * 请求/响应行 + 头
     */
    HEADERS,
    /**
     * 请求/响应行 + 头 + 体
     */
    BODY
}
