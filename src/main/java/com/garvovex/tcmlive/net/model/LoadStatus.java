package com.garvovex.tcmlive.net.model;

/**
 * Why a list is requested: first load, pull to refresh, or the next page.
 */
public enum LoadStatus {
    LOADING,
    REFRESH,
    MORE
}
