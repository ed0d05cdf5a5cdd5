// Stand-in for Mouse Tweaks' IMTModGuiContainer3Ex: what a container screen tells Mouse Tweaks about itself.
package yalter.mousetweaks.api;

import java.util.List;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public interface IMTModGuiContainer3Ex {
    boolean MT_isMouseTweaksDisabled();
    boolean MT_isWheelTweakDisabled();
    List<Slot> MT_getSlots();
    Slot MT_getSlotUnderMouse(double x, double y);
    boolean MT_isCraftingOutput(Slot slot);
    boolean MT_isIgnored(Slot slot);
    boolean MT_disableRMBDraggingFunctionality();
    void MT_clickSlot(Slot slot, int mouseButton, ClickType clickType);
}
