/*
 * Binds subtopic entries to a horizontal card list: every position except the last shows a
 * subtopic card, and the last shows a grand-test button. Tapping a card collects the subtopic's
 * PDF and video paths and opens VideoActivity with its ids, its names and the chapter and subtopic
 * counts given to the constructor. Tapping the grand-test button runs GetGrandTest. It fetches the
 * chapter's tests in the background, rebuilds the shared title_list from the JSON reply, and then
 * opens GrandTestActivity or shows an alert. Its progress dialog is dismissed on each outcome
 * before anything else is shown.
 */
package com.valdatec.eschool.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.GrandTestActivity;
import com.valdatec.eschool.POJO.PracticePO;
import com.valdatec.eschool.POJO.SubtopicBo;
import com.valdatec.eschool.R;
import com.valdatec.eschool.VideoActivity;
import com.logentries.android.AndroidLogger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HorizlistAdapter extends RecyclerView.Adapter<HorizlistAdapter.MyViewHolder> {

    /**
     * Passed through unchanged as the "chcount" and "subcount" extras of the VideoActivity intent.
     */
    private final String chcount;
    private final String subcount;
    int frm;
    String cur_left = "";
    String cur_right = "";
    AndroidLogger logger;
    DBController dbController;
    private ArrayList<SubtopicBo> list;
    /**
     * Rebuilt from scratch on every grand-test response, so it only ever holds the tests of the
     * latest reply.
     */
    private ArrayList<PracticePO> title_list;
    private LayoutInflater inflater;
    Context context;
    int widths, height;

    /**
     * The subtopic list is kept by reference, so its last element both becomes the grand-test slot
     * and supplies the ids for the grand-test query.
     */
    public HorizlistAdapter(Context ctx, ArrayList<SubtopicBo> subtopic_list, int from, String chcount, String subcount) {

        inflater = LayoutInflater.from(ctx);
        this.list = subtopic_list;
        context = ctx;
        this.frm = from;
        this.chcount = chcount;
        this.subcount = subcount;
        dbController = new DBController(context);
        logger = AndroidLogger.getLogger(context, "LOGENTRIES_TOKEN_PLACEHOLDER", false);


    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.categ_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // The last item shows the grand test entry instead of a subtopic
        if (position == list.size() - 1) {
            // With a one-element list, position 0 is also the last position, so only the
            // grand-test button appears.
            holder.items_lay.setVisibility(View.GONE);
            holder.gran_more.setVisibility(View.VISIBLE);

        } else {
            holder.items_lay.setVisibility(View.VISIBLE);
            holder.gran_more.setVisibility(View.GONE);
            // Subtopic names are rendered as HTML. On Android N and later the two-argument form
            // with legacy mode is used, and older versions use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Spanned result = Html.fromHtml(list.get(position).getSubtopic_name(), Html.FROM_HTML_MODE_LEGACY);
                holder.name.setText(result);

            } else {
                Spanned result = Html.fromHtml(list.get(position).getSubtopic_name());
                holder.name.setText(result);

            }
            // The image URL is the GET_CLOUDIMAGE prefix followed by the subtopic's icon path, and
            // the placeholder shows while it loads.
            Picasso.with(context).
                    load(Appconstatants.GET_CLOUDIMAGE + list.get(position).getSubtopic_icon()).
                    placeholder(R.mipmap.place_holder).
                    into(holder.cat_img);

            // Both branches install fresh layout params because holders are recycled. Without the
            // else branch, a holder first bound at position 0 would keep its 30dp start margin
            // when reused further along the list.
            if (position == 0) {

                RecyclerView.LayoutParams lps = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
                holder.subject.setLayoutParams(lps);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                lp.setMarginStart((int) context.getResources().getDimension(R.dimen.dp30));
                holder.items_bg.setLayoutParams(lp);
            } else {


                RecyclerView.LayoutParams lps = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
                holder.subject.setLayoutParams(lps);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                holder.items_bg.setLayoutParams(lp);
            }

            holder.items_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pdf = "";
                    String video = "";
                    // Scans the media entries by reference type. If several match, a later PDF or
                    // video overwrites an earlier one, and a missing kind is passed on as an empty
                    // string.
                    if (list.get(position).getMediaBoArrayList() != null && list.get(position).getMediaBoArrayList().size() > 0) {
                        for (int i = 0; i < list.get(position).getMediaBoArrayList().size(); i++) {
                            if (list.get(position).getMediaBoArrayList().get(i).getMedia_ref().equalsIgnoreCase("SUBTOPIC_PDF")) {
                                pdf = list.get(position).getMediaBoArrayList().get(i).getMedia_path();
                            } else if (list.get(position).getMediaBoArrayList().get(i).getMedia_ref().equalsIgnoreCase("SUBTOPIC_VIDEO")) {
                                video = list.get(position).getMediaBoArrayList().get(i).getMedia_path();

                            }
                        }
                    }

                    // The subtopic id is sent as a String, while the other ids are passed as the
                    // getters return them, with "from" fixed at 1.
                    Intent intent = new Intent(context, VideoActivity.class);

                    intent.putExtra("subjectid", list.get(position).getSubject_id());
                    intent.putExtra("classid", list.get(position).getClass_id());
                    intent.putExtra("chapterid", list.get(position).getChapter_id());
                    Log.i("gydfujg", list.get(position).getId() + " fgfg");
                    intent.putExtra("subtopicid", String.valueOf(list.get(position).getId()));

                    intent.putExtra("subjectname", list.get(position).getSubject_name());
                    intent.putExtra("chaptername", list.get(position).getChapter_name());
                    intent.putExtra("subtopicname", list.get(position).getSubtopic_name());
                    intent.putExtra("pdf", pdf);
                    intent.putExtra("video", video);
                    intent.putExtra("chcount", chcount);
                    intent.putExtra("subcount", subcount);
                    intent.putExtra("from", 1);

                    context.startActivity(intent);


                }
            });
        }


        // The listener is attached at every position, but the button is visible only on the last
        // item. The query therefore always uses the last subtopic's class, subject and chapter
        // ids, plus the stored student id and test_mode=2.
        holder.gran_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetGrandTest task1 = new GetGrandTest(list.get(position));
                task1.execute(Appconstatants.Practices_Test + list.get(position).getClass_id() + "&subject_id=" + list.get(position).getSubject_id() + "&chapter_id=" + list.get(position).getChapter_id() + "&student_id=" + dbController.getStudentid() + "&test_mode=2");

            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout frame;
        TextView name;
        LinearLayout items_bg;
        LinearLayout subject;
        ImageView cat_img;
        LinearLayout gran_more;
        LinearLayout items_lay;


        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.brand);
            name = itemView.findViewById(R.id.store_name);
            items_bg = itemView.findViewById(R.id.item_bg);
            subject = itemView.findViewById(R.id.subject);
            cat_img = itemView.findViewById(R.id.cat_img);
            gran_more = itemView.findViewById(R.id.gran_more);
            items_lay = itemView.findViewById(R.id.items);


        }
    }

    /**
     * Fetches a chapter's practice tests off the main thread and chooses between opening the grand
     * test and showing an alert, based on the tests' is_subtopic flags.
     */
    private class GetGrandTest extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;
        private final SubtopicBo listitem;

        public GetGrandTest(SubtopicBo subtopicBo) {
            listitem = subtopicBo;
        }

        @Override
        protected void onPreExecute() {
            Log.d("tag", "started");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(context.getResources().getString(R.string.loading_wait));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            logger.info("GetChapterTask List: " + param[0]);
            Log.i("GetChapterTaskist:", "" + param[0]);
            try {
                Connection1 c = new Connection1();
                // Any exception during the request becomes a null result, which onPostExecute
                // reports with the generic error alert.
                return c.connStringResponse(param[0], Appconstatants.sessiondata, context);


            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            Log.i("tag", "GetPracticesTask--->" + resp);

            String error_msg;
            boolean success;
            // Stays true only while no test with is_subtopic equal to 0 has been seen. The first
            // such test clears it, and whether it is cleared decides between the activity and the
            // alert.
            boolean subtopic = true;
            if (resp != null) {
                try {
                    title_list = new ArrayList<>();
                    JSONObject json = new JSONObject(resp);
                    success = json.getBoolean("success");
                    if (success) {
                        // The "list" value is read as a string and parsed again as an array.
                        JSONArray arr = new JSONArray(json.getString("list"));
                        if (arr.length() > 0) {
                            for (int h = 0; h < arr.length(); h++) {
                                JSONObject obj = arr.getJSONObject(h);
                                PracticePO bo = new PracticePO();


                                // Missing or null fields default to 0 for numbers and an empty
                                // string for text.
                                bo.setTestid(obj.isNull("testId") ? 0 : obj.getInt("testId"));
                                bo.setIsatten(obj.isNull("is_attended") ? 0 : obj.getInt("is_attended"));
                                bo.setIs_subtopic(obj.isNull("is_subtopic") ? 0 : obj.getInt("is_subtopic"));
                                bo.setTest_name(obj.isNull("test_name") ? "" : obj.getString("test_name"));
                                bo.setTest_type_name(obj.isNull("test_type_name") ? "" : obj.getString("test_type_name"));
                                bo.setTest_mode(obj.isNull("test_mode") ? "" : obj.getString("test_mode"));
                                // The is_subtopic value set just above is always overwritten here:
                                // only the first test with is_subtopic 0 is marked 1, and every
                                // other test is marked 0. For values 1, 0, 0, the flags become 0,
                                // 1, 0 and the alert is shown. A null is_subtopic makes getInt
                                // throw, which is reported as the generic error.
                                if (subtopic && obj.getInt("is_subtopic") == 0) {
                                    bo.setIs_subtopic(1);
                                    subtopic = false;
                                } else {
                                    bo.setIs_subtopic(0);

                                }

                                title_list.add(bo);
                            }
                        }

                        // title_list was just created, so this check really separates an empty
                        // array, which gets the no-test alert, from a non-empty one.
                        if (title_list != null && title_list.size() > 0) {

                            if (pDialog != null) {
                                pDialog.dismiss();

                            }

                            // Reached only when every returned test had a non-zero is_subtopic.
                            // For values 1 and 1, GrandTestActivity opens with the subtopic's ids
                            // and names.
                            if (subtopic) {

                                Intent intent = new Intent(context, GrandTestActivity.class);
                                intent.putExtra("subjectid", listitem.getSubject_id());
                                intent.putExtra("classid", listitem.getClass_id());
                                intent.putExtra("chapterid", listitem.getChapter_id());
                                intent.putExtra("subtopicid", String.valueOf(listitem.getId()));

                                intent.putExtra("subjectname", listitem.getSubject_name());
                                intent.putExtra("chaptername", listitem.getChapter_name());
                                intent.putExtra("subtopicname", listitem.getSubtopic_name());
                                intent.putExtra("from", 1);

                                context.startActivity(intent);
                                Log.i("tag", "subject_name000--" + listitem.getSubject_name());


                            } else {
                                CommonFunctions.alert_popup(context.getResources().getString(R.string.subtopic_test), context);
                            }

                        } else {
                            if (pDialog != null) {
                                pDialog.dismiss();

                            }
                            CommonFunctions.alert_popup(context.getResources().getString(R.string.no_test), context);
                        }

                    } else {
                        if (pDialog != null) {
                            pDialog.dismiss();

                        }
                        // When success is false, the server's "message" text is shown as the
                        // error.
                        error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, context);

                    }

                } catch (Exception e) {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    e.printStackTrace();
                    CommonFunctions.alert_popup_error(context.getResources().getString(R.string.oops_error), context);

                }
            } else {
                // A null response means the request threw in doInBackground.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                CommonFunctions.alert_popup_error(context.getResources().getString(R.string.oops_error), context);
            }
        }
    }
}
