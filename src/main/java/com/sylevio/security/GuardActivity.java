package com.sylevio.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylevio.api.ApiService;
import com.sylevio.api.model.GuardData;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.model.Company;
import com.sylevio.sqlite.model.Guard;
import com.sylevio.utils.Utility;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows either the sign-in form or the stored guard with the patrolling button. Which one appears
 * depends on whether a guard row with a code exists.
 */
public class GuardActivity extends Activity {

    LinearLayout signInLayout, chgGuardLayout;
    Button patrollingButton, signInButton;
    EditText txtGuardCodeFixed, txtGuardCode, txtGuardPassword;
    ProgressBar progressBar;
    TextView txtStatus;
    GuardDAO guardDAO;
    CompanyDAO companyDAO;
    Guard guard;
    Company company;
    ApiService apiService;
    ApiService.ApiCalls apiHandler;

    private static final String TAG = GuardActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);

        // get layout
        signInLayout = (LinearLayout) findViewById(R.id.sign_in_layout);
        chgGuardLayout = (LinearLayout) findViewById(R.id.change_guard_layout);

        // buttons
        patrollingButton = (Button) findViewById(R.id.btn_patrolling);
        signInButton = (Button) findViewById(R.id.btn_sign_in);

        // fixed guard code
        txtGuardCodeFixed = (EditText) findViewById(R.id.txt_guard_code_fixed);

        // sign in guard credentials
        txtGuardCode = (EditText) findViewById(R.id.txt_guard_code);
        txtGuardPassword = (EditText) findViewById(R.id.txt_guard_password);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        txtStatus = (TextView) findViewById(R.id.txt_status);

        //check guard
        checkGuard();
    }

    /**
     * Loads the company and guard once. The DAOs opened here are closed in onDestroy, and the
     * loaded company supplies the code used for sign-in.
     */
    public void checkGuard(){
        // initialize daos and get objects
        companyDAO = new CompanyDAO(this);
        company = companyDAO.getCompany();

        guardDAO = new GuardDAO(this);
        guard = guardDAO.getGuard();

        // A null guard code means no one is signed in. Patrolling is enabled only in the other
        // branch.
        if(guard.getGuardCode() != null){ // guard is available go to patrolling mode
            //set layout visibility
            signInLayout.setVisibility(View.INVISIBLE);
            chgGuardLayout.setVisibility(View.VISIBLE);

            // enable patrolling button and set color green
            patrollingButton.setEnabled(true);
            patrollingButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));

            // set fixed code
            txtGuardCodeFixed.setText(guard.getGuardCode());
        }else{ // guard is not available ask to sign in first
            //set layout visibility
            chgGuardLayout.setVisibility(View.INVISIBLE);
            signInLayout.setVisibility(View.VISIBLE);

            // disable patrolling button and set color grey
            patrollingButton.setEnabled(false);
            patrollingButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * The view switches back to sign-in only when the delete reports success. Otherwise the screen
     * is left unchanged.
     */
    public void changeGuardButtonPressed(View view){
        // delete guard from database
        boolean isDeleted = guardDAO.deleteGuard();

        // go to sign in after deleting guard
        if(isDeleted){
            // clear fixed code text view
            txtGuardCodeFixed.setText("");

            // change layout visibility
            chgGuardLayout.setVisibility(View.INVISIBLE);
            signInLayout.setVisibility(View.VISIBLE);

            // disable patrolling button and set color grey
            patrollingButton.setEnabled(false);
            patrollingButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));

        }
    }

    /**
     * Both code and password are trimmed and both are required. No request is sent if either is
     * empty or there is no connection.
     */
    public void signInButtonPressed(View view){
        final String gCode = txtGuardCode.getText().toString().trim();
        final String gPass = txtGuardPassword.getText().toString().trim();

        if (!gCode.equals("") && !gPass.equals("")) {
            // if we have internet connection then proceed
            if(Utility.checkInternetStatus(this)) {

                //initialize ApiService
                apiService = new ApiService();
                apiHandler = apiService.getHandler();

                // show progress bar
                progressBar.setVisibility(View.VISIBLE);
                txtStatus.setVisibility(View.INVISIBLE);

                // disable button
                signInButton.setEnabled(false);
                signInButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));

                // call api service
                apiHandler.guardLogin(company.getCompanyCode(), gCode, gPass, new Callback<GuardData>() {
                    @Override
                    public void success(GuardData res, Response response) {

                        progressBar.setVisibility(View.INVISIBLE);

                        // On a rejected login only the password is cleared, so the guard code can
                        // be reused.
                        if(res.getError() != null) {
                            // some error here
                            Log.v(TAG, "Login Error: " + res.getError());
                            txtStatus.setText(res.getError());
                            txtStatus.setVisibility(View.VISIBLE);
                            txtGuardPassword.setText("");

                            // enable button
                            signInButton.setEnabled(true);
                            signInButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }else{
                            Log.v(TAG, "Logged in: " + res.toString());

                            // set guard
                            setGuardData(res);
                        }
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Error: " + error.getMessage());

                        // hide progress bar and enable and set back color
                        progressBar.setVisibility(View.INVISIBLE);
                        signInButton.setEnabled(true);
                        signInButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                        // show alert
                        Utility.showAlert(GuardActivity.this, "Error", "Unable to authenticate. Try again");
                    }
                });
            }else{
                // Internet Connection is not present
                // Ask user to connect to Internet
                Utility.showConnectionAlert(GuardActivity.this);
            }
        }else{
            Utility.showAlert(this, "Error", "Guard Code and Password are required");
        }
    }

    /**
     * Stores the guard from the response. The layouts swap and the inputs are cleared only if the
     * save reports success; otherwise the sign-in button is enabled again and the failure alert shown.
     */
    public void setGuardData(GuardData data){
        // hide progress bar and status message
        progressBar.setVisibility(View.INVISIBLE);
        txtStatus.setVisibility(View.INVISIBLE);

        // set guard
        boolean isGuardSet = guardDAO.setGuard(data.getGuardData().getGuardId(), data.getGuardData().getGuardCode(), data.getGuardData().getGuardName(), data.getGuardData().getPatrolling());

        if(isGuardSet){ // if guard is saved then switch view to change guard mode
            // enable button
            signInButton.setEnabled(true);
            signInButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            //set layout visibility
            signInLayout.setVisibility(View.INVISIBLE);
            chgGuardLayout.setVisibility(View.VISIBLE);

            // set empty edittext
            txtGuardCode.setText("");
            txtGuardPassword.setText("");

            // enable patrolling button and set color green
            patrollingButton.setEnabled(true);
            patrollingButton.setBackgroundColor(getResources().getColor(R.color.colorGreen));

            // set fixed code
            txtGuardCodeFixed.setText(data.getGuardData().getGuardCode());
        } else {
            // enable button
            signInButton.setEnabled(true);
            signInButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            Utility.showAlert(this, "Error", "Unable to authenticate. Try again");
        }
    }

    public void patrollingButtonPressed(View view){
        // go to tab activity
        Intent intent = new Intent(GuardActivity.this, TabActivity.class);
        startActivity(intent);
    }

    /**
     * Closes the DAOs opened in checkGuard.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // close database
        companyDAO.close();
        guardDAO.close();
    }
}
