/*
 * Fetches the messages sent to the current patrol and shows them in a list. onCreate reads the
 * company, guard and patrol ids and the location from the launching intent, then calls
 * refreshMessages, which fetches only when there is a patrol id. fetchMessages calls the API
 * asynchronously and, on success, stores the returned events in the shared events field before
 * building the list. EventAdapter and the item click listener both read that field by position, so
 * it must be set before the adapter is created.
 */
package com.sylevio.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.Event;
import com.sylevio.api.model.Events;
import com.sylevio.utils.Utility;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessageOutActivity extends ActionBarActivity {
    private static final String TAG = MessageOutActivity.class.getSimpleName();
	Toolbar toolbar;
	/**
	 * Each id is 0 when the intent lacks it; refreshMessages treats a patrolId of 0 or below as no
	 * active patrol.
	 */
	int companyId, guardId, patrolId;
	/**
	 * Holds the text of the most recently tapped event; only the item click listener sets it.
	 */
	String msgFullText;
	ApiService apiService;
	ApiService.ApiCalls apiHandler;
	ListView listView;
	/**
	 * Replaced as a whole on each successful fetch and read by position in getView and
	 * onItemClick.
	 */
	List<Event> events;
	ProgressBar progressBar;
	String latitude, longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_out);

		toolbar = (Toolbar) findViewById(R.id.app_bar);
		toolbar.setTitle("Messages Received");
		setSupportActionBar(toolbar);

		listView = (ListView) findViewById(R.id.listView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		Intent intent = getIntent();

		companyId = intent.getIntExtra("companyId", 0);
		guardId = intent.getIntExtra("guardId", 0);
		patrolId = intent.getIntExtra("patrolId", 0);

		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");

		// Messages load once here; after that they reload only through the refresh menu item.
		refreshMessages();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_message_out, menu);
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
		else if (id == R.id.action_refresh) {
			refreshMessages();
		}
		else if (id == R.id.action_close) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	private void refreshMessages() {
		// For example, an intent without "patrolId" leaves it at 0, so the alert is shown and no
		// request is made.
		if (patrolId > 0) {
			fetchMessages();
		}
		else {
			Utility.showAlert(this, "Message", "Start patrolling first and then access this section");
		}		
	}

	private void fetchMessages() {
		// Get messages
		apiService = new ApiService();
		apiHandler = apiService.getHandler();

		// Shown before the asynchronous call; every callback branch hides it again.
		progressBar.setVisibility(View.VISIBLE);

		apiHandler.messageOutPatrol(companyId, guardId, patrolId, new Callback<Events>() {

			@Override
			public void success(Events res, Response response) {
				// When the response carries an error, an alert is shown and the list keeps
				// whatever it showed before.
				if (res.getError() != null) {
					Log.v(TAG, "Message Out Error: " + res.getError());

					progressBar.setVisibility(View.INVISIBLE);
					// Display the no-message notice differently
					if (res.getError().equals("No message for this patrolling")) {
						Utility.showAlert(MessageOutActivity.this, "Message", res.getError());
					}
					else {
						Utility.showAlert(MessageOutActivity.this, "Error", res.getError());
					}
				}
				else {
					Log.v(TAG, "Message Out Response: " + res.toString());

					progressBar.setVisibility(View.INVISIBLE);
					// Must be assigned before populateListView, because the EventAdapter
					// constructor passes this field to the ArrayAdapter.
					events = res.getEvents();

					// Populate event list
					populateListView();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Log.e(TAG, "Error: " + error.getMessage());
				progressBar.setVisibility(View.INVISIBLE);
				Utility.showAlert(MessageOutActivity.this, "Error", "Unable to fetch messages");
			}
		});
	}

	private void populateListView() {
		// A fresh adapter is built on each refresh so it wraps the newly fetched list.
		ArrayAdapter<Event> eventAdapter = new EventAdapter();
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(eventAdapter);	
		
		// The listener is set again on every population; it looks up events by the clicked
		// position, matching the adapter's order.
		listItemClickCallback();
	}

	private void listItemClickCallback() {
		ListView list = (ListView) findViewById(R.id.listView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Event clickedEvent = events.get(position);
				
				msgFullText = clickedEvent.getEventText();
				
			}
		});
	}

	private class EventAdapter extends ArrayAdapter<Event> {
		public EventAdapter() {
			// The adapter holds the events list, so getView's events.get(position) and the
			// adapter's own items refer to the same entries.
			super(MessageOutActivity.this, R.layout.listview_msg_out, events);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// A recycled row is reused as is; a row layout is inflated only when none is passed
			// in.
			if (itemView == null) {
				itemView = getLayoutInflater().inflate(R.layout.listview_msg_out, parent, false);
			}

			// Fetch current event
			Event currentEvent = events.get(position);

			TextView eventText = (TextView) itemView.findViewById(R.id.txt_message);
			TextView eventDetailText = (TextView) itemView.findViewById(R.id.txt_date_time);

			// Fill the view

			eventText.setText(currentEvent.getEventText());
			String eventDetail = currentEvent.getEventDateTime();
			// The date and time text from the event is shown unchanged after the "Sent on: "
			// prefix.
			eventDetailText.setText("Sent on: " + eventDetail);

			return itemView;
		}	
	}
}
