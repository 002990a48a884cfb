/*
 * Plays a channel stream in an Android VideoView inside a fragment and drives a
 * VideoControllerViewOld through an inner control adapter. Lifecycle callbacks frame playback:
 * onResume calls playVideo, onPause pauses and stores the controller progress in playerPosition,
 * and onDestroy stops the view. playVideo resolves the stream address, possibly rewriting a
 * variable.m3u8 link through AsyncParser, then sets the URI, applies any saved position and
 * starts. The completion and error listeners both loop back into playVideo, the error path after a
 * two-second delay. Between onStart and onStop a TelecastBus subscription refreshes the
 * controller's duration for the current channel.
 */
package com.garletra.limefull.VideoPlayer.NativeVideoPlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.crashlytics.android.Crashlytics;
import com.example.m3uparser.AsyncParser;
import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.R;
import com.garletra.limefull.VideoPlayer.IVideoControllerView;
import com.garletra.limefull.VideoPlayer.VideoControllerViewOld;
import com.garletra.limefull.VideoPlayer.VideoPlayerFragment;
import com.garletra.limefull.VideoViewFolder.TelecastSwitch.DateClass;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Shares root, mediaController, mediaPlayerControl, playerPosition and iVideoViewActData with
 * VideoPlayerFragment; onCreateView must run before playVideo, because playVideo uses progressBar
 * and videoPlayer without null checks.
 */
public class NativeVideoPlayerFragment extends VideoPlayerFragment {

    // Видеоплейер
    private NativeVideoView videoPlayer;

    // Адрес по которому проигрывается поток
    private String url;

    // Подписка на данные телепрограмм
    private Disposable telecastDisposable;

    // Компонент загрузки
    private ProgressBar progressBar;

