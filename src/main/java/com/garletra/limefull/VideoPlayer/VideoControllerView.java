/*
 * A media-controller overlay for a video player: it inflates the control layout, wires play/pause,
 * ten-step seeking, channel switching, lock and fullscreen buttons, and three pop-up choice panels
 * (crop, aspect ratio, quality), and forwards each action to an ICustomMediaPlayerControl. The
 * expected order is constructor, then setAnchorView (inflate plus initControllerView), then
 * setICustomMediaPlayerControl, which needs the channel list and layout manager built by init.
 * show() attaches the view to the anchor and schedules a delayed FADE_OUT message through
 * handlerVisibility, and hide() detaches it again. A Timer ticks each second and posts time-label
 * and seek-bar refreshes to the UI thread. Two shared flags gate this: disableTimer pauses those
 * refreshes and also stops hide(), and noHide blocks hide() while a choice panel is open.
 */
package com.garletra.limefull.VideoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.garletra.limefull.Analytics.MediascopeRequest;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.LogoMng;
import com.garletra.limefull.Data.ScaleMode;
import com.garletra.limefull.Data.SettingsData;
import com.garletra.limefull.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoControllerView extends FrameLayout implements IVideoControllerView {
    /**
     * Analytics request sent on seek and play/pause taps; its vcid is fixed in the constructor.
     */
    private  MediascopeRequest mediascopeRequest;
     /**
      * Reused event parameter list, cleared before each event so every request carries exactly one
      * key/value pair.
      */
     private ArrayList<String[]> params;
    protected Context mContext;
    protected   ICustomMediaPlayerControl  iCustomMediaPlayerControl;
    private boolean live;
    private boolean telecastIsOnline=false;
    /**
     * Once-per-second refresh timer; replaced on every initControllerView and stopped by
     * destroyTimer.
     */
    private Timer myTimer;
    protected CropSettings.IScaleSettings  iScaleSettings;
    protected AspectRatioSettings.IAspectRatioSettings iAspectRatioSettings;
    protected BitrateSetting.IBitrateSetting iBitrateSetting;
    /**
     * When true, timer ticks skip their refresh and hide() leaves the view attached; set during
     * seek-bar drags, channel-list scrolling and while playback is paused.
     */
    protected   boolean disableTimer=false;
    private ScaleMode currentCropMode;
    /**
     * currentCropModeInt is the 0..2 index of the active scale mode; currentCrop and currentAspect
     * hold the index of the highlighted button in the crop and aspect panels.
     */
    private int currentCropModeInt,currentCrop,currentAspect;
    /**
     * Index order matters: 0 maps to ScaleWidth, 1 to ScaleHeight, 2 to ScaleIn, both in
     * initControllerView and in the crop panel's click handler.
     */
    private String[] cropSet={"По ширине","По высоте","Вместить"};
    /**
     * The chosen index, not the text, is passed to setAspectRatioMode.
     */
    private String[] aspectSet={"16:9","4:3","1:1"};
    /**
     * Fullscreen state; together with orientation it picks which playerSelectionContainer flag
     * drives visibility.
     */
    protected       boolean full_flag;
    /**
     * True while this view is a child of mAnchor; stops show() from adding it a second time.
     */
    protected       boolean mShowing;
    protected       View mRoot;
    protected        ImageButton mPauseButton,mFullscreenButton,channelUpButton,channelDownButton,lockButton,
                    channelUpArrow,channelDownArrow,buttonLeft,buttonRight;
    protected        ViewGroup mAnchor;
    protected        SeekBar seekBar;
    protected        TextView seekStop,textLive;
    protected        int defaultControllerTimeout;
    /**
     * handlerVisibility acts only on FADE_OUT; SHOW_PROGRESS is only removed in hide().
     */
    protected        static final int FADE_OUT = 1,SHOW_PROGRESS = 2;
    protected        HandlerCurrentTime handlerCurrentTime;
    protected        Handler handlerVisibility = new HandlerVisibility(this);
    private Button btn_aspectRatio,quality_image,crops_image;
    private FrameLayout aspect_frame,btn_quality,btn_crops;
    private LinearLayout group_aspectRatio,group_crop,group_quality;
    /**
     * Tap toggles for the three panels. hide_aspect and hide_crop are only ever set to true in
     * this class, so each tap on those frames opens their panel; hide_bitrate starts false and is
     * also set through setmShowBitrate.
     */
    private boolean hide_bitrate=false,hide_aspect=true,hide_crop=true,isLocked;
    /**
     * Set while a choice panel is open so a pending FADE_OUT does not tear the panel down; cleared
     * when a choice is made or when show() runs with a non-zero timeout.
     */
    protected boolean noHide=false;
    /**
     * Rebuilt from scratch on every BitrateSetting call.
     */
    private ArrayList<Button> btnQuality;
    PlayerSelectionContainer playerSelectionContainer;
    protected RelativeLayout relative_seek;
    /**
     * Set true only by the no-argument show() and false by hide(); show(int) leaves it untouched.
     */
    private boolean isShown;
    private LinearLayoutManager layoutManager;
    private RecyclerView channelsRecyclerView;
    private boolean isShowChannelsPanel;

    @Override
    public   boolean isShow() {
        return isShown;
    }

    /**
     * Overrides View.isShown(), so callers get this flag instead of the platform's check of the
     * view hierarchy's visibility.
     */
    public boolean isShown() {
        return isShown;
    }

    /**
     * Only stores the settings callbacks, builds the analytics request and reads the
     * channels-panel preference (default true); no child views exist until setAnchorView runs.
     */
    public VideoControllerView(long vcid, Context context, int controllerTimeout, CropSettings.IScaleSettings iScaleSettings,
                               AspectRatioSettings.IAspectRatioSettings iAspectRatioSettings, BitrateSetting.IBitrateSetting iBitrateSetting) {
        super(context);
        mContext = context;
        defaultControllerTimeout = controllerTimeout;
        this.iScaleSettings=iScaleSettings;
        this.iAspectRatioSettings=iAspectRatioSettings;
        this.iBitrateSetting=iBitrateSetting;
        mediascopeRequest = new MediascopeRequest(context);
        params=new ArrayList<>();
        isShowChannelsPanel = PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(context.getString(R.string.pref_key_channels_panel), true);
        mediascopeRequest.setVcid(vcid);
    }
    /**
     * Shows or hides the seek-left, seek-right and pause buttons for recorded playback; in live
     * mode it does nothing, leaving the GONE state that setLiveState applied.
     */
    private void PlayerAdaptiv(boolean visible){

        if (live){
            return;}
        if (visible){
            buttonRight.setVisibility(VISIBLE);
            buttonLeft.setVisibility(VISIBLE);
            mPauseButton.setVisibility(VISIBLE);
        }else  {
            buttonRight.setVisibility(GONE);
            buttonLeft.setVisibility(GONE);
            mPauseButton.setVisibility(GONE);}
    }
    /**
     * The live label is visible only when the layout flag is true and the stream is live.
     */
    private void  PlayerTextOnline(boolean visible){
        if (visible&&live){
            textLive.setVisibility(VISIBLE);
        }else {
            textLive.setVisibility(GONE);
        }
    }

    /**
     * noHide wins over everything. When disableTimer is set the view stays attached and mShowing
     * keeps its value, yet isShown still becomes false. The player control is told about the
     * change before the view is removed, and an IllegalArgumentException from the removal is sent
     * to Crashlytics and logged instead of propagating.
     */
    @Override
    public void hide() {
       if(noHide) return;
                                if (!disableTimer) {
            if (mAnchor == null) {
                return;
            }
            if (iCustomMediaPlayerControl != null) {
                iCustomMediaPlayerControl.onVisibleMediaController(true);
            }
            try {
                mAnchor.removeView(this);
                handlerVisibility.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Crashlytics.logException(ex);
                Log.w("MediaController", "already removed");
            }
            mShowing = false;
        }
        isShown = false;
    }
    /**
     * The up button shows the next channel's logo and the down button the previous one; ids come
     * from the player control and are looked up in the Channels map, so the control must be set
     * first.
     */
    private void drawChannelLogos() {
        long next = iCustomMediaPlayerControl.getNextChannelId();
        long previous = iCustomMediaPlayerControl.getPreviousChannelId();
        String img_next = Channels.getInstance().getChannels().get(next).getUrl_image();
        String img_previous = Channels.getInstance().getChannels().get(previous).getUrl_image();
        LogoMng logoMng = new LogoMng(getContext());
        logoMng.load(channelUpButton, img_next);
        logoMng.load(channelDownButton, img_previous);
    }
    
    /**
     * Finds every control, builds the crop and aspect panels, attaches listeners, sets up the
     * channel list and restarts the refresh timer. It runs from makeControllerView and possibly
     * again from onFinishInflate, and it dereferences iScaleSettings and iAspectRatioSettings, so
     * both must be non-null.
     */
    protected void initControllerView(View v) {
        btn_crops =(FrameLayout) v.findViewById(R.id.crop);
        crops_image =(Button) v.findViewById(R.id.crop_image_btn);
        group_crop=(LinearLayout) v.findViewById(R.id.crop_panel);
        if (btn_crops != null) {
            btn_crops.requestFocus();
            btn_crops.setOnClickListener(mCropsListener);
        }
        // ScaleWidth maps to 0 and ScaleHeight to 1; any other mode maps to 2. For example,
        // ScaleHeight gives the height icon and highlights the second crop button.
        currentCropMode=iScaleSettings.getScaleMode();
        switch (currentCropMode){
            case ScaleWidth:currentCropModeInt=0; break;
            case ScaleHeight:currentCropModeInt=1; break;
            default: currentCropModeInt=2;break;
        }
        setImageCrop(currentCropModeInt);
        showButtonCreate(group_crop,1,currentCropModeInt,cropSet,85);
        //aspectRatio
        btn_aspectRatio=(Button) v.findViewById(R.id.aspect_image);
        aspect_frame=(FrameLayout) v.findViewById(R.id.aspect_ratio);
        group_aspectRatio=(LinearLayout) v.findViewById(R.id.aspect_panel);
        if (aspect_frame != null) {
            aspect_frame.requestFocus();
            aspect_frame.setOnClickListener(mAspectFrameListener);
        }
        // An aspect index of 3 or more leaves the button text as laid out, and no panel button is
        // highlighted.
        int asp=iAspectRatioSettings.getAspect();
        if (asp<aspectSet.length) {
            String aspString=aspectSet[asp];
            btn_aspectRatio.setText(aspString);
        }
        showButtonCreate(group_aspectRatio,2,asp,aspectSet,55);
        //quality
        btn_quality=(FrameLayout) v.findViewById(R.id.quality_player);
        quality_image=(Button) v.findViewById(R.id.quality_image);
        group_quality=(LinearLayout) v.findViewById(R.id.group_quality);
        if (btn_quality != null) {
            btn_quality.requestFocus();
            btn_quality.setOnClickListener(mBitrateQualityListener);
        }
        buttonLeft=(ImageButton)v.findViewById(R.id.medialeftmobile);
        buttonRight=(ImageButton)v.findViewById(R.id.mediarightmobile);
        lockButton = (ImageButton) v.findViewById(R.id.lock_button);
        channelDownButton = (ImageButton) v.findViewById(R.id.channel_down_button);
        channelUpButton = (ImageButton) v.findViewById(R.id.channel_up_button);
        channelDownArrow = (ImageButton) v.findViewById(R.id.channel_down_button_arrow);
        channelUpArrow = (ImageButton) v.findViewById(R.id.channel_up_button_arrow);
        relative_seek =(RelativeLayout) v.findViewById(R.id.relative_mediacontroller_seek);
        textLive=(TextView) v.findViewById(R.id.textViewLive);
        // Sends a "seek"/"left" event (evtp is the inverse of isOnline), then steps the bar back
        // 10 units. Progress 25 becomes 15 and seeks; progress 5 would become -5, so nothing
        // moves. Either way show() restarts the fade-out.
        buttonLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.size()>0){
                    params.clear(); }
                params.add(new String[]{"seek", "left"});
                mediascopeRequest.setEvtp(!iCustomMediaPlayerControl.isOnline());
                mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000, params);
                int pos = seekBar.getProgress();
                pos -= 10;
                if (pos >= 0) {
                    seekBar.setProgress(pos);
                    iCustomMediaPlayerControl.changePosition(seekBar);
                    updateCurrentTimeText();
                }
                show();
            }
        });
        buttonRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (params.size()>0){
                    params.clear(); }
                params.add(new String[]{"seek", "right"});
                mediascopeRequest.setEvtp(!iCustomMediaPlayerControl.isOnline());
                mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000, params);
                // Steps forward 10 units, capped by getDuration: with duration 100, progress 95
                // would give 105, so no seek happens.
                int pos = seekBar.getProgress();
                pos += 10;
                if (pos <= iCustomMediaPlayerControl.getDuration()) {
                    seekBar.setProgress(pos);
                    iCustomMediaPlayerControl.changePosition(seekBar);
                    updateCurrentTimeText();
                }
                show();
            }
        });
        lockButton.setOnClickListener(mLockButtonListener);
        mPauseButton = (ImageButton) v.findViewById(R.id.mediaplaymobile);
        if (mPauseButton != null) {
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mFullscreenButton = (ImageButton) v.findViewById(R.id.mediacontrollerfullscreen);
        if (mFullscreenButton != null) {
            mFullscreenButton.requestFocus();
            mFullscreenButton.setOnClickListener(mFullscreenListener);
        }
        channelUpButton.setOnClickListener(channelUpListener);
        channelUpArrow.setOnClickListener(channelUpListener);
        channelDownButton.setOnClickListener(channelDownListener);
        channelDownArrow.setOnClickListener(channelDownListener);
        seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
        if (seekBar != null) {
            // Returning live consumes every touch on a live stream, so the bar cannot be dragged
            // there but still shows progress.
            seekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return live;
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Remembers whether the last progress change came from the user;
                // onStopTrackingTouch seeks only in that case.
                private boolean fromUser;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
                    fromUser = isFromUser;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Stops timer ticks from moving the thumb under the finger during a drag.
                    disableTimer = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    disableTimer = false;
                    if (fromUser) {
                        iCustomMediaPlayerControl.changePosition(seekBar);
                        updateCurrentTimeText();
                        show();
                    }
                }
            });
        }
        seekStop = (TextView) v.findViewById(R.id.seek_stop);
        channelsRecyclerView = (RecyclerView) v.findViewById(R.id.channels_list);
        channelsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        channelsRecyclerView.setLayoutManager(layoutManager);
        // While the list moves, disableTimer keeps hide() from detaching the controller; once
        // idle, refreshes resume and show() restarts the fade-out countdown.
        channelsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    disableTimer = false;
                    show();
                } else {
                    disableTimer = true;
                }
            }
        });
        // With the preference off, all channel navigation is hidden here. setButtonsVisibility
        // only makes these visible when the preference is on, so they stay hidden.
        if (!isShowChannelsPanel) {
            channelsRecyclerView.setVisibility(GONE);
            channelDownArrow.setVisibility(GONE);
            channelUpArrow.setVisibility(GONE);
            channelDownButton.setVisibility(GONE);
            channelUpButton.setVisibility(GONE);
        }
        // Receives the what=3 and what=4 messages sent by updateCurrentTimeText and
        // updateCurrentTimeSeekBar.
        handlerCurrentTime = new HandlerCurrentTime(seekBar, (TextView) v.findViewById(R.id.seek_start));
        // Cancels any timer from an earlier init, so a second init call does not leave two timers
        // ticking.
        destroyTimer();
        myTimer = new Timer();
        // The Handler binds to the looper of the thread running initControllerView; the TimerTask
        // runs on the Timer's own thread and posts its view work here.
        final Handler uiHandler = new Handler();
        // First tick runs at once, then every 1000 ms.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!disableTimer){
                            updateCurrentTimeText();
                            updateCurrentTimeSeekBar();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Index 0 shows the width icon, 1 the height icon, and any other value the fit icon.
     */
    private void setImageCrop(int i){
        switch (i){
            case 0:crops_image.setBackgroundResource(R.drawable.in_contain_width);break;
            case 1: crops_image.setBackgroundResource(R.drawable.in_contain_height);break;
            default: crops_image.setBackgroundResource(R.drawable.in_contain);
        }
    }
    /**
     * Builds exactly three buttons, so textSet needs at least three entries. menuSelect 1 updates
     * currentCrop and 2 updates currentAspect. The selected index gets the active background and
     * is recorded as the panel's current choice.
     */
    private void showButtonCreate(final LinearLayout group_layout, final int menuSelect, int selected, final String []textSet, int width){
        final ArrayList<Button> create_button=new ArrayList<>();
        for (int i=0;i<3;i++){
            final int finalI = i;
            create_button.add(new Button(mContext));
            if (selected==i){
                create_button.get(i).setBackgroundResource(R.drawable.quality_setting_active);
                if (menuSelect==1){
                    currentCrop=i;}
                else {
                    currentAspect=i;}
            } else {
                create_button.get(i).setBackgroundResource(R.drawable.quality_setting_btn);
            }
            create_button.get(i).setText(textSet[i]);
            create_button.get(i).setTextSize(12.5f);
            create_button.get(i).setTextColor(Color.WHITE);
            create_button.get(i).setPadding(0,0,0,0);
            create_button.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the old highlight using the stored index, highlights the tapped
                    // button and applies the choice; for crop, index 2 falls through to ScaleIn.
                    // Closing the panel also clears noHide, so the next FADE_OUT may hide the
                    // controller.
                    switch (menuSelect){
                        case 1:create_button.get(currentCrop).setBackgroundResource(R.drawable.quality_setting_btn);
                            currentCrop= finalI;
                            create_button.get(finalI).setBackgroundResource(R.drawable.quality_setting_active);
                            ScaleMode mode = ScaleMode.ScaleIn;
                            switch (finalI) {
                                case 0:
                                    mode = ScaleMode.ScaleWidth;
                                    break;
                                case 1:
                                    mode = ScaleMode.ScaleHeight;
                                    break;
                            }
                            iScaleSettings.setScaleMode(mode);
                            setImageCrop(finalI); break;
                        case 2:create_button.get(currentAspect).setBackgroundResource(R.drawable.quality_setting_btn);
                            currentAspect= finalI;
                            create_button.get(finalI).setBackgroundResource(R.drawable.quality_setting_active);
                            iAspectRatioSettings.setAspectRatioMode(finalI);
                            btn_aspectRatio.setText(textSet[finalI]); break;
                    }
                    noHide=false;
                    group_layout.setVisibility(GONE);
                }
            });
            // Converts dp to pixels with rounding: width 85 at density 2.0 gives (int)(170.5) =
            // 170 px, and the 35 dp height gives 70 px. Margins are raw pixels.
            final float scale = this.getResources().getDisplayMetrics().density;
            int pixels = (int) (width * scale + 0.5f);
            int pixels2 = (int) (35 * scale + 0.5f);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(pixels,pixels2);
            params.setMargins(1,1,1,1);
            group_layout.addView(create_button.get(i),params);
        }
    }


    /**
     * A null list is ignored. The rebuild is posted to btn_quality so it runs on the UI thread,
     * and it replaces every button in the quality panel.
     */
    @Override
    public void BitrateSetting(final ArrayList<Integer> bitrateSetBitrate, final int progressBitrate, final boolean playlistSorted, final boolean deleteAuto){
        if (bitrateSetBitrate==null) return;
        btn_quality.post(new Runnable() {
            @Override
            public void run() {
                group_quality.removeAllViews();
                btn_quality.setVisibility(VISIBLE);
                btnQuality=new ArrayList<>(6);
                LinkedHashMap<Integer,String> quality=new LinkedHashMap<>();
                // Pairs each bitrate with the quality label at the same position in SettingsData.
                // With deleteAuto, the first bitrate is removed from the caller's list itself.
                // quality.remove(0) boxes 0 as a key, so it drops the entry whose bitrate is 0,
                // not the first entry.
                if (playlistSorted) { // если Файл из Листа
                    for (int i = 0; i < bitrateSetBitrate.size(); i++) {
                        quality.put(bitrateSetBitrate.get(i),SettingsData.getInstance().getQuality().get(i));
                    }
                    if (deleteAuto) {
                        bitrateSetBitrate.remove(0);
                        quality.remove(0);
                    }
                }
                // Without playlist sorting, labels come straight from SettingsData, keyed by
                // bitrate value.
                if (!playlistSorted) {
                    quality=SettingsData.getInstance().getQuality();}
                if (quality==null) return;
                for (int i=0;i<bitrateSetBitrate.size();i++){
                    btnQuality.add(new Button(mContext));
                }
                // Buttons are added to the panel in reverse, so bitrates [a, b, c] appear as c, b,
                // a.
                for (int i=bitrateSetBitrate.size()-1;i>=0;i--){
                    btnQuality.get(i).setBackgroundResource(R.drawable.quality_setting_btn);
                    btnQuality.get(i).setText(quality.get(bitrateSetBitrate.get(i)));
                    btnQuality.get(i).setTextSize(13.5f);
                    btnQuality.get(i).setTextColor(Color.WHITE);
                    btnQuality.get(i).setPadding(0,0,0,0);
                    final int finalI = i;
                    final LinkedHashMap<Integer, String> finalQuality = quality;
                    btnQuality.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            group_quality.setVisibility(GONE);
                            noHide =false;
                            quality_image.setText(finalQuality.get(bitrateSetBitrate.get(finalI)));
                            int bitrate= finalI;
                            // Restores the index offset from the removed first entry: with
                            // deleteAuto, tapping the button at list index 1 sends
                            // setBitrateMode(2).
                            if (deleteAuto) {
                                bitrate = finalI + 1;
                            }
                            iBitrateSetting.setBitrateMode(bitrate);
                        }
                    });
                    float scale = getResources().getDisplayMetrics().density;
                    int pixels = (int) (70 * scale + 0.5f);
                    int pixels2 = (int) (35 * scale + 0.5f);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(pixels,pixels2);
                    params.setMargins(1,1,1,1);
                    group_quality.addView(btnQuality.get(i),params);
                }
                // When sorted, progressBitrate is a bitrate value and its list index is looked up;
                // otherwise it is already an index. If the value is not in the list, indexOf gives
                // -1 and the get throws. That exception and any other are swallowed, leaving the
                // label and highlight unchanged.
                try {
                    int pos;
                    if (playlistSorted) {
                        pos = bitrateSetBitrate.indexOf(progressBitrate);
                    } else {
                        pos = progressBitrate;
                    }

                    String qualityLabel = quality.get(playlistSorted ? progressBitrate : bitrateSetBitrate.get(progressBitrate));
                    quality_image.setText(qualityLabel);
                    btnQuality.get(pos).setBackgroundResource(R.drawable.quality_setting_active);
                } catch (Exception ignored) {}
            }
        });

    }
    /**
     * Toggles playback and restarts the fade-out with the default timeout; show(int) does not set
     * isShown.
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPausePlay();
            show(defaultControllerTimeout);
        }
    };
    private View.OnClickListener mLockButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            setLocked(!isLocked);
        }
    };
    /**
     * Channel switching is ignored while locked; the down listener below follows the same rule.
     */
    private View.OnClickListener channelUpListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isLocked) {
                iCustomMediaPlayerControl.channelUp();}
        }
    };
    private View.OnClickListener channelDownListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!isLocked) {
                iCustomMediaPlayerControl.channelDown();}
        }
    };
    private View.OnClickListener mFullscreenListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(iCustomMediaPlayerControl==null) return;
                iCustomMediaPlayerControl.onClickFullscreen();
                show(defaultControllerTimeout);
        }
    };
    /**
     * With hide_bitrate true, each tap opens the quality panel and closes the other two. While it
     * is false, a tap only closes the panel and sets the flag, so the next tap opens it.
     */
    private View.OnClickListener mBitrateQualityListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (hide_bitrate){
                noHide=true;
                group_quality.setVisibility(VISIBLE);
                group_aspectRatio.setVisibility(GONE);
                group_crop.setVisibility(GONE);
            } else {
                group_quality.setVisibility(GONE);
                hide_bitrate=true;}
        }
    };
    private View.OnClickListener mAspectFrameListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (hide_aspect){
                noHide=true;
                group_aspectRatio.setVisibility(VISIBLE);
                group_crop.setVisibility(GONE);
                group_quality.setVisibility(GONE);
            } else {
                group_aspectRatio.setVisibility(GONE);
                hide_aspect=true;}
        }
    };
    private View.OnClickListener mCropsListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (hide_crop){
                noHide=true;
                group_crop.setVisibility(VISIBLE);
                group_aspectRatio.setVisibility(GONE);
                group_quality.setVisibility(GONE);
            } else {
                group_crop.setVisibility(GONE);
                hide_crop=true;}
        }
    };


    /**
     * true lets the quality frame open its panel; false makes setLiveState hide the frame.
     */
    public void setmShowBitrate(boolean bitrate) {
        hide_bitrate=bitrate;
    }

    /**
     * The inner control group, looked up in the inflated root, so setAnchorView must have run;
     * setLocked hides and shows it.
     */
    public View getView() {
        return mRoot.findViewById(R.id.video_controls);
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Does nothing before a timer exists; a cancelled timer is replaced on the next
     * initControllerView.
     */
    @Override
    public void destroyTimer() {
        if (myTimer!=null) myTimer.cancel();
    }


    /**
     * Holds the view weakly so a delayed FADE_OUT still in the queue does not keep the controller
     * alive. Messages are dropped if the view is gone or no player control is set.
     */
    private static class HandlerVisibility extends Handler {

        private final WeakReference<VideoControllerView> mView;

        public HandlerVisibility(VideoControllerView view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView videoControllerView = mView.get();
            if (videoControllerView==null || videoControllerView.iCustomMediaPlayerControl == null) {
                    return;
                }
            switch (msg.what) {
                case FADE_OUT:
                    videoControllerView.hide();
                    break;
                default:break;
            }
        }
    }

    /**
     * Removes any pending what=4 message before sending, so at most one seek-bar update with the
     * current position is queued.
     */
    public void updateCurrentTimeSeekBar(){
        if (iCustomMediaPlayerControl!=null) {
            Message msg = handlerCurrentTime.obtainMessage(4,iCustomMediaPlayerControl.getCurrentPosition());
            handlerCurrentTime.removeMessages(4);
            handlerCurrentTime.sendMessage(msg);
        }
    }


    /**
     * Same de-duplication for what=3, then passes the seek bar to the player control's onSeekBar
     * callback.
     */
    public  void updateCurrentTimeText() {
        if (iCustomMediaPlayerControl!=null) {
            Message msg = handlerCurrentTime.obtainMessage(3,iCustomMediaPlayerControl.getCurrentPosition());
            handlerCurrentTime.removeMessages(3);
            handlerCurrentTime.sendMessage(msg);
            iCustomMediaPlayerControl.onSeekBar(seekBar);
        }
    }

    /**
     * Besides the icon, this sets disableTimer: while paused, timer ticks skip their refresh and
     * hide() keeps the controller attached.
     */
    protected void  updatePausePlay() {
        if (mRoot == null || mPauseButton == null || iCustomMediaPlayerControl == null)
            return;
        if (iCustomMediaPlayerControl.isPlaying()) {
            mPauseButton.setImageResource(R.drawable.ic_mediapause);
            disableTimer = false;
        } else {
            mPauseButton.setImageResource(R.drawable.ic_mediaplay);
            disableTimer = true;
        }
    }
    /**
     * Toggles playback, reports the action under the "seek" key with evtp set to the inverse of
     * isOnline, then refreshes the icon and timer flag.
     */
    private void doPausePlay() {
        if (iCustomMediaPlayerControl == null) {
            return;
        }
        String action;
        if (iCustomMediaPlayerControl.isPlaying()) {
            iCustomMediaPlayerControl.pause();
            action = "pause";
        } else {
            iCustomMediaPlayerControl.start();
            action = "play";
        }
        if (params.size()>0){
                params.clear(); }
        params.add(new String[]{"seek",action});
        mediascopeRequest.setEvtp(!iCustomMediaPlayerControl.isOnline());
        mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000, params);
        updatePausePlay();
    }


    public  void show() {
        show(defaultControllerTimeout);
        isShown = true;
    }
    /**
     * Attaches once, filling the anchor with bottom gravity. A non-zero timeout closes all panels,
     * clears noHide, drops any pending FADE_OUT and schedules a new one. A timeout of 0 schedules
     * nothing and leaves an earlier FADE_OUT in place.
     */
    public  void show(int timeout) {
        if (!mShowing && mAnchor != null) {
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            FrameLayout.LayoutParams tableLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.BOTTOM
            );
            mAnchor.addView(this, tableLp);
            mShowing = true;
        }
        updatePausePlay();
        if (iCustomMediaPlayerControl != null) {
            // Flag table: in portrait, getHeigthPort is used either way; in landscape, fullscreen
            // uses getWidthLand and windowed uses getContainer.
            if(full_flag) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getWidthLand());
                }else {iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getHeigthPort());
                }
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getContainer());
                } else {iCustomMediaPlayerControl.onVisibleMediaController(playerSelectionContainer.getHeigthPort());
                }
            }
            // Channel controls appear only for online content while unlocked; otherwise all of
            // them, including the list, are hidden.
            if (iCustomMediaPlayerControl.isOnline() && !isLocked){
                setButtonsVisibility();
            } else {
                channelDownButton.setVisibility(GONE);
                channelUpButton.setVisibility(GONE);
                channelDownArrow.setVisibility(GONE);
                channelUpArrow.setVisibility(GONE);
                channelsRecyclerView.setVisibility(GONE);
            }
        }
        Message msg = handlerVisibility.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            noHide=false;
            group_crop.setVisibility(GONE);
            group_aspectRatio.setVisibility(GONE);
            group_quality.setVisibility(GONE);
            handlerVisibility.removeMessages(FADE_OUT);
            handlerVisibility.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * full_flag is stored first because setButtonsVisibility reads it. The same orientation and
     * fullscreen table then drives the seek and pause buttons, which PlayerAdaptiv leaves alone on
     * live streams.
     */
    public void setIconAtFlSState(boolean fullscreen){
            full_flag = fullscreen;
            setButtonsVisibility();
        if (fullscreen) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PlayerAdaptiv(playerSelectionContainer.getWidthLand());
            } else {
                PlayerAdaptiv(playerSelectionContainer.getHeigthPort());
            }
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PlayerAdaptiv(playerSelectionContainer.getContainer());
            } else {
                PlayerAdaptiv(playerSelectionContainer.getHeigthPort());
            }
            mFullscreenButton.setImageResource(R.drawable.ic_fullscreen);
        }
    }

    /**
     * live is stored first because PlayerAdaptiv and PlayerTextOnline read it. Live hides the seek
     * and pause buttons and may show the live label; recorded playback closes the panels, restores
     * those buttons and the seek row, and hides the label.
     */
    public void setLiveState(boolean live, boolean fullscreen) {
        this.live = live;
        if (live) { // если Онлайн
            buttonRight.setVisibility(GONE);
            buttonLeft.setVisibility(GONE);
            mPauseButton.setVisibility(GONE);
            if (fullscreen) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    PlayerTextOnline(playerSelectionContainer.getWidthLand());
                } else {
                    PlayerTextOnline(playerSelectionContainer.getHeigthPort());
                }
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    PlayerTextOnline(playerSelectionContainer.getContainer());
                } else {
                    PlayerTextOnline(playerSelectionContainer.getHeigthPort());
                }
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen);
            }
        } else {
            group_quality.setVisibility(GONE);
            group_crop.setVisibility(GONE);
            group_aspectRatio.setVisibility(GONE);
            if (fullscreen) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    PlayerAdaptiv(playerSelectionContainer.getWidthLand());
                } else {
                    PlayerAdaptiv(playerSelectionContainer.getHeigthPort());
                }
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    PlayerAdaptiv(playerSelectionContainer.getContainer());
                } else {
                    PlayerAdaptiv(playerSelectionContainer.getHeigthPort());
                }
                mFullscreenButton.setImageResource(R.drawable.ic_fullscreen);
            }
            relative_seek.setVisibility(VISIBLE);
            textLive.setVisibility(GONE); }
        // Applies in both modes: while hide_bitrate is false the quality frame is hidden.
        if (!hide_bitrate){
            btn_quality.setVisibility(GONE)  ;
        }
    }

    /**
     * Setting the bar's max to the duration keeps the ±10 steps and changePosition in the same
     * units as getDuration.
     */
    public  void setDurationOnPlayer() {
        if (iCustomMediaPlayerControl!=null)seekBar.setMax(iCustomMediaPlayerControl.getDuration());
    }

    @Override
    public void setDurationTextNone() {
        seekStop.setText( "--:--");
    }

    /**
     * 3725 seconds gives m_tot 62, h 1, m 2, s 5, shown as "01:02:05". %02d only pads, so 100
     * hours prints as "100". A null Locale applies no localization.
     */
    @Override
    public void setDurationTextValue(int secondsTotal) {
        int h,m,s;
        int m_tot;
        m_tot = secondsTotal / 60;
        h = m_tot / 60;
        m = m_tot % 60;
        s = secondsTotal % 60;
        seekStop.setText( String.format((Locale) null, "%02d:%02d:%02d", h, m, s));
    }

    /**
     * The anchor is used later by show() and hide(). Each call discards the old children, inflates
     * a fresh layout and, through initControllerView, restarts the timer.
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.media_controller_exoplayer, null);
        playerSelectionContainer = PlayerSelectionContainer.getInstance();
        initControllerView(mRoot);
        return mRoot;
    }

    /**
     * Re-runs initControllerView only when a root has already been inflated.
     */
    @Override
    protected void onFinishInflate() {
        if (mRoot != null)
            initControllerView(mRoot);
        super.onFinishInflate();
    }
    /**
     * Needs the views from setAnchorView. It fills the channel list with the sorted ids and
     * scrolls so the current channel sits near the centre: screen 1080 px and item dimension 200
     * px give an offset of 540 - 100 = 440 px. It then refreshes the pause icon and neighbour
     * logos.
     */
    public void setICustomMediaPlayerControl(ICustomMediaPlayerControl iCustomMediaPlayerControl) {
        this.iCustomMediaPlayerControl = iCustomMediaPlayerControl;
        PlayerChannelsAdapter channelsAdapter = new PlayerChannelsAdapter(getContext(), Channels.getInstance().getSortedIds(), this.iCustomMediaPlayerControl);
        channelsRecyclerView.setAdapter(channelsAdapter);
        int position = Channels.getInstance().getSortedIds().indexOf(this.iCustomMediaPlayerControl.getChannelId());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int widthOfChannelView = (int) getResources().getDimension(R.dimen.player_channels_list_height);
        layoutManager.scrollToPositionWithOffset(position, screenWidth / 2 - widthOfChannelView / 2);
        updatePausePlay();
        drawChannelLogos();
    }
    public void setTelecastIsOnline(boolean telecastIsOnline) {
        this.telecastIsOnline = telecastIsOnline;
    }

    /**
     * Locking hides the inner control group and the four channel buttons; the channel list is left
     * as it is. Unlocking calls the player control without a null check, so it must already be
     * set, and restores channel buttons only for online content.
     */
    @Override
    public void setLocked(boolean locked) {
        isLocked = locked;
        if (isLocked) {
            lockButton.setImageResource(R.drawable.ic_lock_white_24dp);
            getView().setVisibility(GONE);
            channelDownButton.setVisibility(GONE);
            channelUpButton.setVisibility(GONE);
            channelDownArrow.setVisibility(GONE);
            channelUpArrow.setVisibility(GONE);
        } else {
            lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
            getView().setVisibility(VISIBLE);
            if (iCustomMediaPlayerControl.isOnline()) {
                setButtonsVisibility();
            }
        }
    }

    /**
     * Fullscreen shows the lock button and, if the preference allows, the channel list and arrows,
     * while hiding the logo buttons. Windowed mode hides the lock, arrows and list and, if the
     * preference allows, shows the logo buttons. With the preference off, nothing is made visible
     * here.
     */
    private void setButtonsVisibility() {
        if (full_flag) {
            lockButton.setVisibility(VISIBLE);
            channelUpButton.setVisibility(GONE);
            channelDownButton.setVisibility(GONE);
            if (isShowChannelsPanel) {
                channelsRecyclerView.setVisibility(VISIBLE);
                channelUpArrow.setVisibility(VISIBLE);
                channelDownArrow.setVisibility(VISIBLE);
            }
        } else {
            lockButton.setVisibility(GONE);
            channelUpArrow.setVisibility(GONE);
            channelDownArrow.setVisibility(GONE);
            channelsRecyclerView.setVisibility(GONE);
            if (isShowChannelsPanel) {
                channelUpButton.setVisibility(VISIBLE);
                channelDownButton.setVisibility(VISIBLE);
            }
        }
    }

}
