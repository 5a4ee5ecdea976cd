/*
 * Shows the signed-in student's past tests as a list loaded from the server twenty rows at a time.
 * onCreate restores the session and student id from DBController and fires the first
 * GetMytestTask. It also installs a scroll listener that requests later pages when the last row is
 * on screen. Each task fetches one page off the main thread. In onPostExecute it parses the page
 * into PracticePO rows, either replacing or extending test_list, and switches between the list,
 * the empty text, the loading panel and the network error panel. The fields start, val and
 * scrollNeed are shared by the listener, the retry handlers and the task, and carry the paging
 * state between requests.
 */
package com.valdatec.eschool;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.eschool.Adapter.MyTestAdapter;
import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.PracticePO;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTestActivity extends Language {

    private Bundle bundle;
    private DBController db;
    private FrameLayout fullayout, loading,error_network;
    private LinearLayout load_more;
    private ListView categ_list;
    private TextView errortxt1, errortxt2,noitems;

    private String student_id, classid;
    String prod_id;
    /**
     * scrollValue is true while the last row is on screen. scrollNeed blocks a second page request
     * until the current one has added rows or the server has refused it.
     */
    private boolean scrollValue, scrollNeed = true;
    private int subjectid;
    /**
     * start is the row offset sent with the next request and grows by 20 after each page that
     * leaves rows in the list; limit is the page size sent to the server. val decides how a
     * response is applied: 0 replaces test_list and the adapter, while any other value (the scroll
     * listener sets 2) appends to the existing list and only notifies the adapter.
     */
    private int start = 0, limit = 20, val = 0;
    private MyTestAdapter subjectAdapter;


    private ArrayList<PracticePO> test_list;

    private AndroidLogger logger;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytest);
        CommonFunctions.updateAndroidSecurityProvider(this);
        db = new DBController(this);
        // The session loaded here is kept in a shared static field and passed to Connection1 on
        // every request made by GetMytestTask.
        Appconstatants.sessiondata = db.getSession();
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        LinearLayout back = (LinearLayout) findViewById(R.id.menu);

        noitems = (TextView) findViewById(R.id.noitems);
        categ_list = (ListView) findViewById(R.id.categ_list);
        fullayout = (FrameLayout) findViewById(R.id.fullayout);
        loading = (FrameLayout) findViewById(R.id.loading);
        error_network = (FrameLayout) findViewById(R.id.error_network);
        LinearLayout retry = (LinearLayout) findViewById(R.id.retry);
        load_more = (LinearLayout) findViewById(R.id.load_more);
        errortxt1 = (TextView) findViewById(R.id.errortxt1);
        errortxt2 = (TextView) findViewById(R.id.errortxt2);


        // student_id is read once here and reused in every page URL, including the ones sent by
        // the retry handlers.
        student_id=db.getStudentid();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));

        // Resets the paging state to the first page, so the response rebuilds test_list and sets a
        // fresh adapter instead of appending to rows from before the failure.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                error_network.setVisibility(View.GONE);
                val = 0;
                start = 0;
                limit = 20;

                GetMytestTask task = new GetMytestTask();
                task.execute(new String[]{Appconstatants.MyTestlist + "student_id=" + student_id + "&start=" + start + "&limit=" + limit});


            }
        });


        // The first page is requested with start 0 and limit 20, so the query ends in
        // start=0&limit=20 after the student id.
        GetMytestTask task = new GetMytestTask();
        task.execute(new String[]{Appconstatants.MyTestlist + "student_id=" + student_id + "&start=" + start + "&limit=" + limit});


        categ_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A page is requested only when the scroll state changes while the last row is
                // visible and no other page request is pending.
                if (scrollValue && scrollNeed) {
                    // More pages are requested only while every page so far came back full. After
                    // two full pages test_list holds 40 rows and start is 40, so 40 >= 40 fires
                    // the next request; if the second page had returned 15 rows, 35 < 40 and
                    // paging stops.
                    if (test_list.size() >= start) {
                        // Clearing scrollNeed before the request stops later scroll-state changes
                        // from asking for the same page twice; val 2 makes the response append.
                        scrollNeed = false;
                        val = 2;
                        load_more.setVisibility(View.VISIBLE);

                        GetMytestTask task = new GetMytestTask();
                        task.execute(new String[]{Appconstatants.MyTestlist + "student_id=" + student_id + "&start=" + start + "&limit=" + limit});

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The last row is visible when the first visible index plus the visible count
                // reaches the total, e.g. rows 15 to 19 shown out of 20 gives 15 + 5 == 20.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    scrollValue = true;
                } else {
                    scrollValue = false;
                }
            }
        });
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


    private class GetMytestTask extends AsyncTask<String, Void, String> {
        public void onPreExecute() {
            Log.d("tag", "started");
        }

        /**
         * Runs on a background thread; any exception from the request is printed and turned into a
         * null result, which onPostExecute handles as a network failure.
         */
        public String doInBackground(String... param) {
            String Response = null;
            logger.info("GetMytestTask List: " + param[0]);
            Log.i("GetMytestTaskist:", param[0] + " tag");
            try {

                Connection1 json = new Connection1();
                Response = json.connStringResponse(param[0], Appconstatants.sessiondata,MyTestActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                Response = null;
            }
            return Response;
        }

        public void onPostExecute(String resp) {

            // The footer spinner is hidden first, whatever the response, so a failed load-more
            // does not leave it showing.
            if (load_more.getVisibility() == View.VISIBLE) {
                load_more.setVisibility(View.GONE);
            }
            Log.i("tag", "GetMytestTask--->" + resp);
            if (resp != null) {
                try {

                    // For the first page or a retry the list starts empty; for a later page the
                    // new rows are added after the existing ones.
                    if (val == 0) {
                        test_list = new ArrayList<>();
                    }
                    JSONObject json = new JSONObject(resp);
                    boolean success = json.getBoolean("success");
                    if (success) {

                        // getString returns the JSON text of the value, and the array is parsed
                        // from that text.
                        JSONArray arr = new JSONArray(json.getString("list"));
                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj;
                                obj = arr.getJSONObject(h);

                                PracticePO bo = new PracticePO();

                                // isNull is true for a missing key as well as for a JSON null, so
                                // absent fields fall back to 0 for the id, "0" for the three
                                // counts and an empty string for the rest.
                                bo.setId(obj.isNull("id") ? 0 : obj.getInt("id"));
                                bo.setTest_type_id(obj.isNull("test_type_id") ? "" : obj.getString("test_type_id"));
                                bo.setTest_id(obj.isNull("test_id") ? "" : obj.getString("test_id"));
                                bo.setStudent_id(obj.isNull("student_id") ? "" : obj.getString("student_id"));
                                bo.setCorrect_answer_count(obj.isNull("correct_answer_count") ? "0" : obj.getString("correct_answer_count"));
                                bo.setNot_correct_answer_count(obj.isNull("not_correct_answer_count") ? "0" : obj.getString("not_correct_answer_count"));
                                bo.setQuestion_attended_count(obj.isNull("question_attended_count") ? "0" : obj.getString("question_attended_count"));

                                bo.setSubtopic_id(obj.isNull("subtopic_id") ? "" : obj.getString("subtopic_id"));
                                bo.setChapter_id(obj.isNull("chapter_id") ? "" : obj.getString("chapter_id"));
                                bo.setSubject_id(obj.isNull("subject_id") ? "" : obj.getString("subject_id"));
                                bo.setClass_id(obj.isNull("class_id") ? "" : obj.getString("class_id"));
                                bo.setTest_mode(obj.isNull("test_mode") ? "" : obj.getString("test_mode"));

                                bo.setComments(obj.isNull("comments") ? "" : obj.getString("comments"));

                                bo.setTest_name(obj.isNull("test_name") ? "" : obj.getString("test_name"));
                                bo.setSubtopic_name(obj.isNull("subtopic_name") ? "" : obj.getString("subtopic_name"));
                                bo.setChapter_name(obj.isNull("chapter_name") ? "" : obj.getString("chapter_name"));
                                bo.setClass_name(obj.isNull("class_name") ? "" : obj.getString("class_name"));
                                bo.setSubject_name(obj.isNull("subject_name") ? "" : obj.getString("subject_name"));
                                bo.setTest_type_name(obj.isNull("test_type_name") ? "" : obj.getString("test_type_name"));
                                bo.setStudentName(obj.isNull("studentName") ? "" : obj.getString("studentName"));
                                bo.setTest_mode_name(obj.isNull("test_mode_name") ? "" : obj.getString("test_mode_name"));

                                bo.setDate(obj.isNull("created_at") ? "" : obj.getString("created_at"));


                                test_list.add(bo);
                            }

                        }


                        // The empty text replaces the list only when no rows are held at all; a
                        // later page that comes back empty still takes the first branch because
                        // the earlier rows remain, and start still grows by 20.
                        if (test_list != null && test_list.size() > 0) {
                            if (val == 0) {
                                // A new adapter is set only when the list was rebuilt; for an
                                // appended page the existing adapter is only notified of the
                                // change.
                                subjectAdapter = new MyTestAdapter(MyTestActivity.this, R.layout.test_list_item, test_list);
                                categ_list.setAdapter(subjectAdapter);
                            } else {
                                subjectAdapter.notifyDataSetChanged();
                            }

                            // The step is a fixed 20, not the number of rows received. scrollNeed
                            // is re-armed here, after rows have been shown, and when the server
                            // refuses a page.
                            start = start + 20;
                            scrollNeed = true;


                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            categ_list.setVisibility(View.VISIBLE);
                            noitems.setVisibility(View.GONE);

                        } else {

                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            categ_list.setVisibility(View.GONE);
                            noitems.setVisibility(View.VISIBLE);
                            noitems.setText(getResources().getString(R.string.no_list));
                        }

                    } else {
                        // The server's message is shown, and the list and other panels keep their
                        // current state. Scrolling to the end again asks for the same page.
                        loading.setVisibility(View.GONE);
                        scrollNeed = true;
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg,MyTestActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);

                    // On a parse error a snackbar offers a retry that requests the same start with
                    // val unchanged, so a failed first page is rebuilt and a failed later page is
                    // appended.
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE).
                            setActionTextColor(getResources().getColor(R.color.colorAccent)).
                            setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loading.setVisibility(View.VISIBLE);
                                    GetMytestTask task2 = new GetMytestTask();
                                    task2.execute(new String[]{Appconstatants.MyTestlist + "student_id=" + student_id + "&start=" + start + "&limit=" + limit});
                                }
                            }).show();
                }
            } else {
                // A null result shows the network error panel, whose retry button restarts from
                // the first page.
                loading.setVisibility(View.GONE);
                error_network.setVisibility(View.VISIBLE);
                categ_list.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);
                CommonFunctions.alert_popup_error(getResources().getString(R.string.oops_error),MyTestActivity.this);

            }
        }
    }
}
