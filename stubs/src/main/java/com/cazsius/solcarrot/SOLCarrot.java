// Stand-in for Spice of Life: Carrot Edition's main mod class: registers its food tracking on the game bus.
package com.cazsius.solcarrot;

import com.cazsius.solcarrot.tracking.FoodTracker;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod(SOLCarrot.MOD_ID)
public class SOLCarrot {
    public static final String MOD_ID = "solcarrot";

    public SOLCarrot() {
        MinecraftForge.EVENT_BUS.register(FoodTracker.class);
    }
}
