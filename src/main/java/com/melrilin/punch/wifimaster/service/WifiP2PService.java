package com.melrilin.punch.wifimaster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.melrilin.punch.wifimaster.utils.LogUtils;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Advertises this device over DNS-SD as an _http._tcp. service and discovers peers of the same
 * type, reporting them through callback.
 */
public class WifiP2PService extends Service {
    public NsdManager nsdManager;
    public Context context;
    public String serviceName;

    public ServiceCallback callback;
    /**
     * Services found while another resolve is running; NsdManager rejects a second concurrent
     * resolve with IllegalArgumentException, so they wait here.
     */
    public ArrayList<NsdServiceInfo> pendingServices = new ArrayList<>();

    public NsdManager.ResolveListener resolveListener = new NsdManager.ResolveListener() {
        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            // A failed resolve still hands the listener on to the next queued service
            if (pendingServices.size() > 0) {
                nsdManager.resolveService(pendingServices.get(0), resolveListener);
                pendingServices.remove(0);
            }
        }

        @Override
        public void onServiceResolved(NsdServiceInfo info) {
            if (callback != null) {
                LogUtils.log("p2plog", "P2P found:" + info.getServiceName());
                // The resolved host address is reported only while a callback is set; peers
                // resolved without one are not reported again.
                callback.onPeerFound(info.getServiceName(), info.getHost().getHostAddress());
            }
            // Resolve the next service that was queued while a resolve was in progress
            if (pendingServices.size() > 0) {
                nsdManager.resolveService(pendingServices.get(0), resolveListener);
                // Head of the queue is resolved first, so queued services are handled in arrival
                // order.
                pendingServices.remove(0);
            }
        }
    };

    public NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {
        @Override
        public void onServiceRegistered(NsdServiceInfo info) {
            serviceName = info.getServiceName();
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        }
    };

    public NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
        @Override
        public void onDiscoveryStarted(String regType) {
        }

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            // Only services of the advertised type are handled, keeping the queue and callback
            // limited to peers of this kind.
            if (service.getServiceType().equals("_http._tcp.")) {
                try {
                    nsdManager.resolveService(service, resolveListener);
                } catch (IllegalArgumentException e) {
                    pendingServices.add(service);
                }
            }
        }

        @Override
        public void onServiceLost(NsdServiceInfo service) {
            if (service.getServiceType().equals("_http._tcp.")) {
                // A lost service is dropped from the queue so it is never resolved after it
                // disappeared.
                pendingServices.remove(service);
                if (callback != null) {
                    callback.onPeerLost(service.getServiceName());
                }
            }
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            // Queued services are discarded once discovery stops; they are not resolved later.
            pendingServices.clear();
        }

        // NsdManager drops the listener before either failure is reported, so there is no
        // discovery left to stop.
        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }
    };

    /**
     * Binding hands the binder's owner a way to receive the peers found.
     */
    public class LocalBinder extends Binder {
        public void setCallback(ServiceCallback serviceCallback) {
            callback = serviceCallback;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        nsdManager = (NsdManager) getApplicationContext().getSystemService(Context.NSD_SERVICE);
        // Without the NSD system service nothing is registered or discovered, and onDestroy skips
        // the unregister calls.
        if (nsdManager == null) {
            return;
        }

        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        // The service name is brand and model only, as every host on the network sees it; the
        // account name stays on the phone. NsdManager may still rename it on conflict, which is
        // why onServiceRegistered stores the final name.
        serviceInfo.setServiceName(Build.BRAND + " " + Build.MODEL);

        serviceInfo.setServiceType("_http._tcp.");
        // Port 777 is advertised only; nothing in this class listens on it.
        serviceInfo.setPort(777);
        try {
            // A failure to get the local host is ignored and registration goes ahead without a
            // host set.
            serviceInfo.setHost(InetAddress.getLocalHost());
        } catch (Exception e) {
        }

        nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        nsdManager.discoverServices("_http._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first so no peer events reach the callback while registration and discovery
        // stop.
        callback = null;
        if (nsdManager != null) {
            // A registration or discovery that failed has already dropped its listener, and
            // NsdManager throws IllegalArgumentException for it.
            try {
                nsdManager.unregisterService(registrationListener);
            } catch (IllegalArgumentException e) {
            }
            try {
                nsdManager.stopServiceDiscovery(discoveryListener);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public interface ServiceCallback {
        public void onPeerFound(String id, String address);

        public void onPeerLost(String id);
    }
}
