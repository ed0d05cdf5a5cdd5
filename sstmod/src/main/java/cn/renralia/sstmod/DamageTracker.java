/*
 * Turns a hurt event from a player holding one of the listed slashblade items into an occasional
 * damage boost. Each hit of damage type "player" on a non-player updates the attacker's combo
 * state in attackDataMap. Enough hits inside the 1150 ms window, scaled by how many distinct
 * targets were struck, lead to a roll that decides whether the event amount is multiplied. A boost
 * starts a 7 s cooldown. Two boosts with no failed roll between them may add bonus damage, effects
 * and a lightning strike. Per-combo fields reset after every roll, while the streak and miss
 * counts persist in the same DamageTrackerAttackData object.
 */
package cn.renralia.sstmod;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keyed by Player object, weakly, so a player instance is not kept after logout.
 */
@Mod.EventBusSubscriber(modid = "sstmod")
public class DamageTracker {

    /**
     * Holds one combo record per player. A player with no entry gets a fresh record whose
     * lastBoostTime is 0, so the cooldown check passes on that first hit.
     */
    private static final Map<Player, DamageTrackerAttackData> attackDataMap = new WeakHashMap<>();
    /**
     * Hits further apart than this many milliseconds start a new combo: a gap of 1200 ms resets
     * the count, while a gap of exactly 1150 ms does not.
     */
    private static final long ATTACK_WINDOW = 1150; // 攻击间隔窗口（毫秒）
    private static final long COOLDOWN_TIME = 7000; // 7秒冷却时间
    private static final Random RANDOM = new Random();
    /**
     * Chance that a roll fires. Once unboostedCount reaches 7, the roll is skipped and the boost
     * is forced, so the eighth roll after seven failures always fires.
     */
    private static final double BOOST_PROBABILITY = 0.17; // 增益触发的概率

    /**
     * Compared against the registry key of the stack returned by m_21205_; any other item ends the
     * handler before any state is touched.
     */
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        Entity attacker = event.getSource().m_7639_();
        LivingEntity target = event.getEntity();

        // Only player attackers hitting non-player entities are tracked; hits on players pass
        // through unchanged.
        if (attacker instanceof Player player && !(target instanceof Player)) {
            // 检查是否使用允许的武器
            ItemStack weapon = player.m_21205_();
            if (!isAllowedWeapon(weapon)) {
                return;
            }

            // 检测伤害来源是否为 player
            String damageType = event.getSource().m_19385_();
            if ("player".equals(damageType)) {
                long currentTime = System.currentTimeMillis();

                // The record is stored only by the put at the end, so a return during cooldown
                // leaves the map unchanged.
                DamageTrackerAttackData attackData = attackDataMap.getOrDefault(player, new DamageTrackerAttackData(currentTime));

                // 检查冷却时间
                if (currentTime < attackData.lastBoostTime + COOLDOWN_TIME) {
                    return; // 冷却中，不进行伤害增益
                }

                // 检查攻击间隔
                if (currentTime - attackData.lastAttackTime > ATTACK_WINDOW) {
                    attackData.reset(currentTime);
                }

                // 增加攻击次数和目标计数
                attackData.attackCount++;
                attackData.lastAttackTime = currentTime;
                // targets is a set, so striking the same entity again keeps the size at 1 and the
                // requirement at 7.
                attackData.targets.add(target);

                // 动态计算增益触发所需的攻击次数
                int requiredHits = (attackData.targets.size() == 1) ? 7 : (int) Math.ceil(7 * attackData.targets.size() * 1.2);
                if (attackData.attackCount >= requiredHits) {
                    boolean triggered = attackData.unboostedCount >= 7 || RANDOM.nextDouble() < BOOST_PROBABILITY;

                    if (triggered) {
                        // 应用伤害增益
                        float originalDamage = event.getAmount();
                        float boostedDamage = originalDamage * 4.2f; // 伤害提升至4.2倍

                        // 如果玩家血量低于20%，伤害提升至8倍
                        if (player.m_21223_() < player.m_21233_() * 0.2f) {
                            boostedDamage = originalDamage * 8.0f; // 8倍基础伤害
                        }

                        event.setAmount(boostedDamage);
                        // Setting lastBoostTime makes every hit in the next 7000 ms return at the
                        // cooldown check, so none of those hits are counted.
                        attackData.lastBoostTime = currentTime; // 更新冷却时间
                        attackData.unboostedCount = 0; // 重置未触发次数
                        // consecutiveBoosts drops back to 0 only on a failed roll, so two
                        // successful rolls in a row qualify for the extra effects even across a
                        // cooldown.
                        attackData.consecutiveBoosts++; // 增加连续触发次数

                        // 发送触发消息
                        player.m_5661_(
                                Component.m_237113_("你对目标实体造成了一次『怒伤』")
                                        .m_130940_(ChatFormatting.GOLD),
                                true
                        );

                        // 连续触发效果
                        if (attackData.consecutiveBoosts >= 2) {
                            if (shouldAddBonusDamage(player)) {
                                // 增加额外伤害
                                float bonusDamage = boostedDamage * 0.5f;
                                // The extra half of the boosted amount is a separate hurt call
                                // with the same source, on top of the modified event amount; a
                                // boosted 42 adds 21.
                                target.m_6469_(event.getSource(), bonusDamage);
                                player.m_5661_(
                                        Component.m_237113_("神明向你投下目光，并轻轻地推你一下")
                                                .m_130940_(ChatFormatting.LIGHT_PURPLE),
                                        true
                                );
                                // 给予玩家速度和急迫效果
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1)); // 5秒速度II
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, 2)); // 3秒急迫III
                            }
                            if (shouldSummonLightning(player)) {
                                // 召唤闪电
                                summonLightning((ServerLevel) player.m_9236_(), target, boostedDamage * 0.55f);
                            }
                        }
                    } else {
                        attackData.unboostedCount++; // 增加未触发次数
                        attackData.consecutiveBoosts = 0;
                    }

                    // Runs after every roll, fired or not, so the next combo starts at zero hits
                    // with an empty target set; the cooldown, miss and streak fields are kept.
                    attackData.reset(currentTime); // 重置攻击计数
                }

                attackDataMap.put(player, attackData);
            }
        }
    }

    private static boolean isAllowedWeapon(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            return false;
        }

        Item item = itemStack.m_41720_();
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
        return ALLOWED_WEAPONS.contains(itemId);
    }

    private static boolean shouldAddBonusDamage(Player player) {
        // 40%的几率增加50%伤害
        return RANDOM.nextDouble() < 0.4;
    }

    /**
     * Requires an integer RepairCounter of at least 320 inside the stack tag's bladeState
     * compound. A stack with no tag, or with no bladeState, never summons lightning.
     */
    private static boolean shouldSummonLightning(Player player) {
        ItemStack weapon = player.m_21205_();
        CompoundTag tag = weapon.m_41783_();
        if (tag != null && tag.m_128441_("bladeState")) {
            CompoundTag bladeState = tag.m_128469_("bladeState");
            int repairCounter = bladeState.m_128451_("RepairCounter");
            return repairCounter >= 320;
        }
        return false;
    }

    private static void summonLightning(ServerLevel level, LivingEntity target, float damage) {
        LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
        lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        level.m_7967_(lightning);

        // 直接伤害处理
        DamageSources damageSources = level.m_269111_();
        target.m_6469_(damageSources.m_269548_(), damage);
    }
}
