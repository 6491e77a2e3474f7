/*
 * Holds the current temperature and its time as strings, so no unit or date parsing happens here.
 */
package com.eldero.model.entity;

/**
 * 实时天气实体类
 */
public class CurrentWeather {
	private String temp;
	private String printTime;

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getPrintTime() {
		return printTime;
	}

	public void setPrintTime(String printTime) {
		this.printTime = printTime;
	}
}
