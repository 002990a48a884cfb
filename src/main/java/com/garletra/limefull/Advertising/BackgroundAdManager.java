package com.garletra.limefull.Advertising;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.garletra.limefull.Data.SettingsData;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.List;

//Синглэтон, управляет загрузкой рекламы в фоновом режиме
public class BackgroundAdManager implements BackgroundAdCallback {

    private static BackgroundAdManager instance;  //Экземпляр объекта

    /**
     * The Handler binds to the Looper of the thread that first calls getInstance, and scheduled
     * loads run on that thread.
     */
    private Handler handler = new Handler();                    //Обработчик расписания загрузки

    /**
     * This value is in seconds and is read once, when the singleton is created.
     */
    private long blockTimeOut = SettingsAds.getInstance().getAdPreloadBlockTimeout();        //Таймаут блокировки очередности загрузки

    private ImaLoaderManager imaDeviceLoaderManager;
    private ImaLoaderManager imaLoaderManager;                  //Содержит ссылку на загрузчик IMA SDK

    private YandexLoaderManager yandexLoaderManager;            //Содержит ссылку на загрузчик Yandex SDK

    private List<String> cachedAds;                             //Временное хранилище списка типов реклама

    private int currentAdPosition;  //Текущая позиция в списке реклама

    private Context context;        //Контекст

    /**
     * Stays zero until the first scheduled load runs, so a first start always waits the full block
     * timeout.
     */
    private long lastTime;          //Последнее время метки старта

    private BackgroundAdManager() {
    }          //Приватный конструктор
    
    /**
     * Возвращает экземпляр объекта
     */
    public static BackgroundAdManager getInstance() {
        if (instance == null)
            instance = new BackgroundAdManager();
        return instance;
    }

    /**
     * Планирует повторные запросы рекламы после завершения таймаута или в другое время
     */
    private void scheduleNextLoading(long timeout) {
        // Each run restarts the chain at position 0 and records lastTime. cachedAds must be
        // non-empty; before start has set it, nothing is scheduled.
        if (cachedAds == null)
            return;
        handler.postDelayed(() -> {

            currentAdPosition = 0;

            lastTime = System.currentTimeMillis();

            //Загружает рекламу сервиса с нулевой позиции
            switchAd(cachedAds.get(currentAdPosition));

        }, timeout);
    }
    
    /**
     * Устанавливает всем AdsManager статуса "реклама не загружена"
     */
    private void setLoadedStatus() {
        if (yandexLoaderManager != null) yandexLoaderManager.setAdLoaded(false);
        if (imaLoaderManager != null) imaLoaderManager.setAdLoaded(false);
        if (imaDeviceLoaderManager != null) imaDeviceLoaderManager.setAdLoaded(false);
    }

    /**
     * Загружает рекламу из нужного сервиса
     */
    private void switchAd(String adType) {
        // Unknown types and missing IMA loaders go straight to adNotLoaded, which moves on to the
        // next position. The "yandex" case needs start to have set yandexLoaderManager.
        switch (adType) {
            case "yandex":
                yandexLoaderManager.loadYandexAd(context);

                break;
            case "ima-device":
                if (imaDeviceLoaderManager != null) {
                    imaDeviceLoaderManager.loadAd();
                } else {
                    adNotLoaded();
                }

                break;
            case "ima":
                if (imaLoaderManager != null) {
                    imaLoaderManager.loadAd();
                } else {
                    adNotLoaded();
                }

                break;
            default:
                adNotLoaded();

                break;
        }
    }

    /**
     * Вызывает загрузку рекламы из следующего сервиса, либо вызов расписания на загрузку
     */
    private void tryNextAd() {
        //Переходит на следующую позицию
        currentAdPosition++;

        // After the last entry the whole list is retried after blockTimeOut seconds. For example,
        // 180 s gives 180000 ms.
        if (currentAdPosition < cachedAds.size()) {
            ///Если список не закончился, вызывает метод загрузки с новой позиции
            switchAd(cachedAds.get(currentAdPosition));
        } else {
            //Иначе запускает расписание
            scheduleNextLoading(blockTimeOut * 1000);
        }
    }

    /**
     * Этот метод вызывается SDK загрузчика в случае успеха загрузки
     */
    @Override
    public void adLoaded(String adSdkType) {

    }

