/*
 * Collects a phone number with a country-code spinner and asks the server to send an OTP, then
 * shows the server's message in a dialog whose button opens EnterOTP. The "from" extra picks the
 * flow. With 0, the welcome flow, SendOTP posts only the full number. Any other value means a
 * number change: SendOTPses posts the new number, the stored user id and the stored old number
 * with session data. Both tasks block with a progress dialog, post JSON off the UI thread, and on
 * success hand the number and a flow code to alert_popups1. Failures show an error popup or a
 * retry Snackbar.
 */
package com.valdatec.eschool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdatec.eschool.Adapter.Country_SpinnerAdapater;
import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.CountryDetails;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.CountryPO;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONObject;

public class EnterMobileNO extends AppCompatActivity {
    private EditText mobile;
    private LinearLayout list, submit,wlcome_change,mob_change,menuss;
    private FrameLayout backlay;
    private TextView header, phone_no,header_text,header_text1;
    private LinearLayout cart_items;
    private Spinner country_code;
    private DBController dbcon;
    private Bundle bundle;
    /**
     * Stays 0 when there are no extras, which selects the welcome flow.
     */
    private int from;
    private Country_SpinnerAdapater countryadapter;
    private DBController db;
    private AndroidLogger logger;
    private ArrayList<CountryPO> countrylist;
    private String countrycode, selected_country_code, countryname;
    String[] country = {"india", "UAE", "Bahrain", "kuwait", "india", "UAE", "Bahrain", "kuwait"};
    private PopupWindow mRefreshPopUp;
    private FrameLayout spinnerlay,fulllayout;
    private Rect location;
    /**
     * Counts back presses in the welcome flow; it is set to 1 once and not reset.
     */
    private int backcount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_no);
        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        mobile = (EditText) findViewById(R.id.mobile);
        submit = (LinearLayout) findViewById(R.id.cont);
        wlcome_change = (LinearLayout) findViewById(R.id.wlcome_change);
        mob_change = (LinearLayout) findViewById(R.id.mob_change);
        country_code = (Spinner) findViewById(R.id.countrycode);
        header_text = (TextView) findViewById(R.id.header_text);
        header_text1= (TextView) findViewById(R.id.header_text1);
        spinnerlay = (FrameLayout) findViewById(R.id.spinnerlay);
        menuss = (LinearLayout) findViewById(R.id.menu);
        backlay = (FrameLayout) findViewById(R.id.backlay);
        fulllayout = (FrameLayout) findViewById(R.id.fulllyout);
        phone_no = (TextView) findViewById(R.id.phone_no);
        dbcon = new DBController(this);
        // The session is kept in a static so SendOTPses can attach it to its request.
        Appconstatants.sessiondata = dbcon.getSession();
        bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            from = bundle.getInt("from");
        }
        menuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (from == 0) {
            wlcome_change.setVisibility(View.VISIBLE);
            mob_change.setVisibility(View.GONE);
            backlay.setVisibility(View.GONE);
        } else {
            mob_change.setVisibility(View.VISIBLE);
            backlay.setVisibility(View.VISIBLE);
            wlcome_change.setVisibility(View.GONE);
        }
        // Shows the number currently stored in the local database, which SendOTPses also sends as
        // old_mobile.
        phone_no.setText(dbcon.getmobileno());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The checks can each set the same error, and the request is sent only when the
                // text is longer than 7 characters, non-empty, and its trimmed form matches
                // Patterns.PHONE. For example, "" or "1234567" never reaches a request. The length
                // check uses the untrimmed text.
                if (mobile.getText().toString().trim().equals("")) {
                    mobile.setError(getResources().getString(R.string.mobl_error));
                }
                if (mobile.getText().toString().length()<=7) {
                    mobile.setError(getResources().getString(R.string.mobl_error));
                }
                if (!Patterns.PHONE.matcher(mobile.getText().toString().trim())
                        .matches()) {
                    mobile.setError(getResources().getString(R.string.mobl_error));
                }
                else if (mobile.getText().toString().length()>7&&!mobile.getText().toString().isEmpty() && Patterns.PHONE.matcher(mobile.getText().toString().trim())
                        .matches()) {
                    submit.setBackgroundResource(R.drawable.green_button);
                    if (from == 0) {
                        SendOTP senotps = new SendOTP();
                        // The request number is the selected country's code joined directly to the
                        // typed text with no separator, and the same string is later passed to
                        // EnterOTP.
                        senotps.execute(countrylist.get(country_code.getSelectedItemPosition()).getCode() + mobile.getText().toString());
                    }
                    else{
                        SendOTPses senotps = new SendOTPses();
                        // The parameter order [0] new number, [1] user id, [2] old number must
                        // match the indices read in SendOTPses.doInBackground.
                        senotps.execute(countrylist.get(country_code.getSelectedItemPosition()).getCode() + mobile.getText().toString(), dbcon.getuserid(),dbcon.getmobileno());
                    }
                }
            }
        });
        // Keeps exactly one entry flagged as selected: all flags are cleared, then the chosen
        // position is set and the adapter redrawn. The listener reads countrylist and
        // countryadapter, which are assigned further down this method.
        country_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.i("sdkhkshf","gugug");
                for (int y = 0; y < countrylist.size(); y++) {
                    countrylist.get(y).setSelect_lang(false);
                }
                countrylist.get(position).setSelect_lang(true);
                countryadapter.notifyDataSetChanged();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        countrylist = new ArrayList<CountryPO>();
        // Reads indices 0 to 230 of both CountryDetails arrays, so each needs at least 231
        // entries.
        for (int i = 0; i < 231; i++) {
            CountryPO bo = new CountryPO();
            bo.setCode(CountryDetails.code[i]);
            bo.setCount_name(CountryDetails.country[i]);
            countrylist.add(bo);
        }
        countryadapter = new Country_SpinnerAdapater(this, R.layout.countryspin_item1, countrylist);
        country_code.setAdapter(countryadapter);
        // The model flag and the spinner selection are set to the same index, so the adapter marks
        // the entry the spinner shows.
        countrylist.get(95).setSelect_lang(true);
        country_code.setSelection(95);
    }
    /**
     * Shows the server's message as the dialog text with the heading hidden. The dialog cannot be
     * cancelled, so only its button leaves it. The button starts EnterOTP with the full number and
     * the flow code i (0 welcome, 1 change) and resets the submit background. The mobile parameter
     * hides the EditText field of the same name.
     */
    private void alert_popups1(final String mobile, String otp,final int i) {
        final AlertDialog.Builder dial = new AlertDialog.Builder(this);
        View popUpView = View.inflate(this, R.layout.error_popup, null);
        dial.setView(popUpView);
        final AlertDialog popupStore = dial.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the existing attributes first keeps everything but gravity. The dialog has to be
        // created before its window exists.
        lp.copyFrom(popupStore.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        popupStore.getWindow().setAttributes(lp);
        popupStore.show();
        popupStore.setCancelable(false);
        TextView yes = (TextView) popUpView.findViewById(R.id.yes);
        TextView alert = (TextView) popUpView.findViewById(R.id.alert);
        TextView heading = (TextView) popUpView.findViewById(R.id.heading);
        alert.setText("" + otp);
        heading.setVisibility(View.GONE);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupStore.dismiss();
                Intent u = new Intent(EnterMobileNO.this, EnterOTP.class);
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                bundle.putInt("from", i);
                u.putExtras(bundle);
                startActivity(u);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                submit.setBackgroundResource(R.drawable.login_button);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // In the welcome flow the first press only sets backcount and shows the exit popup. Later
        // presses open the home screen without finishing this activity, and since backcount stays
        // 1, every later press goes straight home.
        if (from==0) {
            if (backcount == 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                backcount=1;
                CommonFunctions.alert_popup_error(getResources().getString(R.string.exit), EnterMobileNO.this);
            }
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }


    /**
     * Number-change request. It runs with (new full number, user id, old number) and yields the
     * raw response text, or null if building or sending the request threw.
     */
    private class SendOTPses extends AsyncTask<Object, Void, String> {
        private ProgressDialog pDialog;
        private String mobile_no;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(EnterMobileNO.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();

        }
        @Override
        protected String doInBackground(Object... param) {
            String resp = null;
            try {
                // Saved on the task because onPostExecute, which runs later on the UI thread,
                // needs the number for the OTP screen.
                mobile_no=""+param[0];
                JSONObject json = new JSONObject();
                json.put("new_mobile", param[0]);
                json.put("old_mobile", param[2]);
                json.put("user_id", param[1]);


                Log.d("Login", json.toString() + "domain name " + Appconstatants.Mob_Change);
                // Unlike SendOTP, this post carries the stored session data and the activity.
                resp = new Connection1().sendHttpPostjson(Appconstatants.Mob_Change, json, Appconstatants.sessiondata, EnterMobileNO.this);
            } catch (Exception uee) {
                uee.printStackTrace();
            }
            return resp;
        }
        @Override
        protected void onPostExecute(final String resp) {
            pDialog.dismiss();
            Log.i("Cart", "Cart_resp  " + resp);
            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    // A missing or non-boolean "success" makes getBoolean throw, which lands in
                    // the catch below and shows the retry Snackbar. On success, "message" becomes
                    // the dialog text and the flow code passed on is 1.
                    if (json.getBoolean("success")) {
                        String otp=json.getString("message");
                        alert_popups1(mobile_no, otp,1);

                    } else {
                        String error_msg=json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, EnterMobileNO.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Retry calls performClick on submit, which runs validation again and starts a
                    // new task.
                    Snackbar.make(fulllayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submit.performClick();
                                }
                            }).show();
                }
            } else {
                // A null response shows both the indefinite retry Snackbar and the network error
                // popup.
                Snackbar.make(fulllayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submit.performClick();
                            }
                        }).show();
                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterMobileNO.this);
            }
        }
    }


    /**
     * Welcome-flow request. It posts only the full number under "mobile", with no session data,
     * and yields the response text or null if the request threw.
     */
    private class SendOTP extends AsyncTask<Object, Void, String> {
        private ProgressDialog pDialog;
        private String mobile_no;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(EnterMobileNO.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Object... param) {
            String resp = null;
            try {
                // Saved for onPostExecute so the dialog can pass the same number to EnterOTP.
                mobile_no=""+param[0];
                JSONObject json = new JSONObject();
                json.put("mobile", param[0]);

                Log.d("Login", json.toString() + "domain name " + Appconstatants.SENDOTP);
                resp = new Connection1().sendHttpPost1(Appconstatants.SENDOTP, json);
            } catch (Exception uee) {
                uee.printStackTrace();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(final String resp) {
            pDialog.dismiss();
            Log.i("Cart", "Cart_resp  " + resp);

            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    // On success the server's "message" is shown in the dialog and the flow code
                    // passed on is 0. A false success shows that message as an error instead.
                    if (json.getBoolean("success")) {
                            String otp=json.getString("message");
                            alert_popups1(mobile_no, otp,0);

                    } else {
                        String error_msg=json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, EnterMobileNO.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that is not JSON or lacks the expected keys ends here; retry
                    // re-runs validation through submit.
                    Snackbar.make(fulllayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submit.performClick();
                                }
                            }).show();
                }
            } else {
                // Null means the request threw in doInBackground. Both the retry Snackbar and the
                // network error popup appear.
                Snackbar.make(fulllayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submit.performClick();
                            }
                        }).show();
                CommonFunctions.alert_popup_error(getResources().getString(R.string.error_net), EnterMobileNO.this);
            }
        }
    }


}
