// Stand-in for Forge's EventBus: annotation-scanned and lambda listeners, priorities, cancellation, generic filters.
package net.minecraftforge.eventbus;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.*;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Class<?> type, Type filter, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    private final Class<?> markerType; // a mod bus only takes events of this type (IModBusEvent); null = any
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = new HashSet<>();
    private volatile Listener[] snapshot = new Listener[0];

    public EventBus(Class<?> markerType) {
        this.markerType = markerType;
    }

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) != isClass) continue;
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                        + " arguments. Event handler methods must require a single argument of an Event subtype.");
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(params[0])) {
                Type t = m.getGenericParameterTypes()[0];
                if (t instanceof ParameterizedType p) {
                    filter = p.getActualTypeArguments()[0];
                    if (filter instanceof ParameterizedType pf) filter = pf.getRawType();
                    else if (filter instanceof WildcardType) filter = null;
                }
            }
            try { m.setAccessible(true); } catch (RuntimeException ignored) { }
            Object instance = isClass ? null : target;
            add(new Listener(target, params[0], filter, se.priority(), se.receiveCanceled(), e -> invoke(m, instance, e)));
        }
    }

    private static void invoke(Method m, Object instance, Event e) {
        try {
            m.invoke(instance, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class)
            throw new IllegalStateException("Failed to resolve consumer event type: " + consumer);
        if (GenericEvent.class.isAssignableFrom(type))
            throw new IllegalArgumentException("Cannot register a generic event listener with addListener, use addGenericListener");
        addListener(EventPriority.NORMAL, false, (Class<T>) type, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(consumer, eventType, null, priority, receiveCancelled, (Consumer<Event>) consumer));
    }

    private void add(Listener l) {
        if (markerType != null && !markerType.isAssignableFrom(l.type))
            throw new IllegalArgumentException("Listener for event " + l.type.getName() + " takes an argument that is not a subtype of the base type " + markerType.getName());
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
        snapshot = listeners.toArray(new Listener[0]);
    }

    @Override
    public synchronized void unregister(Object target) {
        registered.remove(target);
        listeners.removeIf(l -> l.owner.equals(target));
        snapshot = listeners.toArray(new Listener[0]);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event)) continue;
            if (l.filter != null && (!(event instanceof GenericEvent<?> g) || !l.filter.equals(g.getGenericType()))) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            // A listener's exception leaves post at once and skips the later listeners. Forge's
            // bus first hands it to its exception handler, which logs it, and only then rethrows
            // it; this stub does not log it.
            l.call.accept(event);
        }
        return event.isCanceled();
    }
}
