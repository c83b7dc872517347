/*
 * A help dialog with two image buttons that each open DeviceScreen, passing a fixed host name
 * under the site_key extra, and a close button that dismisses it. The constructor's context is
 * kept because the click handlers start DeviceScreen through it; ConfigScreen passes itself as
 * that context.
 */
package com.syroro.pitpal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class ControllerHelpDialog extends Dialog {
	
	/**
	 * Used to build the intent and start DeviceScreen from the click handlers.
	 */
	Context context;
	
	public ControllerHelpDialog( Context context ) {
		super( context );
		this.context = context;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.controller_help_dialog );
		setTitle( "Configuration Help" );
		
		ImageButton guruButton = (ImageButton) findViewById( R.id.guru_site );
		ImageButton stokerButton = (ImageButton) findViewById( R.id.stoker_site );
		Button closeButton = (Button) findViewById( R.id.close_dialog );

		guruButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// DeviceScreen receives the host through site_key. The dialog is not dismissed
				// here, so it stays open beneath the new screen.
				Intent intent = new Intent( context , DeviceScreen.class );
				intent.putExtra( "site_key" , "www.bbqguru.com" );
				context.startActivity( intent );
			}
		});
	
		stokerButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent( context , DeviceScreen.class );
				intent.putExtra( "site_key" , "www.rocksbarbque.com" );
				context.startActivity( intent );
			}
		});
	
		closeButton.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	}

}
