/*
 * Replaces the slashblade's attribute modifiers. It keeps two attack-related entries from the
 * sword parent and, in the main hand, adds a damage bonus derived from the blade's refine count
 * and a reach bonus. The damage bonus follows a three-part curve in refine: linear up to 100, a
 * saturating curve up to 512, then a slow extra growth. Blades of the FIERCEREDGE type get twice
 * the factor of other blades in the first two parts.
 */
package cn.renralia.sstmod.mixin;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.EnumSet;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.item.ReachModifier;
import mods.flammpfeil.slashblade.item.SwordType;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ItemSlashBlade.class)
public class ItemSlashBladeMixin extends SwordItem {
    /**
     * A fixed UUID, so the reach modifier stays the same entry each time this map is rebuilt.
     */
    @Unique
    private static final UUID PLAYER_REACH_AMPLIFIER = UUID.fromString("2D988C13-595B-4E58-B254-39BB6FA077FE");

    public ItemSlashBladeMixin(Tier pTier, int pAttackDamageModifier, float pAttackSpeedModifier, Item.Properties pProperties) {
        super(pTier, pAttackDamageModifier, pAttackSpeedModifier, pProperties);
    }

    /**
     * Overwrites the whole method, so none of ItemSlashBlade's own body runs; the SwordItem result
     * is the only input taken from elsewhere.
     */
    @Overwrite(remap = false)
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> def = super.getAttributeModifiers(slot, stack);
        Multimap<Attribute, AttributeModifier> result = ArrayListMultimap.create();

        // Only these two attribute keys are copied from the parent map; any other entries it held
        // are left out of the result.
        result.putAll(Attributes.f_22281_, def.get(Attributes.f_22281_));
        result.putAll(Attributes.f_22283_, def.get(Attributes.f_22283_));

        if (slot == EquipmentSlot.MAINHAND) {
            // Without the blade state capability, only the copied entries are returned, with no
            // refine bonus and no reach bonus.
            LazyOptional<ISlashBladeState> state = stack.getCapability(ItemSlashBlade.BLADESTATE);

            state.ifPresent(s -> {
                EnumSet<SwordType> swordType = SwordType.from(stack);
                int refine = s.getRefine();
                float attackAmplifier = s.getAttackAmplifier() - 1f;
                float baseAttackModifier = s.getBaseAttackModifier();

                // Curve tuning values. desired512 sets the top endpoint of the middle part: endF =
                // 82 / baseAttackModifier, so endF × baseAttackModifier is 82.
                float desired512 = 82.0f;
                float curveFactor = 5.0f;
                float extraMax = 1.7f;
                float exponent = 2.0f;

                // startF = 0.328 is the FIERCEREDGE factor at refine 100; all other swords use
                // half of it.
                float startF = 0.20F * 1.64F;
                float startNF = startF * 0.5f;
                float endF = desired512 / baseAttackModifier;
                float endNF = endF * 0.5f;

                // Broken blades get amplifier = -0.5 - base, so the final modifier amount (base +
                // amplifier) is always -0.5.
                if (s.isBroken()) {
                    attackAmplifier = -0.5F - baseAttackModifier;
                } else if (refine <= 100) {
                    float frac = refine / 100.0f;
                    float factor = swordType.contains(SwordType.FIERCEREDGE) ? (startF * frac) : (startNF * frac);
                    attackAmplifier = factor * baseAttackModifier;
                } else if (refine <= 512) {
                    float t = (refine - 100.0f) / (512.0f - 100.0f);
                    float tAdj = (float) Math.pow(t, exponent);
                    float note1 = curveFactor * tAdj;
                    float curve = 1.0f - (1.0f / (1.0f + note1));
                    float factor = swordType.contains(SwordType.FIERCEREDGE)
                            ? startF + (endF - startF) * curve
                            : startNF + (endNF - startNF) * curve;
                    attackAmplifier = factor * baseAttackModifier;
                } else {
                    float x = (refine - 512.0f);
                    float t2 = x / (x + (512.0f - 102.0f));
                    float curve2 = 1.0f - (1.0f / (1.0f + 1.5f * t2));
                    float deltaF = extraMax * curve2;
                    float factor = swordType.contains(SwordType.FIERCEREDGE) ? endF + deltaF : endNF + deltaF;
                    attackAmplifier = factor * baseAttackModifier;
                }

                // Uses the item's own attack modifier UUID with the base folded in, so the new
                // entry carries the full weapon damage.
                AttributeModifier attack = new AttributeModifier(f_41374_, "Weapon modifier", (double) baseAttackModifier + attackAmplifier, AttributeModifier.Operation.ADDITION);
                result.remove(Attributes.f_22281_, attack);
                result.put(Attributes.f_22281_, attack);

                // Reach is always added in the main hand, with a different ReachModifier value for
                // broken and unbroken blades.
                result.put(ForgeMod.ENTITY_REACH.get(), new AttributeModifier(PLAYER_REACH_AMPLIFIER, "Reach amplifer", s.isBroken() ? ReachModifier.BrokendReach() : ReachModifier.BladeReach(), AttributeModifier.Operation.ADDITION));
            });
        }

        return result;
    }
}
