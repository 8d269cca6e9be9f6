/*
 * Shows the stored guard's patrols in a list and opens a patrol's events when it is tapped.
 * onCreate reads the guard and company once, and fetchPatrolData sends their ids to the patrolling
 * history call. A reply without an error replaces the patrols field, and populateListView binds a
 * fresh PatrolAdapter to it. The refresh menu item repeats the fetch with the same ids. A tap
 * pushes HistoryDetailActivity with the patrol's id onto the parent HistoryActivityGroup, so this
 * screen must run inside that group.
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
import com.sylevio.api.model.Patrol;
import com.sylevio.api.model.Patrols;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.model.Company;
import com.sylevio.sqlite.model.Guard;
import com.sylevio.utils.Utility;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryActivity extends ActionBarActivity {

    Toolbar toolbar;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Null until the first successful fetch; the adapter and the click listener both index into
     * whatever list this field holds at that moment.
     */
    List<Patrol> patrols;
    /**
     * Only patrolId is assigned in this class, on each tap, and it is the value put into the
     * detail intent.
     */
    int companyId = 0, guardId = 0, patrolId = 0;
    ApiService apiService;
    ApiService.ApiCalls apiHandler;
    Guard guard;
    GuardDAO guardDAO;
    Company company;
    CompanyDAO companyDAO;

    private static final String TAG = HistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle("Patrolling History");
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.listView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // initialize guard and company dao, get values
        guardDAO = new GuardDAO(this);
        companyDAO = new CompanyDAO(this);

        // get guard and company
        guard = guardDAO.getGuard();
        // Both records are read only here, so a refresh reuses these objects and a guard or
        // company stored later is not seen until the screen is created again.
        company = companyDAO.getCompany();

        // get data from api
        fetchPatrolData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action, while refresh starts a new fetch and still
     * falls through to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }else if(id == R.id.action_refresh){
            fetchPatrolData();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // close database
        companyDAO.close();
        guardDAO.close();
    }

    /**
     * Each call builds a new ApiService and handler and shows the progress bar, which both
     * callbacks hide again; after an error reply or a failed call, the patrols and list keep what
     * the last successful fetch left.
     */
    private void fetchPatrolData(){
        //initialize ApiService
        apiService = new ApiService();
        apiHandler = apiService.getHandler();

        // show progress bar
        progressBar.setVisibility(View.VISIBLE);

        apiHandler.patrollingHistory(company.getCompanyId(), guard.getGuardId(), new Callback<Patrols>() {
            @Override
            public void success(Patrols res, Response response) {
                if(res.getError() != null) {
                    // some error here
                    Log.v(TAG, "History Error: " + res.getError());

                    // hide progress
                    progressBar.setVisibility(View.INVISIBLE);

                    // Only the exact server text "No patrolling history" gets the title Message;
                    // any other error text is shown under Error.
                    if(res.getError().equals("No patrolling history")){
                        //no history. show alert
                        Utility.showAlert(HistoryActivity.this, "Message", res.getError());
                    }else{
                        //some other error occured
                        Utility.showAlert(HistoryActivity.this, "Error", res.getError());
                    }
                }else{
                    // The field must be replaced before populateListView, because the new adapter
                    // and the click listener both read this list.
                    Log.v(TAG, "History Response: " + res.toString());

                    // hide progress
                    progressBar.setVisibility(View.INVISIBLE);

                    // set patrols
                    patrols = res.getPatrols();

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
                Utility.showAlert(HistoryActivity.this, "Error", "Unable to fetch patrolling history");
            }
        });

    }

    private class PatrolAdapter extends ArrayAdapter<Patrol>{

        public PatrolAdapter() {
            super(HistoryActivity.this, R.layout.listview_history, patrols);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Make sure we have a view to work with (may have been given null)
            View itemView = convertView;
            // A recycled row is reused as it is, so both TextViews are always overwritten and no
            // text from an earlier patrol remains.
            if (itemView == null) {
                itemView = getLayoutInflater().inflate(R.layout.listview_history, parent, false);
            }

            // Find the patrol to work with.
            Patrol currentPatrol = patrols.get(position);

            // Fill the view
            // patrol date
            TextView patrolText = (TextView) itemView.findViewById(R.id.txt_patrol_date);
            TextView patrolStatusText = (TextView) itemView.findViewById(R.id.txt_patrol_status);
            // This placeholder is kept when the end time is null or empty, meaning the patrol has
            // no end yet.
            String endTime = "--:--";

            if(currentPatrol.getEndDateTime() != null && !currentPatrol.getEndDateTime().equals("")){
                // Keeps the characters from index 11 on; for an end value laid out as yyyy-MM-dd
                // HH:mm:ss, that leaves HH:mm:ss after the full start value.
                endTime = currentPatrol.getEndDateTime().substring(11);
            }
            patrolText.setText(currentPatrol.getStartDateTime() + " / " + endTime);

            String status;
            // Only the status "end" counts as ended; any other value is shown as Started.
            if(currentPatrol.getPatrolStatus().equals("end")){
                status = "Ended";
            }else{
                status = "Started";
            }
            patrolStatusText.setText("Patrol Id: " + currentPatrol.getPatrolId() + " [Status: " + status + "]");

            return itemView;
        }
    }

    /**
     * Runs after each successful fetch and sets a new adapter rather than updating the old one; it
     * also registers the click listener again, which replaces the previous one.
     */
    private void populateListView(){
        ArrayAdapter<Patrol> patrolAdapter = new PatrolAdapter();
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(patrolAdapter);

        // register list item click callback
        listItemClickCallback();
    }

    // listener for list item click
    private void listItemClickCallback(){
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get patrolled data
                Patrol clickedPatrol = patrols.get(position);

                // get patrolId
                patrolId = clickedPatrol.getPatrolId();

                // go to detail screen
                Intent intentDetail = new Intent(HistoryActivity.this.getParent(), HistoryDetailActivity.class);
                // The detail screen reads this extra with a default of 0 and goes straight back
                // when it sees 0.
                intentDetail.putExtra("patrolId", patrolId);

                // use activity stack and push
                HistoryActivityGroup activityStack = (HistoryActivityGroup) HistoryActivity.this.getParent();
                // The intent uses the parent as its context, and this cast assumes that the parent
                // is a HistoryActivityGroup; push then shows the detail screen inside that group
                // under the name HistoryDetailActivity.
                activityStack.push("HistoryDetailActivity", intentDetail);
            }
        });
    }
}
