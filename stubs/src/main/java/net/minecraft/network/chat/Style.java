// Stand-in for Minecraft 1.20.1's Style: immutable colour, formats and click action of a component.
package net.minecraft.network.chat;

import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

/**
 * Keeps only colour, bold, underline and click event; applyFormat returns this unchanged for other
 * colourless formats such as italic, which vanilla applies.
 */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, null);

    @Nullable private final TextColor color;
    private final boolean bold;
    private final boolean underlined;
    @Nullable private final ClickEvent clickEvent;

    private Style(@Nullable TextColor color, boolean bold, boolean underlined, @Nullable ClickEvent clickEvent) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
    }

    /** getColor */
    @Nullable
    public TextColor m_131135_() { return color; }

    /** withColor(ChatFormatting) */
    public Style m_131140_(@Nullable ChatFormatting f) {
        return new Style(f == null ? null : TextColor.m_131266_(f.m_126665_()), bold, underlined, clickEvent);
    }

    /** withUnderlined */
    public Style m_131162_(@Nullable Boolean u) { return new Style(color, bold, u != null && u, clickEvent); }

    /** withClickEvent */
    public Style m_131142_(@Nullable ClickEvent e) { return new Style(color, bold, underlined, e); }

    /** applyFormat */
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, underlined, clickEvent);
            case UNDERLINE -> new Style(color, bold, true, clickEvent);
            default -> f.m_126665_() == null ? this : m_131140_(f);
        };
    }
}