    /**
     * Этот метод вызывается SDK загрузчика в случае ошибки загрузы
     */
    @Override
    public void adNotLoaded() {
        //Вызываем метод загрузки из следующего сервиса (будет использован next ad)
        tryNextAd();
    }

    /**
     * Возвращает BlocksInfo, предоставленную Yandex SDK
     */
    public BlocksInfo getBlocksInfo() {
        // The Yandex getters need start to have run first.
        return yandexLoaderManager.getBlocksInfo();
    }

    /**
     * Возвращает Creative, предоставленную Yandex SDK
     */
    public Creative getCreative() {
        return yandexLoaderManager.getCreative();
    }

    /**
     * Возвращает AdsManager, предоставленный IMA SDK
     */
    public AdsManager getImaAdsManager() {
            // imaLoaderManager stays null when start found no IMA URL.
            return imaLoaderManager.getAdsManager();
    }

    /**
     * Возвращает AdsManager, предоставленный IMA (для Android user-agent) SDK
     */
    public AdsManager getImaDeviceAdsManager() {
            return imaDeviceLoaderManager.getAdsManager();
    }

    /**
     * Возвращает VideoAd, предоставленную Yandex SDK
     */
    public VideoAd getVideoAd() {
        return yandexLoaderManager.getVideoAd();
    }

    /**
     * Сообщает, была ли IMA (для Android user-agent) SDK загружена успешно
     */
    public boolean isImaDeviceLoaded() {
        if (imaDeviceLoaderManager == null) {
            return false;
        } else {
            return imaDeviceLoaderManager.isAdLoaded();
        }
    }

    /**
     * Сообщает, была ли IMA SDK загружена успешно
     */
    public boolean isImaLoaded() {
        if (imaLoaderManager == null) {
            return false;
        } else {
            return imaLoaderManager.isAdLoaded();
        }
    }

    /**
     * Сообщает, была ли Yandex SDK загружена успешно
     */
    public boolean isYandexLoaded() {
        if (yandexLoaderManager == null) {
            return false;
        } else {
            return yandexLoaderManager.isAdLoaded();
        }
    }

    /**
     * Показанная реклама израсходована: сбрасывает статусы и планирует следующую загрузку
     */
    public void reloadAds() {
        setLoadedStatus();
        stopLoading();
        scheduleNextLoading(blockTimeOut * 1000);
    }

    /**
     * Инициализатор
     */
    public void start(Context context, ViewGroup container) {
        this.context = context;

        //Сохраняет текущий список типов реклама из VideoAdsPrefs
        cachedAds = VideoAdsPrefs.getInstance().getCachedAds();

        //Создаём загрузчики
        yandexLoaderManager = YandexLoaderManager.getInstance();
        yandexLoaderManager.setCallback(this);
        String adMobVastAdLink = SettingsData.getInstance().getVast_tag();
        String adMobImaAdLink = SettingsData.getInstance().getUrl_ima();
        // An IMA loader is created only when its tag is non-null. Otherwise its field stays null,
        // and switchAd skips that type.
        if (adMobVastAdLink != null) {
            //VAST AdMob
            imaDeviceLoaderManager = new ImaLoaderManager(context, adMobVastAdLink, container, "ima-device");
            imaDeviceLoaderManager.setCallback(this);
        }
        if (adMobImaAdLink != null) {
            //IMA AdMob
            imaLoaderManager = new ImaLoaderManager(context, adMobImaAdLink, container, "ima");
            imaLoaderManager.setCallback(this);
        }

        //Если рекламы еще не загружены, то запускаем загрузку по расписанию
        if (!yandexLoaderManager.isAdLoaded()) {
            // The first load waits for whatever is left of the block timeout since the last
            // scheduled load. With 180 s and a load 50 s ago the delay is 130000 ms. If more than
            // 180 s have passed, the delay is the full 180000 ms.
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;

            if (timeDiff > blockTimeOut * 1000) {
                scheduleNextLoading(blockTimeOut * 1000);
            } else {
                scheduleNextLoading(blockTimeOut * 1000 - timeDiff);
            }
        }
    }

    /**
     * Отменяет запланированные загрузки
     */
    public void stopLoading() {
        // Removes every pending post on this handler, which includes all scheduled loads.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Получает одобрение на загрузку рекламы по клику
     */
    public boolean timeToLoadAdByClick() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastTime;
        // Uses a fixed 30 s window, separate from blockTimeOut. It is true until the first
        // scheduled load, because lastTime starts at 0.
        return timeDiff > 30000;
    }
}
