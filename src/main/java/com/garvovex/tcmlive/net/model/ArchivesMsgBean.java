package com.garvovex.tcmlive.net.model;

/**
 * 档案消息列表
 */
public class ArchivesMsgBean {
}
