// Stand-in for SlashBlade's ComboState: one step of a blade combo (motion frames, timing, transitions, tick and hit actions).
package mods.flammpfeil.slashblade.registry.combo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.TimeValueHelper;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ComboState {
    public static final ResourceKey<Registry<ComboState>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("combo_state"));

    private int start, end, priority;
    private boolean loop;
    private ResourceLocation motionLoc;
    private Function<LivingEntity, ResourceLocation> next = e -> ComboStateRegistry.NONE_ID;
    private Function<LivingEntity, ResourceLocation> nextOfTimeout = e -> ComboStateRegistry.NONE_ID;
    private Consumer<LivingEntity> clickAction = e -> {};
    private final List<Consumer<LivingEntity>> tickActions = new ArrayList<>();
    private final List<BiConsumer<LivingEntity, LivingEntity>> hitEffects = new ArrayList<>();

    /** Ticks since the entity's blade started its current state (game time minus last action time). */
    public static long getElapsed(LivingEntity e) {
        return e.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(s -> e.m_9236_().m_46467_() - s.getLastActionTime()).orElse(0L);
    }

    public int getStartFrame() { return start; }
    public int getEndFrame() { return end; }
    public boolean getLoop() { return loop; }
    public ResourceLocation getMotionLoc() { return motionLoc; }

    public double getTimeoutMS() { return TimeValueHelper.getMSecFromFrames(Math.abs(end - start)); }

    /** Length of the state in whole ticks. */
    public long getTimeout() { return (long) Math.ceil(getTimeoutMS() / 50.0); }

    public ResourceLocation getNextOfTimeout(LivingEntity e) { return nextOfTimeout.apply(e); }

    public void clickAction(LivingEntity e) { clickAction.accept(e); }
    public void tickAction(LivingEntity e) { tickActions.forEach(a -> a.accept(e)); }
    public void hitEffect(LivingEntity target, LivingEntity attacker) { hitEffects.forEach(a -> a.accept(target, attacker)); }

    public static class Builder {
        private final ComboState s = new ComboState();

        public static Builder newInstance() { return new Builder(); }

        public Builder startAndEnd(int start, int end) { s.start = start; s.end = end; return this; }
        public Builder priority(int p) { s.priority = p; return this; }
        public Builder loop() { s.loop = true; return this; }
        public Builder motionLoc(ResourceLocation loc) { s.motionLoc = loc; return this; }
        public Builder next(Function<LivingEntity, ResourceLocation> f) { s.next = f; return this; }
        public Builder nextOfTimeout(Function<LivingEntity, ResourceLocation> f) { s.nextOfTimeout = f; return this; }
        public Builder clickAction(Consumer<LivingEntity> a) { s.clickAction = a; return this; }
        public Builder addTickAction(Consumer<LivingEntity> a) { s.tickActions.add(a); return this; }
        public Builder addHitEffect(BiConsumer<LivingEntity, LivingEntity> a) { s.hitEffects.add(a); return this; }
        public ComboState build() { return s; }
    }

    /** Next state once the given number of frames has passed since the state began; before that, none. */
    public static class TimeoutNext implements Function<LivingEntity, ResourceLocation> {
        private final long timeout;
        private final Function<LivingEntity, ResourceLocation> next;

        public TimeoutNext(long timeoutTicks, Function<LivingEntity, ResourceLocation> next) {
            this.timeout = timeoutTicks;
            this.next = next;
        }

        public static TimeoutNext buildFromFrame(int frames, Function<LivingEntity, ResourceLocation> next) {
            return new TimeoutNext((long) TimeValueHelper.getTicksFromFrames(frames), next);
        }

        @Override
        public ResourceLocation apply(LivingEntity e) {
            return timeout <= getElapsed(e) ? next.apply(e) : ComboStateRegistry.NONE_ID;
        }
    }

    /** Runs the action put at the tick that has elapsed since the state began. */
    public static class TimeLineTickAction implements Consumer<LivingEntity> {
        private final Map<Integer, Consumer<LivingEntity>> timeLine;

        TimeLineTickAction(Map<Integer, Consumer<LivingEntity>> timeLine) { this.timeLine = timeLine; }

        public static Builder getBuilder() { return new Builder(); }

        @Override
        public void accept(LivingEntity e) {
            Consumer<LivingEntity> a = timeLine.get((int) getElapsed(e));
            if (a != null) a.accept(e);
        }

        public static class Builder {
            private final Map<Integer, Consumer<LivingEntity>> map = new HashMap<>();

            public Builder put(int tick, Consumer<LivingEntity> action) { map.put(tick, action); return this; }
            public TimeLineTickAction build() { return new TimeLineTickAction(new HashMap<>(map)); }
        }
    }
}
