package com.garvovex.tcmlive.project.search.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录联系人
 */
public class Contacts {

    private String name;
    private transient Bitmap bitmap;   // 不随缓存保存
    /**
     * The list starts empty, so getPhones never returns null.
     */
    private List<String> phones = new ArrayList<>();

    public Contacts(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public List<String> getPhones() {
        return phones;
    }

    /**
     * Adds the number to this contact's phones (a contact can have several); a number already in
     * the list is not added again.
     */
    public void setPhone(String phone) {
        if (!phones.contains(phone)) {
            phones.add(phone);
        }
    }

    /**
     * Contacts with the same name are the same contact, so the entries made for each of its
     * numbers can be merged with contains/indexOf.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Contacts that = (Contacts) o;
        // Only the name counts: phones and bitmap are ignored, and two contacts without a name are
        // equal.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Same name gives the same hash, matching equals, so merged contacts also collapse in hash
        // sets and maps.
        return name != null ? name.hashCode() : 0;
    }
}
