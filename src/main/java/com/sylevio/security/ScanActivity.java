/*
 * Lets a guard scan a QR code during a patrol and send it, with location, to the server. onCreate
 * wires the barcode fragment to call back scanResult. It also reads the company, guard and patrol
 * ids and the latitude and longitude from the launching intent. onResume closes the screen if any
 * id is missing. scanResult checks the code, network and location, then calls scanPatrol
 * asynchronously, and every outcome returns the button to "Scan Again" and reports through
 * setPatrollingStatusText. scanButtonPressed reads the button's text as its state to choose
 * between restarting the scan and closing.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abhi.barcode.frag.libv2.BarcodeFragment;
import com.abhi.barcode.frag.libv2.IScanResultHandler;
import com.abhi.barcode.frag.libv2.ScanResult;
import com.google.zxing.BarcodeFormat;
import com.sylevio.api.ApiService;
import com.sylevio.api.model.EventId;
import com.sylevio.utils.Utility;

import java.util.EnumSet;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements IScanResultHandler so the barcode fragment can hand each decoded result to
 * scanResult.
 */
public class ScanActivity extends ActionBarActivity implements IScanResultHandler {

    private static final String TAG = ScanActivity.class.getSimpleName();

    Toolbar toolbar;
    BarcodeFragment fragment;
    Button scanButton;
    RelativeLayout patrollingStatusBar;
    TextView patrollingStatusText;
    ProgressBar progressBar;

    ApiService apiService;
    ApiService.ApiCalls apiHandler;

