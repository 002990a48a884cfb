/*
 * Plays one video ad from parcelled ad data in a retained fragment and reports its progress to the
 * ad tracker and to a measurement request. The host context must implement IAdVideo,
 * IEventReceiverManager and IVideoViewActData. onAttach sets up the tracker and a collapse
 * receiver, onCreate registers a volume observer, onCreateView reads the arguments, and onResume
 * builds a new request and calls showAd. showAd picks a media file, chooses the skip rule, starts
 * playback and schedules a once-a-second main-thread tick. The skip, completion, click,
 * player-error, start-timeout and exception paths all end in onAfterAdVideo.
 */
package com.garletra.limefull.Advertising;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.crashlytics.android.Crashlytics;
import com.garletra.limefull.Analytics.MediascopeRequest;
import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.R;
import com.garletra.limefull.VideoPlayer.IEventReceiverManager;
import com.garletra.limefull.VideoViewActivity;
import com.garletra.limefull.VideoViewFolder.IVideoViewActData;
import com.yandex.mobile.ads.video.VideoAdError;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.MediaFile;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;
import com.yandex.mobile.ads.video.tracking.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class YandexAdFragment extends Fragment {

    /**
     * Why the ad ended; it is passed to the host. Only PRESS_SKIP and COMPLETE add an outcome pair
     * to the logged request.
     */
    public enum ReasonAfterAdVideo {
        EMPTY_SEL_BLOCKS,
        EMPTY_VIDEO_ADS,
        EMPTY_CREATIVES,
        PRESS_SKIP,
        COMPLETE,
        PLAYER_ERROR,
        AFTER_FIND_CREATE_EXCEPTION,
        FAILURE_LOAD_VIDEO_AD,
        FAILURE_LOAD_BLOCKS_INFO,
        EXCEPTION
    }

    /**
     * Callbacks the host provides. onAttach casts the context to this type, so a host that does
     * not implement it fails there with ClassCastException.
     */
    public interface IAdVideo {
        void isVideoPlaying(boolean isPlaying);
        boolean isLowSpeedConnection();
        void onAfterAdVideo(ReasonAfterAdVideo reason);
    }

    /**
     * Turns system-settings changes into mute and unmute callbacks by comparing the music-stream
     * volume with the last changed reading.
     */
    private static class SettingsContentObserver extends ContentObserver {

        public interface IAudioChangeListener {
            void onMute();
            void onUnmute();
        }

        /**
         * Every access locks this list, so adding or removing listeners never overlaps the
         * iteration in onChange.
         */
        private final List<IAudioChangeListener> iAudioChangeListeners = new ArrayList<>();
        /**
         * Baseline volume, read in the constructor so the first onChange has something to compare
         * against.
         */
        int previousVolume;
        Context context;

        SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context=c;

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        public void addAudioChangeListener(IAudioChangeListener iAudioChangeListener) {
            synchronized (iAudioChangeListeners) {
                iAudioChangeListeners.add(iAudioChangeListener);
            }
        }

        public void removeAudioChangeListener(IAudioChangeListener iAudioChangeListener) {
            synchronized (iAudioChangeListeners) {
                iAudioChangeListeners.remove(iAudioChangeListener);
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        /**
         * Runs for any change under the system settings URI, not only volume, so it reads the
         * volume again each time.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            int delta = currentVolume - previousVolume;

            // Only changes that touch zero count. Going from 0 to 3 gives delta 3 and fires
            // onUnmute, 3 to 0 gives -3 and fires onMute, and 5 to 3 fires nothing.
            if(previousVolume == 0 && delta > 0) {
                synchronized (iAudioChangeListeners) {
                    for(IAudioChangeListener iAudioChangeListener : iAudioChangeListeners) {
                        iAudioChangeListener.onUnmute();
                    }
                }
            } else if(currentVolume == 0 && delta < 0) {
                synchronized (iAudioChangeListeners) {
                    for(IAudioChangeListener iAudioChangeListener : iAudioChangeListeners) {
                        iAudioChangeListener.onMute();
                    }
                }
            }

            if(delta != 0) {
                previousVolume = currentVolume;
            }
        }
    }

    /**
     * Argument keys read in onCreateView. OUR_SKIP_TIME_KEY is read only when
     * SKIP_ALWAYS_ENABLED_KEY is true.
     */
    public final static String OUR_SKIP_TIME_KEY = "OUR_SKIP_TIME_KEY";
    public final static String SKIP_ALWAYS_ENABLED_KEY = "SKIP_ALWAYS_ENABLED_KEY";
    public final static String VIDEO_AD = "video_ad_key";
    public final static String CREATIVE = "creative_key";
    public final static String BLOCKS_INFO = "blocks_info_key";

    private static final String PARTNER_ID = "199366";

    public final static String TAG = "VIDEO_AD_FRAGMENT";
    public final static String LOG_TAG = "lhd_yandex_fragment";

    private IAdVideo iAdVideo;
    private IEventReceiverManager iEventReceiverManager;

    private View root;

    /**
     * These fields are package-private so ProgressTimerTask in this package can read and set them
     * directly.
     */
    View progressBar;
    TextView timeTextView;
    Button buttonSkip;
    VideoView videoView;
    private VideoAd videoAd;
    Creative creative;

    Tracker tracker;

    private MediascopeRequest logRequest;
    /**
     * Key-value pairs for the measurement request. The list is shared by the show and end
     * requests, cleared before each one, and replaced in onResume.
     */
    private ArrayList<String[]> params;

    /**
     * Host context from onAttach. It is replaced when a retained instance attaches to a new
     * activity.
     */
    Context context;

    private SettingsContentObserver settingsContentObserver;
    private SettingsContentObserver.IAudioChangeListener audioChangeListener;

    /**
     * Our own skip delay in seconds. It is used only when skipAlwaysEnabled is set and the blocks
     * info does not show its own skip countdown.
     */
    private int ourSkipTime;
    private boolean skipAlwaysEnabled;
    private VideoViewActivity.IEventReceiver iEventReceiver;
    View learnMore;

    /**
     * Once-per-playback flags for tracker events. showAd resets them all and the tick sets the
     * quartile ones.
     */
    private boolean checkCreativeStart;
    boolean checkCreativeFirstQuartile;
    boolean checkCreativeMidpoint;
    boolean checkCreativeThirdQuartile;
    boolean checkCreativeComplete;

    private Timer timer;
    /**
     * Created in startTimer, so it is null until the first prepare; onPause and onDestroy check
     * for that.
     */
    Handler handler;
    Runnable buttonRunnable;
    /**
     * Set by the error listener so that a later completion callback does not also report COMPLETE.
     */
    private boolean error;
    private Handler errorHandler;

    private int orientation;

    /**
     * Ad block settings from the arguments. They decide the skip delay and whether the time-left
     * label is shown.
     */
    BlocksInfo mBlocksInfo;

    /**
     * Ends the ad. It stops mute reporting, tells the host that playback stopped and why, and
     * sends a measurement request with the outcome, the ad type and the current time in
     * milliseconds. Other reasons send only the adstp and adstm pairs. It needs params and
     * logRequest, which onResume creates.
     */
    final void onAfterAdVideo(ReasonAfterAdVideo reason) {
        settingsContentObserver.removeAudioChangeListener(audioChangeListener);
        iAdVideo.isVideoPlaying(false);
        iAdVideo.onAfterAdVideo(reason);

        // Clearing first drops the show pairs that showAd left in the shared list.
        if (params.size() > 0) {
            params.clear();
        }
        if (reason == ReasonAfterAdVideo.PRESS_SKIP) {
            params.add(new String[]{
                    "adsst",
                    "skip"
            });
        }
        if (reason == ReasonAfterAdVideo.COMPLETE) {
            params.add(new String[]{"adsst",
                    "complete"
            });
        }
        params.add(new String[]{
                "adstp",
                "yandex"
        });
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});

        logRequest.request(true, 0, 0, params);
    }

    /**
     * Starts one playback of the current creative. It runs on every resume, so the flags,
     * listeners, tick and start check are all set up again each time.
     */
    private void showAd() {
        videoView = (VideoView) root.findViewById(R.id.ads_video_view);

        checkCreativeStart = false;
        checkCreativeFirstQuartile = false;
        checkCreativeMidpoint = false;
        checkCreativeThirdQuartile = false;
        checkCreativeComplete = false;

        learnMore.setVisibility(View.INVISIBLE);
        buttonSkip.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Any exception in this block, including the one getMediaFile throws, ends the ad with
        // AFTER_FIND_CREATE_EXCEPTION.
        try {
            Integer skipDelay;
            final boolean skipEnabled;
            // Skip rules in order of priority: the blocks info's own delay first; then our delay,
            // if the creative is strictly longer than it; otherwise no skip. With ourSkipTime 5, a
            // 30000 ms creative gives 30 > 5, so skip opens after 5 s; a 4000 ms creative gives 4,
            // so there is no skip.
            if (mBlocksInfo.showSkipTimeLeft()) {
                skipDelay = mBlocksInfo.getSkipDelay();
                skipEnabled = true;
            } else if (skipAlwaysEnabled &&
                    TimeUnit.MILLISECONDS.toSeconds(creative.getDurationMillis()) > ourSkipTime) {

                skipDelay = ourSkipTime;
                skipEnabled = true;
            } else {
                skipDelay = null;
                skipEnabled = false;
            }

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                // Updates the skip button, time label and quartile tracking once per second
                private void startTimer(){
                    // The duration comes from the creative's metadata rather than the player, so
                    // the ticks measure against the declared length.
                    final int duration = creative.getDurationMillis();
                    buttonRunnable = new Runnable() {
                        @Override
                        public void run() {
                            int currentPosition = videoView.getCurrentPosition();

                            // Whole seconds until skip, truncated: a 5 s delay at 3200 ms leaves
                            // 1800 ms, which gives 1. From 5000 ms on, the value is 0 or less and
                            // the button becomes active.
                            final Integer skipTime = skipDelay == null ? null : (int) TimeUnit.MILLISECONDS.toSeconds(TimeUnit.SECONDS.toMillis(skipDelay) - currentPosition);
                            final int timeLeft = (int) TimeUnit.MILLISECONDS.toSeconds(duration - currentPosition);

                            float percent = (float)currentPosition / duration;

                        // The else-if chain allows at most one quartile event per tick. Each flag
                        // stops repeats, and each event is sent only while the ratio is inside its
                        // band.
                        if (!checkCreativeFirstQuartile && percent >= 0.25 && percent <0.5) {
                                tracker.trackCreativeEvent(creative, "firstQuartile");
                                checkCreativeFirstQuartile = true;
                                Log.d("creativeEvent", "firstQuartile");

                            } else if (!checkCreativeMidpoint && percent >= 0.5 && percent <0.75) {
                                tracker.trackCreativeEvent(creative, "midpoint");
                                checkCreativeMidpoint = true;
                                Log.d("creativeEvent", "midpoint");

                            } else if (!checkCreativeThirdQuartile && percent >= 0.75 && percent <1.0) {
                                tracker.trackCreativeEvent(creative, "thirdQuartile");
                                checkCreativeThirdQuartile = true;
                                Log.d("creativeEvent", "thirdQuartile");
                        }

                            try {
                                    if (skipEnabled) {
                                        if (skipTime <= 0) {
                                            buttonSkip.setText(context.getString(R.string.skip));
                                            // Once skipping is allowed, every tick sets the
                                            // listener again, and each new listener replaces the
                                            // previous one.
                                            buttonSkip.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    onAfterAdVideo(ReasonAfterAdVideo.PRESS_SKIP);
                                                }
                                            });
                                        } else {
                                            buttonSkip.setText(context.getString(R.string.skip) + " через " + skipTime);
                                        }
                                    }
                                    // getResources throws IllegalStateException when the fragment
                                    // is detached, hence the getActivity check. The null locale
                                    // keeps the digits unlocalised; 7 s left shows "0:07", 75 s "1:15".
                                    if (mBlocksInfo.showTimeLeft() && timeLeft >= 0 && getActivity() != null) {
                                        timeTextView.setText(getResources().getString(R.string.ad) + " · " + String.format((Locale)null,
                                                "%d:%02d", timeLeft / 60, timeLeft % 60));
                        }
                                // The runnable posts itself again, so ticks continue until onPause
                                // or onDestroy removes it. An IllegalStateException thrown before
                                // this line stops the chain.
                                handler.postDelayed(buttonRunnable, 1000);
                    }catch (IllegalStateException e) {
                                onAfterAdVideo(ReasonAfterAdVideo.EXCEPTION);
                                Crashlytics.logException(e);
                            }
                        }
                    };
                    // A main-looper handler lets the runnable change views directly, without
                    // posting to the UI thread the way ProgressTimerTask has to.
                    handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(buttonRunnable, 1000);
        }

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                        // The learn-more control appears only when the creative has a
                        // click-through URL.
                        final String clickThroughUrl = creative.getClickThroughUrl();

                    if (clickThroughUrl != null) {
                        learnMore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the URL, stops playback and reports the ad as COMPLETE.
                                // checkCreativeComplete is then set so that a later completion
                                // callback sends nothing.
                                tracker.trackCreativeEvent(creative, "clickTracking");
                                Log.d("creativeEvent", "click_tracking");

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                                startActivity(i);
                                if(videoView.isPlaying()) {
                                    videoView.pause();
                                }
                                learnMore.setVisibility(View.GONE);
                                buttonSkip.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                videoView.stopPlayback();
                                onAfterAdVideo(ReasonAfterAdVideo.COMPLETE);
                                checkCreativeComplete =true;
                            }
                        });
                        learnMore.setVisibility(View.VISIBLE);
                    }

                    // The skip button is shown only once the video is ready; the ticks fill in its
                    // text and listener.
                    buttonSkip.setVisibility(skipEnabled ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(View.INVISIBLE);
                    timeTextView.setText(context.getString(R.string.ad));

                    startTimer();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // After a player error, onError has already ended the ad, so completion is
                    // ignored.
                    if(error) {
                        return;
                    }
                     if (!checkCreativeComplete) {
                         tracker.trackCreativeEvent(creative, "complete");
                         onAfterAdVideo(ReasonAfterAdVideo.COMPLETE);
                         checkCreativeComplete = true;
                         Log.d("creativeEvent", "complete");
                    }
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    error = true;
                    onAfterAdVideo(ReasonAfterAdVideo.PLAYER_ERROR);
                    // Returning true marks the error as handled, so the player does not go on to
                    // call onCompletion.
                    return true;
                }
            });

            // The file is chosen after the listeners are in place. An empty media list throws, and
            // the catch below ends the ad.
            final MediaFile mediaFile = getMediaFile(creative);

            tracker.trackAdEvent(videoAd, "impression");
            Log.d("videoAdEvent", "ad impression");
            videoView.setVideoPath(mediaFile.getUri());
            videoView.start();
            // Locks the current orientation while the ad plays. onDestroy restores the previous
            // orientation unless the host is fullscreen.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            iAdVideo.isVideoPlaying(true);

            if (params.size() > 0) {
                params.clear();
            }
            // The context must also implement IVideoViewActData; it supplies the channel id for
            // the measurement request.
            IVideoViewActData iVideoViewActData = (IVideoViewActData) context;
            logRequest.setVcid(iVideoViewActData.getChannelId());
            logRequest.setIsShow(false);
            params.add(new String[]{
                    "adsst",
                    "show"
            });
            params.add(new String[]{
                    "adstp",
                    "yandex"
            });
            params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});

            // Sends the show event with adsst=show, the ad type and a millisecond timestamp.
            logRequest.request(true, 0, 0, params);

            // If the player is still not playing 5 s after start, the ad is closed and ends with
            // EXCEPTION. onStop cancels this pending check.
            errorHandler = new Handler();
            errorHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!videoView.isPlaying()) {
                        Log.d("creativeEvent", "player wasn't start");
                        tracker.trackCreativeEvent(creative, "close");
                        onAfterAdVideo(ReasonAfterAdVideo.EXCEPTION);
                        checkCreativeComplete = true;
                    }

                }
            }, 5000);

            // Mute and unmute are reported only while the ad plays; onAfterAdVideo and onPause
            // remove the listener.
            settingsContentObserver.addAudioChangeListener(audioChangeListener);

            if (!checkCreativeStart) {
                tracker.trackCreativeEvent(creative, "start");
                Log.d("creativeEvent", "start");
                checkCreativeStart = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            onAfterAdVideo(ReasonAfterAdVideo.AFTER_FIND_CREATE_EXCEPTION);
        }
    }

    /**
     * The largest amount by which the candidate exceeds the target in either dimension. A 1280x720
     * file against a 1080x1920 view gives max(200, -1200) = 200. Zero means one side matches
     * exactly and the other does not exceed the target.
     */
    private int maxDelta(int candidateWidth, int candidateHeight, int width, int height) {
        int widthDelta = candidateWidth - width;
        int heightDelta = candidateHeight - height;

        return Math.max(widthDelta, heightDelta);
    }

    /**
     * Picks the file to play. On a slow connection it takes the file whose larger side is
     * smallest, keeping the earlier file on ties: of 640x360 and 1280x720 it picks 640x360.
     * Otherwise it stops at the first file with maxDelta 0 against the root view size, and if none
     * has 0 it narrows by delta as the comment below describes.
     */
    MediaFile getMediaFile(Creative creative) throws Exception {
        List<MediaFile> mediaFiles = creative.getMediaFiles();
        if (mediaFiles.isEmpty()) {
            throw new Exception("Media files is empty");
        }

        MediaFile chosenMediaFile = null;
        // The root view's current size is the target that maxDelta measures against.
        int width = root.getWidth();
        int height = root.getHeight();
        boolean isLowConnection = iAdVideo.isLowSpeedConnection();

        if (isLowConnection) {
            for (MediaFile mediaFile : mediaFiles) {
                if (chosenMediaFile == null || Math.max(mediaFile.getWidth(), mediaFile.getHeight()) <
                        Math.max(chosenMediaFile.getWidth(), chosenMediaFile.getHeight())) {

                    chosenMediaFile = mediaFile;
                }
            }
        } else {
            for (MediaFile mediaFile : mediaFiles) {
                if (chosenMediaFile == null) {
                    // With a 1280x720 root, a 1280x720 file gives delta 0 and ends the search at
                    // once.
                    if (maxDelta(mediaFile.getWidth(), mediaFile.getHeight(), width, height) == 0) {
                        chosenMediaFile = mediaFile;
                        break;
                    }
                    chosenMediaFile = mediaFile;
                } else {
                    int chosenFileDelta = maxDelta(chosenMediaFile.getWidth(), chosenMediaFile.getHeight(), width, height);
                    int delta = maxDelta(mediaFile.getWidth(), mediaFile.getHeight(), width, height);

                    if (delta == 0) {
                        chosenMediaFile = mediaFile;
                        break;
                    }

                    // A candidate replaces the choice only if both deltas have the same sign.
                    // Among oversized files the smaller delta wins; among undersized files the
                    // less negative one wins. So the sign of the first file decides which group
                    // the result comes from.
                    if (delta < 0) {
                        if (chosenFileDelta < 0 && delta > chosenFileDelta) {
                            chosenMediaFile = mediaFile;
                        }
                    } else {
                        if (chosenFileDelta > 0 && (chosenFileDelta > delta)) {
                            chosenMediaFile = mediaFile;
                        }
                    }
                }
            }
        }

        if (chosenMediaFile == null) {
            String mediaFilesInfo = "";
            for (MediaFile mediaFile : mediaFiles) {
                mediaFilesInfo += mediaFile.getMimeType() + mediaFile.getUri() + " " + mediaFile.getHeight() + mediaFile.getWidth() +
                        mediaFile.getId() + mediaFile.getBitrate();
            }
            throw new Exception("Not found candidat media file " + mediaFilesInfo);
        }

        return chosenMediaFile;
    }

    /**
     * Keeps the context and casts it to both host interfaces. Tracker errors are logged to
     * Crashlytics with code, description and raw response, and the receiver reports collapse when
     * the host leaves fullscreen, but only once a creative is set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        iAdVideo = (IAdVideo)context;
        iEventReceiverManager = (IEventReceiverManager) context;

        tracker = new Tracker(context);
        Tracker.ErrorListener errorListener = new Tracker.ErrorListener() {
            @Override
            public void onTrackingError(VideoAdError error) {
                Crashlytics.logException(new Exception(String.valueOf(error.getCode()) + " " + error.getDescription() + " " + error.getRawResponse()));
            }
        };
        tracker.setErrorListener(errorListener);

        iEventReceiver = new VideoViewActivity.IEventReceiver() {
            @Override
            public void fromFullscreen() {
                if (creative != null) {
                    tracker.trackCreativeEvent(creative, "collapse");
                    Log.d("creativeEvent", "collapse");
                }
            }
        };
        iEventReceiverManager.addEventReceiver(iEventReceiver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the instance and its fields survive activity recreation, and onAttach runs
        // again with the new activity.
        setRetainInstance(true);

        // Uses the application context of the one from onAttach, which runs before onCreate, so a
        // rotation's old activity is not held. The observer is registered
        // on the application context and unregistered in onDestroy.
        settingsContentObserver = new SettingsContentObserver(context.getApplicationContext(), new Handler());
        AppContext.getInstance().getContext()
                .getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver);
        // Mute and unmute are reported against whatever the creative field holds at that moment.
        audioChangeListener = new SettingsContentObserver.IAudioChangeListener() {
            @Override
            public void onMute() {
                Log.d("creativeEvent", "mute");
                tracker.trackCreativeEvent(creative, "mute");
            }
            @Override
            public void onUnmute() {
                Log.d("creativeEvent", "unmute");
                tracker.trackCreativeEvent(creative, "unmute");
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_video_ad, container, false);

        progressBar = root.findViewById(R.id.progressBar);
        timeTextView = (TextView)root.findViewById(R.id.timeTextView);
        buttonSkip = (Button)root.findViewById(R.id.buttonSkip);
        learnMore = root.findViewById(R.id.learnMore);

        // The arguments are read again each time the view is created; the ad data arrive as
        // Parcelables under VIDEO_AD, CREATIVE and BLOCKS_INFO.
        Bundle args = getArguments();

        skipAlwaysEnabled = args.getBoolean(SKIP_ALWAYS_ENABLED_KEY);
        if (skipAlwaysEnabled) {
            ourSkipTime = args.getInt(OUR_SKIP_TIME_KEY);
        }

        videoAd = args.getParcelable(VIDEO_AD);
        creative = args.getParcelable(CREATIVE);
        mBlocksInfo = args.getParcelable(BLOCKS_INFO);

        return root;
    }

    /**
     * Stops the ticks and playback, ends volume observation, and restores the orientation from
     * before the ad unless the host reports fullscreen. The activity must implement
     * IVideoViewActData.
     */
    @Override
    public void onDestroy() {
        if (handler != null){
            handler.removeCallbacks(buttonRunnable);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        settingsContentObserver.removeAudioChangeListener(audioChangeListener);
        AppContext.getInstance().getContext()
                .getContentResolver().unregisterContentObserver(settingsContentObserver);

        boolean isFullscreen = ((IVideoViewActData)getActivity()).isFullscreenState();
        if (!isFullscreen) {
           getActivity().setRequestedOrientation(VideoViewActivity.VideoViewActOrient.getInstance().getPrevOrient());
        }
        super.onDestroy();
    }

    /**
     * Removes the collapse receiver that onAttach added, so the host stops calling this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (iEventReceiver != null) {
            iEventReceiverManager.removeEventReceiver(iEventReceiver);
        }
    }

    @Override
    public void onPause() {
        // Stops the per-second ticks and mute/unmute reporting; onResume starts both again
        // through showAd.
        if (handler != null){
            handler.removeCallbacks(buttonRunnable);
        }
        settingsContentObserver.removeAudioChangeListener(audioChangeListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new request object and parameter list are created on each resume, before showAd uses
        // them.
        logRequest = new MediascopeRequest(context);
        params = new ArrayList<>();
        showAd();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cancels the pending 5 s start check and stops playback, so that check cannot fire while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (errorHandler != null) {
            errorHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
