package com.garletra.limefull.Advertising;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.garletra.limefull.Analytics.MediascopeRequest;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;

//Загрузчик рекламы Google IMA SDK для показа на экране
public class ImaForegroundLoader
        implements com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener,
        AdErrorEvent.AdErrorListener {


    /**
     * Non-null only after onAdsManagerLoaded runs. The timeout uses this field to tell an answer
     * from silence.
     */
    private AdsManager adsManager;              //Принимает и сохраняет здесь AdsManager
    private ViewGroup container;                //Контейнер для рекламы
    private Context context;                    //Контекст приложения
    private AdsLoader mAdsLoader;               //SDK лоадер от Google
    private ImaSdkFactory mSdkFactory;          //Фабрика объектов IMA SDK
    private ImaSdkSettings mSdkSettings;        //SDK настройки
    private String adTagUrl;                    //Тэг, запрос рекламы VAST

    private Handler errorHandler = new Handler();   //Обработчик ошибки - таймаут

    private ArrayList<String[]> params;         //Для аналитики Медиаскоп

    private MediascopeRequest logRequest;       //Для аналитики Медиаскоп

    private boolean isAdLoaded;                 //Реклама загружена
    //Колбэк активности
    private IForegroundLoader activity;

    /**
     * @param context Контекст
     * @param adTagUrl Тэг, запрос рекламы VAST
     * @param container Контейнер для рекламы
     */
    public ImaForegroundLoader(Context context, String adTagUrl, ViewGroup container) {
        this.adTagUrl = adTagUrl;
        this.container = container;
        this.context = context;
        // The context must implement IForegroundLoader. Otherwise the cast throws
        // ClassCastException in the constructor.
        this.activity = (IForegroundLoader) context;

        logRequest = new MediascopeRequest(context);
    }

    /**
     * Запрос рекламы VAST
     */
    private void requestAds() {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(container);

        //Request
        AdsRequest request = mSdkFactory.createAdsRequest();

        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Content progress is fixed at position 0 with duration 120, so the content never
                // appears to advance.
                return new VideoProgressUpdate(0, 120);
            }
        });

        // After the request, a 5 s timeout reports adNotLoaded if no AdsManager has arrived. Both
        // listener callbacks cancel that timeout.
        mAdsLoader.requestAds(request);

        //Таймаут загрузчика 5 сек.
        errorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onAdError also sets adsManager to null, so this check passes after an error as
                // well.
                if (adsManager == null && activity != null) {
                    activity.adNotLoaded();
                }
            }
        }, 5000);

        //for analitics
        params = new ArrayList<>();
        // Analytics record with status "request", source "ima" and the time in milliseconds.
        // onAdsManagerLoaded logs the same shape with status "answer".
        params.add(new String[]{"adsst", "request"});
        params.add(new String[]{"adstp", "ima"});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);
    }

    public void loadAd() {
        mSdkFactory = ImaSdkFactory.getInstance();
        mSdkSettings = mSdkFactory.createImaSdkSettings();
        mAdsLoader = mSdkFactory.createAdsLoader(context, mSdkSettings);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);
        requestAds();
    }

    /**
     * Возникновение ошибки
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        //Обнуляем на всякий случай
        adsManager = null;
        //Удаление обработчика ошибки, await response
        errorHandler.removeCallbacksAndMessages(null);
        //Colback в случае ошибки
        activity.adNotLoaded();
    }

    /**
     * Пришел ответ от сервера
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        //for analitics
        params = new ArrayList<>();
        // The answer is logged before the AdsManager is stored and handed to the activity.
        params.add(new String[]{"adsst", "answer"});
        params.add(new String[]{"adstp", "ima"});
        params.add(new String[]{"adstm", Long.toString(System.currentTimeMillis())});
        logRequest.request(true, 0, 0, params);
        //Получаем AdsManager и сохраняем в переменную
        adsManager = adsManagerLoadedEvent.getAdsManager();
        //Удаляем обработчик, await response
        errorHandler.removeCallbacksAndMessages(null);
        //Вызываем метод в активносзи для воспроизведения рекламы
        activity.showImaAd(adsManager);
    }
}
