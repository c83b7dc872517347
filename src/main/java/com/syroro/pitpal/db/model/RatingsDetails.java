/*
 * Holds a set of rating strings for one food, linked by foodID, as a plain Serializable bean with
 * no XML mapping.
 */
package com.syroro.pitpal.db.model;

import java.io.Serializable;

public class RatingsDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This record's own id, distinct from foodID, which points at the rated food.
	 */
	private long id;
	private long foodID;
	private String personalRating;
	private String presentationRating;
	private String tasteRating;
	private String tendernessRating;
	private String overallRating;

	/**
	 * Leaves id and foodID at 0 and every rating null, to be filled in through the setters.
	 */
	public RatingsDetails() {
	}

	/**
	 * Sets only the food link and the personal rating. id stays 0, and the other four ratings stay
	 * null until set.
	 */
	public RatingsDetails(long foodID, String personalRating) {
		this.foodID = foodID;
		this.personalRating = personalRating;
	}

	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public long getFoodID() {
		return foodID;
	}
	
	public void setFoodID(long foodID) {
		this.foodID = foodID;
	}

	public String getPersonalRating() {
		return personalRating;
	}

	public void setPersonalRating(String personalRating) {
		this.personalRating = personalRating;
	}
	
	public String getPresentationRating() {
		return presentationRating;
	}
	
	public void setPresentationRating(String presentationRating) {
		this.presentationRating = presentationRating;
	}
	
	public String getTasteRating() {
		return tasteRating;
	}
	
	public void setTasteRating(String tasteRating) {
		this.tasteRating = tasteRating;
	}
	
	public String getTendernessRating() {
		return tendernessRating;
	}
	
	public void setTendernessRating(String tendernessRating) {
		this.tendernessRating = tendernessRating;
	}
	
	public String getOverallRating() {
		return overallRating;
	}
	
	public void setOverallRating(String overallRating) {
		this.overallRating = overallRating;
	}
}
