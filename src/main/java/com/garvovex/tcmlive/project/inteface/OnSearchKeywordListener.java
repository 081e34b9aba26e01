/*
 * Callback that hands a search keyword string to whoever implements it.
 */
package com.garvovex.tcmlive.project.inteface;

public interface OnSearchKeywordListener {

    void onSearchKeyword(String keyword);

}
