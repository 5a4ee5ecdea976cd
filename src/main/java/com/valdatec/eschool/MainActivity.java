/*
 * Shows the signed-in student's home screen. onCreate reads the name, class and token from
 * DBController, stores the token in Appconstatants.sessiondata and starts GetSubjectTask. The task
 * fetches the subjects for the stored class id, parses them into subjects and binds them to the
 * list; tapping a row passes that subject's fields to SubjectActivity. A null response shows the
 * network error panel, and its retry button, like the error snackbar, starts a new task.
 */
package com.valdatec.eschool;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.SubjectBo;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen of the signed-in student: name and class, the subjects of the class (each opens
 * SubjectActivity), and the entries to My tests and to changing the mobile number.
 */
public class MainActivity extends AppCompatActivity {
    private DBController db;
    private FrameLayout fullayout, loading, error_network;
    private ListView subject_list;
    private TextView noitems;
    /**
     * Filled by each successful load and read by the row click handler, so a row position indexes
     * the same list the adapter shows.
     */
    private ArrayList<SubjectBo> subjects;
    /**
     * Read once from DBController, then reused in every subject request and passed on to
     * SubjectActivity.
     */
    private String classid;
    private AndroidLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonFunctions.updateAndroidSecurityProvider(this);
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        db = new DBController(this);
        // Every list request sends the stored student's token.
        Appconstatants.sessiondata = db.getSession();
        classid = db.getclassid();
        ((TextView) findViewById(R.id.name)).setText(db.getfname() + " " + db.getlname());
        ((TextView) findViewById(R.id.classname)).setText(db.getclassname());
        fullayout = (FrameLayout) findViewById(R.id.fullayout);
        loading = (FrameLayout) findViewById(R.id.loading);
        error_network = (FrameLayout) findViewById(R.id.error_network);
        subject_list = (ListView) findViewById(R.id.subject_list);
        noitems = (TextView) findViewById(R.id.noitems);
        findViewById(R.id.mytest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyTestActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        findViewById(R.id.change_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent u = new Intent(MainActivity.this, EnterMobileNO.class);
                u.putExtra("from", 1);
                startActivity(u);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        ((LinearLayout) findViewById(R.id.retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                error_network.setVisibility(View.GONE);
                // Shows the loading panel and hides the error panel before the new request, so
                // only one of the two is visible while it runs.
                new GetSubjectTask().execute(Appconstatants.SubjectList + "class_id=" + classid);
            }
        });
        subject_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubjectBo bo = subjects.get(position);
                Intent intent = new Intent(MainActivity.this, SubjectActivity.class);
                // The counts travel as the strings the server sent, defaulted to "0" during
                // parsing when missing.
                intent.putExtra("subjectid", bo.getId());
                intent.putExtra("classid", classid);
                intent.putExtra("subjectname", bo.getSubject_name());
                intent.putExtra("chaptercount", bo.getChapter_count());
                intent.putExtra("subtopiccount", bo.getSubtopic_count());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        // Each request URL is SubjectList followed by "class_id=" and the id; for class id 7 it
        // ends in "class_id=7".
        new GetSubjectTask().execute(Appconstatants.SubjectList + "class_id=" + classid);
    }

    /** Loads the subjects of the student's class. */
    private class GetSubjectTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            logger.info("GetSubjectTask List: " + param[0]);
            // Runs off the main thread. A null return means the request failed, which
            // onPostExecute treats as a network error.
            return new Connection1().connStringResponse(param[0], Appconstatants.sessiondata, MainActivity.this);
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("tag", "GetSubjectTask--->" + resp);
            // Hidden before parsing, so it does not stay visible after a failure or an error
            // message.
            loading.setVisibility(View.GONE);
            if (resp != null) {
                try {
                    subjects = new ArrayList<>();
                    JSONObject json = new JSONObject(resp);
                    // When success is false, the server's message is shown and the list views keep
                    // their previous state.
                    if (json.getBoolean("success")) {
                        // list is read as text and parsed again, which works whether the server
                        // sends a JSON array or a string holding one.
                        JSONArray arr = new JSONArray(json.getString("list"));
                        for (int h = 0; h < arr.length(); h++) {
                            JSONObject obj = arr.getJSONObject(h);
                            SubjectBo bo = new SubjectBo();
                            // Null fields get defaults (id 0, name "", counts "0") so rows never
                            // show "null".
                            bo.setId(obj.isNull("id") ? 0 : obj.getInt("id"));
                            bo.setSubject_name(obj.isNull("subject_name") ? "" : obj.getString("subject_name"));
                            bo.setChapter_count(obj.isNull("chapter_count") ? "0" : obj.getString("chapter_count"));
                            bo.setSubtopic_count(obj.isNull("subtopic_count") ? "0" : obj.getString("subtopic_count"));
                            subjects.add(bo);
                        }
                        subject_list.setAdapter(new ArrayAdapter<SubjectBo>(MainActivity.this, R.layout.subject_item, subjects) {
                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                // A row passed back by the list is reused; otherwise one is
                                // inflated from subject_item. For counts "3" and "12" the second
                                // line reads "3 Chapters | 12 Sub-Topics".
                                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.subject_item, parent, false);
                                ((TextView) row.findViewById(R.id.name)).setText(getItem(position).getSubject_name());
                                ((TextView) row.findViewById(R.id.chapcount)).setText(getItem(position).getChapter_count() + " Chapters | "
                                        + getItem(position).getSubtopic_count() + " Sub-Topics");
                                return row;
                            }
                        });
                        // An empty list hides the list and shows the no_list text instead.
                        subject_list.setVisibility(subjects.size() > 0 ? View.VISIBLE : View.GONE);
                        noitems.setVisibility(subjects.size() > 0 ? View.GONE : View.VISIBLE);
                        noitems.setText(getResources().getString(R.string.no_list));
                        error_network.setVisibility(View.GONE);
                    } else {
                        CommonFunctions.alert_popup_error(json.getString("message"), MainActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(fullayout, R.string.error_msg, Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loading.setVisibility(View.VISIBLE);
                                    new GetSubjectTask().execute(Appconstatants.SubjectList + "class_id=" + classid);
                                }
                            }).show();
                }
            } else {
                // A null response hides the list and the empty text, shows the retry panel and
                // opens an error popup.
                error_network.setVisibility(View.VISIBLE);
                subject_list.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);
                CommonFunctions.alert_popup_error(getResources().getString(R.string.oops_error), MainActivity.this);
            }
        }
    }
}
