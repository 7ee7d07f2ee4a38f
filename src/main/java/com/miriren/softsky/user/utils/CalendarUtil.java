/*
 * Static Calendar helpers for the number of days in a given month and for today's year, month and
 * day, with months counted from 1.
 */
package com.miriren.softsky.user.utils;

import java.util.Calendar;

/**
 * 时间获取工具类
 */
public class CalendarUtil {
    /**
     * 得到指定月的天数
     */
    public static int getDayOfYearAndMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 first so a current day such as 31 cannot roll a shorter target month
        // into the next one before the maximum is read.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Callers pass 1 to 12 but Calendar counts from 0, so month 2 becomes 1 and gives 28 or 29
        // depending on the year.
        calendar.set(Calendar.MONTH, month - 1);
        int daysCountOfMonth = calendar.getActualMaximum(calendar.DAY_OF_MONTH);

        return daysCountOfMonth;
    }

    /**
     * 获取当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 获取当前天 几号
     */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DATE);
    }

    /**
     * 获取当前月份
     */
    public static int getMonth() {
        // Adds 1 to turn Calendar's 0-based month into 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
