package com.kass.bus;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.kass.commons.utils.KLog;

/**
 * The bus of the program: model calls, the request thread's user and system flag,
 * transactions, background jobs, the language texts and the web application's folder.
 */
public class KBus {

    private static final Map<String, Object> MODELS = new ConcurrentHashMap<String, Object>();
    private static final ThreadLocal<String> USER = new ThreadLocal<String>();
    private static final ThreadLocal<Boolean> SYSTEM = new ThreadLocal<Boolean>();
    private static final ScheduledExecutorService JOBS = Executors.newScheduledThreadPool(4);
    private static final Properties LANG = new Properties();
    private static volatile String appPath = "";

    static {
        try (Reader r = new InputStreamReader(KBus.class.getResourceAsStream("/lang/en.properties"), "UTF-8")) {
            LANG.load(r);
        } catch (Exception e) {
            KLog.error(e, "language file");
        }
    }

    public static Object invoke(String model, String method, Object... args) throws Exception {
        return call(model, method, null, args);
    }

    public static Object invoke(String model, String method, Class[] types, Object... args) throws Exception {
        return call(model, method, types, args);
    }

    private static Object call(String model, String method, Class[] types, Object[] args) throws Exception {
        if (args == null) args = new Object[0];
        Object m = getModel(model);
        if (m == null) throw new Exception("No model " + model);
        Method found = null;
        for (Method x : m.getClass().getMethods()) {
            if (!x.getName().equals(method) || x.getParameterTypes().length != args.length) continue;
            if (types != null && !java.util.Arrays.equals(types, x.getParameterTypes())) continue;
            if (found == null || fits(x.getParameterTypes(), args)) found = x;
        }
        if (found == null) throw new Exception("No method " + model + "." + method + " with " + args.length + " arguments");
        try {
            return found.invoke(m, args);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof Exception) throw (Exception) t;
            throw new Exception(t);
        }
    }

    private static boolean fits(Class<?>[] p, Object[] args) {
        for (int i = 0; i < p.length; i++) {
            if (args[i] == null) {
                if (p[i].isPrimitive()) return false;
            } else if (!(p[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(p[i]).wrap().returnType() : p[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Object getModel(String name) {
        if (name == null || name.length() == 0) return null;
        Object m = MODELS.get(name);
        if (m != null) return m;
        synchronized (MODELS) {
            m = MODELS.get(name);
            if (m == null) {
                try {
                    m = Class.forName("com.kass.model." + name).newInstance();
                    MODELS.put(name, m);
                } catch (ClassNotFoundException e) {
                    return null;
                } catch (Exception e) {
                    KLog.error(e, name);
                    return null;
                }
            }
            return m;
        }
    }

    public static boolean hasModel(String name) {
        if (name == null || name.length() == 0 || name.indexOf('.') >= 0) return false;
        try {
            Class.forName("com.kass.model." + name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Texts of the keys joined by "+"; a token that is no key stays as it is. */
    public static String getLang(String keys) {
        if (keys == null) return "";
        StringBuilder sb = new StringBuilder();
        boolean lastTranslated = false;
        for (String token : keys.split("\\+", -1)) {
            String text = LANG.getProperty(token);
            if (text != null && lastTranslated && text.length() > 0) sb.append(' ');
            sb.append(text == null ? token : text);
            lastTranslated = text != null && text.length() > 0;
        }
        return sb.toString();
    }

    public static String getThreadUserId() {
        return USER.get();
    }

    public static void setThreadUserId(String userId) {
        USER.set(userId);
    }

    public static String getAppPath() {
        return appPath;
    }

    static void setAppPath(String path) {
        if (path == null) return;
        String p = path.replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        appPath = p;
    }

    public static void setThreadOfSystem(boolean b) {
        SYSTEM.set(b);
    }

    public static boolean isThreadOfSystem() {
        return Boolean.TRUE.equals(SYSTEM.get());
    }

    public static void beginTransaction() {
        KDb.begin();
    }

    public static void commitTransaction() {
        KDb.commit();
    }

    public static void rollbackTransaction() {
        KDb.rollback();
    }

    /** Runs r in the background after delayMs, as the user who submits it. */
    public static void job(final Runnable r, long delayMs) {
        final String user = getThreadUserId();
        JOBS.schedule(new Runnable() {
            public void run() {
                setThreadUserId(user);
                setThreadOfSystem(false);
                try {
                    r.run();
                } catch (Throwable t) {
                    KLog.error(t, user);
                } finally {
                    endThread();
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** Clears the thread's user, system flag and any open transaction. */
    static void endThread() {
        KDb.rollback();
        USER.remove();
        SYSTEM.remove();
    }
}
