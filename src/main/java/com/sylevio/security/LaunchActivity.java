/*
 * Decides the first screen at start-up and, when online, copies settings, guard and incident data
 * from the server into SQLite before opening the guard screen. startApp checks for a stored
 * company; without one it opens the company screen, otherwise it loads the stored guard and either
 * syncs or, when offline, goes straight to the guard screen. The progress bar steps through 25,
 * 50, 75 and 100 as startApp, syncApp, a successful reply and setData run. Retry and continue
 * buttons let the user recover from a failed or rejected sync.
 */
package com.sylevio.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.Sync;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.IncidentDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.sqlite.model.Company;
import com.sylevio.sqlite.model.Guard;
import com.sylevio.utils.Utility;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LaunchActivity extends Activity {
    private final String TAG = LaunchActivity.class.getSimpleName();

    /**
     * Last value pushed to the progress bar; reset to 0 when a retry is offered.
     */
    int progressAmount = 0;
    Button retryButton;
    Button continueButton;
    ProgressBar progressBar;
    TextView txtStatus;

    ApiService apiService;
    ApiService.ApiCalls apiHandler;

    /**
     * companyDAO and company are replaced on every checkCompany call; guardDAO is set only once a
     * company is found.
     */
    CompanyDAO companyDAO;
    Company company;

    GuardDAO guardDAO;
    Guard guard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        retryButton = (Button) findViewById(R.id.btn_retry);
        txtStatus = (TextView) findViewById(R.id.txt_status);
        continueButton = (Button) findViewById(R.id.btn_continue);

        startApp();
    }

    /**
     * Returning to this screen from another activity, for example after the company screen has
     * stored a company, shows the continue button instead of running the sync again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(checkCompany()) {
            showContinue();
        }
    }

    public void startApp() {
        // Runs in OnCreate
        progressAmount = 25;
        progressBar.setProgress(progressAmount);

        // guardDAO must be created here because setData later writes the guard through it.
        if(checkCompany()) {
            guardDAO = new GuardDAO(this);
            guard = guardDAO.getGuard();

            if(Utility.checkInternetStatus(this)) {
                syncApp();
            } else {
                Intent intentGuard = new Intent(this, GuardActivity.class);
                startActivity(intentGuard);
            }
        } else {
            // Open Company screen
            Intent intentCompany = new Intent(this, CompanyActivity.class);
            startActivity(intentCompany);
        }
    }

    public void syncApp() {
        // Continue if Internet Connection and Company Exist
        apiService = new ApiService();
        apiHandler = apiService.getHandler();

        progressAmount = 50;
        progressBar.setProgress(progressAmount);

        // Both codes come from the company and guard loaded in startApp, so syncApp only works
        // after startApp has run.
        apiHandler.syncApp(company.getCompanyCode(), guard.getGuardCode(), new Callback<Sync>() {
            @Override
            public void success(Sync res, Response response) {
                if(res.getError() != null) {
                    Log.v(TAG, "Sync Error: " + res.getError());
                    // A server-reported error keeps this screen and offers to continue unsynced,
                    // as without a connection.
                    Utility.showAlert(LaunchActivity.this, "Error", res.getError());
                    showContinue();
                } else {
                    Log.v(TAG, "Sync Response: " + res.toString());

                    progressAmount = 75;
                    progressBar.setProgress(progressAmount);
                    setData(res);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Retrofit error connecting or retrieving data from server
                Log.e(TAG, "Error: " + error.getMessage());
                showRetry();
            }
        });
    }

    /**
     * Each section present in the reply replaces what is stored: old rows are deleted before the
     * new ones are written, so nothing stale remains. A null section leaves the stored data
     * untouched, while an empty incident list leaves the incident table empty.
     */
    public void setData(Sync res) {
        progressAmount = 100;
        progressBar.setProgress(progressAmount);

        // Save Settings to SQLiteDatabase
        if(res.getSettingsData() != null) {
            SettingsDAO settingsDAO = new SettingsDAO(this);
            settingsDAO.deleteSettings();
            settingsDAO.setSettings(
                    res.getSettingsData().getLatitude(),
                    res.getSettingsData().getLongitude(),
                    res.getSettingsData().getMapZoomGoogle(),
                    res.getSettingsData().getGuardDistanceFilter(),
                    res.getSettingsData().getTelephoneNumber());
            settingsDAO.close();
        }

        // Save Guard to SQLiteDatabase
        if(res.getGuardData() != null) {
            guardDAO.deleteGuard();
            guardDAO.setGuard(
                    res.getGuardData().getGuardId(),
                    res.getGuardData().getGuardCode(),
                    res.getGuardData().getGuardName(),
                    res.getGuardData().getPatrolling());
        }

        // Save Incidents to SQLiteDatabase
        if(res.getIncidentData() != null)  {
            IncidentDAO incidentDAO = new IncidentDAO(this);
            incidentDAO.deleteIncidents();
            for (int i = 0; i < res.getIncidentData().size(); i++) {
                incidentDAO.setIncident(
                        res.getIncidentData().get(i).getIncidentId(),
                        res.getIncidentData().get(i).getIncident());
            }
            incidentDAO.close();
        }

        Intent intentGuard = new Intent(this, GuardActivity.class);
        startActivity(intentGuard);
    }

    /**
     * True once a company with a non-null code is stored; the loaded company stays in the field
     * for syncApp to use.
     */
    public boolean checkCompany() {
        companyDAO = new CompanyDAO(this);
        company = companyDAO.getCompany();

        if(company.getCompanyCode() == null) {
            return false;
        } else {
            return true;
        }
    }

    public void showRetry() {
        progressAmount = 0;
        progressBar.setProgress(progressAmount);
        retryButton.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.VISIBLE);
        txtStatus.setText("Unable to connect and sync data");
    }

    /**
     * Hides the failure message so that startApp starts again from a clean screen.
     */
    public void retryButtonPressed(View view) {
        retryButton.setVisibility(View.INVISIBLE);
        txtStatus.setVisibility(View.INVISIBLE);
        startApp();
    }

    public void showContinue() {
        progressAmount = 100;
        progressBar.setProgress(progressAmount);
        continueButton.setVisibility(View.VISIBLE);
    }

    public void continueButtonPressed(View view) {
        continueButton.setVisibility(View.INVISIBLE);

        Intent intentGuard = new Intent(this, GuardActivity.class);
        startActivity(intentGuard);
    }

    /**
     * startApp always runs checkCompany from onCreate, so companyDAO is set by the time this runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        companyDAO.close();
        // Only created once a company exists
        if(guardDAO != null) {
            guardDAO.close();
        }
    }
}
