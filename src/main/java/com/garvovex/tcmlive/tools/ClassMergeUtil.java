/*
 * Overlays an old object's values onto a new object of the same type through reflected getters and
 * setters, so the old object's non-empty String and non-null Integer or Boolean values win. Only
 * fields declared directly on the new object's class are visited.
 */
package com.garvovex.tcmlive.tools;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClassMergeUtil<T> {

    public T merge(T newObj, T oldObj) {
        Field[] nFields = newObj.getClass().getDeclaredFields();
        try {
            for (Field nField : nFields) {
                String name = nField.getName();
                // Capitalises the first letter, so a field named title is read through getTitle,
                // or isTitle for a Boolean, and written through setTitle.
                name = name.substring(0, 1).toUpperCase() + name.substring(1);
                // Matching on the type's string form skips primitive int or boolean fields and
                // every other type.
                String type = nField.getGenericType().toString();
                if (type.equals("class java.lang.String")) {
                    Method getMethod = oldObj.getClass().getMethod("get" + name);
                    String value = (String) getMethod.invoke(oldObj);
                    // A null or empty string leaves the new object's value unchanged.
                    if (!TextUtils.isEmpty(value)) {
                        Method setMethod = newObj.getClass().getMethod("set" + name, String.class);
                        setMethod.invoke(newObj, value);
                    }
                }else if (type.equals("class java.lang.Integer")) {
                    Method getMethod = oldObj.getClass().getMethod("get" + name);
                    Integer value = (Integer) getMethod.invoke(oldObj);
                    Method setMethod = newObj.getClass().getMethod("set" + name, Integer.class);
                    if (value != null) setMethod.invoke(newObj, value);
                }else if (type.equals("class java.lang.Boolean")) {
                    Method getMethod = oldObj.getClass().getMethod("is" + name);
                    Boolean value = (Boolean) getMethod.invoke(oldObj);
                    Method setMethod = newObj.getClass().getMethod("set" + name, Boolean.class);
                    if (value != null) setMethod.invoke(newObj, value);
                }
            }
        } catch (Exception e) {
            // A missing accessor or failed call ends the whole loop, but values copied before it
            // stay and newObj is still returned.
            e.printStackTrace();
        }
        return newObj;
    }
}
