/*
 * Lets the user log one of four fixed cook activities against a cook. Each activity button writes
 * a CookHistory row holding the cook's id as a string and a fixed label, then calls the
 * ReadyListener with the same CookDetails and dismisses. Cancel dismisses without writing or
 * calling back. Because the write comes before the callback, a caller that reloads history inside
 * ready already sees the new row.
 */
package com.syroro.pitpal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;

public class CookActionDialog extends Dialog {
		
	/**
	 * Callback run after an activity is saved. It receives the CookDetails the dialog was built
	 * with, unchanged.
	 */
	public interface ReadyListener {
		public void ready( CookDetails cookDetails );
	}

	private final Context context;
	private CookDetails cookDetails;
	private ReadyListener readyListener;
	
	public CookActionDialog( Context context, CookDetails cookDetails, ReadyListener readyListener ) {
		super( context );
		this.cookDetails = cookDetails;
		this.readyListener = readyListener;
		this.context = context;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.cook_action_dialog );
		setTitle( "Add Activity for Cook" );
		
		Button openButton = (Button) findViewById( R.id.open_lid_btn );
		openButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				DatabaseHandler db = new DatabaseHandler( context );
				// The cook id is passed as its decimal string, along with the label. A new
				// DatabaseHandler is made on each click.
				db.addHistory( new CookHistory( String.valueOf( cookDetails.getId() ) , null, "Checked Food" , null ) );
				// Runs after addHistory and before dismiss. The dialog closes whatever the
				// callback does, unless it throws.
				readyListener.ready( cookDetails );
				dismiss();
			}
		});

		Button waterButton = (Button) findViewById( R.id.add_water_btn );
		waterButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				DatabaseHandler db = new DatabaseHandler( context );
				db.addHistory( new CookHistory( String.valueOf( cookDetails.getId() ) , null, "Filled Water Pan" , null ) );
				readyListener.ready( cookDetails );
				dismiss();
			}
		});

		Button coalButton = (Button) findViewById( R.id.add_coal_btn );
		coalButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				DatabaseHandler db = new DatabaseHandler( context );
				db.addHistory( new CookHistory( String.valueOf( cookDetails.getId() ) , null, "Added Charcoal" , null ) );
				readyListener.ready( cookDetails );
				dismiss();
			}
		});

		Button woodButton = (Button) findViewById( R.id.add_wood_btn );
		woodButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				DatabaseHandler db = new DatabaseHandler( context );
				db.addHistory( new CookHistory( String.valueOf( cookDetails.getId() ) , null, "Added Wood" , null ) );
				readyListener.ready( cookDetails );
				dismiss();
			}
		});
				
		// Cancel only dismisses, so no history row is written and ready is never called.
		Button cancelButton = (Button) findViewById( R.id.cancel_action_btn );
		cancelButton.setOnClickListener( new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
	
	}


}
