/*
 * Carries display values for one temperature entry (its type, name, set and actual readings, and
 * an image name) as plain strings, with no serialization or conversion.
 */
package com.syroro.pitpal.model.view;

public class TemperatureDetailsView {

	/**
	 * All fields start null and are filled only through the setters. Readings are kept as text
	 * exactly as given.
	 */
	private  String temperatureType;
	private  String temperatureName;
	private  String setTemperature;
	private  String actualTemperature;
	private  String imageName;
	
	public String getTemperatureType() {
		return temperatureType;
	}
	
	public void setTemperatureType(String temperatureType) {
		this.temperatureType = temperatureType;
	}
	
	public String getTemperatureName() {
		return temperatureName;
	}
	
	public void setTemperatureName(String temperatureName) {
		this.temperatureName = temperatureName;
	}
	
	public String getSetTemperature() {
		return setTemperature;
	}
	
	public void setSetTemperature(String setTemperature) {
		this.setTemperature = setTemperature;
	}
	
	public String getActualTemperature() {
		return actualTemperature;
	}
	
	public void setActualTemperature(String actualTemperature) {
		this.actualTemperature = actualTemperature;
	}
	
	public String getImageName() {
		return imageName;
	}
	
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
