// Stand-in for FML's ModLoader: finds the mods on the class path (META-INF/mods.toml), scans them with ASM, constructs them and posts the loading events, as FML does.
package net.minecraftforge.fml;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.*;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

public class ModLoader {
    private record Subscriber(String className, String modid, boolean modBus, boolean client) {}

    private static final Map<String, IEventBus> BUSES = new LinkedHashMap<>();
    // vanilla classes whose static initialisers fill the vanilla registries (Minecraft's Bootstrap)
    private static final String[] BOOTSTRAP = {"net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.enchantment.Enchantments",
            "net.minecraft.world.entity.EntityType", "net.minecraft.world.item.Items"};

    /** Host: the event bus of a loaded mod. */
    public static IEventBus bus(String modId) {
        return BUSES.get(modId);
    }

    /** Posts a mod-bus event to every mod's bus, in loading order; a mod's failure stops loading, naming the mod. */
    public static void postEvent(Event event) {
        for (Map.Entry<String, IEventBus> mod : BUSES.entrySet()) {
            try {
                mod.getValue().post(event);
            } catch (RuntimeException e) {
                throw new ModLoadingException(mod.getKey(), event.getClass().getSimpleName(), e);
            }
        }
    }

    /** Host: bootstrap, discover, construct, then registry, capability, attribute, setup and client registration events. Once. */
    public static synchronized void loadMods() {
        if (!BUSES.isEmpty()) return;
        ClassLoader cl = ModLoader.class.getClassLoader();
        ForgeRegistries.ITEMS.getClass();
        for (String name : BOOTSTRAP) {
            try {
                Class.forName(name, true, cl);
            } catch (ClassNotFoundException ignored) {
                // a vanilla class no stand-in needs
            }
        }
        Map<String, String> modClasses = new LinkedHashMap<>(); // mod id -> @Mod class
        List<Subscriber> subscribers = new ArrayList<>();
        try {
            // Mods come from every META-INF/mods.toml this class loader can see, in a class folder
            // or a jar, rather than from FML's mod locators such as the mods folder.
            for (URL toml : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                List<String> ids = modIds(toml);
                for (String id : ids) FMLLoader.getLoadingModList().getMods().add(new ModInfo(id));
                scan(root(toml), ids, modClasses, subscribers);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        for (Map.Entry<String, String> mod : modClasses.entrySet()) {
            IEventBus bus = new EventBus(IModBusEvent.class);
            BUSES.put(mod.getKey(), bus);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
            try {
                Class.forName(mod.getValue(), true, cl).getDeclaredConstructor().newInstance();
                // Subscribers are registered as though on a client. One whose sides leave out
                // CLIENT is skipped, even on a server, whereas FML registers the ones that list
                // the running dist.
                for (Subscriber s : subscribers)
                    if (s.modid.equals(mod.getKey()) && s.client)
                        (s.modBus ? bus : MinecraftForge.EVENT_BUS).register(Class.forName(s.className, true, cl));
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error err) throw err;
                throw new ModLoadingException(mod.getKey(), "construction", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to load mod " + mod.getKey(), e);
            } finally {
                FMLJavaModLoadingContext.set(null);
            }
        }
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) postEvent(new RegisterEvent(registry.getRegistryKey()));
        postEvent(new RegisterCapabilitiesEvent());
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postEvent(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        postEvent(new FMLCommonSetupEvent());
        // The client setup and client registration events are posted on every load, where FML
        // posts them only on a client. No IMC, load-complete or attribute-modification events
        // follow here, unlike in FML.
        postEvent(new FMLClientSetupEvent());
        postEvent(new EntityRenderersEvent.RegisterRenderers());
        postEvent(new RegisterItemDecorationsEvent());
    }

    /** The modId of each [[mods]] entry of a mods.toml. */
    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        String section = "";
        try (InputStream in = toml.openStream()) {
            // Only a modId = "..." line inside a [[mods]] section is read, not full TOML, so
            // single quotes or other spellings are missed, where FML parses the file as TOML.
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                line = line.strip();
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mods]]") && line.matches("modId\\s*=\\s*\"[^\"]+\".*"))
                    ids.add(line.substring(line.indexOf('"') + 1, line.indexOf('"', line.indexOf('"') + 1)));
            }
        }
        return ids;
    }

    /** The class folder or jar that holds this mods.toml. */
    private static Path root(URL toml) throws IOException {
        try {
            if (toml.getProtocol().equals("jar")) {
                String s = toml.toString();
                URI jar = URI.create(s.substring(0, s.indexOf("!/")));
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(jar, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(jar);
                }
                return fs.getPath("/");
            }
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** Reads the @Mod and @Mod.EventBusSubscriber annotations of every class under root, without loading the classes. */
    private static void scan(Path root, List<String> ids, Map<String, String> modClasses, List<Subscriber> subscribers) throws IOException {
        List<Subscriber> found = new ArrayList<>();
        Map<String, String> mods = new HashMap<>(); // class -> mod id
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    String name;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        this.name = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        if (descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                if (key.equals("value")) mods.put(name, (String) value);
                            }
                        };
                        if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) return null;
                        String[] modid = {null};
                        boolean[] modBus = {false};
                        List<String> sides = new ArrayList<>();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String key, Object value) {
                                if (key.equals("modid")) modid[0] = (String) value;
                            }

                            @Override
                            public void visitEnum(String key, String desc, String value) {
                                if (key.equals("bus")) modBus[0] = value.equals("MOD");
                            }

                            @Override
                            public AnnotationVisitor visitArray(String key) {
                                return !key.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                    @Override
                                    public void visitEnum(String k, String desc, String value) {
                                        sides.add(value);
                                    }
                                };
                            }

                            @Override
                            public void visitEnd() {
                                found.add(new Subscriber(name, modid[0], modBus[0], sides.isEmpty() || sides.contains("CLIENT")));
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        }
        // An id in mods.toml with no @Mod class under root is skipped without error, whereas FML
        // stops loading and reports the missing mod class.
        for (String id : ids) mods.forEach((cls, modId) -> { if (modId.equals(id)) modClasses.put(id, cls); });
        for (Subscriber s : found)
            subscribers.add(new Subscriber(s.className, s.modid != null ? s.modid : mods.getOrDefault(s.className, ids.isEmpty() ? "" : ids.get(0)), s.modBus, s.client));
    }
}
