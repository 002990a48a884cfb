/*
 * Process-wide event hub that passes telecast ids between parts of the app through three RxJava
 * PublishSubjects: one for loaded telecasts, one for telecasts loaded for today and one for
 * updates. Producers call the notify or update methods, which push the id to current subscribers,
 * and subscribers obtain the matching stream through the getters.
 */
package com.garletra.limefull.Data.Teleprogramm;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class TelecastBus {
    /**
     * PublishSubject delivers only ids emitted after subscription, so a subscriber must attach
     * before the matching notify call to receive that id.
     */
    private PublishSubject<Long> telecastUpdateEvent = PublishSubject.create();
    private PublishSubject<Long> telecastLoadedEvent = PublishSubject.create();
    private PublishSubject<Long> todayTelecastLoadedEvent = PublishSubject.create();
    private static TelecastBus instance;

    private TelecastBus() {}

    /**
     * Created on the first call and reused afterwards; the private constructor makes this the only
     * way to obtain the bus.
     */
    public static TelecastBus getInstance() {
        if (instance == null) {
            instance = new TelecastBus();
        }
        return instance;
    }

    public Observable<Long> getTelecastLoadedObservable() {
        return telecastLoadedEvent;
    }

    public Observable<Long> getTelecastUpdateObservable() {
        return telecastUpdateEvent;
    }

    public Observable<Long> getTodayTelecastLoadedEvent(){
        return todayTelecastLoadedEvent;
    }

    public void notifyTelecastLoaded(long id) {
        telecastLoadedEvent.onNext(id);
    }

    public void notifyTodayTelecastLoaded(long id){
        todayTelecastLoadedEvent.onNext(id);
    }

    public void updateTelecast(long id) {
        telecastUpdateEvent.onNext(id);
    }
}
