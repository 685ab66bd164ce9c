// Stand-in for FML's ModLoader: finds the mods on the classpath, builds their buses, constructs them and posts the
// loading events. Both of the host's Main classes (and the tests) load mods through it.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern CONFIG_LINE = Pattern.compile("^\\s*([A-Za-z0-9_]+)\\s*=\\s*([^\\s#]+)\\s*(#.*)?$");

    private ModLoader() {
    }

    /** Loads every mod whose META-INF/neoforge.mods.toml is on the classpath, for the given dist. */
    public static List<ModContainer> loadMods(Dist dist) {
        FMLLoader.setDist(dist);
        List<ModContainer> loaded = new ArrayList<>();
        try {
            // Unlike FML, which parses each mods.toml as TOML, this stub reads the file line by
            // line. A modId is taken only while the last table header seen is exactly [[mods]],
            // and only when its value sits in double quotes on that same line.
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                List<Class<?>> classes = scanClasses(toml);
                String table = "";
                for (String line : text.split("\\R")) {
                    if (line.trim().startsWith("[")) {
                        table = line.trim();
                    }
                    Matcher matcher = MOD_ID.matcher(line);
                    if (table.equals("[[mods]]") && matcher.find()) {
                        loaded.add(loadMod(matcher.group(1), classes, dist));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the mods on the classpath", e);
        }
        postRegistration(loaded);
        // Setup runs one mod at a time on the calling thread, and each mod's queued work runs
        // right after its own event. FML instead dispatches these events to mods in parallel and
        // runs the queued work afterwards.
        loaded.forEach(mod -> runSetup(mod, new FMLCommonSetupEvent()));
        if (dist == Dist.CLIENT) {
            loaded.forEach(mod -> runSetup(mod, new FMLClientSetupEvent()));
        }
        loaded.forEach(mod -> mod.getEventBus().post(new RegisterPayloadHandlersEvent()));
        return loaded;
    }

    /** Posts an event on every loaded mod's bus (the host's client registration events go this way). */
    public static <T extends Event> T postModBusEvent(T event) {
        ModList.get().getSortedMods().forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    /** Reads each mod config from its file in the folder (written with the defaults if missing), then posts its loading event. */
    public static void loadConfigs(Path folder) {
        for (ModContainer mod : ModList.get().getSortedMods()) {
            for (ModConfig config : mod.getConfigs()) {
                Path file = folder.resolve(config.getFileName());
                if (config.getSpec() instanceof ModConfigSpec spec) {
                    if (!Files.exists(file)) {
                        writeConfig(spec, file);
                    }
                    readConfig(spec, file);
                }
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
    }

    private static ModContainer loadMod(String modId, List<Class<?>> classes, Dist dist) {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        ModList.get().addMod(container);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(dist)) {
                construct(type, container, dist);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        return container;
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        try {
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] arguments = Arrays.stream(constructor.getParameterTypes()).map(parameter -> {
                if (parameter == IEventBus.class) return container.getEventBus();
                if (parameter == ModContainer.class) return container;
                if (parameter == Dist.class) return dist;
                throw new IllegalStateException("Unknown mod constructor argument " + parameter.getName());
            }).toArray();
            constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod class " + type.getName(), e);
        }
    }

    private static void postRegistration(List<ModContainer> mods) {
        List<Registry<?>> registries = new ArrayList<>();
        registries.add(BuiltInRegistries.DATA_COMPONENT_TYPE);
        registries.add(BuiltInRegistries.BLOCK);
        registries.add(BuiltInRegistries.ITEM);
        BuiltInRegistries.REGISTRY.forEach(registry -> {
            if (!registries.contains(registry)) registries.add(registry);
        });
        for (Registry<?> registry : registries) {
            mods.forEach(mod -> mod.getEventBus().post(new RegisterEvent(registry.key(), registry)));
        }
    }

    private static void runSetup(ModContainer mod, ParallelDispatchEvent event) {
        mod.getEventBus().post(event);
        event.runEnqueuedWork();
    }

    // Each value's comment lines ("#...") above "name = default", under the [section] of its path.
    private static void writeConfig(ModConfigSpec spec, Path file) {
        StringBuilder text = new StringBuilder();
        String section = "";
        for (ModConfigSpec.ConfigValue<?> value : spec.getValues().values()) {
            List<String> path = value.getPath();
            String valueSection = String.join(".", path.subList(0, path.size() - 1));
            if (!valueSection.equals(section)) {
                section = valueSection;
                text.append('[').append(section).append("]\n");
            }
            String indent = section.isEmpty() ? "" : "\t";
            value.getComment().lines().forEach(line -> text.append(indent).append('#').append(line).append('\n'));
            text.append(indent).append(path.getLast()).append(" = ").append(value.getDefault()).append('\n');
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write config " + file, e);
        }
    }

    /**
     * Only key = value lines are read, prefixed by the last [section]. NeoForge parses the whole
     * file as TOML. Here setValue sets only Boolean and Integer values, so other types keep their
     * defaults, and a non-numeric integer throws NumberFormatException.
     */
    private static void readConfig(ModConfigSpec spec, Path file) {
        String section = "";
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String trimmed = line.trim();
                if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                    section = trimmed.substring(1, trimmed.length() - 1).trim() + ".";
                    continue;
                }
                Matcher matcher = CONFIG_LINE.matcher(trimmed);
                if (matcher.matches()) {
                    setValue(spec, section + matcher.group(1), matcher.group(2));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read config " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void setValue(ModConfigSpec spec, String path, String text) {
        spec.getValue(path).ifPresent(value -> {
            Object current = value.getDefault();
            if (current instanceof Boolean) {
                ((ModConfigSpec.ConfigValue<Boolean>) value).set(Boolean.parseBoolean(text));
            } else if (current instanceof Integer) {
                ((ModConfigSpec.ConfigValue<Integer>) value).set(Integer.parseInt(text));
            }
        });
    }

    private static List<Class<?>> scanClasses(URL toml) throws IOException, URISyntaxException {
        String url = toml.toString();
        Path root;
        FileSystem jar = null;
        if (url.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(new java.net.URI(url.substring(4, url.indexOf("!/")))));
            root = jar.getPath("/");
        } else {
            root = Path.of(toml.toURI()).getParent().getParent();
        }
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            // Classes are found by walking the root and loading every .class file without
            // initialising it, and skipping any that fail to load. FML reads the annotations from
            // scan data without loading the classes.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                            ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // Not loadable here: not a mod or subscriber class.
                }
            }
        } finally {
            if (jar != null) jar.close();
        }
        return classes;
    }
}
