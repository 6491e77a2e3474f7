/*
 * Holds one city's weather as flat String fields with no logic: a group for the current day (name,
 * date, weekday, temperature, weather text, wind and an image), plus groups suffixed 2 through 6
 * with weekday, temperature, weather, wind and image. Only groups 2 and 3 also carry a date
 * string. Callers fill it field by field through setters and read it back through getters. Nothing
 * is derived, parsed or checked, so any field not set stays null.
 */
package com.eldero.model.entity;

/**
 * 自定义组装天气数据
 *
 */
public class CityWeather {
    /**
     * Every field is a String, including temperatures and dates, so any number format or unit is
     * whatever the caller stored; the class never converts or compares values.
     */
    private String c_Name;
    private String c_Day;
    private String c_Week;
    private String c_Temp_today;
    private String c_Weather_today;
    private String c_wind_today;

    /**
     * Group 2 mirrors the current-day fields and adds its own image and date fields. Its date
     * lives in c_Day_2, not in c_Day, which belongs only to the current day.
     */
    private String c_Week_2;
    private String c_Temp_2;
    private String c_Weather_2;
    private String c_wind_2;
    private String c_img_2;
    private String c_Day_2;

    private String c_Week_3;
    private String c_Temp_3;
    private String c_Weather_3;
    private String c_wind_3;
    private String c_img_3;
    private String c_Day_3;

    /**
     * Groups 4, 5 and 6 have no date field, so code reading these groups gets only weekday,
     * temperature, weather, wind and image. Adding a date means a new field and accessor pair
     * here.
     */
    private String c_Week_4;
    private String c_Temp_4;
    private String c_Weather_4;
    private String c_wind_4;
    private String c_img_4;

    private String c_Week_5;
    private String c_Temp_5;
    private String c_Weather_5;
    private String c_wind_5;
    private String c_img_5;

    private String c_Week_6;
    private String c_Temp_6;
    private String c_Weather_6;
    private String c_wind_6;
    private String c_img_6;

    /**
     * The current day's image is declared apart from the other current-day fields but belongs to
     * the same group; it is read with getC_img_today.
     */
    private String c_img_today;

    /**
     * Accessors follow no day order: groups 4 to 6 come first, then images, then groups 2 and 3,
     * then the current day. Each getter returns the stored reference, and each setter overwrites
     * it unconditionally, accepting null or empty strings.
     */
    public String getC_Week_4() {
        return c_Week_4;
    }

    public void setC_Week_4(String c_Week_4) {
        this.c_Week_4 = c_Week_4;
    }

    public String getC_Week_5() {
        return c_Week_5;
    }

    public void setC_Week_5(String c_Week_5) {
        this.c_Week_5 = c_Week_5;
    }

    public String getC_Week_6() {
        return c_Week_6;
    }

    public void setC_Week_6(String c_Week_6) {
        this.c_Week_6 = c_Week_6;
    }

    public String getC_Temp_4() {
        return c_Temp_4;
    }

    public void setC_Temp_4(String c_Temp_4) {
        this.c_Temp_4 = c_Temp_4;
    }

    public String getC_Temp_5() {
        return c_Temp_5;
    }

    public void setC_Temp_5(String c_Temp_5) {
        this.c_Temp_5 = c_Temp_5;
    }

    public String getC_Temp_6() {
        return c_Temp_6;
    }

    public void setC_Temp_6(String c_Temp_6) {
        this.c_Temp_6 = c_Temp_6;
    }

    public String getC_Weather_4() {
        return c_Weather_4;
    }

    public void setC_Weather_4(String c_Weather_4) {
        this.c_Weather_4 = c_Weather_4;
    }

    public String getC_Weather_5() {
        return c_Weather_5;
    }

    public void setC_Weather_5(String c_Weather_5) {
        this.c_Weather_5 = c_Weather_5;
    }

    public String getC_Weather_6() {
        return c_Weather_6;
    }

    public void setC_Weather_6(String c_Weather_6) {
        this.c_Weather_6 = c_Weather_6;
    }

    public String getC_wind_4() {
        return c_wind_4;
    }

    public void setC_wind_4(String c_wind_4) {
        this.c_wind_4 = c_wind_4;
    }

    public String getC_wind_5() {
        return c_wind_5;
    }

