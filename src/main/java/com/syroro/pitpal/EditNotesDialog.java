/*
 * Dialog for editing a cook's notes. Unlike the other edit dialogs, Save writes the text back into
 * the CookDetails it was given and stores it through DatabaseHandler.updateCookNotes. It then
 * hides the keyboard and calls the listener with that same object. Cancel hides the keyboard and
 * dismisses without changing anything.
 */
package com.syroro.pitpal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;

public class EditNotesDialog extends Dialog
{
	private EditText notes;
	private CookDetails cookDetails;
	private final Context context;
		
	private ReadyListener readyListener;

	public EditNotesDialog(Context context, CookDetails cookDetails, ReadyListener readyListener) 
	{
		super(context);
		this.cookDetails = cookDetails;
		this.readyListener = readyListener;
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_notes_dialog);
		
		setTitle("Edit Notes");

		Button saveButton = (Button) findViewById(R.id.save_changes);
		saveButton.setOnClickListener(new SaveListener());		
		
		Button cancelButton = (Button) findViewById(R.id.cancel_changes);
		cancelButton.setOnClickListener(new CancelListener());
		
		notes = (EditText) findViewById(R.id.notes_edit);		
		
		// The notes value "None" is shown as an empty box so the user does not edit that word; any
		// other value is shown as it is.
		if(TextUtils.equals(cookDetails.getNotes(), "None"))
		{
			notes.setText("");
		}
		else
		{
			notes.setText(cookDetails.getNotes());
		}

	}
	
	private class CancelListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the text field's window token while the dialog is still
			// attached, before dismissing.
			imm.hideSoftInputFromWindow(notes.getWindowToken(), 0);
			EditNotesDialog.this.dismiss();
        	
		}
	}
	
	private class SaveListener implements View.OnClickListener 
	{
		public void onClick(View v) 
		{
			DatabaseHandler db = new DatabaseHandler(context);  
            
			// The caller's object is changed in place, so the listener receives the same instance
			// that was passed in; saving an empty box stores an empty string rather than "None".
			cookDetails.setNotes(notes.getText().toString());
			db.updateCookNotes(cookDetails);
			

			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(notes.getWindowToken(), 0);
			
			readyListener.ready(cookDetails);
			EditNotesDialog.this.dismiss();
		}
	}
	
	public interface ReadyListener 
	{
		public void ready(CookDetails updatedCookDetails);
	}
}
