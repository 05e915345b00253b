/*
 * A MutableLiveData whose observers receive only values set after they subscribe. After the normal
 * observe registration it uses reflection on LiveData's internal observer map and version counters
 * to mark the new observer as already up to date. removeObserver first swaps the given observer
 * for the entry mapped to it in observerMap, if there is one, and then removes it normally.
 */
package com.weibo.saturn.wbfunction.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;

import com.weibo.saturn.core.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class StickyLiveData<T> extends MutableLiveData<T> {
    private Map<Observer, Observer> observerMap = new HashMap<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void observe(LifecycleOwner owner, Observer<T> observer) {
        super.observe(owner, observer);
        try {
            // A reflection failure is only logged, and the observer then stays registered with
            // LiveData's normal behaviour of receiving the current value.
            syncLastVersion(observer);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        // If the observer is a key in observerMap, its mapped value is the one removed from
        // LiveData.
        if(observerMap.containsKey(observer)) {
            observer = (Observer<T>) observerMap.remove(observer);
        }
        super.removeObserver(observer);
    }

    // Sets the observer wrapper's last version to the current data version, so a newly
    // registered observer is not handed the value that was set before it subscribed.
    private void syncLastVersion(Observer<T> observer) throws IllegalAccessException, NoSuchFieldException,NoSuchMethodException, InvocationTargetException {
        Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        // In android.arch LiveData this is a SafeIterableMap from observer to its wrapper, whose
        // get returns the map entry or null.
        Object mObservers = field.get(this);
        Method method = mObservers.getClass().getDeclaredMethod("get", Object.class);
        method.setAccessible(true);
        Object observerWrapper = method.invoke(mObservers, observer);

        if (observerWrapper instanceof Map.Entry) {
            observerWrapper = ((Map.Entry) observerWrapper).getValue();
        } else {
            observerWrapper = null;
        }

        if (observerWrapper == null) {
            throw new NullPointerException("Wrapper can not be bull!");
        }
        // The lifecycle-bound wrapper's superclass declares mLastVersion.
        Class<?> observerWrapperClass = observerWrapper.getClass().getSuperclass();
        field = observerWrapperClass.getDeclaredField("mLastVersion");
        field.setAccessible(true);
        Field mVersion = LiveData.class.getDeclaredField("mVersion");
        mVersion.setAccessible(true);
        // Example: when mVersion is 3, mLastVersion is set to 3. LiveData delivers only when
        // mLastVersion is below mVersion, so this observer sees nothing until the next set raises
        // the version to 4.
        field.set(observerWrapper, mVersion.get(this));
    }
}
