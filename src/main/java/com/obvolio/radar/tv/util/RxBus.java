/*
 * Process-wide publish/subscribe bus keyed by any tag object. Each register call adds a new
 * PublishSubject to that tag's list and returns it. post pushes content through every subject for
 * the tag, and unregister removes one subject and drops the tag once its list is empty. A
 * PublishSubject only delivers items posted after subscription, so earlier posts are lost.
 */
package com.obvolio.radar.tv.util;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * RxBus
 */
public class RxBus {
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static RxBus instance = null;

    private ConcurrentHashMap<Object, List<Subject>> subscribers = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> register(Object tag) {
        List<Subject> subjectList = subscribers.get(tag);
        if (subjectList == null) {
            // The lists are copy-on-write, but this check-then-put is not atomic, so a register
            // racing on the same tag can lose a list.
            subjectList = new CopyOnWriteArrayList<>();
            subscribers.put(tag, subjectList);
        }

        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);

        return subject;
    }

    /**
     * Needs the exact Observable that register returned for this tag; anything else removes
     * nothing.
     */
    public void unregister(Object tag, Observable observable) {
        List<Subject> subjectList = subscribers.get(tag);
        if (subjectList != null) {
            subjectList.remove(observable);
            if (subjectList.size() == 0) {
                subscribers.remove(tag);
            }
        }
    }

    public void post(Object tag, Object content) {
        List<Subject> subjectList = subscribers.get(tag);
        if (subjectList != null && subjectList.size() > 0) {
            for (Subject subject : subjectList) {
                // onNext runs synchronously, so subscribers without their own scheduler execute on
                // the posting thread. A tag with no subjects makes post do nothing.
                subject.onNext(content);
            }
        }
    }
}
