/*
 * Draws a vertical chain of practice tests, one row per PracticePO. Each row's circle, text
 * colour, icon and finish/start buttons come from the entry's attended and active flags and from
 * its place in a repeating cycle of five icons. A down arrow links each row to the next. getView
 * copies ids and names from the constructor's Bundle into shared fields on every bind. The start
 * button's listener reads those fields, adds the row's test mode and id, and launches
 * PracticeActivity.
 */
package com.valdatec.eschool.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.POJO.PracticePO;
import com.valdatec.eschool.POJO.SubtopicBo;
import com.valdatec.eschool.PracticeActivity;
import com.valdatec.eschool.R;
import com.logentries.android.AndroidLogger;

import java.util.ArrayList;

public class PracticeTitleAdapter extends ArrayAdapter<PracticePO> {
    private final LayoutInflater mInflater;
    private final Context contexts;
    private final int resource;
    private final ArrayList<PracticePO> items;
    private ArrayList<SubtopicBo> topic_list;
    private final Bundle bundles;
    private final int froms;
    private AndroidLogger logger;
    private String  subjectid,classid,chapterid,subtopicid,testmode,totmark,questionattend,uncorrectans;
    private String subject_name="",chapter_name="",subtopic_name="";
    private int pos=0;



    /**
     * The item list is also handed to ArrayAdapter, so both work on one list. The int `from` is
     * only passed on as the "from" extra when a test is started.
     */
    public PracticeTitleAdapter(Context context, int resource, ArrayList<PracticePO> item, Bundle bundle, int from) {
        super(context, resource, item);
        mInflater = LayoutInflater.from(context);
        this.contexts = context;
        this.resource = resource;
        this.items = item;
        this.bundles=bundle;
        this.froms=from;
        logger = AndroidLogger.getLogger(getContext(), "YOUR_LOGENTRIES_TOKEN", false);
    }


    /**
     * A fresh holder is built on every bind and each view is looked up again below, so a reused
     * row never depends on an earlier tag.
     */
    class ViewHolder{

