/*
 * Loads a Yandex preroll video ad ahead of time and keeps it in a lazily created shared instance
 * until a caller shows it. loadYandexAd stores the context, creates a fresh logger and params
 * list, and starts the same chain: block info first, then video ads, picking a random preroll
 * block, ad and creative. The chosen block info, ad and creative are read back through the
 * getters. Results reach the BackgroundAdCallback given to setCallback, which must be set before a
 * load can finish, since each listener path calls it directly.
 */
package com.garletra.limefull.Advertising;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garletra.limefull.Analytics.MediascopeRequest;
import com.garletra.limefull.R;
import com.yandex.mobile.ads.video.BlocksInfoRequest;
import com.yandex.mobile.ads.video.RequestListener;
import com.yandex.mobile.ads.video.VideoAdError;
import com.yandex.mobile.ads.video.VideoAdRequest;
import com.yandex.mobile.ads.video.YandexVideoAds;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.Block;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class YandexLoaderManager {

    /**
     * Created on the first getInstance call; the private constructor makes getInstance the only
     * way to obtain it.
     */
    private static YandexLoaderManager instance;
    public static YandexLoaderManager getInstance() {
        if(instance == null){
            instance = new YandexLoaderManager();
        }
        return instance;
    }

    private static final String LOG_TAG = "lhd_ads_yandex_back";

    private static final String PARTNER_ID = "199366";
    private Context context;
    private BlocksInfo mBlocksInfo;

    private VideoAd videoAd;
    private Creative creative;

    private BackgroundAdCallback callback;

    /**
     * Set true when a load starts and set false only on the success path; the failure paths leave
     * it unchanged.
     */
    private boolean isLoading;
    /**
     * Set true on success and false by onAdLoadFail; setAdLoaded lets callers change it directly.
     */
    private boolean adLoaded;


    private MediascopeRequest logRequest;
    private ArrayList<String[]> params;
    

    private YandexLoaderManager(){
    }

    public void loadYandexAd(Context context){
        isLoading = true;
        this.context = context;
        // Each call replaces the logger and params list, built from the context given here; loadAd
        // and the listeners then use them.
        params = new ArrayList<>();
        logRequest = new MediascopeRequest(context);
        loadAd();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    private void loadAd(){
        if(params.size()>0)
            params.clear();

        params.add(new String[]{"adsst", "request"});
        params.add(new String[]{"adstp", "yandex"});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        YandexVideoAds.loadBlocksInfo(new BlocksInfoRequest.Builder(context, PARTNER_ID, mBlocksInfoRequestListener)
                .build());
    }

    /**
     * Shared by every failure path: no preroll block, no ads, no creatives, or an error from
     * either request.
     */
    private void onAdLoadFail(){
        adLoaded = false;
        callback.adNotLoaded();
    }
    public void setCallback(BackgroundAdCallback callback){
        this.callback = callback;
    }

    private final RequestListener<BlocksInfo> mBlocksInfoRequestListener = new RequestListener<BlocksInfo>() {
        @Override
        public void onSuccess(@NonNull final BlocksInfo blocksInfo) {
            // Stored even when no preroll block follows, so getBlocksInfo can return info from a
            // failed load.
            mBlocksInfo = blocksInfo;
            final List<Block> allBlocks = blocksInfo.getBlocks();
            final List<Block> prerollBlocks = new ArrayList<>();
            for (Block block : allBlocks) {
                if (block.getType() == Block.Type.PREROLL) {
                    prerollBlocks.add(block);
                }
            }
            if (prerollBlocks.isEmpty()) {
                onAdLoadFail();
            } else {
                // With two preroll blocks, nextInt(2) yields index 0 or 1.
                final Block randomPrerollBlock = prerollBlocks.get(new Random().nextInt(prerollBlocks.size()));
                YandexVideoAds.loadVideoAds(
                        new VideoAdRequest.Builder(context, blocksInfo, mVideoAdRequestListener,
                                context.getString(R.string.website_address),
                                context.getString(R.string.website_address),
                                randomPrerollBlock.getId()).build());
            }
        }

        @Override
        public void onFailure(@NonNull final VideoAdError videoAdError) {
            onAdLoadFail();
        }
    };

    private final RequestListener<List<VideoAd>> mVideoAdRequestListener = new RequestListener<List<VideoAd>>() {
        @Override
        public void onSuccess(@NonNull final List<VideoAd> videoAds) {
            if (videoAds.isEmpty()) {
                onAdLoadFail();
            } else {
                final Random random = new Random();
                videoAd = videoAds.get(random.nextInt(videoAds.size()));

                final List<Creative> creativesList = videoAd.getCreatives();

                if(creativesList.isEmpty()){
                    onAdLoadFail();
                }else{
                    creative = creativesList.get(random.nextInt(creativesList.size()));
                    // adLoaded is set before the callback runs, so a callback that reads
                    // isAdLoaded sees true; isLoading is cleared only after the callback returns.
                    adLoaded = true;
                    callback.adLoaded("yandex");
                    isLoading = false;
                    if(params.size()>0)
                        params.clear();

                    // Logs the answer with the same three pairs as the request, with adsst now set
                    // to answer.
                    params.add(new String[]{"adsst", "answer"});
                    params.add(new String[]{"adstp", "yandex"});
                    params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
                    logRequest.request(true, 0, 0, params);
                }
            }
        }

        @Override
        public void onFailure(@NonNull VideoAdError videoAdError) {
            onAdLoadFail();
        }
    };

    /**
     * These getters return the most recent choices until the next load overwrites them, and null
     * before any load has reached them.
     */
    public BlocksInfo getBlocksInfo() {
        return mBlocksInfo;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public Creative getCreative() {
        return creative;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
