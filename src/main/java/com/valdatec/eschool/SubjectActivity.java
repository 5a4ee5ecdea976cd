/*
 * Shows the chapters of one subject, each with a horizontal row of its subtopics, loaded from the
 * server. onCreate reads the subject's ids, name and counts from the Intent extras, picks a
 * background from the stored settings and starts GetChapterTask. That task parses the chapter JSON
 * into SubjectBo objects and calls addLayoutss once per chapter, which inflates a row and starts a
 * GetTopicList for it. Each GetTopicList holds its own row's views, so rows load and fail
 * independently while sharing the activity's session data, logger and count strings. Retry
 * handlers on the screen, in a Snackbar and on each row rerun the same requests.
 */
package com.valdatec.eschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Adapter.HorizlistAdapter;
import com.valdatec.eschool.Adapter.Subject_catAdapter;
import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.MediaBo;
import com.valdatec.eschool.POJO.SubjectBo;
import com.valdatec.eschool.POJO.SubtopicBo;
import com.logentries.android.AndroidLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SubjectActivity extends Language {

    private TextView subject_text;
    private ImageView bgimage, backgroundset;
    private LinearLayout categ_list, load_more;
    private boolean scrollValue;
    private boolean scrollNeed = true;
    /**
     * start and limit are the paging values placed in every chapter request; val at 0 means the
     * next chapter response starts a new list instead of adding to the old one.
     */
    private int start = 0, limit = 20, val = 0, subjectid;
    private DBController db;
    private FrameLayout fullayout, loading, error_network;
    private TextView errortxt1, errortxt2, noitems, chapcount;
    /**
     * subject_list holds the chapters parsed by GetChapterTask, and the rows are rebuilt from it
     * after each successful response; settinglist holds the stored settings that are scanned for
     * the background image.
     */
    private ArrayList<SubjectBo> subject_list, settinglist;
    /**
     * image holds the full background URL, made by prefixing the cloud image path to the setting's
     * value; chaptercount and subtopiccount stay as strings from the extras and are passed on to
     * every HorizlistAdapter.
     */
    private String classid, subjectname, image = "", chaptercount, subtopiccount;
    String prod_id;
    private Subject_catAdapter subjectAdapter;
    private Bundle bundle;
    /**
     * Records whether a subject_background setting was found, and so decides which of the two
     * background views is shown.
     */
    private boolean imageset = false;
    private AndroidLogger logger;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        CommonFunctions.updateAndroidSecurityProvider(SubjectActivity.this);
        db = new DBController(this);
        // The session is loaded into the shared constant before any task starts, because both
        // tasks send Appconstatants.sessiondata with each request.
        Appconstatants.sessiondata = db.getSession();
        logger = AndroidLogger.getLogger(getApplicationContext(), "YOUR_LOGENTRIES_TOKEN", false);
        LinearLayout back = (LinearLayout) findViewById(R.id.menu);
        noitems = (TextView) findViewById(R.id.noitems);
        categ_list = (LinearLayout) findViewById(R.id.categ_list);
        fullayout = (FrameLayout) findViewById(R.id.fullayout);
        loading = (FrameLayout) findViewById(R.id.loading);
        bgimage = (ImageView) findViewById(R.id.bgimage);
        backgroundset= (ImageView) findViewById(R.id.backgroundset);
        error_network = (FrameLayout) findViewById(R.id.error_network);
        LinearLayout retry = (LinearLayout) findViewById(R.id.retry);
        load_more = (LinearLayout) findViewById(R.id.load_more);
        errortxt1 = (TextView) findViewById(R.id.errortxt1);
        errortxt2 = (TextView) findViewById(R.id.errortxt2);
        subject_text = (TextView) findViewById(R.id.subject_text);
        chapcount = (TextView) findViewById(R.id.chapcount);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Layout fullscreen lets the content draw under the status bar, which is then given a
        // colour of its own.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        // Scanning stops at the first setting whose name contains subject_background; settings
        // before the match clear image and imageset, so the result depends only on whether a match
        // exists. A null or empty list leaves image empty and imageset false.
        settinglist = db.get_background_list();
        if (settinglist != null && settinglist.size() > 0) {
            for (int j = 0; j < settinglist.size(); j++) {
                Log.i("dfgfdgdgf",settinglist.get(j).getSetting()+" url "+settinglist.get(j).getValue());
                if (settinglist.get(j).getSetting().contains("subject_background")) {
                    image = Appconstatants.GET_CLOUDIMAGE + settinglist.get(j).getValue();
                    imageset = true;
                    break;
                }
                else
                {
                    image = "";
                    imageset = false;
                }

            }
        }
        Log.i("imageset_gfghghfgh",image+" url "+imageset);
        // With a match, the default background is hidden and Picasso loads the remote image into
        // the second view, showing white_bg until it arrives.
        if (imageset) {
            bgimage.setVisibility(View.GONE);
            backgroundset.setVisibility(View.VISIBLE);
            Picasso.with(this).load(image).placeholder(R.drawable.white_bg).into(backgroundset);
        } else {
            bgimage.setVisibility(View.VISIBLE);
            backgroundset.setVisibility(View.GONE);

        }
        // Without extras the fields keep their defaults, subjectid 0 and the strings null, so the
        // title and the count label end up empty.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            subjectid = bundle.getInt("subjectid");
            classid = bundle.getString("classid");
            subjectname = bundle.getString("subjectname");
            chaptercount = bundle.getString("chaptercount");
            subtopiccount = bundle.getString("subtopiccount");
        }
        Log.i("kjhgjk",subtopiccount+" fdcgdfg");
        subject_text.setText(subjectname);
        // The label depends on both counts. For example, chaptercount "1" with subtopiccount "3"
        // gives "1 Chapter | 3 Sub-Topics", chaptercount "4" with subtopiccount "0" gives "4
        // Chapters", and chaptercount "0" or empty leaves the label blank whatever the subtopic
        // count.
        if(chaptercount!=null && !chaptercount.equalsIgnoreCase(""))
        {
            if(Integer.parseInt(chaptercount)!=0)
            {
                if(subtopiccount!=null && !subtopiccount.equalsIgnoreCase(""))
                {
                    if(Integer.parseInt(subtopiccount)!=0)
                    {

                        String chaptxt = (Integer.parseInt(chaptercount) == 1 ? chaptercount+ " Chapter" : chaptercount+ " Chapters");
                        String subtxt = (Integer.parseInt(subtopiccount) == 1 ? subtopiccount+ " Sub-Topic" : subtopiccount+ " Sub-Topics");
                        chapcount.setText(chaptxt + " | " + subtxt);

                    }
                    else
                    {
                       String chaptxt = (Integer.parseInt(chaptercount) == 1 ? chaptercount+ " Chapter" : chaptercount+ " Chapters");
                        chapcount.setText(chaptxt);
                    }
                }
                else
                {
                    String chaptxt = (Integer.parseInt(chaptercount) == 1 ? chaptercount+ " Chapter " : chaptercount+ " Chapters");
                    chapcount.setText(chaptxt);
                }
            }
            else
            {
                chapcount.setText("");
            }
        }
        else
        {
            chapcount.setText("");
        }

        // Retry resets val, start and limit, so the reload fetches the first page and replaces the
        // list; the loader shows and the error view hides while it runs.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                error_network.setVisibility(View.GONE);
                val = 0;
                start = 0;
                limit = 20;
                GetChapterTask task1 = new GetChapterTask();
                task1.execute(Appconstatants.ChapterList
                        +"class_id=" + classid + "&subject_id=" + subjectid + "&start=" + start + "&limit=" + limit);
            }

        });
        // The first load uses the field defaults, so the query ends with "&start=0&limit=20".
        GetChapterTask task1 = new GetChapterTask();
        task1.execute(Appconstatants.ChapterList+ "class_id=" + classid + "&subject_id=" + subjectid + "&start=" + start + "&limit=" + limit);
    }
    /**
     * Sets the given bits with OR when on, or clears them with AND of the complement when off,
     * leaving the other window flags as they were, then writes the attributes back to the window.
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
    /**
     * Reapplies the system bar settings every time the screen returns to the foreground.
     */
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setSystemUiVisibility replaces the flags rather than adding to them, so after this
            // call only the light status bar and layout fullscreen flags are in effect.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Only on KitKat is the status bar made translucent. From Lollipop on, the translucent
        // flag is cleared first, because a bar colour set with setStatusBarColor does not take
        // effect while that flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
        /**
         * Fetches one page of chapters for the URL it is given on a background thread, then
         * rebuilds the whole chapter list on the main thread.
         */
        private class GetChapterTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");

        }

        @Override
        protected String doInBackground(String... param) {
            // The request URL goes to both the remote logger and logcat.
            logger.info("GetChapterTask List: " + param[0]);
            Log.i("GetChapterTaskist:", "" + param[0]);

            String response;
            // Any exception during the request becomes a null response, which onPostExecute
            // handles as a network failure.
            try {

                Connection1 coon = new Connection1();
                response = coon.connStringResponse(param[0], Appconstatants.sessiondata,SubjectActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(final String resp) {
            // The load-more footer is hidden whatever the outcome of the request.
            if (load_more.getVisibility() == View.VISIBLE) {
                load_more.setVisibility(View.GONE);
            }
            Log.i("tag", "GetChapterTask--->" + resp);
            if (resp != null) {
                try {
                    // A fresh list when val is 0 makes the response replace the chapters already
                    // shown instead of extending them.
                    if (val == 0) {
                        subject_list = new ArrayList<>();
                    }
                    JSONObject json = new JSONObject(resp);
                    if (json.getBoolean("success")) {
                        // getString returns the text of an array value too, so list is parsed
                        // whether the server sends it as an array or as a JSON string.
                        JSONArray arr = new JSONArray(json.getString("list"));

                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj = arr.getJSONObject(h);
                                SubjectBo bo = new SubjectBo();
                                // isNull is true both for an absent key and for an explicit null,
                                // so either one gives 0 or an empty string instead of throwing.
                                bo.setId(obj.isNull("id") ? 0 : obj.getInt("id"));
                                bo.setSubject_id(obj.isNull("subject_id") ? 0 : obj.getInt("subject_id"));
                                bo.setChapter_name(obj.isNull("chapter_name") ? "" : obj.getString("chapter_name"));
                                bo.setChapter_short_desc(obj.isNull("chapter_short_desc") ? "" : obj.getString("chapter_short_desc"));
                                bo.setChapter_icon(obj.isNull("chapter_icon") ? "" : obj.getString("chapter_icon"));
                                bo.setClass_id(obj.isNull("class_id") ? "" : obj.getString("class_id"));
                                bo.setSchool_type_id(obj.isNull("school_type_id") ? "" : obj.getString("school_type_id"));
                                bo.setComments(obj.isNull("comments") ? "" : obj.getString("comments"));
                                ArrayList<MediaBo> mediabos = new ArrayList<>();
                                // Unlike the scalar fields, media is required: without a media
                                // array getJSONArray throws, and the catch drops the whole page
                                // and shows the error Snackbar.
                                JSONArray option = obj.getJSONArray("media");
                                if (option.length() > 0) {
                                    for (int k = 0; k < option.length(); k++) {
                                        JSONObject object1 = option.getJSONObject(k);
                                        MediaBo po = new MediaBo();
                                        po.setId(object1.isNull("id") ? 0 : object1.getInt("id"));
                                        po.setMedia_ref_id(object1.isNull("media_ref_id") ? "" : object1.getString("media_ref_id"));
                                        po.setMedia_ref(object1.isNull("media_ref") ? "" : object1.getString("media_ref"));
                                        po.setMedia_path(object1.isNull("media_path") ? "" : object1.getString("media_path"));
                                        po.setFile_name(object1.isNull("file_name") ? "" : object1.getString("file_name"));
                                        po.setComments(object1.isNull("comments") ? "" : object1.getString("comments"));
                                        mediabos.add(po);
                                    }
                                    // Both branches attach the list, so a chapter without media
                                    // gets an empty list rather than null.
                                    bo.setMediaBoArrayList(mediabos);
                                } else {
                                    bo.setMediaBoArrayList(mediabos);
                                }

                                subject_list.add(bo);
                            }
                        }

                        // Every row is removed and rebuilt from subject_list, so each chapter row
                        // and its subtopic request are created again on every successful response.
                        categ_list.removeAllViews();

                        // An empty result shows the no_list message in place of the rows.
                        if (subject_list != null && subject_list.size() > 0) {
                            for (int i = 0; i < subject_list.size(); i++) {
                                addLayoutss(subject_list.get(i),categ_list);
                            }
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
                        // When the server reports failure, the loader hides and the server's
                        // message appears in a popup; the rows already on screen stay as they
                        // were.
                        loading.setVisibility(View.GONE);
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, SubjectActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Snackbar.make(fullayout, R.string.error_msg,Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(getResources().getColor(R.color.colorAccent))
                            .setAction(R.string.retry, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loading.setVisibility(View.VISIBLE);
                                    GetChapterTask task1 = new GetChapterTask();
                                    task1.execute(Appconstatants.ChapterList +"class_id=" + classid + "&subject_id=" + subjectid + "&start=" + start + "&limit=" + limit);
                                }
                            })
                            .show();
                }
            } else {
                // A null response shows the full-screen error view, whose retry button reloads
                // from the first page, and also a generic error popup.
                loading.setVisibility(View.GONE);
                error_network.setVisibility(View.VISIBLE);
                categ_list.setVisibility(View.GONE);
                noitems.setVisibility(View.GONE);
                CommonFunctions.alert_popup_error(getResources().getString(R.string.oops_error),SubjectActivity.this);
            }
            }
        }
        /**
         * Inflates one chapter row with attach set to false, so it can be filled in and wired
         * before addView. It then starts that row's subtopic request from the chapter's class,
         * subject and chapter id. For example, class_id "5", subject 12 and id 40 give
         * "class_id=5&subject_id=12&chapter_id=40".
         */
        private void addLayoutss(final SubjectBo subjectBo, final LinearLayout categ_list) {

            final View convertView = LayoutInflater.from(SubjectActivity.this).inflate(R.layout.categ_productlist, categ_list, false);
            final TextView name = (TextView) convertView.findViewById(R.id.name);
            final RecyclerView calegory_list =   (RecyclerView) convertView.findViewById(R.id.calegory_list);
            name.setText(subjectBo.getChapter_name());
             final FrameLayout product_success = (FrameLayout) convertView.findViewById(R.id.success);
             final FrameLayout product_loading = (FrameLayout) convertView.findViewById(R.id.loading);
             final FrameLayout no_network = (FrameLayout) convertView.findViewById(R.id.error_network);
             final TextView no_proditems = (TextView) convertView.findViewById(R.id.no_proditems);

                GetTopicList cattask = new GetTopicList(no_proditems,calegory_list,product_success,product_loading,no_network);
                cattask.execute(Appconstatants.SubTopicList+ "class_id=" + subjectBo.getClass_id()+"&subject_id="+subjectBo.getSubject_id()+"&chapter_id="+subjectBo.getId());

                // Tapping the row's error view shows its loader and starts a new GetTopicList,
                // because an AsyncTask instance can run only once.
                no_network.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product_success.setVisibility(View.GONE);
                        product_loading.setVisibility(View.VISIBLE);
                        no_network.setVisibility(View.GONE);
                        GetTopicList cattask = new GetTopicList(no_proditems,calegory_list,product_success,product_loading,no_network);
                        cattask.execute(Appconstatants.SubTopicList+ "class_id=" + subjectBo.getClass_id()+"&subject_id="+subjectBo.getSubject_id()+"&chapter_id="+subjectBo.getId());
                    }
                });
            // The row is added after its task starts, which works because the task touches the
            // row's views only in onPostExecute, on the main thread, after this method has
            // returned.
            categ_list.addView(convertView);
                  }

    @Override
    public void onBackPressed() {
        // The superclass finishes the screen first, then the slide animations replace the default
        // exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Loads the subtopics of one chapter row. The views passed to the constructor belong to that
     * row, so results from tasks running side by side land in the right rows.
     */
    private class GetTopicList extends AsyncTask<String, Void, String> {
        private HorizlistAdapter prod_Adapters;
        private ArrayList<SubtopicBo> topic_list;
        RecyclerView categlist;
        final TextView no_proditem;
        final FrameLayout product_successs;
        final FrameLayout product_loadings;
        final FrameLayout no_network;
        GetTopicList(TextView no_proditems,RecyclerView calegory_list,FrameLayout product_success,FrameLayout product_loading,FrameLayout no_net)
        {
            categlist = calegory_list;
            no_proditem = no_proditems;
            product_successs = product_success;
            product_loadings = product_loading;
            no_network = no_net;
        }

        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");

        }

        @Override
        protected String doInBackground(String... param) {
            logger.info("GetTopicList List: " + param[0]);
            Log.i("GetTopicList :", param[0] +" tag");

            String response;
            try {

                Connection1 coon = new Connection1();
                response = coon.connStringResponse(param[0], Appconstatants.sessiondata,SubjectActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onPostExecute(final String resp) {
            Log.i("tag", "GetTopicList--->" + resp);
            if (resp != null) {
                try {
                        // Each response builds a new list, so a retry on a row never appends to
                        // the subtopics of an earlier attempt.
                        topic_list = new ArrayList<>();
                    JSONObject json = new JSONObject(resp);
                    if (json.getBoolean("success")) {
                        JSONArray arr = new JSONArray(json.getString("list"));

                        // The extra entry below is added only when at least one subtopic arrived,
                        // so get(0) always has an element; an empty result appends nothing and
                        // leads to the no_proditems branch.
                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj = arr.getJSONObject(h);
                                SubtopicBo bo = new SubtopicBo();
                                bo.setId(obj.isNull("id") ? 0 : obj.getInt("id"));
                                bo.setSubject_id(obj.isNull("subject_id") ? "" : obj.getString("subject_id"));
                                bo.setSubtopic_name(obj.isNull("subtopic_name") ? "" : obj.getString("subtopic_name"));
                                bo.setSubject_name(obj.isNull("subject_name") ? "" : obj.getString("subject_name"));
                                bo.setChapter_name(obj.isNull("chapter_name") ? "" : obj.getString("chapter_name"));
                                bo.setSubtopic_desc(obj.isNull("subtopic_desc") ? "" : obj.getString("subtopic_desc"));
                                bo.setSubtopic_icon(obj.isNull("subtopic_icon") ? "" : obj.getString("subtopic_icon"));
                                bo.setChapter_id(obj.isNull("chapter_id") ? "" : obj.getString("chapter_id"));
                                bo.setClass_id(obj.isNull("class_id") ? "" : obj.getString("class_id"));
                                bo.setSchool_type_id(obj.isNull("school_type_id") ? "" : obj.getString("school_type_id"));
                                bo.setComments(obj.isNull("comments") ? "" : obj.getString("comments"));
                                ArrayList<MediaBo> mediabos = new ArrayList<>();
                                JSONArray option = obj.getJSONArray("media");
                                if (option.length() > 0) {
                                    for (int k = 0; k < option.length(); k++) {
                                        JSONObject object1 = option.getJSONObject(k);
                                        MediaBo po = new MediaBo();
                                        po.setId(object1.isNull("id") ? 0 : object1.getInt("id"));
                                        po.setMedia_ref_id(object1.isNull("media_ref_id") ? "" : object1.getString("media_ref_id"));
                                        po.setMedia_ref(object1.isNull("media_ref") ? "" : object1.getString("media_ref"));
                                        po.setMedia_path(object1.isNull("media_path") ? "" : object1.getString("media_path"));
                                        po.setFile_name(object1.isNull("file_name") ? "" : object1.getString("file_name"));
                                        po.setComments(object1.isNull("comments") ? "" : object1.getString("comments"));
                                        mediabos.add(po);
                                    }
                                    bo.setMediaBoArrayList(mediabos);
                                } else {
                                    bo.setMediaBoArrayList(mediabos);
                                }

                                topic_list.add(bo);
                            }
                            // Trailing entry built from the first subtopic, with no media
                            SubtopicBo bo = new SubtopicBo();
                            bo.setId(0);
                            // The copied ids tie the extra entry to the same subject, chapter and
                            // class. For example, 3 subtopics give the adapter 4 items, the last
                            // with id 0, empty name and icon, and null media.
                            bo.setSubject_id(topic_list.get(0).getSubject_id());
                            bo.setSubtopic_name("");
                            bo.setSubject_name(topic_list.get(0).getSubject_name());
                            bo.setChapter_name(topic_list.get(0).getChapter_name());
                            bo.setSubtopic_desc("");
                            bo.setSubtopic_icon("");
                            bo.setChapter_id(topic_list.get(0).getChapter_id());
                            bo.setClass_id(topic_list.get(0).getClass_id());
                            bo.setSchool_type_id("");
                            bo.setComments("");
                            bo.setMediaBoArrayList(null);
                            topic_list.add(bo);
                        }

                        if (topic_list != null && topic_list.size() > 0) {

                            // The adapter gets the list together with the subject's count strings
                            // from the extras.
                            prod_Adapters = new HorizlistAdapter(SubjectActivity.this,topic_list,1,chaptercount,subtopiccount);
                            // A horizontal layout manager makes each chapter row scroll sideways
                            // through its subtopics.
                            categlist.setLayoutManager(new LinearLayoutManager(SubjectActivity.this,LinearLayoutManager.HORIZONTAL,false));
                            categlist.setAdapter(prod_Adapters);
                            product_loadings.setVisibility(View.GONE);
                            product_successs.setVisibility(View.VISIBLE);
                            no_network.setVisibility(View.GONE);
                            no_proditem.setVisibility(View.GONE);
                            categlist.setVisibility(View.VISIBLE);
                        } else {
                            // An empty result keeps the success frame visible but shows the
                            // no_proditems text instead of the list.
                            product_loadings.setVisibility(View.GONE);
                            product_successs.setVisibility(View.VISIBLE);
                            no_proditem.setVisibility(View.VISIBLE);
                            categlist.setVisibility(View.GONE);
                            no_network.setVisibility(View.GONE);
                        }
                    } else {
                        // Unlike the chapter task, a failure reported by the server here also
                        // shows the row's retry view along with the message popup.
                        no_network.setVisibility(View.VISIBLE);
                        product_loadings.setVisibility(View.GONE);
                        String error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, SubjectActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors show only the row's retry view, with no popup.
                    no_network.setVisibility(View.VISIBLE);
                    product_loadings.setVisibility(View.GONE);
                }
            } else {
                // A null response hides the row's loader and shows its retry view.
                product_loadings.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            }
        }
    }
}
