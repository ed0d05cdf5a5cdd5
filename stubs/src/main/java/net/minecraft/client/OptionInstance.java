// Stand-in for Minecraft 1.20.1's OptionInstance: one option value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() { // get
        return value;
    }

    /**
     * Stores the value as given; Minecraft's OptionInstance also validates it and runs its change
     * callback.
     */
    public void m_231514_(T value) { // set
        this.value = value;
    }
}
