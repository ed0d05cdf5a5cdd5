// Stand-in for ProjectE's GUITransmutation: the Transmutation Table screen.
package moze_intel.projecte.gameObjs.gui;

import moze_intel.projecte.gameObjs.container.TransmutationContainer;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;

/**
 * Only keeps its menu and draws nothing, unlike ProjectE's screen.
 */
public class GUITransmutation extends AbstractContainerScreen<TransmutationContainer> {
    public GUITransmutation(TransmutationContainer menu, Component title) { super(menu, title); }
}
