/*
 * Loads one Yandex preroll video ad while a screen waits, and hands the result to that screen
 * through IForegroundLoader. loadYandexAd logs a request, arms a five-second timeout and asks for
 * the partner's block info. The blocks listener then picks a random preroll block and requests its
 * ads, and the ads listener picks a random ad and creative, passes them to showYandexAd in a
 * Bundle and logs an answer. The timeout and every listener path share the isAnswered flag, so
 * whichever outcome comes first is the one the screen sees.
 */
package com.garletra.limefull.Advertising;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class YandexForegroundLoader {

    private static final String LOG_TAG = "lhd_ads_yandex_forgrnd";

    private static final String PARTNER_ID = "199366";
    private Context context;
    private BlocksInfo mBlocksInfo;

    private VideoAd videoAd;
    private Creative creative;
    private IForegroundLoader activity;

    private MediascopeRequest logRequest;
    private ArrayList<String[]> params;
    /**
     * Created with the Looper of the thread that builds the loader, so that thread must have one,
     * normally the main thread; the timeout runs there.
     */
    private Handler errorHandler = new Handler();
    /**
     * Set when the first outcome is reported; the timeout and every listener return early once it
     * is true.
     */
    private boolean isAnswered;

    public YandexForegroundLoader(@NonNull Context context){
        // The context must implement IForegroundLoader, otherwise this cast throws
        // ClassCastException.
        this.activity = (IForegroundLoader) context;
        this.context = context;
        params = new ArrayList<>();
        logRequest = new MediascopeRequest(context);
    }

    public void loadYandexAd(){
        // The shared params list is cleared before refilling so each log call carries exactly the
        // three pairs added below.
        if(params.size()>0)
            params.clear();

        params.add(new String[]{"adsst", "request"});
        params.add(new String[]{"adstp", "yandex"});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);

        // Report failure if no answer arrives within 5 seconds; a later answer is then dropped
        errorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAnswered &&
                        activity!= null){
                    isAnswered = true;
                    activity.adNotLoaded();
                }
            }
        }, 5000);
        YandexVideoAds.loadBlocksInfo(new BlocksInfoRequest.Builder(context, PARTNER_ID, mBlocksInfoRequestListener)
                .build());
    }

    private final RequestListener<BlocksInfo> mBlocksInfoRequestListener = new RequestListener<BlocksInfo>() {
        @Override
        public void onSuccess(@NonNull final BlocksInfo blocksInfo) {
            if (isAnswered)
                return;
            // Kept here because the ads listener only receives the ad list, yet the Bundle it
            // builds needs the block info too.
            mBlocksInfo = blocksInfo;
            final List<Block> allBlocks = blocksInfo.getBlocks();
            final List<Block> prerollBlocks = new ArrayList<>();
            for (Block block : allBlocks) {
                if (block.getType() == Block.Type.PREROLL) {
                    prerollBlocks.add(block);
                }
            }
            if (prerollBlocks.isEmpty()) {
                isAnswered = true;
                activity.adNotLoaded();
            } else {
                // Picks uniformly among preroll blocks only: with three preroll blocks, nextInt(3)
                // yields 0, 1 or 2, and that block's id goes into the video ad request.
                final Block randomPrerollBlock = prerollBlocks.get(new Random().nextInt(prerollBlocks.size()));
                YandexVideoAds.loadVideoAds(
                        new VideoAdRequest.Builder(context, blocksInfo, mVideoAdRequestListener,
                                context.getString(R.string.website_address),
                                context.getString(R.string.website_address),
                                randomPrerollBlock.getId()).build());
            }
        }

        @Override
        public void onFailure(@NonNull VideoAdError videoAdError) {
            if (isAnswered)
                return;
            isAnswered = true;
            activity.adNotLoaded();
        }
    };

    private final RequestListener<List<VideoAd>> mVideoAdRequestListener = new RequestListener<List<VideoAd>>() {
        @Override
        public void onSuccess(@NonNull final List<VideoAd> videoAds) {
            if (isAnswered)
                return;
            if (videoAds.isEmpty()) {
                isAnswered = true;
                activity.adNotLoaded();
            } else {
                final Random random = new Random();
                videoAd = videoAds.get(random.nextInt(videoAds.size()));

                final List<Creative> creativesList = videoAd.getCreatives();

                if(creativesList.isEmpty()){
                    isAnswered = true;
                    activity.adNotLoaded();
                }else{
                    // Reuses the same Random for the creative; with one creative, nextInt(1) is
                    // always 0.
                    creative = creativesList.get(random.nextInt(creativesList.size()));

                    Bundle data = new Bundle();
                    data.putBoolean("SKIP_ALWAYS_ENABLED_KEY", true);
                    data.putInt("OUR_SKIP_TIME_KEY", 10);
                    data.putParcelable("blocks_info_key", mBlocksInfo);
                    data.putParcelable("video_ad_key", videoAd);
                    data.putParcelable("creative_key", creative);
                    // The screen gets the block info, ad and creative together with the skip
                    // settings. isAnswered is set right after, so the timeout cannot also fire
                    // adNotLoaded.
                    activity.showYandexAd(data);
                    isAnswered = true;

                    if(params.size()>0)
                        params.clear();

                    // The answer log is sent only after a successful show call and carries the
                    // same three pairs as the request log, with adsst set to answer.
                    params.add(new String[]{"adsst", "answer"});
                    params.add(new String[]{"adstp", "yandex"});
                    params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
                    logRequest.request(true, 0, 0, params);
                }
            }
        }

        @Override
        public void onFailure(@NonNull VideoAdError videoAdError) {
            if (isAnswered)
                return;
            isAnswered = true;
            activity.adNotLoaded();
        }
    };
}
