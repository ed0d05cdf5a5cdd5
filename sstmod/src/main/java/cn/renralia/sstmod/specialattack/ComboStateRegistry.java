/*
 * Registers three SlashBlade combo states under the sstmod namespace. Two of them spawn projectile
 * entities on their first tick, near the user's target or near the user. The third calls
 * SommonSwordSommon.doSlash and then a standard slash. Every state applies StunManager.setStun on
 * hit, which StunManagerMixin cancels for its listed ids, and STSARegister points slash arts at
 * these entries by id.
 */
package cn.renralia.sstmod.specialattack;

import cn.renralia.sstmod.Sstmod;
import cn.renralia.sstmod.enitity.DrivePROEntity;
import cn.renralia.sstmod.enitity.FazhenEntity;
import cn.renralia.sstmod.enitity.STEntityRegistry;

import java.awt.Color;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.event.FallHandler;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ComboStateRegistry {
    /**
     * Entries use the "sstmod" namespace. The register keys, not the field names, form the ids.
     */
    public static final DeferredRegister<ComboState> COMBO_STATE = DeferredRegister.create(ComboState.REGISTRY_KEY, "sstmod");
    
    /**
     * Uses frames 459 to 488 of the ex motion. The next state resolves to SlashBlade's "none"
     * through a 5-frame TimeoutNext, and a timeout leads to Sstmod's "all_reuse". The builder
     * chain before ::build runs when this field initializes, while build itself runs only when the
     * DeferredRegister calls the supplier.
     */
    public static final RegistryObject<ComboState> SAKURA = COMBO_STATE.register("sakura", ComboState.Builder.newInstance().startAndEnd(459, 488).priority(50)
            .next(ComboState.TimeoutNext.buildFromFrame(5, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entity -> Sstmod.prefix("all_reuse"))
            
            .motionLoc(DefaultResources.ExMotionLocation)
            .clickAction(entity -> {})
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(1,entityIn -> {
                        // Acts only for a player whose m_21205_ stack carries BLADESTATE; for any
                        // other entity or stack this tick does nothing.
                        if (entityIn instanceof Player player) {
                            player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(e -> {
                                entityIn.m_5496_(Sstmod.SoundAbout.SAKURA.get(),1.2F,1.0F);
                                Level level =  entityIn.m_9236_();
                                FazhenEntity ss = new FazhenEntity(STEntityRegistry.FAZHEN, level);

                                ss.setSpeed(1.0f);
                                ss.setIsCritical(false);
                                ss.m_5602_(player);
                                ss.setColor(Color.pink.getRGB());
                                ss.setRoll(0f);
                                ss.setPso(40);
                                ss.setBaseSize(10.0f);
                                ss.setParticle(false);
                                ss.setDamage(2d);
                                ss.f_19794_ = true;

                                ss.m_7998_(entityIn,true);
                                ss.setDelay(1);
                                ss.doFire();

                                ss.m_6842_(true);
                                // Takes fresh random draws each time: x is a draw times 2.5, y a
                                // draw times 2 and z a draw times 0.5.
                                RandomSource random =  level.m_213780_();
                                double xOffset =  random.m_188500_() * 2.5;
                                double yOffset = random.m_188501_() * 2;
                                double zOffset = random.m_188501_() * 0.5;
                                Entity targetEntity = e.getTargetEntity(level);
                                // With a target, the circle goes to the target's position plus the
                                // offsets and 2 more in y; without one it goes to the user plus
                                // the offsets. Offsets of (1.0, 0.5, 0.2) place it at target +
                                // (1.0, 2.5, 0.2).
                                if (targetEntity != null) {
                                    ss.m_146884_(targetEntity.m_20182_().m_82520_(xOffset,yOffset + 2,zOffset));
                                } else {
                                    ss.m_146884_(entityIn.m_20182_().m_82520_(xOffset,yOffset,zOffset));
                                }
                                // The stored offset keeps the same x and z but adds 1.5 to y.
                                ss.setOffset(new Vec3(xOffset,yOffset + 1.5,zOffset));
                                level.m_7967_(ss);

                            });
                        }
                    }).build())
            .addTickAction(FallHandler::fallDecrease)
            .addHitEffect(StunManager::setStun)::build);

    /**
     * Same frames, timing and routing as SAKURA, but its first tick spawns 35 DrivePROEntity
     * projectiles of 35 damage each instead of one circle.
     */
    public static final RegistryObject<ComboState> SNWC = COMBO_STATE.register("snwc", ComboState.Builder.newInstance().startAndEnd(459, 488).priority(50)
            .next(ComboState.TimeoutNext.buildFromFrame(5, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entity -> Sstmod.prefix("all_reuse"))
            
            .motionLoc(DefaultResources.ExMotionLocation)
            .clickAction(entity -> {})
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(1,entityIn -> {
                        if (entityIn instanceof Player player) {
                            player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(e -> {

                                Level level =  entityIn.m_9236_();
                                // Index i drives both the fire delay (0 to 34) and the scatter.
                                // Offsets are draws times i*3, so i=0 lands exactly on the anchor,
                                // while i=34 multiplies each draw by 102.
                                for (int i = 0;i < 35;i++) {
                                    DrivePROEntity ss = new DrivePROEntity(STEntityRegistry.DRIVE_PRO, level);
                                    ss.setSpeed(1.0f);
                                    ss.setIsCritical(false);
                                    ss.m_5602_(player);
                                    ss.setColor(Color.pink.getRGB());
                                    ss.setRoll(0f);
                                    ss.setBaseSize(10.0f);
                                    ss.setParticle(false);
                                    ss.setDamage(35d);
                                    ss.f_19794_ = true;

                                    ss.m_7998_(entityIn,true);
                                    ss.setDelay(i);
                                    ss.doFire();

                                    ss.m_6842_(true);
                                    RandomSource random =  level.m_213780_();
                                    double xOffset =  random.m_188500_() * i * 3;
                                    // Math.abs keeps the vertical offset from falling below the
                                    // anchor even when the draw is negative.
                                    double yOffset = Math.abs(random.m_188501_() * i * 3);
                                    double zOffset = random.m_188501_() * i * 3;
                                    // The target is looked up again for each projectile inside the
                                    // loop.
                                    Entity targetEntity = e.getTargetEntity(level);
                                    if (targetEntity != null) {
                                        ss.m_146884_(targetEntity.m_20182_().m_82520_(xOffset,yOffset + 2,zOffset));
                                    } else {
                                        ss.m_146884_(entityIn.m_20182_().m_82520_(xOffset,yOffset,zOffset));
                                    }
                                    ss.setOffset(new Vec3(xOffset,yOffset + 1.5,zOffset));
                                    level.m_7967_(ss);
                                }

                            });
                        }
                    }).build())
            .addTickAction(FallHandler::fallDecrease)
            .addHitEffect(StunManager::setStun)::build);

    /**
     * Uses frames 400 to 459, with a 15-frame TimeoutNext to "none" and a timeout to "all_reuse".
     */
    public static final RegistryObject<ComboState> HEART_SLASH_C = COMBO_STATE.register("heart_slash_c", ComboState.Builder.newInstance().startAndEnd(400, 459).priority(50)
            .motionLoc(DefaultResources.ExMotionLocation)
            .next(ComboState.TimeoutNext.buildFromFrame(15, entity -> SlashBlade.prefix("none")))
            .nextOfTimeout(entity -> Sstmod.prefix("all_reuse"))
            .addTickAction(ComboState.TimeLineTickAction.getBuilder()
                    .put(1, (entityIn) -> {
                        // Tick 1 spawns the 40-sword volley from doSlash at 1.58 times the
                        // refine-based damage and a speed of 82, since doSlash doubles the 41.
                        SommonSwordSommon.doSlash(entityIn,false,1.58f,41f);
                    })
                    .put(2,(entityIn) -> {
                        // Tick 2 follows the sword volley with a standard AttackManager.doSlash.
                        AttackManager.doSlash(entityIn,-30,Vec3.f_82478_, false, false,10);
                    })
                    .build())
            .addHitEffect(StunManager::setStun)::build);
}
