/*
 * Holds one cook session's names, timing, status, temperatures, fuel and notes, along with its
 * food items, history entries and notifications, as a mutable bean for Java serialization and
 * Simple XML output. Only annotated members are mapped to XML, so guruFlag, actualTemp,
 * outputPercent and notificationList never appear there. Start and end times are written to XML
 * twice: once raw, and once as formatted copies derived when the XML is written.
 */
package com.syroro.pitpal.db.model;

import android.text.TextUtils;

import com.syroro.pitpal.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CookDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Every mapped member uses required = false, so XML that lacks an element still loads. The
	 * field then keeps its default: 0 for id, null for strings, or the initial empty list.
	 */
	@Element(required = false)
	private long id;
	@Element(required = false)
	private String cookName;
	@Element(required = false)
	private String cookType;
	@Element(required = false)
	private String smokerName;
	@Element(required = false)
	private String startTime;
	@Element(required = false)
	private String status;
	@Element(required = false)
	private String setTemp;
	/**
	 * Raw on/off marker read by isGuruEnabled. It has no annotation, so it is never written to or
	 * read from XML.
	 */
	private String guruFlag;	
	@Element(required = false)
	private String endTime;
	private String actualTemp;
	private String outputPercent;
	/**
	 * Lists start empty, so the getters and addFood work without a prior setter call. The setters
	 * replace the reference rather than copying the list.
	 */
	@ElementList(required = false)
	private ArrayList<FoodDetails> foodDetailList = new ArrayList<FoodDetails>();
	@ElementList(required = false)
	private ArrayList<CookHistory> cookHistoryList = new ArrayList<CookHistory>();
	private ArrayList<NotificationDetails> notificationList = new ArrayList<NotificationDetails>();
	@Element(required = false)
	private String weather;
	@Element(required = false)
	private String coal;
	@Element(required = false)
	private String wood;
	@Element(required = false)
	private String notes;
	@Element(required = false)
	private String location;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getCookName() {
		return cookName;
	}
	
	public void setCookName(String cookName) {
		this.cookName = cookName;
	}
	
	public String getCookType() {
		return cookType;
	}
	
	public void setCookType(String cookType) {
		this.cookType = cookType;
	}
	
	public String getSmokerName() {
		return smokerName;
	}
	
	public void setSmokerName(String smokerName) {
		this.smokerName = smokerName;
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

	/**
	 * Returns the live list, so callers who add or remove items change this cook directly.
	 */
	public ArrayList<FoodDetails> getFoodDetailList() {
		return foodDetailList;
	}
	
	public void setFoodDetailList(ArrayList<FoodDetails> foodDetailList) {
		this.foodDetailList = foodDetailList;
	}
	
	public ArrayList<CookHistory> getCookHistoryList() {
		return cookHistoryList;
	}
	
	public void setCookHistoryList(ArrayList<CookHistory> cookHistoryList) {
		this.cookHistoryList = cookHistoryList;
	}
	
	/**
	 * Appends to whatever list is current; after setFoodDetailList(null) this throws
	 * NullPointerException.
	 */
	public void addFood(FoodDetails foodDetails){
		foodDetailList.add(foodDetails);		
	}
	
	public String getGuruFlag() {
		return guruFlag;
	}
	
	public void setGuruFlag(String guruFlag) {
		this.guruFlag = guruFlag;
	}
	
	public ArrayList<NotificationDetails> getNotificationList() {
		return notificationList;
	}
	
	public void setNotificationList(ArrayList<NotificationDetails> notificationList) {
		this.notificationList = notificationList;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getActualTemp() {
		return actualTemp;
	}
	
	public void setActualTemp(String actualTemp) {
		this.actualTemp = actualTemp;
	}
	
	public String getOutputPercent() {
		return outputPercent;
	}
	
	public void setOutputPercent(String outputPercent) {
		this.outputPercent = outputPercent;
	}
	
	/**
	 * TextUtils.equals accepts null, so a null flag gives false. The match is exact and
	 * case-sensitive, so "on" also gives false.
	 */
	public boolean isGuruEnabled(){
		return TextUtils.equals(guruFlag, "ON");
	}
	
	public String getCoal() {
		return coal;
	}
	
	public void setCoal(String coal) {
		this.coal = coal;
	}
	
	public String getWood() {
		return wood;
	}
	
	public void setWood(String wood) {
		this.wood = wood;
	}
	
	public String getWeather() {
		return weather;
	}
	
	public void setWeather(String weather) {
		this.weather = weather;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public String getLocation() {
		return location;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * This annotated getter exposes a derived element: when writing, the raw startTime is passed
	 * through CommonUtils.getFormattedDate.
	 */
	@Element(required = false)
	public String getFormattedStartTime(){
		return CommonUtils.getFormattedDate(startTime);
	}

	/**
	 * The empty setter pairs with the getter so the framework sees a full property. It discards
	 * the value on read, so XML input never overwrites startTime.
	 */
	@Element(required = false)
	public void setFormattedStartTime(String formattedStartTime){}
	
	/**
	 * Same derived-element pattern as the start time, fed from endTime.
	 */
	@Element(required = false)
	public String getFormattedEndTime(){
		return CommonUtils.getFormattedDate(endTime);
	}

	@Element(required = false)
	public void setFormattedEndTime(String formattedEndTime){}
}
