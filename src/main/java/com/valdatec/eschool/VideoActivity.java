/*
 * Reads ids, names and the pdf and video paths from the intent, plays the video from the media
 * address with a MediaController, and passes every value on to DocumentActivity when next is
 * tapped. Touches on the video go through a GestureDetector. A confirmed single tap toggles the
 * controller, a mostly sideways drag seeks, and a mostly vertical drag changes the music stream
 * volume. The volume field carries the running level between drags, so it is read from
 * AudioManager before any drag can happen.
 */
package com.valdatec.eschool;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdatec.eschool.Common.Appconstatants;
import com.valdatec.eschool.Common.CommonFunctions;
import com.valdatec.eschool.Common.VideoGestureListener;

/**
 * Plays a subtopic's video. Next opens the subtopic's document. A "from" value of 2 plays a grand
 * test's answer-sheet video: no next, and back just returns.
 */
public class VideoActivity extends AppCompatActivity implements VideoGestureListener {
    private String subjectid, classid, chapterid, subtopicid, pdf, video;
    /**
     * Bundle.getString gives null for an absent key, so these "" defaults hold only when the
     * intent has no extras at all.
     */
    private String subject_name = "", chapter_name = "", subtopic_name = "";
    /**
     * getInt gives 0 when from is absent, which counts as the normal subtopic case.
     */
    private int from;
    private VideoView videoView;
    private MediaController mediaController;
    private AudioManager audioManager;
    /**
     * Kept as a float so that drags too small to move a whole step still add up; it is rounded
     * only when set.
     */
    private float volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        CommonFunctions.updateAndroidSecurityProvider(this);
        Bundle bundle = getIntent().getExtras();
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
        ((TextView) findViewById(R.id.subtpicname)).setText(from == 2 ? getResources().getString(R.string.answer_sheet) : subtopic_name);
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout next = (LinearLayout) findViewById(R.id.next);
        // Hidden in the answer-sheet case, so only the subtopic case can reach DocumentActivity.
        next.setVisibility(from == 2 ? View.GONE : View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoActivity.this, DocumentActivity.class);
                intent.putExtra("subjectid", subjectid);
                intent.putExtra("classid", classid);
                intent.putExtra("chapterid", chapterid);
                intent.putExtra("subtopicid", subtopicid);
                intent.putExtra("subjectname", subject_name);
                intent.putExtra("chaptername", chapter_name);
                intent.putExtra("subtopicname", subtopic_name);
                intent.putExtra("pdf", pdf);
                intent.putExtra("video", video);
                // Always 1 here, whatever from value this screen had.
                intent.putExtra("from", 1);
                startActivity(intent);
                // DocumentActivity's back opens this screen again.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        videoView = (VideoView) findViewById(R.id.video);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(Appconstatants.GET_CLOUDIMAGE + video));
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown is needed because the touch listener returns this result.
            // A view that refuses ACTION_DOWN gets no further events, so no scroll or tap would
            // arrive.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // A confirmed tap waits out the double-tap window, so it fires only once the touch
            // cannot be a double tap.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The larger of the two distances picks the axis. GestureDetector reports the last
                // position minus the new one, so a rightward drag gives a negative distanceX and
                // seeks forward. onScroll fires many times per drag, and each call seeks again.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    onHorizontalScroll(distanceX < 0);
                } else {
                    onVerticalScroll(distanceY, videoView.getHeight());
                }
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        videoView.start();
    }

    /** Seeks ten seconds forward or back. */
    @Override
    public void onHorizontalScroll(boolean isForward) {
        // Backward seeks stop at 0: at 4000 ms a back seek gives max(0, -6000) = 0.
        videoView.seekTo(Math.max(0, videoView.getCurrentPosition() + (isForward ? 10000 : -10000)));
    }

    /** An upward scroll over the whole height of the video (position) raises the volume from none to full. */
    @Override
    public void onVerticalScroll(float scroll, int position) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Each event adds the scrolled share of the view height times the maximum. With max 15 and
        // a 600 px view, a 40 px upward step adds 1.0. Math.max(position, 1) avoids dividing by 0
        // before layout, and the result is clamped to 0..max.
        volume = Math.max(0, Math.min(max, volume + scroll / Math.max(position, 1) * max));
        // Flags 0 change the level without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), 0);
    }

    @Override
    public void onSingleTap() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The answer-sheet case keeps the default transition.
        if (from != 2) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
