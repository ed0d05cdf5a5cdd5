// Stand-in for Minecraft 1.20.1's MobEffectInstance: an effect with duration and amplifier on an entity.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance other) { this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon); }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }

    /** update: a stronger or (same strength) longer instance replaces this one's values */
    public boolean m_19558_(MobEffectInstance other) {
        // Unlike the game, no hidden effect keeps a weaker, longer instance to resume later, -1
        // (infinite there) counts as shortest, and ambient follows whenever it differs.
        boolean changed = false;
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
        else if (other.amplifier == amplifier && other.duration > duration) { duration = other.duration; changed = true; }
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    /** Host tick: counts the duration down; false once it has run out. */
    public boolean tick() { return --duration > 0; }

    /** save */
    public CompoundTag m_19555_(CompoundTag tag) {
        // Id holds the registry name here; the game writes a numeric id there and Forge adds the
        // name under forge:id.
        tag.m_128359_("Id", String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(effect)));
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", duration);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }
    /** load */
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new net.minecraft.resources.ResourceLocation(tag.m_128461_("Id")));
        return effect == null ? null : new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"), tag.m_128471_("Ambient"), tag.m_128471_("ShowParticles"), tag.m_128471_("ShowIcon"));
    }

    @Override public String toString() { return ForgeRegistries.MOB_EFFECTS.getKey(effect) + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
