/*
 * Runs a chance-based proc on melee hits. A hit can trigger only when several conditions hold: a
 * player hits a non-player target with a blade from ALLOWED_WEAPONS, has no right-click item use
 * or empty left-click in the last 4.2 seconds, and is outside the 7.7-second cooldown. On a
 * trigger, a 25% roll slows nearby living entities that are not exempt and marks the player for
 * seven seconds of reduced incoming damage. Click times reach the maps through the click events
 * and, for empty left-clicks, a client-to-server message. All three maps are keyed by player UUID
 * and hold System.currentTimeMillis values. onLivingHurt reads them, and applyWoshiEffect writes
 * an end time into the player's persistent data that later hurt events check.
 */
package cn.renralia.sstmod;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(modid = "sstmod")
public class WoshiEffectHandler {
    /**
     * Chance per qualifying hit: Math.random() below 0.25 triggers, so about one hit in four.
     */
    private static final double WOSHI_TRIGGER_CHANCE = 0.25;
    /**
     * Milliseconds after a trigger during which no new trigger can happen.
     */
    private static final long WOSHI_COOLDOWN = 7700;
    /**
     * Milliseconds after a recorded right-click or empty left-click during which hits cannot
     * trigger.
     */
    private static final long CLICK_COOLDOWN = 4200;
    /**
     * Duration in ticks of the effect given to nearby entities.
     */
    private static final int SLOW_DURATION = 34;
    private static final int DAMAGE_REDUCTION_DURATION = 100;
    private static final int AOE_RADIUS = 7;
    // 使用Map来存储玩家的冷却时间
    private final Map<UUID, Long> cooldownPlayers = new HashMap<>();
    /**
     * Last RightClickItem time per player UUID, in epoch milliseconds; entries are overwritten and
     * never removed.
     */
    private final Map<UUID, Long> rightClickTimestamps = new HashMap<>();
    /**
     * Filled either by the server-side event or by the client message handler.
     */
    private final Map<UUID, Long> leftClickTimestamps = new HashMap<>();
    /**
     * Registers this instance on the Forge event bus so the non-static handlers run, and registers
     * the field-less left-click message with a writer that writes nothing, a reader that builds a
     * new message, and the handler below.
     */
    public WoshiEffectHandler() {
        MinecraftForge.EVENT_BUS.register(this);
        Sstmod.addNetworkMessage(LeftClickEmptyMessage.class, (message, buffer) -> {}, buffer -> new LeftClickEmptyMessage(), this::onLeftClickEmptyMessage);
    }

