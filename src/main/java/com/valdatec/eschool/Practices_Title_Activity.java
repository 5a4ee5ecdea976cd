/*
 * Shows the practice tests for one class, subject, chapter and subtopic, whose ids and names
 * arrive as intent extras. onCreate reads the extras, fills the header texts and starts
 * GetPracticsTest, which fetches the whole list in one request. The retry button and the snackbar
 * action send the same URL again. onPostExecute turns each entry into a PracticePO, marks at most
 * one of them active, and hands the list and the incoming extras to PracticeTitleAdapter. A from
 * value of 2 in the extras makes back navigation open MainActivity.
 */
package com.valdatec.eschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.eschool.Adapter.PracticeTitleAdapter;
import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.PracticePO;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Practices_Title_Activity extends AppCompatActivity {
    String[] title = {"Wharm up", "Mover", "Runner", "Flyer"};
    private String questionattend, classid, uncorrectans, totmark, subjectid, subtopicid, chapterid, testmode;
    private DBController db;
    private FrameLayout loading, error_network, fullayout;
    private LinearLayout menu, retry, subject_lay;
    private TextView noitems, subject_names, chapter_names, subtopic_names;

    private ListView list_title;
    private String subject_name = "", chapter_name = "", subtopic_name = "";
    /**
     * from is set from the "from" extra; Bundle.getInt gives 0 when the key is absent, so only an
     * explicit 2 changes back navigation.
     */
    private int start = 0, limit = 0, from;

    private ArrayList<PracticePO> title_list;
    private AndroidLogger logger;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_title);
        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        db = new DBController(this);
        list_title = (ListView) findViewById(R.id.list_title);
        menu = (LinearLayout) findViewById(R.id.menu);
        loading = (FrameLayout) findViewById(R.id.loading);
        noitems = (TextView) findViewById(R.id.noitems);
        fullayout = (FrameLayout) findViewById(R.id.fullayout);
        error_network = (FrameLayout) findViewById(R.id.error_network);
        retry = (LinearLayout) findViewById(R.id.retry);
        subject_names = (TextView) findViewById(R.id.subject_name);
        chapter_names = (TextView) findViewById(R.id.chapter_name);
        subtopic_names = (TextView) findViewById(R.id.subtopic_name);
        subject_lay = (LinearLayout) findViewById(R.id.subject_lay);
        // Without extras the ids stay null, the names stay empty and from stays 0.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            classid = bundle.getString("classid");
            subjectid = bundle.getString("subjectid");
            chapterid = bundle.getString("chapterid");
            subtopicid = bundle.getString("subtopicid");
            subject_name = bundle.getString("subjectname");
            chapter_name = bundle.getString("chaptername");
            subtopic_name = bundle.getString("subtopicname");
            from = bundle.getInt("from");

        }


        subject_names.setText(subject_name);
        chapter_names.setText(chapter_name);
        subtopic_names.setText(subtopic_name);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hides every panel, including the header, and shows only the loading view until the
        // response decides what to show.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                loading.setVisibility(View.VISIBLE);
                error_network.setVisibility(View.GONE);
                list_title.setVisibility(View.GONE);
                subject_lay.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);

                GetPracticsTest task = new GetPracticsTest();
                task.execute(new String[]{Appconstatants.Practices_Test + classid + "&subject_id=" +
                        subjectid + "&chapter_id=" + chapterid + "&student_id=" + db.getStudentid() + "&test_mode=1&subtopic_id=" + subtopicid});
            }
        });

        // The query fixes test_mode to 1 and appends the student id read from DBController at
        // request time; the ids from the extras go into the URL as they were received.
        GetPracticsTest task = new GetPracticsTest();
        task.execute(new String[]{Appconstatants.Practices_Test + classid + "&subject_id=" +
                subjectid + "&chapter_id=" + chapterid + "&student_id=" + db.getStudentid() + "&test_mode=1&subtopic_id=" + subtopicid});
    }

    @Override
    public void onBackPressed() {

        // When from is 2, back starts MainActivity with a left-slide transition instead of the
        // default back behaviour.
        if(from==2)
        {
            startActivity(new Intent(Practices_Title_Activity.this,MainActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Sets the given bits in the window's flags when on is true and clears them otherwise, leaving
     * the other flags untouched, then writes the changed attributes back to the window.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }

    public void onResume() {
        super.onResume();

        // setSystemUiVisibility replaces the whole flag set, so after these two calls the decor
        // view holds light status bar plus layout fullscreen, and not layout stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
        // On KitKat the status bar is made translucent through the window flag; from Lollipop on
        // the flag is cleared and the status bar colour is set to transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);

        }
        //make fully Android Transparent Status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }
    }

    private class GetPracticsTest extends AsyncTask<String, Void, String> {
        public void onPreExecute() {
            Log.d("tag", "started");
        }

        /**
         * Runs on a background thread; any exception from the request is printed and turned into a
         * null result, which onPostExecute handles as a network failure.
         */
        public String doInBackground(String... param) {
            String Response = null;
            logger.info("GetChapterTask List: " + param[0]);
            Log.i("GetChapterTaskist:", param[0] + "");
            try {

                Connection1 json = new Connection1();
                Response = json.connStringResponse(param[0], Appconstatants.sessiondata, Practices_Title_Activity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Response = null;
            }
            return Response;
        }

        public void onPostExecute(String resp) {
            Log.i("tag", "GetPracticesTask--->" + resp);
            if (resp != null) {
                try {
                    // Each response rebuilds title_list from scratch, since this screen loads
                    // everything in one request with no paging.
                    title_list = new ArrayList<>();

                    JSONObject json = new JSONObject(resp);
                    boolean success = json.getBoolean("success");
                    if (success) {

                        JSONArray arr = new JSONArray(json.getString("list"));
                        // previous_status becomes 1 once an unattended test has been marked, so
                        // later rows are never active. For example, is_attended values 1, 1, 0, 0
                        // give isactive 0, 0, 1, 0, and a list where every test was attended has
                        // no active row.
                        int previous_status = 0;
                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj;
                                obj = arr.getJSONObject(h);
                                PracticePO bo = new PracticePO();
                                // isNull covers both a missing key and a JSON null, so testId and
                                // is_attended default to 0 and the three strings to empty.
                                bo.setTestid(obj.isNull("testId") ? 0 : obj.getInt("testId"));
                                bo.setIsatten(obj.isNull("is_attended") ? 0 : obj.getInt("is_attended"));
                                bo.setTest_name(obj.isNull("test_name") ? "" : obj.getString("test_name"));
                                bo.setTest_type_name(obj.isNull("test_type_name") ? "" : obj.getString("test_type_name"));
                                bo.setTest_mode(obj.isNull("test_mode") ? "" : obj.getString("test_mode"));
                                // only the first test not yet attended is active
                                if (previous_status == 0) {

                                    // A null or missing is_attended was read as 0 above.
                                    if (bo.getIsatten() == 0) {
                                        previous_status = 1;
                                        bo.setIsactive(1);
                                    } else {
                                        bo.setIsactive(0);
                                    }


                                } else {
                                    bo.setIsactive(0);
                                }

                                title_list.add(bo);
                            }

                        }

                        if (title_list != null && title_list.size() > 0) {
                            // The extras bundle is passed to the adapter along with the rows, so
                            // it gets the same class, subject, chapter and subtopic context this
                            // screen was opened with.
                            PracticeTitleAdapter pagerAdapter = new PracticeTitleAdapter(Practices_Title_Activity.this, R.layout.sample, title_list, bundle, 1);
                            list_title.setAdapter(pagerAdapter);
                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            list_title.setVisibility(View.VISIBLE);
                            noitems.setVisibility(View.GONE);
                        } else {
                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            list_title.setVisibility(View.GONE);
                            noitems.setVisibility(View.VISIBLE);
                            noitems.setText(getResources().getString(R.string.no_list));
                        }
                        // The header with the subject, chapter and subtopic names is shown after
                        // any successful response, whether or not it held tests.
                        subject_lay.setVisibility(View.VISIBLE);

                    } else {
                        // When success is false only the loading view is hidden and the server
                        // message is shown; the list, header and error panels keep whatever
                        // visibility they had.
                        loading.setVisibility(View.GONE);
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, Practices_Title_Activity.this);
                    }

                } catch (Exception e) {
                    // A parse error hides every panel, leaving only the snackbar, whose action
                    // shows the loading view and sends the same request again.
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    error_network.setVisibility(View.GONE);
                    list_title.setVisibility(View.GONE);
                    noitems.setVisibility(View.GONE);
                    subject_lay.setVisibility(View.GONE);

                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE).
                            setActionTextColor(getResources().getColor(R.color.colorAccent)).
                            setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loading.setVisibility(View.VISIBLE);
                                    GetPracticsTest task = new GetPracticsTest();
                                    task.execute(new String[]{Appconstatants.Practices_Test + classid + "&subject_id=" +
                                            subjectid + "&chapter_id=" + chapterid + "&student_id=" + db.getStudentid() + "&test_mode=1&subtopic_id=" + subtopicid});
                                }
                            }).show();
                }
            } else {
                // A null result shows the network error panel with its retry button and hides the
                // list, the empty text and the header.
                loading.setVisibility(View.GONE);
                error_network.setVisibility(View.VISIBLE);
                list_title.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);
                subject_lay.setVisibility(View.GONE);
                CommonFunctions.alert_popup_error(getResources().getString(R.string.oops_error), Practices_Title_Activity.this);

            }
        }
    }
}
