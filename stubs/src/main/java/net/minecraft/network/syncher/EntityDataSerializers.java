// Stand-in for Minecraft 1.20.1's EntityDataSerializers: the serializers sstmod and the stand-ins name.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/**
 * Only six serializers, empty markers; vanilla ones also read and write values.
 */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
    public static final EntityDataSerializer<Vector3f> f_268676_ = new EntityDataSerializer<>() {};
}
