// Stand-in for SlashBlade's ItemSlashBlade: the blade item; each stack carries an ISlashBladeState kept in its NBT.
package mods.flammpfeil.slashblade.item;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import javax.annotation.Nullable;
import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class ItemSlashBlade extends SwordItem {
    protected static final UUID ATTACK_DAMAGE_AMPLIFIER = UUID.fromString("2D988C13-595B-4E58-B254-39BB6FA077FD");
    protected static final UUID PLAYER_REACH_AMPLIFIER = UUID.fromString("2D988C13-595B-4E58-B254-39BB6FA077FE");

    public static Capability<ISlashBladeState> BLADESTATE = CapabilitySlashBlade.BLADESTATE;

    private final float baseAttack;

    public ItemSlashBlade(Tier tier, int attackDamageIn, float attackSpeedIn, Item.Properties builder) {
        super(tier, attackDamageIn, attackSpeedIn, builder);
        this.baseAttack = attackDamageIn;
    }

    /** Base attack modifier of a blade whose state sets none. */
    public float getDefaultBaseAttack() { return baseAttack; }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) {
        LazyOptional<ISlashBladeState> state = LazyOptional.of(() -> new SlashBladeState(stack));
        return new ICapabilityProvider() {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                return BLADESTATE.orEmpty(cap, state);
            }
        };
    }

    /** Main hand: attack = base attack modifier, plus the amplifier; reach from ReachModifier. */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> def = super.getAttributeModifiers(slot, stack);
        Multimap<Attribute, AttributeModifier> result = ArrayListMultimap.create();
        result.putAll(Attributes.f_22283_, def.get(Attributes.f_22283_));
        if (slot != EquipmentSlot.MAINHAND) return def;
        ISlashBladeState s = stack.getCapability(BLADESTATE).orElse(null);
        if (s == null) return def;
        result.put(Attributes.f_22281_, new AttributeModifier(f_41374_, "Weapon modifier", s.getBaseAttackModifier(), AttributeModifier.Operation.ADDITION));
        result.put(Attributes.f_22281_, new AttributeModifier(ATTACK_DAMAGE_AMPLIFIER, "Weapon amplifier", s.isBroken() ? -0.5 - s.getBaseAttackModifier() : s.getAttackAmplifier(), AttributeModifier.Operation.ADDITION));
        result.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(PLAYER_REACH_AMPLIFIER, "Reach amplifer", s.isBroken() ? ReachModifier.BrokendReach() : ReachModifier.BladeReach(), AttributeModifier.Operation.ADDITION));
        return result;
    }

    /** A hit: posts HitEvent; unless cancelled, the current combo state's hit effects run and a kill is counted. */
    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        ISlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        if (state == null) return false;
        if (MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.HitEvent(stack, state, target, attacker))) return true;
        ComboState cs = ComboStateRegistry.get(state.getComboSeq());
        if (cs != null) cs.hitEffect(target, attacker);
        if (!target.m_6084_()) state.setKillCount(state.getKillCount() + 1);
        return true;
    }

    /**
     * Each inventory tick: posts UpdateEvent; in the main hand, runs the current combo state (moving on to
     * its timeout's next state when its time is up, ending it when that state is not registered).
     */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        ISlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        if (state == null || !(entity instanceof LivingEntity living)) return;
        MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.UpdateEvent(stack, state, entity));
        if (living.m_21205_() != stack) return;
        ComboState cs = ComboStateRegistry.get(state.getComboSeq());
        while (cs != null && cs.getTimeout() > 0 && level.m_46467_() - state.getLastActionTime() >= cs.getTimeout()) {
            state.setLastActionTime(state.getLastActionTime() + cs.getTimeout());
            cs = ComboStateRegistry.get(cs.getNextOfTimeout(living));
            state.setComboSeq(cs == null ? ComboStateRegistry.NONE_ID : ComboStateRegistry.REGISTRY.get().getKey(cs));
        }
        if (cs != null) cs.tickAction(living);
    }
}
