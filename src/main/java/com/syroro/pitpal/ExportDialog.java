/*
 * Lets the user pick a file format, a destination and a log kind from three spinners, then on save
 * writes the cook's data under an exports directory on external storage and either offers it to a
 * send-mail chooser or reports where it was saved. onCreate stores the license result in
 * fullFunction. Each spinner listener reads that flag and, when a gated option is picked without
 * the paid key, shows an upgrade prompt and moves the spinner back to a placeholder. SaveListener
 * checks the placeholders and applies a five-file cap in unpaid mode. It then builds either a CSV
 * of temperature readings from cook history or serialized XML of cookDetails, optionally
 * transformed by an XSLT stylesheet, and finishes by calling ReadyListener.ready and dismissing
 * the dialog.
 */
package com.syroro.pitpal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.syroro.pitpal.db.DatabaseHandler;
import com.syroro.pitpal.db.model.CookDetails;
import com.syroro.pitpal.db.model.CookHistory;
import com.syroro.pitpal.db.model.FoodDetails;
import com.syroro.pitpal.util.LicenseChecker;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Dialog for delivering choices for exporting data.
 * 
 */
public class ExportDialog extends Dialog {
	/**
	 * Kept separately from the dialog because the listeners use it to build alerts, launch
	 * intents, open raw resources and create database handlers.
	 */
	private final Context context;
	private Spinner fileType;
	private Spinner exportType;
	private Spinner logType;
	/**
	 * Set in onCreate and true only when the license check returns exactly "paid"; all three
	 * spinner listeners and the export cap in SaveListener depend on it.
	 */
	private boolean fullFunction;
	/**
	 * Supplies the id for the history lookup, the name used for file names and the email subject,
	 * the food list for CSV sections, and is itself the object serialized to XML.
	 */
	private CookDetails cookDetails;
	private ReadyListener readyListener;
	/**
	 * Clock time only, 12-hour with AM/PM and no date, so a reading taken at 14:05 becomes "02:05
	 * PM" in every temperature row.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
	
	/**
	 * Constructor
	 * @param context Context for Dialog
	 * @param cookDetails Cook details for export
	 * @param readyListener Interface used for notifying when file is ready
	 */
	public ExportDialog(Context context, CookDetails cookDetails, ReadyListener readyListener) {
		super(context);
		// Only stores references; the spinners and buttons do not exist until onCreate inflates
		// the layout.
		this.cookDetails = cookDetails;
		this.readyListener = readyListener;
		this.context = context;
	}
	
