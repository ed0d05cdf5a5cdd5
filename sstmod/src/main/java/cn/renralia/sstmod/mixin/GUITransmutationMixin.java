package cn.renralia.sstmod.mixin;

import java.util.List;

import moze_intel.projecte.gameObjs.gui.GUITransmutation;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;

import yalter.mousetweaks.api.IMTModGuiContainer3Ex;

@Mixin(GUITransmutation.class)
@OnlyIn(Dist.CLIENT)
public abstract class GUITransmutationMixin implements IMTModGuiContainer3Ex {

    /**
     * Return true to disable the mod at all
     */
    @Override
    public boolean MT_isMouseTweaksDisabled() { return false; }

    /**
     * Return true to disable the mouse wheel tweak
     */
    @Override
    public boolean MT_isWheelTweakDisabled() { return false; }

    /**
     * Return a list containing all slots within this container.
     */
    
    @Override
    public List<Slot> MT_getSlots()
    {
        // Returns the menu's own slot list, not a copy, so all slot indices below refer to this
        // list.
        return ((GUITransmutation)(Object)this).m_6262_().f_38839_;
    }

    /**
     * Return the Slot located at x, y coordinates.
     *
     * @param x - X coordinate
     * @param y - Y coordinate
     */
    @Override
    public Slot MT_getSlotUnderMouse(double x, double y) // Always reports the slot at index 2, regardless of position.
    {
        // The mouse position is ignored. The menu must have at least three slots, or get(2)
        // throws.
        return MT_getSlots().get(2);
    }

    /**
     * Return true if the Slot is for crafting output.
     *
     * @param slot - slot to check               
     */
    @Override
    public boolean MT_isCraftingOutput(Slot slot)
    {
        return false;
    }

    /**
     * Return true if the Slot should be ignored.
     *
     * @param slot - slot to check
     */
    @Override
    public boolean MT_isIgnored(Slot slot)
    {
        return false;
    }

    /**
     * Return false to enable the right mouse button dragging functionality.
     */
    @Override
    public boolean MT_disableRMBDraggingFunctionality()
    {
        // True keeps right-button dragging turned off for this screen.
        return true;
    }

    /**
     * Do a mouse click. This is used by the mod.
     *
     * @param slot       - clicked slot
     * @param mouseClick - mouse button
     * @param clickType  - click type
     */
    @Override
    public void MT_clickSlot(Slot slot, int mouseClick, ClickType clickType)
    {
    }
}
