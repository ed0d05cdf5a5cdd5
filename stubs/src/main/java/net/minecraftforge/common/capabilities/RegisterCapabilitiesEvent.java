// Stand-in for Forge's RegisterCapabilitiesEvent: mod-bus event where capability types are registered.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /**
     * Does nothing here; Forge marks the capability registered.
     */
    public <T> void register(Class<T> type) {
    }
}
