/*
 * Implements the launch screen: it starts three logo animations, records push IDs when the push
 * service reports them, logs signing-certificate hashes, and starts GetClassTask with the stored
 * session data. On a successful response the task rebuilds the class list with a "Select Class"
 * row first and rewrites the local class table. After a 1.5 s delay it opens EnterMobileNO and
 * closes this screen. A null or unparsable response shows a persistent Snackbar whose retry starts
 * a fresh task. The task's callback uses the dbCon and lay fields, so both are assigned in
 * onCreate before the task is executed.
 */
package com.valdatec.eschool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.SubjectBo;
import com.logentries.android.AndroidLogger;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends Language {

    /**
     * pushid and pushregid are filled in later by the push-ID callback in onCreate, not during
     * onCreate itself.
     */
    private String appId = "", image = "", pushid, pushregid;
    /**
     * classlist is replaced with a new list on each successful response before anything is stored.
     */
    private ArrayList<SubjectBo> classlist, setting_list;
    private DBController dbCon;
    private FrameLayout lay;
    private boolean imageset = false;
    private ImageView imageView, toplogo, bottom_logo;
    private AndroidLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be created before GetClassTask runs, because onPostExecute writes through it.
        dbCon = new DBController(this);
        CommonFunctions.updateAndroidSecurityProvider(this);
        setContentView(R.layout.splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        lay = (FrameLayout) findViewById(R.id.lay);
        // Logs only whether session data exists, never its contents.
        Log.d("Session", Appconstatants.sessiondata != null ? "present" : "missing");
        // The handler may fire at any point after onCreate returns. pushregid is only replaced by
        // a non-null value, so a later null registration ID keeps the earlier one.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                pushid = userId;
                if (registrationId != null) {
                    pushregid = registrationId;
                }
            }
        });
        printHashKey(this);
        appId = getApplicationContext().getPackageName();
        // lay was already assigned above, so a fast failure can still anchor its Snackbar.
        GetClassTask task1 = new GetClassTask();
        task1.execute(new String[]{Appconstatants.ClassList});
        imageView = (ImageView) findViewById(R.id.logo);
        toplogo = (ImageView) findViewById(R.id.toplogo);
        bottom_logo = (ImageView) findViewById(R.id.bottom_logo);
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_animation);
        imageView.startAnimation(anim);
        Animation animtop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_animation);
        toplogo.startAnimation(animtop);
        Animation animbot = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_animation);
        bottom_logo.startAnimation(animbot);
    }

    /**
     * Fetches the class list, caches it in the local database and then opens the mobile number screen.
     */
    private class GetClassTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            Log.d("tag", "started");
        }

        /**
         * Any exception leaves resp as null, and onPostExecute treats null as a network error
         * rather than a parse error.
         */
        protected String doInBackground(String... param) {
            logger.info("GetClassTask List: " + param[0]);
            Log.i("GetClassTaskist:", "" + param[0]);
            String resp = null;
            try {
                Connection1 conn = new Connection1();
                resp = conn.connStringResponse(param[0], Appconstatants.sessiondata, Splash.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resp;
        }

        protected void onPostExecute(String resp) {
            Log.i("tag", "GetClassTask--->" + resp);
            // Null gives the error_net message, while malformed JSON or a missing key is caught
            // below and gives error_msg.
            if (resp != null) {
                try {
                    // Row 0 is a placeholder with id 0. Three classes from the server therefore
                    // become four rows, and all of them are inserted into the table.
                    classlist = new ArrayList<>();
                    SubjectBo bos = new SubjectBo();
                    bos.setId(0);
                    bos.setClass_name("Select Class");
                    bos.setSchool_type_id("");
                    bos.setComments("");
                    classlist.add(bos);
                    JSONObject json = new JSONObject(resp);
                    if (json.getBoolean("success")) {
                        JSONArray arr = new JSONArray(json.getString("list"));
                        // An empty list skips the drop, so previously cached classes stay in the
                        // table, but navigation still happens.
                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj = arr.getJSONObject(h);
                                SubjectBo bo = new SubjectBo();
                                // JSON nulls become 0 or an empty string, so every stored row has
                                // non-null fields.
                                bo.setId(obj.isNull("id") ? 0 : obj.getInt("id"));
                                bo.setClass_name(obj.isNull("class_name") ? "" : obj.getString("class_name"));
                                bo.setSchool_type_id(obj.isNull("school_type_id") ? "" : obj.getString("school_type_id"));
                                bo.setComments(obj.isNull("comments") ? "" : obj.getString("comments"));
                                classlist.add(bo);
                            }
                            // The table is cleared only after the whole array has parsed. A parse
                            // failure inside the loop therefore leaves the old rows in place.
                            dbCon.drop_class();
                            if (classlist != null && classlist.size() > 0) {
                                for (int i1 = 0; i1 < classlist.size(); i1++) {
                                    dbCon.inset_class(classlist.get(i1).getId(), classlist.get(i1).getClass_name(), classlist.get(i1).getSchool_type_id(), classlist.get(i1).getComments());
                                }
                            }
                        }
                        // This Handler is built on the UI thread in onPostExecute, so it posts to
                        // the main looper. The 1500 ms pause keeps the splash visible before the
                        // screen changes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent u = new Intent(Splash.this, EnterMobileNO.class);
                                Bundle bundle = new Bundle();
                                // EnterMobileNO receives "from" as 0 in its extras.
                                bundle.putInt("from", 0);
                                u.putExtras(bundle);
                                startActivity(u);
                                // finish removes the splash from the back stack, so Back will not
                                // return here. The transition call that follows replaces the
                                // default animation with the slide pair.
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }, 1500);
                    } else {
                        // When success is false, the server message is shown and there is no retry
                        // and no navigation, so the user stays on the splash.
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, Splash.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The Snackbar is indefinite, so it stays until the user taps retry.
                    Snackbar.make(lay, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each retry builds a new task, because an AsyncTask instance
                                    // can be executed only once.
                                    GetClassTask task1 = new GetClassTask();
                                    task1.execute(new String[]{Appconstatants.ClassList});
                                }
                            }).show();
                }
            } else {
                // This is the same retry path as above, reached when no response string came back
                // at all.
                Snackbar.make(lay, R.string.error_net, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(getResources().getColor(R.color.colorAccent))
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GetClassTask task1 = new GetClassTask();
                                task1.execute(new String[]{Appconstatants.ClassList});
                            }
                        }).show();
            }
        }
    }

    /**
     * Logs a Base64 digest of each signing certificate. "SHA" selects SHA-1, and Base64.DEFAULT
     * appends a newline. Failures are only logged, so startup continues.
     */
    private static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // One hash line is logged per signing certificate.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64 output is ASCII, so decoding it with the default charset keeps the text
                // intact.
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("Sha1_", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Sha1_", "printHashKey()", e);
        }
    }

}