    public void setC_wind_5(String c_wind_5) {
        this.c_wind_5 = c_wind_5;
    }

    public String getC_wind_6() {
        return c_wind_6;
    }

    public void setC_wind_6(String c_wind_6) {
        this.c_wind_6 = c_wind_6;
    }

    public String getC_img_4() {
        return c_img_4;
    }

    public void setC_img_4(String c_img_4) {
        this.c_img_4 = c_img_4;
    }

    public String getC_img_5() {
        return c_img_5;
    }

    public void setC_img_5(String c_img_5) {
        this.c_img_5 = c_img_5;
    }

    public String getC_img_6() {
        return c_img_6;
    }

    public void setC_img_6(String c_img_6) {
        this.c_img_6 = c_img_6;
    }

    public String getC_img_today() {
        return c_img_today;
    }

    public void setC_img_today(String c_img_today) {
        this.c_img_today = c_img_today;
    }

    public String getC_img_2() {
        return c_img_2;
    }

    public void setC_img_2(String c_img_2) {
        this.c_img_2 = c_img_2;
    }

    public String getC_img_3() {
        return c_img_3;
    }

    public void setC_img_3(String c_img_3) {
        this.c_img_3 = c_img_3;
    }

    public String getC_Day_2() {
        return c_Day_2;
    }

    public void setC_Day_2(String c_Day_2) {
        this.c_Day_2 = c_Day_2;
    }

    public String getC_Day_3() {
        return c_Day_3;
    }

    public void setC_Day_3(String c_Day_3) {
        this.c_Day_3 = c_Day_3;
    }

    public String getC_Week_2() {
        return c_Week_2;
    }

    public void setC_Week_2(String c_Week_2) {
        this.c_Week_2 = c_Week_2;
    }

    public String getC_Week_3() {
        return c_Week_3;
    }

    public void setC_Week_3(String c_Week_3) {
        this.c_Week_3 = c_Week_3;
    }

    public String getC_Temp_2() {
        return c_Temp_2;
    }

    public void setC_Temp_2(String c_Temp_2) {
        this.c_Temp_2 = c_Temp_2;
    }

    public String getC_Temp_3() {
        return c_Temp_3;
    }

    public void setC_Temp_3(String c_Temp_3) {
        this.c_Temp_3 = c_Temp_3;
    }

    public String getC_Weather_2() {
        return c_Weather_2;
    }

    public void setC_Weather_2(String c_Weather_2) {
        this.c_Weather_2 = c_Weather_2;
    }

    public String getC_Weather_3() {
        return c_Weather_3;
    }

    public void setC_Weather_3(String c_Weather_3) {
        this.c_Weather_3 = c_Weather_3;
    }

    public String getC_wind_2() {
        return c_wind_2;
    }

    public void setC_wind_2(String c_wind_2) {
        this.c_wind_2 = c_wind_2;
    }

    public String getC_wind_3() {
        return c_wind_3;
    }

    public void setC_wind_3(String c_wind_3) {
        this.c_wind_3 = c_wind_3;
    }

    /**
     * c_Name has no day suffix and is shared by every group, since one instance describes a single
     * city.
     */
    public String getC_Name() {
        return c_Name;
    }

    public void setC_Name(String c_Name) {
        this.c_Name = c_Name;
    }

    public String getC_Day() {
        return c_Day;
    }

    public void setC_Day(String c_Day) {
        this.c_Day = c_Day;
    }

    public String getC_Week() {
        return c_Week;
    }

    public void setC_Week(String c_Week) {
        this.c_Week = c_Week;
    }

    /**
     * The current day's temperature, weather and wind use the _today suffix, while its date and
     * weekday use the bare names c_Day and c_Week; keep both spellings in mind when mapping data
     * in.
     */
    public String getC_Temp_today() {
        return c_Temp_today;
    }

    public void setC_Temp_today(String c_Temp_today) {
        this.c_Temp_today = c_Temp_today;
    }

    public String getC_Weather_today() {
        return c_Weather_today;
    }

    public void setC_Weather_today(String c_Weather_today) {
        this.c_Weather_today = c_Weather_today;
    }

    public String getC_wind_today() {
        return c_wind_today;
    }

    public void setC_wind_today(String c_wind_today) {
        this.c_wind_today = c_wind_today;
    }

}
