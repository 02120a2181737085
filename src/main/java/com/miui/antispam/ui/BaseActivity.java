package com.miui.antispam.ui;

import android.os.Bundle;

import com.miui.antispam.service.BaseService;
import com.miui.antispam.util.ServiceFactory;

import miui.app.Activity;

/**
 * Base of the older screens. The screen's UI is made in onUICreate once AntiSpamService is bound, so
 * getService can hand out its named services; the later lifecycle steps reach the screen as the
 * onUI* calls, and only after onUICreate. On destroy the services this screen asked for are released.
 */
public class BaseActivity extends Activity implements ServiceFactory.ServiceConnectedListener {
    private Bundle mSavedInstanceState;
    private boolean mUICreated;
    private boolean mStarted;
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        if (ServiceFactory.getInstance().isConnect()) {
            createUI();
        } else {
            ServiceFactory.getInstance().connect(this);
        }
    }

    /**
     * Called once the binding exists (with null), and again with each service getService asked for;
     * only the first call while the screen lives makes the UI.
     */
    @Override
    public void onServiceConnected(BaseService service) {
        if (mUICreated || isDestroyed()) {
            return;
        }
        createUI();
        if (mStarted) {
            onUIStart();
        }
        if (mResumed) {
            onUIResume();
        }
    }

    private void createUI() {
        mUICreated = true;
        onUICreate(mSavedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStarted = true;
        if (mUICreated) {
            onUIStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mUICreated) {
            onUIResume();
        }
    }

    @Override
    protected void onPause() {
        mResumed = false;
        if (mUICreated) {
            onUIPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        mStarted = false;
        if (mUICreated) {
            onUIStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mUICreated) {
            onUIDestroy();
        }
        ServiceFactory.getInstance().releaseService(this);
        super.onDestroy();
    }

    protected void onUICreate(Bundle savedInstanceState) {
    }

    public void onUIStart() {
    }

    public void onUIResume() {
    }

    public void onUIPause() {
    }

    public void onUIStop() {
    }

    protected void onUIDestroy() {
    }

    /**
     * A named service of AntiSpamService, e.g. "smsService"; null for a name it does not serve.
     */
    public BaseService getService(String name) {
        return ServiceFactory.getInstance().getService(name, this, this);
    }
}
