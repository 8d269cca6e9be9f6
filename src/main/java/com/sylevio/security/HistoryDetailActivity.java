/*
 * Lists the events of one patrol, whose id arrives in the patrolId intent extra. onCreate reads
 * the stored company. If the id is 0, the screen pops itself off the parent HistoryActivityGroup;
 * otherwise it calls fetchPatrolData with the company id and the patrol id. A reply without an
 * error fills the events field, and populateListView binds an EventAdapter. The adapter turns each
 * event's type code into a label and shows the event's time and position.
 */
package com.sylevio.security;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.Event;
import com.sylevio.api.model.Events;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.model.Company;
import com.sylevio.utils.Utility;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryDetailActivity extends ActionBarActivity {

    Toolbar toolbar;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Null until a successful fetch; EventAdapter hands this list to ArrayAdapter and reads its
     * rows from it.
     */
    List<Event> events;
    int patrolId = 0;
    ApiService apiService;
    ApiService.ApiCalls apiHandler;
    Company company;
    CompanyDAO companyDAO;

    private static final String TAG = HistoryDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);

        // get intent data
        patrolId = getIntent().getIntExtra("patrolId", 0);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The id is appended with no separator, so patrol 12 gives the title "Patrolling
        // Details12".
        toolbar.setTitle("Patrolling Details" + patrolId);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // initialize company dao
        companyDAO = new CompanyDAO(this);

        // get company
        company = companyDAO.getCompany();

        // check
        if(patrolId == 0){
            // go back to history
            HistoryActivityGroup activityStack = (HistoryActivityGroup) getParent();
            // A missing extra also gives 0 through the default above, so both cases return to the
            // history list with no server call; the cast assumes that this activity runs inside a
            // HistoryActivityGroup.
            activityStack.pop();
        }else{
            // get data from api
            fetchPatrolData();
        }
    }

    /**
     * Creates a fresh ApiService and keeps the progress bar visible until either callback hides
     * it; unlike the history list, it sends only the company id and the patrol id.
     */
    private void fetchPatrolData(){
        //initialize ApiService
        apiService = new ApiService();
        apiHandler = apiService.getHandler();

        // show progress bar
        progressBar.setVisibility(View.VISIBLE);

        apiHandler.patrollingHistoryDetail(company.getCompanyId(), patrolId, new Callback<Events>() {
            @Override
            public void success(Events res, Response response) {
                if(res.getError() != null) {
                    // some error here
                    Log.v(TAG, "History Detail Error: " + res.getError());

                    // hide progress
                    progressBar.setVisibility(View.INVISIBLE);

                    // Only the exact text "No patrolling events" is shown under Message; any other
                    // error uses Error, and in both cases no adapter is set, so the list shows no
                    // rows.
                    if(res.getError().equals("No patrolling events")){
                        //no events. show alert
                        Utility.showAlert(HistoryDetailActivity.this, "Message", res.getError());
                    }else{
                        //some other error occured
                        Utility.showAlert(HistoryDetailActivity.this, "Error", res.getError());
                    }
                }else{
                    // events must be assigned before populateListView, since the adapter is built
                    // on this list and getView indexes into it.
                    Log.v(TAG, "History Detail Response: " + res.toString());

                    // hide progress
                    progressBar.setVisibility(View.INVISIBLE);

                    // set events
                    events = res.getEvents();

                    // populate listview
                    populateListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "Error: " + error.getMessage());

                // hide progress bar and show alert
                progressBar.setVisibility(View.INVISIBLE);

                // show alert
                Utility.showAlert(HistoryDetailActivity.this, "Error", "Unable to fetch patrolling details");
            }
        });

    }

    private class EventAdapter extends ArrayAdapter<Event>{

        public EventAdapter() {
            super(HistoryDetailActivity.this, R.layout.listview_history_detail, events);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Make sure we have a view to work with (may have been given null)
            View itemView = convertView;
            // A recycled row keeps its old view, so both TextViews are always overwritten below.
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.listview_history_detail, parent, false);
            }

            // Find the event to work with.
            Event currentEvent = events.get(position);

            // Fill the view
            // event text
            TextView eventText = (TextView) itemView.findViewById(R.id.txt_event);

            // event detail text
            TextView eventDetailText = (TextView) itemView.findViewById(R.id.txt_event_detail);

            // check event type
            String eventType = currentEvent.getEventType();
            // The nine server codes are matched exactly and case-sensitively; for example, "msgin"
            // becomes Message In, and any other code, including a differently cased one, shows
            // "-".
            if(eventType.equals("start")){
                eventType = "Start Patrol";
            }else if(eventType.equals("scan")){
                eventType = "Scan QR";
            }else if(eventType.equals("sos")){
                eventType = "Alert/SOS";
            }else if(eventType.equals("incident")){
                eventType = "Incident";
            }else if(eventType.equals("location")){
                eventType = "Location";
            }else if(eventType.equals("photo")){
                eventType = "Photo";
            }else if(eventType.equals("msgin")){
                eventType = "Message In";
            }else if(eventType.equals("msgout")){
                eventType = "Message Out";
            }else if(eventType.equals("end")){
                eventType = "End Patrol";
            }else{
                eventType = "-";
            }
            eventText.setText(eventType);
            // Joins the event time with the coordinates as returned by their getters; for example,
            // a latitude of 1.5 and a longitude of 2.5 give "<time> [1.5, 2.5]".
            String eventDetail = currentEvent.getEventDateTime() + " [" + currentEvent.getLatitude() + ", " + currentEvent.getLongitude() + "]";
            eventDetailText.setText(eventDetail);

            return itemView;
        }
    }

    /**
     * fetchPatrolData runs only from onCreate, so this sets the adapter at most once per screen.
     */
    private void populateListView(){
        ArrayAdapter<Event> eventAdapter = new EventAdapter();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(eventAdapter);
    }
}
