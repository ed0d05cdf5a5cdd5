// Stand-in for SlashBlade's SummonedSwordArts: pressing the summon key with a blade fires one summoned sword.
package mods.flammpfeil.slashblade.ability;

import java.util.EnumSet;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class SummonedSwordArts {
    private static final SummonedSwordArts INSTANCE = new SummonedSwordArts();

    public static SummonedSwordArts getInstance() { return INSTANCE; }

    public void register() { MinecraftForge.EVENT_BUS.register(this); }

    /** M_DOWN newly pressed: a sword (damage = Power level, at least 1) flies from the eyes to the lock target, else along the look. */
    @SubscribeEvent
    public void onInputChange(InputCommandEvent event) {
        EnumSet<InputCommand> old = event.getOld();
        EnumSet<InputCommand> current = event.getCurrent();
        ServerPlayer sender = event.getEntity();
        ItemStack blade = sender.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state == null || old.contains(InputCommand.M_DOWN) || !current.contains(InputCommand.M_DOWN)) return;
        int powerLevel = blade.getEnchantmentLevel(Enchantments.f_44988_);

        Level level = sender.m_9236_();
        EntityAbstractSummonedSword ss = new EntityAbstractSummonedSword(SlashBlade.RegistryEvents.SummonedSword, level);
        Vec3 eye = sender.m_146892_();
        ss.m_146884_(eye);
        ss.m_5602_(sender);
        ss.setColor(state.getColorCode());
        ss.setDamage(Math.max(1, powerLevel));
        Entity target = state.getTargetEntity(level);
        Vec3 dir = target != null ? target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0).m_82546_(eye) : sender.m_20154_();
        ss.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 3.0F, 1.0F);
        level.m_7967_(ss);
    }
}
