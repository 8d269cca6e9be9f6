/*
 * Shows the locally stored company code, guard code, coordinates, map zoom and distance filter,
 * and lets the user wipe all local data after a confirmation. onCreate opens four SQLite DAOs,
 * reads the single company, guard and settings records and fills the fields, and onDestroy closes
 * the same four DAOs. The delete button leads through confirm to deleteAll. deleteAll clears the
 * patrolling events, guard, settings and company records, then opens CompanyActivity.
 */
package com.sylevio.security;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.PatrollingDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.sqlite.model.Company;
import com.sylevio.sqlite.model.Guard;
import com.sylevio.sqlite.model.Settings;

public class SettingsActivity extends ActionBarActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    TextView txtDomain;
    /**
     * Filled from the stored records in onCreate.
     */
    EditText txtCompanyCode, txtGuardCode, txtLatitude, txtLongitude, txtMapZoom, txtDistanceFilter;
    Button btnDelete;

    Toolbar toolbar;

    SettingsDAO settingsDAO;
    Settings settings;

    /**
     * Only used by deleteAll; nothing is read through it.
     */
    PatrollingDAO patrollingDAO;

    GuardDAO guardDAO;
    Guard guard;

    CompanyDAO companyDAO;
    Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);


        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        this.toolbar.setTitle("Settings");
        setSupportActionBar(this.toolbar);

        // Fields
        this.txtDomain = (TextView) findViewById(R.id.txt_domain);
        this.txtCompanyCode = (EditText) findViewById(R.id.txt_company_code);
        this.txtGuardCode = (EditText) findViewById(R.id.txt_guard_code);
        this.txtLatitude = (EditText) findViewById(R.id.txt_latitude);
        this.txtLongitude = (EditText) findViewById(R.id.txt_longitude);
        this.txtMapZoom = (EditText) findViewById(R.id.txt_map_zoom);
        this.txtDistanceFilter = (EditText) findViewById(R.id.txt_distance_filter);

        // Buttons
        this.btnDelete = (Button) findViewById(R.id.btn_delete);

        // SQLite Helper
        this.companyDAO = new CompanyDAO(this);
        this.guardDAO = new GuardDAO(this);
        this.settingsDAO = new SettingsDAO(this);
        this.patrollingDAO = new PatrollingDAO(this);

        // Each DAO returns one record, and the fields below are filled from these three objects.
        this.company = this.companyDAO.getCompany();
        this.guard = this.guardDAO.getGuard();
        this.settings = this.settingsDAO.getSettings();

        // Display settings
        this.txtDomain.setText("security-app.example");
        this.txtCompanyCode.setText(this.company.getCompanyCode());
        this.txtGuardCode.setText(this.guard.getGuardCode());
        this.txtLatitude.setText(this.settings.getLatitude());
        this.txtLongitude.setText(this.settings.getLongitude());
        // Zoom and distance filter are numeric, so they are turned into strings for display.
        this.txtMapZoom.setText(String.valueOf(this.settings.getMapZoom()));
        this.txtDistanceFilter.setText(String.valueOf(this.settings.getGuardDistanceFilter()));
    }

    @Override
    protected void onDestroy() {
        // Closes all four DAOs opened in onCreate, including patrollingDAO, which deleteAll may
        // have used.
        super.onDestroy();
        this.companyDAO.close();
        this.guardDAO.close();
        this.patrollingDAO.close();
        this.settingsDAO.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void deleteButtonPressed(View view) {
        confirm(view);
    }

    /**
     * Only the positive button runs deleteAll. The Cancel listener is empty, so choosing it just
     * dismisses the dialog and keeps all data.
     */
    public void confirm(View view) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm Deletion");
        alertDialogBuilder.setMessage("You will need 'Company Code', 'Guard Code' and 'Password' to login");
        alertDialogBuilder.setPositiveButton("Confirm Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteAll();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Clears patrolling events first, then the guard, settings and company records, all through
     * the DAOs still open from onCreate. It then starts CompanyActivity, where the user enters the
     * codes again.
     */
    public void deleteAll() {
        this.patrollingDAO.deletePatrollingEvents();
        this.guardDAO.deleteGuard();
        this.settingsDAO.deleteSettings();
        this.companyDAO.deleteCompany();

        Intent companyIntent = new Intent(this, CompanyActivity.class);
        this.startActivity(companyIntent);
    }

}
