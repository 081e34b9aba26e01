/*
 * Models one page of transaction history and groups its entries by calendar month into a list with
 * header rows. groupedByMonth walks a new page and stamps each entry with a year,month title taken
 * from its create_time. It marks where each month run starts and ends, then inserts a header
 * Details before each run start. The last entry already on screen is taken into account, so a
 * month that spans two pages gets no second header.
 */
package com.garvovex.tcmlive.net.model;

import com.garvovex.tcmlive.project.user.model.DetailMonthBean;
import com.garvovex.tcmlive.project.user.model.IGrouped;

import java.util.Calendar;
import java.util.List;

public class TransactionBean {

    private int current_page;

    private int total_pages;

    private List<Details> details;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<Details> getDetails() {
        return details;
    }

    public void setDetails(List<Details> details) {
        this.details = details;
    }

    /**
     * items must be mutable because headers are added to it in place. hasItems is read only for
     * its last entry, and it may be null or empty.
     */
    public static void groupedByMonth(List<TransactionBean.Details> items, List<Details> hasItems) {
        Details lastItem = null;
        if (hasItems != null && !hasItems.isEmpty()) {
            lastItem = hasItems.get(hasItems.size() - 1);
        }
        for (int index = 0; index < items.size(); ++index) {

            final Details item = items.get(index);
            // The dispose flag stops the title from being computed again for an entry that was
            // already grouped.
            if (!item.isDispose()) {
                final long time = item.getGroupTime();
                final Calendar ca = Calendar.getInstance();
                // create_time is taken as seconds, hence the factor of 1000. The month is resolved
                // in the device's default time zone.
                ca.setTimeInMillis(time * 1000);
                // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12. The title has no zero
                // padding, so months 3 and 12 give titles ending in ",3" and ",12".
                final int month = ca.get(Calendar.MONTH) + 1;
                final int year = ca.get(Calendar.YEAR);
                final String groupTitle = year + "," + month;

                item.setGroupTitle(groupTitle);
                item.setDispose(true);
            }

            boolean groupFirst = false;
            if (lastItem == null || !item.getGroupTitle().equals(lastItem.getGroupTitle())) {
                groupFirst = true;
            }
            item.setGroupLast(index == items.size() - 1);
            item.setGroupFirst(groupFirst);
            if (lastItem != null) {
                // The previous entry ends its group exactly when this one starts a new group.
                // Example: the earlier last title is A and the new titles are A, A, B. The earlier
                // entry and the first A get groupLast false, the second A gets true, and B gets
                // true as the page end.
                lastItem.setGroupLast(groupFirst);
            }

            lastItem = item;
        }
        // insert a header item before the first item of each month group
        for (int index = 0; index < items.size(); ++index) {
            final Details item = items.get(index);
            if (item.isGroupFirst()) {
                item.setGroupFirst(false);
                final Details head = new Details();
                head.setDispose(true);
                head.setGroupFirst(true);
                head.setGroupTitle(item.getGroupTitle());
                // Inserting at index shifts the entry one step right, so ++index plus the loop's
                // own increment moves past it. items.size() is read again on each turn, so the
                // loop reaches the end of the grown list. The entry loses groupFirst, so only the
                // header reports item type 2.
                items.add(index, head);
                ++index;
            }
        }
    }

    public static class Details extends IGrouped {
        private String transaction_id;
        private String gold_type;
        private String type;
        private String content;
        private String price;
        private String icon;
        private long create_time;
        private DetailMonthBean monthBean;

        public DetailMonthBean getMonthBean() {
            return monthBean;
        }

        public void setMonthBean(DetailMonthBean monthBean) {
            this.monthBean = monthBean;
        }

        public String getTransaction_id() {
            return transaction_id;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }

        public String getGold_type() {
            return gold_type;
        }

        public void setGold_type(String gold_type) {
            this.gold_type = gold_type;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        @Override
        public long getGroupTime() {
            return create_time;
        }

        @Override
        public int getItemType() {
            return isGroupFirst() ? 2 : 1;
        }
    }
}
