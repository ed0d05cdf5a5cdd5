// Stand-in for Forge's @AutoRegisterCapability: the annotated type's capability is registered without an event.
package net.minecraftforge.common.capabilities;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoRegisterCapability {
}
