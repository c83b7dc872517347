/*
 * Bean for one notification's settings: the ids of the cook and food it belongs to, a type, a
 * limit temperature with a high/low flag, an hour and minute, and a status. It has only getters
 * and setters and validates nothing.
 */
package com.syroro.pitpal.db.model;

import java.io.Serializable;

/**
 * Plain Serializable holder for a time or temperature notification of a cook or food. Not
 * written to XML.
 */
public class NotificationDetails implements Serializable {

	/**
	 * Fixed at 1, so Java serialization keeps accepting instances written before compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Ids are longs here, while CookHistory holds cookID and foodID as strings.
	 */
	private long cookID;
	private long foodID;
	private String type;
	private String description;
	/**
	 * The temperature is kept as text, so any parsing is left to whoever reads it.
	 */
	private String temp;
	/**
	 * "Max" or "Min", the text of the checked radio button.
	 */
	private String hiLowFlag;
	private String status;
	/**
	 * Plain ints with no range check. The notification dialog's pickers give 0 to 59 for both.
	 */
	private int hour;
	private int minute;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCookID() {
		return cookID;
	}

	public void setCookID(long cookID) {
		this.cookID = cookID;
	}

	public long getFoodID() {
		return foodID;
	}

	public void setFoodID(long foodID) {
		this.foodID = foodID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getHiLowFlag() {
		return hiLowFlag;
	}

	public void setHiLowFlag(String hiLowFlag) {
		this.hiLowFlag = hiLowFlag;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
