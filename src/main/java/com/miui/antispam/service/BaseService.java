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
     * Calls must pair true with false. isWorking is cleared when the last work ends, so a later
     * release(false) destroys at once.
     */
    protected void setIsWorking(boolean isWorking) {
        boolean destroy = false;
        synchronized (this) {
            if (isWorking) {
                this.isWorking = true;
                workingCount++;
            } else {
                workingCount--;
                // A marked service is destroyed once the last work ends. Its isWorking stays set,
                // so a release(false) in the meantime defers rather than destroys it twice.
                destroy = isRecover && workingCount <= 0;
                this.isWorking = destroy || workingCount > 0;
            }
        }
        if (destroy) {
            // Outside this lock: onDestroy takes the host's map lock, which releaseService holds
            // while it calls release(false) on this lock.
            onDestroy();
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
