/*
 * Backs a ViewPager of multiple-choice practice questions, inflating one page per PracticePO in
 * the list. Tapping one of the four option rows grades it against the item's correct option,
 * colours the rows, and stores the question id, name, chosen text and mark in fields shared by
 * every page. The Next and more-questions buttons then pass those stored values to
 * PracticeActivity.nextitem and clear the chosen answer, which unlocks the option rows for the
 * next selection. Because these fields belong to the adapter rather than to a page, a selection
 * made on any page blocks option taps on all pages until one of those buttons is pressed.
 */
package com.valdatec.eschool.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Common.DBController;
import com.valdatec.eschool.POJO.PracticePO;
import com.valdatec.eschool.PracticeActivity;
import com.valdatec.eschool.R;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<PracticePO> pager;
    private int position = 0;
    /**
     * Text of the chosen option. Empty means nothing is selected yet, and each option listener
     * acts only while it is empty, so it also serves as the lock that allows one selection per
     * question.
     */
    private String ans = "";
    private LinearLayout answer;
    /**
     * Set to 1 when the stored answer matched the correct option and 0 otherwise; it only has
     * meaning once ans is non-empty.
     */
    private int mark;
    private int ques_id;
    private String name = "";
    /**
     * Question count passed in by the caller, used only to decide whether the more-questions
     * prompt is offered.
     */
    private int total;
    private int size;

    private final DBController dbcon;

    /**
     * The context must be a PracticeActivity, because the Next and more-questions listeners cast
     * it to that type; a DBController is also created from the same context.
     */
    public CustomPagerAdapter(Context context, ArrayList<PracticePO> pager, int total) {
        this.context = context;
        this.pager = pager;
        this.total = total;
        dbcon = new DBController(context);
    }

    @Override
    public int getCount() {
        return pager.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without attaching so it can be added explicitly below; it stays in
        // the container until destroyItem removes it.
        View view = LayoutInflater.from(context).inflate(R.layout.practice_pager_item, container, false);
        final TextView ques_no = (TextView) view.findViewById(R.id.ques_no);
        final TextView ques_topic = (TextView) view.findViewById(R.id.ques_topic);
        final TextView solution = (TextView) view.findViewById(R.id.solution);
        final LinearLayout next = (LinearLayout) view.findViewById(R.id.next);
        final LinearLayout soulutionlay = (LinearLayout) view.findViewById(R.id.soulutionlay);
        final LinearLayout option1lay = (LinearLayout) view.findViewById(R.id.option1lay);
        final LinearLayout option2lay = (LinearLayout) view.findViewById(R.id.option2lay);
        final LinearLayout option3lay = (LinearLayout) view.findViewById(R.id.option3lay);
        final LinearLayout option4lay = (LinearLayout) view.findViewById(R.id.option4lay);
        final TextView morequest = (TextView) view.findViewById(R.id.morequest);
        TextView option1 = (TextView) view.findViewById(R.id.option1);
        TextView option2 = (TextView) view.findViewById(R.id.option2);
        TextView option3 = (TextView) view.findViewById(R.id.option3);
        TextView option4 = (TextView) view.findViewById(R.id.option4);

        next.setBackgroundResource(R.drawable.login_button);
        soulutionlay.setVisibility(View.GONE);
        container.addView(view);



        // The reason text is set before any listener can run, because a wrong pick reveals the
        // solution panel only when this text is non-empty.
        solution.setText(pager.get(position).getCorrect_reason());


        option1lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap counts: once ans is filled, further taps on any option row
                // are ignored until Next or more-questions clears it.
                if (ans.equalsIgnoreCase("")) {
                    ques_id = pager.get(position).getId();
                    name = pager.get(position).getQuestion_name();
                    ans = pager.get(position).getAnswer_option1();

                    // Grading compares the option text, not its letter, with the correct option
                    // while ignoring case, so option "Paris" against correct "paris" gives mark 1.
                    // A wrong pick marks this row with wrong_bg and reveals the explanation; the
                    // correct row is not highlighted.
                    if (pager.get(position).getAnswer_option1().equalsIgnoreCase(pager.get(position).getCorrect_option())) {
                        option1lay.setBackgroundResource(R.drawable.correct_bg);
                        option2lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option3lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option4lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        soulutionlay.setVisibility(View.GONE);
                        mark = 1;
                    } else {
                        option1lay.setBackgroundResource(R.drawable.wrong_bg);
                        if (solution.getText().toString().length() != 0) {
                            soulutionlay.setVisibility(View.VISIBLE);
                        }
                        option2lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option3lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option4lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        mark = 0;
                    }
                }
            }
        });

        // Options 2 to 4 repeat the option 1 logic, differing only in which row and which answer
        // field they use.
        option2lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ans.equalsIgnoreCase("")) {
                    ques_id = pager.get(position).getId();
                    name = pager.get(position).getQuestion_name();
                    ans = pager.get(position).getAnswer_option2();
                    if (pager.get(position).getAnswer_option2().equalsIgnoreCase(pager.get(position).getCorrect_option())) {
                        option2lay.setBackgroundResource(R.drawable.correct_bg);
                        option1lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option3lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option4lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        soulutionlay.setVisibility(View.GONE);
                        mark = 1;
                    } else {
                        option2lay.setBackgroundResource(R.drawable.wrong_bg);
                        option1lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option3lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option4lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        if (solution.getText().toString().length() != 0) {
                            soulutionlay.setVisibility(View.VISIBLE);
                        }
                        mark = 0;
                    }
                }
            }
        });

        option3lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ans.equalsIgnoreCase("")) {
                    ques_id = pager.get(position).getId();
                    name = pager.get(position).getQuestion_name();
                    ans = pager.get(position).getAnswer_option3();
                    if (pager.get(position).getAnswer_option3().equalsIgnoreCase(pager.get(position).getCorrect_option())) {
                        option3lay.setBackgroundResource(R.drawable.correct_bg);
                        option1lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option2lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option4lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        soulutionlay.setVisibility(View.GONE);
                        mark = 1;
                    } else {
                        option3lay.setBackgroundResource(R.drawable.wrong_bg);
                        option1lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option2lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option4lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        if (solution.getText().toString().length() != 0) {
                            soulutionlay.setVisibility(View.VISIBLE);
                        }
                        mark = 0;
                    }
                }
            }
        });

        option4lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ans.equalsIgnoreCase("")) {
                    ques_id = pager.get(position).getId();
                    name = pager.get(position).getQuestion_name();
                    ans = pager.get(position).getAnswer_option4();
                    if (pager.get(position).getAnswer_option4().equalsIgnoreCase(pager.get(position).getCorrect_option())) {
                        option4lay.setBackgroundResource(R.drawable.correct_bg);
                        option1lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option3lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option2lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        soulutionlay.setVisibility(View.GONE);
                        mark = 1;
                    } else {
                        option4lay.setBackgroundResource(R.drawable.wrong_bg);
                        option1lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option3lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        option2lay.setBackgroundResource(R.drawable.blue_gradient_bg);
                        if (solution.getText().toString().length() != 0) {
                            soulutionlay.setVisibility(View.VISIBLE);
                        }
                        mark = 0;
                    }
                }
            }
        });

        // Numbers shown are 1-based, so position 4 displays " 5 :".
        ques_no.setText(" " + (position + 1) + " :");
        ques_topic.setText(pager.get(position).getQuestion_name());
        option1.setText("a. " + pager.get(position).getAnswer_option1());
        option2.setText("b. " + pager.get(position).getAnswer_option2());
        option3.setText("c. " + pager.get(position).getAnswer_option3());
        option4.setText("d. " + pager.get(position).getAnswer_option4());


        Log.i("tag", "possition----" + position + "fdgdgdg" + (position % 20));

        // Offer loading more questions on every 19th page while more remain
        if (position != 0) {

            // position is 0-based, so this fires at indexes 19, 38, 57 and so on. With total 40 at
            // index 19, the check 39 > 19 shows the prompt; with total 20, the check 19 > 19 fails
            // and visibility is left untouched, as it is at index 0.
            if (position % 19 == 0) {
                Log.i("tag", "possition----" + total + "fdgdgdg" + position);
                if ((total - 1) > position)
                    morequest.setVisibility(View.VISIBLE);
            } else {
                morequest.setVisibility(View.GONE);
            }

        }

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("logo", ques_id + " name " + name + " dfdf " + ans + " ma" + mark);
                // A non-empty ans means an option was picked. The call tells PracticeActivity
                // whether the more-questions prompt was showing by passing 1 and true, and passes
                // 0 and false otherwise.
                if (ans != null && !ans.equalsIgnoreCase("")) {
                    next.setBackgroundResource(R.drawable.green_button);
                    if (morequest.getVisibility() == View.VISIBLE) {
                        ((PracticeActivity) context).nextitem(ques_id, name, ans, mark, 1, true);
                    } else {
                        ((PracticeActivity) context).nextitem(ques_id, name, ans, mark, 0, false);
                    }
                } else
                    showErrorPopup();

                // Cleared whether or not an answer was sent, which re-enables the option rows on
                // every page.
                ans = "";
            }
        });
        morequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("logo", ques_id + " name " + name + " dfdf " + ans + " ma" + mark);
                // The prompt button submits the same stored answer but always with 0 and false,
                // unlike Next on the same page.
                if (ans != null && !ans.equalsIgnoreCase("")) {
                    ((PracticeActivity) context).nextitem(ques_id, name, ans, mark, 0, false);
                } else
                    showErrorPopup();

                ans = "";
            }
        });


        return view;

    }

    /**
     * Builds an alert from error_popup and centres its window; the yes view inside the layout only
     * dismisses it, so no answer state changes.
     */
    private void showErrorPopup() {
        AlertDialog.Builder dial = new AlertDialog.Builder(context);
        View popUpView = View.inflate(context, R.layout.error_popup, null);
        dial.setView(popUpView);
        final AlertDialog popupStore = dial.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied, changed and written back so that only the gravity
        // differs from the dialog's defaults.
        lp.copyFrom(popupStore.getWindow().getAttributes());
        lp.gravity = Gravity.CENTER;
        popupStore.getWindow().setAttributes(lp);
        popupStore.show();
        TextView yes = (TextView) popUpView.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupStore.dismiss();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added; the pager data and the shared answer fields
        // are left as they are.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default treats every page as unchanged, so notifyDataSetChanged does
        // not rebuild pages that were already created.
        return super.getItemPosition(object);
    }
}
