package com.garvovex.tcmlive.project.user.model;

/**
 * 购买的视频
 */
public class BuyVideo extends Video {
}
