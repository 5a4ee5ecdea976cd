/*
 * Shows a document inside a WebView by wrapping a file path from the launching intent in the gview
 * embedded-viewer URL, then swaps a loading overlay for the content once the page finishes. The
 * "from" extra selects the mode: 2 uses the answer-sheet layout, hides the next button and returns
 * normally on back. Any other value shows the subtopic name and offers a next button to
 * Practices_Title_Activity, and on back relaunches VideoActivity with the same ids, names, pdf and
 * video extras. showPdf configures the WebView, and its client removes one page element before
 * revealing the content.
 */
package com.valdatec.eschool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;

import java.util.HashMap;

public class DocumentActivity extends AppCompatActivity {


    private String subjectid, classid, chapterid,pdf,video;
    private String subtopicid;
    private HashMap<String, String> headers;
    private String subject_name = "", chapter_name = "", subtopic_name = "";
    private LinearLayout cart_items,doc,menu;
    private WebView practice_info;
    private FrameLayout success, loading;
    private TextView subtpicname,header;
    private Bundle bundle;
    private LinearLayout list;
    /**
     * Defaults to 1 only when there are no extras; with extras but no "from" key, getInt yields 0,
     * which still takes the non-answer-sheet path.
     */
    private int from=1;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When extras are null, every id and pdf stay null, the names stay "" and from stays 1.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            classid = bundle.getString("classid");
            subjectid = bundle.getString("subjectid");
            chapterid = bundle.getString("chapterid");
            subtopicid = bundle.getString("subtopicid");
            subject_name = bundle.getString("subjectname");
            chapter_name = bundle.getString("chaptername");
            subtopic_name = bundle.getString("subtopicname");
            pdf = bundle.getString("pdf");
            video = bundle.getString("video");
            from = bundle.getInt("from");
        }


        // The layout must be set before the findViewById calls below, and both layouts need every
        // id looked up here, or the later calls on the returned null views throw.
        if (from == 2) {
            setContentView(R.layout.activity_documents);
        }else {
            setContentView(R.layout.activity_document);
        }
        CommonFunctions.updateAndroidSecurityProvider(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        menu = (LinearLayout) findViewById(R.id.menu);
        practice_info = (WebView) findViewById(R.id.web);
        success = (FrameLayout) findViewById(R.id.success);
        loading = (FrameLayout) findViewById(R.id.loading);
        doc = (LinearLayout) findViewById(R.id.doc);
        subtpicname = (TextView) findViewById(R.id.subtpicname);
        final LinearLayout next = (LinearLayout) findViewById(R.id.next);
        Log.i("gydfujg", subtopicid + " fgfg");
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (from == 2) {
            subtpicname.setText(getResources().getString(R.string.answer_sheet));
            next.setVisibility(View.GONE);
        }else{
            subtpicname.setText(subtopic_name);
            next.setVisibility(View.VISIBLE);
        }
        // pdf is appended as-is to GET_CLOUDIMAGE and passed, encoded, as the viewer's url
        // parameter. A null pdf becomes the text "null" in the URL.
        final String url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(Appconstatants.GET_CLOUDIMAGE + pdf);
        Log.i("webview", url + "fhghgdhf");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed background is shown while the next screen is launched, then restored
                // to green after startActivity returns.
                next.setBackgroundResource(R.drawable.login_button);
                Intent detail_intent = new Intent(DocumentActivity.this, Practices_Title_Activity.class);
                detail_intent.putExtra("subjectid", subjectid);
                detail_intent.putExtra("classid", classid);
                detail_intent.putExtra("chapterid", chapterid);
                detail_intent.putExtra("subtopicid", subtopicid);
                Log.i("gydfujg", subtopicid + " fgfg");
                detail_intent.putExtra("subjectname", subject_name);
                detail_intent.putExtra("chaptername", chapter_name);
                detail_intent.putExtra("subtopicname", subtopic_name);
                // The next screen is always opened in mode 1, whatever mode this screen is in.
                detail_intent.putExtra("from", 1);
                startActivity(detail_intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                next.setBackgroundResource(R.drawable.green_button);
            }
        });
        showPdf(url);
    }
    /**
     * Sets or clears the given bits in the window's flags. For example, flags 0100 with bits 0110
     * become 0110 when on and 0000 when off. setAttributes writes the params back so the window
     * applies the change.
     */
    public static void setWindowFlag(final Activity activity, final int bits, boolean on) {
        final Window win = activity.getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // This call replaces the flags set just above, so the final visibility is
            // LAYOUT_FULLSCREEN with LIGHT_STATUS_BAR and without LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Only on KitKat is the status bar made translucent by flag; Lollipop and later clear that
        // flag and paint the bar transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }
    @Override
    public void onBackPressed() {
        if (from == 2) {
            super.onBackPressed();
        }else{
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is added
            // before starting. finish then removes this screen, so back from VideoActivity does
            // not return here.
            Intent list_intent = new Intent(AppClass.getContext(), VideoActivity.class);
            list_intent.putExtra("subjectid", subjectid);
            list_intent.putExtra("classid", classid);
            list_intent.putExtra("chapterid", chapterid);
            Log.i("gydfujg", subtopicid + " fgfg");
            list_intent.putExtra("subtopicid", subtopicid);
            list_intent.putExtra("subjectname", subject_name);
            list_intent.putExtra("chaptername", chapter_name);
            list_intent.putExtra("subtopicname", subtopic_name);
            list_intent.putExtra("pdf", pdf);
            list_intent.putExtra("video", video);
            list_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppClass.getContext().startActivity(list_intent);
            finish();
        }
        // Runs in both branches, so the slide-back animation also follows the default back
        // handling in mode 2.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void showPdf(final String imageString) {
        practice_info.invalidate();
        // JavaScript must be on for the script injected in onPageFinished to run.
        practice_info.getSettings().setJavaScriptEnabled(true);
        practice_info.getSettings().setSupportZoom(true);
        practice_info.loadUrl(imageString);
        practice_info.setWebViewClient(new WebViewClient() {
            // Each showPdf call installs a new client, so this flag starts false again on every
            // retry.
            boolean checkhasOnPageStarted = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                checkhasOnPageStarted = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("tag ", "practies_document---- ");
                // A finish that arrives with no start seen on this client triggers a full reload
                // through showPdf, which installs a fresh client.
                if (checkhasOnPageStarted) {
                    Log.i("tag ", "practies_document11---- " + checkhasOnPageStarted);
                    // Removes the first element whose class attribute exactly equals the given
                    // string. If none matches, the script fails inside the page, but the overlay
                    // swap below still runs because it is Java.
                    practice_info.loadUrl("javascript:(function() {" +
                            "document.querySelector('[class=\"ndfHFb-c4YZDc-Wrql6b\"]').remove();" +
                            "})()");
                    success.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } else {
                    showPdf(imageString);
                }
            }
        });
    }
}
