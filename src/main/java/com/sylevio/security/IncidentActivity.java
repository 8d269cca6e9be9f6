/*
 * Lets a guard pick one incident type from the list stored in SQLite and report it to the server
 * for the current patrol. onCreate reads the company, guard and patrol ids and the location from
 * the launching Intent, loads the incidents, and wires up the adapter and the click listener. The
 * click listener and the adapter share incidentId and previousView: incidentId is the selected
 * incident and previousView is the row currently drawn as selected, so only one row shows the grey
 * background and check mark. incidentButtonPressed sends the report through the API and shows each
 * outcome in the status bar through setPatrollingStatusText.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.EventId;
import com.sylevio.sqlite.dao.IncidentDAO;
import com.sylevio.sqlite.model.Incident;
import com.sylevio.utils.Utility;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IncidentActivity extends ActionBarActivity {

    private static final String TAG = IncidentActivity.class.getSimpleName();

    Toolbar toolbar;
    ListView listView;
    Button incidentButton;
    RelativeLayout patrollingStatusBar;
    TextView patrollingStatusText;
    ProgressBar progressBar;

    /**
     * Read from the Intent extras; a missing extra reads as 0, which onResume treats as unusable.
     */
    int companyId;
    int guardId;
    int patrolId;

    /**
     * Location passed in as strings by the caller; a report is only sent when both are non-empty.
     */
    String latitude;
    String longitude;

    /**
     * Backs the adapter and is also what the click listener indexes by position, so both read the
     * same list.
     */
    List<Incident> incidents;
    IncidentDAO incidentDAO;

    ApiService apiService;
    ApiService.ApiCalls apiHandler;

    /**
     * Row currently drawn as selected, or null before any selection; it is reset before another
     * row is highlighted.
     */
    View previousView;
    /**
     * Id of the selected incident; 0 means nothing is selected, and incidentButtonPressed refuses
     * to send in that case.
     */
    int incidentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incident);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setTitle("Report Incident");
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.list_incident);
        incidentButton = (Button) findViewById(R.id.btn_incident);
        patrollingStatusBar = (RelativeLayout) findViewById(R.id.patrolling_status_bar);
        patrollingStatusText = (TextView) findViewById(R.id.txt_patrolling_status);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        Intent intent = getIntent();
        companyId = intent.getIntExtra("companyId", 0);
        guardId = intent.getIntExtra("guardId", 0);
        patrolId = intent.getIntExtra("patrolId", 0);
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");

        // Incidents must be loaded before populateIncidentListView, because the adapter is built
        // on this list.
        incidentDAO = new IncidentDAO(getApplicationContext());
        incidents = incidentDAO.getIncidents();
        populateIncidentListView();
        listItemClickCallback();
    }

    /**
     * Runs after onCreate and on every return to the screen; if any of the three ids is 0, for
     * example when the activity was started without a patrolId, the screen closes instead of
     * allowing a report.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(companyId == 0 || guardId == 0 || patrolId == 0) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_incident, menu);
        return true;
    }

    /**
     * The settings item is consumed without doing anything; the close item finishes the activity
     * and then still falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if(id == R.id.action_close) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Attaches an IncidentAdapter, which reads the incidents field directly, so the list must
     * already be loaded.
     */
    private void populateIncidentListView() {
        ArrayAdapter<Incident> incidentAdapter = new IncidentAdapter();
        final ListView listView = (ListView) findViewById(R.id.list_incident);
        listView.setAdapter(incidentAdapter);
    }

    /**
     * Single selection by tap: the previous row is reset, the tapped row gets the grey background
     * and a fully opaque check mark, and its incident id becomes the one to report. Example:
     * tapping position 2 after position 0 clears row 0 and sets incidentId to the id of
     * incidents.get(2).
     */
    private void listItemClickCallback() {
        final ListView listView = (ListView) findViewById(R.id.list_incident);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(previousView != null) {
                    clearSelection(previousView);
                }

                Incident clickedIncident = incidents.get(position);
                view.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
                ImageView checkMark = (ImageView) view.findViewById(R.id.img_check);
                checkMark.setAlpha(1.0f);

                previousView = view;

                // Create reference to incident id
                incidentId = clickedIncident.getIncidentId();
            }
        });
    }

    /**
     * Restores a row to its unselected look: a white background and a check mark hidden by zero
     * alpha rather than by visibility, so the image keeps its place in the row.
     */
    private void clearSelection(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        ImageView checkMark = (ImageView) view.findViewById(R.id.img_check);
        checkMark.setAlpha(0.0f);
    }

    /**
     * Draws one row per incident from the listview_incident layout, reusing convertView when the
     * list offers one.
     */
    private class IncidentAdapter extends ArrayAdapter<Incident> {
        public IncidentAdapter() {
            super(IncidentActivity.this, R.layout.listview_incident, incidents);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;

            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.listview_incident, parent, false);
            }

            Incident currentIncident = incidents.get(position);

            TextView incidentText = (TextView) itemView.findViewById(R.id.txt_incident);
            incidentText.setText(currentIncident.getIncident());

            // A recycled row may still show another incident's selection, so each row is drawn
            // from incidentId, and previousView follows the row that shows it.
            if (currentIncident.getIncidentId() == incidentId) {
                itemView.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
                ((ImageView) itemView.findViewById(R.id.img_check)).setAlpha(1.0f);
                previousView = itemView;
            } else {
                clearSelection(itemView);
            }

            return itemView;
        }
    }

    /**
     * Checks run in order: a selection must exist, then a connection, then a non-empty location,
     * and the first failing check sets the status without sending anything. Example: with
     * incidentId 0 the status bar shows No incident selected and the network is never checked.
     */
    public void incidentButtonPressed(View view) {
        if(incidentId > 0) {
            if(Utility.checkInternetStatus(this)) {
                if(!latitude.equals("") && !longitude.equals("")) {
                    apiService = new ApiService();
                    apiHandler = apiService.getHandler();

                    // The button is disabled while the request is in flight so a second tap cannot
                    // send a duplicate report. Every reply and the failure turn it back on.
                    incidentButton.setEnabled(false);
                    incidentButton.setText("Sending...");
                    incidentButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));

                    setPatrollingStatusText("PROGRESS", "Sending incident report...");

                    // The outcome decides the status: an error field, a non-positive event id and
                    // a transport failure all show an error, and only a positive id shows success.
                    apiHandler.incidentPatrol(companyId, guardId, latitude, longitude, patrolId, incidentId, new Callback<EventId>() {
                        @Override
                        public void success(EventId res, Response response) {
                            // An error string from the server takes precedence over the event id
                            // and is shown as it is.
                            if(res.getError() != null) {
                                Log.v(TAG, "Incident Patrol Error: " + res.getError());
                                setPatrollingStatusText("ERROR", res.getError());

                                incidentButton.setEnabled(true);
                                incidentButton.setText("Report Incident");
                                incidentButton.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                            } else {
                                Log.v(TAG, "Incident Patrol Response: " + res.toString());

                                // Only a positive event id counts as a sent report; any other
                                // is shown as a failure.
                                if(res.getEventId() > 0) {
                                    setPatrollingStatusText("SUCCESS", "Incident report sent successfully");
                                    // Removes the highlight from the row that was just reported.
                                    clearSelection(previousView);

                                    incidentButton.setEnabled(true);
                                    incidentButton.setText("Report Incident");
                                    incidentButton.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                                } else {
                                    setPatrollingStatusText("ERROR", "Unable to report incident");

                                    incidentButton.setEnabled(true);
                                    incidentButton.setText("Report Incident");
                                    incidentButton.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.e(TAG, "Incident Error: " + error.getMessage());
                            setPatrollingStatusText("ERROR", "Unable to report incident");

                            incidentButton.setEnabled(true);
                            incidentButton.setText("Report Incident");
                            incidentButton.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                        }
                    });

                } else {
                    setPatrollingStatusText("ERROR", "Unable to determine location");
                }

            } else {
                Utility.showConnectionAlert(this);
            }
        } else {
            setPatrollingStatusText("ERROR", "No incident selected");
        }
    }

    /**
     * Shows msg in the status bar with a colour chosen by msgType: red for ERROR, green for
     * SUCCESS, orange for OFFLINE, and blue for PROGRESS, which is the only type that shows the
     * spinner. An unrecognised type keeps the previous colour and spinner state but still shows
     * the text.
     */
    public void setPatrollingStatusText(String msgType, String msg) {
        if(msgType.equals("ERROR")) {
            patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorRed));
            progressBar.setVisibility(View.INVISIBLE);
        } else if(msgType.equals("SUCCESS")) {
            patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            progressBar.setVisibility(View.INVISIBLE);
        } else if(msgType.equals("OFFLINE")) {
            patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorOrange));
            progressBar.setVisibility(View.INVISIBLE);
        } else if(msgType.equals("PROGRESS")) {
            patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            progressBar.setVisibility(View.VISIBLE);
        }

        // An empty type ignores msg, resets the bar to blue with no text and hides it.
        if(msgType.equals("")) {
            patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            progressBar.setVisibility(View.INVISIBLE);
            patrollingStatusText.setText("");
            patrollingStatusBar.setVisibility(View.INVISIBLE);
        } else {
            patrollingStatusText.setText(msg);
            patrollingStatusBar.setVisibility(View.VISIBLE);
        }
    }

}
