// Stand-in for Minecraft 1.20.1's Component: chat text (literal or translatable) with style and siblings.
package net.minecraft.network.chat;

public interface Component {
    /** getStyle */
    Style m_7383_();

    /** Plain text of this component and its siblings (translatable text gives its key). */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null); }

    /** empty */
    static MutableComponent m_237119_() { return new MutableComponent("", null); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key); }
}
