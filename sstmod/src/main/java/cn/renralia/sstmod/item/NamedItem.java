/*
 * An item whose shown name is a fixed Component given at construction, and whose tooltip gets a
 * fixed list of extra lines appended after the lines the superclass adds.
 */
package cn.renralia.sstmod.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class NamedItem extends Item {
    private final Component displayName;
    private final List<Component> tooltip;

    public NamedItem(Properties properties, Component displayName) {
        this(properties, displayName, List.of());
    }

    public NamedItem(Properties properties, Component displayName, List<Component> tooltip) {
        super(properties);
        this.displayName = displayName;
        // Copied into an unmodifiable list, so later changes to the caller's list never reach the
        // tooltip; List.copyOf also rejects null elements.
        this.tooltip = List.copyOf(tooltip);
    }

    public Component m_7626_(ItemStack stack) {
        return this.displayName;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
        tooltipComponents.addAll(this.tooltip);
    }
}
