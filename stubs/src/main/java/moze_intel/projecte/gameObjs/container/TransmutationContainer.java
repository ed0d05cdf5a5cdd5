// Stand-in for ProjectE's TransmutationContainer: the Transmutation Table's menu.
package moze_intel.projecte.gameObjs.container;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public class TransmutationContainer extends AbstractContainerMenu {
    public TransmutationContainer() {
        // 8 inputs, lock, unlearn, 16 outputs, then the 36 player inventory slots
        for (int i = 0; i < 26 + 36; i++) f_38839_.add(new Slot(i));
    }
}
