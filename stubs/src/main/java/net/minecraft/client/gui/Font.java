// Stand-in for Minecraft 1.20.1's Font: text width at 6 px per glyph (9 for CJK, as the unifont glyphs).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int m_92852_(Component text) { // width
        // Fixed 6 or 9 px per character here; Minecraft's Font uses each glyph's own width.
        return text.getString().codePoints().map(c -> Character.isIdeographic(c) || c >= 0x3000 && c < 0xA000 || c >= 0xFF00 && c < 0xFFF0 ? 9 : 6).sum();
    }
}
