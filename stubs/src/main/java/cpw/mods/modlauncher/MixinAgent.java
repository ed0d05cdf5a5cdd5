// Stand-in for ModLauncher's Mixin launch: a java agent that boots Mixin and transforms classes as they load.
package cpw.mods.modlauncher;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Agent argument: the mixin config(s) to add, separated by commas. Single player: the side is CLIENT.
 */
public final class MixinAgent {
    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        if (args != null) {
            for (String config : args.split(",")) {
                if (!config.isBlank()) Mixins.addConfiguration(config.trim());
            }
        }
        IMixinTransformer transformer = MixinService.factory.createTransformer();
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // Mixin turns anonymous classes in mixins into synthetic classes that exist on no class path (ModLauncher
        // serves them from generateClass); here they are defined into the target's loader once the target is transformed.
        instrumentation.redefineModule(ClassLoader.class.getModule(), Set.of(), Map.of(),
                Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        Method defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class, ProtectionDomain.class);
        defineClass.setAccessible(true);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String internalName, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (internalName == null || loader == null || internalName.startsWith("java/") || internalName.startsWith("jdk/")
                        || internalName.startsWith("sun/") || internalName.startsWith("org/spongepowered/")
                        || internalName.startsWith("org/objectweb/asm/")) {
                    return null;
                }
                String name = internalName.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    if (out == bytes) return null;
                    ClassReader reader = new ClassReader(out);
                    char[] buf = new char[reader.getMaxStringLength()];
                    for (int i = 1; i < reader.getItemCount(); i++) {
                        int offset = reader.getItem(i);
                        if (offset == 0 || out[offset - 1] != 7) continue; // CONSTANT_Class
                        String ref = reader.readUTF8(offset, buf);
                        if (ref.startsWith("[") || loader.getResource(ref + ".class") != null) continue;
                        byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), ref.replace('/', '.'));
                        if (generated != null) defineClass.invoke(loader, ref.replace('/', '.'), generated, 0, generated.length, domain);
                    }
                    return out;
                } catch (Throwable t) {
                    // A failed mixin stops the game, as it does in Forge (the JVM would ignore a throw here).
                    t.printStackTrace();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}