	/**
	 * Lifecycle hook.
	 * 
	 * (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);                
        setContentView(R.layout.export_dialog);
        setTitle("Export Data");
        
        // determine if full app or free version
		String key = LicenseChecker.checkLicense(context);
		if (TextUtils.equals(key, "paid")) {
			fullFunction = true;
		} else {
			fullFunction = false;
		}
		// assign spinners for file, export and log type
		exportType = (Spinner) findViewById(R.id.export_type);
		fileType = (Spinner) findViewById(R.id.file_type);
		logType = (Spinner) findViewById(R.id.log_type);
		// The listeners and SaveListener compare the selected item's text against literal labels,
		// so the entries in these array resources must match them exactly, including the
		// placeholders "File Type", "Export Location" and "Cook Log".
		ArrayAdapter<CharSequence> fileTypeAdapter = ArrayAdapter.createFromResource(context, R.array.file_type_array, R.layout.spinner_row);
		fileTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fileType.setAdapter(fileTypeAdapter);
		fileType.setOnItemSelectedListener(new FileTypeChangeListener());
		ArrayAdapter<CharSequence> exportTypeAdapter = ArrayAdapter.createFromResource(context, R.array.export_type_array, R.layout.spinner_row);
		exportTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		exportType.setAdapter(exportTypeAdapter);
		exportType.setOnItemSelectedListener(new ExportTypeChangeListener());
		ArrayAdapter<CharSequence> logTypeAdapter = ArrayAdapter.createFromResource(context, R.array.log_type_array,R.layout.spinner_row);
		logTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		logType.setAdapter(logTypeAdapter);
		logType.setOnItemSelectedListener(new LogTypeChangeListener());
		// assign listener for save changes button
		Button saveButton = (Button) findViewById(R.id.save_changes);
		// Save runs the whole export; cancel only closes the dialog.
		saveButton.setOnClickListener(new SaveListener());
		// assign listener for cancel button
		Button cancelButton = (Button) findViewById(R.id.cancel_changes);
		cancelButton.setOnClickListener(new CancelListener());
	}

	/**
	 * Listener class for file type change events.
	 */
	private class FileTypeChangeListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Checks the label of the spinner's current item rather than the position argument;
			// "Word/OpenOffice" and "Excel" are gated when fullFunction is false.
			if ((TextUtils.equals(fileType.getSelectedItem().toString(), "Word/OpenOffice") || TextUtils.equals(fileType.getSelectedItem().toString(), "Excel")) && !fullFunction) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("The ability to export in Microsoft formats is only available in the Competitor Pro edition of The Pit Pal.\n\n"
						+ "Upgrading to the paid Competitor Pro version will allow unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\n"
						+ "All of this for about the same cost as a cup of coffee!")
						.setCancelable(false)
						.setTitle("Data Export")
						.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
								// If no installed app can handle this URI, startActivity throws
								// and the catch below shows a centered toast instead of crashing.
								marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
								try {
									context.startActivity(marketLaunch);
								} catch (Exception e) {
									Toast toast = Toast.makeText(context, "Google Play connection not available.  Please try again later or try by accessing directly from your market app.", Toast.LENGTH_LONG); 
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}								
							}							
						})
						.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Closes only the upgrade alert; the export dialog stays open with
								// the placeholder re-selected.
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				// Moving back to the "File Type" placeholder fires this listener again, but that
				// label is not gated, so the prompt does not repeat.
				ArrayAdapter<CharSequence> fileTypeAdapter = (ArrayAdapter<CharSequence>) fileType.getAdapter();
				fileType.setSelection(fileTypeAdapter.getPosition("File Type"));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}		
	}
	
	/**
	 * Listener class for export type change events.
	 */
	private class ExportTypeChangeListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only "Email" is gated; saving to the card stays available in both modes.
			if (TextUtils.equals(exportType.getSelectedItem().toString(), "Email") && !fullFunction) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("The ability to send exports via Email is only available in the Competitor Pro edition of The Pit Pal.\n\n"
						+ "Upgrading to the paid Competitor Pro version will allow unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\n"
						+ "All of this for about the same cost as a cup of coffee!")
						.setCancelable(false)
						.setTitle("Data Export")
						.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
								marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
								try {
									context.startActivity(marketLaunch);
								} catch (Exception e) {
									Toast toast = Toast.makeText(context, "Google Play connection not available.  Please try again later or try by accessing directly from your market app.", Toast.LENGTH_LONG); 
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}							
						})
						.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				ArrayAdapter<CharSequence> exportTypeAdapter = (ArrayAdapter<CharSequence>) exportType.getAdapter();
				// Reverts to the placeholder, which SaveListener rejects with "Must select value
				// for export type."
				exportType.setSelection(exportTypeAdapter.getPosition("Export Location"));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}		
	}
	
	/**
	 * Listener class for log type change events.
	 */
	private class LogTypeChangeListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Temperature history is gated. In paid mode the file type is forced to "Excel", which
			// gets past the file-type placeholder check in SaveListener and matches the .csv file
			// the temperature branch writes.
			if (TextUtils.equals(logType.getSelectedItem().toString(), "Temperature Log")) {
				if (!fullFunction) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("The ability to export temperature history is only available in the Competitor Pro edition of The Pit Pal.\n\n"
							+ "Upgrading to the paid Competitor Pro version will allow unlimited cooks & exports, full functionality, no ads, and access to all future enhancements.\n\n"
							+ "All of this for about the same cost as a cup of coffee!")
							.setCancelable(false)
							.setTitle("Data Export")
							.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
									marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
									try {
										context.startActivity(marketLaunch);
									} catch (Exception e) {
										Toast toast = Toast.makeText(context, "Google Play connection not available.  Please try again later or try by accessing directly from your market app.", Toast.LENGTH_LONG); 
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}									
								}							
							})
							.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
					ArrayAdapter<CharSequence> logTypeAdapter = (ArrayAdapter<CharSequence>) logType.getAdapter();
					// Falls back to the ungated "Cook Log" choice instead of a placeholder, so a
					// save can still proceed.
					logType.setSelection(logTypeAdapter.getPosition("Cook Log"));
				} else {
					ArrayAdapter<CharSequence> fileTypeAdapter = (ArrayAdapter<CharSequence>) fileType.getAdapter();
					fileType.setSelection(fileTypeAdapter.getPosition("Excel"));
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		
	}
	
	/**
	 * Save changes listener class.
	 */
    private class SaveListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The three values handed to ReadyListener; success stays true unless a branch below
			// clears it.
			boolean success = true;
			String message = null;
			String filePath = null;
			String fileTypeValue = fileType.getSelectedItem().toString();
			String exportTypeValue = exportType.getSelectedItem().toString();
			String logTypeValue = logType.getSelectedItem().toString();
			// Export location is validated first and never touches storage; the file-type
			// placeholder is checked only after the card is found mounted.
			if (TextUtils.equals(exportTypeValue, "Export Location")) {
				success = false;
				message = "Must select value for export type.";
			} else {
				try {
					if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						if (TextUtils.equals(fileTypeValue, "File Type")) {
							success = false;
							message = "Must select value for file type.";
						} else {
							File sdCard = Environment.getExternalStorageDirectory();
							// mkdirs simply returns false when the directory already exists, so
							// later exports reuse it.
							File dir = new File (sdCard.getAbsolutePath() + "/pitpal/exports");
							dir.mkdirs();
							// if free version then max of five exports
							if (!fullFunction && dir.listFiles().length >= 5) {
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage("The free version of The Pit Pal allows for a maximum of 5 data extracts.\n\n"
										+ "Upgrading to the paid Professional version will allow full functionality, unlimited cooks & exports, no ads, and access to all future enhancements.\n\n"
										+ "All of this for about the same cost as a cup of coffee!")
										.setCancelable(false)
										.setTitle("Data Export")
										.setPositiveButton("Upgrade to Pro", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
												marketLaunch.setData(Uri.parse("market://details?id=com.syroro.pitpal.key"));
												try {
													context.startActivity(marketLaunch);
												} catch (Exception e) {
													Toast toast = Toast.makeText(context, "Google Play connection not available.  Please try again later or try by accessing directly from your market app.", Toast.LENGTH_LONG); 
													toast.setGravity(Gravity.CENTER, 0, 0);
													toast.show();
												}												
											}							
										})
										.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
											}
										});
								AlertDialog alert = builder.create();
								alert.show();								
							} else {
								// if temp log then process in a special way
								if (TextUtils.equals(logTypeValue, "Temperature Log")) {
									// load cook history
									DatabaseHandler db = new DatabaseHandler(context);
									// Loads the cook's history entries by the cook id; a null or
									// empty result sends control to the "No temperature data"
									// branch.
									ArrayList<CookHistory> cookHistoryList = db.loadCookHistory(cookDetails.getId(), true);
									if (cookHistoryList != null && !cookHistoryList.isEmpty()) {
										// create pit temp array and food temp hashmap
										ArrayList<String> pitTempList = new ArrayList<String>();
										// Readings are keyed by the food id string from each
										// history entry; the writer later looks them up with
										// String.valueOf(foodDetail.getId()), so both must use the
										// same string form.
										HashMap<String, ArrayList <String>> foodTempMap = new HashMap<String, ArrayList<String>>();
										// iterate through cook history looking for temp entries
										for (CookHistory cookHistory : cookHistoryList) {
											if (TextUtils.equals(cookHistory.getActivityType(),"PIT_TEMP_TRACK")) {
												try {
													// Each row is "time,value", for example "02:05
													// PM,225". A row that fails to convert is skipped
													// with a stack trace and the loop continues.
													pitTempList.add(sdf.format(new Date(new Long(cookHistory.getTime())))+","+cookHistory.getValue());
												} catch (Exception e) {e.printStackTrace();}
											} else if (TextUtils.equals(cookHistory.getActivityType(),"FOOD_TEMP_TRACK")) {
												// The first reading for a food creates its list;
												// later readings append, keeping history order
												// within each food.
												if (foodTempMap.containsKey(cookHistory.getFoodID())) {
													//add to array for specified food id
													try {
														foodTempMap.get(cookHistory.getFoodID()).add(sdf.format(new Date(new Long(cookHistory.getTime())))+","+cookHistory.getValue());
													} catch (Exception e) {e.printStackTrace();}
												} else {
													//create a new array and store temp
													ArrayList<String> foodTempArray = new ArrayList<String>();
													try {
														foodTempArray.add(sdf.format(new Date(new Long(cookHistory.getTime())))+","+cookHistory.getValue());
														foodTempMap.put(cookHistory.getFoodID(), foodTempArray);
													} catch (Exception e) {e.printStackTrace();}
												}
											}
										}
										// write temps to a CSV file on the SD card
										File textFile = new File(dir, cookDetails.getCookName().replace(' ', '_') + ".csv");
										FileWriter writer = new FileWriter(textFile);
										// Uses CRLF line endings. Pit readings come first under
										// their own header, then each food gets a blank line and
										// "<food type> Temps" header even when it has no readings.
										// Readings for ids not in the food list are never written.
										writer.append("Pit Temps\r\n");
										for (String pitTempString : pitTempList) {
											writer.append(pitTempString + "\r\n");
										}
										// iterate through food details
										for (FoodDetails foodDetail : cookDetails.getFoodDetailList()) {
											writer.append("\r\n" + foodDetail.getFoodType() + " Temps\r\n");
											// load history pairs for food id
											ArrayList<String> foodHistoryList = foodTempMap.get(String.valueOf(foodDetail.getId()));
											// if not null for each temp pair write
											if (foodHistoryList != null && !foodHistoryList.isEmpty()) {
												for (String foodTempString : foodHistoryList) {
													writer.append(foodTempString + "\r\n");
												}
											}
										}
										// Flushing and closing before the path is published
										// ensures the file is complete when it is emailed or
										// reported.
										writer.flush();
										writer.close();
										filePath = textFile.getAbsolutePath();
									} else {
										// When there is no history no file is written, so the
										// export fails with this toast and nothing is sent.
										success = false;
										Toast toast = Toast.makeText(context, "No temperature data is available.", Toast.LENGTH_SHORT); 
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								} else {
									// strategy based upon file type
									Serializer serializer = new Persister();
									// The XML backup writes the serialized object straight to disk
									// with no stylesheet.
									if (TextUtils.equals(fileTypeValue, "XML Backup")) {
										// save XML backup
										File xmlFile = new File(dir, cookDetails.getCookName().replace(' ', '_') + ".xml");
										serializer.write(cookDetails, xmlFile);
										filePath = xmlFile.getAbsolutePath();
									} else {
										// Every other format serializes to an in-memory string
										// first, then re-reads it as UTF-8 bytes as the input to
										// the XSLT transform.
										StringWriter xmlOut = new StringWriter();
										serializer.write(cookDetails, xmlOut);										
										InputStream xmlStream = new ByteArrayInputStream(xmlOut.toString().getBytes("UTF-8"));									
										Source xmlSource = new StreamSource(xmlStream);
										Source xsltSource;
										// "Word/OpenOffice" uses the RTF stylesheet; every other
										// label, including "Plain Text File" and "Excel", shares
										// the text stylesheet and differs only in file extension.
										if (TextUtils.equals(fileTypeValue, "Word/OpenOffice")) {
											// use stylesheet to create RTF equivalent
											xsltSource = new StreamSource(context.getResources().openRawResource(R.raw.rtf_export));
										} else {
											xsltSource = new StreamSource(context.getResources().openRawResource(R.raw.text_export));
										}
										TransformerFactory transFact = TransformerFactory.newInstance();
										Transformer trans = transFact.newTransformer(xsltSource);
										// The stylesheet is read in full once the transformer is built.
										((StreamSource) xsltSource).getInputStream().close();
										// Any label not listed here falls through to ".data".
										String fileExt;
										if (TextUtils.equals(fileTypeValue, "Plain Text File")) {
											fileExt = ".txt";
										} else if (TextUtils.equals(fileTypeValue, "Word/OpenOffice")) {
											fileExt = ".rtf";
										} else if (TextUtils.equals(fileTypeValue, "Excel")) {
											fileExt = ".csv";
										} else {
											fileExt = ".data";
										}
										File textFile = new File(dir, cookDetails.getCookName().replace(' ', '_') + fileExt);
										StreamResult result = new StreamResult(textFile);
										// The transform writes its output straight into the file;
										// a failure here or in any step above is caught below and
										// reported as an error.
										trans.transform(xmlSource, result);
										filePath = textFile.getAbsolutePath();
									}
								}
								// if email then send file
								if (success && TextUtils.equals(exportTypeValue, "Email")) {
									// load config settings
									DatabaseHandler db = new DatabaseHandler(context);
									// The recipient comes from the stored "email_address" setting;
									// if that key is absent, the array holds a single null entry.
									HashMap<String,String> configSettings = db.loadConfigSettings();							
									Intent i = new Intent(Intent.ACTION_SEND);
									// The message/rfc822 type makes the chooser list apps that
									// handle email messages.
									i.setType("message/rfc822");
									i.putExtra(Intent.EXTRA_EMAIL, new String[]{configSettings.get("email_address")});
									i.putExtra(Intent.EXTRA_SUBJECT, cookDetails.getCookName() + " Data Export");
									i.putExtra(Intent.EXTRA_TEXT, "Data is attached to this email.\n\nThank you for using The Pit Pal!");								
									// Attaches the exported file as a file URI built from its
									// absolute path.
									i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePath));
									context.startActivity(Intent.createChooser(i, "Send Mail"));
									// Clearing the path makes the listener receive success with a
									// null message and null path, so the caller can tell an email
									// handoff from a saved file.
									filePath = null;
								} else if (success) {
									// The on-card path is reported both in this message and in
									// filePath.
									message = "File saved to SD Card at: " + filePath;
								}
							}
						}
					} else {
						success = false;
						message = "External SD card not mounted.";
					}
				} catch (Exception e) {
					// Any exception from storage access, serialization, file writing or the
					// transform ends up here; if the exception has no message the text reads
					// "Error: null".
					Log.e(">>>>","ERROR",e);
					success = false;	
					message = "Error: " + e.getMessage();
				} 			
			}
			// let parent know the result
			readyListener.ready(success, message, filePath);
			
			// The dialog closes on every save click, including validation failures, so the user
			// reopens it to retry.
			ExportDialog.this.dismiss();
		}    	
    }
    
    /**
     * Cancel button listener class.
     */
    private class CancelListener implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		// Cancelling never calls ReadyListener, so the caller receives no result for a
    		// cancelled export.
    		ExportDialog.this.dismiss();
    	}		
	}
    
	/**
	 * Interface used for alerting any listeners the dialog is done.
	 */
	public interface ReadyListener {
		/**
		 * Method delivers response. If it is successful it should deliver the file path.
		 * @param success True if successfully
		 * @param message Response message if not successful
		 * @param filePath If successful, this is the file path
		 */
		public void ready(boolean success, String message, String filePath);
	}
}
