package cn.renralia.sstmod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
 * Keeps per-player combo state in memory; it is not saved and is lost on restart.
 */
@Mod.EventBusSubscriber(modid = "sstmod")
public class DamageTracker {

    /**
     * Keyed by player object; entries are never removed.
     */
    private static final Map<Player, AttackData> attackDataMap = new HashMap<>();
    private static final long ATTACK_WINDOW = 1150; // 设定单次攻击判定时间窗口为（毫秒）
    private static final long COOLDOWN_TIME = 7000; // 冷却时间为（毫秒）
    private static final Random RANDOM = new Random();
    private static final double BOOST_PROBABILITY = 0.17; // 提升概率

    // 允许的武器类型
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade:slashblade"),
            new ResourceLocation("slashblade:slashblade_wood"),
            new ResourceLocation("slashblade:slashblade_bamboo"),
            new ResourceLocation("slashblade:slashblade_silverbamboo"),
            new ResourceLocation("slashblade:slashblade_white")
    );

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // 检测攻击者是否是玩家
        Entity attacker = event.getSource().m_7639_();
        LivingEntity target = event.getEntity();

        // Only player-on-non-player hits count.
        if (!(attacker instanceof Player player) || target instanceof Player) return;

        ItemStack weapon = player.m_21205_();
        // The weapon check comes before the damage type check so non-blade hits exit early.
        if (!isAllowedWeapon(weapon)) return;

        // 确保只在玩家主动攻击生效
        if (!"player".equals(event.getSource().m_19385_())) return;

        // Timing uses wall-clock milliseconds, not game ticks, so it keeps running while the game
        // is paused.
        long currentTime = System.currentTimeMillis();
        // A new entry has lastBoostTime 0, so a first-time player is never in cooldown.
        AttackData attackData = attackDataMap.getOrDefault(player, new AttackData(currentTime));

        // 检查是否在冷却时间，如果在冷却时间则不继续处理
        if (currentTime < attackData.lastBoostTime + COOLDOWN_TIME) {
            // For 7 seconds after a boost, hits neither count nor update state.
            return;
        }

        // 检查是否超过攻击间隔窗口
        if (currentTime - attackData.lastAttackTime > ATTACK_WINDOW) {
            // 重置单次攻击计数
            attackData.reset(currentTime);
        }

        // 累计多段攻击
        attackData.attackCount++;
        // A gap over 1150 ms between hits resets the combo.
        attackData.lastAttackTime = currentTime;
        // The set keeps distinct targets; repeat hits on one entity add once.
        attackData.targets.add(target); // 记录命中的目标

        // 根据攻击的目标数量调整计数
        int requiredHits = attackData.targets.size() == 1 ? 7 : (int) Math.ceil(7 * attackData.targets.size() * 1.2);

        // 每次攻击达到触发条件
        if (attackData.attackCount >= requiredHits) {
            // 17% chance per completed combo, guaranteed after 7 unboosted combos in a row.
            boolean triggered = (attackData.unboostedCount >= 7) || (RANDOM.nextDouble() < BOOST_PROBABILITY);

            if (triggered) {
                // 提升伤害
                float originalDamage = event.getAmount();
                // Multiplies by 4.2, i.e. +320%.
                float boostedDamage = originalDamage * 4.2f; // 默认提升 320%

                // 若玩家生命值小于 20%，则增加额外伤害
                if (player.m_21223_() < player.m_21233_() * 0.2f) {
                    // Replaces rather than stacks: below 20% max health the multiplier is 8, not
                    // 4.2*8.
                    boostedDamage = originalDamage * 8f; // 提升至 700%
                }

                // Only this hit is boosted; later hits use normal damage.
                event.setAmount(boostedDamage);

                // 重置未触发计数，累计连续触发次数
                attackData.lastBoostTime = currentTime;
                attackData.unboostedCount = 0;
                // Reset to 0 by any unboosted combo, so the bonus effects need back-to-back
                // boosts.
                attackData.consecutiveBoosts++;

                // 提示玩家
                player.m_5661_(Component.m_237113_("你对目标实体造成了一次『怒伤』").m_130940_(ChatFormatting.GOLD), true);

                // 检查连续触发情况并触发特殊效果
                if (attackData.consecutiveBoosts >= 2) {
                    // Tried on every boost once the streak reaches 2, each with its own 40% roll.
                    if (shouldAddBonusDamage(player)) {
                        float bonusDamage = boostedDamage * 0.5f; // 触发后的额外伤害
                        // This second hurt call reuses the original damage source and fires
                        // LivingHurtEvent again for the same target.
                        target.m_6469_(event.getSource(), bonusDamage); // 额外伤害
                        player.m_5661_(Component.m_237113_("神明向你投下目光，并轻轻地推你一下").m_130940_(ChatFormatting.LIGHT_PURPLE), true); // 提示玩家

                        // 附加两个增益效果：分别持续 5 秒（100 ticks）和 3 秒（60 ticks）
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 1)); // 速度 II，持续 5 秒
                        // Amplifier 2 means level III.
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 60, 2)); // 等级 III，持续 3 秒
                    }
                    if (shouldSummonLightning(player)) {
                        // The cast assumes a server level, which holds because LivingHurtEvent is
                        // handled server-side.
                        summonLightning((ServerLevel) player.m_9236_(), target, boostedDamage * 0.55f); // 召唤落雷，额外伤害为当前增伤伤害的 55%
                    }
                }
            } else {
                attackData.unboostedCount++;
                attackData.consecutiveBoosts = 0;
            }


            // 每次攻击触发后，不重置连续触发次数
            attackData.reset(currentTime);
        }

        // 更新攻击数据
        attackDataMap.put(player, attackData);
    }

    // 检查攻击的武器是否是允许的类型
    private static boolean isAllowedWeapon(ItemStack itemStack) {
        // Empty stacks are rejected before the registry lookup.
        if (itemStack.m_41619_()) return false;
        Item item = itemStack.m_41720_();
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
        return ALLOWED_WEAPONS.contains(itemId);
    }

    // 检查是否满足额外伤害和效果触发概率
    private static boolean shouldAddBonusDamage(Player player) {
        // 40% 概率触发
        return RANDOM.nextDouble() < 0.4;
        
    }

    // 检查是否触发召唤落雷
    private static boolean shouldSummonLightning(Player player) {
        // Reads the blade's NBT directly; a missing tag or missing bladeState means no lightning.
        ItemStack weapon = player.m_21205_();
        CompoundTag tag = weapon.m_41783_();
        if (tag != null && tag.m_128441_("bladeState")) {
            CompoundTag bladeState = tag.m_128469_("bladeState");
            int repairCounter = bladeState.m_128451_("RepairCounter");
            // A missing RepairCounter key reads as 0, which fails the check.
            return repairCounter >= 320; // 修复度达到 320
        }
        return false;
    }

    // 召唤落雷
    private static void summonLightning(ServerLevel level, LivingEntity target, float damage) {
        // The bolt is spawned for its visuals and its own effects; the added damage is applied
        // separately below.
        LightningBolt lightning = new LightningBolt(EntityType.f_20465_, level);
        lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        level.m_7967_(lightning);
        DamageSources damageSources = level.m_269111_();
        // Applied as lightning-type damage, so it does not re-enter the player combo logic, which
        // needs the "player" type.
        target.m_6469_(damageSources.m_269548_(), damage);
    }

    /**
     * Holds one player's combo; reset clears only the per-combo fields, while cooldown, unboosted
     * and streak counters persist.
     */
    private static class AttackData {
        int attackCount;
        long lastAttackTime;
        long lastBoostTime;
        int unboostedCount;
        int consecutiveBoosts;
        Set<LivingEntity> targets;

        AttackData(long currentTime) {
            reset(currentTime);
        }

        // 仅重置单轮攻击的计数与目标
        void reset(long currentTime) {
            attackCount = 0;
            lastAttackTime = currentTime;
            // A fresh set per combo so old targets do not raise the required hit count.
            targets = new HashSet<>();
        }
    }
}
