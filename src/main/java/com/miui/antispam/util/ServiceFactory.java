/*
 * Holds one shared binding to AntiSpamService and hands out named services from its binder.
 * connect binds the service and queues a listener that is called once, with null, when the binding
 * arrives. getService returns the named service once the binder is ready and null before that, and
 * records each name and listener under the caller context's hashCode. On every connection, each
 * recorded listener receives each of its recorded services again. releaseService releases a
 * context's names and forgets it, and a lost connection triggers a rebind.
 */
package com.miui.antispam.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miui.antispam.AntiSpamApplication;
import com.miui.antispam.service.AntiSpamService;
import com.miui.antispam.service.BaseService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ServiceFactory implements ServiceConnection {

    private static ServiceFactory _instance;
    private AntiSpamService.IAntiSpamServiceBinder serviceBinder;
    /**
     * Keyed by the requesting context's hashCode; each entry holds one listener and the set of
     * service names it asked for.
     */
    private Map<Integer, ServiceBean> pendingListener;
    /**
     * Listeners waiting for the next connection; each is removed as soon as it is called.
     */
    private Set<ServiceConnectedListener> connectListener;

    public static ServiceFactory getInstance() {
        if (_instance == null) {
            _instance = new ServiceFactory();
        }
        return _instance;
    }

    public ServiceFactory() {
        pendingListener = new HashMap<Integer, ServiceBean>();
        connectListener = new HashSet<ServiceConnectedListener>();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast assumes the IBinder is AntiSpamService's IAntiSpamServiceBinder; any other
        // binder throws ClassCastException.
        serviceBinder = (AntiSpamService.IAntiSpamServiceBinder) binder;
        Iterator<ServiceConnectedListener> it = connectListener.iterator();
        while (it.hasNext()) {
            // Connect listeners get null, not a service, and are removed, so each one fires for a
            // single connection only.
            it.next().onServiceConnected(null);
            it.remove();
        }
        if (pendingListener.size() > 0) {
            Iterator<Integer> keys = pendingListener.keySet().iterator();
            while (keys.hasNext()) {
                // Entries are not removed here, so on every later reconnect each context listener
                // is called once per name it requested. A context that asked for two names gets
                // two callbacks, in HashSet order.
                ServiceBean sb = pendingListener.get(keys.next());
                Iterator<String> nameIterator = sb.name.iterator();
                while (nameIterator.hasNext()) {
                    String serviceName = nameIterator.next();
                    sb.listener.onServiceConnected(serviceBinder.getService(serviceName));
                }
            }
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // 服务断开时,重新绑定服务
        Context context = AntiSpamApplication.getInstance().getApplicationContext();
        // This object is passed as the connection again, so the new binding arrives back at
        // onServiceConnected.
        context.bindService(new Intent(AntiSpamApplication.getInstance(), AntiSpamService.class), this, context.BIND_AUTO_CREATE);

    }

    public synchronized BaseService getService(String name, ServiceConnectedListener listener, Context context) {
        if (serviceBinder != null) {
            BaseService service = serviceBinder.getService(name);
            if (listener != null) {
                // The listener is recorded even when it is answered right away, so it is called
                // again after a reconnect.
                addPending(name, listener, context);
                listener.onServiceConnected(service);
            }
            return service;
        }
        if (listener != null) {
            addPending(name, listener, context);
        }
        // Before the binding exists, the caller gets null and waits for onServiceConnected to
        // deliver the service.
        return null;
    }

    public synchronized void connect(ServiceConnectedListener listener) {
        Context context = AntiSpamApplication.getInstance().getApplicationContext();
        // 绑定AntiSpamService
        context.bindService(new Intent(AntiSpamApplication.getInstance(), AntiSpamService.class), this, context.BIND_AUTO_CREATE);
        connectListener.add(listener);
    }

    public boolean isConnect() {
        return serviceBinder == null ? false : true;
    }

    private void addPending(String name, ServiceConnectedListener listener, Context context) {
        // There is one entry per context hashCode. The first call fixes the listener; later calls
        // with the same context only add names, so a different listener passed later is not
        // stored.
        if (!pendingListener.containsKey(context.hashCode())) {
            ServiceBean sb = new ServiceBean();
            sb.name.add(name);
            sb.listener = listener;
            pendingListener.put(context.hashCode(), sb);
        } else {
            pendingListener.get(context.hashCode()).name.add(name);
        }
    }

    public void releaseService(Context context) {
        if (pendingListener.containsKey(context.hashCode())) {
            ServiceBean sb = pendingListener.get(context.hashCode());

            Iterator<String> nameIterator = sb.name.iterator();
            while (nameIterator.hasNext()) {
                String serviceName = nameIterator.next();
                // Releases every name the context requested, then drops its entry so later
                // connections no longer call it. Before the binding exists nothing was handed out.
                if (serviceBinder != null) {
                    serviceBinder.releaseService(serviceName);
                }
            }
            pendingListener.remove(context.hashCode());
        }
    }

    /**
     * Per-context record; name is a set, so asking twice for the same service stores it once.
     */
    private class ServiceBean {
        public ServiceConnectedListener listener;
        public Set<String> name;

        public ServiceBean() {
            this.name = new HashSet<String>();
        }
    }

    public interface ServiceConnectedListener {
        void onServiceConnected(BaseService service);
    }
}