    /**
     * Событие отработает когда видео будет подготовлено к воспроизведению
     */
    MediaPlayer.OnPreparedListener myVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {
        // The order matters here: the controller's time text and seek bar are updated only after
        // start, so they read the position of a running player.
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // Спрятать компоннет загрузки
            progressBar.setVisibility(View.GONE);

            // Запустить проигрывание видео
            mediaPlayer.start();

            // Обновим время на контроллере
            ((VideoControllerViewOld)mediaController).updateCurrentTimeText();

            // Обновим позицию бегунка
            ((VideoControllerViewOld)mediaController).updateCurrentTimeSeekBar();

            // Запускаем таймер контроллера
            controllerShow();
        }
    };

    /**
     * Событие отработает когда видео доиграет до конца списка повтора
     */
    MediaPlayer.OnCompletionListener myVideoViewCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Treats the end of the stream like a fresh request, re-reading the path and
            // re-running any m3u8 rewriting.
            playVideo();
        }
    };

    /**
     * Обработчик ошибок в видео
     */
    Handler errorHandler = null;
    /**
     * Kept in a field so that onPause can remove exactly this callback from errorHandler.
     */
    Runnable errorRunnable = this::playVideo;
    MediaPlayer.OnErrorListener myVideoViewErrorListener = new MediaPlayer.OnErrorListener() {
        // Also called directly by playVideo with a null player and zeros; the body never touches
        // mediaPlayer, so that call is allowed.
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            Log.e("NativeVideoPlayerFrag", "what: " + what + ", extra: " + extra );

            // Pausing first means the progress read on the next line cannot advance before the
            // retry is scheduled.
            mediaPlayerControl.pause();

            //Зафиксировать позицию воспроизведения
            playerPosition = ((VideoControllerViewOld)mediaController).getProgress();

            // Перезапуск через 2 секунды
            errorHandler = new Handler();
            // The delay is in milliseconds; errorRunnable re-enters playVideo, which applies the
            // playerPosition captured just above.
            errorHandler.postDelayed(errorRunnable, 2000);
            // Returning true tells MediaPlayer the error was handled, so the completion listener
            // is not also invoked.
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is discarded; only its setup side effects are kept, and the inflated
        // layout below is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.native_video_player_view, container, false);

        root = (ViewGroup) view.findViewById(R.id.root);

        videoPlayer = (NativeVideoView) view.findViewById(R.id.surfaceView);

        // Controller and control are created together and cross-linked before any listener can
        // fire, since the listeners cast mediaController and call mediaPlayerControl.
        mediaController = new VideoControllerViewOld(this.getContext());

        mediaPlayerControl = new CustomMediaPlayerControl();
        mediaController.setICustomMediaPlayerControl(mediaPlayerControl );

        // The controller attaches to the layout's root group, and its fullscreen icon starts in
        // the activity's current state.
        mediaController.setAnchorView(root);
        mediaController.setIconAtFlSState(this.iVideoViewActData.isFullscreenState());

        videoPlayer.setOnErrorListener(myVideoViewErrorListener);

        videoPlayer.setOnCompletionListener(myVideoViewCompletionListener);

        videoPlayer.setOnPreparedListener(myVideoViewPreparedListener);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null){
            // Stops playback here rather than in onDestroyView, so a recreated view does not run
            // this.
            videoPlayer.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position captured here is applied by the playVideo call in onResume; the pending
        // error retry is cancelled so it cannot restart playback while paused.
        mediaPlayerControl.pause();
        playerPosition = ((VideoControllerViewOld)mediaController).getProgress();
        if(errorHandler != null) {
            errorHandler.removeCallbacks(errorRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playVideo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as a long under PLAYER_POSITION, matching the long type of playerPosition.
        outState.putLong("PLAYER_POSITION", ((VideoControllerViewOld)mediaController).getProgress());
        super.onSaveInstanceState(outState);
    }

    // объект переключения потока телепрограммы
    @Override
    public void onStart() {
        super.onStart();

        // Subscribed in onStart and disposed in onStop, so duration updates arrive only while the
        // fragment is visible.
        telecastDisposable = TelecastBus.getInstance()
                .getTelecastUpdateObservable()
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(final Long channelID) throws Exception {
                        // The bus carries updates for every channel; only the channel this player
                        // shows is handled.
                        if (channelID != iVideoViewActData.getChannelId()) {
                            return;
                        }

                        // Any throwable from setDurationOnPlayer is printed and swallowed, so the
                        // duration text below is still updated.
                        try {
                            ((VideoControllerViewOld) mediaController).setDurationOnPlayer();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        Integer duration = null;
                        if (iVideoViewActData.channelHasEpg()) {
                            duration = iVideoViewActData.getTlsPlayedDuration();
                        }
                        // A null duration, either because the channel has no EPG or because none
                        // is reported, switches the text to its empty form.
                        if (duration != null) {
                            mediaController.setDurationTextValue(duration);
                        } else {
                            mediaController.setDurationTextNone();
                        }


                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();

        if (telecastDisposable != null) {
            telecastDisposable.dispose();
        }
    }

    /**
     * Проигрыввание видео
     */
    @Override
    public void playVideo() {
        // Shown before the null check, so a null path returns with the indicator left visible.
        progressBar.setVisibility(View.VISIBLE);
        // получить адрес потока
        url = this.iVideoViewActData.getPath();
        if (url == null){
            return;
        }

        // Если не загружен m3u8 файл
        if(this.iVideoViewActData.isTlsOnline() && !Channels.getInstance().getChannels().get(this.iVideoViewActData.getChannelId()).isForeing() && url.contains("variable.m3u8")){
            // запустить асинхронную задачу парсинга адреса
            AsyncParser task = new AsyncParser();
            // адрес потока
            URL uUrl = null;
            // The parser result is awaited at most 3 s, so the interface does not freeze. Any
            // exception returns without setting a new URI, and playback is retried as after a
            // player error.
            try {
                // преобразовать
                uUrl = new URL(url);
                // отправить на парсинг
                task.execute(uUrl);
                // полученный адрес сохранить в переменную
                ArrayList<String> arrayList = task.get(3, TimeUnit.SECONDS);
                // если адрес нашелся то установить
                if (arrayList.size() > 1) {
                    // Replaces everything from variable.m3u8 onward with the second parsed entry;
                    // for example, a/b/variable.m3u8 with entry index.m3u8 becomes a/b/index.m3u8.
                    // With one entry or none, the address is left unchanged.
                    url = url.substring(0, url.indexOf("variable.m3u8")) + arrayList.get(1);
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Routed through the error listener, so the controller progress is saved and
                // playVideo is retried after two seconds.
                myVideoViewErrorListener.onError(null, 0, 0);
                return;
            } catch (InterruptedException e) {
                e.printStackTrace();
                myVideoViewErrorListener.onError(null, 0, 0);
                return;
            } catch (ExecutionException | TimeoutException e) {
                e.printStackTrace();
                myVideoViewErrorListener.onError(null, 0, 0);
                return;
            }

        }

        // установить адрес потока
        Log.e( "NativeVideoPlayerFrag", url );
        // Uses either the rewritten address or the original path when no rewriting took place.
        videoPlayer.setVideoURI(Uri.parse(url));

        // установить свойтсва перемотки
        mediaController.setLiveState(this.iVideoViewActData.isTlsOnline(),  this.iVideoViewActData.isFullscreenState());
        try {
            ((VideoControllerViewOld) mediaController).setDurationOnPlayer();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Unlike the subscriber, a null duration leaves the current text untouched here.
        Integer duration = null;
        if (iVideoViewActData.channelHasEpg()) {
            duration = iVideoViewActData.getTlsPlayedDuration();
        }
        if (duration != null) {
            mediaController.setDurationTextValue(duration);
        }

        // -1 marks no pending position; it is reset after use, so a saved position is applied
        // exactly once.
        if (playerPosition != -1L) {
            ((VideoControllerViewOld) mediaController).setProgress((int) playerPosition);
            playerPosition = -1L;
        }

        // VideoView holds the start request until preparation finishes; onPrepared then also
        // starts the MediaPlayer directly.
        videoPlayer.start();
    }

    /**
     * CustomMediaPlayerControl организует управление встроенным видеопроигрывателем
     */
    private class CustomMediaPlayerControl implements IVideoControllerView.ICustomMediaPlayerControl {

        @Override
        public void start() {
            NativeVideoPlayerFragment.this.videoPlayer.start();
        }

        @Override
        public void pause() {
            NativeVideoPlayerFragment.this.videoPlayer.pause();
        }

        @Override
        public int getDuration() {
            // Returns the EPG-reported duration, or 0 when the channel has no EPG or no duration
            // is available.
            Integer duration = null;
            if (iVideoViewActData.channelHasEpg()) {
                duration = iVideoViewActData.getTlsPlayedDuration();
            }
            if (duration != null) {
                return duration;
            }

            return 0;
        }

        @Override
        public int getCurrentPosition() {
            // Without EPG data the position is always 0.
            if (NativeVideoPlayerFragment.this.iVideoViewActData.channelHasEpg()) {
                if (iVideoViewActData.isTlsOnline()) {
                    TeleprogrammItem playingTelecast = NativeVideoPlayerFragment.this.iVideoViewActData.getPlayingTeleprogramm();
                    if (playingTelecast == null) {
                        return 0;
                    }
                    // Seconds elapsed since the telecast began; getBegin is scaled by 1000, so it
                    // is in seconds. For example, begin 1000 and a clock of 1,600,000 ms give
                    // (1,600,000 − 1,000,000) / 1000 = 600.
                    return (int) ((DateClass.getMoscowTime().getTimeInMillis() - playingTelecast.getBegin()* 1000L) / 1000L);

                } else {
                    // Maps the player's timeline onto the EPG duration: the position in ms is
                    // integer-divided to whole seconds and then multiplied by the EPG
                    // duration×1000 over the player duration in ms. A position of 90,500 ms with
                    // EPG 3600 and a player duration of 1,800,000 ms gives 90 × 2 = 180.
                    return (int) Math.ceil((NativeVideoPlayerFragment.this.videoPlayer.getCurrentPosition() / 1000) *
                            (((float) this.getDuration() * 1000) / NativeVideoPlayerFragment.this.videoPlayer.getDuration()));
                }
            }

            return 0;
        }

        @Override
        public void seekTo(int pos) {
            NativeVideoPlayerFragment.this.videoPlayer.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return NativeVideoPlayerFragment.this.videoPlayer.isPlaying();
        }

        /**
         * Fixed values: buffering is not reported, and pausing or seeking in either direction is
         * always allowed.
         */
        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }

        @Override
        public void onClickFullscreen() {
            // включаем или выключаем на весь экран
            NativeVideoPlayerFragment.this.iVideoViewActData.onToggleFullscreen();
            // меняем иконку
            if (mediaController != null) {
                mediaController.setIconAtFlSState(NativeVideoPlayerFragment.this.iVideoViewActData.isFullscreenState());
            } else {
                // Reached only when mediaController is null; fullscreen has already been toggled
                // above.
                Crashlytics.logException(new Exception("iVideoViewActData is null in onClickFullscreen"));
                Log.d("NativeVideoPlayerFrag", "iVideoViewActData is null in onClickFullscreen");
            }
        }

        /**
         * The channel navigation members return 0 or do nothing in this control.
         */
        @Override
        public long getNextChannelId() {
            return 0;
        }

        @Override
        public long getPreviousChannelId() {
            return 0;
        }

        @Override
        public long getChannelId() {
            return 0;
        }

        @Override
        public void channelUp() {
        }

        @Override
        public void channelDown() {
        }

        @Override
        public boolean isOnline() {
            return false;
        }

        @Override
        public void switchToChannel(long channelId) {

        }

        @Override
        public void changePosition(SeekBar seekBar) {
            // В случае онлайн-потока не делает ничего
            if( !NativeVideoPlayerFragment.this.iVideoViewActData.isTlsOnline()) {
                // The seek bar counts seconds and seekTo takes milliseconds, so a progress of 75
                // seeks to 75,000 ms. During live playback, moving the bar has no effect.
                videoPlayer.seekTo(seekBar.getProgress() * 1000);
            }
        }

        @Override
        public SeekBar getSeekbar() {
            // No seek bar is exposed, and the seek-bar and visibility callbacks have empty bodies.
            return null;
        }

        @Override
        public void onSeekBar(SeekBar seekBar) {

        }

        @Override
        public void onVisibleMediaController(boolean mediaOpen) {

        }
    }
}