        TextView  name;
        LinearLayout finish;
        LinearLayout start;
        ImageView sub_image;
        LinearLayout dwn_arw;
        LinearLayout circle_bg;
        LinearLayout circle_lay;

    }
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        final ViewHolder holder;
        holder=new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(
                    resource, null, true);
            convertView.setTag(holder);

        }

        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.finish = (LinearLayout) convertView.findViewById(R.id.finish);
        holder.start = (LinearLayout) convertView.findViewById(R.id.start);
        holder.circle_bg = (LinearLayout) convertView.findViewById(R.id.circle_bg);
        holder.sub_image= (ImageView) convertView.findViewById(R.id.sub_image);
        holder.dwn_arw = (LinearLayout) convertView.findViewById(R.id.dwn_arw);
        holder.circle_lay=(LinearLayout) convertView.findViewById(R.id.circle_lay);


        // Bundle.getString returns null for a missing key, so a name field can become null here.
        // With a null bundle the fields keep whatever they last held: null for the ids, "" for the
        // names at first.
        if(bundles!=null){
            classid=bundles.getString("classid");
            subjectid=bundles.getString("subjectid");
            chapterid=bundles.getString("chapterid");
            subtopicid=bundles.getString("subtopicid");
            subject_name=bundles.getString("subjectname");
            chapter_name=bundles.getString("chaptername");
            subtopic_name=bundles.getString("subtopicname");
            Log.i("tag","subject_name111---- "+ subject_name);
        }

        holder.name.setText(items.get(position).getTest_type_name());
        // Both buttons are hidden first, so a recycled row can't keep the visibility of the item
        // it showed before. The flags below show them again where needed.
        holder.finish.setVisibility(View.GONE);
        holder.start.setVisibility(View.GONE);

        if (items.get(position).getIsatten() == 1){
            holder.circle_lay.setPadding(0,50,0,0);
            holder.circle_bg.setBackgroundResource(R.mipmap.green_circle);
            holder.name.setTextColor(contexts.getResources().getColor(R.color.white));
            holder.finish.setVisibility(View.VISIBLE);
        }else {
            holder.circle_lay.setPadding(0,0,0,0);
            holder.circle_bg.setBackgroundResource(R.mipmap.grey_circle);
            holder.name.setTextColor(contexts.getResources().getColor(R.color.plceholder));
            holder.finish.setVisibility(View.GONE);
        }

        // This runs after the attended branch and overrides its circle and text colour. A row with
        // both flags at 1 gets the yellow circle, the app text colour, and both finish and start
        // visible, while keeping the 50px top padding.
        if (items.get(position).getIsactive() == 1){
            holder.circle_bg.setBackgroundResource(R.mipmap.yellow_circle);
            holder.name.setTextColor(contexts.getResources().getColor(R.color.app_text_color));
            holder.start.setVisibility(View.VISIBLE);
        }else {
            holder.start.setVisibility(View.GONE);
        }

        // The five test icons repeat for every group of five positions
        int j;

        // For positions 0–4 this gives the same result as position % 5. Position 7, for example,
        // gives j = 2.
        if(position>=5){

            j = (position % 5);

        }else{

            j=position;


        }

        // This local shadows the field of the same name. Position 7 gives pos = 3, so the row gets
        // the booster icons.
        int pos=j+1;
        Log.i("tag", "colorrrrrr "+position);

        // Each branch follows one rule: attended picks the success icon, otherwise the open icon,
        // and active then replaces either with the start icon.
        if(pos==1){

            if (items.get(position).getIsatten() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.success_warmup);

            }else {

                holder.sub_image.setBackgroundResource(R.mipmap.open_warm_up);

            }

            if (items.get(position).getIsactive() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.start_warm_up);

            }

        }else if(pos==2){

            if (items.get(position).getIsatten() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.success_trial);

            }else {

                holder.sub_image.setBackgroundResource(R.mipmap.open_trial);

            }

            if (items.get(position).getIsactive() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.start_trial);

            }

        }else if(pos==3){

            if (items.get(position).getIsatten() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.success_booster);

            }else {

                holder.sub_image.setBackgroundResource(R.mipmap.open_booster);


            }

            if (items.get(position).getIsactive() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.start_booster);

            }

        }else if(pos==4){

            if (items.get(position).getIsatten() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.success_idea);

            }else {

                holder.sub_image.setBackgroundResource(R.mipmap.open_ideas);
            }

            if (items.get(position).getIsactive() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.start_ideas);

            }

        }else if(pos==5){

            if (items.get(position).getIsatten() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.success_challange);

            }else {

                holder.sub_image.setBackgroundResource(R.mipmap.open_challange);

            }

            if (items.get(position).getIsactive() == 1){

                holder.sub_image.setBackgroundResource(R.mipmap.start_challange);

            }

        }

        // Only the last row hides its arrow. With 6 items, position 5 hides it and positions 0–4
        // show it.
        if(items.size()-1==position){

            holder.dwn_arw.setVisibility(View.GONE);

        }else{

            holder.dwn_arw.setVisibility(View.VISIBLE);

        }



        // A new listener replaces the old one on each bind and captures this bind's position. The
        // test mode and id therefore come from the row's current item, while the ids and names
        // come from the shared fields.
        holder.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag",  "subject_name222---- "+subject_name);
                Intent intent = new Intent(contexts, PracticeActivity.class);
                intent.putExtra("subjectid", subjectid);
                intent.putExtra("classid", classid);
                intent.putExtra("chapterid", chapterid);
                intent.putExtra("subtopicid", subtopicid);

                Log.i("gydfujg", subtopicid+" fgfg");
                intent.putExtra("subjectname", subject_name);
                intent.putExtra("chaptername", chapter_name);
                intent.putExtra("subtopicname", subtopic_name);
                intent.putExtra("from",froms);
                intent.putExtra("test_mode",items.get(position).getTest_mode());
                intent.putExtra("test_id",items.get(position).getTestid());
                contexts.startActivity(intent);
            }
        });





        return convertView;

    }

}
