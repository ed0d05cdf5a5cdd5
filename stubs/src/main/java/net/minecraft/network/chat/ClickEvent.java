// Stand-in for Minecraft 1.20.1's ClickEvent: what clicking a piece of chat does.
package net.minecraft.network.chat;

/**
 * No OPEN_FILE or CHANGE_PAGE action, unlike vanilla.
 */
public record ClickEvent(ClickEvent.Action action, String value) {
    public enum Action { OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, COPY_TO_CLIPBOARD }
}
