/*
 * Groups selectable tags under a named category and merges a user's chosen tags into the category
 * lists. createTags turns a comma-separated result string plus an optional remark into checked Tag
 * objects. merge then folds those per-category lists into the matching CategoriesBean by position,
 * relying on Tag equality by name to replace existing entries or append new ones.
 */
package com.garvovex.tcmlive.net.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoriesBean {
    /**
     * id : 1
     * name : 腕部脉搏
     * categories : [{"name":"浮","id":1},{"name":"沉","id":2},{"name":"迟","id":3},{"name":"数","id":4},{"name":"滑","id":5},{"name":"涩","id":6},{"name":"虚","id":7},{"name":"实","id":8},{"name":"洪","id":9},{"name":"微","id":10},{"name":"细","id":11},{"name":"长","id":12},{"name":"短","id":13},{"name":"结","id":14},{"name":"代","id":15},{"name":"动","id":16},{"name":"促","id":17},{"name":"散","id":18},{"name":"缓","id":19},{"name":"弦","id":20},{"name":"紧","id":21},{"name":"濡","id":22},{"name":"革","id":23},{"name":"驶","id":24}]
     */

    private String id;
    private String name;
    private List<Tag> categories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a new empty list when the field is null, without storing it; merge stores that list
     * back itself.
     */
    public List<Tag> getCategories() {
        return categories == null ? new ArrayList<>() : categories;
    }

    public void setCategories(List<Tag> categories) {
        this.categories = categories;
    }

    public static class Tag {
        private boolean isRemark;
        /**
         * name : 浮
         * id : 1
         */

        private String name;
        private String id;
        private boolean isChecked;

        public Tag() {
        }

        public Tag(String name) {
            this.name = name;
        }

        public Tag(String name, boolean isChecked, boolean isRemark) {
            this.name = name;
            this.isChecked = isChecked;
            this.isRemark = isRemark;
        }

        public boolean isRemark() {
            return isRemark;
        }

        public void setRemark(boolean remark) {
            isRemark = remark;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Tags match when their names match, regardless of id, checked or remark state, which is
         * what lets merge swap in a checked copy. If the argument tag's name is null, this throws
         * NullPointerException. Otherwise it falls back to the superclass equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Tag) {
                Tag t = (Tag) obj;
                if (t.getName().equals(getName()))
                    return true;
            }
            return super.equals(obj);
        }

        /**
         * For example, result "浮,沉" with remark "note" gives [浮, 沉, note], all checked, with only
         * the last marked as a remark. Empty or null inputs add nothing.
         */
        public static List<Tag> createTags(String result, String remark) {
            List<Tag> tags = new ArrayList<>();
            if (!TextUtils.isEmpty(result)) {
                // String.split drops trailing empty pieces, so "浮," yields one tag, but an inner
                // empty piece, as in "浮,,沉", becomes a tag with an empty name.
                String[] str1 = result.split(",");
                for (String s : str1) {
                    tags.add(new Tag(s, true, false));
                }
            }
            if (!TextUtils.isEmpty(remark)) {
                tags.add(new Tag(remark, true, true));
            }
            return tags;
        }

        /**
         * Does nothing unless both lists are non-null and the same size, since each tag list is
         * paired with a category by index.
         */
        public static void merge(List<CategoriesBean> src, List<List<Tag>> target) {
            if (src == null || target == null || src.size() != target.size())
                return;
            for (int i = 0; i < src.size(); i++) {
                CategoriesBean bean = src.get(i);
                List<Tag> categories = bean.getCategories();
                // Stores the list back so that, when the field was null, the tags added below land
                // in the bean rather than in a discarded temporary list.
                bean.setCategories(categories);
                List<Tag> tags = target.get(i);
                for (Tag tag : tags) {
                    // For example, categories [浮, 沉] with tags [沉 checked, note remark] end as [浮,
                    // 沉 checked, note remark].
                    if (categories.contains(tag)) {
                        int index = categories.indexOf(tag);
                        categories.set(index, tag);
                    } else {
                        categories.add(tag);
                    }
                }
            }
        }
    }
}
