// Stand-in for SlashBlade's SlashBladeEvent family: events SlashBlade posts about a blade.
package mods.flammpfeil.slashblade.event;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class SlashBladeEvent extends Event {
    private final ItemStack blade;
    private final ISlashBladeState state;

    public SlashBladeEvent(ItemStack blade, ISlashBladeState state) {
        this.blade = blade;
        this.state = state;
    }

    public ItemStack getBlade() { return blade; }

    public ISlashBladeState getSlashBladeState() { return state; }

    /** Posted each inventory tick of a blade (ItemSlashBlade.inventoryTick). */
    public static class UpdateEvent extends SlashBladeEvent {
        private final Entity entity;

        public UpdateEvent(ItemStack blade, ISlashBladeState state, Entity entity) {
            super(blade, state);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    /** Posted when a blade hits a living target (ItemSlashBlade.hurtEnemy). */
    @Cancelable
    public static class HitEvent extends SlashBladeEvent {
        private final LivingEntity user;

        /**
         * This stub drops the target argument, so the event has no way to give it back.
         * SlashBlade's HitEvent keeps the target so that handlers can read it.
         */
        public HitEvent(ItemStack blade, ISlashBladeState state, LivingEntity target, LivingEntity user) {
            super(blade, state);
            this.user = user;
        }

        public LivingEntity getUser() { return user; }
    }

    /** Posted before a slash effect is spawned (AttackManager.doSlash); cancelling stops the slash. */
    @Cancelable
    public static class DoSlashEvent extends SlashBladeEvent {
        private final LivingEntity user;
        private float roll;
        private boolean critical;
        private double damage;
        private KnockBacks knockback;
        private int color;

        public DoSlashEvent(ItemStack blade, ISlashBladeState state, LivingEntity user, float roll, boolean critical, double damage, KnockBacks knockback) {
            super(blade, state);
            this.user = user;
            this.roll = roll;
            this.critical = critical;
            this.damage = damage;
            this.knockback = knockback;
        }

        public LivingEntity getUser() { return user; }
        public float getRoll() { return roll; }
        public boolean isCritical() { return critical; }
        public double getDamage() { return damage; }
        public KnockBacks getKnockback() { return knockback; }
        public int getColor() { return color; }
        public void setColor(int color) { this.color = color; }
    }

    /** Posted when a blade stand holding a blade is attacked. */
    @Cancelable
    public static class BladeStandAttackEvent extends SlashBladeEvent {
        private final DamageSource damageSource;

        public BladeStandAttackEvent(ItemStack blade, ISlashBladeState state, DamageSource damageSource) {
            super(blade, state);
            this.damageSource = damageSource;
        }

        public DamageSource getDamageSource() { return damageSource; }
    }
}
