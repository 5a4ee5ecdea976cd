/*
 * Shows the outcome of a finished test and offers the next step. onCreate reads the score, the
 * count of questions attended and the subject, chapter and subtopic ids from the launching intent.
 * It shows a pass panel when the percentage is above 50 and a warning panel otherwise. When `from`
 * is 1 or 2, it starts GetPracticsTest to fetch the related test list. That task's onPostExecute
 * decides whether the next-test and go-home buttons appear. For `from` 2 it also stores the
 * current test's video and pdf values in the `video` and `pdf` fields, which the video and
 * document click handlers later forward.
 */
package com.valdatec.eschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.PracticePO;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuccessActivity extends AppCompatActivity {
    private Bundle bundle;
    /**
     * Score and attempted count arrive as strings and are parsed to doubles in onCreate; the "0"
     * defaults stay only when the intent carries no extras.
     */
    private String questionattend="0",totmark="0",uncorrectans,testmode;
    private AndroidLogger logger;
    private FrameLayout loading, error_network;
    private LinearLayout success_layout;
    private LinearLayout menu;
    private DBController db;
    private TextView subjectname,subtopicname,score,outof,subjectname1,subtopicname1,score1,outof1,header;
    private String subject_name = "", chapter_name = "", subtopic_name = "", subjectid, classid, chapterid, subtopicid;
    LinearLayout next, next1;
    private LinearLayout go_home,getanwersheet,getvideo,getpdf;
    private String testid;
    private LinearLayout warning_screen;
    private LinearLayout next_test;
    private String video = "", pdf = "";
    /**
     * Rebuilt on every server response; onPostExecute reads it to choose which buttons to show.
     */
    private ArrayList<PracticePO> title_list;
    /**
     * Chooses both the request sent and the next screen: 1 fetches one subtopic's tests and 2
     * fetches chapter-level tests. With no extras it stays 0, and then no request is sent.
     */
    private int from;
    private LinearLayout cart_items;
    private LinearLayout list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        CommonFunctions.updateAndroidSecurityProvider(this);
        View decorView = getWindow().getDecorView();
        // Let the layout extend behind the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);


        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        // The logger is used by the background task to record each request URL.
        logger = AndroidLogger.getLogger(getApplicationContext(), "LOGENTRIES_TOKEN_PLACEHOLDER", false);
        db = new DBController(this);
        menu = (LinearLayout) findViewById(R.id.menu);
        loading = (FrameLayout) findViewById(R.id.loading);
        error_network = (FrameLayout) findViewById(R.id.error_network);
        success_layout = (LinearLayout) findViewById(R.id.success_layout);
        warning_screen = (LinearLayout) findViewById(R.id.warning_screen);
        subjectname = (TextView) findViewById(R.id.subject_name);
        subtopicname = (TextView) findViewById(R.id.subtopicname);
        score = (TextView) findViewById(R.id.score);
        outof = (TextView) findViewById(R.id.outof);
        next = (LinearLayout) findViewById(R.id.next);
        subjectname1 = (TextView) findViewById(R.id.subject_name1);
        subtopicname1 = (TextView) findViewById(R.id.subtopicname1);
        score1 = (TextView) findViewById(R.id.score1);
        outof1 = (TextView) findViewById(R.id.outof1);
        next1 = (LinearLayout) findViewById(R.id.next1);
        next_test = (LinearLayout) findViewById(R.id.next_test);
        go_home = (LinearLayout) findViewById(R.id.go_home);
        getanwersheet = (LinearLayout) findViewById(R.id.getanwersheet);
        getvideo = (LinearLayout) findViewById(R.id.getvideo);
        getpdf = (LinearLayout) findViewById(R.id.getpdf);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Every value below is kept in a field because the click handlers and the background task
        // read them after onCreate returns.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            questionattend = bundle.getString("questionattend");
            totmark = bundle.getString("totmark");
            uncorrectans = bundle.getString("uncorrectans");
            testmode = bundle.getString("testmode");
            subject_name = bundle.getString("subjectname");
            chapter_name = bundle.getString("chaptername");
            subtopic_name = bundle.getString("subtopicname");
            classid = bundle.getString("classid");
            subjectid = bundle.getString("subjectid");
            chapterid = bundle.getString("chapterid");
            subtopicid = bundle.getString("subtopicid");
            testid = bundle.getString("testid");
            from = bundle.getInt("from");
            Log.i("tag","subject_name4444---- "+subject_name);

        }
        // The subtopic line is filled in only for `from` 1; for other values it keeps whatever the
        // layout provides.
        if (from == 1) {
            subtopicname.setText(subtopic_name + " | " + testmode);
            subtopicname1.setText(subtopic_name + " | " + testmode);
        }
        subjectname.setText(subject_name);
        subjectname1.setText(subject_name);
        score.setText(totmark);
        score1.setText(totmark);
        outof.setText("Out of " + questionattend);
        outof1.setText("Out of " + questionattend);

        // Percentage worked example: totmark "7" and questionattend "10" give 70.0, which shows
        // the success panel. "5" out of "10" gives exactly 50.0, which fails the strict > 50 test
        // and shows the warning panel. With both at "0", 0/0 is NaN, which also fails the test.
        double  totm=Double.parseDouble(totmark);
        double  questattend=Double.parseDouble(questionattend);
        double result =(totm/questattend)*100;
        Log.i("jdfhg",result+"gfjfjfgj"+totm + "  ddg "+questattend);
        if(result>50){
            success_layout.setVisibility(View.VISIBLE);
            warning_screen.setVisibility(View.GONE);
        }else {
            warning_screen.setVisibility(View.VISIBLE);
            success_layout.setVisibility(View.GONE);
        }

        // The loading overlay is hidden at once; the background task shows its own progress dialog
        // instead.
        loading.setVisibility(View.GONE);

        // The `from` 1 request adds subtopic_id and test_mode=1, so it lists one subtopic's tests.
        // The `from` 2 request omits the subtopic and sends test_mode=2.
        if (from == 1) {
            GetPracticsTest gettest = new GetPracticsTest();
            gettest.execute(Appconstatants.Practices_Test+classid+"&subject_id="+subjectid+"&chapter_id="+chapterid+"&student_id="+db.getStudentid()+"&test_mode=1&subtopic_id="+subtopicid);

        } else if (from == 2) {

            GetPracticsTest gettest = new GetPracticsTest();
            gettest.execute(Appconstatants.Practices_Test+classid+"&subject_id="+subjectid+"&chapter_id="+chapterid+"&student_id="+db.getStudentid()+"&test_mode=2");
        }

        go_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The green background is set and then restored to the normal button after
                // navigation starts, all within one click.
                go_home.setBackgroundResource(R.drawable.green_button);
                Intent i = new Intent(SuccessActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                go_home.setBackgroundResource(R.drawable.login_button);

            }
        });

        // Returns to the test list the student came from: the practice title list for `from` 1, or
        // the grand test list for `from` 2. The next screen always receives from=2.
        next_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next_test.setBackgroundResource(R.drawable.green_button);
                Intent i = null;
                if (from == 1) {
                    i = new Intent(SuccessActivity.this, Practices_Title_Activity.class);

                } else if (from == 2) {
                    i = new Intent(SuccessActivity.this, GrandTestActivity.class);

                }
                i.putExtra("subjectid", subjectid);
                i.putExtra("classid", classid);
                i.putExtra("chapterid", chapterid);
                i.putExtra("subtopicid", subtopicid);
                i.putExtra("subjectname", subject_name);
                i.putExtra("chaptername", chapter_name);
                i.putExtra("subtopicname", subtopic_name);
                i.putExtra("from", 2);
                startActivity(i);
                // finish() removes this result screen, so Back from the next list does not return
                // here.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                next_test.setBackgroundResource(R.drawable.login_button);

            }
        });

        // Opens the video screen without finishing, so Back returns to this result. `video` and
        // `pdf` stay empty until the background task has matched the current test.
        getvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SuccessActivity.this, VideoActivity.class);
                i.putExtra("video", video);
                i.putExtra("from", 2);
                i.putExtra("subjectid", subjectid);
                i.putExtra("classid", classid);
                i.putExtra("chapterid", chapterid);
                Log.i("gydfujg",subtopicid+" fgfg");
                i.putExtra("subtopicid", subtopicid);
                i.putExtra("subjectname", subject_name);
                i.putExtra("chaptername", chapter_name);
                i.putExtra("subtopicname", subtopic_name);
                i.putExtra("pdf",pdf);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                next_test.setBackgroundResource(R.drawable.login_button);

            }
        });

        // Same extras as the video handler, sent to the document screen. `pdf` holds the value
        // found for the current test, or "" when none was found.
        getpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SuccessActivity.this, DocumentActivity.class);
                i.putExtra("video", video);
                i.putExtra("from", 2);
                i.putExtra("subjectid", subjectid);
                i.putExtra("classid", classid);
                i.putExtra("chapterid", chapterid);
                Log.i("gydfujg",subtopicid+" fgfg");
                i.putExtra("subtopicid", subtopicid);
                i.putExtra("subjectname", subject_name);
                i.putExtra("chaptername", chapter_name);
                i.putExtra("subtopicname", subtopic_name);
                i.putExtra("pdf",pdf);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                next_test.setBackgroundResource(R.drawable.login_button);

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(SuccessActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    /**
     * Fetches the test list on a background thread and updates button visibility on the UI thread.
     * A blocking dialog stays up from onPreExecute until the end of onPostExecute.
     */
    private class GetPracticsTest extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");
            pDialog = new ProgressDialog(SuccessActivity.this);
            pDialog.setMessage(getResources().getString(R.string.loading_wait));
            // A non-cancelable dialog keeps the buttons untouchable while their visibility is
            // still undecided.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            logger.info("GetChapterTask List: " + param[0]);
            //this method will be running on background thread so don't update UI frome here
            Log.i("GetChapterTaskist:", "" + param[0]);
            // Stays null if the connection throws, and onPostExecute then skips parsing and only
            // dismisses the dialog.
            String response=null;
            try {
                Connection1 con = new Connection1();
                // The shared session data from Appconstatants is passed along with the URL, and
                // this activity is passed as the context.
                response = con.connStringResponse(param[0],Appconstatants.sessiondata,SuccessActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("tag", "GetPracticesTask--->" + resp);
            if (resp != null) {
                try {
                    title_list = new ArrayList();
                    JSONObject jsonObject = new JSONObject(resp);

                    // When the server reports no success, no buttons change; only the dialog
                    // dismissal at the end runs.
                    if(jsonObject.getBoolean("success")) {
                        JSONArray jsonarray = new JSONArray(jsonObject.getString("list"));
                        if (jsonarray.length() > 0) {
                            for (int h = 0; h < jsonarray.length(); h++) {

                                JSONObject obj = jsonarray.getJSONObject(h);
                                PracticePO bo = new PracticePO();
                                // isNull is true for both a missing key and a JSON null, so absent
                                // fields default to 0 or "" instead of throwing.
                                bo.setTestid(obj.isNull("testId") ? 0 : obj.getInt("testId"));
                                bo.setIsatten(obj.isNull("is_attended") ? 0 : obj.getInt("is_attended"));
                                bo.setTest_name(obj.isNull("test_name") ? "" : obj.getString("test_name"));
                                bo.setTest_type_name(obj.isNull("test_type_name") ? "" : obj.getString("test_type_name"));
                                bo.setTest_mode(obj.isNull("test_mode") ? "" : obj.getString("test_mode"));

                                bo.setVideoval(obj.isNull("videoUpload") ? "" : obj.getString("videoUpload"));
                                bo.setPdfval(obj.isNull("pdfUpload") ? "" : obj.getString("pdfUpload"));

                                title_list.add(bo);

                            }

                        }

                        // Walks the tests in server order. The first test not yet attended shows
                        // next_test and stops the loop. Each attended test before it shows
                        // go_home, but only if the last test in the list is attended. Traces:
                        // [1,1,0] shows only next_test, [1,1] shows only go_home, and [1,0,1]
                        // shows go_home at k=0 and then next_test at k=1, so both become visible.
                        if (title_list != null && title_list.size() > 0) {
                            for (int k=0;k<title_list.size();k++){
                                if(title_list.get(k).getIsatten()==0){
                                    next_test.setVisibility(View.VISIBLE);
                                    if (pDialog != null)
                                        pDialog.dismiss();
                                    break;
                                }else {
                                    // Index of the last test, checked on every attended entry
                                    // rather than once.
                                    int atten = title_list.size()-1;
                                    Log.i("tag","attenss--- "+atten+" --- "+title_list.get(atten).getIsatten());
                                    if(title_list.get(atten).getIsatten()==1){
                                        go_home.setVisibility(View.VISIBLE);
                                        Log.i("tag","attenss111--- "+atten+" --- "+title_list.get(atten).getIsatten());
                                    }
                                }
                            }

                        }

                        Log.i("from",from+"fdgdgdgd");
                        // Only the `from` 2 flow looks up the just-finished test to offer answer
                        // material.
                        if (from == 2) {
                            if (title_list != null && title_list.size() > 0) {
                                for (int k = 0; k < title_list.size(); k++) {
                                    Log.i("jfhshjff", testid + "   dfd  " + title_list.get(k).getTestid());
                                    // testid arrives as a string extra and is parsed once per
                                    // entry to compare with the numeric id from the server. The
                                    // first match sets the buttons and ends the loop.
                                    if (Integer.parseInt(testid) == title_list.get(k).getTestid()) {
                                        // The answer-sheet section shows if either a video or a
                                        // pdf value is present. The two checks below then show
                                        // each button separately.
                                        if ((title_list.get(k).getVideoval() != null && !title_list.get(k).getVideoval().equalsIgnoreCase(""))
                                                || (title_list.get(k).getPdfval() != null && !title_list.get(k).getPdfval().equalsIgnoreCase(""))) {
                                            getanwersheet.setVisibility(View.VISIBLE);

                                        } else {
                                            getanwersheet.setVisibility(View.GONE);

                                        }

                                        if (title_list.get(k).getVideoval() != null && !title_list.get(k).getVideoval().equalsIgnoreCase("")) {
                                            // Kept in the field so the video and document click
                                            // handlers forward the matched value.
                                            video = title_list.get(k).getVideoval();
                                            getvideo.setVisibility(View.VISIBLE);

                                        } else {
                                            video = "";
                                            getvideo.setVisibility(View.GONE);

                                        }

                                        if (title_list.get(k).getPdfval() != null && !title_list.get(k).getPdfval().equalsIgnoreCase("")) {
                                            pdf = title_list.get(k).getPdfval();
                                            getpdf.setVisibility(View.VISIBLE);

                                        } else {
                                            pdf = "";
                                            getpdf.setVisibility(View.GONE);

                                        }
                                        break;
                                    }

                                }
                            }
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Runs after any outcome, including a null response or a parse exception, so the
            // dialog never stays up.
            if (pDialog != null)
                pDialog.dismiss();
        }

    }
    /**
     * Sets the given bits in the window's layout flags when `on` is true, or clears them when it
     * is false. The attributes are then written back, because changing the copy returned by
     * getAttributes alone does not update the window.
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
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setSystemUiVisibility replaces the whole flag set, so this call supersedes the one
            // above. The final state is fullscreen layout with light status bar icons, without
            // LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // KitKat alone uses the translucent status flag. Lollipop and later clear that flag and
        // paint the status bar transparent instead, repeating the color setup from onCreate each
        // time the screen resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            setWindowFlag(SuccessActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(SuccessActivity.this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
