// Stand-in for Forge EventBus's IEventBus: register listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones; the same target twice does nothing. */
    void register(Object target);

    /** The event type is read from the consumer (lambda or method reference). Not de-duplicated. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    /** Removes a registered target or a consumer given to addListener. */
    void unregister(Object target);

    /** Calls the listeners; true if the event was cancelled. */
    boolean post(Event event);
}
