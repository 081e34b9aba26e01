/* Stand-in for the gorden.rxbus2 event bus, written for this project: only the members this app calls. */
package gorden.rxbus2;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An event bus keyed by integer codes. Objects {@link #register(Object) register} themselves and
 * their {@link Subscribe}-annotated methods (declared in the class or any superclass, of any
 * visibility) are called for matching events:
 * <ul>
 * <li>{@link #send(int)} calls the matching methods that take no parameters;</li>
 * <li>{@link #send(int, Object)} calls the matching methods with one parameter whose type accepts
 * the payload (a primitive parameter accepts its wrapper; null fits any reference type).</li>
 * </ul>
 * Handlers run on the main thread: a send made on the main thread runs them before it returns, a
 * send from another thread posts the delivery to the main looper. Objects are called in the order
 * they registered, and an exception thrown by a handler propagates out of the delivery.
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();
    private static final Object[] NO_ARGS = new Object[0];

    /** Registered objects, compared by identity, in registration order. */
    private final List<Object> mSubscribers = new ArrayList<>();
    /** Handler methods of each class, found once. */
    private final Map<Class<?>, List<HandlerMethod>> mHandlerCache = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    /** Starts delivering events to {@code subscriber}. Registering an object twice has no extra effect. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            throw new NullPointerException("subscriber == null");
        }
        handlersOf(subscriber.getClass());
        synchronized (mSubscribers) {
            if (indexOf(subscriber) < 0) {
                mSubscribers.add(subscriber);
            }
        }
    }

    /** Stops delivering events to {@code subscriber}; unknown objects are ignored. */
    public void unRegister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscribers) {
            int index = indexOf(subscriber);
            if (index >= 0) {
                mSubscribers.remove(index);
            }
        }
    }

    /** Calls every registered no-parameter handler for {@code code}. */
    public void send(int code) {
        dispatch(code, false, null);
    }

    /** Calls every registered one-parameter handler for {@code code} that accepts {@code payload}. */
    public void send(int code, Object payload) {
        dispatch(code, true, payload);
    }

    private void dispatch(final int code, final boolean withPayload, final Object payload) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(code, withPayload, payload);
        } else {
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(code, withPayload, payload);
                }
            });
        }
    }

    private void deliver(int code, boolean withPayload, Object payload) {
        List<Object> snapshot;
        synchronized (mSubscribers) {
            snapshot = new ArrayList<>(mSubscribers);
        }
        for (Object subscriber : snapshot) {
            for (HandlerMethod handler : handlersOf(subscriber.getClass())) {
                if (handler.code != code || handler.takesPayload != withPayload) {
                    continue;
                }
                if (withPayload && !handler.accepts(payload)) {
                    continue;
                }
                // A handler that ran earlier in this delivery may have unregistered this object.
                if (!isRegistered(subscriber)) {
                    break;
                }
                handler.invoke(subscriber, withPayload ? new Object[]{payload} : NO_ARGS);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        synchronized (mSubscribers) {
            return indexOf(subscriber) >= 0;
        }
    }

    private int indexOf(Object subscriber) {
        for (int i = 0; i < mSubscribers.size(); i++) {
            if (mSubscribers.get(i) == subscriber) {
                return i;
            }
        }
        return -1;
    }

    private List<HandlerMethod> handlersOf(Class<?> type) {
        List<HandlerMethod> handlers = mHandlerCache.get(type);
        if (handlers == null) {
            handlers = findHandlers(type);
            mHandlerCache.put(type, handlers);
        }
        return handlers;
    }

    /**
     * Walks from {@code type} up to (not into) the platform classes. An overriding method counts
     * once: the most derived annotated declaration of a signature wins, and calling it dispatches
     * to the override as usual.
     */
    private static List<HandlerMethod> findHandlers(Class<?> type) {
        List<HandlerMethod> handlers = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && !isPlatformClass(c); c = c.getSuperclass()) {
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (LinkageError e) {
                // A class referring to something missing on this device cannot declare handlers we could call.
                continue;
            }
            for (Method method : methods) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null) {
                    continue;
                }
                int mod = method.getModifiers();
                if (Modifier.isStatic(mod) || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length > 1) {
                    throw new IllegalArgumentException("@Subscribe method " + method
                            + " must take no parameters or one parameter");
                }
                String key = Modifier.isPrivate(mod)
                        ? c.getName() + "#" + method.getName() + Arrays.toString(params)
                        : method.getName() + Arrays.toString(params);
                if (!seen.add(key)) {
                    continue;
                }
                method.setAccessible(true);
                handlers.add(new HandlerMethod(method, subscribe.code(), params.length == 1
                        ? params[0] : null));
            }
        }
        return Collections.unmodifiableList(handlers);
    }

    private static boolean isPlatformClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.") || name.startsWith("kotlin.");
    }

    /** One annotated method. */
    private static final class HandlerMethod {
        final Method method;
        final int code;
        final boolean takesPayload;
        final Class<?> paramType;

        HandlerMethod(Method method, int code, Class<?> paramType) {
            this.method = method;
            this.code = code;
            this.takesPayload = paramType != null;
            this.paramType = paramType == null ? null : wrap(paramType);
        }

        boolean accepts(Object payload) {
            if (payload == null) {
                return !method.getParameterTypes()[0].isPrimitive();
            }
            return paramType.isInstance(payload);
        }

        void invoke(Object target, Object[] args) {
            try {
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot call " + method, e);
            }
        }

        private static Class<?> wrap(Class<?> type) {
            if (!type.isPrimitive()) return type;
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == boolean.class) return Boolean.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            if (type == char.class) return Character.class;
            return Void.class;
        }
    }
}
