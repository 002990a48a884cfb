/*
 * Decides whether video-ad requests and full-screen ads should be held back after an ad is shown.
 * startBlocking stamps a start time and zeroes a click counter, incClickTlsCounter counts clicks,
 * and the isBlock methods compare these against limits from SettingsAds. Each of the three static
 * instances keeps its own state. The limits are read once when an instance is built, so later
 * SettingsAds changes do not reach an existing instance.
 */
package com.garletra.limefull.Advertising;

import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

//Блокировщик запросов на показ видео рекламы
public class AdVideoBlocking {
    private AtomicLong startTimeoutTime = null;                     //Начальное время блокировки
    private AtomicInteger clickTlsCounter = null;                   //Счетчик кликов
    private boolean timeoutBlockEnabled = true;                     //Является ли триггер времени активным
    private boolean clickBlockEnabled = true;                       //Является ли триггер кликов активным

    /**
     * Seconds the request block lasts after startBlocking.
     */
    private AtomicInteger aftShowTimeoutBlockRequestPreroll = new AtomicInteger(SettingsAds.getInstance().getPrerollTimeout());   //Таймаут блокировки в сек.
    /**
     * Click limit: the click trigger stays active while the counter is at or below this value.
     */
    private AtomicInteger clickTlsCount = new AtomicInteger(SettingsAds.getInstance().getClickPreroll());                  //Контрольное количество кликов

    /**
     * Full-screen block length in seconds, used only by isFullScreenTimeoutBlockActive.
     */
    private long fullScreenTimeout = SettingsAds.getInstance().getInterstitialTimer();

    /**
     * Each instance is created on its first getter call and then reused, so the three kinds of ad
     * block independently.
     */
    private static AdVideoBlocking allAdInstance;     //Экземплар класс
    private static AdVideoBlocking fullScreenAdInstance;     //Экземпляр класса
    private static AdVideoBlocking apdInstance;     //Экземпляр класса

    private @Nullable AtomicInteger getAftShowTimeoutBlockRequestPreroll() { return aftShowTimeoutBlockRequestPreroll; }
    public static AdVideoBlocking getAllAdInstance() {
        if (allAdInstance == null) allAdInstance = new AdVideoBlocking();
        return allAdInstance;
    }
    public static AdVideoBlocking getApdInstance() {
        if (apdInstance == null) apdInstance = new AdVideoBlocking();
        return apdInstance;
    }
    private @Nullable AtomicInteger getClickTlsCount() { return clickTlsCount; }
    private @Nullable AtomicInteger getClickTlsCounter() { return clickTlsCounter; }
    public static AdVideoBlocking getFullScreenAdInstance() {
        if (fullScreenAdInstance == null) fullScreenAdInstance = new AdVideoBlocking();
        return fullScreenAdInstance;
    }
    
    private @Nullable AtomicLong getStartTimeoutPrerollTime() {
        return startTimeoutTime;
    }
    
    /**
     * Проверяет, является ли триггер кликов активным
     */
    private boolean isClicksBlockActive() {
        // The counter is null before startBlocking and after the limit is passed, so the click
        // trigger is inactive then.
        if (getClickTlsCounter() == null) return false;

        int count = getClickTlsCounter().intValue();
        // With a limit of 3, counts 0 to 3 keep the block on. A fourth click makes 4 > 3, which
        // clears the counter; clicks are then ignored until startBlocking runs again.
        if (count <= getClickTlsCount().intValue()) {
            return true;
        } else {
            clickTlsCounter = null;
            return false;
        }
    }

    private boolean isFullScreenTimeoutBlockActive() {
        if (getStartTimeoutPrerollTime() == null) return false;
        long initialTime = getStartTimeoutPrerollTime().longValue();
        // With a start at 1000 ms and a 30 s timer, the block lasts until the clock passes 31000
        // ms.
        return (initialTime + fullScreenTimeout * 1000) > System.currentTimeMillis();
    }

    /**
     * Проверяет, является ли триггер времени активным
     */
    private boolean isTimeoutBlockActive() {
        if (getStartTimeoutPrerollTime() == null) return false;
        long initialTime = getStartTimeoutPrerollTime().longValue();
        long seconds = getAftShowTimeoutBlockRequestPreroll().longValue();

        // With a start at 1000 ms and 60 s, the request stays blocked until 61000 ms.
        return (initialTime + seconds * 1000L) > System.currentTimeMillis();
    }

    /**
     * Является ли триггер времени активным
     */
    private boolean isTimeoutBlockEnabled() {
        return timeoutBlockEnabled;
    }

    /**
     * Учёт кликов (кликнулся на кнопку перехода)
     */
    public void incClickTlsCounter() {
        // Does nothing unless startBlocking has created the counter and the limit has not cleared
        // it.
        if (clickTlsCounter != null) clickTlsCounter.incrementAndGet();
    }

    public boolean isBlockFullScreenAd() {
        // Only the time window counts here; the click trigger plays no part.
        if (isTimeoutBlockEnabled()) {
            return isFullScreenTimeoutBlockActive();
        }
        return false;
    }

    /**
     * Находится ли устройство  в состоянии блоировки
     */
    public boolean isBlockRequestPreroll() {
        // Every enabled trigger must be active for a block, and the first inactive one returns
        // false. With both triggers disabled the result is false.
        boolean blocked = false;
        if (isTimeoutBlockEnabled()) {
            if (!isTimeoutBlockActive()) return false;
            blocked = true;
        }
        if (isClickBlockEnabled()) {
            if (!isClicksBlockActive()) return false;
            blocked = true;
        }
        return blocked;
    }
    
    /**
     * Является ли триггер кликов активным
     */
    public boolean isClickBlockEnabled() {
        return clickBlockEnabled;
    }

    /**
     * Запускает блокировку устройства начиная с указанного времени
     */
    public void startBlocking(long initialTime) {
        // Reuses the existing atomic objects instead of replacing them, resetting the count to 0
        // and the start to initialTime.
        if (isClickBlockEnabled()) {
            if (clickTlsCounter == null) {
                clickTlsCounter = new AtomicInteger();
            } else {
                clickTlsCounter.set(0);
            }
        }
        if (isTimeoutBlockEnabled()) {
            if (startTimeoutTime == null) {
                startTimeoutTime = new AtomicLong(initialTime);
            } else {
                startTimeoutTime.set(initialTime);
            }
        }
    }
}
