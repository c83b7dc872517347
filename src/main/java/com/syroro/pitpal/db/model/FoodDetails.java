/*
 * Holds one food item within a cook (identity, timing, target and actual temperature, probe,
 * seasonings, ratings and notifications) as a mutable bean for Java serialization and Simple XML
 * output. Only annotated members go to XML; cookID, actualTemp, probeNumber, viewPosition,
 * currentNotification, notes, the three rating strings and ratingsDetails stay out of it. Start
 * and end times are written both raw and as formatted copies derived from them.
 */
package com.syroro.pitpal.db.model;

import com.syroro.pitpal.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class FoodDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * All XML mappings are optional, so an absent element leaves its field at the default or
	 * initializer.
	 */
	@Element(required = false)
	private long id;
	/**
	 * Link to the owning cook's id. It is not in XML, so a food read back from XML has 0 here
	 * until it is set.
	 */
	private long cookID;
	@Element(required = false)
	private String foodName;
	@Element(required = false)
	private String foodType;
	@Element(required = false)
	private String startTime;
	@Element(required = false)
	private String status;
	@Element(required = false)
	private String setTemp;
	private String actualTemp;
	/**
	 * Starts empty. The getter returns the live list, and the setter stores the caller's
	 * reference.
	 */
	@ElementList(required = false)
	private ArrayList<CookHistory> cookHistoryList = new ArrayList<CookHistory>();
	private String probeNumber;
	private ArrayList<NotificationDetails> notificationList = new ArrayList<NotificationDetails>();
	private int viewPosition;
	@Element(required = false)
	private String sauce;
	@Element(required = false)
	private String rub;
	@Element(required = false)
	private String marinade;
	@Element(required = false)
	private String mop;
	/**
	 * A single notification reference held apart from notificationList; nothing here keeps the two
	 * in step.
	 */
	private NotificationDetails currentNotification;
	@Element(required = false)
	private String endTime;
	/**
	 * Unlike the cook's notes, this field has no annotation, so food notes are not exported to
	 * XML.
	 */
	private String notes;
	/**
	 * These three rating strings are independent of ratingsDetails; setting one does not update
	 * the other.
	 */
	private String tasteRating;
	private String tenderRating;
	private String visualRating;
	@Element(required = false)
	private String weight;
	@Element(required = false)
	private String price;
	/**
	 * Optional reference to a separate ratings record. It is null until set and is excluded from
	 * XML.
	 */
	private RatingsDetails ratingsDetails; 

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

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public String getFoodType() {
		return foodType;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSetTemp() {
		return setTemp;
	}

	public void setSetTemp(String setTemp) {
		this.setTemp = setTemp;
	}

	public ArrayList<CookHistory> getCookHistoryList() {
		return cookHistoryList;
	}

	public void setCookHistoryList(ArrayList<CookHistory> cookHistoryList) {
		this.cookHistoryList = cookHistoryList;
	}

	public String getProbeNumber() {
		return probeNumber;
	}

	public void setProbeNumber(String probeNumber) {
		this.probeNumber = probeNumber;
	}

	public ArrayList<NotificationDetails> getNotificationList() {
		return notificationList;
	}

	public void setNotificationList(ArrayList<NotificationDetails> notificationList) {
		this.notificationList = notificationList;
	}
	
	public int getViewPosition() {
		return viewPosition;
	}
	
	public void setViewPosition(int viewPosition) {
		this.viewPosition = viewPosition;
	}
	
	public String getSauce() {
		return sauce;
	}
	
	public void setSauce(String sauce) {
		this.sauce = sauce;
	}

	public String getRub() {
		return rub;
	}

	public void setRub(String rub) {
		this.rub = rub;
	}

	public String getMarinade() {
		return marinade;
	}

	public void setMarinade(String marinade) {
		this.marinade = marinade;
	}

	public String getMop() {
		return mop;
	}

	public void setMop(String mop) {
		this.mop = mop;
	}

	public NotificationDetails getCurrentNotification() {
		return currentNotification;
	}
	
	public void setCurrentNotification(NotificationDetails currentNotification) {
		this.currentNotification = currentNotification;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getTasteRating() {
		return tasteRating;
	}

	public void setTasteRating(String tasteRating) {
		this.tasteRating = tasteRating;
	}

	public String getTenderRating() {
		return tenderRating;
	}

	public void setTenderRating(String tenderRating) {
		this.tenderRating = tenderRating;
	}

	public String getVisualRating() {
		return visualRating;
	}

	public void setVisualRating(String visualRating) {
		this.visualRating = visualRating;
	}

	public String getWeight() {
		return weight;
	}
	
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public RatingsDetails getRatingsDetails() {
		return ratingsDetails;
	}
	
	public void setRatingsDetails(RatingsDetails ratingsDetails) {
		this.ratingsDetails = ratingsDetails;
	}

	/**
	 * Derived element: when writing, the raw startTime is passed through
	 * CommonUtils.getFormattedDate. startTime itself is also written as its own element.
	 */
	@Element(required = false)
	public String getFormattedStartTime(){
		return CommonUtils.getFormattedDate(startTime);
	}

	/**
	 * The no-op setter completes the property for the framework and drops the parsed value, so XML
	 * input cannot alter startTime.
	 */
	@Element(required = false)
	public void setFormattedStartTime(String formattedStartTime){}

	/**
	 * Mirrors the start-time pair, formatting endTime instead.
	 */
	@Element(required = false)
	public String getFormattedEndTime(){
		return CommonUtils.getFormattedDate(endTime);
	}

	@Element(required = false)
	public void setFormattedEndTime(String formattedEndTime){}
	
	/**
	 * The actual reading stays in memory and in Java serialization only; it has no XML annotation.
	 */
	public String getActualTemp() {
		return actualTemp;
	}
	
	public void setActualTemp(String actualTemp) {
		this.actualTemp = actualTemp;
	}
}
