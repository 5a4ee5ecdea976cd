/*
 * Shows the grand tests for one class, subject and chapter as a list. The ids and display names
 * come from the launching intent's extras. A background task fetches the tests from the server
 * with test_mode=2. onCreate, onResume, the retry button and the Snackbar action each build the
 * same request URL and start a new task. The task parses the JSON reply into PracticePO rows and
 * switches between four views: the loading panel, the network-error panel, the list and the empty
 * message.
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

public class GrandTestActivity extends AppCompatActivity {
    private ListView list_title;
    private FrameLayout loading, error_network;
    private  FrameLayout fullayout;
    private LinearLayout menu, retry, subject_lay,subtopic_lay;

    private DBController db;
    private ArrayList<PracticePO> title_list;
    /**
     * These ids are filled only from the extras and are joined into the request URL; a missing key
     * leaves the field null, which string concatenation writes into the URL as the text null.
     */
    private String classid, subjectid, chapterid, subtopicid, questionattend, testmode, totmark, uncorrectans;
    private TextView chapter_names, subject_names, subtopic_names, subtpicname, noitems;
    private Bundle bundle;
    /**
     * Stays 0 when the extras are absent, since getInt defaults to 0; only the value 2 changes
     * back navigation.
     */
    private int from;
    private String subject_name = "", chapter_name = "", subtopic_name = "";
    private int start = 0, limit = 0;
    String title[] = new String[]{"Wharm up", "Mover", "Runner", "Flyer"};

    private AndroidLogger logger;

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_title);
        CommonFunctions.updateAndroidSecurityProvider(this);
        // Created before any task starts, because doInBackground logs each request URL through
        // this logger.
        logger = AndroidLogger.getLogger(getApplicationContext(), "LOGENTRIES_TOKEN_PLACEHOLDER", false);

        // Lets content draw behind the status bar; the next line makes that bar transparent so the
        // layout shows through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));

        db = new DBController(GrandTestActivity.this);

        list_title = (ListView) findViewById(R.id.list_title);
        menu = (LinearLayout) findViewById(R.id.menu);
        loading = (FrameLayout) findViewById(R.id.loading);
        noitems = (TextView) findViewById(R.id.noitems);
        fullayout = (FrameLayout) findViewById(R.id.fullayout);
        error_network = (FrameLayout) findViewById(R.id.error_network);
        retry = (LinearLayout) findViewById(R.id.retry);
        subtpicname = (TextView) findViewById(R.id.subtpicname);
        subtpicname.setText(getResources().getString(R.string.grand_test));
        // Kept as a field because the adapter receives it in onPostExecute, not only for reading
        // the ids here.
        bundle = getIntent().getExtras();

        //Declared TextView Names
        subject_names = (TextView) findViewById(R.id.subject_name);
        chapter_names = (TextView) findViewById(R.id.chapter_name);
        subtopic_names = (TextView) findViewById(R.id.subtopic_name);
        subject_lay = (LinearLayout) findViewById(R.id.subject_lay);
        subtopic_lay = (LinearLayout) findViewById(R.id.subtopic_lay);
        // The subtopic row is always hidden on this screen, and the request carries no subtopic
        // id.
        subtopic_lay.setVisibility(View.GONE);

        if(bundle != null){
            classid =bundle.getString("classid");
            subjectid =bundle.getString("subjectid");
            chapterid =bundle.getString("chapterid");
            subtopicid =bundle.getString("subtopicid");
            subject_name =bundle.getString("subjectname");
            chapter_name =bundle.getString("chaptername");
            subtopic_name =bundle.getString("subtopicname");
            from =bundle.getInt("from");
        }

        subject_names.setText(subject_name);
        chapter_names.setText(chapter_name);


        /**
         **Back Screen
         **/
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed so the from == 2 rule also applies to
                // the menu button.
                GrandTestActivity.this.onBackPressed();
            }
        });

        //error network retry button
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the screen to its loading state before refetching, so stale list, error
                // or empty views are not shown during the request.
                loading.setVisibility(View.VISIBLE);
                error_network.setVisibility(View.GONE);
                list_title.setVisibility(View.GONE);
                subject_lay.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);

                // A fresh task is built because an AsyncTask instance can be executed only once.
                GetPracticsTest task = new GetPracticsTest();
                task.execute(Appconstatants.Practices_Test + classid + "&subject_id=" + subjectid + "&chapter_id="+chapterid+"&student_id=" + db.getStudentid() + "&test_mode=2");

            }
        });

        //calling getPractices api
        GetPracticsTest task = new GetPracticsTest();
        // Example: classid 5, subjectid 3, chapterid 7 and student id 12 give Practices_Test
        // followed by 5&subject_id=3&chapter_id=7&student_id=12&test_mode=2.
        task.execute(Appconstatants.Practices_Test + classid + "&subject_id=" + subjectid + "&chapter_id="+chapterid+"&student_id=" + db.getStudentid() + "&test_mode=2");

    }

    @Override
    public void onBackPressed(){
        // When launched with from == 2, back opens MainActivity with a slide animation instead of
        // popping the stack; this activity is not finished here.
        if(from == 2){
            Intent i = new Intent(GrandTestActivity.this, MainActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else{
            super.onBackPressed();
        }

    }

    /**
     * With on true the given bits are ORed into the window flags; with on false exactly those bits
     * are cleared and every other flag keeps its value.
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

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is reloaded each time; on first
        // launch both onCreate and this method start a request.
        loading.setVisibility(View.VISIBLE);
        error_network.setVisibility(View.GONE);
        list_title.setVisibility(View.GONE);
        subject_lay.setVisibility(View.GONE);
        noitems.setVisibility(View.GONE);

        GetPracticsTest task = new GetPracticsTest();
        task.execute(Appconstatants.Practices_Test + classid + "&subject_id=" + subjectid + "&chapter_id="+chapterid+"&student_id=" + db.getStudentid() + "&test_mode=2");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This value replaces the flags set just above, because the flags are not combined.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Before Lollipop the status bar cannot be recolored, so KitKat gets the
        // translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        // On Lollipop and later the translucent flag is cleared so that the transparent status-bar
        // color set next takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(GrandTestActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //Getting list of practices
    private class GetPracticsTest extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");
        }

        /**
         * Runs off the main thread; any exception from the connection is printed and null is
         * returned, which onPostExecute treats as a network failure.
         */
        protected String doInBackground(String... param) {
            logger.info("GetChapterTask List: " + param[0]);
            Connection1 connection;
            String response = null;
            Log.i("GetChapterTaskist:", "" + param[0]);

            //Calling Api Session Data and connection param
            try {
                connection = new Connection1();
                // The stored session data is sent along with the URL.
                response = connection.connStringResponse(param[0], Appconstatants.sessiondata, GrandTestActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        protected void onPostExecute(final String resp) {
            Log.i("tag", "GetPracticesTask--->" + resp);
            // A null response means the request failed or threw; the else branch below shows the
            // network-error panel.
            if (resp != null) {
                try {
                    // Rebuilt for every response, so a refetch replaces the previous rows instead
                    // of appending to them.
                    title_list = new ArrayList<PracticePO>();

                    JSONObject json = new JSONObject(resp);
                    // When success is false, only the loading panel is hidden and the server's
                    // message is shown in a popup; the other views keep whatever state they had.
                    if (json.getBoolean("success")) {

                        //Json
                        JSONArray arr = new JSONArray(json.getString("list"));
                        boolean status = true;

                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj = arr.getJSONObject(h);
                                PracticePO bo = new PracticePO();

                                //pojo
                                bo.setTestid(obj.isNull("testId") ? 0 : obj.getInt("testId"));
                                bo.setIsatten(obj.isNull("is_attended") ? 0 : obj.getInt("is_attended"));
                                bo.setTest_name(obj.isNull("test_name") ? "" : obj.getString("test_name"));
                                bo.setTest_type_name(obj.isNull("test_type_name") ? "" : obj.getString("test_type_name"));
                                bo.setTest_mode(obj.isNull("test_mode") ? "" : obj.getString("test_mode"));

                                // only the first unattended test is active
                                if (status && bo.getIsatten() == 0) {
                                    bo.setIsactive(1);
                                    status = false;
                                } else {
                                    bo.setIsactive(0);
                                }

                                //title adding
                                title_list.add(bo);
                            }
                        }

                        if (title_list != null && title_list.size() > 0) {

                            //Adapter
                            PracticeTitleAdapter pagerAdapter = new PracticeTitleAdapter(GrandTestActivity.this, R.layout.sample, title_list, bundle, 2);
                            list_title.setAdapter(pagerAdapter);

                            //to control - normaltab
                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            list_title.setVisibility(View.VISIBLE);
                            noitems.setVisibility(View.GONE);
                        } else {

                            //no list found,list view controlling
                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            list_title.setVisibility(View.GONE);
                            noitems.setVisibility(View.VISIBLE);
                            noitems.setText(getResources().getString(R.string.no_list));
                        }

                        //Subject name Controlling
                        subject_lay.setVisibility(View.VISIBLE);

                    } else {
                        loading.setVisibility(View.GONE);
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, GrandTestActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply hides every panel and offers an indefinite Snackbar whose
                    // action starts a new task with the same URL.
                    loading.setVisibility(View.GONE);
                    error_network.setVisibility(View.GONE);
                    list_title.setVisibility(View.GONE);
                    noitems.setVisibility(View.GONE);
                    subject_lay.setVisibility(View.GONE);

                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE).setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Only the loading panel is shown here; the other views stay
                                    // hidden from the catch branch until the new task finishes.
                                    loading.setVisibility(View.VISIBLE);
                                    GetPracticsTest task = new GetPracticsTest();
                                    task.execute(Appconstatants.Practices_Test + classid + "&subject_id=" + subjectid + "&chapter_id="+chapterid+"&student_id=" + db.getStudentid() + "&test_mode=2");
                                }
                            }).show();
                }
            } else {
                // A null response shows the error panel, whose retry button refetches, together
                // with a generic error popup.
                loading.setVisibility(View.GONE);
                error_network.setVisibility(View.VISIBLE);
                list_title.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);
                subject_lay.setVisibility(View.GONE);
                CommonFunctions.alert_popup_error(getResources().getString(R.string.oops_error), GrandTestActivity.this);
            }
        }
    }
}
