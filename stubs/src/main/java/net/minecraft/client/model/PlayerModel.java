// Stand-in for Minecraft 1.20.1's PlayerModel: a humanoid model with slim or wide arms.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    /**
     * slim is ignored here; vanilla PlayerModel keeps it and adds the jacket, sleeve and pants
     * parts.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
    }
}
