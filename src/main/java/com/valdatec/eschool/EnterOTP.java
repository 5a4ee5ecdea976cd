/*
 * Collects a one-time password typed across four boxes and posts it to the server, in one of two
 * modes picked by the "from" extra. With from 0 (login), VeriftOTP sends mobile and OTP. A success
 * carrying a data object replaces the stored user and opens MainActivity, while a success without
 * data opens Registration. Otherwise the signed-in user is changing their number: VeriftOTPses
 * sends new and old numbers with the user id and session data, stores the returned profile, and
 * GetSettingList reloads settings into the local database before MainActivity opens. The resend
 * link likewise picks SendOTP or SendOTPses, and every retry snackbar reruns a flow by clicking
 * the verify or resend view again.
 */
package com.valdatec.eschool;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.Common.GenericTextWatcher;
import com.valdatec.eschool.POJO.SubjectBo;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity state shared with the inner AsyncTasks: they read fullayout, verify_otp, resend_otp,
 * pDialogs, dbcon, setting_list and logger directly, while the OTP and numbers reach them through
 * execute parameters.
 */
public class EnterOTP extends AppCompatActivity {
    /**
     * The four boxes whose texts are joined in order, one to four, to form the OTP sent to the
     * server.
     */
    EditText otp_textbox_one, otp_textbox_two, otp_textbox_three, otp_textbox_four;
    LinearLayout verify_otp;
    TextView resend_otp, phone_no;
    private LinearLayout fullayout;
    private ProgressDialog pDialogs;
    private String mobile_no;
    /**
     * Filled by GetSettingList from the server response and then written row by row into dbcon.
     */
    private ArrayList<SubjectBo> setting_list;
    /**
     * Both wrap this activity; db is used only to load the session in onCreate, and dbcon serves
     * the click handlers and tasks.
     */
    private DBController db, dbcon;
    private Bundle bundle;
    private LinearLayout menuss;
    private FrameLayout backlay;
    // 0 for the login flow; otherwise a logged-in user is changing the mobile number
    private int from;
    /**
     * Used only by GetSettingList to log the settings URL it requests.
     */
    private AndroidLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pincode_layout);

        // Called before any listener can start a network task.
        CommonFunctions.updateAndroidSecurityProvider(this);

        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        otp_textbox_one = (EditText) findViewById(R.id.otp_edit_box1);
        otp_textbox_two = (EditText) findViewById(R.id.otp_edit_box2);
        otp_textbox_three = (EditText) findViewById(R.id.otp_edit_box3);
        otp_textbox_four = (EditText) findViewById(R.id.otp_edit_box4);
        verify_otp = (LinearLayout) findViewById(R.id.send_otp);
        resend_otp = (TextView) findViewById(R.id.resend_otp);
        phone_no = (TextView) findViewById(R.id.phone_no);
        fullayout = (LinearLayout) EnterOTP.this.findViewById(R.id.fullayout);

        dbcon = new DBController(EnterOTP.this);

        db = new DBController(EnterOTP.this);
        // The session goes into the static Appconstatants.sessiondata, which VeriftOTPses and
        // SendOTPses pass to sendHttpPostjson.
        Appconstatants.sessiondata = db.getSession();
        // With no extras the bundle stays empty, mobile_no stays null and from keeps its default
        // 0, so the login flow is chosen.
        bundle = new Bundle();

        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            mobile_no = bundle.getString("mobile");
            // Bundle.getInt returns 0 for a missing key, which selects the login flow.
            from = bundle.getInt("from");
        }
        menuss = (LinearLayout) findViewById(R.id.menu);
        backlay = (FrameLayout) findViewById(R.id.backlay);
        menuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The back bar is shown only in change-number mode; the login flow hides it.
        if (from == 0) {
            backlay.setVisibility(View.GONE);
        } else {
            backlay.setVisibility(View.VISIBLE);
        }

        // Shared dialog used only by the change-number verify flow; the login and resend tasks
        // create their own dialogs.
        pDialogs = new ProgressDialog(EnterOTP.this);
        pDialogs.setMessage(getResources().getString(R.string.loading_wait));
        pDialogs.setCancelable(false);

        // Show only the last three digits of the number the OTP was sent to
        String motps="";
        String name = getResources().getString(R.string.otp_head2);
        // Example: mobile "9876543210" gives "210", so the heading ends in 210; a number shorter
        // than three characters shows the heading alone.
        if (mobile_no.length() >= 3) {
            motps = mobile_no.substring(mobile_no.length() - 3);
        } else {
            motps = "";
        }

        phone_no.setText(name + motps);


        // Every watcher gets the same array of all four boxes together with the box it is attached
        // to.
        final EditText[] edit = {otp_textbox_one, otp_textbox_two, otp_textbox_three, otp_textbox_four};
        otp_textbox_one.addTextChangedListener(new GenericTextWatcher(otp_textbox_one, edit));
        otp_textbox_two.addTextChangedListener(new GenericTextWatcher(otp_textbox_two, edit));
        otp_textbox_three.addTextChangedListener(new GenericTextWatcher(otp_textbox_three, edit));
        otp_textbox_four.addTextChangedListener(new GenericTextWatcher(otp_textbox_four, edit));

        verify_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each box is tested twice, but the condition simply means "any box empty"; then
                // an error popup is shown and no request is made.
                if (otp_textbox_one.getText().toString().length() == 0 ||
                        otp_textbox_one.getText().toString().isEmpty() ||
                        otp_textbox_two.getText().toString().length() == 0 ||
                        otp_textbox_two.getText().toString().isEmpty() ||
                        otp_textbox_three.getText().toString().length() == 0 ||
                        otp_textbox_three.getText().toString().isEmpty() ||
                        otp_textbox_four.getText().toString().length() == 0 ||
                        otp_textbox_four.getText().toString().isEmpty()) {
                    CommonFunctions.alert_popup_error(getResources().getString(R.string.otp_error), EnterOTP.this);
                } else {
                    // Example: boxes 4, 7, 1, 9 give "4719"; the order of concatenation fixes the
                    // digit order.
                    final String Otp_value = otp_textbox_one.getText().toString() + otp_textbox_two.getText().toString() + otp_textbox_three.getText().toString() + otp_textbox_four.getText().toString();
                    Log.i("tag", "otp_value entered");

                    // The button turns green while the request runs; the success paths that change
                    // screen set it back to login_button.
                    verify_otp.setBackgroundResource(R.drawable.green_button);
                    if (from == 0) {
                        VeriftOTP votp = new VeriftOTP();
                        // VeriftOTP expects param[0] = OTP and param[1] = mobile.
                        votp.execute(Otp_value, mobile_no);
                    } else {
                        // Shown here rather than in VeriftOTPses.onPreExecute so that it can stay
                        // up through the follow-up GetSettingList task, which dismisses it.
                        pDialogs.show();
                        VeriftOTPses votp = new VeriftOTPses();
                        // Parameter order: [0] OTP, [1] new mobile, [2] stored user id, [3] stored
                        // (old) mobile; VeriftOTPses maps them to JSON keys by these indexes.
                        votp.execute(Otp_value, mobile_no, dbcon.getuserid(), dbcon.getmobileno());
                    }

                }

            }
        });
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Boxes are cleared so digits of the old code are not joined with a newly sent
                // one.
                otp_textbox_one.setText("");
                otp_textbox_two.setText("");
                otp_textbox_three.setText("");
                otp_textbox_four.setText("");
                if (from == 0) {
                    SendOTP senotps = new SendOTP();
                    // SendOTP reads only param[0], the mobile number.
                    senotps.execute(mobile_no);
                } else {
                    SendOTPses senotps = new SendOTPses();
                    // SendOTPses expects [0] new mobile, [1] user id, [2] old mobile, which
                    // differs from the order VeriftOTPses uses.
                    senotps.execute(mobile_no, dbcon.getuserid(), dbcon.getmobileno());
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Login-flow verification: posts mobile and OTP without session data, then routes to
     * MainActivity, Registration or an error popup depending on the response.
     */
    private class VeriftOTP extends AsyncTask<Object, Void, String> {
        private ProgressDialog pDialog;
        private String mobile_no;

        @Override
        protected void onPreExecute() {
            // A dialog owned by this task, shown before the request and dismissed first thing in
            // onPostExecute.
            pDialog = new ProgressDialog(EnterOTP.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Object... param) {
            String resp = null;
            try {
                // Kept in the task so onPostExecute can pass it to Registration; the + "" turns a
                // null into the text "null".
                mobile_no = param[1] + "";
                JSONObject json = new JSONObject();
                json.put("mobile", param[1]);
                json.put("otp", param[0]);
                Log.d("Login", "domain name " + Appconstatants.VERIFYOTP);

                // Any exception here leaves resp null, which onPostExecute treats as a network
                // failure.
                resp = new Connection1().sendHttpPost1(Appconstatants.VERIFYOTP, json);
            } catch (Exception uee) {
                uee.printStackTrace();
            }

            return resp;
        }


        @Override
        protected void onPostExecute(String resp) {
            // Dismissed before branching, so every outcome below closes the dialog.
            pDialog.dismiss();

            Log.i("Cart", "Cart_resp  " + (resp != null ? "received" : null));

            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    // getBoolean throws when "success" is missing or not boolean, which lands in
                    // the catch and shows the retry snackbar.
                    boolean success = json.getBoolean("success");
                    if (success) {

                        CommonFunctions.alert_popup(json.getString("message"), EnterOTP.this);

                        // A known user: store the profile and go to the main screen
                        if (!json.isNull("data")) {
                            // "data" is read as a string and parsed again, so it must hold a JSON
                            // object or its text form; anything else throws into the catch below.
                            JSONObject jsonss = new JSONObject(json.getString("data"));

                            // org.json isNull is true for both absent keys and JSON null, so each
                            // missing profile field is stored as "".
                            String classid = jsonss.isNull("class_id") ? "" : jsonss.getString("class_id");
                            String cus_f_name = jsonss.isNull("f_name") ? "" : jsonss.getString("f_name");
                            String cus_l_name = jsonss.isNull("l_name") ? "" : jsonss.getString("l_name");
                            String cus_email = jsonss.isNull("email") ? "" : jsonss.getString("email");
                            String role_id = jsonss.isNull("role_id") ? "" : jsonss.getString("role_id");
                            String user_name = jsonss.isNull("username") ? "" : jsonss.getString("username");
                            String role_name = jsonss.isNull("role_name") ? "" : jsonss.getString("role_name");
                            String user_id = jsonss.isNull("user_id") ? "" : jsonss.getString("user_id");
                            String student_id = jsonss.isNull("student_id") ? "" : jsonss.getString("student_id");
                            String classname = jsonss.isNull("class_name") ? "" : jsonss.getString("class_name");
                            String mobile = jsonss.isNull("mobile") ? "" : jsonss.getString("mobile");


                            // The token is read from the top-level response, not from the data
                            // object.
                            String apiToken = json.isNull("api-token") ? "" : json.getString("api-token");

                            Log.i("logincount", dbcon.getLoginCount() + " count " + classname);

                            // dropUser runs before user_data, so the profile written next is not
                            // affected by it.
                            dbcon.dropUser();

                            dbcon.user_data(cus_f_name, cus_l_name, cus_email,
                                    role_id, user_name, role_name, user_id,
                                    apiToken, "" + student_id, "" + classname, classid,mobile);

                            Intent intent = new Intent(EnterOTP.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen, so back from MainActivity does not
                            // return to OTP entry.
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            verify_otp.setBackgroundResource(R.drawable.login_button);


                        } else {

                            // No account yet for this number: continue to registration
                            Intent u = new Intent(EnterOTP.this, Registration.class);
                            // Registration receives the number under "mobile"; this activity is
                            // not finished, so back returns to the OTP screen.
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", mobile_no);
                            u.putExtras(bundle);

                            startActivity(u);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            verify_otp.setBackgroundResource(R.drawable.login_button);
                        }
                    } else {
                        // Verification errors come from "message", while the send tasks read the
                        // first entry of an "error" array.
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, EnterOTP.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a malformed response the indefinite snackbar's retry clicks verify again,
                    // which rechecks and rereads the current boxes.
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    verify_otp.performClick();
                                }
                            }).show();
                }
            } else {

                // A null response shows both the retry snackbar and a network-error popup.
                Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                verify_otp.performClick();
                            }
                        }).show();

                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterOTP.this);
            }
        }

    }

    /**
     * Change-number verification: posts new and old numbers, user id and OTP with session data. It
     * has no dialog of its own and relies on pDialogs shown by the click handler, so each branch
     * either dismisses pDialogs or hands it on to GetSettingList.
     */
    private class VeriftOTPses extends AsyncTask<Object, Void, String> {
        private String mobile_no;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... param) {
            String resp = null;
            try {
                // The new mobile number, passed to Registration if the response has no data.
                mobile_no = param[1] + "";
                JSONObject json = new JSONObject();
                json.put("new_mobile", param[1]);
                json.put("old_mobile", param[3]);
                json.put("user_id", param[2]);
                json.put("otp", param[0]);
                Log.d("Login", "domain name " + Appconstatants.Change_mob_otp);
                // Unlike the login flow, this request carries the session data and the activity.
                resp = new Connection1().sendHttpPostjson(Appconstatants.Change_mob_otp, json, Appconstatants.sessiondata, EnterOTP.this);
            } catch (Exception uee) {
                uee.printStackTrace();
            }

            return resp;
        }


        @Override
        protected void onPostExecute(String resp) {
            Log.i("Cart", "Cart_resp  " + (resp != null ? "received" : null));

            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    boolean success = json.getBoolean("success");
                    if (success) {

                        // With data present the profile is stored and the settings fetch starts;
                        // pDialogs stays visible until that fetch ends.
                        if (!json.isNull("data")) {
                            JSONObject jsonss = new JSONObject(json.getString("data"));

                            String classid = jsonss.isNull("class_id") ? "" : jsonss.getString("class_id");
                            String cus_f_name = jsonss.isNull("f_name") ? "" : jsonss.getString("f_name");
                            String cus_l_name = jsonss.isNull("l_name") ? "" : jsonss.getString("l_name");
                            String cus_email = jsonss.isNull("email") ? "" : jsonss.getString("email");
                            String role_id = jsonss.isNull("role_id") ? "" : jsonss.getString("role_id");
                            String user_name = jsonss.isNull("username") ? "" : jsonss.getString("username");
                            String role_name = jsonss.isNull("role_name") ? "" : jsonss.getString("role_name");
                            String user_id = jsonss.isNull("user_id") ? "" : jsonss.getString("user_id");
                            String student_id = jsonss.isNull("student_id") ? "" : jsonss.getString("student_id");
                            String classname = jsonss.isNull("class_name") ? "" : jsonss.getString("class_name");
                            String mobile = jsonss.isNull("mobile") ? "" : jsonss.getString("mobile");


                            // As in the login flow, the token comes from the top-level response.
                            String apiToken = json.isNull("api-token") ? "" : json.getString("api-token");

                            Log.i("logincount", dbcon.getLoginCount() + " count " + classname);

                            // Same ordering as the login flow: the previous user is dropped before
                            // the new profile is written.
                            dbcon.dropUser();

                            dbcon.user_data(cus_f_name, cus_l_name, cus_email,
                                    role_id, user_name, role_name, user_id,
                                    apiToken, "" + student_id, "" + classname, classid, mobile);

                            // Reload the settings before going to the main screen
                            GetSettingList task1 = new GetSettingList(json.getString("message"));
                            // The success message is handed on so it is shown only after the
                            // settings are stored.
                            task1.execute(Appconstatants.Settinglist);


                        } else {

                            // Success without data ends the dialog here and opens Registration
                            // with the new number.
                            pDialogs.dismiss();
                            Intent u = new Intent(EnterOTP.this, Registration.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", mobile_no);
                            u.putExtras(bundle);

                            startActivity(u);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            verify_otp.setBackgroundResource(R.drawable.login_button);
                        }
                    } else {
                        // A rejected OTP closes the shared dialog before the server's message is
                        // shown.
                        pDialogs.dismiss();
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, EnterOTP.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog must be dismissed here too, since the retry click shows it again
                    // before starting a new task.
                    pDialogs.dismiss();
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    verify_otp.performClick();
                                }
                            }).show();
                }
            } else {
                // Null response: dismiss, offer retry through the verify button, and show the
                // network-error popup.
                pDialogs.dismiss();
                Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                verify_otp.performClick();
                            }
                        }).show();

                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterOTP.this);
            }

        }
    }

    /**
     * Login-flow resend: posts the mobile number without session data and shows the server's
     * message or first error.
     */
    private class SendOTP extends AsyncTask<Object, Void, String> {
        private String mobile_no;
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(EnterOTP.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Object... param) {
            String resp = null;
            try {
                // Stored on the task; onPostExecute does not read it.
                mobile_no = param[0] + "";
                JSONObject json = new JSONObject();
                json.put("mobile", param[0]);
                Log.d("Login", json.toString() + "domain name " + Appconstatants.SENDOTP);

                // Exceptions leave resp null, which leads to the network-error branch.
                resp = new Connection1().sendHttpPost1(Appconstatants.SENDOTP, json);
            } catch (Exception uee) {
                uee.printStackTrace();
            }

            return resp;
        }


        @Override
        protected void onPostExecute(String resp) {
            pDialog.dismiss();
            // The whole response text is logged, unlike the verify tasks, which log only whether
            // one arrived.
            Log.i("Cart", "Cart_resp  " + resp);

            if (resp != null) {
                try {

                    JSONObject json = new JSONObject(resp);
                    boolean success = json.getBoolean("success");
                    if (success) {

                        // On success the server's "message" is shown as an information popup.
                        String otp = json.getString("message");
                        CommonFunctions.alert_popup(otp, EnterOTP.this);

                    } else {
                        // Failure text is the first element of the "error" array; if the array is
                        // absent or empty, getJSONArray or getString throws into the catch.
                        JSONArray jsonArray = json.getJSONArray("error");
                        String error_msg = jsonArray.getString(0);
                        CommonFunctions.alert_popup_error(error_msg, EnterOTP.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry clicks resend, which clears the boxes and sends a new
                                    // request for the same mode.
                                    resend_otp.performClick();
                                }
                            }).show();
                }
            } else {
                Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resend_otp.performClick();
                            }
                        }).show();

                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterOTP.this);
            }
        }
    }

    /**
     * Change-number resend: posts new and old numbers with the user id and session data, with its
     * own dialog.
     */
    private class SendOTPses extends AsyncTask<Object, Void, String> {
        private String mobile_no;
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(EnterOTP.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Object... param) {
            String resp = null;
            try {
                mobile_no = param[0] + "";
                JSONObject json = new JSONObject();
                json.put("new_mobile", param[0]);
                // The stored (old) number is param[2] here, while the user id is param[1].
                json.put("old_mobile", param[2]);
                json.put("user_id", param[1]);
                Log.d("Login", json.toString() + "domain name " + Appconstatants.Mob_Change);
                // Same request style as VeriftOTPses, with session data and the activity.
                resp = new Connection1().sendHttpPostjson(Appconstatants.Mob_Change, json, Appconstatants.sessiondata, EnterOTP.this);
            } catch (Exception uee) {
                uee.printStackTrace();
            }

            return resp;
        }


        @Override
        protected void onPostExecute(String resp) {
            pDialog.dismiss();
            Log.i("Cart", "Cart_resp  " + resp);

            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    boolean success = json.getBoolean("success");
                    if (success) {

                        // The success message is shown; the boxes were already cleared by the
                        // click handler.
                        String otp = json.getString("message");
                        CommonFunctions.alert_popup(otp, EnterOTP.this);

                    } else {
                        // Same error layout as SendOTP: the first entry of the "error" array.
                        JSONArray jsonArray = json.getJSONArray("error");
                        String error_msg = jsonArray.getString(0);
                        CommonFunctions.alert_popup_error(error_msg, EnterOTP.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry reruns the resend click, keeping the change-number
                                    // mode since "from" has not changed.
                                    resend_otp.performClick();
                                }
                            }).show();
                }
            } else {
                Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                resend_otp.performClick();
                            }
                        }).show();

                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterOTP.this);
            }

        }
    }


    /**
     * Last step of the change-number flow: fetches the settings list, replaces the locally stored
     * settings, then shows the deferred message and opens MainActivity.
     */
    private class GetSettingList extends AsyncTask<String, Void, String> {
        String message;
        /**
         * The message from the verify response, kept so it can be shown once the settings load,
         * including after a retry.
         */
        public GetSettingList(String message) {
            this.message = message;

        }

        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");
        }

        @Override
        protected String doInBackground(String... param) {

            String response = null;
            // The session is reloaded from the database after VeriftOTPses has written the new
            // user, so this request uses what is stored now.
            Appconstatants.sessiondata = dbcon.getSession();
            logger.info("GetSubjectTask List: "+param[0]);
            Log.i("GetSubjectTaskist:", param[0]);
            try {

                Connection1 connect = new Connection1();
                // param[0] is the settings URL; any exception leaves response null and leads to
                // the network-error branch.
                response = connect.connStringResponse1(param[0], EnterOTP.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("tag", "GetSubjectTask--->" + resp);
            if (resp != null) {
                try {
                    // A fresh list on each run, so a retry never appends to the rows of an earlier
                    // attempt.
                    setting_list = new ArrayList<>();
                    JSONObject jobj = new JSONObject(resp);
                    if (jobj.getBoolean("success")) {
                        // "list" is read as a string and reparsed, so it must hold an array or its
                        // text form.
                        JSONArray list = new JSONArray(jobj.getString("list"));
                        if (list.length() > 0) {
                            for (int h = 0; h < list.length(); h++) {
                                JSONObject jobjs = list.getJSONObject(h);
                                SubjectBo bo = new SubjectBo();
                                // Missing values default to id 0 and empty setting and value
                                // strings.
                                bo.setId(jobjs.isNull("id") ? 0 : jobjs.getInt("id"));
                                bo.setSetting(jobjs.isNull("setting") ? "" : jobjs.getString("setting"));
                                bo.setValue(jobjs.isNull("value") ? "" : jobjs.getString("value"));

                                setting_list.add(bo);

                            }
                        }
                        // Replace the stored settings with the fresh list
                        dbcon.drop_background();
                        // drop_background has already run, so an empty list from the server leaves
                        // no stored settings.
                        if (setting_list != null && setting_list.size() > 0) {

                            for (int j = 0; j < setting_list.size(); j++) {

                                dbcon.insert_background(setting_list.get(j).getId(), setting_list.get(j).getSetting(), setting_list.get(j).getValue());


                            }
                        }
                        // Only on this path does the successful change flow close the shared
                        // dialog before the success popup.
                        pDialogs.dismiss();
                        CommonFunctions.alert_popup(message, EnterOTP.this);

                        Intent intent = new Intent(EnterOTP.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes the OTP screen, as in the login success path.
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        verify_otp.setBackgroundResource(R.drawable.login_button);

                    } else {
                        pDialogs.dismiss();
                        // On failure the server's "message" is shown and the user stays on this
                        // screen.
                        String error_msg = jobj.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, EnterOTP.this);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog is dismissed before the retry snackbar; a retry runs without
                    // showing it again.
                    pDialogs.dismiss();
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A new task is created because an Android AsyncTask instance
                                    // can be executed only once.
                                    GetSettingList task1 = new GetSettingList(message);
                                    task1.execute(Appconstatants.Settinglist);
                                }
                            }).show();
                }
            } else {
                pDialogs.dismiss();
                // This branch uses the network-error text for the snackbar, where the other tasks
                // use the generic error text.
                Snackbar.make(fullayout, R.string.error_net, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry reuses the saved message so the eventual success popup
                                // still shows the verify response.
                                GetSettingList task1 = new GetSettingList(message);
                                task1.execute(Appconstatants.Settinglist);
                            }
                        }).show();

                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterOTP.this);
            }
        }
    }
}
