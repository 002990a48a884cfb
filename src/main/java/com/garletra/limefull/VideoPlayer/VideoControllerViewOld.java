/*
 * A FrameLayout controller that setAnchorView fills from video_controller_old, and that show and
 * hide add to and remove from the anchor view. It reaches the player only through the
 * ICustomMediaPlayerControl given to setICustomMediaPlayerControl, and every player call is
 * skipped while that control is null. A tick on the view's Handler sends the current position to
 * HandlerCurrentTime once a second, except while the user drags the seek bar. The same Handler
 * carries the auto-hide, so destroyTimer stops both. setAnchorView must run before setLiveState,
 * setIconAtFlSState, the duration setters or the progress calls, because these use its views
 * without null checks.
 */
package com.garletra.limefull.VideoPlayer;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garletra.limefull.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The native player's controller: play/pause, position and duration of the telecast, a seek bar
 * for the archive and the fullscreen button, in its own plain layout. Seek bar progress is in
 * seconds of the telecast.
 */
public class VideoControllerViewOld extends FrameLayout implements IVideoControllerView {
    /**
     * Milliseconds that show() keeps the controller up before fadeOut hides it.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private ICustomMediaPlayerControl iCustomMediaPlayerControl;
    private ViewGroup mAnchor;
    private ImageButton mPauseButton, mFullscreenButton;
    private SeekBar seekBar;
    private TextView durationText, liveText;
    private HandlerCurrentTime handlerCurrentTime;
    /**
     * mShowing tells whether this view is a child of the anchor, live makes the seek bar ignore
     * touches, and dragging pauses the tick's updates.
     */
    private boolean mShowing, live, dragging;
    private final Handler handler = new Handler();

    private final Runnable fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                updateCurrentTimeText();
                updateCurrentTimeSeekBar();
            }
            // The tick reposts itself, so it keeps running until destroyTimer removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public VideoControllerViewOld(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        // Clears any layout from an earlier call, so that calling setAnchorView again does not
        // stack a second layout.
        removeAllViews();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.video_controller_old, this, false);
        // The inner layout only wraps its content and sits at the bottom of the full-size
        // controller.
        addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPauseButton = (ImageButton) v.findViewById(R.id.old_pause);
        mFullscreenButton = (ImageButton) v.findViewById(R.id.old_fullscreen);
        seekBar = (SeekBar) v.findViewById(R.id.old_seek_bar);
        durationText = (TextView) v.findViewById(R.id.old_time_duration);
        liveText = (TextView) v.findViewById(R.id.old_live_text);
        handlerCurrentTime = new HandlerCurrentTime(seekBar, (TextView) v.findViewById(R.id.old_time_current));
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iCustomMediaPlayerControl == null)
                    return;
                if (iCustomMediaPlayerControl.isPlaying())
                    iCustomMediaPlayerControl.pause();
                else
                    iCustomMediaPlayerControl.start();
                // Restarts the auto-hide and redraws the play/pause icon from the new player
                // state.
                show();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iCustomMediaPlayerControl == null)
                    return;
                iCustomMediaPlayerControl.onClickFullscreen();
                show();
            }
        });
        // A live stream can't be sought: its seek bar takes no touches
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch before the SeekBar handles it, and returning
                // false lets the touch through.
                return live;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                // A timeout of 0 posts no fadeOut, so the controller stays up for the whole drag.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                if (iCustomMediaPlayerControl != null)
                    iCustomMediaPlayerControl.changePosition(seekBar);
                // Refreshes the position text at once rather than on the next tick.
                updateCurrentTimeText();
                show();
            }
        });
        // Removing the callback first keeps a repeated setAnchorView from running two ticks at
        // once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void setICustomMediaPlayerControl(ICustomMediaPlayerControl iCustomMediaPlayerControl) {
        this.iCustomMediaPlayerControl = iCustomMediaPlayerControl;
    }

    @Override
    public boolean isShow() {
        return mShowing;
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        // The mShowing guard stops the view from being added twice, since addView throws if the
        // view already has a parent.
        if (!mShowing && mAnchor != null) {
            mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
            mShowing = true;
        }
        if (iCustomMediaPlayerControl != null && mPauseButton != null)
            mPauseButton.setImageResource(iCustomMediaPlayerControl.isPlaying() ?
                    R.drawable.ic_mediapause : R.drawable.ic_mediaplay);
        // Each show cancels the pending hide, so the timeout counts from the last call.
        handler.removeCallbacks(fadeOut);
        if (timeout != 0)
            handler.postDelayed(fadeOut, timeout);
    }

    @Override
    public void hide() {
        if (mAnchor == null)
            return;
        mAnchor.removeView(this);
        mShowing = false;
    }

    @Override
    public void setIconAtFlSState(boolean fullscreen) {
        mFullscreenButton.setImageResource(fullscreen ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
    }

    @Override
    public void setLiveState(boolean live, boolean fullscreen) {
        this.live = live;
        mPauseButton.setVisibility(live ? GONE : VISIBLE);
        liveText.setVisibility(live ? VISIBLE : GONE);
        setIconAtFlSState(fullscreen);
    }

    @Override
    public void setDurationTextValue(int secondsTotal) {
        // The total is split into hours, minutes and seconds: 3725 gives 01:02:05. The null locale
        // keeps the digits plain.
        durationText.setText(String.format((Locale) null, "%02d:%02d:%02d",
                secondsTotal / 3600, secondsTotal / 60 % 60, secondsTotal % 60));
    }

    @Override
    public void setDurationTextNone() {
        durationText.setText("--:--");
    }

    // The plain controller has no quality menu and no lock button: these calls change nothing.
    @Override
    public void BitrateSetting(ArrayList<Integer> bitrateSetBitrate, int progressBitrate, boolean playlistSorted, boolean deleteAuto) {
    }

    @Override
    public void setmShowBitrate(boolean bitrate) {
    }

    @Override
    public void setLocked(boolean locked) {
    }

    @Override
    public void destroyTimer() {
        // A null token removes every pending callback and message, both the tick and fadeOut.
        handler.removeCallbacksAndMessages(null);
    }

    public void setDurationOnPlayer() {
        if (iCustomMediaPlayerControl != null)
            seekBar.setMax(iCustomMediaPlayerControl.getDuration());
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Moves the seek bar and the player (an archive only) to the position.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
        if (iCustomMediaPlayerControl != null)
            iCustomMediaPlayerControl.changePosition(seekBar);
    }

    public void updateCurrentTimeText() {
        if (iCustomMediaPlayerControl != null)
            handlerCurrentTime.sendMessage(handlerCurrentTime.obtainMessage(3, iCustomMediaPlayerControl.getCurrentPosition()));
    }

    public void updateCurrentTimeSeekBar() {
        if (iCustomMediaPlayerControl != null)
            handlerCurrentTime.sendMessage(handlerCurrentTime.obtainMessage(4, iCustomMediaPlayerControl.getCurrentPosition()));
    }
}
