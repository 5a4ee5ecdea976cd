/*
 * Validates the sign-up form on the main thread, then RegisterTask posts the fields as JSON to the
 * register address and handles the reply back on the main thread. The class spinner is filled from
 * the cached class list in the same order, so a spinner position indexes class_list directly. A
 * reply with success true replaces the stored user with the returned details and opens
 * MainActivity. A refused reply shows its message, while no reply or an unreadable one shows a
 * retry bar that taps register again.
 */
package com.valdatec.eschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.SubjectBo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sign-up of a new student for the verified number in the "mobile" extra: names, email and a
 * class from the classes Splash cached. On success the student is stored as EnterOTP stores one
 * and MainActivity opens.
 */
public class Registration extends AppCompatActivity {
    private EditText fname, lname, email;
    private Spinner classes;
    private LinearLayout register;
    private FrameLayout fullayout;
    private ArrayList<SubjectBo> class_list;
    private DBController dbcon;
    /**
     * Taken from the "mobile" extra and sent as it is; it is not checked here.
     */
    private String mobile_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        CommonFunctions.updateAndroidSecurityProvider(this);
        fname = (EditText) findViewById(R.id.fname);
        lname = (EditText) findViewById(R.id.lname);
        email = (EditText) findViewById(R.id.email);
        classes = (Spinner) findViewById(R.id.classes);
        register = (LinearLayout) findViewById(R.id.register);
        fullayout = (FrameLayout) findViewById(R.id.fullayout);
        dbcon = new DBController(this);
        mobile_no = getIntent().getStringExtra("mobile");
        // The first cached entry is the "Select Class" placeholder, so position 0 is no class.
        class_list = dbcon.get_class_list();
        ArrayList<String> names = new ArrayList<>();
        for (SubjectBo bo : class_list) {
            names.add(bo.getClass_name());
        }
        classes.setAdapter(new ArrayAdapter<>(this, R.layout.countryspin_item1, R.id.name, names));
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every check runs even after one fails, so each bad field shows its own error
                // from a single tap.
                boolean valid = true;
                if (fname.getText().toString().trim().equals("")) {
                    fname.setError(getResources().getString(R.string.fname_error));
                    valid = false;
                }
                if (lname.getText().toString().trim().equals("")) {
                    lname.setError(getResources().getString(R.string.lname_error));
                    valid = false;
                }
                // The trimmed text must match the platform email pattern, and an empty field fails
                // too.
                if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches()) {
                    email.setError(getResources().getString(R.string.email_error));
                    valid = false;
                }
                // getSelectedItemPosition is 0 for the placeholder and -1 when nothing is
                // selected, so <= 0 catches both. The class popup appears only once the text
                // fields pass.
                if (valid && classes.getSelectedItemPosition() <= 0) {
                    CommonFunctions.alert_popup_error(getResources().getString(R.string.class_error), Registration.this);
                } else if (valid) {
                    // The button turns green while the request runs, and onPostExecute sets it
                    // back on every outcome.
                    register.setBackgroundResource(R.drawable.green_button);
                    // Values are trimmed again here, so what is sent matches what was checked.
                    new RegisterTask().execute(fname.getText().toString().trim(), lname.getText().toString().trim(),
                            email.getText().toString().trim(), class_list.get(classes.getSelectedItemPosition()).getClass_id(), mobile_no);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** Sends the new student's details; params are first name, last name, email, class id, mobile. */
    private class RegisterTask extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Registration.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            // Because the dialog cannot be cancelled, it blocks further taps on register until
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            // Any failure, whether building the JSON or making the request, returns null, which
            // onPostExecute treats as a network error.
            try {
                JSONObject json = new JSONObject();
                json.put("f_name", param[0]);
                json.put("l_name", param[1]);
                json.put("email", param[2]);
                json.put("class_id", param[3]);
                json.put("mobile", param[4]);
                Log.d("Register", "domain name " + Appconstatants.REGISTER);
                return new Connection1().sendHttpPost1(Appconstatants.REGISTER, json);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            pDialog.dismiss();
            register.setBackgroundResource(R.drawable.login_button);
            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    // A reply without a boolean success, or a refused one without a message,
                    // throws and lands in the catch below.
                    if (json.getBoolean("success")) {
                        // getString returns a nested object as its JSON text, so reparsing works
                        // whether data arrives as an object or as a string holding JSON.
                        JSONObject data = new JSONObject(json.getString("data"));
                        // The stored user is dropped before user_data writes the new details.
                        dbcon.dropUser();
                        // Every field comes from data except api-token, which sits at the top
                        // level of the reply; the argument order must follow user_data's
                        // parameters.
                        dbcon.user_data(text(data, "f_name"), text(data, "l_name"), text(data, "email"),
                                text(data, "role_id"), text(data, "username"), text(data, "role_name"), text(data, "user_id"),
                                text(json, "api-token"), text(data, "student_id"), text(data, "class_name"), text(data, "class_id"),
                                text(data, "mobile"));
                        startActivity(new Intent(Registration.this, MainActivity.class));
                        // Finishing after starting MainActivity keeps back on the home screen from
                        // returning to this form.
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        CommonFunctions.alert_popup_error(json.getString("message"), Registration.this);
                    }
                } catch (Exception e) {
                    // An unreadable reply shows only the retry bar, while a missing reply below
                    // also shows the network popup.
                    e.printStackTrace();
                    retryBar();
                }
            } else {
                retryBar();
                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), Registration.this);
            }
        }
    }

    /**
     * Missing keys and JSON null both give an empty string, so {"email": null} stores "" rather
     * than the text "null". Any other value comes back as text, for example 5 gives "5".
     */
    private static String text(JSONObject json, String key) throws Exception {
        return json.isNull(key) ? "" : json.getString(key);
    }

    private void retryBar() {
        // The bar stays until Retry is tapped, and Retry clicks register, which checks the form
        // again and sends the fields as they are now.
        Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorAccent))
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        register.performClick();
                    }
                }).show();
    }
}
