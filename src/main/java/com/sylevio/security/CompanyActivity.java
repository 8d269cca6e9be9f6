package com.sylevio.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.CompanyData;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.IncidentDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.utils.Utility;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Screen for entering the company code. On a successful login it replaces the locally stored
 * company, settings and incidents with the server's data and then opens GuardActivity.
 */
public class CompanyActivity extends ActionBarActivity {

    EditText txtCompanyCode;
    ProgressBar progressBar;
    TextView txtStatus;
    Button setCodeButton;
    CompanyDAO companyDAO;
    ApiService apiService;
    ApiService.ApiCalls apiHandler;

    private static final String TAG = CompanyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        txtCompanyCode = (EditText) findViewById(R.id.txt_company_code);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        txtStatus = (TextView) findViewById(R.id.txt_status);

        setCodeButton = (Button) findViewById(R.id.btn_set_code);

        // initialize daos
        companyDAO = new CompanyDAO(this);
    }

    /**
     * Button handler set from the layout. An empty code (after trimming) only shows an alert, and
     * with no connection only the connection alert appears. Otherwise the button stays disabled
     * until a callback runs, so a second request cannot start while one is pending.
     */
    public void setCodeButtonPressed(View view) {
        final String cCode = txtCompanyCode.getText().toString().trim();

        if (!cCode.equals("")) {
            // if we have internet connection then proceed
            if(Utility.checkInternetStatus(this)) {

                //initialize ApiService
                apiService = new ApiService();
                apiHandler = apiService.getHandler();

                // show progress bar
                progressBar.setVisibility(View.VISIBLE);
                txtStatus.setVisibility(View.INVISIBLE);

                // disable button
                setCodeButton.setEnabled(false);
                setCodeButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));

                // call api service
                apiHandler.companyLogin(cCode, new Callback<CompanyData>() {
                    @Override
                    public void success(CompanyData res, Response response) {

                        progressBar.setVisibility(View.INVISIBLE);

                        // The server reports a rejected code in the response body of a successful
                        // call. The field is cleared and the button is re-enabled so the user can
                        // retry.
                        if(res.getError() != null) {
                            // some error here
                            Log.v(TAG, "Company Error: " + res.getError());
                            txtStatus.setText(res.getError());
                            txtStatus.setVisibility(View.VISIBLE);
                            txtCompanyCode.setText("");

                            // enable button
                            setCodeButton.setEnabled(true);
                            setCodeButton.setBackgroundColor(getResources().getColor(R.color.colorRed));
                        }else{
                            Log.v(TAG, "Logged in: " + res.toString());

                            //set code
                            setCompanyData(res);
                        }
                    }
                    // Covers network and HTTP failures. The button is restored, but the typed code
                    // is kept.
                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Error: " + error.getMessage());

                        // hide progress bar and enable and set back color
                        progressBar.setVisibility(View.INVISIBLE);
                        setCodeButton.setEnabled(true);
                        setCodeButton.setBackgroundColor(getResources().getColor(R.color.colorRed));

                        // show alert
                        Utility.showAlert(CompanyActivity.this, "Error", "Unable to set company code");
                    }
                });
            }else{
                // Internet Connection is not present
                // Ask user to connect to Internet
                Utility.showConnectionAlert(CompanyActivity.this);
            }
        }else{
            Utility.showAlert(this, "Error", "Company Code is missing");
        }
    }

    /**
     * Nothing is stored and no screen opens when the response has no company data; that and a
     * failed company save show the same alert as a failed call. Settings and incidents are
     * written only if saving the company reports success.
     */
    public void setCompanyData(CompanyData res) {

        // hide progress bar and status message
        progressBar.setVisibility(View.INVISIBLE);
        txtStatus.setVisibility(View.INVISIBLE);

        // enable button and set back color, for another code or a return to this screen
        setCodeButton.setEnabled(true);
        setCodeButton.setBackgroundColor(getResources().getColor(R.color.colorRed));

        // save company data
        if (res.getCompanyData() != null) {

            // delete company and set
            companyDAO.deleteCompany();
            // The old company is removed before the new one is stored. The delete result is not
            // checked; only the insert result decides whether to continue.
            boolean isSetCmpny = companyDAO.setCompany(res.getCompanyData().getCompanyId(), res.getCompanyData().getCompanyCode(), res.getCompanyData().getCompanyName());

            // if available then save
            if (isSetCmpny) {
                // save settings
                if(res.getSettingsData() != null){
                    SettingsDAO settingsDAO = new SettingsDAO(this);
                    // delete old settings and set
                    settingsDAO.deleteSettings();
                    // Settings are replaced only when the response carries them. Otherwise the
                    // previously stored settings remain.
                    settingsDAO.setSettings(res.getSettingsData().getLatitude(), res.getSettingsData().getLongitude(), res.getSettingsData().getMapZoomGoogle(), res.getSettingsData().getGuardDistanceFilter(), res.getSettingsData().getTelephoneNumber());
                    settingsDAO.close();
                }
                // set incidents
                if(res.getIncidentData() != null){
                    IncidentDAO incidentDAO = new IncidentDAO(this);
                    // delete old incidents and set
                    incidentDAO.deleteIncidents();
                    // Incidents are inserted one by one and each insert result is ignored. An
                    // empty list leaves no incidents stored, because the old ones were already
                    // deleted.
                    for (int i=0; i<res.getIncidentData().size(); i++){
                        incidentDAO.setIncident(res.getIncidentData().get(i).getIncidentId(), res.getIncidentData().get(i).getIncident());
                    }
                    incidentDAO.close();
                }

                // go to guard view
                Intent intentGuard = new Intent(this, GuardActivity.class);
                // This activity is not finished, so it stays on the back stack.
                startActivity(intentGuard);
            } else {
                Utility.showAlert(this, "Error", "Unable to set company code");
            }
        } else {
            Utility.showAlert(this, "Error", "Unable to set company code");
        }
    }
}
