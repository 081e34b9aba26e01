/*
 * One read-only page of user search results: the current page, the total page count and the users
 * list, which stays null when absent.
 */
package com.garvovex.tcmlive.net.model;

import java.util.List;

public class SearchUserBean {

    private int current_page;

    private int total_pages;

    private List<User> users;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<User> getUsers() {
        return users;
    }
}
