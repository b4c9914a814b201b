/*
 * Keeps one lazily created instance per Disposable class, built by reflection through its private
 * parameterless constructor and held in a concurrent map of holders. getInstance validates the
 * class and registers a single holder per class, and the holder constructs the object on first
 * request under a lock on that class. disposeAll empties the map and calls dispose on each
 * instance, so later requests build fresh objects. The two init methods only force early creation
 * of TaskExecutor and DeviceInfo.
 */
package com.kakao.group.manager;

import com.kakao.group.build.AppConfig;
import com.kakao.group.util.log.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class Singletons {

    private Singletons() {
        // Throws even when reached through reflection, so the class can never be instantiated.
        throw new AssertionError("Never instantiate");
    }

    /**
     * TaskExecutor를 미리 생성한다.
     */
    public static void initTaskExecutor() {
        Singletons.getInstance(TaskExecutor.class);
    }

    /**
     * 서비스 시작 시 필요한 manager를 생성한다.
     */
    public static void initializeWhenStartService() {
        long start = System.currentTimeMillis();
        Singletons.getInstance(DeviceInfo.class);
        long duration = System.currentTimeMillis() - start;
        Logger.info("initializeWhenStartService completed! (%s ms)", duration);
    }

    /**
     * Holds holders rather than objects, so registering a class and constructing its instance are
     * separate steps with separate locking.
     */
    private static final ConcurrentHashMap<Class<? extends Disposable>, SingletonHolder> instances = new ConcurrentHashMap<Class<? extends Disposable>, SingletonHolder>();

    public static <T extends Disposable> T getInstance(Class<T> cls) {
        try {
            SingletonHolder instance = instances.get(cls);
            if (instance == null) {
                // Checked at runtime as well, since an unchecked or raw Class argument can get
                // past the generic bound.
                if (Disposable.class.isAssignableFrom(cls)) {
                    // Only the first declared constructor is examined; getDeclaredConstructors
                    // returns them in no defined order, so classes meant for this registry keep a
                    // single constructor.
                    Constructor<?>[] ctors = cls.getDeclaredConstructors();
                    if (ctors.length > 0) {
                        @SuppressWarnings("unchecked")
                        Constructor<? extends Disposable> ctor = (Constructor<? extends Disposable>) ctors[0];

                        int modifiers = ctor.getModifiers();
                        if (Modifier.isPrivate(modifiers)) {
                            // Needed before newInstance can invoke a private constructor.
                            ctor.setAccessible(true);

                            Class<?>[] parameterTypes = ctor.getParameterTypes();

                            if (parameterTypes.length <= 0) {
                                SingletonHolder newInstance = new SingletonHolder(cls, ctor);
                                // When two threads race, putIfAbsent hands the loser the winner's
                                // holder, so both share one holder and at most one object is
                                // built.
                                instance = instances.putIfAbsent(cls, newInstance);
                                if (instance == null) {
                                    instance = newInstance;
                                }
                            } else {
                                throw new IllegalStateException("The Singleton Constructor should have no parameters." + cls);
                            }
                        } else {
                            throw new IllegalStateException("The Singleton Constructor should be private method.");
                        }
                    } else {
                        throw new IllegalStateException("Can not find singleton annotation." + cls.toString());
                    }
                } else {
                    throw new IllegalStateException("The Singleton must implement Disposable");
                }
            }

            // Construction happens here, possibly waiting on another thread that is already
            // building the same class.
            Object object = instance.getInstance();
            return cls.cast(object);
        } catch (Exception e) {
            // Any failure, including a constructor throwing or the cast failing, unregisters the
            // class so the next call starts over.
            instances.remove(cls);
            RuntimeException ie = new RuntimeException("Can not create single instance. " + cls.getSimpleName());
            ie.initCause(e);
            throw ie;
        }
    }

    private static class SingletonHolder {

        private final Class<? extends Disposable> type;
        private final Constructor<? extends Disposable> constructor;
        private volatile Disposable instance;

        SingletonHolder(Class<? extends Disposable> type, Constructor<? extends Disposable> constructor) {
            this.type = type;
            this.constructor = constructor;
        }

        final Disposable getInstance() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
            // Double-checked locking; the volatile field makes a fully constructed instance
            // visible to threads that skip the lock.
            if (instance == null) {
                // The same monitor DeviceInfo.loadOrCreateUuid takes, so creating DeviceInfo and
                // creating its UUID never overlap.
                synchronized (type) {
                    if (instance == null) {
                        long start = System.currentTimeMillis();
                        instance = constructor.newInstance();
                        if (AppConfig.debuggable) {
                            long duration = System.currentTimeMillis() - start;
                            // Only in debuggable builds: construction over 50 ms is logged as a
                            // warning, faster ones at verbose level.
                            if (duration > 50) {
                                Logger.warn("Create singleton instance. %s %dms", this, duration);
                            } else {
                                Logger.verbose("Create singleton instance. %s %dms", this, duration);
                            }
                        }
                    }
                }
            }
            return instance;
        }

        @Override
        public String toString() {
            // Reached only from the creation log after instance is assigned; on an empty holder
            // the dereference would throw NullPointerException.
            return String.format("constructor:%s, instance:%s", constructor,
                    instance.getClass().getName());
        }

    }

    public static void disposeAll() {
        try {
            // The map's iterator tolerates concurrent changes and supports remove.
            for (Iterator<SingletonHolder> it = instances.values().iterator(); it.hasNext(); ) {
                SingletonHolder singletonHolder = it.next();
                // A registered holder whose object was never built gets constructed here just so
                // it can be disposed.
                Disposable dispose = singletonHolder.getInstance();
                // Removed before dispose so a failing dispose does not leave the entry registered.
                it.remove();
                dispose.dispose();
                Logger.debug("dispose in Managers %s", dispose);
            }
        } catch (Exception e) {
            // The first exception ends the loop, and the finally block then drops the remaining
            // holders without calling their dispose.
            Logger.error(e);
        }
        finally {
            instances.clear();
        }
    }

    /**
     * Contract every class served by getInstance implements; dispose is called once per instance
     * by disposeAll.
     */
    public interface Disposable {

        void dispose();

    }
}
