/*
 * Renders each practice test result as a list row. The row shows subject, chapter, subtopic, test
 * mode and type, the correct-answer count over the attended count, and the test date reformatted
 * as day/month/year. The score is coloured as correct only when correct answers are more than half
 * of those attended.
 */
package com.valdatec.eschool.Adapter;

import android.content.Context;
import android.net.ParseException;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdatec.eschool.POJO.PracticePO;
import com.valdatec.eschool.POJO.SubtopicBo;
import com.valdatec.eschool.R;
import com.logentries.android.AndroidLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyTestAdapter extends ArrayAdapter<PracticePO> {

    private final LayoutInflater mInflater;
    private final int resource;
    private final ArrayList<PracticePO> items;
    private AndroidLogger logger;
    private ArrayList<SubtopicBo> topic_list;

    public MyTestAdapter(Context context, int textViewResourceId, ArrayList<PracticePO> item) {
        super(context, textViewResourceId, item);

        mInflater = LayoutInflater.from(context);

        resource = textViewResourceId;
        items = item;
        logger = AndroidLogger.getLogger(getContext(), "LOGENTRIES_TOKEN_PLACEHOLDER", false);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A new holder is built on every call and the views are looked up each time, so the tag
        // set on a newly inflated row is never read back.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(resource, null, true);
            convertView.setTag(holder);
        }

        holder.subject = convertView.findViewById(R.id.subject);
        holder.chapter = convertView.findViewById(R.id.chapter);
        holder.subtopic = convertView.findViewById(R.id.subtopic);
        holder.date = convertView.findViewById(R.id.date);
        holder.testmode = convertView.findViewById(R.id.testmode);
        holder.score = convertView.findViewById(R.id.score);
        holder.outof = convertView.findViewById(R.id.outof);

        holder.subject.setText(" " + items.get(position).getSubject_name());
        holder.chapter.setText(" " + items.get(position).getChapter_name());
        holder.subtopic.setText(" " + items.get(position).getSubtopic_name());
        holder.testmode.setText(" " + items.get(position).getTest_mode_name() + " - " + items.get(position).getTest_type_name());
        // The counts are Strings, so they are shown as text, and the same Strings are parsed as
        // numbers below.
        holder.score.setText(items.get(position).getCorrect_answer_count());
        holder.outof.setText("Out of " + items.get(position).getQuestion_attended_count());


        String testdate = items.get(position).getDate();
        // The stored date must match year-month-day with a 12-hour clock time. If parsing fails,
        // the exception is printed and the date view keeps whatever text it already had.
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;

        try {
            date = originalFormat.parse(testdate);
            originalFormat.format(date);
            String formatted = targetFormat.format(date);
            holder.date.setText(formatted);
        } catch (ParseException | java.text.ParseException e) {
            e.printStackTrace();
        }

        // The percentage is correct over attended times 100. For example, 6 of 10 gives 60, which
        // is above 50 and gets the correct colour, while 5 of 10 gives exactly 50 and gets the
        // wrong colour. With 0 attended and 0 correct the result is NaN, which also falls to the
        // wrong colour.
        double totm = Double.parseDouble(items.get(position).getCorrect_answer_count());
        double questattend = Double.parseDouble(items.get(position).getQuestion_attended_count());
        double value = (totm / questattend) * 100;

        Log.i("jdfhg", value + "gfjfjfgj" + totm + "  ddg " + questattend);

        if (value > 50) {
            holder.score.setTextColor(getContext().getResources().getColor(R.color.correct_bg_color));

        } else {
            holder.score.setTextColor(getContext().getResources().getColor(R.color.wrong_bg_color));

        }

        return convertView;
    }

    class ViewHolder {
        TextView chapter, date, outof, score, subject, subtopic, testmode;
    }
}
