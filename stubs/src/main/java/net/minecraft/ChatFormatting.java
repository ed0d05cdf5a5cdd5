// Stand-in for Minecraft 1.20.1's ChatFormatting: the colours and formats sstmod uses.
package net.minecraft;

import javax.annotation.Nullable;

/**
 * Holds only some of the vanilla formats; each prints as the section sign followed by its code.
 */
public enum ChatFormatting {
    DARK_GRAY('8', 0x555555), GRAY('7', 0xAAAAAA), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF), RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF), GOLD('6', 0xFFAA00), WHITE('f', 0xFFFFFF), YELLOW('e', 0xFFFF55),
    BOLD('l', null), ITALIC('o', null), UNDERLINE('n', null);

    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    /** getColor */
    @Nullable
    public Integer m_126665_() { return color; }

    @Override public String toString() { return "\u00a7" + code; }
}
