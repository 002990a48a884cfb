/*
 * Hosts playback of one TV channel at a time: it restores or builds its state in onCreate, then
 * chooses in onResume between a chain of video ads, the player fragment and a subscription screen.
 * The shared ad-chain index (adOnlStatePos or adArchStatePos) moves through switchAd, failShowAd
 * and successShowAd until it becomes null, and initSwitchAd then calls startPlayer. Fullscreen
 * toggling, orientation, banner sizing and interstitials share the static fullscreen_state flag
 * and the VideoViewActOrient singleton. In-app billing callbacks refresh the subscription list and
 * the playlist. Telecast selection from the programme guide moves playback between live and
 * archive streams.
 */
package com.garletra.limefull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garletra.limefull.Advertising.AdVideoBlocking;
import com.garletra.limefull.Advertising.BackgroundAdManager;
import com.garletra.limefull.Advertising.BannerAds;
import com.garletra.limefull.Advertising.IForegroundLoader;
import com.garletra.limefull.Advertising.ImaForegroundLoader;
import com.garletra.limefull.Advertising.SettingsAds;
import com.garletra.limefull.Advertising.VideoAdsPrefs;
import com.garletra.limefull.Advertising.YandexAdFragment;
import com.garletra.limefull.Advertising.YandexForegroundLoader;
import com.garletra.limefull.Analytics.EventUtils;
import com.garletra.limefull.Analytics.MediascopeRequest;
import com.garletra.limefull.ComponentFiles.CustomTimer;
import com.garletra.limefull.ComponentFiles.Encryption;
import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.PacksSubs;
import com.garletra.limefull.Data.SettingsData;
import com.garletra.limefull.Data.Teleprogramm.TelecastBus;
import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;
import com.garletra.limefull.Data.ThemesAppSetting;
import com.garletra.limefull.Dialogs.CustomDialog;
import com.garletra.limefull.InAppBillingUtil.IabBroadcastReceiver;
import com.garletra.limefull.InAppBillingUtil.IabHelper;
import com.garletra.limefull.InAppBillingUtil.IabResult;
import com.garletra.limefull.InAppBillingUtil.Inventory;
import com.garletra.limefull.InAppBillingUtil.Purchase;
import com.garletra.limefull.Subscriptions.PlayerSubscriptonFragment;
import com.garletra.limefull.Subscriptions.SubsPacksFragment;
import com.garletra.limefull.VideoPlayer.ExoVideoPlayer.ExoPlayerFragment;
import com.garletra.limefull.VideoPlayer.IEventReceiverManager;
import com.garletra.limefull.VideoPlayer.NativeVideoPlayer.NativeVideoPlayerFragment;
import com.garletra.limefull.VideoPlayer.VideoPlayerFragment;
import com.garletra.limefull.VideoViewFolder.HeaderVideoFragment;
import com.garletra.limefull.VideoViewFolder.IVideoView;
import com.garletra.limefull.VideoViewFolder.IVideoViewActData;
import com.garletra.limefull.VideoViewFolder.TelecastSwitch.DateClass;
import com.garletra.limefull.VideoViewFolder.TelecastSwithFragment;
import com.AppFlags;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of its child fragments and ad loaders, so the header, guide,
 * player, ad and subscription fragments all drive playback and ad flow through this one activity
 * instance.
 */
