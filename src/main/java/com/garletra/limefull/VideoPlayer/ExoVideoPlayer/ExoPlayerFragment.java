/*
 * Plays the current channel's HLS stream in an ExoPlayer and connects it to the app's
 * VideoControllerView, the per-channel scale and aspect settings, a bitrate menu and a repeating
 * Mediascope ping. Setup must run in order: onCreateView reads the stored quality and any saved
 * state, and onActivityCreated builds the settings callbacks and the controller. preparePlayer
 * then fills uri and dataSourceFactory, which initPlayer needs to build the player, track selector
 * and listeners. Once the video size is known, the video listener builds the bitrate list and
 * picks a track through SelectionBitrate. PlayerEventListener reads and writes package fields here
 * to drive retries, the first controller refresh and the 30-second ping loop, which onStop
 * cancels.
 */
package com.garletra.limefull.VideoPlayer.ExoVideoPlayer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garletra.limefull.Analytics.MediascopeRequest;
import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.ScaleMode;
import com.garletra.limefull.Data.SettingsData;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.HttpsConnects.HttpRequest;
import com.garletra.limefull.Preferences.AspectRatioCannelsPreferences;
import com.garletra.limefull.Preferences.ScaleChannelsPreferences;
import com.garletra.limefull.R;
import com.garletra.limefull.VideoPlayer.AspectRatioSettings;
import com.garletra.limefull.VideoPlayer.BitrateSetting;
import com.garletra.limefull.VideoPlayer.CropSettings;
import com.garletra.limefull.VideoPlayer.IVideoControllerView;
import com.garletra.limefull.VideoPlayer.VideoControllerView;
import com.garletra.limefull.VideoPlayer.VideoPlayerFragment;
import com.garletra.limefull.VideoViewFolder.TelecastSwitch.DateClass;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExoPlayerFragment extends VideoPlayerFragment {
    private String LOG_TAG = "new_exo_player";

    PlayerView playerView;
    SimpleExoPlayer player;
    /**
     * Play-when-ready flag handed to the next player that initPlayer builds. preparePlayer sets
     * it, while releasePlayer and onPause clear it.
     */
    private boolean readyToPlay;
    /**
     * AspectRatioFrameLayout resize constant chosen from the scale mode. videoResize reads it when
     * a posted resize runs, not when it is set.
     */
    int resizeMode;
    private ImageButton refreshButton;
    private View v;
    LinearLayout refreshMessage;
    TextView refreshText;
    ImageButton mediaLeftIco, mediaRightIco, mediaPlayIco;
    private LinearLayout cont_exoplayer;

    private int bitrateQuality;
    /**
     * Bitrate menu entries. When playlistSorted is set, each entry is a 1-based track slot (0 =
     * adaptive) ordered by rising bitrate, and SelectionBitrate maps menu positions through it. It
     * may be a four-entry view of a longer list.
     */
    private List<Integer> bitrateSetBitrate;
    protected static final String PROGRESS_BITRATE = "PROGRESS_BITRATE";

    private Uri uri;
    private String url = null;
    private ScaleMode currentScale = ScaleMode.ScaleIn;
    // 0 - 16:9, 1 - 4:3, 2 - auto
    private int currentAspectRatioMode = 0;
    private PausedState pausedState = PausedState.PLAYING;
    /**
     * Menu position last chosen, saved and restored across recreation. While it is null, the video
     * listener picks a default from the quality preference.
     */
    private Integer progressBitrate = null;

    private DefaultBandwidthMeter defaultBandwidthMeter;
    private DefaultTrackSelector defaultTrackSelector;
    private DefaultDataSourceFactory dataSourceFactory;
    /**
     * Whether bitrateSetBitrate was built here from the stream's own formats, so that menu
     * positions must be mapped to track slots, rather than taken from iVideoViewActData.quality().
     */
    private boolean playlistSorted;

    /**
     * Set by initPlayer and cleared by PlayerEventListener on the first READY state, so the
     * controller refresh runs once per new player.
     */
    boolean updateCurrentTimeOnReadyVideo;

    /**
     * Count of automatic reloads after player errors. PlayerEventListener increments it, compares
     * it against its limits and resets it to 0 when it gives up.
     */
    int tryCounter = 0;
    Disposable telecastDisposable;
    Handler errorHandler;

    SharedPreferences sharedPrefBitrate;
    SettingsData settingsData;
    LinkedHashMap<Integer, String> linkedQuality;

    private MediascopeRequest mediascopeRequest;
    private Handler mediascopeHandler;
    private Runnable mediascopeRunnable;
    private ArrayList<String[]> params;

    /**
     * Set when the sorted bitrate list had more than four entries and was cut. It is passed to the
     * controller, and it makes quality preference 0 pick slot 1 instead of adaptive.
     */
    private boolean deleteAuto;

    /**
     * Stream start time in seconds, taken from the HLS media playlist by PlayerEventListener and
     * sent with every periodic Mediascope request.
     */
    long frameTimeStamp;

    enum PausedState {PLAYING, PAUSED}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cont_exoplayer = (LinearLayout) v.findViewById(R.id.cont_exoplayer);

        refreshMessage = v.findViewById(R.id.refresh_message);
        refreshButton = v.findViewById(R.id.refresh_button);
        refreshText = v.findViewById(R.id.refresh_text);
        // Manual retry after the error message: onShown hides the message and rebuilds uri and the
        // data source factory before initPlayer creates a new player.
        refreshButton.setOnClickListener(view -> {
            onShown();
            initPlayer();
            refreshMessage.setVisibility(View.GONE);
        });

        mediaLeftIco = v.findViewById(R.id.mediacontrollerleft);
        mediaRightIco = v.findViewById(R.id.mediacontrollerright);
        mediaPlayIco = v.findViewById(R.id.mediacontrollerplay);

        mediaLeftIco.setOnClickListener(view -> changeSeekbarPositionByClickControlButton(-1));
        mediaRightIco.setOnClickListener(view -> changeSeekbarPositionByClickControlButton(1));
        mediaPlayIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPausePlay();
            }
        });

        root = v.findViewById(R.id.root);

        // Обработка обычного плеера
        playerView = (PlayerView) v.findViewById(R.id.exo_player_view);

        final ScaleChannelsPreferences scaleChannelsPreferences = new ScaleChannelsPreferences(getActivity());
        // Maps the app scale mode onto a resize constant. ScaleWidth keeps the height fixed,
        // ScaleHeight keeps the width fixed, and anything else fits. The choice is also stored per
        // channel id.
        CropSettings.IScaleSettings iScaleSettings = new CropSettings.IScaleSettings() {
            @Override
            public ScaleMode getScaleMode() {
                return currentScale;
            }

            @Override
            public void setScaleMode(com.garletra.limefull.Data.ScaleMode scaleMode) {
                currentScale = scaleMode;
                scaleChannelsPreferences.saveScale(String.valueOf(iVideoViewActData.getChannelId()), currentScale);
                switch (scaleMode) {
                    case ScaleWidth:
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
                        break;
                    case ScaleHeight:
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
                        break;
                    default:
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                        break;
                }
                setUpVideoResize();
                // These callbacks run once before the controller is constructed below, so
                // mediaController may still be null at that point.
                if (mediaController != null) {
                    mediaController.hide();
                }
            }
        };

        BitrateSetting.IBitrateSetting iBitrateSetting = bitrate -> ExoPlayerFragment.this.SelectionBitrate(bitrate);

        final AspectRatioCannelsPreferences aspectRatioCannelsPreferences = new AspectRatioCannelsPreferences(getContext());
        AspectRatioSettings.IAspectRatioSettings iAspectRatioSettings = new AspectRatioSettings.IAspectRatioSettings() {
            @Override
            public int getAspect() {
                return currentAspectRatioMode;
            }

            @Override
            public void setAspectRatioMode(int mode) {
                currentAspectRatioMode = mode;
                aspectRatioCannelsPreferences.saveAspectRatio(String.valueOf(iVideoViewActData.getChannelId()), currentAspectRatioMode);
                switch (mode) {
                    case 0:
                        aspecting(9, 16);
                        break;
                    case 1:
                        aspecting(3, 4);
                        break;
                    default:
                        // Auto mode picks the nearest frame from the channel's aspect ratio. For
                        // example, 1.78 is not above 1.8 but is above 1.4, so it gets 9:16, while
                        // 1.33 falls through to 3:4.
                        if (iVideoViewActData.getAspectRatio() > 1.8) {
                            aspecting(9, 18);
                        } else if (iVideoViewActData.getAspectRatio() > 1.4) {
                            aspecting(9, 16);
                        } else {
                            aspecting(3, 4);
                        }
                        break;
                }
                if (mediaController != null) {
                    mediaController.hide();
                }
            }
        };

        // Scale is applied before aspect so resizeMode is already set. Both calls only post
        // resizes, which read resizeMode and currentAspectRatioMode after layout, so the stored
        // values for this channel win.
        iScaleSettings.setScaleMode(scaleChannelsPreferences.getScale(String.valueOf(iVideoViewActData.getChannelId())));
        iAspectRatioSettings.setAspectRatioMode(aspectRatioCannelsPreferences.getAspectRatio(String.valueOf(iVideoViewActData.getChannelId())));

        // Устанавливаем контроллер
        mediaController = new VideoControllerView(iVideoViewActData.getChannelId(), getContext(), 3000,
                iScaleSettings, iAspectRatioSettings, iBitrateSetting);
        mediaController.setAnchorView(root);
        mediaController.setIconAtFlSState(iVideoViewActData.isFullscreenState());

        //--- set up the player that mediacontroller iterates with
        mediaPlayerControl = new CustomMediaPlayerControl();
        mediaController.setICustomMediaPlayerControl(mediaPlayerControl);

        updatePausePlay();
        // preparePlayer must come first, because initPlayer reads uri and dataSourceFactory, and
        // preparePlayer in turn needs the controller created above.
        preparePlayer();

        initPlayer();
    }

    /**
     * Applies a bitrate menu position as a track override on renderer 0, group 0. Position 0
     * clears overrides, so selection stays adaptive. Otherwise the 1-based slot becomes format
     * index slot-1. For example, with sorted slots [0,3,2,1], position 1 maps to slot 3, which is
     * format 2.
     */
    private void SelectionBitrate(int bitrate) {
        progressBitrate = bitrate;

        int modeBitrate = bitrate;
        if (playlistSorted) {
            modeBitrate = bitrateSetBitrate.get(bitrate);
        }

        try {
            DefaultTrackSelector.SelectionOverride selectionOverride = null;
            if (bitrate != 0) {
                selectionOverride = new DefaultTrackSelector.SelectionOverride(0, modeBitrate - 1);
            }
            DefaultTrackSelector.ParametersBuilder parametersBuilder = defaultTrackSelector.buildUponParameters();
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
            // Before tracks are mapped there is nothing to override. The method returns here, so
            // the controller menu is not updated either, although progressBitrate already holds
            // the choice.
            if (currentMappedTrackInfo == null) {
                return;
            }
            TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(0);
            parametersBuilder.setRendererDisabled(0, false);
            if (selectionOverride != null) {
                parametersBuilder.setSelectionOverride(0, trackGroups, selectionOverride);
            } else {
                parametersBuilder.clearSelectionOverrides(0);
            }
            defaultTrackSelector.setParameters(parametersBuilder);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The menu is pushed to the controller only when the CDN has not fixed the quality, with a
        // copy of the list and the slot actually applied.
        if (!iVideoViewActData.isQualitySelectedCDN() && bitrateSetBitrate != null) {
            mediaController.BitrateSetting(new ArrayList<>(bitrateSetBitrate), modeBitrate, playlistSorted, deleteAuto);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode, every configuration change forces fullscreen. The controller icons
        // and live state are then refreshed for the new layout.
        if (!isNotDoubleScreen()) {
            iVideoViewActData.toFullscreen();
        }
        if (mediaController != null) {
            mediaController.setIconAtFlSState(iVideoViewActData.isFullscreenState());
            mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());
            mediaController.show(3000);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.exo_video_player, container, false);
        sharedPrefBitrate = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Quality preference stored as a string: 0 selects adaptive, 1 the highest bitrate and 2
        // the lowest, as applied in the video listener.
        bitrateQuality = Integer.parseInt(sharedPrefBitrate.getString("quality_state", "0"));
        settingsData = SettingsData.getInstance();

        // Restores position, bitrate choice and pause state, so that initPlayer seeks back and
        // onResume restores play or pause.
        if (savedInstanceState != null) {
            playerPosition = savedInstanceState.getLong("PLAYER_POSITION");
            progressBitrate = savedInstanceState.getInt(PROGRESS_BITRATE);
            pausedState = (PausedState) savedInstanceState.getSerializable("paused");
        }

        linkedQuality = settingsData.getQuality();

        AppContext appContext = AppContext.getInstance();
        mediascopeRequest = new MediascopeRequest(appContext.getContext());
        mediascopeRequest.setVcid(iVideoViewActData.getChannelId());
        mediascopeRequest.setIsShow(true);
        mediascopeRequest.setEvtp(!iVideoViewActData.isTlsOnline());
        params = new ArrayList<>();
        mediascopeHandler = new Handler();
        // A single Runnable instance is kept, so mediascoper and onStop can remove the pending
        // ping by reference.
        mediascopeRunnable = this::mediascoper;

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is left playing in multi-window mode so it keeps running while another window
        // has focus. The position is saved so a rebuilt player can seek back to it.
        readyToPlay = false;
        if (player.getPlaybackState() != Player.STATE_ENDED && isNotDoubleScreen()) {
            player.setPlayWhenReady(readyToPlay);
        }
        playerPosition = player.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayerControl != null) {
            // Reapplies the user's last play or pause choice rather than the player's own state,
            // which onPause may have changed.
            if (pausedState == PausedState.PLAYING) {
                mediaPlayerControl.start();
            } else {
                mediaPlayerControl.pause();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        savedInstanceState.putLong("PLAYER_POSITION", playerPosition);
        if (progressBitrate != null) {
            savedInstanceState.putInt(PROGRESS_BITRATE, progressBitrate);
        }
        savedInstanceState.putSerializable("paused", pausedState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the controller's duration whenever the telecast bus reports an update for this
        // channel. The subscription lives from onStart to onStop.
        telecastDisposable = TelecastBus.getInstance().getTelecastUpdateObservable().subscribe(channelId -> {
            if (channelId == iVideoViewActData.getChannelId()) {
                ((VideoControllerView) mediaController).setDurationOnPlayer();
                Integer tlsPlayedDuration = null;
                if (iVideoViewActData.channelHasEpg()) {
                    tlsPlayedDuration = iVideoViewActData.getTlsPlayedDuration();
                }
                if (tlsPlayedDuration != null) {
                    mediaController.setDurationTextValue(tlsPlayedDuration);
                } else {
                    mediaController.setDurationTextNone();
                }
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops bus updates, pending error retries and the ping loop while the fragment is not
        // visible. The ping loop starts again on the next READY with play-when-ready.
        if (telecastDisposable != null) {
            telecastDisposable.dispose();
        }
        if (errorHandler != null) {
            errorHandler.removeCallbacksAndMessages(null);
        }
        if (mediascopeHandler != null) {
            mediascopeHandler.removeCallbacks(mediascopeRunnable);
        }
    }

    @Override
    public void playVideo() {
        // Releasing first matters: releasePlayer clears readyToPlay, and preparePlayer then sets
        // it again, so the new player starts playing.
        releasePlayer();
        preparePlayer();
        initPlayer();
    }

    /**
     * Builds a fresh HLS source, track selector and player from the state preparePlayer left. It
     * then restores the saved position and arms the one-time controller refresh on READY.
     */
    final void initPlayer() {
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory())
                .createMediaSource(uri);

        TrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(defaultBandwidthMeter);
        DefaultTrackSelector.ParametersBuilder parametersBuilder = new DefaultTrackSelector.ParametersBuilder();
        DefaultTrackSelector.Parameters defaultParameters = parametersBuilder.build();
        // The selector is replaced on every build. SelectionBitrate and the video listener always
        // use the selector of the current player.
        defaultTrackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
        defaultTrackSelector.setParameters(defaultParameters);
        RenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity());
        LoadControl loadControl = new DefaultLoadControl();

        // If an older player still exists, it is released before the new one takes its place. That
        // also clears readyToPlay before setPlayWhenReady below.
        if (player != null) {
            releasePlayer();
        }
        player = ExoPlayerFactory.newSimpleInstance(getActivity(), renderersFactory, defaultTrackSelector, loadControl);
        setPlayerListeners();
        playerView.setPlayer(player);
        playerView.setUseController(false);
        player.prepare(mediaSource);
        player.setPlayWhenReady(readyToPlay);
        ((VideoControllerView) mediaController).setDurationOnPlayer();
        if (iVideoViewActData.channelHasEpg()) {
            Integer tlsPlayedDuration = iVideoViewActData.getTlsPlayedDuration();
            if (tlsPlayedDuration != null) {
                mediaController.setDurationTextValue(tlsPlayedDuration);
            }
        }
        // A playerPosition of -1 means no position was saved, so playback starts at the stream's
        // default position.
        if (playerPosition != -1L) {
            player.seekTo(playerPosition);
        }
        updateCurrentTimeOnReadyVideo = true;
    }

    /**
     * Returns false only on API 24 and above, when the fragment is attached and its activity is in
     * multi-window mode.
     */
    private boolean isNotDoubleScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getActivity() != null) {
                return !getActivity().isInMultiWindowMode();
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Sends one ping and schedules the next 30 s later. Removing the pending callback first keeps
     * at most one ping queued, even when READY is reported repeatedly.
     */
    final void mediascoper() {
        try {
            mediascopeHandler.removeCallbacks(mediascopeRunnable);
            if (mediascopeRequest != null) {
                sendMediascopeRequest();
                mediascopeHandler.postDelayed(mediascopeRunnable, 30 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onShown() {
        refreshMessage.setVisibility(View.GONE);
        preparePlayer();
    }

    /**
     * Reads the channel path into uri and builds a new bandwidth meter and data source factory
     * that uses the app's user agent. initPlayer depends on both.
     */
    private void preparePlayer() {
        url = iVideoViewActData.getPath();
        uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        Log.e(LOG_TAG, uri.toString());
        readyToPlay = true;

        mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());

        defaultBandwidthMeter = new DefaultBandwidthMeter();
        dataSourceFactory = new DefaultDataSourceFactory(getActivity(), HttpRequest.getInstance().getUserAgent().toString(), defaultBandwidthMeter);
    }

    /**
     * Returns the map's keys in its iteration order, so a LinkedHashMap from sortByValue yields
     * slots ordered by bitrate. Each key is also logged.
     */
    private ArrayList<Integer> printMap(Map<Integer, Integer> map) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            arrayList.add(entry.getKey());
            Log.d(LOG_TAG, entry.getKey().toString());
        }
        return arrayList;
    }

    /**
     * Safe to call repeatedly; it only acts while a player exists.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            readyToPlay = false;
        }
    }

    /**
     * Timestamps are Unix seconds. When the channel is online, an extra request with the first
     * flag set to false is sent before the one that is always sent.
     */
    private void sendMediascopeRequest() {
        long pingTimeStamp = System.currentTimeMillis() / 1000;
        if (iVideoViewActData.isTlsOnline()) {
            mediascopeRequest.request(false, frameTimeStamp, pingTimeStamp, null);
        }
        mediascopeRequest.request(true, frameTimeStamp, pingTimeStamp, null);
    }

    /**
     * Attaches the state and error listener and the video-size listener that builds the bitrate
     * menu.
     */
    private void setPlayerListeners() {
        player.addListener(new PlayerEventListener(this));
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {}

            @Override
            public void onLoadStarted(EventTime time, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData) {

            }
        });
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (player == null) {
                    return;
                }
                int bitrateSetSize = iVideoViewActData.quality().size();

                MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
                // Number of formats in renderer 0, group 0, plus one slot for adaptive. It stays
                // at 1 while tracks are not yet mapped.
                int sizeBitrate = 1;
                if (currentMappedTrackInfo != null) {
                    sizeBitrate = currentMappedTrackInfo.getTrackGroups(0).get(0).length + 1;
                }
                // True when the playlist lists its first format with a higher bitrate than its
                // second, in which case the formats are re-sorted below.
                boolean isUpSizing = false;
                if (sizeBitrate > 1) {
                    try {
                        isUpSizing = currentMappedTrackInfo.getTrackGroups(0).get(0).getFormat(0).bitrate
                                > currentMappedTrackInfo.getTrackGroups(0).get(0).getFormat(1).bitrate;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Map<Integer, Integer> listBitrate = new HashMap<>();
                listBitrate.put(0, 0);
                // A menu is only built when there are at least two formats (sizeBitrate of 3 or
                // more).
                if (sizeBitrate > 2) {
                    // Worked out again for each stream, which playVideo may change.
                    playlistSorted = false;
                    deleteAuto = false;
                    // Example: bitrates [3000000,1500000,800000] give sizeBitrate 4 and isUpSizing
                    // true. The map {0:0,1:3000000,2:1500000,3:800000} then sorts to slots
                    // [0,3,2,1].
                    if (sizeBitrate > bitrateSetSize || isUpSizing || bitrateSetSize < 2) {
                        playlistSorted = true;
                        for (int currentBitrateChannel = 1; currentBitrateChannel < sizeBitrate; currentBitrateChannel++) {
                            listBitrate.put(currentBitrateChannel, currentMappedTrackInfo.getTrackGroups(0).get(0)
                                    .getFormat(currentBitrateChannel - 1).bitrate);
                        }
                        Map<Integer, Integer> sortListBitrate = sortByValue(listBitrate);
                        bitrateSetBitrate = new ArrayList<>(printMap(sortListBitrate));

                        // Keeps the first four sorted slots, which are adaptive plus the three
                        // lowest bitrates, and sets the flag passed to the controller.
                        if (bitrateSetBitrate.size() > 4) {
                            deleteAuto = true;
                            bitrateSetBitrate = bitrateSetBitrate.subList(0, 4);
                        }
                    } else {
                        bitrateSetBitrate = iVideoViewActData.quality();
                    }
                    // In the example above, preference 1 gives position 3, which maps to slot 1
                    // (3000000), and preference 2 gives position 1, which maps to slot 3 (800000).
                    if (progressBitrate == null) {
                        if (iVideoViewActData.isQualitySelectedCDN()) {
                            SelectionBitrate(1);
                        } else {
                            switch (bitrateQuality) {
                                case 0:
                                    if (deleteAuto) {
                                        SelectionBitrate(1);
                                    } else {
                                        SelectionBitrate(0);
                                    }
                                    break;
                                case 1:
                                    SelectionBitrate(bitrateSetBitrate.size() - 1);
                                    break;
                                case 2:
                                    SelectionBitrate(1);
                                    break;
                            }
                        }
                    } else {
                        SelectionBitrate(progressBitrate);
                    }
                    mediaController.setmShowBitrate(true);
                }

            }
        });
    }

    /**
     * Starts loading the channel's programme guide unless all days are already loaded. Called
     * after each error retry.
     */
    final void tryToLoadTeleprogramm() {
        long channelId = iVideoViewActData.getChannelId();
        Channel channel = Channels.getInstance().getChannels().get(channelId);
        if (channel.getAllDaysState() != Channel.State.LOADED) {
            channel.loadTeleprogramm();
        }
    }

    /**
     * Returns the entries in a LinkedHashMap, in ascending order of value. The sort is stable, so
     * equal values keep the input map's iteration order.
     */
    public Map<Integer, Integer> sortByValue(Map<Integer, Integer> map) {
        List<Map.Entry<Integer, Integer>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> o1,
                               Map.Entry<Integer, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        Map<Integer, Integer> result = new LinkedHashMap<>();
        for (Iterator<Map.Entry<Integer, Integer>> it = list.iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = it.next();
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Applies a size computed by aspecting. The fixed-width constant sizes the view's width and
     * makes the view keep its height fixed, and the fixed-height constant does the reverse. In
     * auto mode (2), the computed side becomes WRAP_CONTENT, and fit mode ignores both computed
     * sizes.
     */
    private void videoResize(float videoWidth, float videoHeight) {
        switch (resizeMode) {
            case AspectRatioFrameLayout.RESIZE_MODE_FIT:
                playerView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH:
                if (currentAspectRatioMode != 2) {
                    playerView.setLayoutParams(new FrameLayout.LayoutParams(
                            (int) videoWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                } else {
                    playerView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                break;
            case AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT:
                if (currentAspectRatioMode != 2) {
                    playerView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) videoHeight, Gravity.CENTER));
                } else {
                    playerView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                break;
            default:
                Log.e(LOG_TAG, "error in videoresize");
        }
    }

    /**
     * Posted so that root has its measured size. In portrait, 1080x1920 with 9:16 gives a height
     * of 1080*9/16 = 607.5. In landscape, 1920x1080 gives a width of 1080*16/9 = 1920.
     */
    private void aspecting(int hProp, int wProp) {
        root.post(new Runnable() {
            @Override
            public void run() {
                float vWidth;
                float vHeight;
                int roH = root.getHeight();
                int roW = root.getWidth();
                if (roW < roH) {//portrait
                    vHeight = (float) (roW * hProp) / wProp;
                    vWidth = roW;
                    videoResize(vWidth, vHeight);
                } else {//landscape
                    vWidth = (float) (roH * wProp) / hProp;
                    vHeight = roH;
                    videoResize(vWidth, vHeight);
                }
            }
        });
    }

    /**
     * Shows the pause icon while the user's state is playing and the play icon otherwise, then
     * shows the controller for 3 s.
     */
    protected void updatePausePlay() {
        if (pausedState == PausedState.PLAYING) {
            mediaPlayIco.setImageResource(R.drawable.ic_mediapause_mobile);
        } else {
            mediaPlayIco.setImageResource(R.drawable.ic_mediaplay_mobile);
        }
        mediaController.show(3000);
    }

    /**
     * Auto mode passes -1,-1, whose ratio of 1 is never used, because videoResize ignores the
     * computed sizes when mode is 2.
     */
    private void setUpVideoResize() {
        if (currentAspectRatioMode == 2) {
            aspecting(-1, -1);
        } else if (currentAspectRatioMode == 1) {
            aspecting(3, 4);
        } else if (currentAspectRatioMode == 0) {
            aspecting(9, 16);
        }
    }

    /**
     * Moves the seek bar 10 progress units left (-1) or right (1) and seeks the player to match,
     * after logging a seek event to Mediascope. Nothing happens until the controller has handed
     * over its seek bar through onSeekBar.
     */
    private void changeSeekbarPositionByClickControlButton(int position) {
        if (mediaPlayerControl.getSeekbar() != null) {
            if (params.size() > 0) {
                params.clear();
            }
            params.add(new String[]{"seek", position == -1 ? "left" : "right"});
            mediascopeRequest.setEvtp(!iVideoViewActData.isTlsOnline());
            mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000L, params);
            int progressSeekBar = mediaPlayerControl.getSeekbar().getProgress();
            if (position == -1) {
                progressSeekBar -= 10;
            }
            if (position == 1) {
                progressSeekBar += 10;
            }
            // Only the upper bound is checked, against the programme duration that getDuration
            // returns.
            if (progressSeekBar <= mediaPlayerControl.getDuration()) {
                mediaPlayerControl.getSeekbar().setProgress(progressSeekBar);
                mediaPlayerControl.changePosition(mediaPlayerControl.getSeekbar());
                ((VideoControllerView) mediaController).updateCurrentTimeText();
            }
            mediaController.show();
        }
    }

    /**
     * Toggles playback based on isPlaying, records the user's choice in pausedState for onResume,
     * and sends the action to Mediascope.
     */
    private void doPausePlay() {
        if (mediaPlayerControl == null) {
            return;
        }
        String state;
        if (mediaPlayerControl.isPlaying()) {
            state = "pause";
            mediaPlayerControl.pause();
            pausedState = PausedState.PAUSED;
        } else {
            state = "play";
            mediaPlayerControl.start();
            pausedState = PausedState.PLAYING;
        }

        if (params.size() > 0) {
            params.clear();
        }

        params.add(new String[]{"seek", state});
        mediascopeRequest.setEvtp(!iVideoViewActData.isTlsOnline());
        mediascopeRequest.request(true, 0, System.currentTimeMillis() / 1000L, params);

        updatePausePlay();
    }

    /**
     * Adapter through which the controller drives the player and channel switching. It returns 0
     * for positions and durations when no programme guide data is available.
     */
    private class CustomMediaPlayerControl implements IVideoControllerView.ICustomMediaPlayerControl {

        private SeekBar seekBar;
        private boolean restartDataPlaylist;

        @Override
        public void start() {
            player.setPlayWhenReady(true);
        }

        @Override
        public void pause() {
            player.setPlayWhenReady(false);
        }

        @Override
        public long getNextChannelId() {
            return iVideoViewActData.getNextChannelId();
        }

        @Override
        public long getPreviousChannelId() {
            return iVideoViewActData.getPreviousChannelId();
        }

        /**
         * Programme duration from the guide in the controller's progress units. It is 0 when the
         * channel has no guide or no played duration.
         */
        @Override
        public int getDuration() {
            Integer duration = null;
            if (iVideoViewActData.channelHasEpg()) {
                duration = iVideoViewActData.getTlsPlayedDuration();
            }
            if (duration != null) {
                return duration;
            } else {
                return 0;
            }
        }

        private int currentPosition;

        /**
         * When online, this is the wall-clock seconds since the programme began. Otherwise the
         * player position is scaled to programme units: 600000 ms of a 3600000 ms stream, with a
         * duration of 3600, gives 600*(3600/3600) = 600.
         */
        @Override
        public int getCurrentPosition() {
            if (!iVideoViewActData.channelHasEpg()) {
                return 0;
            }
            if (iVideoViewActData.isTlsOnline()) {
                TeleprogrammItem teleprogrammItem = iVideoViewActData.getPlayingTeleprogramm();
                if (teleprogrammItem != null) {
                    return (int) ((DateClass.getMoscowTime().getTimeInMillis()
                            - (teleprogrammItem.getBegin() * 1000L)) / 1000L);
                }
            } else if (player != null) {
                currentPosition = (int) Math.ceil(
                        player.getCurrentPosition() / 1000L * ((float) getDuration() / (player.getDuration() / 1000L))
                );
                return currentPosition;
            }
            return 0;
        }

        @Override
        public void seekTo(int seekPosition) {
            player.seekTo(seekPosition);
        }

        /**
         * Buffering counts as not playing, because the state must be READY as well as
         * play-when-ready.
         */
        @Override
        public boolean isPlaying() {
            return player != null && player.getPlayWhenReady() && (player.getPlaybackState() == Player.STATE_READY);
        }

        @Override
        public int getBufferPercentage() {
            return player.getBufferedPercentage();
        }

        @Override
        public boolean canPause() {
            return !iVideoViewActData.isTlsOnline();
        }

        /**
         * Seeking in either direction is allowed only for recorded programmes, and only while the
         * content position lies within the player's duration.
         */
        @Override
        public boolean canSeekBackward() {
            return !iVideoViewActData.isTlsOnline()
                    && player.getContentPosition() >= 0
                    && player.getContentPosition() < player.getDuration();
        }

        @Override
        public boolean canSeekForward() {
            return !iVideoViewActData.isTlsOnline()
                    && player.getContentPosition() >= 0
                    && player.getContentPosition() < player.getDuration();
        }

        @Override
        public boolean isOnline() {
            return iVideoViewActData.isTlsOnline();
        }

        @Override
        public int getAudioSessionId() {
            return player.getAudioSessionId();
        }

        @Override
        public long getChannelId() {
            return iVideoViewActData.getChannelId();
        }

        @Override
        public void switchToChannel(long vcid) {
            iVideoViewActData.switchToChannel(vcid);
        }

        @Override
        public void channelDown() {
            iVideoViewActData.channelDown();
        }

        @Override
        public void channelUp() {
            iVideoViewActData.channelUp();
        }

        @Override
        public SeekBar getSeekbar() {
            return seekBar;
        }

        /**
         * Inverse of getCurrentPosition. Progress 600 with a duration of 3600 and a stream of
         * 3600000 ms gives 600000*3600000/3600000 = 600000 ms.
         */
        @Override
        public void changePosition(SeekBar seekBar) {
            if (!iVideoViewActData.isTlsOnline()) {
                player.seekTo((int) ((float) (seekBar.getProgress() * 1000) * player.getDuration() / (getDuration() * 1000)));
            }
        }

        @Override
        public void onClickFullscreen() {
            iVideoViewActData.onToggleFullscreen();
            if (mediaController != null) {
                mediaController.setIconAtFlSState(iVideoViewActData.isFullscreenState());
                mediaController.setLiveState(iVideoViewActData.isTlsOnline(), iVideoViewActData.isFullscreenState());
            }
        }

        /**
         * Keeps the controller's seek bar for the skip buttons. The first time Moscow time passes
         * SettingsData's time limit, it also asks for the playlist data to be restarted once per
         * control instance.
         */
        @Override
        public void onSeekBar(SeekBar seekBar) {
            if (DateClass.getMoscowTime().getTimeInMillis() > SettingsData.getInstance().getValit_time()
                    && !restartDataPlaylist) {
                restartDataPlaylist = true;
                iVideoViewActData.RestartDataPlaylist();
            }
            this.seekBar = seekBar;
        }

        /**
         * The button bar is shown only for recorded programmes while the controller is hidden.
         */
        @Override
        public void onVisibleMediaController(boolean visible) {
            if (iVideoViewActData.isTlsOnline()) {
                cont_exoplayer.setVisibility(View.GONE);
            } else {
                if (visible) {
                    cont_exoplayer.setVisibility(View.GONE);

                } else {
                    cont_exoplayer.setVisibility(View.VISIBLE);
                }
            }

        }

    }

}
