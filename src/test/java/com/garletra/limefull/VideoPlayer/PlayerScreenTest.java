/*
 * Robolectric tests that open VideoViewActivity with a channel id and check what the screen does
 * with it: which player fragment it picks, which path it plays, what the controller and EPG
 * buttons change, how prerolls, postrolls and interstitials come before or after the stream, and
 * how forbidden streams, a lost network, the sleep timer and paid channels are handled. Each test
 * pumps the main looper through waitFor until the asynchronous loading it needs has finished.
 * Singletons such as Channels, SettingsAds, AdVideoBlocking, TemporaryData and
 * BackgroundAdManager, and the default shared preferences, carry state between steps. The backend
 * rule's recorded pings are how the ad tests see what was reported.
 */
package com.garletra.limefull.VideoPlayer;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.garletra.limefull.BackendRule;
import com.garletra.limefull.DataUtilsTest;
import com.garletra.limefull.R;
import com.garletra.limefull.Advertising.AdVideoBlocking;
import com.garletra.limefull.Advertising.BackgroundAdManager;
import com.garletra.limefull.Advertising.IForegroundLoader;
import com.garletra.limefull.Advertising.SettingsAds;
import com.garletra.limefull.Advertising.VideoAdsPrefs;
import com.garletra.limefull.Advertising.YandexForegroundLoader;
import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.ScaleMode;
import com.garletra.limefull.Data.TemporaryData;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.Preferences.AspectRatioCannelsPreferences;
import com.garletra.limefull.Preferences.ScaleChannelsPreferences;
import com.garletra.limefull.Subscriptions.PlayerSubscriptonFragment;
import com.garletra.limefull.VideoPlayer.ExoVideoPlayer.ExoPlayerFragment;
import com.garletra.limefull.VideoPlayer.NativeVideoPlayer.NativeVideoPlayerFragment;
import com.garletra.limefull.VideoViewActivity;
import com.garletra.limefull.VideoViewFolder.TelecastSwithFragment;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.yandex.mobile.ads.video.RequestListener;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player screen opened with a channel of the backend stand-in's playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * The ad tests read backend.backend.getPings() and match each ping's adsst and adstp values.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void loadPlaylist() {
        // Loads the data for every test, so channels 105, 130, 157 and 201 and their playlists are
        // present.
        DataUtilsTest.load();
        // Ads are off, so open() goes straight to the player. Only openWithPreroll turns them back
        // on.
        SettingsAds.getInstance().setShowAdsSync(false);
        AdVideoBlocking.getAllAdInstance().startBlocking(0);
        // This field is static and would otherwise keep a fullscreen state left by an earlier
        // test.
        VideoViewActivity.fullscreen_state = false;
    }

    private static VideoViewActivity open(long channelId) {
        // The channel id travels as an extra, which the activity reads when it is created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra(VideoViewActivity.CHANNEL_ID, channelId);
        // setup() runs the activity through create, start and resume before it is returned.
        // Anything loaded later still needs waitFor.
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // There are up to 300 rounds. Each round advances the main looper 50 ms of simulated time
        // and sleeps 10 ms of real time so that worker threads can deliver. That bounds a wait at
        // 15 s simulated and about 3 s of sleeping.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails the test here
        // instead of letting the caller go on.
        assertTrue(condition.call());
    }

    private static Fragment fragment(VideoViewActivity activity, String tag) {
        // This gives null when no fragment with that tag is attached, for example the player while
        // a preroll is running.
        return activity.fragmentManager.findFragmentByTag(tag);
    }

    private static VideoPlayerFragment player(VideoViewActivity activity) {
        // The cast holds only while the tag holds a VideoPlayerFragment. A null result passes
        // through unchanged.
        return (VideoPlayerFragment) fragment(activity, "VIDEO_PLAYER_FRAGMENT_TAG");
    }

    /** The player's controller once the stream is ready. */
    private static View controller(VideoViewActivity activity) throws Exception {
        // The player, its controller and the controller's shown state are all needed, because
        // controls are looked up on that view next.
        waitFor(() -> player(activity) != null && player(activity).mediaController != null
                && player(activity).mediaController.isShow());
        return (View) player(activity).mediaController;
    }

    private static Channel channel(long id) {
        // Channels are looked up by id in the map the playlist load filled.
        return Channels.getInstance().getChannels().get(id);
    }

    @Test
    public void livePlaysInThePlayerThePreferencePicks() throws Exception {
        // With no player preference stored, the Exo player is the one chosen.
        VideoViewActivity exo = open(105);
        assertTrue(player(exo) instanceof ExoPlayerFragment);
        assertEquals(channel(105).getLivePath(), exo.getPath());
        controller(exo);
        assertEquals(channel(105).getName_ru(), ((TextView) exo.findViewById(R.id.header_channel_name)).getText().toString());

        // commit() writes synchronously, so the next activity already reads "native".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(exo.getString(R.string.pref_key_player), "native").commit();
        VideoViewActivity nativePlayer = open(130);
        waitFor(() -> player(nativePlayer) instanceof NativeVideoPlayerFragment);
        VideoView video = (VideoView) player(nativePlayer).getView().findViewById(R.id.surfaceView);
        String live = channel(130).getLivePath();
        // The native player plays the second variant of the live playlist
        assertEquals(live.replace("variable.m3u8", "mid/index.m3u8"), shadowOf(video).getVideoURIString());
    }

    @Test
    public void controllerSetsQualityAspectCropLockAndSwitchesChannels() throws Exception {
        VideoViewActivity activity = open(105);
        View controller = controller(activity);
        ViewGroup quality = (ViewGroup) controller.findViewById(R.id.group_quality);
        // Quality options arrive once the stream is ready. The test waits for all four before
        // clicking the first one.
        waitFor(() -> quality.getChildCount() == 4);
        quality.getChildAt(0).performClick();
        assertEquals("Высокое", ((TextView) controller.findViewById(R.id.quality_image)).getText().toString());

        ((ViewGroup) controller.findViewById(R.id.aspect_panel)).getChildAt(1).performClick();
        // Aspect and scale choices are stored per channel under the id as a string.
        assertEquals(1, new AspectRatioCannelsPreferences(activity).getAspectRatio("105"));
        ((ViewGroup) controller.findViewById(R.id.crop_panel)).getChildAt(0).performClick();
        assertEquals(ScaleMode.ScaleWidth, new ScaleChannelsPreferences(activity).getScale("105"));

        // While locked, the controls are hidden and channel up must leave the channel at 105.
        controller.findViewById(R.id.lock_button).performClick();
        assertEquals(View.GONE, controller.findViewById(R.id.video_controls).getVisibility());
        controller.findViewById(R.id.channel_up_button).performClick();
        assertEquals(105, activity.getChannelId());
        controller.findViewById(R.id.lock_button).performClick();

        List<Long> ids = Channels.getInstance().getSortedIds();
        controller.findViewById(R.id.channel_up_button).performClick();
        // Channel up moves to the next id in sorted order. If 105 sits at index 3, the expected
        // channel is ids[4].
        assertEquals((long) ids.get(ids.indexOf(105L) + 1), activity.getChannelId());

        // The controller is fetched again, because switching channels waits for the new stream's
        // controller.
        RecyclerView strip = (RecyclerView) controller(activity).findViewById(R.id.channels_list);
        RecyclerView.ViewHolder logo = strip.getAdapter().createViewHolder(strip, 0);
        // A holder is bound at 157's position and clicked without any layout pass, which opens
        // channel 157 as a tap on its logo would.
        strip.getAdapter().bindViewHolder(logo, ids.indexOf(157L));
        logo.itemView.performClick();
        assertEquals(157, activity.getChannelId());
        assertEquals(channel(157).getLivePath(), activity.getPath());
    }

    @Test
    public void epgPlaysAPastTelecastFromTheArchiveAndTellsOfAFutureOne() throws Exception {
        VideoViewActivity activity = open(105);
        // The EPG fragment fills its day buttons asynchronously, so the test waits for at least
        // one.
        waitFor(() -> fragment(activity, TelecastSwithFragment.TAG) != null
                && ((ViewGroup) fragment(activity, TelecastSwithFragment.TAG).getView().findViewById(R.id.telecast_days)).getChildCount() > 0);
        View epg = fragment(activity, TelecastSwithFragment.TAG).getView();
        ViewGroup days = (ViewGroup) epg.findViewById(R.id.telecast_days);
        RecyclerView list = (RecyclerView) epg.findViewById(R.id.telecast_list);
        int today = channel(105).getCurrentDay();
        // There is one day button per day of the channel's teleprogramm.
        assertEquals(channel(105).getTeleprogramms().size(), days.getChildCount());

        // Day index today - 1 is yesterday. Its first telecast must play from the archive rather
        // than live.
        days.getChildAt(today - 1).performClick();
        TeleprogrammItem past = channel(105).getTeleprogramms().get(today - 1).getData().get(0);
        click(list, 0);
        assertFalse(activity.isTlsOnline());
        // The archive path is the archive base followed by index-begin-duration. A telecast
        // beginning at 1000 and lasting 3600 gives a path ending in index-1000-3600.
        assertEquals(channel(105).getArchivePath() + "index-" + past.getBegin() + "-" + past.getDuration(), activity.getPath());

        // A telecast from tomorrow cannot be played, so clicking it shows an info dialog titled
        // with that telecast.
        days.getChildAt(today + 1).performClick();
        click(list, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(channel(105).getTeleprogramms().get(today + 1).getData().get(0).getTitle(),
                ((TextView) info.findViewById(R.id.name_epg)).getText().toString());
    }

    private static void click(RecyclerView list, int position) {
        // A holder is created and bound by hand so that its click listener is set without the list
        // being laid out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void archivePositionIsScaledOntoTheTelecastsDuration() throws Exception {
        VideoViewActivity activity = open(105);
        // The teleprogramm loads after the activity opens and is read right after.
        waitFor(() -> channel(105).getTeleprogramms() != null);
        int yesterday = channel(105).getCurrentDay() - 1;
        TeleprogrammItem telecast = channel(105).getTeleprogramms().get(yesterday).getData().get(0);
        activity.showEpg(yesterday, 0);
        // A stream of half the telecast: a quarter of the telecast into it is half the telecast
        int duration = telecast.getDuration();
        // With a duration of 3600, the path ends in -1800. seekTo then gets 900000 and the
        // position reported must be 1800.
        activity.path = channel(105).getArchivePath() + "index-" + telecast.getBegin() + "-" + duration / 2;
        player(activity).playVideo();
        IVideoControllerView.ICustomMediaPlayerControl control = player(activity).mediaPlayerControl;
        waitFor(control::isPlaying);
        // Pausing first keeps playback from moving the position between the seek and the check.
        control.pause();
        control.seekTo(duration / 4 * 1000);
        assertEquals(duration / 2, control.getCurrentPosition());
    }

    @Test
    public void fullscreenHidesTheEpgAndBackLeavesIt() throws Exception {
        VideoViewActivity activity = open(105);
        controller(activity).findViewById(R.id.mediacontrollerfullscreen).performClick();
        assertTrue(activity.isFullscreenState());
        // The arhiv view, which holds the EPG, is hidden in fullscreen and shown again once Back
        // leaves it.
        assertEquals(View.GONE, activity.findViewById(R.id.arhiv).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFullscreenState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.arhiv).getVisibility());
        // The first Back only leaves fullscreen and does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingFullscreenShowsTheInterstitialFirst() throws Exception {
        // Interstitial blocking starts at the same argument as all-ad blocking, and the last
        // assert checks the state it ends in.
        AdVideoBlocking.getFullScreenAdInstance().startBlocking(0);
        VideoViewActivity activity = openWithPreroll();
        controller(activity).findViewById(R.id.mediacontrollerfullscreen).performClick();
        // Idling lets the switch into fullscreen finish before the second click asks to leave it.
        shadowOf(Looper.getMainLooper()).idle();
        controller(activity).findViewById(R.id.mediacontrollerfullscreen).performClick();
        // Fullscreen is left once the interstitial is closed
        assertTrue(activity.isFullscreenState());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFullscreenState());
        // After the interstitial has been shown, full-screen ads are blocked.
        assertTrue(AdVideoBlocking.getFullScreenAdInstance().isBlockFullScreenAd());
    }

    private static VideoViewActivity openWithPreroll(String... online) {
        // "yandex" is the only cached service, and the online services come from the arguments.
        return openWithPreroll(Arrays.asList("yandex"), online);
    }

    private static VideoViewActivity openWithPreroll(List<String> cached, String... online) {
        SettingsAds.getInstance().setShowAdsSync(true);
        // Copying into ArrayList hands the prefs resizable lists rather than the fixed-size views
        // that Arrays.asList returns.
        VideoAdsPrefs.getInstance().setAdsArray(new ArrayList<>(), new ArrayList<>(Arrays.asList(online)),
                new ArrayList<>(cached));
        return open(105);
    }

    private static VideoView yandexAd(VideoViewActivity activity) throws Exception {
        // The ad fragment builds its VideoView in onCreateView, so the test waits until it is
        // resumed.
        waitFor(() -> fragment(activity, "VIDEO_AD_FRAGMENT") != null && fragment(activity, "VIDEO_AD_FRAGMENT").isResumed());
        return (VideoView) fragment(activity, "VIDEO_AD_FRAGMENT").getView().findViewById(R.id.ads_video_view);
    }

    @Test
    public void prerollPlaysThroughYandexThenTheChannelStarts() throws Exception {
        VideoViewActivity activity = openWithPreroll("yandex");
        // While the preroll runs, the player fragment is not attached yet.
        assertEquals(null, player(activity));
        // Calling the shadow's completion listener ends the ad as if it had played to the end.
        shadowOf(yandexAd(activity)).getOnCompletionListener().onCompletion(null);
        waitFor(() -> player(activity) instanceof ExoPlayerFragment);
        assertEquals(channel(105).getLivePath(), activity.getPath());
    }

    @Test
    public void prerollWithNoAdsCachedForTheBackgroundStillPlaysThenTheChannelStarts() throws Exception {
        VideoViewActivity activity = openWithPreroll(new ArrayList<String>(), "yandex");
        shadowOf(yandexAd(activity)).getOnCompletionListener().onCompletion(null);
        waitFor(() -> player(activity) instanceof ExoPlayerFragment);
        // With nothing cached for a postroll, Back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yandexSkipButtonCountsDownThenSkipsToTheChannel() throws Exception {
        VideoViewActivity activity = openWithPreroll("yandex");
        VideoView ad = yandexAd(activity);
        // Firing onPrepared starts the skip countdown.
        shadowOf(ad).getOnPreparedListener().onPrepared(null);
        Button skip = (Button) fragment(activity, "VIDEO_AD_FRAGMENT").getView().findViewById(R.id.buttonSkip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Пропустить через 10", skip.getText().toString());
        // A click during the countdown is ignored, so the player is still not attached.
        skip.performClick();
        assertEquals(null, player(activity));

        // After seeking the ad 10 s in and letting a second pass, the skip button works.
        ad.seekTo(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        skip.performClick();
        waitFor(() -> player(activity) instanceof ExoPlayerFragment);
        // A skip of a Yandex ad must be reported with adsst skip and adstp yandex.
        assertTrue(backend.backend.getPings().stream().anyMatch(p -> "skip".equals(p.get("adsst")) && "yandex".equals(p.get("adstp"))));
    }

    @Test
    public void failedAdPassesToTheNextServiceAndAShownOneBlocksTheNextPreroll() throws Exception {
        // "" is the IMA service
        VideoViewActivity activity = openWithPreroll("yandex", "");
        // An error from the first service moves on to the next one in the online list.
        shadowOf(yandexAd(activity)).getOnErrorListener().onError(null, 1, 0);
        waitFor(() -> player(activity) instanceof ExoPlayerFragment);
        // The next service's ad must be reported with adsst complete and an empty adstp.
        assertTrue(backend.backend.getPings().stream().anyMatch(p -> "complete".equals(p.get("adsst")) && "".equals(p.get("adstp"))));
        // Once an ad has been shown, further preroll requests are blocked.
        assertTrue(AdVideoBlocking.getAllAdInstance().isBlockRequestPreroll());

        activity.channelUp();
        waitFor(() -> player(activity) != null);
        // After the channel switch, no ad fragment is added.
        assertEquals(null, fragment(activity, "VIDEO_AD_FRAGMENT"));
    }

    /**
     * A Context for the loader that counts its callbacks. An IMA ad is ignored, since only Yandex
     * is loaded here.
     */
    private static class AdHost extends ContextWrapper implements IForegroundLoader {
        int notLoaded, shown;

        AdHost() {
            super(RuntimeEnvironment.getApplication());
        }

        public void adNotLoaded() {
            notLoaded++;
        }

        public void showImaAd(AdsManager adsManager) {
        }

        public void showYandexAd(Bundle bundle) {
            shown++;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void yandexPrerollWithNothingToShowIsReportedOnceAndALaterAnswerDropped() throws Exception {
        // One empty answer for each of the two listeners. Each pair is the private field name and
        // the value passed to its onSuccess.
        Object[][] emptyAnswers = {{"mBlocksInfoRequestListener", new BlocksInfo(Collections.emptyList(), false, 0, true)},
                {"mVideoAdRequestListener", Collections.emptyList()}};
        for (Object[] empty : emptyAnswers) {
            AdHost host = new AdHost();
            YandexForegroundLoader loader = new YandexForegroundLoader(host);
            loader.loadYandexAd();
            // The listeners are private fields, so reflection delivers an answer as if the SDK had
            // sent it.
            Field listener = YandexForegroundLoader.class.getDeclaredField((String) empty[0]);
            listener.setAccessible(true);
            ((RequestListener<Object>) listener.get(loader)).onSuccess(empty[1]);
            // The stand-in's own answer, then the 5 s timeout
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Exactly one adNotLoaded call is expected, even though both the empty answer and the
            // timeout could report one.
            assertEquals(1, host.notLoaded);
            assertEquals(0, host.shown);
        }
    }

    @Test
    public void backPlaysALoadedYandexPostrollThenLeaves() throws Exception {
        VideoViewActivity activity = openWithPreroll();
        controller(activity);
        // Idling for the preload block timeout, in seconds, lets the background manager start
        // loading a postroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(SettingsAds.getInstance().getAdPreloadBlockTimeout()));
        waitFor(() -> BackgroundAdManager.getInstance().isYandexLoaded());
        // The host's clock starts again at each test: so does the loader's time of its last load
        Field lastTime = BackgroundAdManager.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(BackgroundAdManager.getInstance(), 0);
        // Back first shows the loaded Yandex postroll, and its completion then finishes the
        // activity.
        activity.onBackPressed();
        shadowOf(yandexAd(activity)).getOnCompletionListener().onCompletion(null);
        waitFor(activity::isFinishing);
    }

    @Test
    public void forbiddenStreamEndsInChannelNotAvailableWithRetry() throws Exception {
        // A stream address of an expired session answers 403
        channel(105).realmSet$livePath(channel(105).getLivePath().replaceFirst("/streams/[^/]+/", "/streams/expired/"));
        // The path is made to answer 403 before the activity opens, so the first play attempt is
        // refused.
        VideoViewActivity activity = open(105);
        waitFor(() -> player(activity) != null && player(activity).getView() != null
                && player(activity).getView().findViewById(R.id.refresh_message).getVisibility() == View.VISIBLE);
        View view = player(activity).getView();
        // The refresh message shows the channel-not-available text.
        assertEquals(activity.getString(R.string.channel_not_available),
                ((TextView) view.findViewById(R.id.refresh_text)).getText().toString());
        // Retry hides the message again.
        view.findViewById(R.id.refresh_button).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.refresh_message).getVisibility());
    }

    @Test
    public void nativePlayerRetriesALivePlaylistItCouldNotRead() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key_player), "native").commit();
        String live = channel(130).getLivePath();
        channel(130).realmSet$livePath(live.replaceFirst("/streams/[^/]+/", "/streams/expired/"));
        VideoViewActivity activity = open(130);
        waitFor(() -> player(activity) instanceof NativeVideoPlayerFragment);
        VideoView video = (VideoView) player(activity).getView().findViewById(R.id.surfaceView);
        // The unreadable live playlist leaves the VideoView with no URI.
        assertEquals(null, shadowOf(video).getVideoURIString());
        activity.path = live;
        // Once the path points at the working playlist, the player's retry sets its mid variant.
        waitFor(() -> live.replace("variable.m3u8", "mid/index.m3u8").equals(shadowOf(video).getVideoURIString()));
    }

    @Test
    public void forbiddenStreamLongAfterTheLoadReloadsThePlaylistAndRestarts() throws Exception {
        channel(105).realmSet$livePath(channel(105).getLivePath().replaceFirst("/streams/[^/]+/", "/streams/expired/"));
        // The last successful load is 11 minutes in the past and no reload has been counted yet. A
        // 403 in that state reloads the playlist instead of showing the message.
        TemporaryData.getInstance().setLastPlaylistSuccessfulLoadTime(System.currentTimeMillis() - 11 * 60 * 1000);
        TemporaryData.getInstance().setPlaylistReloadCounter(0);
        VideoViewActivity activity = open(105);
        waitFor(activity::isFinishing);
        // The reloaded playlist replaces the expired address.
        assertFalse(channel(105).getLivePath().contains("/expired/"));
        // The activity finishes and starts itself again on the same channel.
        assertEquals(105, shadowOf(activity).getNextStartedActivity().getLongExtra(VideoViewActivity.CHANNEL_ID, -1));
    }

    @Test
    public void playlistReloadWithNoNetworkDismissesItsProgress() throws Exception {
        VideoViewActivity activity = open(105);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the playlist reload cannot run.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.RestartDataPlaylist();
        // The reload's progress dialog must have been shown and then dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sleepTimerCountsDownWhenEnabled() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sleep_time_usage", true).putInt("sleep_time_value", 1).commit();
        VideoViewActivity activity = open(105);
        // After 61 seconds of looper time, the newest dialog is the sleep countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Dialog sleep = ShadowDialog.getLatestDialog();
        TextView time = (TextView) sleep.findViewById(R.id.time_text);
        assertEquals("10", time.getText().toString());
        waitFor(() -> "9".equals(time.getText().toString()));
        // Cancelling closes the countdown, and the activity keeps running.
        sleep.findViewById(R.id.cancel_btn).performClick();
        assertFalse(sleep.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unavailableChannelShowsItsSubscriptionPacks() throws Exception {
        // Channel 201 is not available, so its subscription fragment opens and no player is
        // attached.
        VideoViewActivity activity = open(201);
        waitFor(() -> fragment(activity, "SUBS_CHANNEL_FRAGMENT") != null);
        assertEquals(null, player(activity));
        // The packs list shows two entries for this channel.
        assertEquals(2, ((ViewGroup) fragment(activity, "SUBS_CHANNEL_FRAGMENT").getView().findViewById(R.id.subs_list)).getChildCount());
    }

    @Test
    public void channelUpOntoAPaidChannelShowsItsPacks() throws Exception {
        VideoViewActivity activity = open(130);
        controller(activity).findViewById(R.id.channel_up_button).performClick();
        // 201 follows 130 in the sorted order, so channel up lands on the paid channel.
        assertEquals(201, activity.getChannelId());
        waitFor(() -> activity.fragmentManager.findFragmentById(R.id.videoLayout) instanceof PlayerSubscriptonFragment);
        // Idling lays the packs list out so that its children exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.subs_list)).getChildCount());
    }
}
