/*
 * Holds food habit answers for a record: whether meals are eaten on time, the chosen habits and a
 * remark. The on-time value is stored as a code but read back as display text.
 */
package com.garvovex.tcmlive.net.model;

import java.io.Serializable;

public class FoodHabitBean implements Serializable {
    private static final long serialVersionUID = 7027208954482561570L;

    private String id;
    private String food_habit_id;
    /**
     * 是否按时吃饭（1是 2否）
     */
    private String is_eat_on_time;
    /**
     * 饮食习惯备注
     */
    private String habit_remark;
    /**
     * 饮食习惯
     */
    private String habit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHabit_remark() {
        return habit_remark;
    }

    public void setHabit_remark(String habit_remark) {
        this.habit_remark = habit_remark;
    }

    public String getFood_habit_id() {
        return food_habit_id;
    }

    public void setFood_habit_id(String food_habit_id) {
        this.food_habit_id = food_habit_id;
    }

    /**
     * Maps "1" to 是 and "2" to 否; null or any other code gives "". Passing this result back to the
     * setter would store 是 instead of "1".
     */
    public String getIs_eat_on_time() {
        return is_eat_on_time == null ? "" : is_eat_on_time.equals("1") ? "是" : is_eat_on_time.equals("2") ? "否" : "";
    }

    public void setIs_eat_on_time(String is_eat_on_time) {
        this.is_eat_on_time = is_eat_on_time;
    }

    public String getHabit() {
        return habit;
    }

    public void setHabit(String habit) {
        this.habit = habit;
    }
}
