package com.sylevio.security;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.EventId;
import com.sylevio.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Screen for sending a text message, one photo, or both for the current patrol. The ids and
 * coordinates come from the launching intent.
 */
public class MessageActivity extends ActionBarActivity {
    private static final String TAG = MessageActivity.class.getSimpleName();
	ApiService apiService;
	ApiService.ApiCalls apiHandler;
	ImageView msgImage;
	EditText messageText;
	Button sendButton;
	TextView patrollingStatusText;
	RelativeLayout patrollingStatusBar;
	ProgressBar progressBar;
	Toolbar toolbar;
	int companyId, guardId, patrolId;
	String latitude, longitude;
	Bitmap imageData;
	String mCurrentPhotoPath;
	File imageFile;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    static final int REQUEST_SELECT_PHOTO = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
        
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        this.setTitle("Message/Photo");
        setSupportActionBar(toolbar);
		
		patrollingStatusBar = (RelativeLayout) findViewById(R.id.patrolling_status_bar);
		patrollingStatusText = (TextView) findViewById(R.id.txt_patrolling_status);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		msgImage = (ImageView)findViewById(R.id.msg_image);
		messageText = (EditText)findViewById(R.id.txt_message);
		sendButton = (Button)findViewById(R.id.btn_send);

		Intent intent = getIntent();
		