    /**
     * Ids come from the intent, and 0 is the value read when an extra is absent, which onResume
     * treats as missing.
     */
    int companyId;
    int guardId;
    int patrolId;
    /**
     * Sent unchanged to scanPatrol; an empty string is treated as an unknown location and blocks
     * sending.
     */
    String latitude;
    String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);


        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        this.setTitle("Scan QR");
        this.setSupportActionBar(toolbar);

        this.fragment = (BarcodeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_scan);
        // Without this registration decoded results would never reach scanResult.
        this.fragment.setScanResultHandler(this);

        this.scanButton = (Button) findViewById(R.id.btn_scan);
        this.patrollingStatusBar = (RelativeLayout) findViewById(R.id.patrolling_status_bar);
        this.patrollingStatusText = (TextView) findViewById(R.id.txt_patrolling_status);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Restricts decoding to QR codes, so other barcode formats produce no result.
        this.fragment.setDecodeFor(EnumSet.of(BarcodeFormat.QR_CODE));

        Intent intent = getIntent();
        // getIntExtra falls back to 0 when the key is absent, which is the value onResume checks
        // for.
        this.companyId = intent.getIntExtra("companyId", 0);
        this.guardId = intent.getIntExtra("guardId", 0);

        this.patrolId = intent.getIntExtra("patrolId", 0);

        this.latitude = intent.getStringExtra("latitude");
        this.longitude = intent.getStringExtra("longitude");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and on every return to the foreground, so a screen launched
        // without company, guard or patrol id closes instead of allowing a scan it cannot send.
        if (this.companyId == 0 || this.guardId == 0 || this.patrolId == 0) {
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_close) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void scanResult(ScanResult result) {
        // Disabling the button first stops a second press while the request is pending. Every
        // branch below re-enables it with the text "Scan Again", which scanButtonPressed needs in
        // order to restart scanning.
        this.scanButton.setEnabled(false);
        this.scanButton.setText("Sending...");
        this.scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreyLight));

        String qrCode = result.getRawResult().getText();

        if (qrCode == null || qrCode.equals("")) {
            this.setPatrollingStatusText("ERROR", "Unable to scan");
            this.scanButton.setEnabled(true);
            this.scanButton.setText("Scan Again");
            this.scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        } else {
            // With no connection only an alert is shown and nothing is queued, so the scanned code
            // is dropped.
            if (Utility.checkInternetStatus(this)) {
                if (!this.latitude.equals("") && !this.longitude.equals("")) {
                    // A new ApiService and handler are built for each scan rather than kept
                    // between scans.
                    this.apiService = new ApiService();
                    this.apiHandler = this.apiService.getHandler();

                    this.setPatrollingStatusText("PROGRESS", "Sending QR code...");

                    // The call returns at once, and the outcome arrives later in success or
                    // failure, which update the views directly. Until then the status bar shows
                    // the blue progress state.
                    this.apiHandler.scanPatrol(this.companyId, this.guardId, this.latitude, this.longitude, this.patrolId, qrCode, new Callback<EventId>() {
                        @Override
                        public void success(EventId eventId, Response response) {
                            // A response can reach success yet carry an error field; that case is
                            // shown as a red error with the server's own message.
                            if (eventId.getError() != null) {
                                Log.v(TAG, "Scan Patrol Error: " + eventId.getError());

                                setPatrollingStatusText("ERROR", eventId.getError());

                                scanButton.setEnabled(true);
                                scanButton.setText("Scan Again");
                                scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                            } else {
                                Log.v(TAG, "Scan Patrolling Response: " + eventId.toString());

                                // Only a positive event id is reported as sent; any other as not sent.
                                if (eventId.getEventId() > 0) {
                                    setPatrollingStatusText("SUCCESS", "QR Code sent successfully");

                                    scanButton.setEnabled(true);
                                    scanButton.setText("Scan Again");
                                    scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                } else {
                                    setPatrollingStatusText("ERROR", "Unable to send QR code");

                                    scanButton.setEnabled(true);
                                    scanButton.setText("Scan Again");
                                    scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // Network and HTTP failures end here; the user sees a generic message
                            // while the detail goes only to the log.
                            Log.e(TAG, "Scan Error: " + retrofitError.getMessage());

                            setPatrollingStatusText("ERROR", "Unable to send QR code");

                            scanButton.setEnabled(true);
                            scanButton.setText("Scan Again");
                            scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));

                        }
                    });
                } else {
                    this.setPatrollingStatusText("ERROR", "Unable to determine location");
                    this.scanButton.setEnabled(true);
                    this.scanButton.setText("Scan Again");
                    this.scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                }
            } else {
                Utility.showConnectionAlert(this);

                this.scanButton.setEnabled(true);
                this.scanButton.setText("Scan Again");
                this.scanButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            }
        }
    }

    /**
     * The button's text acts as the state. "Scan Again" is set by every scanResult outcome and
     * restarts decoding; any other text, such as "Stop Scanning", closes the activity.
     */
    public void scanButtonPressed(View v) {
        if (this.scanButton.getText().equals("Scan Again")) {
            this.scanButton.setText("Stop Scanning");
            this.scanButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
            // Restarts the fragment so it decodes again and calls scanResult with the next code.
            this.fragment.restart();

            // The outcome of the last scan was shown when it came; a new scan starts with no status.
            this.setPatrollingStatusText("", "");
        } else {
            finish();
        }

    }

    /**
     * msgType picks the colour and whether the spinner shows. For example, ("PROGRESS", "Sending
     * QR code...") gives a blue bar, a visible spinner and that text. An unrecognised non-empty
     * type keeps the previous colour and spinner but still shows msg.
     */
    public void setPatrollingStatusText(String msgType, String msg) {
        if (msgType.equals("ERROR")) {
            this.patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorRed));
            this.progressBar.setVisibility(View.INVISIBLE);
        } else if (msgType.equals("SUCCESS")) {
            this.patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            this.progressBar.setVisibility(View.INVISIBLE);
        } else if (msgType.equals("OFFLINE")) {
            this.patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorOrange));
            this.progressBar.setVisibility(View.INVISIBLE);
        } else if (msgType.equals("PROGRESS")) {
            this.patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            this.progressBar.setVisibility(View.VISIBLE);
        }

        // The empty type is handled apart from the chain above and hides the whole bar, clearing
        // its text.
        if (msgType.equals("")) {
            this.patrollingStatusText.setBackgroundColor(getResources().getColor(R.color.colorBlue));
            this.progressBar.setVisibility(View.INVISIBLE);
            this.patrollingStatusText.setText("");
            this.patrollingStatusBar.setVisibility(View.INVISIBLE);
        } else {
            this.patrollingStatusText.setText(msg);
            this.patrollingStatusBar.setVisibility(View.VISIBLE);
        }
    }

}