public class VideoViewActivity extends FragmentActivity implements IVideoViewActData, IVideoView, IabBroadcastReceiver.IabBroadcastListener,
       TelecastSwithFragment.ITelecastSwitchFrg, SubsPacksFragment.ISubPack, IEventReceiverManager, YandexAdFragment.IAdVideo, IForegroundLoader {
    /**
     * Public keys are shared with other classes. CHANNEL_ID is both an intent extra and a
     * saved-state key, and onCreate requires it on a fresh start.
     */
    public static final String VIDEO_VIEW_ACTIVITY = "VideoViewActivity";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String PATH = "PATH";
    public static final String TLS_PLAYED_DAY_DATE = "TLS_PLAYED_DAY_DATE";
    public static final String TLS_PLAYED_POS = "TLS_PLAYED_POS";
    public static final String AD_STATE_POS = "AD_STATE_POS";
    public static final String ONL_INIT_VIDEO_AD = "ONL_INIT_VIDEO_AD";
    public static final String PLAYER_SET_URL = "PLAYER_SET_URL";
    public static final String ENTER_FLS_DATE = "ENTER_FLS_DATE";

    /**
     * Private keys used only by onSaveInstanceState and the matching restore block in onCreate.
     */
    private static final String TELECAST_IS_LIVE = "TELECAST_IS_LIVE";
    private static final String SCROLL_TO_PRE_LIVE = "SCROLL_TO_PRE_LIVE";
    private static final String PLAYLIST_SELECTED = "PLAYLIST_SELECTED";

    private static final String IMA_EVENT = "ima_event";
    private static final String LOG_TAG = "";

    /**
     * Process-wide holder for the orientation in force before fullscreen was entered. It lives in
     * a static singleton, so the value survives activity recreation during rotation.
     */
    public static class VideoViewActOrient {

        /**
         * -1 means no orientation has been recorded. onCreate resets the value to -1 for every new
         * activity instance.
         */
        private int prevOrient = -1;
        private VideoViewActOrient() {}

        private static final VideoViewActOrient ourInstance = new VideoViewActOrient();

        public static VideoViewActOrient getInstance() {
            return ourInstance;
        }

        public int getPrevOrient() {
            return prevOrient;
        }

        void resetPrevOrient() {
            prevOrient = -1;}

        void setPrevOrient(int prevOrient) {
            this.prevOrient = prevOrient;}
    }

    /**
     * Static, so the TV-mode preference read in onCreate is shared by every instance of this
     * activity.
     */
    public static boolean selectedModeTV;
    private View childLayout;
    LinearLayout.LayoutParams videoContParams;
    LinearLayout.LayoutParams arhivParams;
    private View videoContainer;
    public boolean selectedSpeedConnection;
    private Set<String> propertiesOS;
    private RelativeLayout arhiv;
    public String path;
    /**
     * Static fullscreen flag, written only through setFullscreenState. It is not stored in the
     * saved-state bundle, but it outlives recreation because it is static.
     */
    public static boolean fullscreen_state;
    /**
     * Set once the subscription screen is shown. After that, changeOrientation leaves the archive
     * and video weights alone.
     */
    private boolean isSubscriptionShown;
    IUpdateSkipButtonListener updateSkipButtonListener;
    /**
     * True while an IMA or Yandex video ad is on screen. While it is true, onBackPressed ignores
     * the back key.
     */
    private boolean isPrerollPlaying;
    /**
     * Marks that the current ad was started by the back key. When that ad finishes, the completion
     * handlers call onBackPressed again to leave the screen.
     */
    private boolean isPrerollPostroll;

    /**
     * Time when fullscreen was last entered, or -1 on a fresh start. It is saved and restored
     * across recreation.
     */
    private long enterFlsDate;
    private Timer skipTimer;
    private boolean nullStateBundle;
    /**
     * Chooses which ad chain applies: true uses the online list and adOnlStatePos, false uses the
     * archive list and adArchStatePos. It is copied from isTlsOnline() whenever a chain is
     * started.
     */
    private boolean onlInitVideoAd;
    /**
     * Tells startPlayer that a player fragment it reuses must call playVideo once. The flag is
     * cleared after that single call.
     */
    private boolean playerSetUrl;
    private String selectedPlayer;
    private boolean isHighStability;

    /**
     * Message code for handlerHideBar. It is also the code that hideNavigationBar sends again
     * after a delay.
     */
    private final int HIDE_BARS = 0;
    private boolean scrollToPreLive;
    private boolean qualitySelectedCDN;
    private boolean isFullscreenBannerShown = false;
    private boolean onExitFromFullScreen;
    private MediascopeRequest logRequest;
    private ArrayList<String[]> params;

    @Override
    public long getPreviousChannelId() {
        // Channel ids are cycled in sorted order with wrap-around. For ids [5, 9, 12] and current
        // id 5, index 0 minus 1 gives -1, which wraps to index 2, id 12. An id missing from the
        // list gives index -1, then -2, and also wraps to the last id.
        List<Long> sortedIds = Channels.getInstance().getSortedIds();
        int prev = sortedIds.indexOf(getChannelId()) - 1;
        if (prev < 0)
            prev = sortedIds.size()-1;

        return sortedIds.get(prev);
    }

    @Override
    public long getNextChannelId() {
        List<Long> sortedIds = Channels.getInstance().getSortedIds();
        // Mirror of the previous-channel lookup. For [5, 9, 12] and current 12, index 3 equals the
        // size and wraps to 0, id 5. A missing id gives -1 + 1 = 0, the first id.
        int next = sortedIds.indexOf(getChannelId()) + 1;
        if (next >= sortedIds.size())
            next = 0;
        return sortedIds.get(next);

    }

    @Override
    public long getChannelId() {
        // Every channel getter reads the Channels singleton through the current channelId on each
        // call, so they follow channel switches without caching anything.
        return getChannel().getId();
    }

    @Override
    public float getAspectRatio() {
        return getChannel().getAspectRatio();
    }

    @Override
    public ArrayList<Integer> quality() {
        return getChannel().getQuality();
    }

    @Override
    public ArrayList<String> getPacks() {
        return getChannel().getPacks();
    }

    @Override
    @Nullable
    public String getPath() {
        return path;
    }

    @Override
    public int getPlayingProgramDay() {
        return this.playingProgramDay;
    }

    @Override
    public int getPlayingProgramPos() {
        return this.playingProgramPos;
    }

    @Override
    public boolean isTlsOnline() {
        return telecastIsOnline;
    }

    @Override
    public String getChannelName() {
        return getChannel().getName_ru();
    }

    @Override
    public void adNotLoaded() {
        // Called when a foreground ad loader gives up. It hides the ad progress and containers,
        // then moves the chain to its next entry through failShowAd.
        pgAd.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);
        adUiContainer.setVisibility(View.GONE);
        failShowAd();
    }

    @Override
    public void isVideoPlaying(boolean isPlaying) {
        // Reported by the Yandex ad fragment. Resetting both chain indexes to 0 matches what the
        // IMA STARTED event does. It keeps the chain non-null while an ad plays, so a later
        // successShowAd still starts its blocking timers.
        isPrerollPlaying = isPlaying;
        adOnlStatePos = 0;
        adArchStatePos = 0;
    }

    @Override
    public void OnCompleteVideo() {
        // Channels without access have no telecast to advance to.
        if (getChannel().getAvailable() == 0)
            return;
        logEventAfterCompleteArchiveTelecast();
        //заново подсчитываем кол-во передач
        int size_tlsArray = getChannel().getTeleprogramms().get(playingProgramDay).getData().size();
        // Moves to the next telecast, rolling over to the next day at the end of a day. With 20
        // telecasts and position 19, 19 + 1 == 20, so playback goes to day + 1, position 0. No
        // check is made that the next day exists.
        if (playingProgramPos + 1 == size_tlsArray) {
            playTelecast(playingProgramDay+1, 0);
        } else {
            playTelecast(playingProgramDay, playingProgramPos + 1);
        }

    }

    @Override
    public void onTouchEvent(String screenName) {
        Log.e("", screenName);
        resetSleepTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            resetSleepTimer();
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackButton() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while a preroll is running, so the user cannot leave mid-ad.
        if (isPrerollPlaying)
            return;
        // In fullscreen, back only leaves fullscreen. Registered receivers are told first, then
        // the subscription player, if attached, refreshes its controls.
        if (fullscreen_state) {
            for (IEventReceiver receiver : eventReceivers)
                receiver.fromFullscreen();
            onToggleFullscreen();
            if (playerSubscriptonFragment != null && playerSubscriptonFragment.getActivity() != null) {
                playerSubscriptonFragment.controllerUpdate();
            }
        } else if (backgroundAdManager.isYandexLoaded()) {
            switchAd("yandex");
            isPrerollPostroll = true;
        }
        else if (backgroundAdManager.isImaLoaded()) {
            switchAd("");
            isPrerollPostroll = true;
        } else if (backgroundAdManager.isImaDeviceLoaded()) {
            switchAd("ima-device");
            isPrerollPostroll = true;
        } else {
            // No ad is pending, so the activity closes normally. Clearing the skip-first flag
            // makes the next channel opened start its ad chain normally, and the zero transition
            // removes the exit animation.
            super.onBackPressed();
            Log.d("onbackpressed", "back");
            SettingsAds.getInstance().setSkipFist(false);
            overridePendingTransition(0,0);

        }
    }

    private void initSwitchAd() {
        // Decides whether an ad plays before content. Only online telecasts can be exempted by the
        // preroll block, the consume-once first-time flag, or the skip-first setting. A remaining
        // non-null index selects a service name from the matching ad list. Otherwise background
        // ads are reloaded unless Yandex is ready, and the player starts.
        isFullscreenBannerShown = false;
        if (onlInitVideoAd) {
            if (AdVideoBlocking.getAllAdInstance().isBlockRequestPreroll())
                setAdOnlStatePosNull();

            // The first-time exemption is consumed here, so only the first online start after the
            // flag was set plays without an ad.
            if (VideoAdsPrefs.getInstance().isNoShowAdFirstTime()) {
                VideoAdsPrefs.getInstance().setNoShowAdFirstTime(false);
                setAdOnlStatePosNull();
            }
            // Skip-first also clears nullStateBundle. onResume then stops restarting the ad chain
            // on later resumes of this instance.
            if (SettingsAds.getInstance().isSkipFist()) {
                nullStateBundle = false;
                setAdOnlStatePosNull();
            }
            if (adOnlStatePos != null) {
                switchAd(getCurOnlState());
            } else {
                if (!backgroundAdManager.isYandexLoaded())
                    backgroundAdManager.reloadAds();
                startPlayer();
            }
        } else {
            // Archive playback is exempted only by the preroll block. The first-time and
            // skip-first rules above do not apply to it.
            if (AdVideoBlocking.getAllAdInstance().isBlockRequestPreroll()) setAdArchStatePos();
            if (adArchStatePos != null) {
                switchAd(getCurArchState());
            } else {
                if (!backgroundAdManager.isYandexLoaded())
                    backgroundAdManager.reloadAds();
                startPlayer();
            }
        }
    }

    private String getCurArchState() {
        // Maps the archive chain index to a service name. Callers must make sure adArchStatePos is
        // non-null and within the list.
        return VideoAdsPrefs.getInstance().getAdsArhArray().get(adArchStatePos);
    }

    private String getCurOnlState() {
        return VideoAdsPrefs.getInstance().getAdsOnlArray().get(adOnlStatePos);
    }

    private void downloadInterstitial() {
        // Does nothing while a load is already in progress or ads are disabled, so repeated calls
        // never stack requests.
        if (!interstitialAd.isLoading() && AppFlags.adShow()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // params is a single shared list reused for every statistics request, so it is emptied
            // before each new set of pairs.
            if (params.size() > 0)
                params.clear();
            params.add(new String[]{"adsst","request"});
            params.add(new String[] {"adstp" , "intadmob"});
            params.add(new String[] {"adstm" , Long.toString(System.currentTimeMillis())});
            // Logs the interstitial request with the current time in milliseconds before loading
            // starts.
            logRequest.request(true,0,0,params);
            interstitialAd.loadAd(adRequest);
        }
    }

    private IabBroadcastReceiver mBroadcastReceiver;

    @Override
    public void receivedBroadcast() {
        
        try
        {
            // Reached when the purchases-updated broadcast arrives. It queries the inventory again
            // so the ad state follows purchases.
            mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException exp)
        {
            exp.printStackTrace();
            // An IllegalStateException means the helper cannot query right now. Banners are still
            // refreshed so the ad area is not left empty.
            updateAdUI();
        }
    }

    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // mHelper is set to null in onDestroy, so results that arrive after the
                    // activity is gone are dropped.
                    if (mHelper == null) return;

                    if (result.isFailure()) {
                        return;
                    }
                    // Google banner ads stay enabled only while the inventory holds no purchase at
                    // all. Any owned purchase turns them off before updateAdUI runs.
                    SettingsAds.getInstance().setShowAdsGoogle(inventory.mPurchaseMap.isEmpty());
                    updateAdUI();
                    // After the ad state is settled, a playlist that DataUtils reports as old
                    // triggers a full data reload.
                    checkPlaylistValid();
                }
            };

    @Override
    public void RestartDataPlaylist() {
        // Without a billing helper the subscription-driven playlist reload is skipped entirely.
        if (mHelper == null) {
            return;
        }
        // The hash check runs on the io scheduler, and its result is delivered on the main thread.
        // Success and error both lead to reloadGoogleSubs, so the check never blocks the reload.
        DataUtils.checkHashSum()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean isOld) {
                        reloadGoogleSubs();
                    }

                    @Override
                    public void onError(Throwable e) {
                        reloadGoogleSubs();
                    }
                });
    }

    private IabHelper.QueryInventoryFinishedListener queryCreateSubs =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    // Any missing argument stops the rebuild. PacksSubs and the playlist then stay
                    // as they were.
                    if (mHelper == null || inventory == null || result == null) return;
                    // Only owned purchases whose SKU matches the pack_purchase_regex resource
                    // count as pack subscriptions.
                    List <Purchase> subscriptions = inventory.getOwnedPurchasesFilterSku(getString(R.string.pack_purchase_regex));
                    // subsPacks is rebuilt from scratch on each result, so subscriptions that
                    // lapsed disappear from it.
                    subsPacks = new JSONArray();
                    ArrayList<String> subsPacksArr = new ArrayList<>();
                    for (Purchase purchase : subscriptions) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("", purchase.getSku());
                            obj.put("token", purchase.getToken());
                            subsPacksArr.add(purchase.getSku());
                            subsPacks.put(obj);
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                    }
                    // The SKU list is published before the reload, so the playlist task sees the
                    // current packs.
                    PacksSubs.getInstance().setSubPack(subsPacksArr);
                    reloadPlaylist();
                }
            };
    /**
     * Queries subscriptions, then reloads the playlist from queryCreateSubs. If the query throws,
     * the playlist is reloaded directly, so a reload happens on every path except a null helper.
     */
    private void reloadGoogleSubs() {
        try {
            if (mHelper != null)
                mHelper.queryInventoryAsync(false, null, null, queryCreateSubs);
        } catch (IabHelper.IabAsyncInProgressException e) {
            reloadPlaylist();
            e.printStackTrace();
            Crashlytics.logException(e);
        } catch (IllegalStateException e) {
            reloadPlaylist();
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
    JSONArray subsPacks;


    /**
     * Builds a purchase callback tied to one SKU. update_content forces a data reload even when
     * the finished purchase has a different SKU.
     */
    private IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener(final String sku, final boolean update_content) {
        return new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result,
                                              Purchase purchase) {
                // A failed purchase never reloads data. Only response -1009 produces a user
                // message, the subscriptions-not-available toast.
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result.getMessage());
                    switch (result.getResponse()) {
                        case -1009:
                            Toast.makeText(VideoViewActivity.this, R.string.subscriptions_are_not_available, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // On success the playlist and subscriptions are reloaded so the newly bought pack
                // is unlocked.
                if (purchase.getSku().equals(sku) || update_content)
                    RestartDataPlaylist();
            }
        };
    }

    /**
     * Request code passed to the purchase flow. onActivityResult hands results back to mHelper,
     * which recognises its own request.
     */
    private static final int RC_REQUEST = 10001;

    @Override
    public void subOnPack(String purchaseCode) {
        String sku = purchaseCode;
        try {
            // Starts the subscription purchase for the chosen pack. Its result comes back through
            // onActivityResult and then getPurchaseFinishedListener.
            mHelper.launchSubscriptionPurchaseFlow(this, sku, RC_REQUEST,
                    getPurchaseFinishedListener(purchaseCode, false));
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(this, R.string.iab_async_in_prg_exc_msg, Toast.LENGTH_LONG).show();
        } catch (IllegalStateException exc) {
            if (exc.getMessage() != null && exc.getMessage().equals("IAB helper is not set up. Can't perform operation: launchPurchaseFlow")) {
            }
            // Any IllegalStateException from the helper, for example one thrown before setup has
            // finished, shows the sign-in toast.
            Toast.makeText(this, R.string.begin_sing_in_play_market, Toast.LENGTH_LONG).show();
            exc.printStackTrace();
        }
    }

    @Override
    public void onAfterAdVideo(YandexAdFragment.ReasonAfterAdVideo reason) {
        // The listener is set in onResume and cleared in onPause, so Yandex ad results that arrive
        // while paused are ignored.
        if (iAfterAdVideoListener != null)
            iAfterAdVideoListener.callback(reason);
    }

    @Override
    public void addEventReceiver(IEventReceiver receiver) {
        this.eventReceivers.add(receiver);
    }

    @Override
    public void removeEventReceiver(IEventReceiver receiver) {
        this.eventReceivers.remove(receiver);
    }

    /**
     * Looks up the channel map by id on every call. All channel getters therefore depend on
     * Channels still holding this id.
     */
    private Channel getChannel() {
        return Channels.getInstance().getChannels().get(channelId);
    }

    @Override
    public void onToggleFullscreen() {
        // Leaving fullscreen exits at once while an ad chain index is pending. Otherwise, with
        // access granted, ads on, a loaded interstitial, no TV mode and no fullscreen block, the
        // interstitial is shown first and onAdClosed exits afterwards. All other cases exit
        // immediately.
        if (isFullscreenState()) {
            if (onlInitVideoAd && adOnlStatePos != null|| !onlInitVideoAd && adArchStatePos != null) {
                setFullscreenState(false);
                exitFromFullscreen();
            }else if ((getChannel().getAvailable() == 1) && AppFlags.adShow() && interstitialAd.isLoaded() && !selectedModeTV && !AdVideoBlocking.getFullScreenAdInstance().isBlockFullScreenAd())
                showInterstitial(true);
            else {
                setFullscreenState(false);
                exitFromFullscreen();
            }
        } else {
        	// Entering fullscreen records the time and starts preloading an interstitial for the
        	// way out, unless fullscreen ads are blocked.
        	setFullscreenState(true);
            enterFlsDate = System.currentTimeMillis();
            if (!AdVideoBlocking.getFullScreenAdInstance().isBlockFullScreenAd()) downloadInterstitial();
            int currentOrientation = this.getResources().getConfiguration().orientation;
            // The orientation before fullscreen is stored so exitFromFullscreen can restore it.
            // Both branches then lock the screen to sensor landscape.
            VideoViewActOrient.getInstance().setPrevOrient(currentOrientation);
            // From portrait, goToFullScreen applies landscape and the fullscreen layout. From
            // landscape only the layout changes. Any other orientation sets the flag and the lock
            // but leaves the layout untouched.
            switch (currentOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    goToFullScreen();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    toFullscreen();
                    break;
                default:
                    break;
            }
        }
    }

    private void goToFullScreen() {
        // Called right after fullscreen_state has been set to true, so in practice it takes the
        // landscape branch.
        if (isFullscreenState()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            toFullscreen();
        } else
            fromFullscreen();
    }

    private void exitFromFullscreen() {
        setFullscreenState(false);
        // The player refreshes its controls for the windowed layout before the orientation is
        // released.
        if (videoPlayerFragment != null)
            videoPlayerFragment.controllerUpdate();
        // Restores the orientation in use before fullscreen. Portrait follows the system
        // auto-rotate setting: sensor if it is on, fixed portrait if not. Landscape releases the
        // lock, and an unknown value (-1) falls back to sensor.
        switch (VideoViewActOrient.getInstance().getPrevOrient()) {
            case Configuration.ORIENTATION_PORTRAIT:
                VideoViewActOrient.getInstance().setPrevOrient(Configuration.ORIENTATION_LANDSCAPE);
                if (Settings.System.getInt(this.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
        // Layout and banners are restored before the interstitial is considered, so the ad appears
        // over the windowed screen.
        fromFullscreen();
        // With access granted and ads enabled, leaving fullscreen offers an interstitial.
        // showInterstitial respects the fullscreen-ad block.
        if ((getChannel().getAvailable() == 1) && AppFlags.adShow())
            showInterstitial(true);
        changeOrientation(VideoViewActOrient.getInstance().getPrevOrient());
    }

    @Override
    public boolean isFullscreenState() {
        return fullscreen_state;
    }

    @Override
    public boolean isLowSpeedConnection() {
        return selectedSpeedConnection;
    }

    @Override
    public boolean isQualitySelectedCDN() {
        return qualitySelectedCDN;
    }

    @Override
    public boolean isScrollToPreLive() {
        return scrollToPreLive;
    }

    @Override
    public void notScrollToPreLive() {
        scrollToPreLive = false;
    }

    private void changeOrientation(int orientation) {
        // In fullscreen only the landscape lock is applied. Weights are left to toFullscreen.
        if (isFullscreenState()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        else if (!isFullscreenState()){
            // The requested orientation is replaced by the one actually in force when they differ,
            // so layout follows the real screen.
            if (getResources().getConfiguration().orientation != orientation)
                orientation = getResources().getConfiguration().orientation;
        }
        LinearLayout orientation_layout = (LinearLayout) findViewById(R.id.orientation_layout);
        LinearLayout screen_layout = (LinearLayout) findViewById(R.id.relative_layout_screen);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) screen_layout
                .getLayoutParams();
        arhivParams = (LinearLayout.LayoutParams) arhiv.getLayoutParams();
        videoContParams = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        // While the subscription screen is shown, the archive panel stays hidden and its weights
        // are left alone.
        if (!isSubscriptionShown) {
            // Landscape puts the archive panel first in a horizontal row with weights 2 to 1.
            // Portrait stacks it under the video with weights 0.2 to 0.3. Removing the view before
            // adding it again is what moves it to index 0 or 1.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                orientation_layout.setOrientation(LinearLayout.HORIZONTAL);
                arhivParams.weight = 2;
                videoContParams.weight = 1;
                orientation_layout.removeView(arhiv);
                orientation_layout.addView(arhiv, 0);
            } else {
                orientation_layout.setOrientation(LinearLayout.VERTICAL);
                arhivParams.weight = 0.2f;
                videoContParams.weight = 0.3f;
                orientation_layout.removeView(arhiv);
                orientation_layout.addView(arhiv, 1);
            }
        }
        // The screen container weight is always reset to 0.9 whatever the orientation.
        param.weight = 0.9f;
        screen_layout.setLayoutParams(param);
        setMagicparams();
    }

    /**
     * Applies the weights already written into arhivParams and videoContParams. Those fields must
     * be filled first, by changeOrientation.
     */
    private void setMagicparams() {
        arhiv.setLayoutParams(arhivParams);
        videoContainer.setLayoutParams(videoContParams);
    }

    @Override
    public void toFullscreen() {
        // The archive panel gets weight 0 and the video weight 1, so the video fills the row. This
        // relies on changeOrientation having set both params fields.
        arhiv.setVisibility(LinearLayout.GONE);
        arhivParams.weight = 0;
        videoContParams.weight = 1;
        setMagicparams();
        findViewById(R.id.headerVideo).setVisibility(View.GONE);
        // Hides the system bars through handlerHideBar and re-hides them when the user reveals
        // them.
        hideNavigationBar();
        // Banners are paused and their block hidden while in fullscreen. fromFullscreen resumes
        // them.
        if (AppFlags.adShow()) {
            if (adView != null) adView.pause();
            if (mAdYandex != null) mAdYandex.pause();
            adBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public void fromFullscreen() {
        arhiv.setVisibility(LinearLayout.VISIBLE);
        // If the fullscreen flag is still set, the configuration change is replayed to rebuild the
        // layout and banners.
        if (fullscreen_state)
            this.onConfigurationChanged(this.getResources().getConfiguration());
        findViewById(R.id.headerVideo).setVisibility(View.VISIBLE);
        showNavigationBar();
        if (AppFlags.adShow()) {
            // A banner that onConfigurationChanged destroyed is rebuilt through updateAdUI instead
            // of being resumed.
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            } else
                updateAdUI();
            if (adBlock != null)
                adBlock.setVisibility(View.VISIBLE);
            if (mAdYandex != null) {
                mAdYandex.setVisibility(View.VISIBLE);
                mAdYandex.resume();
            }
        }
    }

    /**
     * Shows a blocking progress dialog and runs the playlist reload on a new thread. The network
     * info may be null when offline, and PlaylistReloadTask receives it as is.
     */
    final void reloadPlaylist() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.e("", "update playlist");
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        // A single dialog is created lazily and reused. It cannot be cancelled, so the user waits
        // for the reload, and onDestroy dismisses it.
        if (loading_bar == null) {
            loading_bar = new ProgressDialog(this);
            loading_bar.setCancelable(false);
            loading_bar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        loading_bar.show();
        // The custom layout is set after show(), because the dialog's content view only takes this
        // layout once it is shown.
        loading_bar.setContentView(R.layout.progress_bar);
        new Thread(new PlaylistReloadTask(this, netInfo)).start();
    }

    int reloadPlaylistCounter = 0;
    private boolean playlistSelected;
    /**
     * Bound to the thread that creates the activity. It acts on HIDE_BARS only while fullscreen,
     * so a delayed message that arrives after exit does nothing.
     */
    final private Handler handlerHideBar = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HIDE_BARS && isFullscreenState()) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // Flags are built up by API level: low profile and hidden navigation on every
                // level, the fullscreen flag from Jelly Bean, immersive mode from KitKat.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Layout-behind-bar flags are added unless the stored system-features
                    // preference lists the matching not-hiding value. An empty or absent set adds
                    // both flags.
                    if ((propertiesOS == null || propertiesOS.isEmpty()) ||
                            (!propertiesOS.contains(getResources().getString(R.string.value_system_features_not_hiding_status_bar))))
                        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                    if ((propertiesOS == null || propertiesOS.isEmpty()) ||
                            (!propertiesOS.contains(getResources().getString(R.string.value_system_features_not_hiding_nav_bar))))
                        uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
                decorView.setSystemUiVisibility(uiOptions);
                return true;
            }
            return false;
        }
    });

    private void hideNavigationBar() {

        // Bars are hidden at once through the handler. The listener below then brings them back
        // under control when they reappear.
        Message message = handlerHideBar.obtainMessage(HIDE_BARS);
        handlerHideBar.sendMessage(message);
        final View decorView = getWindow().getDecorView();
        decorView
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the status bar becomes visible again, a hide is scheduled 3000 ms
                        // later. Below KitKat the player controls are also shown, since immersive
                        // mode is unavailable there.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            Message message = handlerHideBar.obtainMessage(HIDE_BARS);
                            handlerHideBar.sendMessageDelayed(message, 3000);
                            if (videoPlayerFragment != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                                videoPlayerFragment.controllerShow();
                            if (decorView.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE)
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                });
    }

    private void showNavigationBar() {
        View decorView = getWindow().getDecorView();
        // Removes the re-hide listener first, so showing the bars does not schedule another hide.
        decorView.setOnSystemUiVisibilityChangeListener(null);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private static final String ON_EXIT_FROM_FULL_SCREEN = "ON_EXIT_FROM_FULL_SCREEN";
    private static final String IS_FULLSCREEN_BANNER = "IS_FULLSCREEN_BANNER";


    /**
     * Saves the playback position, the ad-chain indexes and the flags that onCreate restores. The
     * fullscreen flag is not included because it is static.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(TELECAST_IS_LIVE, telecastIsOnline);
        outState.putInt(TLS_PLAYED_DAY_DATE, getPlayingProgramDay());
        outState.putInt(TLS_PLAYED_POS, getPlayingProgramPos());
        outState.putBoolean(PLAYLIST_SELECTED, playlistSelected);
        outState.putLong(CHANNEL_ID, channelId);
        outState.putString(PATH, getPath());
        outState.putBoolean(SCROLL_TO_PRE_LIVE, scrollToPreLive);
        // Both chain indexes go into one list: index 0 online, index 1 archive. null entries are
        // kept, so "no ad left" survives recreation.
        outState.putIntegerArrayList(AD_STATE_POS, new ArrayList<Integer>() {{
            add(adOnlStatePos);
            add(adArchStatePos);
        }});
        outState.putBoolean(ONL_INIT_VIDEO_AD, onlInitVideoAd);
        outState.putBoolean(PLAYER_SET_URL, playerSetUrl);
        outState.putLong(ENTER_FLS_DATE,enterFlsDate);
        outState.putBoolean(IS_FULLSCREEN_BANNER, isFullscreenBannerShown);
        outState.putBoolean(ON_EXIT_FROM_FULL_SCREEN, onExitFromFullScreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the Yandex and AdMob banners. With ads disabled or in fullscreen it only hides the ad
     * block, and only when both banner views exist.
     */
    private void updateAdUI() {
        if (!AppFlags.adShow() || isFullscreenState()) {
            if (adView != null && mAdYandex != null) {
                adView.post(new Runnable(){
                    @Override
                    public void run() {
                        adBlock.setVisibility(View.GONE);
                    }
                });
            }
            return;
        }
        if (mAdYandex != null) {
            // The Yandex view is looked up again from the layout only when a reference already
            // exists, so a null field leaves Yandex untouched.
            mAdYandex = (com.yandex.mobile.ads.AdView) findViewById(R.id.banner_view);
            if (mAdYandex == null) return;
            mAdYandex.setAdEventListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    findViewById(R.id.yandex_dummy).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {
                    Log.e("", "YANDEX ADS LOADAD() FAILED");
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }
            });
            try {
                int minVer;
                // The minimum API level comes from the ad settings, with Jelly Bean MR2 as the
                // default when the setting is 0.
                if (SettingsAds.getInstance().getYandexMinApi() != 0)
                    minVer = SettingsAds.getInstance().getYandexMinApi();
                else
                    minVer = Build.VERSION_CODES.JELLY_BEAN_MR2;
                // Only size codes 0 and 1, which addAdsBanners maps to Yandex sizes, trigger a
                // load. Any other code hides the Yandex placeholder.
                if (Build.VERSION.SDK_INT >= minVer && adYandexWidth < 2) {
                    final com.yandex.mobile.ads.AdRequest adRequest = new com.yandex.mobile.ads.AdRequest.Builder().build();
                    mAdYandex.loadAd(adRequest);
                } else {
                    findViewById(R.id.yandex_dummy).setVisibility(View.GONE);
                    Log.e("", mAdYandex.getVisibility() + ", " + mAdYandex.toString());
                }
            } catch (Exception e) {
                Log.e("", "yandex error: " + e.getCause());
            }
        }
        // After onConfigurationChanged sets adView to null, the view is found again in the newly
        // inflated layout. Without it the AdMob part is skipped.
        if (adView == null) {
            adView = (AdView) findViewById(R.id.adView);
            if (adView == null) return;
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("", "GOOGLE ADS LOADAD() " +
                          adView.getAdSize().toString() + "" + adBanners.getChildCount());
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("", "GOOGLE ADS LOADAD() FAILED");

            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.e("", "GOOGLE ADS CLICKED");
            }
        });
        // A fresh request is built and loaded each time this runs.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Size codes from BannerAds for the current orientation. adMobWidth 0 to 3 selects fixed AdMob
     * sizes and any other value a smart banner; adYandexWidth 0 and 1 select Yandex sizes.
     */
    private int adMobWidth;
    private int adYandexWidth;
    FrameLayout adBanners;
    private View adBlock;
    private AdView adView;
    private com.yandex.mobile.ads.AdView mAdYandex;

    /**
     * Theme colour resource chosen in onCreate. It paints the ad block and the screen container.
     */
    private int adsFon;
    /**
     * Inflates the AdMob banner layout that matches the orientation and sizes the ad block to its
     * height. firstAttach false means a layout from an earlier call is removed first. In
     * fullscreen nothing is done except finding adBlock.
     */
    private void addAdsBanners(boolean firstAttach) {
        adBlock = findViewById(R.id.adBlock);
        if (!isFullscreenState()) {
            mAdYandex = (com.yandex.mobile.ads.AdView) findViewById(R.id.banner_view);
            adBanners = (FrameLayout) findViewById(R.id.adBanners);
            if (!AppFlags.adShow()) {
                adBlock.setVisibility(View.GONE);
            }
            adBlock.setBackgroundColor(getResources().getColor(adsFon));
            findViewById(R.id.relative_layout_screen).setBackgroundColor(getResources().getColor(adsFon));
            // On later calls the previously inflated banner layout is removed, so banners do not
            // stack after rotation.
            if (!firstAttach && childLayout != null)
                adBanners.removeView(childLayout);
            BannerAds banners = BannerAds.getInstance();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                adYandexWidth = banners.getLandYandex();
                adMobWidth = banners.getLandAdMobs();
            }
            else {
                adYandexWidth = banners.getPortYandex();
                adMobWidth = banners.getPortAdMobs();
            }

            // The left padding is 10 dp turned into pixels. At density 2.0 it is (int)(10 * 2.0) =
            // 20 px, applied when either padding flag is set.
            float scale = getResources().getDisplayMetrics().density;
            int padAdslLandOrPort = (int) (10 * scale);

            if (banners.getPaddingLand() || banners.getPaddingPort())
                 adBanners.setPadding(padAdslLandOrPort, 0,0,0);
            LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            int adHeight = 0;
            // Yandex size and block are set only when no block id exists yet, so later calls never
            // change the Yandex size of an already configured view.
            switch (adYandexWidth) {
                case 0:
                    if (mAdYandex.getBlockId() == null) {
                        mAdYandex.setBlockId("");
                        mAdYandex.setAdSize(AdSize.BANNER_320x50);
                    }
                    break;
                case 1:
                    if (mAdYandex.getBlockId() == null) {
                        mAdYandex.setBlockId("");
                        mAdYandex.setAdSize(AdSize.BANNER_320x100);
                    }
                    break;
            }
            // Each size code inflates its own layout into the adView container and records that
            // size's pixel height. The default case also removes the padding, since the smart
            // banner spans the width.
            switch (adMobWidth) {
                case 0:
                    childLayout = inflate.inflate(R.layout.in_adview_banner, (ViewGroup) findViewById(R.id.adView));
                    adHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this);
                    break;
                case 1:
                    childLayout = inflate.inflate(R.layout.in_adview_large_banner, (ViewGroup) findViewById(R.id.adView));
                    adHeight = com.google.android.gms.ads.AdSize.LARGE_BANNER.getHeightInPixels(this);
                    break;
                case 2:
                    childLayout = inflate.inflate(R.layout.in_adview_full_banner, (ViewGroup) findViewById(R.id.adView));
                    adHeight = com.google.android.gms.ads.AdSize.FULL_BANNER.getHeightInPixels(this);
                    break;
                case 3:
                    childLayout = inflate.inflate(R.layout.in_adview_leaderboard, (ViewGroup) findViewById(R.id.adView));
                    adHeight = com.google.android.gms.ads.AdSize.LEADERBOARD.getHeightInPixels(this);
                    break;
                default:
                    adBanners.setPadding(0,0,0,0);
                    childLayout = inflate.inflate(R.layout.in_adview_large_smart_banner, (ViewGroup) findViewById(R.id.adView));
                    adHeight = com.google.android.gms.ads.AdSize.SMART_BANNER.getHeightInPixels(this);
            }
            // The ad block height follows the chosen banner, so the player area does not jump when
            // the ad loads.
            adBanners.addView(childLayout);
            ViewGroup.LayoutParams adBlockParams = adBlock.getLayoutParams();
            adBlockParams.height = adHeight;
            adBlock.setLayoutParams(adBlockParams);
        }
    }

    /**
     * The AdMob view is destroyed and its layout dropped, so the banner inflated for the new
     * orientation replaces it. updateAdUI then finds and loads the new view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adView != null) {
            adView.pause();
            adView.destroy();
            adView = null;
            adBanners.removeView(childLayout);
            childLayout = null;
        }
        // In TV mode, turning an accessible channel to landscape enters fullscreen automatically.
        if (selectedModeTV && getChannel().getAvailable() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isFullscreenState()) {
            onToggleFullscreen();
            videoPlayerFragment.controllerUpdate();
        }
        // Order matters here: layout weights first, then new banner layout, then ad loading into
        // it.
        changeOrientation(newConfig.orientation);
        addAdsBanners(false);
        updateAdUI();
    }
    public FragmentManager fragmentManager = getSupportFragmentManager();
    private long channelId;
    private View videoLayout;
    private boolean telecastIsOnline;
    /**
     * Position in the archive ad list, or null when no archive ad is left to try. null lets
     * initSwitchAd start the content.
     */
    private Integer adArchStatePos;
    /**
     * Position in the online ad list. It follows the same null rule as the archive index.
     */
    private Integer adOnlStatePos;
    private PlayerSubscriptonFragment playerSubscriptonFragment;
    /**
     * Receives the Yandex ad result. It is set in onResume and cleared in onPause.
     */
    private IAfterAdVideoListener iAfterAdVideoListener;
    private CustomTimer findTelecastsTimer;
    /**
     * Day index into the channel's programme lists and the position inside that day. Together they
     * identify the playing telecast.
     */
    private int playingProgramDay;
    private int playingProgramPos;
    FrameLayout programmLayout;
    private TextView error_load;
    private String defaultProgramms;
    /**
     * Listeners notified before fullscreen is left by the back key. They add and remove themselves
     * through the IEventReceiverManager methods.
     */
    private List<IEventReceiver> eventReceivers = new ArrayList<>();

    /**
     * Sets the theme, checks that channel data exists, restores or initialises state, starts
     * billing, reads preferences and prepares layout, fragments, background ads and the
     * interstitial. Playback itself begins in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "VideoViewActivity","begin onCreate");

        // The theme setting is a numeric string: 1 and 2 pick the two dark themes, anything else
        // the default. The theme must be set before setContentView, and the banner background
        // colour follows it.
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            case 1:
                setTheme(R.style.AppTheme_Dusk);
                adsFon = R.color.fon_shapki;
                break;
            case 2:
                setTheme(R.style.AppTheme_Midnight);
                adsFon = R.color.durk_themes_item;
                break;
            default:
                setTheme(R.style.AppTheme_Default);
                adsFon = R.color.white_text_themes;
                break;
        }

        // Without loaded channels this screen cannot work. The app's launch intent is started in a
        // cleared task, and the return skips the rest of setup.
        if (Channels.getInstance().getChannels() == null) {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }

        // Each new instance starts with no recorded pre-fullscreen orientation.
        VideoViewActOrient.getInstance().resetPrevOrient();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_view);
        // Keeps the screen on for as long as this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        logRequest = new MediascopeRequest(this);
        params = new ArrayList<>();
        // Statistics requests share the params list, so it is created just before the first use.
        sendMonitStatistic();
        isHighStability = prefs.getBoolean(
                getString(R.string.pref_key_stability),
                false);
        programmLayout = (FrameLayout) findViewById(R.id.programmLayout);
        // Recreation restores every saved field. A fresh start reads the channel from the intent
        // and uses defaults.
        if (savedInstanceState != null) {
            nullStateBundle = false;
            telecastIsOnline = savedInstanceState.getBoolean(TELECAST_IS_LIVE);
            playlistSelected = savedInstanceState.getBoolean(PLAYLIST_SELECTED);
            channelId = savedInstanceState.getLong(CHANNEL_ID);
            path = savedInstanceState.getString(PATH);
            scrollToPreLive = savedInstanceState.getBoolean(SCROLL_TO_PRE_LIVE);
            playingProgramDay = savedInstanceState.getInt(TLS_PLAYED_DAY_DATE);
            playingProgramPos = savedInstanceState.getInt(TLS_PLAYED_POS);
            // A missing list restores both indexes as null, so no ads play after recreation.
            ArrayList<Integer> adStatePos = savedInstanceState.getIntegerArrayList(AD_STATE_POS);
            adOnlStatePos = adStatePos != null? adStatePos.get(0): null;
            adArchStatePos = adStatePos != null? adStatePos.get(1): null;
            onlInitVideoAd = savedInstanceState.getBoolean(ONL_INIT_VIDEO_AD);
            playerSetUrl = savedInstanceState.getBoolean(PLAYER_SET_URL);
            enterFlsDate = savedInstanceState.getLong(ENTER_FLS_DATE);
            isFullscreenBannerShown = savedInstanceState.getBoolean(IS_FULLSCREEN_BANNER);
            onExitFromFullScreen = savedInstanceState.getBoolean(ON_EXIT_FROM_FULL_SCREEN);
        } else {
            // nullStateBundle true lets onResume run the ad chain. After recreation the chain is
            // not restarted.
            nullStateBundle = true;
            telecastIsOnline = true;
            playlistSelected = false;
            // The intent must carry CHANNEL_ID. Without it the default -1 ends the launch with an
            // exception.
            channelId = getIntent().getLongExtra(CHANNEL_ID, -1);
            if (channelId == -1)
                throw new RuntimeException("Channel_id_no_init");
            // Fresh starts always open the live stream and reset both ad chains to their first
            // entries.
            patchPlayer();
            scrollToPreLive = true;
            initDefaultOnlStatePos();
            initDefaultArchStatePos();
            // telecastIsOnline was set to true just above, so a fresh start always uses the online
            // ad chain.
            onlInitVideoAd = isTlsOnline();
            playerSetUrl = true;
            // -1 marks that fullscreen has not been entered yet.
            enterFlsDate = -1;
            if (getChannel().getTeleprogramms() != null) {
                setPlayingDayAndDate();
            }
            ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
            // Offline starts only show a snackbar. Setup continues.
            if (networkInfo == null)
                showSnackBar();
        }
        // With the high-stability preference on, channels that belong to no pack use the CDN
        // quality selection.
        if (isHighStability && getChannel().getPacks().size() == 0) {
            qualitySelectedCDN = true;
        }
        error_load = (TextView) findViewById(R.id.error_load_tls);
        // The first banner layout is inflated here, so nothing has to be removed yet.
        addAdsBanners(true);

        String base64EncodedPublicKey0 = "";
        byte[] bytes0 = new byte[]{};
        byte[] bytes1 = new byte[]{};

        // The billing public key is assembled from two decoded parts. The first result is both the
        // key for the second decode and the tail of the final string, so the two calls must stay
        // in this order.
        String keyPart = Encryption.decode(bytes0, base64EncodedPublicKey0);
        String base64EncodedPublicKey = Encryption.decode(bytes1, keyPart) + keyPart;

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                // When billing setup fails, banners are still loaded, so ads show for users whose
                // purchase state is unknown.
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    updateAdUI();
                    return;
                }
                // The helper may already have been disposed in onDestroy.
                if (mHelper == null) return;
                mBroadcastReceiver = new IabBroadcastReceiver(VideoViewActivity.this);
                // Registers for purchase updates from the store. onDestroy unregisters the
                // receiver only when it was created here.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
                try {
                    mHelper.queryInventoryAsync(false, null, null, queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                } catch (IllegalStateException exp) {
                    exp.printStackTrace();
                    updateAdUI();
                }
            }
        });

        // Player, mode and connection preferences are read after billing starts. They are used
        // later by startPlayer, orientation handling and bar hiding.
        selectedModeTV = prefs.getBoolean(
                getString(R.string.pref_key_mode_tv),
                getResources().getBoolean(R.bool.default_value_mode_tv));
        selectedPlayer = prefs.getString(
                getString(R.string.pref_key_player),
                getString(R.string.default_value_player));
        selectedSpeedConnection = prefs.getBoolean(
                getString(R.string.pref_key_low_speed_connection),
                this.getResources().getBoolean(R.bool.default_value_low_speed_connection));
        // Optional set of system feature values. handlerHideBar consults it to skip layout flags
        // on devices that do not hide the bars.
        propertiesOS = prefs.getStringSet(getResources().getString(R.string.pref_key_system_features), null);
        videoLayout = findViewById(R.id.videoLayout);
        adUiContainer = (ViewGroup) findViewById(R.id.adUiContainer);
        adUiContainer.setVisibility(View.GONE);
        pgAd = (ProgressBar) findViewById(R.id.pgAd);
        placeholder = (FrameLayout) findViewById(R.id.placeholder);
        videoContainer = findViewById(R.id.video);
        arhiv = (RelativeLayout) findViewById(R.id.arhiv);
        // The first layout pass uses the current orientation. It needs arhiv and videoContainer,
        // which are assigned just above.
        changeOrientation(this.getResources().getConfiguration().orientation);

        // A black background marks an accessible channel and a white one a locked channel. The
        // white matches the subscription screen.
        videoContainer.setBackgroundResource(getChannel().getAvailable() == 1?
                                            android.R.color.black:
                                            android.R.color.white);
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(VIDEO_VIEW_ACTIVITY, "videocontainer touch");
                resetSleepTimer();
            }
        });

        findTelecastsTimer = new CustomTimer();

        // The header fragment is looked up by tag, so recreation reuses the restored one instead
        // of adding a duplicate.
        HeaderVideoFragment headerVideoFragment = (HeaderVideoFragment) fragmentManager
                .findFragmentByTag("HEADER_VIDEO_FRAGMENT_TAG");
        if (headerVideoFragment == null && findViewById(R.id.headerVideo) != null) {
            headerVideoFragment = new HeaderVideoFragment();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.headerVideo, headerVideoFragment, "HEADER_VIDEO_FRAGMENT_TAG")
                    .commit();
        }

        // The open-channel event is logged only on a fresh start of an accessible channel.
        if (getChannel().getAvailable() == 1 && savedInstanceState == null) logEventOpenChannelOnlineTelecast();

        backgroundAdManager = BackgroundAdManager.getInstance();
        // Background ad loading starts only when the prefs hold cached ad entries.
        if (VideoAdsPrefs.getInstance().getCachedAds().size() != 0) {
            backgroundAdManager.start(getApplicationContext(), adUiContainer);
        }
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "init field timerChangeDayMng", "OnCreate");

        // Created with the application context so it outlives the layout. onDestroy drops the
        // reference.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("", "interstitial download successfully");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("", "interstitial download failed");
            }

            @Override
            public void onAdClosed() {
                // Closing the interstitial counts as a shown ad. If it was the one offered on
                // leaving fullscreen, fullscreen is left only now.
                successShowAd();
                if (isFullscreenState() && isFullscreenBannerShown) {
                    setFullscreenState(false);
                    exitFromFullscreen();
                }
            }
        });
        // TV mode in landscape opens straight into fullscreen for accessible channels.
        if (selectedModeTV && getChannel().getAvailable() == 1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isFullscreenState()) {
            onToggleFullscreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "VideoViewActivity", "begin onStart");
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "start timerChangeDayMng", "onStart");
    }

    /**
     * Each resume checks the timezone, reports the playing telecast, arms the sleep timer, sets
     * the ad listeners and then either runs the ad chain, starts the player or shows
     * subscriptions.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A timezone change reloads the playlist, since telecast times depend on it.
        checkTimezoneChanged();
        if (getPlayingTeleprogramm() != null)
            postProgrammsAnalitics(true);
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "VideoViewActivity", "begin onResume");
        // The sleep timer is armed only once here. After that, touches reset it.
        if (sleepTimeHandler == null)
            resetSleepTimer();
        setAfterAdVideoListener(new IAfterAdVideoListener() {
            @Override
            public void callback(YandexAdFragment.ReasonAfterAdVideo reason) {
                // Only COMPLETE and PRESS_SKIP count as success. Every other reason moves the
                // chain to its next service.
                if (!reason.equals(YandexAdFragment.ReasonAfterAdVideo.COMPLETE)
                        && !reason.equals(YandexAdFragment.ReasonAfterAdVideo.PRESS_SKIP)) {
                    failShowAd();
                } else {
                    if (isPrerollPostroll) {
                        backgroundAdManager.reloadAds();
                        onBackPressed();
                    }
                    successShowAd();
                }
            }
        });
        if (adView != null)
            adView.resume();
        // Any IMA manager left from before the pause is destroyed rather than resumed.
        if (adsManager != null)
            adsManager.destroy();
        if (mAdYandex != null)
            mAdYandex.resume();
        // Receives the countdown from the skip timer on the main thread. The listener is cleared
        // in onPause.
        updateSkipButtonListener = new IUpdateSkipButtonListener() {
            @Override
            public void callback(int lastTime) {
                // At 0 the button reads "skip" and closes the ad as a success. Before that it
                // shows the remaining seconds and ignores clicks.
                if (lastTime < 1) {
                    buttonSkip.setText(getString(R.string.skip));
                    buttonSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adsManager != null)
                                adsManager.destroy();
                            pgAd.setVisibility(View.GONE);
                            placeholder.setVisibility(View.GONE);
                            adUiContainer.setVisibility(View.GONE);
                            successShowAd();
                        }
                    });
                } else {
                    buttonSkip.setText(getString(R.string.skip) + "" + lastTime);
                    buttonSkip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        };
        pgAd.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);
        // Accessible channels run the ad chain only on a fresh start with ads on. Otherwise both
        // indexes are cleared and content plays. Locked channels show subscriptions only when the
        // intent's channel is still the current one.
        if (getChannel().getAvailable() == 1) {
            if (AppFlags.adShow() && nullStateBundle) {
                initSwitchAd();
                isFullscreenBannerShown = false;
            } else {
                setAdArchStatePos();
                setAdOnlStatePosNull();
                startPlayer();
            }
            tlsArchive();
        } else if (getIntent().getLongExtra(CHANNEL_ID, -1) == getChannelId()) {
            showSubscriptionsFragment();
        }
    }

    /**
     * Plays the selected telecast if it can be played. Otherwise it shows its title, time and
     * description in a dialog.
     */
    @Override
    public void showEpg(int day, int pos) {
        SettingsAds.getInstance().setSkipFist(false);
        // Without programme data there is nothing to show or play.
        if (getChannel().getTeleprogramms() == null)
            return;
        TeleprogrammItem tpi = getChannel().getTeleprogramms().get(day).getData().get(pos);
        long day_archive = getChannel().getDay_archive();
        long end_tls = tpi.getEnd() * 1000L;
        long begin_tls = tpi.getBegin() * 1000L;
        // Telecast times are in seconds and are compared in milliseconds against device time
        // shifted by DateClass.getTimeDiffMskDev().
        long systemtime = System.currentTimeMillis() + DateClass.getTimeDiffMskDev();
        // Playable means an accessible channel with archive whose telecast has begun and ends
        // after the channel's day_archive value.
        if (getChannel().isWithArchive() && begin_tls < systemtime && end_tls > day_archive && getChannel().getAvailable() == 1) {
            // A telecast running right now is logged as online. One that has already ended is
            // logged as archive.
            if (begin_tls < systemtime && systemtime < end_tls) {
                logEventUserSelectOnlineTelecast();
            } else {
                logEventUserSelectArchiveTelecast();
            }
            // Click counters feed the ad-blocking rules. The second counter advances only when
            // both click blocks are enabled.
            if (AdVideoBlocking.getAllAdInstance().isClickBlockEnabled()) {
                AdVideoBlocking.getAllAdInstance().incClickTlsCounter();
                if (AdVideoBlocking.getApdInstance().isClickBlockEnabled())
                    AdVideoBlocking.getApdInstance().incClickTlsCounter();
            }
            playTelecast(day, pos);
        } else {
            final Dialog myDialog = new Dialog(this);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Any non-zero theme uses the dark dialog layout.
            int id = Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0?
                     R.layout.eps_msg_durk: R.layout.epg_msg;
            myDialog.setContentView(id);
            TextView epg_info = ((TextView) myDialog.findViewById(R.id.epgInfo));
            epg_info.setMovementMethod(ScrollingMovementMethod.getInstance());
            Button dismissBtn = (Button) myDialog.findViewById(R.id.btn_dismiss);
            dismissBtn.setText(R.string.ok);
            dismissBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });
            ((TextView) myDialog.findViewById(R.id.time_epg)).setText(tpi.getTimeText());
            ((TextView) myDialog.findViewById(R.id.name_epg)).setText(tpi.getTitle());
            epg_info.setText(tpi.getDesc());
            myDialog.show();
        }
    }

    /**
     * Old fragments are removed before channelId changes, and refreshFragments then rebuilds the
     * screen for the new channel. The same order is used in channelDown and switchToChannel.
     */
    @Override
    public void channelUp() {
        destroyFragments();
        channelId = getNextChannelId();
        refreshFragments();
    }

    @Override
    public void channelDown() {
        destroyFragments();
        channelId = getPreviousChannelId();
        refreshFragments();
    }

    @Override
    public void switchToChannel(long channelId) {
        destroyFragments();
        this.channelId = channelId;
        refreshFragments();
    }

    @Override
    public boolean channelHasEpg() {
        return getChannel().hasEpg();
    }

    /**
     * Rebuilds the header, the guide and either the player or the subscription player for the
     * current channelId. The new channel starts live and at the first ad of the online chain.
     */
    private void refreshFragments() {
        // Clearing skip-first means the new channel gets its ad chain in initSwitchAd.
        SettingsAds.getInstance().setSkipFist(false);
        scrollToPreLive = true;
        fragmentManager
                .beginTransaction()
                .replace(R.id.headerVideo, new HeaderVideoFragment(), "HEADER_VIDEO_FRAGMENT_TAG")
                .commit();
        tlsArchive();
        if (getChannel().getAvailable() == 1) {
            // A channel switch counts as a click for the click-based ad blocks.
            if (AdVideoBlocking.getAllAdInstance().isClickBlockEnabled()) {
                AdVideoBlocking.getAllAdInstance().incClickTlsCounter();
                if (AdVideoBlocking.getApdInstance().isClickBlockEnabled())
                    AdVideoBlocking.getApdInstance().incClickTlsCounter();
            }
            // The path is reset to live before the chain starts, so the player opens the live
            // stream.
            patchPlayer();
            telecastIsOnline = true;
            // telecastIsOnline was just set to true, so the online chain is always the one
            // initialised here.
            if (AppFlags.adShow()) {
                playerSetUrl = true;
                if (isTlsOnline())
                    initDefaultOnlStatePos();
                else
                    initDefaultArchStatePos();
                onlInitVideoAd = isTlsOnline();
                initSwitchAd();
            } else {
                playerSetUrl = true;
                startPlayer();
            }
        } else {
            // Locked channels get a subscription player in the video area, sized to its content.
            playerSubscriptonFragment = new PlayerSubscriptonFragment();
            fragmentManager.beginTransaction().add(R.id.videoLayout, playerSubscriptonFragment).commit();
            videoContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public AdsManager adsManager;


    private void logEventUserSelectOnlineTelecast() {
        logEventStartTelecast("channel_user_start_tls_online");
    }

    private void logEventAfterCompleteOnlineTelecast() {
        logEventStartTelecast("channel_after_complete_start_tls_online");
    }

    private void logEventOpenChannelOnlineTelecast() {
        logEventStartTelecast("channel_open_act_start_tls_online");
    }

    private void logEventUserSelectArchiveTelecast() {
        logEventStartTelecast("channel_user_start_tls_archive");
    }

    private void logEventAfterCompleteArchiveTelecast() {
        logEventStartTelecast("channel_after_complete_start_tls_archive");
    }

    /**
     * All telecast-start events are one Firebase select-content event. The channel id goes in as
     * the item and the event name as the content type.
     */
    private void logEventStartTelecast(String event) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(getChannel().getId()));
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    Timer changeSleepTextTimer;

    /**
     * Any other ad or player fragment is removed before the background-loaded IMA manager is
     * attached. Its events then arrive in MyAdEventListener.
     */
    @Override
    public void showImaAd(AdsManager manager) {
        destroyAllVideoAds();
        adsManager = manager;
        adsManager.addAdErrorListener(new MyAdEventErrorListener());
        adsManager.addAdEventListener(new MyAdEventListener());
        adsManager.init();
    }

    /**
     * Shows a Yandex ad loaded in the foreground. An existing ad fragment is reused by tag, and a
     * commit after state loss is logged and dropped.
     */
    @Override
    public void showYandexAd(Bundle data) {
        pgAd.setVisibility(View.GONE);
        YandexAdFragment videoAdFragment = (YandexAdFragment) fragmentManager.findFragmentByTag("VIDEO_AD_FRAGMENT");
        if (videoAdFragment == null) {
            videoAdFragment = new YandexAdFragment();
        }
        videoAdFragment.setArguments(data);
        try {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.videoLayout, videoAdFragment, "VIDEO_AD_FRAGMENT")
                    .commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    BackgroundAdManager backgroundAdManager;
    private FrameLayout placeholder;
    protected boolean isAnalitics;
    private Button buttonSkip;

    /**
     * Writes the static flag, so the fullscreen state is shared by every instance of this
     * activity.
     */
    @Override
    public void setFullscreenState(boolean fullscreenState) {
        VideoViewActivity.fullscreen_state = fullscreenState;
    }

    private static String TAG = "VIDEO_VIEW_ACTIVITY_TAG";

    @Override
    protected void onStop() {
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "VideoViewActivity", "begin onStop");
        // Stops the sleep countdown and the reload handler, so neither can fire while the activity
        // is hidden.
        if (sleepTimeHandler != null) {
            sleepTimeHandler.removeCallbacksAndMessages(null);
        }
        if (changeSleepTextTimer != null) {
            changeSleepTextTimer.cancel();
            sleepDialog.dismiss();
        }

        if (reloadPlaylistHandler != null) {
            reloadPlaylistHandler.removeCallbacksAndMessages(null);
            Log.e("", "reloadPlaylistHandler stopped");
        }
        // The IMA ad is paused, not destroyed. onResume destroys it later.
        if (adsManager != null) adsManager.pause();


        super.onStop();
    }

    /**
     * Restarts this screen on the current channel. The id is written into the intent before it is
     * started again, and the zero transition hides the restart.
     */
    final void restartThisActivity() {
        finish();
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        intent.putExtra(CHANNEL_ID, getChannelId());
        startActivity(intent);
    }

    Handler reloadPlaylistHandler;

    @Override
    protected void onDestroy() {
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "VideoViewActivity", "begin onDestroy");
        // Releases billing, the interstitial and background ad loading, and dismisses the reload
        // dialog so no window outlives the activity.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
        if (mHelper != null) {
            try {
                mHelper.disposeWhenFinished();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHelper = null;
        }
        interstitialAd = null;
        if (backgroundAdManager != null)
            backgroundAdManager.stopLoading();
        if (loading_bar != null && loading_bar.isShowing())
            loading_bar.dismiss();
        super.onDestroy();
    }

    private IabHelper mHelper;

    private InterstitialAd interstitialAd;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // Purchase results must reach the helper. Only results it does not recognise go to the
        // default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    private void setAfterAdVideoListener(IAfterAdVideoListener afterAdVideoListener) {
        this.iAfterAdVideoListener = afterAdVideoListener;
    }

    private void clearAfterAdVideoListener() {
        this.iAfterAdVideoListener = null;
    }

    private Dialog sleepDialog;

    /**
     * Replaces the video area with the pack subscription screen. Writing the channel id into the
     * intent lets onResume recognise that this screen belongs to the current channel.
     */
    @Override
    public void showSubscriptionsFragment() {
        getIntent().putExtra(CHANNEL_ID, getChannelId());
        arhiv.setVisibility(View.GONE);
        // The video container takes the whole height, since the archive and guide are hidden.
        videoContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        isSubscriptionShown = true;
        programmLayout.setVisibility(View.GONE);
        SubsPacksFragment subsPacksFragment = (SubsPacksFragment) fragmentManager.findFragmentByTag("SUBS_CHANNEL_FRAGMENT");
        // The fragment is added only once, found by tag. Background ad loading stops, because no
        // ads are shown to a locked channel.
        if (subsPacksFragment == null && videoLayout != null) {
            subsPacksFragment = new SubsPacksFragment();
            fragmentManager.beginTransaction().add(R.id.videoLayout, subsPacksFragment, "SUBS_CHANNEL_FRAGMENT").commit();
            if (backgroundAdManager != null)
                backgroundAdManager.stopLoading();
        }

    }

    private ProgressBar pgAd;
    private FirebaseAnalytics firebaseAnalytics;

    ProgressDialog loading_bar;
    private void setAdArchStatePos() {
        adArchStatePos = null;
    }
    private void setAdOnlStatePosNull() {
        adOnlStatePos = null;
    }
    /**
     * Attaches the player fragment for the current path. An existing one found by tag is
     * re-attached and told to play when playerSetUrl is set; a new one starts by itself.
     */
    private void startPlayer() {
        // isAnalitics is toggled by each call, so the start report is sent only when no report is
        // already open.
        if (getPlayingTeleprogramm() != null && !isAnalitics)
            postProgrammsAnalitics(true);
        videoPlayerFragment = (VideoPlayerFragment) fragmentManager.findFragmentByTag("VIDEO_PLAYER_FRAGMENT_TAG");
        if (videoPlayerFragment == null) {
            // ExoPlayer is used only from Jelly Bean onwards and when the player preference
            // selects it. Every other case uses the native player.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                videoPlayerFragment = selectedPlayer.equals(getString(R.string.value_player_exo))?
                        new ExoPlayerFragment():
                        new NativeVideoPlayerFragment();
            } else {
                videoPlayerFragment = new NativeVideoPlayerFragment();
            }

            // commitAllowingStateLoss lets the player start even when this runs from a callback
            // after state has been saved.
            try {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.videoLayout, videoPlayerFragment, "VIDEO_PLAYER_FRAGMENT_TAG")
                        .commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            try {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.videoLayout, videoPlayerFragment, "VIDEO_PLAYER_FRAGMENT_TAG")
                        .commitAllowingStateLoss();
                // The flag is consumed so the reused fragment reloads its URL only once per
                // playTelecast or channel switch.
                if (playerSetUrl) {
                    playerSetUrl = false;
                    videoPlayerFragment.playVideo();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Closes the telecast report opened on resume or by startPlayer.
        postProgrammsAnalitics(false);
        EventUtils.fireCrashLogEvent(this, firebaseAnalytics, "VideoViewActivity","begin onPause");
        // Clearing the ad and skip listeners makes callbacks that arrive after pause do nothing.
        clearAfterAdVideoListener();
        if (updateSkipButtonListener != null)
            updateSkipButtonListener = null;
        if (skipTimer != null)
            skipTimer.cancel();
        if (adView != null)
            adView.pause();
        if (mAdYandex != null)
            mAdYandex.pause();

        // The periodic telecast search stops while the activity is paused.
        if (findTelecastsTimer != null)
            findTelecastsTimer.stop();
        Log.v("Anton", "onPause");
        super.onPause();
    }

    /**
     * Flips isAnalitics on every call, which pairs the start and stop reports. With true it stores
     * the playing title for the next stop call, so callers must check that a telecast is playing.
     */
    private void postProgrammsAnalitics(boolean playingProgramm) {
        isAnalitics = !isAnalitics;
        Map<String, String> showEpgParams = new HashMap<>();
        showEpgParams.put("", String.valueOf(getChannel().getId()));
        showEpgParams.put("", getChannelName());
        if (playingProgramm) {
            defaultProgramms = getPlayingTeleprogramm().getTitle();
            showEpgParams.put("", defaultProgramms);
        } else {
            showEpgParams.put("", defaultProgramms);
        }
        showEpgParams.put("", onlInitVideoAd? "": "");
        showEpgParams.put("", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Returns the telecast at the playing day and position, or null when there is no guide or the
     * indexes are out of range.
     */
    @Override
    public TeleprogrammItem getPlayingTeleprogramm() {
        if (getChannel().getTeleprogramms() != null) {
            // While live, reading the telecast also moves the playing day and position to the
            // channel's current ones.
            if (isTlsOnline()) {
                playingProgramDay = getChannel().getCurrentDay();
                playingProgramPos = getChannel().getCurrentPos();
            }
            if (getChannel().getTeleprogramms().size() > playingProgramDay)
            if (getChannel().getTeleprogramms().get(playingProgramDay).getData().size() > playingProgramPos)
                return getChannel().getTeleprogramms().get(playingProgramDay).getData().get(playingProgramPos);
        }
        return null;
    }

    @Override
    @Nullable
    public Integer getTlsPlayedDuration() {
        // Callers must only ask for the duration on channels with a guide.
        if (!getChannel().hasEpg())
            throw new IllegalStateException("Call getTlsPlayedDuration, but no withTvProgram");
        TeleprogrammItem tpi = getPlayingTeleprogramm();
        if (tpi != null)
            return tpi.getDuration();
        return 0;
    }

    private void setPlayingDayAndDate() {
        playingProgramDay = getChannel().getCurrentDay();
        playingProgramPos = getChannel().getCurrentPos();
    }

    Handler sleepTimeHandler;

    /**
     * Restarts the inactivity countdown if the sleep preference is on. After the stored number of
     * minutes (default 120, that is 120 * 60000 = 7,200,000 ms) a dialog counts down 10 seconds
     * before the activity closes.
     */
    private void resetSleepTimer() {
        Log.e(VIDEO_VIEW_ACTIVITY, "resetSleepTimer");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isSleepUsed = prefs.getBoolean(this.getString(R.string.sleep_time_usage), false);
        // Earlier posts are removed, so only the newest countdown is pending.
        if (isSleepUsed) {
            if (sleepTimeHandler == null)
                sleepTimeHandler = new Handler();
            else
                sleepTimeHandler.removeCallbacksAndMessages(null);
            sleepTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sleepDialog = new CustomDialog(VideoViewActivity.this).dialog(R.layout.sleeptime_dialog, R.layout.sleeptime_dialog_dark);
                    sleepDialog.show();
                    final TextView timerText = ((TextView)sleepDialog.findViewById(R.id.time_text));
                    timerText.setText("10");
                    Button cancelBtn = ((Button)sleepDialog.findViewById(R.id.cancel_btn));
                    changeSleepTextTimer = new Timer();
                    final TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            VideoViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick parses the shown number and lowers it by one.
                                    // Starting from "10", ticks 1 to 10 show 9 down to 0, and tick
                                    // 11 gives -1, which closes the dialog and the activity.
                                    int time = Integer.parseInt((String) timerText.getText()) - 1;
                                    if (time >= 0) {
                                        timerText.setText(String.valueOf(time));
                                    } else {
                                        sleepDialog.dismiss();
                                        finish();
                                    }
                                }
                            });
                        }
                    };
                    // Ticks begin after 1 s and repeat every 1 s.
                    changeSleepTextTimer.scheduleAtFixedRate(task, 1000, 1000);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(VIDEO_VIEW_ACTIVITY, "cancel timer");
                            // Cancel re-arms the full inactivity period and stops the countdown.
                            resetSleepTimer();
                            sleepTimeHandler.removeCallbacksAndMessages(this);
                            task.cancel();
                            changeSleepTextTimer.cancel();
                            sleepDialog.dismiss();
                        }
                    });
                }
            }, prefs.getInt(this.getString(R.string.sleep_time_value), 120) * 60000);
        }
    }

    private interface IUpdateSkipButtonListener {
        @MainThread
        void callback(int lastTime);
    }

    /**
     * Runs on the skip Timer thread and posts the countdown to the main looper. The listener is
     * checked there, since onPause may have cleared it.
     */
    @WorkerThread
    private void onUpdateSkipButton(final int lastTime) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (updateSkipButtonListener != null) {
                    updateSkipButtonListener.callback(lastTime);
                    Log.d("", lastTime + "");
                }
            }
        });
    }

    /**
     * Shows an interstitial if one is loaded and preloads the next. exitingFullscreen marks the ad
     * as the one offered on leaving fullscreen, which changes how successShowAd blocks and whether
     * it resumes the chain.
     */
    private void showInterstitial(boolean exitingFullscreen) {
        onExitFromFullScreen = exitingFullscreen;
        // Only an interstitial offered on leaving fullscreen is subject to the fullscreen-ad
        // block.
        boolean isFullScreenAdBlocked = exitingFullscreen && AdVideoBlocking.getFullScreenAdInstance().isBlockFullScreenAd();
        if (exitingFullscreen)
            isFullscreenBannerShown = true;
        else
            isFullscreenBannerShown = false;

        // A loaded ad is shown and the next one requested at once. When none is loaded, only the
        // request is made.
        if (interstitialAd != null && !isFullScreenAdBlocked)
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                downloadInterstitial();
                return;
            } else {
                downloadInterstitial();
            }
        // An interstitial that was a chain step and could not be shown moves the chain on.
        if (!exitingFullscreen) failShowAd();
    }

    private void showSnackBar() {
        Snackbar snackbar = Snackbar.make(programmLayout, "Проверьте интернет-соединение", Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(R.color.white_text_themes));
        snackbar.show();
    }

    Configuration conf;

    /**
     * Reports the screen launch with the time in whole seconds.
     */
    private void sendMonitStatistic() {
        params.clear();
        params.add(new String[]{"launch",Long.toString(System.currentTimeMillis() / 1000)});
        params.add(new String[]{"window","video"});
        logRequest.request(true,0,0,params);
    }

    /**
     * Picks the CDN live path when high stability is on, otherwise the regular live path.
     */
    private void patchPlayer() {
        path = isHighStability?
                getChannel().getLivePathCDN():
                getChannel().getLivePath();
    }

    /**
     * Shows the programme guide fragment for channels with a guide, added once by tag, or an error
     * text for channels without one.
     */
    private void tlsArchive() {
        error_load.setVisibility(View.GONE);
        if (getChannel().hasEpg()) {
            TelecastSwithFragment telecastSwithFragment = (TelecastSwithFragment) fragmentManager.findFragmentByTag(TelecastSwithFragment.TAG);
            if (telecastSwithFragment == null && programmLayout != null) {
                telecastSwithFragment = new TelecastSwithFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.programmLayout,
                                telecastSwithFragment,
                                TelecastSwithFragment.TAG)
                        .commitAllowingStateLoss();
            }
        } else {
            error_load.setVisibility(View.VISIBLE);
            error_load.setText(getResources().getString(R.string.no_load_prg));
        }

    }

    private VideoPlayerFragment videoPlayerFragment;
    private ViewGroup adUiContainer;

    /**
     * Switches playback to a telecast. Ones that have not ended play live; ended ones play from
     * the archive when the channel has one. The ad chain runs unless one is already pending.
     */
    private void playTelecast(int day, int index) {
        if (getChannel().getAvailable() == 0)
            return;
        // playTelecast requires guide data and throws when the channel has none.
        if (!getChannel().hasEpg())
            throw new IllegalStateException("Call playTelecast, but no withTvProgram");
        TeleprogrammItem tpi = getChannel().getTeleprogramms().get(day).getData().get(index);
        if (tpi == null)
            return;
        playingProgramDay = day;
        playingProgramPos = index;
        long systemtime = System.currentTimeMillis() + DateClass.getTimeDiffMskDev();
        // A telecast that has not ended yet is treated as live, even when it starts in the future.
        if (tpi.getEnd() * 1000L > systemtime) {
            telecastIsOnline = true;
            patchPlayer();
        } else {
            // Without archive an ended telecast leaves the path and the live flag as they were,
            // although the position has moved.
            if (getChannel().isWithArchive()) {
                telecastIsOnline = false;
                long begin = tpi.getBegin();
                Integer duration = tpi.getDuration();
                // The archive path ends with the start time and duration. A telecast beginning at
                // 1500000000 and lasting 3600 gives "index-1500000000-3600" after the archive
                // base.
                path = getChannel().getArchivePath() + "index-" + begin + "-" + duration + "";
            }
        }
        // In TV mode in landscape this toggles fullscreen, which leaves fullscreen if it was
        // already on.
        if (selectedModeTV && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onToggleFullscreen();
            videoPlayerFragment.controllerUpdate();
        }
        // Other screens listening on TelecastBus learn that this channel's telecast changed.
        TelecastBus.getInstance().updateTelecast(channelId);

        if ((getChannel().getAvailable() == 1) && AppFlags.adShow()) {
            if (onlInitVideoAd) {
                // A pending index means a chain is already running. The new path is then picked up
                // when that chain ends in startPlayer.
                if (adOnlStatePos != null) return;
            } else {
                if (adArchStatePos != null) return;
            }
            playerSetUrl = true;
            if (isTlsOnline()) initDefaultOnlStatePos();
            else initDefaultArchStatePos();
            onlInitVideoAd = isTlsOnline();
            initSwitchAd();
        } else {
            playerSetUrl = true;
            startPlayer();
        }
    }

    /**
     * The archive chain starts at its first entry, or is null when the list is empty, in which
     * case content plays at once.
     */
    private void initDefaultArchStatePos() {
        if (VideoAdsPrefs.getInstance().getAdsArhArray().size() > 0) {
            adArchStatePos = 0;
        } else adArchStatePos = null;
    }

    private void initDefaultOnlStatePos() {
        if (VideoAdsPrefs.getInstance().getAdsOnlArray().size() > 0) {
            adOnlStatePos = 0;
        } else adOnlStatePos = null;
    }

    private interface IAfterAdVideoListener {
        void callback(YandexAdFragment.ReasonAfterAdVideo reason);
    }

    public interface IEventReceiver {
        void fromFullscreen();
    }

    YandexAdFragment videoYandexAdFragment;


    /**
     * Any IMA error counts as a failed chain step. The ad UI is hidden and the next service is
     * tried.
     */
    private class MyAdEventErrorListener implements AdErrorEvent.AdErrorListener {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            Crashlytics.logException(adErrorEvent.getError());
            Log.d(IMA_EVENT, "load ad error");
            pgAd.setVisibility(View.GONE);
            placeholder.setVisibility(View.GONE);
            adUiContainer.setVisibility(View.GONE);
            failShowAd();
        }
    }

    private class MyAdEventListener implements AdEvent.AdEventListener{
        @Override
        public void onAdEvent(AdEvent adEvent) {
            Log.e("", adEvent + "");

            // Events that arrive after the manager was released fail the current step.
            if (adsManager == null) {
                placeholder.setVisibility(View.GONE);
                adUiContainer.setVisibility(View.GONE);
                failShowAd();
                return;
            }
            switch (adEvent.getType()) {
                // The manager starts only once LOADED arrives. The ad container and placeholder
                // become visible for it.
                case LOADED:
                    Log.d(IMA_EVENT, "loaded ad: (resume ad | loading ad) & !played ad -> loading = false, played ad = true, start ad");
                    adUiContainer.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.VISIBLE);
                    adsManager.start();

                    break;
                case CONTENT_PAUSE_REQUESTED:
                    pgAd.setVisibility(View.GONE);
                    placeholder.setVisibility(View.GONE);
                    Log.d(IMA_EVENT, "content pause request");
                    break;
                // A click ends the ad: the manager is destroyed, the statistics are logged and the
                // chain is marked successful.
                case CLICKED:
                    adsManager.destroy();
                    adsManager = null;
                    pgAd.setVisibility(View.GONE);
                    placeholder.setVisibility(View.GONE);
                    adUiContainer.setVisibility(View.GONE);
                    if (buttonSkip != null) {
                        Log.e("AdLog", "buttonSkip.setVisibility(View.GONE)");
                        buttonSkip.setVisibility(View.GONE);
                    }
                    params.clear();
                    params.add(new String[]{"adsst","complete_url"});
                    params.add(new String[] {"adstp" , ""});
                    params.add(new String[] {"adstm" , Long.toString(System.currentTimeMillis())});
                    logRequest.request(true,0,0,params);
                    successShowAd();
                    break;

                case STARTED:
                    Ad ad = adsManager.getCurrentAd();
                    params.clear();
                    logRequest.setIsShow(false);
                    logRequest.setVcid(channelId);
                    params.add(new String[]{"adsst","show"});
                    params.add(new String[] {"adstp" , ""});
                    params.add(new String[] {"adstm" , Long.toString(System.currentTimeMillis())});
                    logRequest.request(true,0,0,params);
                    // While the ad plays, back is ignored and both chain indexes are non-null, so
                    // successShowAd will start its blocking timers.
                    isPrerollPlaying = true;
                    adOnlStatePos = 0;
                    adArchStatePos = 0;

                    // The orientation is locked during the ad. ALL_ADS_COMPLETED restores it.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    // A custom skip button is added only for ads that cannot be skipped and last
                    // more than 10 seconds. It is reused from the container when already inflated.
                    if (!ad.isSkippable() && ad.getDuration() > 10) {
                        buttonSkip = (Button) adUiContainer.findViewById(R.id.buttonSkip);
                        if (buttonSkip == null) {
                            buttonSkip = (Button) VideoViewActivity.this.getLayoutInflater()
                                    .inflate(R.layout.skip_button_layout, adUiContainer, true)
                                                     .findViewById(R.id.buttonSkip);
                        } else {
                            Log.d(VIDEO_VIEW_ACTIVITY, "buttonSkip != null");
                        }

                        skipTimer = new Timer();

                        skipTimer.schedule(new TimerTask() {
                            // Starts at 11 and is decremented before each report, so the first
                            // callback shows 10 and the last shows 0, after which the timer
                            // cancels itself.
                            private volatile int lastTime = 11;

                            @Override
                            public void run() {
                                lastTime--;
                                if (lastTime < 1 && skipTimer != null)
                                    skipTimer.cancel();
                                onUpdateSkipButton(lastTime);
                            }
                        }, 0, 1000);
                        buttonSkip.setVisibility(View.VISIBLE);
                    }
                    Log.d(IMA_EVENT, "started ad");
                    break;
                case FIRST_QUARTILE:
                    Log.d(IMA_EVENT, "first quartile ad");
                case PAUSED:
                    Log.d(IMA_EVENT, "paused ad");
                    break;
                case RESUMED:
                    Log.d(IMA_EVENT, "resumed ad");
                    break;

                // Skips and completions are only logged. Teardown happens on ALL_ADS_COMPLETED.
                case SKIPPED:
                    if (params.size() > 0)
                        params.clear();
                    params.add(new String[]{"adsst", "skip"});
                    params.add(new String[] {"adstp" , ""});
                    params.add(new String[] {"adstm" , Long.toString(System.currentTimeMillis())});
                    logRequest.request(true,0,0,params);
                    Log.d(IMA_EVENT, "skipped ad");
                    break;
                case COMPLETED:
                    Log.d(IMA_EVENT, "completed ad");
                    params.clear();
                    params.add(new String[]{"adsst", "complete"});
                    params.add(new String[] {"adstp" , ""});
                    params.add(new String[] {"adstm" , Long.toString(System.currentTimeMillis())});
                    logRequest.request(true,0,0,params);
                    break;
                case CONTENT_RESUME_REQUESTED:
                    Log.d(IMA_EVENT, "content resume requsted: !loading ad & played ad -> played ad = false, start content");
                    break;
                // Tears the ad down, restores fullscreen landscape or the recorded orientation and
                // clears the preroll flag. A back-key ad then presses back again; any other ad
                // finishes the chain step as a success.
                case ALL_ADS_COMPLETED:
                    Log.d(IMA_EVENT, "all ads completed");
                    adsManager.destroy();
                    adsManager = null;
                    pgAd.setVisibility(View.GONE);
                    placeholder.setVisibility(View.GONE);
                    adUiContainer.setVisibility(View.GONE);
                    if (buttonSkip != null) {
                        buttonSkip.setVisibility(View.GONE);
                        Log.e("AdLog", "buttonSkip visibility: " + buttonSkip.getVisibility());
                    }
                    if (isFullscreenState())
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    else setRequestedOrientation(VideoViewActOrient.getInstance().getPrevOrient());
                    isPrerollPlaying = false;
                    if (isPrerollPostroll) {
                        backgroundAdManager.reloadAds();
                        onBackPressed();
                    } else successShowAd();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ends the chain after a shown ad: background ads reload, the applicable index is cleared and
     * blocking timers start. The chain restarts through initSwitchAd, which now starts the player
     * unless the ad was the interstitial offered on leaving fullscreen.
     */
    final void successShowAd() {
        backgroundAdManager.reloadAds();
        // The per-chain block starts only when a chain index was set, that is when a chain ad
        // rather than a standalone interstitial was shown.
        if (onlInitVideoAd) {
            if (adOnlStatePos != null)
                AdVideoBlocking.getApdInstance().startBlocking(System.currentTimeMillis());
            setAdOnlStatePosNull();
        } else {
            if (adArchStatePos != null)
                AdVideoBlocking.getApdInstance().startBlocking(System.currentTimeMillis());
            setAdArchStatePos();
        }
        // The fullscreen-exit interstitial starts its own block and clears the marker. Every other
        // ad starts the general block.
        if (onExitFromFullScreen) {
            AdVideoBlocking.getFullScreenAdInstance().startBlocking(System.currentTimeMillis());
            onExitFromFullScreen = false;
        } else {
            AdVideoBlocking.getAllAdInstance().startBlocking(System.currentTimeMillis());
        }
        if (!isFullscreenBannerShown)
            initSwitchAd();
    }

    /**
     * Moves the applicable chain to its next entry, or to null after the last one. With a list of
     * 2 entries, index 0 becomes 1, and index 1 becomes null. initSwitchAd then either tries that
     * service or starts the player.
     */
    private void failShowAd() {
        if (onlInitVideoAd) {
            if (adOnlStatePos != null) {

                if (adOnlStatePos + 1 < VideoAdsPrefs.getInstance().getAdsOnlArray().size()) adOnlStatePos++;
                else
                    setAdOnlStatePosNull();
            } else
                setAdOnlStatePosNull();
        } else {
            if (adArchStatePos != null) {
                if (adArchStatePos + 1 < VideoAdsPrefs.getInstance().getAdsArhArray().size()) adArchStatePos++;
                else
                    setAdArchStatePos();
            } else
                setAdArchStatePos();
        }
        initSwitchAd();
    }

    /**
     * Tries one ad service by name. A ready background ad is shown; otherwise, if no other
     * background ad is ready and the manager allows a click-time load, a foreground load starts.
     * If neither applies, the chain moves on.
     */
    private void switchAd(String adServiceNow) {
        switch (adServiceNow) {
            // IMA branch with the ad URL from the settings. onBackPressed uses it when
            // backgroundAdManager reports IMA loaded.
            case "":
                if (backgroundAdManager.isImaLoaded() && AppFlags.adShow()) {
                    Log.e("AdLog", "");
                    showImaAd(backgroundAdManager.getImaAdsManager());
                }else if (!backgroundAdManager.isYandexLoaded() && backgroundAdManager.timeToLoadAdByClick()) {
                    destroyAllVideoAds();
                    pgAd.setVisibility(View.VISIBLE);
                    adUiContainer.setVisibility(View.VISIBLE);
                    String url_ima = SettingsData.getInstance().getUrl_ima();
                    new ImaForegroundLoader(this, url_ima, adUiContainer).loadAd();
                } else failShowAd();
                break;
            // Same as the previous branch, using the IMA device manager and the settings VAST tag.
            case "ima-device":
                if (backgroundAdManager.isImaDeviceLoaded() && AppFlags.adShow()) {
                    Log.e("AdLog", "Показ загруженной в фоне Ima-Device рекламы");
                    showImaAd(backgroundAdManager.getImaDeviceAdsManager());
                } else if (!backgroundAdManager.isYandexLoaded() && backgroundAdManager.timeToLoadAdByClick()) {
                    destroyAllVideoAds();
                    pgAd.setVisibility(View.VISIBLE);
                    adUiContainer.setVisibility(View.VISIBLE);
                    String vast_tag = SettingsData.getInstance().getVast_tag();
                    new ImaForegroundLoader(this, vast_tag, adUiContainer).loadAd();
                } else failShowAd();
                break;
            // A ready Yandex ad is shown in the ad fragment with skipping always enabled after 10
            // seconds. Its ad data comes from backgroundAdManager.
            case "yandex":
                if (backgroundAdManager.isYandexLoaded() && AppFlags.adShow()) {
                    Log.e("AdLog", "Показ загруженной в фоне Yandex рекламы");
                    destroyAllVideoAds();
                    Bundle data = new Bundle();
                    data.putBoolean("SKIP_ALWAYS_ENABLED_KEY", true);
                    data.putInt("OUR_SKIP_TIME_KEY", 10);
                    data.putParcelable("blocks_info_key", backgroundAdManager.getBlocksInfo());
                    data.putParcelable("video_ad_key", backgroundAdManager.getVideoAd());
                    data.putParcelable("creative_key", backgroundAdManager.getCreative());

                    videoYandexAdFragment = (YandexAdFragment) fragmentManager.findFragmentByTag("VIDEO_AD_FRAGMENT");
                    if (videoYandexAdFragment == null) {
                        videoYandexAdFragment = new YandexAdFragment();
                    }

                    videoYandexAdFragment.setArguments(data);

                    try {
                        fragmentManager
                                .beginTransaction()
                                .replace(R.id.videoLayout, videoYandexAdFragment, "VIDEO_AD_FRAGMENT")
                                .commit();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else if (!backgroundAdManager.isImaDeviceLoaded() && backgroundAdManager.timeToLoadAdByClick()) {
                    destroyAllVideoAds();
                    pgAd.setVisibility(View.VISIBLE);
                    YandexForegroundLoader foregroundLoader = new YandexForegroundLoader(this);
                    foregroundLoader.loadYandexAd();
                } else failShowAd();
                break;
            // The interstitial as a chain step. A failure is reported through failShowAd inside
            // showInterstitial.
            case "google":
                showInterstitial(false);
                Log.e("interstitial", "switchAd");
                break;
            // An unknown service name does nothing and leaves the chain index where it is.
            default:
                break;
        }
    }

    private void checkTimezoneChanged() {
        if (DataUtils.isTimezoneChanged()) {
            DataUtils.onTimezoneChanged();
            RestartDataPlaylist();
        }
    }

    private void checkPlaylistValid() {
        if (DataUtils.isPlaylistOld()) {
            Log.e("MyLog", "playlist reloading");
            RestartDataPlaylist();
        }
    }

    /**
     * Clears the video area for an ad: the player fragment is removed synchronously so the ad can
     * take videoLayout, the telecast report is closed, any old ad fragment is removed and the ad
     * UI is hidden.
     */
    private void destroyAllVideoAds() {
        VideoPlayerFragment videoPlayerFragm = (VideoPlayerFragment) fragmentManager.findFragmentByTag("VIDEO_PLAYER_FRAGMENT_TAG");
        if (videoPlayerFragm != null) {
            try {
                fragmentManager
                        .beginTransaction()
                        .remove(videoPlayerFragm)
                        .commitNow();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The report is closed only when one is open, which keeps the start and stop calls paired.
        if (getPlayingTeleprogramm() != null && isAnalitics)
            postProgrammsAnalitics(false);

        YandexAdFragment videoAdFragment = (YandexAdFragment) fragmentManager.findFragmentByTag("VIDEO_AD_FRAGMENT");
        if (videoAdFragment != null) {
            try {
                fragmentManager
                        .beginTransaction()
                        .remove(videoAdFragment)
                        .commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        pgAd.setVisibility(View.GONE);
        placeholder.setVisibility(View.GONE);
        adUiContainer.setVisibility(View.GONE);
    }

    /**
     * Removes the video-area fragment synchronously before a channel switch. One must be attached
     * there. The guide fragment is removed only when present.
     */
    private void destroyFragments() {
        fragmentManager.beginTransaction().remove(
                fragmentManager.findFragmentById(R.id.videoLayout)).commitNow();
        if ((fragmentManager.findFragmentById(R.id.programmLayout))!= null)
            fragmentManager.beginTransaction().remove(
                    fragmentManager.findFragmentById(R.id.programmLayout)).commitNow();
    }

}
