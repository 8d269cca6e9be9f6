/*
 * Runs a guard's patrol screen: it loads the guard, company and settings rows through SQLite DAOs,
 * shows a map, follows the device position through the fused location provider of Google Play
 * services, and sends start, alert, location and end calls through ApiService with Retrofit
 * callbacks. The shared state is patrolId, where 0 means no open patrol. It is read from the
 * stored guard in onStart, set by a successful start reply, reset by a successful end reply, and
 * saved through guardDAO each time; setButtons turns it into the enabled button set. The lifecycle
 * order matters: onCreate builds the client and request, onStart connects, onConnected reads the
 * last fix and starts updates, onPause stops updates and onStop disconnects. Every button handler
 * and the messages menu item take their coordinates from mLastLocation.
 */
package com.sylevio.security;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sylevio.Config;
import com.sylevio.api.ApiService;
import com.sylevio.api.model.EventId;
import com.sylevio.api.model.PatrolId;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.sqlite.model.Company;
import com.sylevio.sqlite.model.Guard;
import com.sylevio.sqlite.model.Settings;
import com.sylevio.utils.Utility;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own connection, failure and location listener, so the same instance is given
 * to the client builder, requestLocationUpdates and removeLocationUpdates, and removal matches on
 * that instance.
 */
public class PatrollingActivity extends ActionBarActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private static final String TAG = PatrollingActivity.class.getSimpleName();

    /**
     * Stays null until the map fragment returns a map; setUpMapIfNeeded tries again on every
     * onResume until it gets one.
     */
    private GoogleMap mMap;

    Toolbar toolbar;
    Button startButton, scanButton, alertButton, locationButton, incidentButton, messagePhotoButton, endButton;
    RelativeLayout patrollingStatusBar;
    TextView patrollingStatusText;
    ProgressBar progressBar;

    /********* SQLite *********/
    GuardDAO guardDAO;
    CompanyDAO companyDAO;
    SettingsDAO settingsDAO;
    /**
     * These rows are read once in onCreate and dereferenced directly by the handlers and setup
     * methods, so a guard, company and settings row must already be stored before this screen
     * opens.
     */
    Guard guard;
    Company company;
    Settings settings;

    /**************** GooglePlayServices **************/
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Becomes true only when the Play services check in onCreate passed; onResume and onConnected
     * start updates only when it is set.
     */
    private boolean mRequestingLocationUpdates = false;

    /**************** API Service *************/
    int patrolId = 0;
    /**
     * Each server action replaces both fields with a fresh ApiService and its handler before
     * making its call.
     */
    ApiService apiService;
    ApiService.ApiCalls apiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrolling);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle("Patrolling");
        setSupportActionBar(toolbar);

        startButton = (Button) findViewById(R.id.btn_start_patrolling);
        scanButton = (Button) findViewById(R.id.btn_scan);
        alertButton = (Button) findViewById(R.id.btn_alert);
        locationButton = (Button) findViewById(R.id.btn_location);
        incidentButton = (Button) findViewById(R.id.btn_incident);
        messagePhotoButton = (Button) findViewById(R.id.btn_message_photo);
        endButton = (Button) findViewById(R.id.btn_end_patrolling);
        patrollingStatusBar = (RelativeLayout) findViewById(R.id.patrolling_status_bar);
        patrollingStatusText = (TextView) findViewById(R.id.txt_patrolling_status);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        /********** SQLITE *************/
        guardDAO = new GuardDAO(this);
        companyDAO = new CompanyDAO(this);
        settingsDAO = new SettingsDAO(this);

        /********* SQLITE Get Records ********/
        guard = guardDAO.getGuard();
        company = companyDAO.getCompany();
        settings = settingsDAO.getSettings();

        // No client exists yet here, so mLastLocation is null and setUpMap moves the camera to the
        // default position stored in settings.
        setUpMapIfNeeded();

        /************ Google Play Services Available ************/
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
            mRequestingLocationUpdates = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The result is ignored here; the call only shows the error dialog or finishes the
        // activity again if services became unavailable.
        checkPlayServices();

        // connect() in onStart is asynchronous, so on a fresh start the client is usually not
        // connected yet and onConnected starts the updates instead; this branch covers a resume
        // while still connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }

        setUpMapIfNeeded();
        // An empty type hides the status bar and clears any message left from before the activity
        // went to the background.
        setPatrollingStatusText("", "");
    }

    @Override
    protected void onStart() {
        super.onStart();

        /********* Guard's PatrolId ********/
        patrolId = guard.getGuardPatrolling();

        if(mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

        // Must run after patrolId is read, since the enabled buttons depend on it.
        setButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Updates stop while the screen is hidden; onResume restarts them if the client is
            // still connected.
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The DAOs are closed only here, so no database access may happen after onDestroy.
        companyDAO.close();
        guardDAO.close();
        settingsDAO.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_patrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed here without any action.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_messages) {
            // Without a fix, empty coordinate strings are passed on to the message screen
            // unchanged.
            String lat = "";
            String lon = "";
            if(mLastLocation != null) {
                lat = String.valueOf(mLastLocation.getLatitude());
                lon = String.valueOf(mLastLocation.getLongitude());
            }

            Intent intentMessageOut = new Intent(PatrollingActivity.this, MessageOutActivity.class);
            intentMessageOut.putExtra("companyId", company.getCompanyId());
            intentMessageOut.putExtra("guardId", guard.getGuardId());
            intentMessageOut.putExtra("patrolId", patrolId);
            intentMessageOut.putExtra("latitude", lat);
            intentMessageOut.putExtra("longitude", lon);
            startActivity(intentMessageOut);
        } else if (id == R.id.action_call) {
            String phNumber = settings.getTelephoneNumber();
            // A null, empty or "0" number means none is configured, so no call is placed;
            // ACTION_CALL dials directly and needs the CALL_PHONE permission.
            if(phNumber != null && !phNumber.equals("") && !phNumber.equals("0")) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + settings.getTelephoneNumber()));
                startActivity(callIntent);
            }
        }

        // The messages and call branches fall through to the superclass after starting their
        // activity.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the map if it is possible to do so (i.e., the Google Play services APK is correct and the map has not already been instantiated..
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // getMap can return null while the map is not ready; mMap then stays null and the next
            // onResume tries again.
            mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // The Map is verified. It is now safe to manipulate the map.
                mMap.setMyLocationEnabled(true);

                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                setUpMap();
            }
        }
    }

    /**
     * Moves the camera to the last known location, or to the configured default position if none is known.
     * This should only be called when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
        // With a known fix the camera animates to it; otherwise it jumps to the stored default,
        // whose latitude and longitude strings must parse as decimals such as "51.5", or
        // parseDouble throws.
        if(mLastLocation != null) {
            LatLng myLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());

            // onLocationChanged calls setUpMap on every update, so the camera follows the guard at
            // the stored zoom level.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, settings.getMapZoom()));
        } else {
            LatLng myLocation = new LatLng(
                    Double.parseDouble(settings.getLatitude()),
                    Double.parseDouble(settings.getLongitude())
            );

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, settings.getMapZoom()));
        }
    }

    /********** START Patrolling button pressed *********/
    public void startButtonPressed(View view) {
        // Connectivity is checked first; without it only the connection alert is shown and nothing
        // else changes.
        if(Utility.checkInternetStatus(this)) {
            String lat = "";
            String lon = "";
            if(mLastLocation != null) {
                lat = String.valueOf(mLastLocation.getLatitude());
                lon = String.valueOf(mLastLocation.getLongitude());
            }

            // Empty strings mean there was no fix, and the patrol is not started without a
            // position.
            if(!lat.equals("") && !lon.equals("")) {
                apiService = new ApiService();
                apiHandler = apiService.getHandler();

                setPatrollingStatusText("PROGRESS", "Start patrolling...");
                // Start stays off until the reply, so a second tap can't open a second patrol.
                startButton.setEnabled(false);

                apiHandler.startPatrol(company.getCompanyId(), guard.getGuardId(), lat, lon, new Callback<PatrolId>() {
                    @Override
                    public void success(PatrolId res, Response response) {
                        // Calling setButtons first restores the start button when the reply
                        // carries an error, because patrolId is still 0; on success it runs again
                        // after patrolId changes.
                        setButtons();
                        // The server reports errors inside a successful HTTP reply, so getError is
                        // checked before the patrol id is used.
                        if(res.getError() != null) {
                            Log.v(TAG, "Start Patrol Error: " + res.getError());
                            setPatrollingStatusText("ERROR", res.getError());
                        } else {
                            Log.v(TAG, "Start Patrolling Response: " + res.toString());
                            // A reply with no error and an id of 0 or less leaves patrolId, the
                            // database and the buttons unchanged.
                            if (res.getPatrolId() > 0) {
                                patrolId = res.getPatrolId();
                                // The id is written to the database and to the in-memory guard, so
                                // onStart reads the same value after a child screen or a restart.
                                guardDAO.setGuardPatrollingId(patrolId);
                                guard.setGuardPatrolling(patrolId);

                                setPatrollingStatusText("SUCCESS", "Patrolling started successfully");
                                setButtons();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // This covers network or HTTP failure; setButtons re-enables start because
                        // patrolId was not changed.
                        Log.e(TAG, "Error: " + error.getMessage());
                        setButtons();
                        setPatrollingStatusText("ERROR", "Unable to start patrolling");
                    }
                });
            } else {
                setPatrollingStatusText("ERROR", "Unable to determine location");
            }
        } else {
            Utility.showConnectionAlert(this);
        }
    }

    /********** SCAN button pressed *********/
    public void scanButtonPressed(View view) {
        String lat = "";
        String lon = "";
        if(mLastLocation != null) {
            lat = String.valueOf(mLastLocation.getLatitude());
            lon = String.valueOf(mLastLocation.getLongitude());
        }

        Intent intentScan = new Intent(PatrollingActivity.this, ScanActivity.class);
        intentScan.putExtra("companyId", company.getCompanyId());
        intentScan.putExtra("guardId", guard.getGuardId());
        intentScan.putExtra("patrolId", patrolId);
        intentScan.putExtra("latitude", lat);
        intentScan.putExtra("longitude", lon);
        startActivity(intentScan);
    }

    /********** ALERT button pressed *********/
    public void alertButtonPressed(View view) {
        // Follows the same check, fix and callback steps as start, but the reply changes only the
        // status bar, never patrolId or the buttons.
        if(Utility.checkInternetStatus(this)) {
            String lat = "";
            String lon = "";
            if(mLastLocation != null) {
                lat = String.valueOf(mLastLocation.getLatitude());
                lon = String.valueOf(mLastLocation.getLongitude());
            }

            if(!lat.equals("") && !lon.equals("")) {
                apiService = new ApiService();
                apiHandler = apiService.getHandler();

                setPatrollingStatusText("PROGRESS", "Sending Alert/SOS message...");

                // The alert is tied to the current patrolId; setButtons enables this button only
                // while that id is positive.
                apiHandler.alertPatrol(company.getCompanyId(), guard.getGuardId(), lat, lon, patrolId, new Callback<EventId>() {
                    @Override
                    public void success(EventId res, Response response) {
                        if(res.getError() != null) {
                            Log.v(TAG, "Alert Patrol Error: " + res.getError());
                            setPatrollingStatusText("ERROR", res.getError());
                        } else {
                            Log.v(TAG, "Alert Patrolling Response: " + res.toString());
                            // Only a positive event id counts as success; otherwise no success
                            // message is shown.
                            if (res.getEventId() > 0) {
                                setPatrollingStatusText("SUCCESS", "Alert/SOS sent successfully");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Alert Error: " + error.getMessage());
                        setPatrollingStatusText("ERROR", "Unable to send Alert/SOS");
                    }
                });
            } else {
                setPatrollingStatusText("ERROR", "Unable to determine location");
            }
        } else {
            Utility.showConnectionAlert(this);
        }
    }

    /********** LOCATION button pressed *********/
    public void locationButtonPressed(View view) {
        // Sends the current fix to the server as a location event for the open patrol.
        if(Utility.checkInternetStatus(this)) {
            String lat = "";
            String lon = "";
            if(mLastLocation != null) {
                lat = String.valueOf(mLastLocation.getLatitude());
                lon = String.valueOf(mLastLocation.getLongitude());
            }

            if(!lat.equals("") && !lon.equals("")) {
                apiService = new ApiService();
                apiHandler = apiService.getHandler();

                setPatrollingStatusText("PROGRESS", "Sending location request...");

                apiHandler.locationPatrol(company.getCompanyId(), guard.getGuardId(), lat, lon, patrolId, new Callback<EventId>() {
                    @Override
                    public void success(EventId res, Response response) {
                        if(res.getError() != null) {
                            Log.v(TAG, "Location Patrol Error: " + res.getError());
                            setPatrollingStatusText("ERROR", res.getError());
                        } else {
                            Log.v(TAG, "Location Patrolling Response: " + res.toString());
                            if (res.getEventId() > 0) {
                                setPatrollingStatusText("SUCCESS", "Location sent successfully");
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Location Error: " + error.getMessage());
                        setPatrollingStatusText("ERROR", "Unable to send location");
                    }
                });
            } else {
                setPatrollingStatusText("ERROR", "Unable to determine location");
            }
        } else {
            Utility.showConnectionAlert(this);
        }
    }

    /********** INCIDENT button pressed *********/
    public void incidentButtonPressed(View view) {
        // Incident, like scan, opens its screen without a network check and passes empty
        // coordinates when there is no fix.
        String lat = "";
        String lon = "";
        if(mLastLocation != null) {
            lat = String.valueOf(mLastLocation.getLatitude());
            lon = String.valueOf(mLastLocation.getLongitude());
        }

        Intent intentIncident = new Intent(PatrollingActivity.this, IncidentActivity.class);
        intentIncident.putExtra("companyId", company.getCompanyId());
        intentIncident.putExtra("guardId", guard.getGuardId());
        intentIncident.putExtra("patrolId", patrolId);
        intentIncident.putExtra("latitude", lat);
        intentIncident.putExtra("longitude", lon);
        startActivity(intentIncident);
    }

    /********** MESSAGE PHOTO button pressed *********/
    public void messagePhotoButtonPressed(View view) {
        // Opens the message and photo screen with the same ids and coordinates as the other child
        // screens.
        String lat = "";
        String lon = "";
        if(mLastLocation != null) {
            lat = String.valueOf(mLastLocation.getLatitude());
            lon = String.valueOf(mLastLocation.getLongitude());
        }

        Intent intentMessage = new Intent(PatrollingActivity.this, MessageActivity.class);
        intentMessage.putExtra("companyId", company.getCompanyId());
        intentMessage.putExtra("guardId", guard.getGuardId());
        intentMessage.putExtra("patrolId", patrolId);
        intentMessage.putExtra("latitude", lat);
        intentMessage.putExtra("longitude", lon);
        startActivity(intentMessage);
    }

    /********** END button pressed *********/
    public void endButtonPressed(View view) {
        // Ending needs a network connection and a fix, just as starting does.
        if(Utility.checkInternetStatus(this)) {
            String lat = "";
            String lon = "";
            if(mLastLocation != null) {
                lat = String.valueOf(mLastLocation.getLatitude());
                lon = String.valueOf(mLastLocation.getLongitude());
            }

            if(!lat.equals("") && !lon.equals("")) {
                apiService = new ApiService();
                apiHandler = apiService.getHandler();

                setPatrollingStatusText("PROGRESS", "End patrolling...");

                apiHandler.endPatrol(company.getCompanyId(), guard.getGuardId(), lat, lon, patrolId, new Callback<EventId>() {
                    @Override
                    public void success(EventId res, Response response) {
                        if(res.getError() != null) {
                            Log.v(TAG, "End Patrol Error: " + res.getError());
                            setPatrollingStatusText("ERROR", res.getError());
                        } else {
                            Log.v(TAG, "End Patrolling Response: " + res.toString());
                            // A positive event id closes the patrol: patrolId returns to 0 in the
                            // field, the database and the guard, and setButtons then leaves only
                            // start enabled.
                            if (res.getEventId() > 0) {
                                patrolId = 0;
                                guardDAO.setGuardPatrollingId(patrolId);
                                guard.setGuardPatrolling(patrolId);

                                setPatrollingStatusText("SUCCESS", "Patrolling ended successfully");
                                setButtons();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "End Error: " + error.getMessage());
                        setPatrollingStatusText("ERROR", "Unable to end patrolling");
                    }
                });
            } else {
                setPatrollingStatusText("ERROR", "Unable to determine location");
            }
        } else {
            Utility.showConnectionAlert(this);
        }
    }

    /**
     * Has two states keyed on patrolId. For example, with patrolId 42 start is disabled and light
     * grey while the other six are enabled in their own colours; with 0 only start is enabled, in
     * green.
     */
    public void setButtons() {
        if(patrolId > 0) {
            startButton.setEnabled(false);
            startButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
            scanButton.setEnabled(true);
            scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            alertButton.setEnabled(true);
            alertButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
            locationButton.setEnabled(true);
            locationButton.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            incidentButton.setEnabled(true);
            incidentButton.setBackgroundColor(getResources().getColor(R.color.colorOrange));
            messagePhotoButton.setEnabled(true);
            messagePhotoButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            endButton.setEnabled(true);
            endButton.setBackgroundColor(getResources().getColor(R.color.colorGreyDark));
        } else {
            startButton.setEnabled(true);
            startButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            scanButton.setEnabled(false);
            scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
            alertButton.setEnabled(false);
            alertButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
            locationButton.setEnabled(false);
            locationButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
            incidentButton.setEnabled(false);
            incidentButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
            messagePhotoButton.setEnabled(false);
            messagePhotoButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
            endButton.setEnabled(false);
            endButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));
        }
    }

    /**
     * ERROR, SUCCESS, OFFLINE and PROGRESS each pick a background colour, and only PROGRESS shows
     * the spinner. Any other non-empty type keeps the previous colour and spinner but still shows
     * msg. msgType must not be null, since equals is called on it.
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

        // This check is separate from the chain above: an empty type matches none of those
        // branches and hides the whole bar.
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

    /***********************************************************
     ********************* GOOGLE PLAY SERVICES LOCATION ***********
     ***********************************************************/

    /** Fetches the last known location and warns if none is available */
    private void displayLocation() {

        // getLastLocation can return null when the provider has no cached fix, for example when
        // location is turned off.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLastLocation == null) {
            // The toast appears on each call that finds no fix, including calls from
            // onLocationChanged.
            Toast.makeText(getApplicationContext(), "Make sure location service is enabled", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The builder registers this activity for callbacks, but connecting is left to onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * The update intervals come from Config. For example, a guard distance filter of 25 means
     * updates arrive only after about 25 metres of movement, while a filter of 0 or less falls
     * back to Config.DISTANCE_FILTER.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(Config.UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(Config.FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if(settings.getGuardDistanceFilter() > 0) {
            mLocationRequest.setSmallestDisplacement(settings.getGuardDistanceFilter());
        } else {
            mLocationRequest.setSmallestDisplacement(Config.DISTANCE_FILTER);
        }
    }

    /** Method to verify google play services on the device */
    private boolean checkPlayServices() {
        // 1000 is passed to getErrorDialog as its request code.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1000).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                // When the error can't be resolved the activity finishes; the method returns false
                // in both failure branches.
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Needs a connected client; callers check isConnected or call it from onConnected.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failure is only logged; the client is not reconnected and mLastLocation keeps its last
        // value.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The last fix is read before updates start, so the buttons have coordinates before the
        // first update arrives.
        displayLocation();

        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once on suspension; onConnected then reads the fix and restarts updates.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // After the callback value is stored, displayLocation overwrites mLastLocation with the
        // provider's last known location.
        displayLocation();
        // The map may never have been obtained, so the camera moves only when mMap exists.
        if (mMap != null) {
            setUpMap();
        }
    }
}
