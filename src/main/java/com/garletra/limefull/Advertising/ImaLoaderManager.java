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

/**
 * Google IMA SDK фоновый загрузчик рекламы
 */
public class ImaLoaderManager implements
        AdsLoader.AdsLoadedListener,
        AdErrorEvent.AdErrorListener {

    private static final String LOG_TAG = "lhd_ads_ima_back";

    private AdsManager adsManager;              //Принимает и сохраняет здесь AdsManager
    private ViewGroup container;                //Контейнер для рекламы
    private Context context;                    //Контекст приложения
    private AdsLoader mAdsLoader;               //SDK лоадер от Google
    private ImaSdkFactory mSdkFactory;          //Фабрика объектов IMA SDK
    private ImaSdkSettings mSdkSettings;        //SDK настройки
    private String adTagUrl;                    //Тэг, запрос рекламы VAST
    private boolean isAdLoaded;                 //Реклама загружена

    private Handler errorHandler = new Handler();   //Обработчик ошибки

    private BackgroundAdCallback callback;      //Колбэк фонового загрузчика

    /**
     * Set only by the timeout. Afterwards, late SDK answers still update the state but do not call
     * the callback.
     */
    private boolean isHandlerError;             //Ошибка загрузки обработана
    /**
     * Together with isHandlerError, this makes each request report to the callback once, from
     * whichever comes first: the SDK answer or the timeout.
     */
    private boolean isAnswered;                 //Получен ответ

    /**
     * Passed to adLoaded so BackgroundAdManager can tell which loader succeeded.
     */
    private String sdkType;                     //Тип SDK (ima или ima-device)

    private ArrayList<String[]> params;          //Аналитика медиаскоп

    private MediascopeRequest logRequest;       //Аналитика медиаскоп

    /**
     * Конструктор
     * @param context Контекст
     * @param adTagUrl Тэг рекламы
     * @param container Контейнер для видео
     * @param sdkType Тип SDK (ima или ima-device)
     */
    public ImaLoaderManager(Context context, String adTagUrl,
                            ViewGroup container, String sdkType) {
        this.adTagUrl = adTagUrl;
        this.container = container;
        this.context = context;
        this.sdkType = sdkType;

        logRequest = new MediascopeRequest(context);
    }

    private void requestAds() {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(container);

        //Создание запроса
        AdsRequest request = mSdkFactory.createAdsRequest();

        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                return new VideoProgressUpdate(0, 120);
            }
        });

        // The background timeout is 10 s, twice the 5 s used by ImaForegroundLoader.
        mAdsLoader.requestAds(request);

        //Таймаут на загрузку рекламы
        errorHandler.postDelayed(() -> {

            // Here callback is null-checked, but the SDK listeners call it without a check, so
            // setCallback must run before any answer arrives.
            if (isAnswered == false && callback != null) {
                //Статуты если произошла ошибка
                isHandlerError = true;
                //Колбэк вызов
                callback.adNotLoaded();
            }
        }, 10000);
        //Аналитика медиаскоп
        params = new ArrayList<>();
        params.add(new String[]{"adsst","request"});
        params.add(new String[]{"adstp","ima"});
        params.add(new String[]{"adstm",Long.toString(System.currentTimeMillis())});
        logRequest.request(true,0,0,params);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }


    /**
     * Сообщает, была ли Google SDK загружена успешно
     */
    public boolean isAdLoaded() {
        return isAdLoaded;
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
     *Возникновение ошибки при загрузке рекламы
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        //Обнуляем первым делом
        adsManager = null;

        //В статусах указываем что реклама не загружена и получен ответ
        isAdLoaded = false;
        // isAnswered is set first, so a timeout that still runs later does not report a second
        // failure.
        isAnswered = true;

        //Если нет ошибки, колбэк
        if (!isHandlerError) {
            // BackgroundAdManager reacts to this by trying the next ad type right away.
            callback.adNotLoaded();
        }

        //Удаление обработчика ошибки, получен ответ
        errorHandler.removeCallbacksAndMessages(null);

    }

    /**
     *Обработка загрузки рекламы
     */
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        //Аналитика медиаскоп
        params = new ArrayList<>();
        params.add(new String[]{"adsst","answer"});
        params.add(new String[]{"adstp","ima"});
        params.add(new String[]{"adstm",Long.toString(System.currentTimeMillis())});
        logRequest.request(true,0,0,params);
        //Получаем AdsManager и сохраняем в переменную
        adsManager = adsManagerLoadedEvent.getAdsManager();

        //Проставляем статусы
        isAdLoaded = true;
        // isAdLoaded is set before the callback, so the callback already sees this loader as
        // loaded.
        isAnswered = true;

        //Если нет ошибки, выполняем колбэк
        if (!isHandlerError) {
            // Reports success with sdkType so the manager knows which loader to use.
            callback.adLoaded(sdkType);
        }

        //Удаляем обработчик, получен ответ
        errorHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Устанавливает статус загрузки рекламы
     */
    public void setAdLoaded(boolean adLoaded) {
        // Lets BackgroundAdManager clear the loaded flag. The stored AdsManager is kept.
        isAdLoaded = adLoaded;
    }

    /**
     * Устанавливает callback колбэк в AdLoaderManager
     */
    public void setCallback(BackgroundAdCallback callback) {
        this.callback = callback;
    }
}
