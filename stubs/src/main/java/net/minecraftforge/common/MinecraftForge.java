// Stand-in for Forge's MinecraftForge: the game event bus (takes mod-bus listeners too, but never posts mod-bus events).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus(null);
}
