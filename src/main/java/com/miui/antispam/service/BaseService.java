package com.miui.antispam.service;

import android.content.Context;

public abstract class BaseService {

    protected Context context;
    private onStatusChangeListener listener;
    private boolean isWorking = false;
    private boolean isRecover = false;
    private int workingCount = 0;

    public BaseService(Context context) {
        this.context = context;
    }

    public BaseService(Context context, onStatusChangeListener listener) {
        this.context = context;
        this.listener = listener;
        onCreate();
    }

    public abstract String getServiceName();

    /**
     * Always marks the service for recovery. When neither forced nor idle, destruction is deferred
     * to setIsWorking(false) and false is returned.
     */
    public synchronized boolean release(boolean isNow) {
        isRecover = true;
        if (isNow) {
            onDestroy();
            return true;
        } else if (!isWorking) {
            onDestroy();
            return true;
        } else {
            return false;
        }
    }


    /**
     * Calls must pair true with false. isWorking is never reset, so after any work release(false)
     * always defers.
     */
    protected synchronized void setIsWorking(boolean isWorking) {
        if (isWorking) {
            this.isWorking = true;
            workingCount++;
        } else {
            workingCount--;
            if (isRecover && workingCount <= 0) {
                // Reentrant on the same lock; this destroys the marked service once the last work
                // ends.
                release(true);
            }
        }
    }

    public void onCreate() {
        listener.onCreate(this);
    }

    public void onDestroy() {
        listener.onDestroy(this);
    }

    public interface onStatusChangeListener {
        void onDestroy(BaseService service);

        void onCreate(BaseService service);
    }

}
