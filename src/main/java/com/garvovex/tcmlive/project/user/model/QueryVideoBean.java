package com.garvovex.tcmlive.project.user.model;

/**
 * 视频/直播费用查询
 */
public class QueryVideoBean {
}
