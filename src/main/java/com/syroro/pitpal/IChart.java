package com.syroro.pitpal;

import android.content.Context;

import com.syroro.pitpal.db.model.CookDetails;

import org.achartengine.GraphicalView;

public interface IChart {
	/**
	 * Builds the chart view.
	 * 
	 * @param context 	the context
	 * @param cookDetails 	the cook to chart
	 * @return 			the built view
	 */
	GraphicalView execute(Context context, CookDetails cookDetails);
	/**
	 * Each chart's name and description; NAME and DESC are constant keys shared by every
	 * implementation.
	 */
	String getName();
	String getDesc();
	String NAME = "name";
	String DESC = "desc";


}