        // Missing extras read as 0. onResume closes the screen when any of these three ids is 0.
        companyId = intent.getIntExtra("companyId", 0);
        guardId = intent.getIntExtra("guardId", 0);
        patrolId = intent.getIntExtra("patrolId", 0);

        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
	}
	
	@Override
	protected void onResume() {
		super.onResume();

        // This runs after onCreate and again on every return to the screen, so a screen started
        // without all three ids closes before it is used.
        if (companyId == 0 || guardId == 0 || patrolId == 0) {
        	finish();
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_message, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		else if (id == R.id.action_close) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	public void takePhotoButtonPressed(View v) {
		dispatchTakePictureIntent();
	}

	public void selectPhotoButtonPressed(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_SELECT_PHOTO);
	}

	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} 
			catch (IOException ex) {
				setPatrollingStatusText("ERROR", "Unable to take photo");
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The camera app writes the full-size photo into this file. setPhotoTaken then
				// reads it back through mCurrentPhotoPath instead of from the result intent.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		// A cancelled capture or pick leaves the previous photo and imageFile as they were.
		if(resultCode == RESULT_OK){

			if(requestCode == REQUEST_TAKE_PHOTO){

				setPhotoTaken();

			}

			if(requestCode == REQUEST_SELECT_PHOTO){

				setPhotoSelected(data);

			}
		}
		
	}

	private void setPhotoSelected(Intent data) {
		// The picked content URI is resolved to a file path through the MediaStore DATA column so
		// that it can be decoded with BitmapFactory.decodeFile.
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// Get the cursor
		Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		// Move to first row
		cursor.moveToFirst();

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String imgDecodableString = cursor.getString(columnIndex);
		cursor.close();
		
    	    // Target dimensions
    	    int targetW = 1024;
    	    int targetH = 1024;

    	    // Get the dimensions of the bitmap
    	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
    	    // The first pass reads only the width and height and allocates no pixel memory.
    	    bmOptions.inJustDecodeBounds = true;
    	    BitmapFactory.decodeFile(imgDecodableString, bmOptions);
    	    int photoW = bmOptions.outWidth;
    	    int photoH = bmOptions.outHeight;

    	    // Determine how much to scale down the image
    	    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

    	    // Decode the image file into a scaled-down Bitmap
    	    bmOptions.inJustDecodeBounds = false;
    	    // This is integer division using the smaller ratio, so neither side drops far below
    	    // 1024. A 4000x3000 photo gives min(3, 2) = 2 and decodes to about 2000x1500. Images
    	    // under 1024 on a side give 0, which the decoder treats as 1. The decoder also rounds
    	    // values down to a power of two.
    	    bmOptions.inSampleSize = scaleFactor;
    	
    	    imageData = BitmapFactory.decodeFile(imgDecodableString, bmOptions);
    	    msgImage.setImageBitmap(imageData);

    	    // Convert Bitmap to JPEG file
    		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The file name depends only on patrolId, so each new photo for a patrol overwrites
			// the last one. This file is what sendMessageButtonPressed uploads.
			imageFile = new File (storageDir, patrolId + "_" + "incident" + ".jpg");
			try {
				OutputStream outStream = new FileOutputStream(imageFile);
				// This re-encodes the scaled bitmap rather than copying the original file, so the
				// upload size follows the scaled dimensions.
				imageData.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
			} 
			catch (Exception e) {
				Log.e(TAG, "Error while converting bitmap to JPEG");
				// Without its file the photo can't be sent, so it is dropped.
				imageData = null;
				setPatrollingStatusText("ERROR", "Unable to save photo");
			}
	}

	/**
	 * This uses the same scaling and JPEG re-encoding as setPhotoSelected, but reads from the file
	 * the camera wrote.
	 */
	private void setPhotoTaken() {
		    // Target dimensions
		    int targetW = 1024;
		    int targetH = 1024;

		    // Get the dimensions of the bitmap
		    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		    bmOptions.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		    int photoW = bmOptions.outWidth;
		    int photoH = bmOptions.outHeight;

		    // Determine how much to scale down the image
		    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

		    // Decode the image file into a scaled-down Bitmap
		    bmOptions.inJustDecodeBounds = false;
		    bmOptions.inSampleSize = scaleFactor;

		    imageData = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
		    msgImage.setImageBitmap(imageData);
		    
		    // Convert Bitmap to JPEG file
    		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			imageFile = new File (storageDir, patrolId + "_" + "incident" + ".jpg");
			try {
				OutputStream outStream = new FileOutputStream(imageFile);
				imageData.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
			} 
			catch (Exception e) {
				Log.e(TAG, "Error while converting bitmap to JPEG");
				// Without its file the photo can't be sent, so it is dropped.
				imageData = null;
				setPatrollingStatusText("ERROR", "Unable to save photo");
			}
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile adds a unique number before ".jpg", so two captures in the same second
		// get different files.
		File image = File.createTempFile(imageFileName, ".jpg", storageDir);

		// Remember the path so the captured photo can be decoded later
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	public void sendMessageButtonPressed(View v) {
		// Check if image/text msg is valid
		if (imageData == null && messageText.getText().toString().equals("")) {
			setPatrollingStatusText("ERROR", "Add message or photo");
		}
		else if (Utility.checkInternetStatus(this)) {
			if (!latitude.equals("") && !longitude.equals("")) {
				// Send msg/pic to server
				apiService = new ApiService();
				apiHandler = apiService.getHandler();
				// Disable Send button to avoid duplicate processing
				sendButton.setEnabled(false);
				sendButton.setText("Sending...");
				sendButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
				setPatrollingStatusText("PROGRESS", "Sending Message/Photo...");

				TypedFile image = null;
				// When no photo has been decoded, image stays null and only the text is passed.
				if (imageData != null) {
					image = new TypedFile("image/jpeg", imageFile);
				}

				// With Retrofit 1 on Android these callbacks run on the main thread, so they can
				// update views directly.
				apiHandler.messagePatrol(image, companyId, guardId, latitude, longitude, patrolId, messageText.getText().toString(), new Callback<EventId>() {

					@Override
					public void success(EventId res, Response response) {
						// The server can report a failure in the response body, so the error field
						// is checked before the event id.
						if (res.getError() != null) {
							Log.v(TAG, "Message Patrol Error: " + res.getError());
							setPatrollingStatusText("ERROR", res.getError());
							// Enable Send button
							sendButton.setEnabled(true);
							sendButton.setText("Send Message/Photo");
							sendButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));							
						}
						else {
							Log.v(TAG, "Message Patrol Response: " + res.toString());

							// Only a positive event id is treated as sent; any other is shown as a
							// failure. Both re-enable the button.
							if (res.getEventId() > 0) {
								setPatrollingStatusText("SUCCESS", "Message/Photo sent successfully");
								// Enable Send button
								sendButton.setEnabled(true);
								sendButton.setText("Send Message/Photo");
								sendButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));							
							}
							else {
								setPatrollingStatusText("ERROR", "Unable to send Message/Photo");
								// Enable Send button
								sendButton.setEnabled(true);
								sendButton.setText("Send Message/Photo");
								sendButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e(TAG, "Message Error: " + error.getMessage());
						setPatrollingStatusText("ERROR", "Unable to send Message/Photo");
						// Enable Send button
						sendButton.setEnabled(true);
						sendButton.setText("Send Message/Photo");
						sendButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));							
					}
				});
			} 
			else {
				setPatrollingStatusText("ERROR", "Unable to determine location");
			}
		}
		else {
			Utility.showConnectionAlert(this);
		}
	}

	/**
	 * ERROR shows red, SUCCESS green, OFFLINE orange, and PROGRESS blue with the spinner. An empty
	 * msgType hides the bar. Any other type keeps the current color and spinner but still shows
	 * msg.
	 */
	public void setPatrollingStatusText(String msgType, String msg) {
		// Determine appropriate patrolling status bar color depending upon message type
		if(msgType.equals("ERROR")) { 
			patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorRed));
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if(msgType.equals("SUCCESS")) {
			patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorGreen));
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if(msgType.equals("OFFLINE")) {
			patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorOrange));
			progressBar.setVisibility(View.INVISIBLE);
		}
		else if(msgType.equals("PROGRESS")) {
			patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorBlue));
			progressBar.setVisibility(View.VISIBLE);
		}

		// Hide patrolling status message
		if (msgType.equals("")) {
			patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorBlue));
			progressBar.setVisibility(View.INVISIBLE);
			patrollingStatusText.setText("");
			patrollingStatusBar.setVisibility(View.INVISIBLE);
		}
		else {
			patrollingStatusText.setText(msg);
			patrollingStatusBar.setVisibility(View.VISIBLE);
		}
	}
	
}
