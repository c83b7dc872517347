package com.syroro.pitpal.db.model;

import com.syroro.pitpal.util.CommonUtils;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One history entry of a cook or food: an activity (e.g. "Added Wood", PIT_TEMP_TRACK) with an
 * optional value. Simple XML root, nested under the cookHistoryList of CookDetails and
 * FoodDetails.
 */
@Root
public class CookHistory implements Serializable {

	private static final long serialVersionUID = 1L;
	@Element(required = false)
	private long id;
	@Element(required = false)
	private String cookID;
	@Element(required = false)
	private String foodID;
	@Element(required = false)
	private String activityType;
	@Element(required = false)
	private String value;
	/**
	 * Milliseconds since the epoch, as text; DatabaseHandler.addHistory stamps its own time.
	 */
	@Element(required = false)
	private String time;

	public CookHistory() {
	}

	/**
	 * Leaves id at 0 and time null.
	 */
	public CookHistory(String cookID, String foodID, String activityType, String value) {
		this.cookID = cookID;
		this.foodID = foodID;
		this.activityType = activityType;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCookID() {
		return cookID;
	}

	public void setCookID(String cookID) {
		this.cookID = cookID;
	}

	public String getFoodID() {
		return foodID;
	}

	public void setFoodID(String foodID) {
		this.foodID = foodID;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Derived from time on every call; null when time is unset or not a number.
	 */
	@Element(required = false)
	public String getFormattedTime(){
		return CommonUtils.getFormattedDate(time);
	}

	/**
	 * Simple XML wants a setter for an annotated getter. This one discards the value.
	 */
	@Element(required = false)
	public void setFormattedTime(String formattedTime){}
}
