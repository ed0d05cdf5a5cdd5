// Stand-in for Minecraft 1.20.1's LookControl: turns a mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;

    public LookControl(Mob mob) { this.f_24937_ = mob; }

    /** setLookAt(entity, maxYRot, maxXRot): the head turns to face it */
    public void m_24960_(Entity e, float maxYRot, float maxXRot) {
        double dx = e.m_20185_() - f_24937_.m_20185_(), dz = e.m_20189_() - f_24937_.m_20189_();
        // The head turns at once and maxYRot and maxXRot are ignored; vanilla turns it a little
        // each tick within those limits.
        if (dx * dx + dz * dz > 1.0E-7) f_24937_.f_20885_ = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
    }
}
