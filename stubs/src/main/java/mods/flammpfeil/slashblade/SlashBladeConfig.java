// Stand-in for SlashBlade's SlashBladeConfig: the config values the mod reads (defaults as SlashBlade ships them).
package mods.flammpfeil.slashblade;

import java.util.function.Supplier;

public class SlashBladeConfig {
    public static final DoubleValue SLASHBLADE_DAMAGE_MULTIPLIER = new DoubleValue(1.0);

    /** A config entry holding a double (ForgeConfigSpec.DoubleValue's get/set). */
    public static class DoubleValue implements Supplier<Double> {
        private volatile double value;

        public DoubleValue(double value) { this.value = value; }

        /**
         * Unlike Forge's DoubleValue, this stub has no set, so the value never changes.
         */
        @Override public Double get() { return value; }

    }
}
