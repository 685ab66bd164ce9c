// Stand-in for Minecraft's Sheets: the sign texture materials known per wood type.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.WoodType;

public final class Sheets {
    public static final ResourceLocation SIGN_SHEET = ResourceLocation.withDefaultNamespace("textures/atlas/signs.png");
    /**
     * This map is empty until addWoodType is called here; Minecraft's is filled with the vanilla
     * wood types when the class loads.
     */
    public static final Map<WoodType, Material> SIGN_MATERIALS = new ConcurrentHashMap<>();
    public static final Map<WoodType, Material> HANGING_SIGN_MATERIALS = new ConcurrentHashMap<>();

    private Sheets() {
    }

    public static void addWoodType(WoodType woodType) {
        ResourceLocation id = ResourceLocation.parse(woodType.name());
        SIGN_MATERIALS.put(woodType, new Material(SIGN_SHEET, id.withPrefix("entity/signs/")));
        HANGING_SIGN_MATERIALS.put(woodType, new Material(SIGN_SHEET, id.withPrefix("entity/signs/hanging/")));
    }
}
