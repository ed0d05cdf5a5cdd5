// Stand-in for SlashBlade's ComboStateRegistry: the combo-state registry (which mods' DeferredRegisters fill) and SlashBlade's own states.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class ComboStateRegistry {
    public static final ResourceLocation NONE_ID = SlashBlade.prefix("none");
    public static final DeferredRegister<ComboState> COMBO_STATE = DeferredRegister.create(ComboState.REGISTRY_KEY, SlashBlade.MODID);
    public static final Supplier<IForgeRegistry<ComboState>> REGISTRY = () -> ForgeRegistry.get(ComboState.REGISTRY_KEY);

    public static final RegistryObject<ComboState> NONE = builtIn("none", ComboState.Builder.newInstance()
            .startAndEnd(0, 1).motionLoc(DefaultResources.ExMotionLocation));
    public static final RegistryObject<ComboState> STANDBY = builtIn("standby", ComboState.Builder.newInstance()
            .startAndEnd(0, 1).motionLoc(DefaultResources.ExMotionLocation).loop()
            .next(e -> SlashBlade.prefix("combo_a1")).nextOfTimeout(e -> NONE_ID));
    public static final RegistryObject<ComboState> COMBO_A1 = builtIn("combo_a1", ComboState.Builder.newInstance()
            .startAndEnd(1, 41).priority(100).motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, e -> SlashBlade.prefix("combo_b1"))).nextOfTimeout(e -> NONE_ID)
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, e -> AttackManager.doSlash(e, -30, Vec3.f_82478_, false, false, 1.0)).build())
            .addHitEffect(StunManager::setStun));
    public static final RegistryObject<ComboState> COMBO_B1 = builtIn("combo_b1", ComboState.Builder.newInstance()
            .startAndEnd(41, 81).priority(100).motionLoc(DefaultResources.ExMotionLocation)
            .nextOfTimeout(e -> NONE_ID)
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(2, e -> AttackManager.doSlash(e, 180 - 30, Vec3.f_82478_, false, false, 1.0)).build())
            .addHitEffect(StunManager::setStun));

    /** SlashBlade's own states go into the registry as this class loads (as vanilla's constants do). */
    private static RegistryObject<ComboState> builtIn(String name, ComboState.Builder builder) {
        ComboState state = builder.build();
        // In this stub each built-in state goes into the registry as soon as this class loads,
        // while SlashBlade adds its states only through COMBO_STATE during Forge's registry
        // events.
        ForgeRegistry.get(ComboState.REGISTRY_KEY).register(SlashBlade.prefix(name), state);
        return COMBO_STATE.register(name, () -> state);
    }

    /** The registered state with this id, or null. */
    @Nullable
    public static ComboState get(@Nullable ResourceLocation id) {
        IForgeRegistry<ComboState> r = REGISTRY.get();
        return id != null && r.containsKey(id) ? r.getValue(id) : null;
    }
}
