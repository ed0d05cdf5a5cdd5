// Stand-in for Minecraft 1.20.1's LightningBolt: strikes once (5 lightning damage within 3 blocks), then fades.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        // Bare damage; vanilla calls each target's thunderHit, which also sets fire.
        if (life == 2 && !m_9236_().m_5776_())
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82377_(3.0, 3.0, 3.0), Entity::m_6084_))
                e.m_6469_(m_269291_().m_269548_(), 5.0F);
        if (--life < 0) m_146870_();
    }
}
