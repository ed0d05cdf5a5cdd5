// Stand-in for Forge 47's ServerStartingEvent: posted as the server starts, before players join.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
    /**
     * Forge passes the server; this stub takes none.
     */
    public ServerStartingEvent() {
    }
}
