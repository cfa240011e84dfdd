/*
 * Holds a loading flag and a token-expired flag that a screen observes through the LiveData
 * getters, while subclasses set them from their request code.
 */
package com.talvilia.dsp.ui.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Refresh state (true while loading) and token expiry, both posted so any thread may set them.
 */
public class BaseViewModel extends ViewModel {

    protected MutableLiveData<Boolean> refreshStateLive = new MutableLiveData<>();
    private MutableLiveData<Boolean> tokenExpiredLive = new MutableLiveData<>();

    public LiveData<Boolean> getRefreshState() {
        return refreshStateLive;
    }

    public void startRefresh() {
        // postValue hands the value to the main thread; if several are posted before it runs,
        // observers get only the last one.
        refreshStateLive.postValue(true);
    }

    public void finishRefresh() {
        refreshStateLive.postValue(false);
    }

    public void setTokenExpired(boolean expired) {
        tokenExpiredLive.postValue(expired);
    }

    public LiveData<Boolean> getTokenExpiredState() {
        return tokenExpiredLive;
    }
}
