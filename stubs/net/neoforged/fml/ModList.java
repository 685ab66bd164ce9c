// Stand-in for FML's ModList: the mods the loader has loaded, looked up by id.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public List<ModContainer> getSortedMods() {
        return new ArrayList<>(mods.values());
    }

    public int size() {
        return mods.size();
    }

    // Loader hook (called by the host while loading): adds a mod container.
    public void addMod(ModContainer container) {
        mods.put(container.getModId(), container);
    }
}
