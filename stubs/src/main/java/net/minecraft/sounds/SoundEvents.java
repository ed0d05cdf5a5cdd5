// Stand-in for Minecraft 1.20.1's SoundEvents: the vanilla sounds sstmod plays (ids as best known for these SRG names), registered under their ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoundEvents {
    public static final SoundEvent f_11669_ = register("block.anvil.land");
    public static final SoundEvent f_11704_ = register("entity.blaze.hurt");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11757_ = register("item.chorus_fruit.teleport");
    public static final SoundEvent f_11893_ = register("entity.ender_dragon.flap");
    public static final SoundEvent f_11913_ = register("entity.evoker.cast_spell");
    public static final SoundEvent f_11983_ = register("block.glass.break");
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12315_ = register("entity.player.attack.nodamage");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12376_ = register("entity.ravager.roar");
    public static final SoundEvent f_12537_ = register("entity.wither.shoot");
    public static final SoundEvent f_12563_ = register("block.smithing_table.use");
    public static final SoundEvent f_144128_ = register("block.amethyst_block.chime");
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        SoundEvent sound = SoundEvent.m_262824_(id);
        ForgeRegistries.SOUND_EVENTS.register(id, sound);
        return sound;
    }
}
