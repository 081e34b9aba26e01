package com.garvovex.tcmlive.net.model;

/**
 * 省市区数据
 */
public class ProvinceBean {
}
