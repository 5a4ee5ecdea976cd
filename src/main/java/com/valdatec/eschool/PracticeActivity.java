/*
 * Shows a practice test's questions in a swipeable pager and reports the student's score to the
 * server. onCreate reads the class, subject, chapter, subtopic and test identifiers from the
 * launching intent, starts GetQuestionTask to fetch the questions, and clears previously stored
 * answers through DBController. GetQuestionTask parses the response into PracticePO tests with
 * nested question lists and gives the first test's questions to CustomPagerAdapter. The public
 * nextitem method stores each answer locally, moves the pager forward, and in its submitting
 * branches recounts every stored answer and runs QUESTION_SAVE. QUESTION_SAVE posts the counts and
 * answers and opens SuccessActivity when the server reports success.
 */
package com.valdatec.eschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Adapter.CustomPagerAdapter;
import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.PracticePO;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeActivity extends Language {
	private FrameLayout loading;
    private FrameLayout fullayout;
    private FrameLayout error_network;
    private TextView noitems;
    private boolean scrollValue;
    private LinearLayout cart_items;
    ViewPager viewPager;
    private LinearLayout menu;
    private TextView errortxt1;
    private TextView errortxt2;
    private Bundle bundle;
    private String classid;
    private String subjectid;
    private String chapterid;
    private String subtopicid;
    String prod_id;
    private String subject_name = "";
    private String chapter_name = "";
    private String subtopic_name = "";
    /**
     * Read from the int extra "from" (0 when absent). It is sent as the test_mode query parameter,
     * as the test_mode field of the save request, and passed on to SuccessActivity.
     */
    private int from;
    private LinearLayout load_more;
    private boolean scrollNeed = true;
    /**
     * Paging window written into the question list URL; onCreate and the retry button reset it to
     * 0 and 20 before each fetch, so requests end with "&start=0&limit=20".
     */
    private int start = 0;
    private int limit = 20;
    /**
     * Question count of the first test in the latest response, passed to CustomPagerAdapter.
     */
    private int total;
    private int val = 0;
    /**
     * Tests parsed from the latest question response, rebuilt on every non-null response. Only
     * element 0 and its nested question list drive the pager and the save request.
     */
    private ArrayList<PracticePO> questionlist;
    /**
     * Answers read back from the local database by nextitem; QUESTION_SAVE serialises this list
     * into its questions array, so it must be filled before a save runs.
     */
    private ArrayList<PracticePO> question_list;
    private AndroidLogger logger;
    private DBController dbcon;
    /**
     * Counters recomputed from question_list before each save and reused by the save retry
     * actions.
     */
    private int correct_ans;
    private int wrong_ans;
    private int total_atten_ques;
    /**
     * Copies of the save parameters, written in QUESTION_SAVE.doInBackground and read in its
     * onPostExecute to build the SuccessActivity extras.
     */
    private String totmark;
    private String uncorrectans;
    private String questionattend;
    private String test_mode;
    /**
     * Int extra, 0 when absent because Bundle.getInt defaults to 0; sent as the test_id query
     * parameter.
     */
    private int test_id;
    private String testmode;
    private String testid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        CommonFunctions.updateAndroidSecurityProvider(this);
        menu = findViewById(R.id.menu);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        dbcon = new DBController(this);
        // The session is kept in the shared Appconstatants.sessiondata field, which both network
        // tasks pass along with their requests, so it must be loaded before either task runs.
        Appconstatants.sessiondata = dbcon.getSession();
        // Lets the layout extend behind the status bar; onResume applies the system UI flags again
        // each time the activity returns to the front.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        // Without extras the identifier fields stay null and are concatenated into the query
        // string as the text "null", while from and test_id stay 0.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            classid = bundle.getString("classid");
            subjectid = bundle.getString("subjectid");
            chapterid = bundle.getString("chapterid");
            subtopicid = bundle.getString("subtopicid");
            subject_name = bundle.getString("subjectname");
            chapter_name = bundle.getString("chaptername");
            subtopic_name = bundle.getString("subtopicname");
            from=bundle.getInt("from");
            test_mode=bundle.getString("test_mode");
            test_id=bundle.getInt("test_id");
        }
        Log.i("gydfujg",subtopicid+" fgfg");
        // The menu view acts as a back button, so it gets the same slide-out animation as the
        // system back key.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        viewPager = findViewById(R.id.viewpager);
        loading = findViewById(R.id.loading);
        fullayout = findViewById(R.id.fullayout);
        error_network = findViewById(R.id.error_network);
        LinearLayout retry = findViewById(R.id.retry);
        errortxt1 = findViewById(R.id.errortxt1);
        errortxt2 = findViewById(R.id.errortxt2);
        noitems = findViewById(R.id.noitems);
        // Resets paging before the first fetch, matching what the retry button does.
        start = 0;
        limit = 20;
        val = 0;
        GetQuestionTask get = new GetQuestionTask();
        // The test_mode parameter carries the int from, not the string read from the test_mode
        // extra.
        get.execute(Appconstatants.QuestionList + "class_id=" + classid + "&subject_id=" + subjectid + "&chapter_id=" + chapterid + "&subtopic_id=" + subtopicid + "&test_id=" + test_id + "&test_mode=" + from + "&start=" + start + "&limit=" + limit);
        // Clears answers stored by an earlier session so that the counts built in nextitem cover
        // only this test. It runs on the UI thread right after the task starts, before any answer
        // can be stored.
        dbcon.drop_ques();
        // Retry resets paging, swaps the error view for the loading view, fetches the questions
        // again and clears stored answers again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                val = 0;
                start = 0;
                limit = 20;
                error_network.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                GetQuestionTask get = new GetQuestionTask();
                get.execute(Appconstatants.QuestionList + "class_id=" + classid + "&subject_id=" + subjectid + "&chapter_id=" + chapterid + "&subtopic_id=" + subtopicid + "&test_id=" + test_id + "&test_mode=" + from + "&start=" + start + "&limit=" + limit);
                dbcon.drop_ques();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    /**
     * Must be called only after GetQuestionTask has filled questionlist with at least one test,
     * since element 0 is read directly. An answer (ques_id, name, ans, mark) is stored only when
     * ans is non-empty. On the last page it is stored and submitted. On other pages, vals 0 with
     * value false stores and advances one page. vals 0 with value true, or any non-zero vals,
     * stores and submits at once. A submit happens only if ans is non-empty.
     */
    public void nextitem(int ques_id,String name,String ans,int mark,int vals,boolean value) {
        if(questionlist.get(0).getQuestionlist()!=null && questionlist.get(0).getQuestionlist().size()>0) {
            Log.i("Questionlist", questionlist.get(0).getQuestionlist().size() + "dfhdhh" + viewPager.getCurrentItem());
            // Detects the last page: with 5 questions and the pager on item 4, 5 - 1 == 4 selects
            // the submit path.
            if(questionlist.get(0).getQuestionlist().size()-1==viewPager.getCurrentItem()){
                if(ans!=null && ans.length()>0) {
                    Log.i("tag", "inset_question" + name + ans + mark);
                    // The int mark is stored as text; the recount below treats only the text "1"
                    // as correct.
                    dbcon.inset_question(ques_id, name, ans, "" + mark);
                    question_list = new ArrayList<>();
                    // Reloads every stored answer, including earlier ones, so the counts are
                    // totals for the session. For stored marks "1", "0", "1" the loop gives
                    // correct 2, wrong 1 and attended 3; any mark other than "1" counts as wrong.
                    question_list = dbcon.get_ques_list();
                    correct_ans = 0;
                    wrong_ans = 0;
                    for (int i = 0; i < question_list.size(); i++) {
                        if (question_list.get(i).getMark().equalsIgnoreCase("1")) {
                            correct_ans++;
                        } else {
                            wrong_ans++;
                        }
                    }
                    total_atten_ques = correct_ans + wrong_ans;
                    if (questionlist != null && questionlist.size() > 0) {
                        QUESTION_SAVE ques = new QUESTION_SAVE();
                        // Argument order is fixed: test type id, test id, student id, correct,
                        // wrong, attended, from. QUESTION_SAVE reads them by index 0 to 6.
                        ques.execute(questionlist.get(0).getTest_type_id(), questionlist.get(0).getTest_id(), dbcon.getStudentid(), "" + correct_ans, "" + wrong_ans, "" + total_atten_ques, from);
                    }
                }
            }
            else {
                // With vals 0 and value false, the answer is saved when given and the pager moves
                // on without submitting.
                if (vals == 0) {
                    if(!value) {
                        Log.i("ghfhfhf", questionlist.get(0).getQuestionlist().size() + "dfhdhh" + viewPager.getCurrentItem());
                        int tab = viewPager.getCurrentItem();
                        if (ans != null && ans.length() > 0) {
                            Log.i("tag", "inset_question" + name + ans + mark);
                            dbcon.inset_question(ques_id, name, ans, "" + mark);
                        } else {
                            Log.i("tag", "question_not_inset");
                        }
                        if (tab == questionlist.get(0).getQuestionlist().size() - 1) {
                            viewPager.setCurrentItem(tab);
                            Log.i("tag", "right_image---- " + viewPager.getCurrentItem() + " -- " + tab);

                        } else {
                            // Moves one page ahead, for example from item 2 to item 3 of 5
                            // questions.
                            tab = tab + 1;
                            viewPager.setCurrentItem(tab);
                            Log.i("tag", "left_image1111---- " + viewPager.getCurrentItem() + " -- " + tab);
                        }
                    }
                    else {
                        // With value true the test is submitted from a page that is not the last,
                        // as long as an answer was given.
                        if (ans != null && ans.length() > 0) {
                            Log.i("tag", "inset_question" + name + ans + mark);
                            dbcon.inset_question(ques_id, name, ans, "" + mark);
                            question_list = new ArrayList<>();
                            question_list = dbcon.get_ques_list();
                            correct_ans = 0;
                            wrong_ans = 0;
                            for (int i = 0; i < question_list.size(); i++) {
                                if (question_list.get(i).getMark().equalsIgnoreCase("1")) {
                                    correct_ans++;
                                } else {
                                    wrong_ans++;
                                }
                            }
                            total_atten_ques = correct_ans + wrong_ans;
                            if (questionlist != null && questionlist.size() > 0) {
                                QUESTION_SAVE ques = new QUESTION_SAVE();
                                ques.execute(questionlist.get(0).getTest_type_id(), questionlist.get(0).getTest_id(), dbcon.getStudentid(), "" + correct_ans, "" + wrong_ans, "" + total_atten_ques, from);
                            }
                        }
                    }
                } else {
                    // A non-zero vals also submits immediately, using the same recount as the
                    // last-page path.
                    if (ans != null && ans.length() > 0) {
                        Log.i("tag", "inset_question" + name + ans + mark);
                        dbcon.inset_question(ques_id, name, ans, "" + mark);
                        question_list = new ArrayList<>();
                        question_list = dbcon.get_ques_list();
                        correct_ans = 0;
                        wrong_ans = 0;
                        for (int i = 0; i < question_list.size(); i++) {
                            if (question_list.get(i).getMark().equalsIgnoreCase("1")) {
                                correct_ans++;
                            } else {
                                wrong_ans++;
                            }
                        }
                        total_atten_ques = correct_ans + wrong_ans;
                        if (questionlist != null && questionlist.size() > 0) {
                            QUESTION_SAVE ques = new QUESTION_SAVE();
                            ques.execute(questionlist.get(0).getTest_type_id(), questionlist.get(0).getTest_id(), dbcon.getStudentid(), "" + correct_ans, "" + wrong_ans, "" + total_atten_ques, from);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This work only for android 4.4+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The second setSystemUiVisibility call replaces the whole flag set, so the flags left
            // in effect are layout fullscreen and light status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }



        // On 4.4 only the translucent status flag is set. On 5.0 and later it is cleared and the
        // status bar colour is set to transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            setWindowFlag(this,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);

            // finally change the color
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }
    /**
     * Sets or clears only the given bits in the window's layout flags. on ORs them in, off ANDs
     * with their complement, and all other flags keep their values. The changed attributes are
     * then written back to the window.
     */
    public static void setWindowFlag(final Activity activity, final int bits,
                                     boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }
    //GetQuestionTask
    @SuppressLint("StaticFieldLeak")
    private class GetQuestionTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");

        }
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            logger.info("GetChapterTask List: " + params[0]);
            Log.i("GetChapterTaskist:", params[0] + " tag");
            try {
                Connection1 conn = new Connection1();
                // The session from Appconstatants.sessiondata is sent with the request; any
                // exception leaves result null.
                result = conn.connStringResponse(params[0], Appconstatants.sessiondata, PracticeActivity.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(final String resp) {
            Log.i("tag", "GetChapterTask--->" + resp);
            if (resp != null) {
                try {
                    if(val==0){
                    }
                    // Replaced on every response, so a later fetch discards the tests parsed
                    // before.
                    questionlist = new ArrayList<>();
                    JSONObject json = new JSONObject(resp);
                    // When success is false, the first entry of the error array is shown in an
                    // alert and the loading view is hidden.
                    if (json.getBoolean("success")) {
                        Log.i("jkhgjkfh","kjhfklfgkf");
                        // "list" is read as a string and parsed again into an array.
                        JSONArray arr = new JSONArray(json.getString("list"));
                        Log.i("jkhgjkfh","arr"+arr.length());
                        if (arr.length() > 0) {
                            JSONObject objs = null;
                            for(int i=0;i<arr.length();i++) {
                                objs = arr.getJSONObject(i);
                                PracticePO bos = new PracticePO();
                                // Null fields become an empty string, and a null question id
                                // becomes 0, so later getters do not see JSON nulls.
                                bos.setTest_id(objs.isNull("test_id") ? "" : objs.getString("test_id"));
                                bos.setTest_name(objs.isNull("test_name") ? "" : objs.getString("test_name"));
                                bos.setTest_type_id(objs.isNull("test_type_id") ? "" : objs.getString("test_type_id"));
                                bos.setTest_type_name(objs.isNull("test_type_name") ? "" : objs.getString("test_type_name"));
                                bos.setTest_mode_id(objs.isNull("test_mode_id") ? "" : objs.getString("test_mode_id"));
                                bos.setTest_mode(objs.isNull("test_mode") ? "" : objs.getString("test_mode"));
                                // "question" has no null check; if it is missing, the
                                // JSONException reaches the catch below and shows the retry
                                // snackbar.
                                JSONArray quest = new JSONArray(objs.getString("question"));
                                ArrayList<PracticePO> question = new ArrayList<>();
                                // Only the first test's question count is kept as total.
                                if(i==0) {
                                    total = quest.length();
                                }
                                for (int j = 0; j < quest.length(); j++) {
                                    JSONObject obj = quest.getJSONObject(j);
                                    PracticePO bo = new PracticePO();
                                    bo.setId(obj.isNull("id") ? 0 : obj.getInt("id"));
                                    bo.setQuestion_name(obj.isNull("question_name") ? "" : obj.getString("question_name"));
                                    bo.setAnswer_option1(obj.isNull("answer_option1") ? "" : obj.getString("answer_option1"));
                                    bo.setAnswer_option2(obj.isNull("answer_option2") ? "" : obj.getString("answer_option2"));
                                    bo.setAnswer_option3(obj.isNull("answer_option3") ? "" : obj.getString("answer_option3"));
                                    bo.setAnswer_option4(obj.isNull("answer_option4") ? "" : obj.getString("answer_option4"));
                                    bo.setCorrect_option(obj.isNull("correct_option") ? "" : obj.getString("correct_option"));
                                    bo.setCorrect_reason(obj.isNull("correct_reason") ? "" : obj.getString("correct_reason"));
                                    bo.setNot_correct_reason(obj.isNull("not_correct_reason") ? "" : obj.getString("not_correct_reason"));
                                    bo.setTest_id(obj.isNull("test_id") ? "" : obj.getString("test_id"));
                                    bo.setComments(obj.isNull("comments") ? "" : obj.getString("comments"));
                                    question.add(bo);
                                }
                                bos.setQuestionlist(question);
                                questionlist.add(bos);
                            }
                        }
                        Log.i("question list",questionlist.size()+" dfsfsdf "+total);
                        // Only the first test is displayed. The page margin, in pixels, is set to
                        // its number of questions.
                        if (questionlist != null && questionlist.size() > 0) {
                            if (questionlist.get(0).getQuestionlist() != null && questionlist.get(0).getQuestionlist().size() > 0) {
                                CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(PracticeActivity.this, questionlist.get(0).getQuestionlist(), total);
                                viewPager.setAdapter(pagerAdapter);
                                viewPager.setPageMargin(questionlist.get(0).getQuestionlist().size());
                                loading.setVisibility(View.GONE);
                                error_network.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                                noitems.setVisibility(View.GONE);
                            } else {
                                loading.setVisibility(View.GONE);
                                error_network.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                noitems.setVisibility(View.VISIBLE);
                                noitems.setText(getResources().getString(R.string.no_quest));
                            }
                        } else {
                            loading.setVisibility(View.GONE);
                            error_network.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            noitems.setVisibility(View.VISIBLE);
                            noitems.setText(getResources().getString(R.string.no_quest));
                        }
                    } else {
                        loading.setVisibility(View.GONE);
                        JSONArray array = json.getJSONArray("error");
                        CommonFunctions.alert_popup_error("" + array.getString(0), PracticeActivity.this);
                    }
                } catch (Exception e) {
                    // A parse failure shows a persistent snackbar. Its retry fetches again with
                    // the current start and limit, but unlike the retry button it does not clear
                    // stored answers or reset paging.
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loading.setVisibility(View.VISIBLE);
                            GetQuestionTask get = new GetQuestionTask();
                            get.execute(Appconstatants.QuestionList + "class_id=" + classid + "&subject_id=" + subjectid + "&chapter_id=" + chapterid + "&subtopic_id=" + subtopicid + "&test_id=" + test_id + "&test_mode=" + from + "&start=" + start + "&limit=" + limit);
                        }
                    });
                    snackbar.show();
                }
            } else {
                // A null response means the request failed: the network error view with its retry
                // button is shown along with an alert.
                loading.setVisibility(View.GONE);
                error_network.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);
                CommonFunctions.alert_popup_error(getResources().getString(R.string.oops_error), PracticeActivity.this);
            }
        }
    }
    // Question_Save
    @SuppressLint("StaticFieldLeak")
    private class QUESTION_SAVE extends AsyncTask<Object, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(PracticeActivity.this);
            pDialog.setMessage(PracticeActivity.this.getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();
            Log.d("Register", "started");
        }
        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            logger.info("Register api" + Appconstatants.REGISTER);
            try {
                // Copied to fields for the SuccessActivity extras. They are written on the
                // background thread and read in onPostExecute, which AsyncTask runs after
                // doInBackground returns.
                questionattend=params[5]+"";
                totmark=params[3]+"";
                uncorrectans=params[4]+"";
                testmode=params[6]+"";
                JSONObject json = new JSONObject();
                json.put("test_type_id", params[0]);
                json.put("test_id", params[1]);
                testid=params[1]+"";
                json.put("student_id", params[2]);
                json.put("correct_answer_count", params[3]);
                json.put("not_correct_answer_count", params[4]);
                json.put("question_attended_count", params[5]);
                json.put("test_mode", params[6]);
                JSONArray ques = new JSONArray();
                // Builds one entry per stored answer from question_list, which nextitem filled
                // just before starting this task; an empty or null list sends an empty array.
                if(question_list!=null && question_list.size()!=0) {
                    for (int i = 0; i < question_list.size(); i++) {
                        JSONObject bo = new JSONObject();
                        bo.put("question_id", question_list.get(i).getId());
                        bo.put("question_name", question_list.get(i).getQuestion_name());
                        bo.put("question_answer", question_list.get(i).getAnswer());
                        bo.put("mark", question_list.get(i).getMark());
                        ques.put(bo);
                    }
                }
                json.put("questions",ques);
                Log.d("Input_format",json.toString()+" tag");
                Log.d("Question_Save",Appconstatants.Question_Save+" tag");
                logger.info("Register api req" + Appconstatants.Question_Save);
                Connection1 conn = new Connection1();
                // Posts the JSON body with the shared session; an exception leaves result null,
                // handled as a network error.
                result = conn.sendHttpPostjson(Appconstatants.Question_Save, json, Appconstatants.sessiondata, PracticeActivity.this);
                logger.info("Register api resp" + result);
                Log.d("Input_format",result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("Register", "Register--->  " + resp);
            if (resp != null) {
                try {
                    JSONObject json = new JSONObject(resp);
                    // On success SuccessActivity receives the counts, the mode, the test id and
                    // the subject, chapter and subtopic context. This activity is not finished, so
                    // back returns to it.
                    if (json.getBoolean("success")) {
                        pDialog.dismiss();
                        Intent next = new Intent(PracticeActivity.this, SuccessActivity.class);
                        next.putExtra("questionattend",questionattend);
                        next.putExtra("totmark",totmark);
                        next.putExtra("uncorrectans",uncorrectans);
                        next.putExtra("testmode",testmode);
                        next.putExtra("subjectname", subject_name);
                        next.putExtra("subtopicname", subtopic_name);
                        next.putExtra("chaptername", chapter_name);
                        next.putExtra("classid", classid);
                        next.putExtra("subjectid", subjectid);
                        next.putExtra("chapterid", chapterid);
                        next.putExtra("subtopicid", subtopicid);
                        Log.i("testid",testid+" dfdfdf"+from);
                        next.putExtra("testid",testid);
                        next.putExtra("from",from);
                        startActivity(next);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (!json.getBoolean("success")) {
                        // On failure the server's message field is shown in an alert.
                        pDialog.dismiss();
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, PracticeActivity.this);
                    } else {
                        pDialog.dismiss();
                        Snackbar snackbar = Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (questionlist != null && questionlist.size() > 0) {
                                    QUESTION_SAVE ques = new QUESTION_SAVE();
                                    ques.execute(questionlist.get(0).getTest_type_id(), questionlist.get(0).getTest_id(), dbcon.getStudentid(), "" + correct_ans, "" + wrong_ans, "" + total_atten_ques, from);
                                }
                            }
                        }).show();
                    }
                } catch (Exception e) {
                    // A malformed response shows a retry snackbar that runs the save again with
                    // the current counters and the same question_list, without asking for the
                    // answers again.
                    e.printStackTrace();
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                    snackbar.setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (questionlist != null && questionlist.size() > 0) {
                                QUESTION_SAVE ques = new QUESTION_SAVE();
                                ques.execute(questionlist.get(0).getTest_type_id(), questionlist.get(0).getTest_id(), dbcon.getStudentid(), "" + correct_ans, "" + wrong_ans, "" + total_atten_ques, from);
                            }
                        }
                    }).show();
                }
            } else {
                // A null response shows the network error snackbar, whose retry repeats the save
                // with the same counters.
                pDialog.dismiss();
                Snackbar snackbar = Snackbar.make(fullayout, R.string.error_net, Snackbar.LENGTH_INDEFINITE);
                snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (questionlist != null && questionlist.size() > 0) {
                            QUESTION_SAVE ques = new QUESTION_SAVE();
                            ques.execute(questionlist.get(0).getTest_type_id(), questionlist.get(0).getTest_id(), dbcon.getStudentid(), "" + correct_ans, "" + wrong_ans, "" + total_atten_ques, from);
                        }
                    }
                }).show();
            }
        }
    }
}
