/*
 * Lists chapters, each row showing the chapter name above a horizontal list of its subtopics
 * loaded from the server. Every getView starts a GetTopicList task for the row, with a URL built
 * from the item's class, subject and id. The task fetches through Connection1 using
 * Appconstatants.sessiondata. It parses the JSON into SubtopicBo objects with MediaBo lists,
 * installs a HorizlistAdapter, and switches the row between its success, loading and network-error
 * frames and an empty-list text. Tapping the error frame runs the same request again. The row's
 * RecyclerView tag marks which task may update it.
 */
package com.valdatec.eschool.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.Connection1;
import com.valdatec.eschool.POJO.MediaBo;
import com.valdatec.eschool.POJO.SubjectBo;
import com.valdatec.eschool.POJO.SubtopicBo;
import com.valdatec.eschool.R;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subject_catAdapter extends ArrayAdapter<SubjectBo> {

    private final LayoutInflater mInflater;
    private final int resource;
    private final Context context;
    private final ArrayList<SubjectBo> items;

    private AndroidLogger logger;

    String chcount,subcount;

    private ArrayList<SubtopicBo> topic_list;




    /**
     * chcount and subcount are not used here except to be passed unchanged into every
     * HorizlistAdapter the tasks create.
     */
    public Subject_catAdapter(Context context, int resource, ArrayList<SubjectBo> item,String chcount,String subcount) {

        super(context, resource, item);
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.context = context;
        this.items = item;
        this.chcount = chcount;
        this.subcount = subcount;
        logger = AndroidLogger.getLogger(getContext(), "YOUR_LOGENTRIES_TOKEN", false);
    }


    class ViewHolder {

        TextView name;

        RecyclerView calegory_list;
        HorizlistAdapter prod_Adapters;

        FrameLayout product_success;
        FrameLayout product_loading;
        FrameLayout no_network;
        TextView no_proditems;

    }



    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {


        // A new holder is built and all views are looked up on every bind. The task and the retry
        // listener are given these view references directly.
        final ViewHolder holder;
        holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(
                    resource, null, true);
            convertView.setTag(holder);
        }

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.calegory_list = (RecyclerView) convertView.findViewById(R.id.calegory_list);

        holder.name.setText(items.get(position).getChapter_name());

        holder.product_success=(FrameLayout)convertView.findViewById(R.id.success);
        holder.product_loading=(FrameLayout)convertView.findViewById(R.id.loading);
        holder.no_network=(FrameLayout)convertView.findViewById(R.id.error_network);
        holder.no_proditems = (TextView) convertView.findViewById(R.id.no_proditems);


        Log.i("jkwhjkhfk", "position"+position);
        // A request is started on every bind, including when a reused row is rebound while
        // scrolling. The row's list is tagged with its latest task, so only that task fills it.
        GetTopicList cattask = new GetTopicList(holder.no_proditems, holder.calegory_list, holder.product_success, holder.product_loading, holder.no_network);
        holder.calegory_list.setTag(cattask);
        // The row's getId is sent as chapter_id. With class 3, subject 7 and id 12, the request is
        // SubTopicList + "class_id=3&subject_id=7&chapter_id=12".
        cattask.execute(Appconstatants.SubTopicList + "class_id=" + items.get(position).getClass_id() + "&subject_id=" + items.get(position).getSubject_id() + "&chapter_id=" + items.get(position).getId());






        // Retry first shows only the loading frame, then starts and tags a new task, so any
        // earlier task still in flight is ignored when it finishes. The listener is replaced on
        // each bind and captures that bind's position.
        holder.no_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.product_success.setVisibility(View.GONE);
                holder.product_loading.setVisibility(View.VISIBLE);
                holder.no_network.setVisibility(View.GONE);
                GetTopicList cattask = new GetTopicList(holder.no_proditems, holder.calegory_list, holder.product_success, holder.product_loading, holder.no_network);
                holder.calegory_list.setTag(cattask);
                cattask.execute(Appconstatants.SubTopicList+"class_id="+items.get(position).getClass_id()+"&subject_id="+items.get(position).getSubject_id()+"&chapter_id="+items.get(position).getId());


            }
        });


        return convertView;

    }



    /**
     * The task keeps the exact views of the row it was started for, rather than a holder. Combined
     * with the tag check, it only ever writes into those views.
     */
    private class GetTopicList extends AsyncTask<String, Void, String> {

        final TextView no_proditem;
        RecyclerView categlist;
        private HorizlistAdapter prod_Adapters;
        final FrameLayout product_successs;
        final FrameLayout product_loadings;
        final FrameLayout no_network;


        GetTopicList(TextView no_proditems, RecyclerView calegory_list, FrameLayout product_success, FrameLayout product_loading, FrameLayout no_net) {
            categlist = calegory_list;
            no_proditem = no_proditems;
            product_successs=product_success;
            product_loadings=product_loading;
            no_network = no_net;
        }


        protected void onPreExecute() {
            Log.d("tag", "started");
        }

        /**
         * If the connection throws, the exception is swallowed and null is returned. onPostExecute
         * turns null into the network-error frame.
         */
        protected String doInBackground(String... param) {

            String response = null;
            // Each request URL is sent to the Logentries logger as well as logcat.
            logger.info("GetTopicList List: "+ param[0]);
            Log.i("GetTopicList :", param[0]+" tag");

            try {
                Connection1 connection1 = new Connection1();
                response = connection1.connStringResponse(param[0], Appconstatants.sessiondata, getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }
            return response;
        }

        /**
         * This runs on the main thread, so the shared topic_list is filled and handed to an
         * adapter by one task at a time.
         */
        protected void onPostExecute(String resp) {
            Log.i("tag", "GetTopicList--->" + resp);
            // The row was rebound or retried since this request started: a later task owns it.
            if (categlist.getTag() != this) {
                return;
            }

            if (resp != null) {
                String error_msg;

                try {
                    // A new list is made for each response. Every HorizlistAdapter keeps the list
                    // it was built with, even after a later task reassigns the field.
                    topic_list = new ArrayList<>();
                    JSONObject json = new JSONObject(resp);
                    if (json.getBoolean("success")) {

                        // "list" is read as a string and parsed again as an array. A missing key
                        // or a non-array value throws and ends in the catch.
                        JSONArray Array_list = new JSONArray(json.getString("list"));
                        if (Array_list.length() > 0) {

                            for (int x = 0; x < Array_list.length(); x++) {
                                SubtopicBo highlight_po = new SubtopicBo();
                                JSONObject innerObject = Array_list.getJSONObject(x);

                                // isNull is true for both missing and JSON-null keys, so absent
                                // fields become 0 or "" instead of throwing.
                                highlight_po.setId( innerObject.isNull("id") ? 0 : innerObject.getInt("id"));
                                highlight_po.setSubject_id( innerObject.isNull("subject_id") ? "" : innerObject.getString("subject_id"));
                                highlight_po.setSubtopic_name( innerObject.isNull("subtopic_name") ? "" : innerObject.getString("subtopic_name"));
                                highlight_po.setSubject_name( innerObject.isNull("subject_name") ? "" : innerObject.getString("subject_name"));
                                highlight_po.setChapter_name( innerObject.isNull("chapter_name") ? "" : innerObject.getString("chapter_name"));
                                highlight_po.setSubtopic_desc( innerObject.isNull("subtopic_desc") ? "" : innerObject.getString("subtopic_desc"));
                                highlight_po.setSubtopic_icon( innerObject.isNull("subtopic_icon") ? "" : innerObject.getString("subtopic_icon"));
                                highlight_po.setChapter_id( innerObject.isNull("chapter_id") ? "" : innerObject.getString("chapter_id"));
                                highlight_po.setClass_id( innerObject.isNull("class_id") ? "" : innerObject.getString("class_id"));
                                highlight_po.setSchool_type_id( innerObject.isNull("school_type_id") ? "" : innerObject.getString("school_type_id"));
                                highlight_po.setComments( innerObject.isNull("comments") ? "" : innerObject.getString("comments"));


                                // "media" must be present as an array, otherwise getJSONArray
                                // throws and the whole response falls into the catch. Both
                                // branches below attach the list, so a subtopic with no media gets
                                // an empty list, never null.
                                ArrayList<MediaBo> media_list = new ArrayList<>();

                                /*-------------------media details---------------*/

                                JSONArray  inner_Answer = innerObject.getJSONArray("media");

                                if(inner_Answer.length() > 0) {
                                    for(int m = 0; m < inner_Answer.length(); m++) {
                                        JSONObject innerAnswerObject = inner_Answer.getJSONObject(m);
                                        MediaBo answerpo = new MediaBo();
                                        answerpo.setId(innerAnswerObject.isNull("id") ? 0 : innerAnswerObject.getInt("id"));
                                        answerpo.setMedia_ref_id(innerAnswerObject.isNull("media_ref_id") ? "" : innerAnswerObject.getString("media_ref_id"));
                                        answerpo.setMedia_ref(innerAnswerObject.isNull("media_ref") ? "" : innerAnswerObject.getString("media_ref"));
                                        answerpo.setMedia_path(innerAnswerObject.isNull("media_path") ? "" : innerAnswerObject.getString("media_path"));
                                        answerpo.setFile_name(innerAnswerObject.isNull("file_name") ? "" : innerAnswerObject.getString("file_name"));
                                        answerpo.setComments(innerAnswerObject.isNull("comments") ? "" : innerAnswerObject.getString("comments"));
                                        media_list.add(answerpo);
                                    }

                                    highlight_po.setMediaBoArrayList(media_list);
                                }else{
                                    highlight_po.setMediaBoArrayList(media_list);
                                }

                                topic_list.add(highlight_po);
                            }
                        }

                        // topic_list was assigned above, so only the size decides here. An empty
                        // "list" still shows the success frame, but with the empty-list text
                        // visible and the RecyclerView hidden.
                        if (topic_list!= null && topic_list.size() > 0) {
                            prod_Adapters = new HorizlistAdapter(getContext(),topic_list,1,chcount,subcount);
                            categlist.setAdapter(prod_Adapters);
                            // The layout manager is set after the adapter on each successful
                            // response, so every row's subtopics scroll sideways.
                            categlist.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            product_loadings.setVisibility(View.GONE);
                            product_successs.setVisibility(View.VISIBLE);
                            no_network.setVisibility(View.GONE);
                            no_proditem.setVisibility(View.GONE);
                            categlist.setVisibility(View.VISIBLE);

                        } else {

                            product_loadings.setVisibility(View.GONE);
                            product_successs.setVisibility(View.VISIBLE);
                            no_proditem.setVisibility(View.VISIBLE);
                            categlist.setVisibility(View.GONE);
                            no_network.setVisibility(View.GONE);
                        }

                    }else {
                        // On "success": false the success frame is hidden. The server's
                        // "message" is shown in an alert, and a missing message throws into the
                        // catch.
                        product_successs.setVisibility(View.GONE);
                        no_network.setVisibility(View.VISIBLE);

                        product_loadings.setVisibility(View.GONE);
                        error_msg = json.getString("message");
                        CommonFunctions.alert_popup_error(error_msg, context);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    no_network.setVisibility(View.VISIBLE);

                    product_loadings.setVisibility(View.GONE);

                }
            } else {

                // A null response comes from a failed fetch. The error frame shown here is the one
                // whose click listener retries the request.
                product_loadings.setVisibility(View.GONE);
                no_network.setVisibility(View.VISIBLE);
            }
        }



    }







}