    @SubscribeEvent
    public void onRightClick(PlayerInteractEvent.RightClickItem event) {
        // Only server-side players are recorded; the client-side firing of this event is ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            rightClickTimestamps.put(player.m_20148_(), System.currentTimeMillis());
        }
    }
    @SubscribeEvent
    public void onLeftClick(PlayerInteractEvent.LeftClickEmpty event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            leftClickTimestamps.put(player.m_20148_(), System.currentTimeMillis());
        } else {
            // Forge fires this event on the client only, so the click is sent on to the server.
            Sstmod.INSTANCE.sendToServer(new LeftClickEmptyMessage());
        }
    }

    /** An empty left-click, sent by the client; the server records it for the sending player. */
    public static class LeftClickEmptyMessage {
    }

    /**
     * The sender from the network context is the player whose empty left-click is recorded.
     */
    private void onLeftClickEmptyMessage(LeftClickEmptyMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // enqueueWork moves the map write off the network thread onto the main thread, where
        // onLivingHurt reads the same HashMap.
        context.enqueueWork(() -> leftClickTimestamps.put(player.m_20148_(), System.currentTimeMillis()));
        context.setPacketHandled(true);
    }

    /**
     * Covers both ends of a hit: a player attacker may trigger the effect, and a player target may
     * have the damage cut.
     */
    @SubscribeEvent
    public  void onLivingHurt(LivingHurtEvent event) {
        // 检查伤害来源是否是玩家
        Entity attacker = event.getSource().m_7639_();
        LivingEntity target = event.getEntity();
        if (attacker instanceof ServerPlayer player) {
            ItemStack weapon = player.m_21205_();
            // 检查武器是否为允许的武器类型
            if (!(target instanceof ServerPlayer)){
                // All four checks must pass; for example, a right-click at t=1000 blocks triggers
                // until t=5200.
                if (isAllowedWeapon(weapon) &&
                    !isOnRightClickCooldown(player) &&
                    !isOnLeftClickCooldown(player) &&
                    !isOnCooldown(player)) {
                // 根据 25% 的概率触发效果
                    if (Math.random() < WOSHI_TRIGGER_CHANCE) {
                        applyWoshiEffect(player);
                        // The cooldown starts only on a successful roll, so after a failed roll
                        // the next hit may roll again.
                        startCooldown(player); // 启动冷却时间
                        player.m_5661_(Component.m_237113_("『我势』产生，周围生物对你感到了恐惧！")
                                .m_130940_(ChatFormatting.GOLD), true);
                    }
                }
            }
        }
        // 检查目标是否是玩家，并且玩家是否处于效果结束时间之前
        if (target instanceof ServerPlayer player) {
            // The end time is compared on each hit and never cleared, so an old value simply stops
            // matching; within the window, 10 damage becomes 4.
            if (player.getPersistentData().m_128441_("sstmod_woshi_effect_end")) {
                long effectEndTime = player.getPersistentData().m_128454_("sstmod_woshi_effect_end");
                if (System.currentTimeMillis() < effectEndTime) {
                    // 减少 60% 的伤害
                    event.setAmount(event.getAmount() * 0.4F);
                }
            }
        }

    }
    // 检查武器是否允许
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );
    private boolean isAllowedWeapon(ItemStack weapon) {
        // Compares the held item's registry ID against ALLOWED_WEAPONS; any other item returns
        // false.
        ResourceLocation itemId = weapon.m_41720_().m_204114_().m_205785_().m_135782_();
        return ALLOWED_WEAPONS.contains(itemId);
    }
    /**
     * A null entry means no click was recorded and never blocks; a click at 10000 blocks through
     * 14199 and allows at 14200.
     */
    private boolean isOnRightClickCooldown(ServerPlayer player) {
        Long lastRightClick = rightClickTimestamps.get(player.m_20148_());
        return lastRightClick != null && System.currentTimeMillis() < (lastRightClick + CLICK_COOLDOWN);
    }
    private boolean isOnLeftClickCooldown(ServerPlayer player) {
        Long lastLeftClick = leftClickTimestamps.get(player.m_20148_());
        return lastLeftClick != null && System.currentTimeMillis() < (lastLeftClick + CLICK_COOLDOWN);
    }
    /**
     * Measured from the last trigger, with the same strict comparison: a trigger at 0 blocks
     * through 7699.
     */
    private boolean isOnCooldown(ServerPlayer player) {
        Long lastUse = cooldownPlayers.get(player.m_20148_());
        return lastUse != null && System.currentTimeMillis() < (lastUse + WOSHI_COOLDOWN);
    }
    /**
     * Sets the end time 7000 ms ahead, then gives the effect to every living entity in the area
     * that is neither a server player nor exempt.
     */
    private void applyWoshiEffect(ServerPlayer player) {
        // 记录效果结束时间
        player.getPersistentData().m_128356_("sstmod_woshi_effect_end", System.currentTimeMillis() + 7000L);
        // 创建7格范围内的AABB边界框
        AABB area = player.m_20191_().m_82400_(AOE_RADIUS);
        // 获取范围内除玩家和豁免实体外的所有生物实体
        player.m_9236_().m_6443_(LivingEntity.class, area, entity -> !(entity instanceof ServerPlayer) && !isExemptEntity(entity)).forEach(entity -> {
            // 给所有符合条件的生物添加缓慢效果
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOW_DURATION, 1));
        });
    }
    private boolean isExemptEntity(LivingEntity entity) {
        // A ResourceLocation prints as "namespace:path", which is the form the exempt IDs use.
        String entityId = entity.m_6095_().m_204041_().m_205785_().m_135782_().toString();
        return EXEMPT_ENTITIES.contains(entityId);
    }
    /**
     * Entity types that never receive the effect; IDs must match exactly as strings.
     */
    private static final Set<String> EXEMPT_ENTITIES = Set.of(
            "alexscaves:luxtructosaurus",
            "mutantmonsters:mutant_skeleton",
            "mutantmonsters:mutant_enderman",
            "mutantmonsters:mutant_creeper",
            "mowziesmobs:frostmaw",
            "mowziesmobs:umvuthi",
            "mowziesmobs:ferrous_wroughtnaut",
            "blue_skies:starlit_crusher",
            "blue_skies:arachnarch",
            "blue_skies:alchemist",
            "blue_skies:summoner",
            "callfromthedepth_:agonysoul",
            "twilightforest:snow_queen",
            "twilightforest:alpha_yeti",
            "twilightforest:knight_phantom",
            "twilightforest:hydra",
            "twilightforest:lich",
            "twilightforest:naga",
            "minecraft:warden",
            "minecraft:wither",
            "callfromthedepth_:deepdarkestspawn",
            "callfromthedepth_:deepdarkestspwansecondphase",
            "corundumguardian:corundum_guardian",
            "hs_bosses:sand_warrior"
    );
    /**
     * Each trigger overwrites the previous time that isOnCooldown measures from.
     */
    private void startCooldown(ServerPlayer player) {
        cooldownPlayers.put(player.m_20148_(), System.currentTimeMillis());
    }
}
