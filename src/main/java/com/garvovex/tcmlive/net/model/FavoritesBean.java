package com.garvovex.tcmlive.net.model;

/**
 * 喜欢列表数据bean
 */
public class FavoritesBean {
}
