/*
 * Stand-in for Forge 1.12.2's EventBus (README: stand-ins): only the members the mod calls, with plain working
 * behaviour written from the mod's calls.
 */
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.event.RegistryEvent;

/**
 * Annotation bus: register(Object) subscribes the object's @SubscribeEvent instance methods,
 * register(Class) the class's static ones. Each method takes one Event parameter and receives
 * every posted event of that type or a subclass; a RegistryEvent.Register<X> parameter receives
 * only the registry events whose registry type is X.
 */
public class EventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take exactly one Event parameter");
            }
            Type generic = method.getGenericParameterTypes()[0];
            Type typeArgument = generic instanceof ParameterizedType ? ((ParameterizedType) generic).getActualTypeArguments()[0] : null;
            method.setAccessible(true);
            listeners.add(new Listener(statics ? null : target, method, parameters[0],
                    typeArgument instanceof Class ? (Class<?>) typeArgument : null));
        }
    }

    /**
     * Calls every matching subscriber in registration order and returns whether the event ended up
     * cancelled.
     */
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.accepts(event)) {
                listener.invoke(event);
            }
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final Class<?> registryType;

        Listener(Object target, Method method, Class<?> eventType, Class<?> registryType) {
            this.target = target;
            this.method = method;
            this.eventType = eventType;
            this.registryType = registryType;
        }

        boolean accepts(Event event) {
            if (!eventType.isInstance(event)) {
                return false;
            }
            return registryType == null || !(event instanceof RegistryEvent)
                    || registryType == ((RegistryEvent<?>) event).getGenericType();
        }

        void invoke(Event event) {
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
