// Stand-in for SlashBlade's IShootable: an entity shot by someone, with the damage it deals.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.Entity;

public interface IShootable {
    Entity getShooter();

    double getDamage();
}
