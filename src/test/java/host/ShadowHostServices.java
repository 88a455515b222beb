package host;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Runs the app's own services as a device does (Robolectric only records the calls): startService creates the
 * service (once) and calls onStartCommand; bindService creates it when BIND_AUTO_CREATE asks, calls onBind once per
 * intent and hands that binder to the ServiceConnection; unbindService, stopService and stopSelf (ShadowHostService)
 * call onUnbind / onDestroy once nothing keeps the service. All on the main thread, as the system posts them. A service
 * in a process of its own is dropped at its last unbind without being called (its process would end there; the host
 * has one). Services of other packages keep Robolectric's behaviour. A new program (the next test's) ends the earlier
 * process: its services are stopped and the sockets they kept open closed, so the new program gets its ports.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowHostServices extends ShadowContextImpl {

    /** A running service of the app. */
    static final class Running {
        final ComponentName component;
        final Service service;
        final boolean ownProcess;
        final Map<Intent.FilterComparison, IBinder> binders = new LinkedHashMap<>();
        final List<ServiceConnection> connections = new ArrayList<>();
        boolean started;
        int lastStartId;

        Running(ComponentName component, Service service, boolean ownProcess) {
            this.component = component;
            this.service = service;
            this.ownProcess = ownProcess;
        }
    }

    static final Map<ComponentName, Running> running = new LinkedHashMap<>();
    private static final Map<ServiceConnection, Running> bound = new IdentityHashMap<>();
    private static Context owner;

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName recorded = super.startService(service);
        ServiceInfo info = resolve(service);
        if (info == null) {
            return recorded;
        }
        Intent intent = new Intent(service);
        main(() -> {
            Running r = create(info, intent);
            r.started = true;
            r.service.onStartCommand(intent, 0, ++r.lastStartId);
        });
        return new ComponentName(info.packageName, info.name);
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        return startService(service);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        super.stopService(service);
        ServiceInfo info = resolve(service);
        if (info == null) {
            return false;
        }
        ComponentName component = new ComponentName(info.packageName, info.name);
        synchronized (running) {
            if (!running.containsKey(component)) {
                return false;
            }
        }
        main(() -> stop(component));
        return true;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        ServiceInfo info = resolve(service);
        if (info == null) {
            return super.bindService(service, conn, flags);
        }
        Intent intent = new Intent(service);
        ComponentName component = new ComponentName(info.packageName, info.name);
        main(() -> {
            Running r;
            synchronized (running) {
                r = running.get(component);
            }
            if (r == null && (flags & Context.BIND_AUTO_CREATE) == 0) {
                return;
            }
            r = create(info, intent);
            r.connections.add(conn);
            synchronized (running) {
                bound.put(conn, r);
            }
            Intent.FilterComparison key = new Intent.FilterComparison(intent);
            if (!r.binders.containsKey(key)) {
                r.binders.put(key, r.service.onBind(intent));
            }
            IBinder binder = r.binders.get(key);
            if (binder != null) {
                conn.onServiceConnected(component, binder);
            } else {
                conn.onNullBinding(component);
            }
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        Running r;
        synchronized (running) {
            r = bound.remove(conn);
        }
        if (r == null) {
            super.unbindService(conn);
            return;
        }
        main(() -> {
            r.connections.remove(conn);
            if (r.connections.isEmpty()) {
                if (r.ownProcess) {
                    drop(r);
                    return;
                }
                for (Intent.FilterComparison key : r.binders.keySet()) {
                    r.service.onUnbind(key.getIntent());
                }
                r.binders.clear();
                if (!r.started) {
                    drop(r);
                    r.service.onDestroy();
                }
            }
        });
    }

    /** stopService / stopSelf: the service ends once nothing is bound to it. */
    static void stop(ComponentName component) {
        endEarlierProcess();
        Running r;
        synchronized (running) {
            r = running.get(component);
        }
        if (r == null) {
            return;
        }
        r.started = false;
        if (r.connections.isEmpty()) {
            drop(r);
            r.service.onDestroy();
        }
    }

    /** stopSelf(startId) from the service: only the latest start stops it, as on a device. */
    static void stopSelf(Service service, int startId) {
        main(() -> {
            ComponentName stopped = null;
            synchronized (running) {
                for (Running r : running.values()) {
                    if (r.service == service && (startId < 0 || startId == r.lastStartId)) {
                        stopped = r.component;
                    }
                }
            }
            if (stopped != null) {
                stop(stopped);
            }
        });
    }

    /** The app's running services, as ActivityManager.getRunningServices lists them. */
    static List<ActivityManager.RunningServiceInfo> runningServices() {
        endEarlierProcess();
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        synchronized (running) {
            for (Running r : running.values()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = r.component;
                info.started = r.started;
                info.clientCount = r.connections.size();
                info.process = RuntimeEnvironment.getApplication().getApplicationInfo().processName;
                list.add(info);
            }
        }
        return list;
    }

    private static ServiceInfo resolve(Intent intent) {
        endEarlierProcess();
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)
                ? null : info.serviceInfo;
    }

    private static Running create(ServiceInfo info, Intent intent) {
        ComponentName component = new ComponentName(info.packageName, info.name);
        synchronized (running) {
            Running r = running.get(component);
            if (r != null) {
                return r;
            }
        }
        Class<? extends Service> type;
        try {
            type = Class.forName(info.name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Service service = Robolectric.buildService(type, intent).get();
        ApplicationInfo app = RuntimeEnvironment.getApplication().getApplicationInfo();
        String appProcess = app.processName != null ? app.processName : app.packageName; // as on a device: its package
        Running r = new Running(component, service, info.processName != null && !info.processName.equals(appProcess));
        synchronized (running) {
            running.put(component, r);
        }
        service.onCreate();
        return r;
    }

    private static void drop(Running r) {
        synchronized (running) {
            running.remove(r.component);
            bound.values().removeIf(v -> v == r);
        }
    }

    private static void main(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * A new program (the next test's Application) means the earlier process has ended: its services are stopped (their
     * threads end) and the sockets they kept open close, so the new program gets its ports.
     */
    private static void endEarlierProcess() {
        List<Running> left;
        synchronized (running) {
            if (owner == RuntimeEnvironment.getApplication()) {
                return;
            }
            owner = RuntimeEnvironment.getApplication();
            left = new ArrayList<>(running.values());
            running.clear();
            bound.clear();
        }
        Map<Object, Boolean> seen = new IdentityHashMap<>();
        for (Running r : left) {
            closeSockets(r.service, 4, seen); // before onDestroy, which may drop its references to them
            try {
                r.service.onDestroy();
            } catch (RuntimeException e) {
                System.err.println("host: " + r.component.getShortClassName() + ".onDestroy of the earlier program: " + e);
            }
        }
        // a server socket closed while a thread waits in its accept keeps its port, and takes connections, until that
        // thread wakes (later on a loaded machine): the new program starts once each port is free, as after a process
        for (Object o : seen.keySet()) {
            for (int i = 0; i < 250 && o instanceof ServerSocket && ((ServerSocket) o).getLocalPort() > 0; i++) {
                try (ServerSocket free = new ServerSocket(((ServerSocket) o).getLocalPort())) {
                    break;
                } catch (IOException inUse) {
                    LockSupport.parkNanos(20_000_000L);
                }
            }
        }
    }

    private static void closeSockets(Object o, int depth, Map<Object, Boolean> seen) {
        if (o == null || depth < 0 || seen.put(o, true) != null) {
            return;
        }
        if (o instanceof ServerSocket || o instanceof Socket || o instanceof DatagramSocket) {
            try {
                ((Closeable) o).close();
            } catch (Exception ignored) {
                // already closed
            }
        } else if (o instanceof Reference) {
            closeSockets(((Reference<?>) o).get(), depth - 1, seen);
        } else if (o instanceof Map) {
            for (Object v : ((Map<?, ?>) o).values().toArray()) {
                closeSockets(v, depth - 1, seen);
            }
        } else if (o instanceof Collection) {
            for (Object v : ((Collection<?>) o).toArray()) {
                closeSockets(v, depth - 1, seen);
            }
        } else {
            for (Class<?> c = o.getClass(); c != null && !isPlatform(c.getName()); c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                        try {
                            f.setAccessible(true);
                            closeSockets(f.get(o), depth - 1, seen);
                        } catch (RuntimeException | IllegalAccessException ignored) {
                            // a field the host may not read holds no socket of the app's
                        }
                    }
                }
            }
        }
    }

    private static boolean isPlatform(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("jdk.") || name.startsWith("sun.") || name.startsWith("org.robolectric.");
    }
}
