/*
 * Builds recolored tool sprites for the texture atlas. For each discovered tool material, every
 * template texture is remapped from a shared base palette to that material's palette, and optional
 * glow palettes add one extra sprite per light level. run reads the base palette once, then for
 * each material loads its glow palettes and walks BASE_TEXTURES, adding a RecoloredSpriteSupplier
 * under a derived id for each texture that exists. Colors are matched by index, so entry i of the
 * base palette becomes entry i of the replacement, and a material's palettes must all have the
 * same length. Images are decoded only later, when the atlas loader applies each supplier.
 */
package jf.crimson.melded.client.material;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntUnaryOperator;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.atlas.SpriteResourceLoader;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.sources.PalettedPermutations;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceMetadata;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ToolMaterialSpriteSource implements SpriteSource {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ToolMaterialSpriteSource INSTANCE = new ToolMaterialSpriteSource();
    /**
     * MapCodec.unit reads no fields, so every decode yields the shared INSTANCE, which the private
     * constructor keeps unique.
     */
    public static final MapCodec<ToolMaterialSpriteSource> CODEC = MapCodec.unit(INSTANCE);

    private static final ResourceLocation BASE_PALETTE = ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/base");

    /**
     * These are the template textures recolored for each material. Each entry whose path contains
     * "_handle" or "_head" also has an optional "_special" variant tried, so
     * item/sword/sword_handle also yields item/sword/sword_handle_special when that file exists.
     */
    private static final List<ResourceLocation> BASE_TEXTURES = List.of(
            ResourceLocation.fromNamespaceAndPath("melded", "item/repair_kit"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/sword/sword_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/sword/sword_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/sword/sword_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_handle_held"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_head_held"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/spear/spear_special_held"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/pickaxe/pickaxe_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/pickaxe/pickaxe_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/pickaxe/pickaxe_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/axe/axe_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/axe/axe_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/axe/axe_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/shovel/shovel_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/shovel/shovel_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/shovel/shovel_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/mattock/mattock_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/mattock/mattock_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/mattock/mattock_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/trowel/trowel_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/trowel/trowel_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/trowel/trowel_special"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/hoe/hoe_handle"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/hoe/hoe_head"),
            ResourceLocation.fromNamespaceAndPath("melded", "item/hoe/hoe_special"));

    private ToolMaterialSpriteSource() {
    }

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        Map<ResourceLocation, ToolMaterialRenderInfo> materials = ToolMaterialRenderLoader.discover(resourceManager);
        // The base palette is read once and shared by all materials. A failure here is not caught,
        // unlike the per-material work below.
        int[] basePalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, BASE_PALETTE);

        for (var entry : materials.entrySet()) {
            ResourceLocation materialId = entry.getKey();
            ResourceLocation paletteId = entry.getValue().palette();
            // Each material is handled on its own: an exception is logged and the loop moves on.
            // Sprites already added for the failing material stay in the output, because
            // output.add runs texture by texture.
            try {
                registerMaterialSprites(resourceManager, output, materialId, paletteId, basePalette);
            } catch (Exception exception) {
                LOGGER.error("Failed to create tool sprites for material {}", materialId, exception);
            }
        }
    }

    // Netherite handle textures use a separate palette from the other parts.
    private static final ResourceLocation NETHERITE_PALETTE = ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/netherite");
    private static final ResourceLocation NETHERITE_HANDLE_PALETTE = ResourceLocation.fromNamespaceAndPath("melded", "item/palettes/netherite_handle");

    private static void registerMaterialSprites(
            ResourceManager resourceManager,
            Output output,
            ResourceLocation materialId,
            ResourceLocation paletteId,
            int[] basePalette
    ) throws Exception {
        // Sprite ids are suffixed per material, so each material gets its own copy of every
        // template.
        String suffix = getMaterialSuffix(materialId);
        // The glow palettes are optional siblings of the material palette, loaded once per
        // material and checked against the base palette length. A size mismatch throws here,
        // before any sprite of this material is added.
        int[] glowPalette = loadOptionalPalette(resourceManager, paletteId.withSuffix("_glow"), basePalette.length, "Glow");
        int[] glowStrengthPalette = loadOptionalPalette(resourceManager, paletteId.withSuffix("_glow_strength"), basePalette.length, "Glow strength");

        for (ResourceLocation baseTexture : BASE_TEXTURES) {
            registerMaterialSprite(resourceManager, output, baseTexture, suffix, paletteId, basePalette, false);
            registerGlowSprites(resourceManager, output, baseTexture, suffix, basePalette, glowPalette, glowStrengthPalette, false);
            // Special variants are passed as optional, so a missing special texture is skipped
            // without a log line.
            if (isHandleOrHeadTexture(baseTexture)) {
                ResourceLocation specialTexture = baseTexture.withSuffix("_special");
                registerMaterialSprite(resourceManager, output, specialTexture, suffix, paletteId, basePalette, true);
                registerGlowSprites(resourceManager, output, specialTexture, suffix, basePalette, glowPalette, glowStrengthPalette, true);
            }
        }
    }

    /**
     * A missing palette image is a normal case and yields null. A palette that exists but has a
     * different length throws, naming it by paletteName.
     */
    @Nullable
    private static int [] loadOptionalPalette(ResourceManager resourceManager, ResourceLocation paletteId, int expectedSize, String paletteName) {
        ResourceLocation paletteFile = TEXTURE_ID_CONVERTER.idToFile(paletteId);
        if (resourceManager.getResource(paletteFile).isEmpty()) {
            return null;
        }

        int[] palette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, paletteId);
        if (palette.length != expectedSize) {
            throw new IllegalArgumentException(paletteName + " palette size does not match base palette: " + palette.length + " and " + expectedSize);
        }

        return palette;
    }

    /**
     * Adds one sprite per distinct glow level, each keeping only the pixels whose base color maps
     * to a glow entry of that level. Nothing is added when there is no glow palette or no entry
     * reaches level 1. For example, levels [7, 15] for item/axe/axe_head with suffix iron give
     * axe_head_iron_glow_7 and axe_head_iron_glow_15.
     */
    private static void registerGlowSprites(ResourceManager resourceManager, Output output, ResourceLocation baseTexture, String materialSuffix, int[] basePalette, @Nullable int[] glowPalette, @Nullable int[] glowStrengthPalette, boolean optional) throws Exception {
        if (glowPalette == null) {
            return;
        }

        int[] levels = getGlowStrengthLevels(glowPalette, glowStrengthPalette);
        if (levels.length == 0) {
            return;
        }

        ResourceLocation textureFile = TEXTURE_ID_CONVERTER.idToFile(baseTexture);
        Optional<Resource> resource = resourceManager.getResource(textureFile);
        if (resource.isEmpty()) {
            if (!optional) {
                LOGGER.error("Missing base tool texture {}", textureFile);
            }
            return;
        }

        // Each level builds its own mapping, so one template is decoded once per glow sprite.
        for (int level : levels) {
            IntUnaryOperator colorMapper = createGlowPaletteMapping(basePalette, glowPalette, glowStrengthPalette, level);
            ResourceLocation generatedSprite = baseTexture.withSuffix("_" + materialSuffix + "_glow_" + level);
            output.add(generatedSprite, new RecoloredSpriteSupplier(generatedSprite, resource.get(), colorMapper));
        }
    }

    /**
     * Loads the "_glow" and "_glow_strength" palettes itself from paletteId and returns the same
     * sorted levels. It returns an empty array when no glow palette exists, and it checks the
     * strength palette against the glow palette rather than against the base palette.
     */
    public static int[] getGlowStrengthLevels(ResourceManager resourceManager, ResourceLocation paletteId) {
        ResourceLocation glowPaletteId = paletteId.withSuffix("_glow");
        ResourceLocation glowPaletteFile = TEXTURE_ID_CONVERTER.idToFile(glowPaletteId);
        if (resourceManager.getResource(glowPaletteFile).isEmpty()) {
            return new int[0];
        }

        int[] glowPalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, glowPaletteId);
        ResourceLocation strengthPaletteId = paletteId.withSuffix("_glow_strength");
        ResourceLocation strengthPaletteFile = TEXTURE_ID_CONVERTER.idToFile(strengthPaletteId);
        int[] strengthPalette = null;
        if (resourceManager.getResource(strengthPaletteFile).isPresent()) {
            strengthPalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, strengthPaletteId);
            if (strengthPalette.length != glowPalette.length) {
                throw new IllegalArgumentException("Glow strength palette size does not match glow palette: " + strengthPalette.length + " and " + glowPalette.length);
            }
        }

        return getGlowStrengthLevels(glowPalette, strengthPalette);
    }

    /**
     * Collects the distinct levels 1 to 15 over all glow entries into an ascending array. Level 0
     * means no glow and is dropped. A first pass counts and a second fills, so the array has no
     * spare slots. For example, entry levels 15, 0, 7, 15 give [7, 15].
     */
    private static int[] getGlowStrengthLevels(int[] glowPalette, @Nullable int[] glowStrengthPalette) {
        boolean[] used = new boolean[16];
        for (int index = 0; index < glowPalette.length; index++) {
            // The glow and strength palettes are paired by index, so the strength palette must be
            // at least as long as the glow palette. Every caller checks the lengths first.
            int level = getGlowStrengthLevel(glowPalette[index], glowStrengthPalette == null ? null : glowStrengthPalette[index]);
            if (level > 0) {
                used[level] = true;
            }
        }

        int count = 0;
        for (int level = 1; level <= 15; level++) {
            if (used[level]) {
                count++;
            }
        }

        int[] levels = new int[count];
        int outputIndex = 0;
        for (int level = 1; level <= 15; level++) {
            if (used[level]) {
                levels[outputIndex++] = level;
            }
        }

        return levels;
    }

    // Maps the strength color's average brightness to a light level from 0 to 15.
    private static int getGlowStrengthLevel(int glowColor, @Nullable Integer strengthColor) {
        // Without a strength palette, any visible glow entry has full strength 15 and a fully
        // transparent one has 0.
        if (strengthColor == null) {
            return FastColor.ABGR32.alpha(glowColor) > 0 ? 15 : 0;
        }

        int red = FastColor.ABGR32.red(strengthColor);
        int green = FastColor.ABGR32.green(strengthColor);
        int blue = FastColor.ABGR32.blue(strengthColor);
        // Worked example: a strength color of (200, 200, 200) has brightness 200, giving (3000 +
        // 127) / 255 = 12. White gives 3952 / 255 = 15. Adding 127 rounds to the nearest level,
        // and the strength color's alpha is ignored.
        int brightness = (red + green + blue) / 3;
        return Math.max(0, Math.min(15, ((brightness * 15) + 127) / 255));
    }

    private static void registerMaterialSprite(
            ResourceManager resourceManager,
            Output output,
            ResourceLocation baseTexture,
            String materialSuffix,
            ResourceLocation paletteId,
            int[] basePalette,
            boolean optional
    ) throws Exception {
        ResourceLocation textureFile = TEXTURE_ID_CONVERTER.idToFile(baseTexture);
        Optional<Resource> resource = resourceManager.getResource(textureFile);
        // A missing required template is logged and an optional one is skipped, and in both cases
        // no sprite is produced.
        if (resource.isEmpty()) {
            if (!optional) {
                LOGGER.error("Missing base tool texture {}", textureFile);
            }
            return;
        }

        ResourceLocation paletteToUse = paletteId;
        // The handle check is a substring match on the path, so it also covers held handles such
        // as spear_handle_held and their special variants.
        if (paletteId.equals(NETHERITE_PALETTE) && isHandleTexture(baseTexture)) {
            paletteToUse = NETHERITE_HANDLE_PALETTE;
        }

        // The palette is read again for every texture rather than kept per material.
        int[] replacementPalette = PalettedPermutations.loadPaletteEntryFromImage(resourceManager, paletteToUse);
        IntUnaryOperator colorMapper = createPaletteMapping(basePalette, replacementPalette);
        // For example, melded:item/sword/sword_head with suffix minecraft_iron becomes
        // melded:item/sword/sword_head_minecraft_iron.
        ResourceLocation generatedSprite = baseTexture.withSuffix("_" + materialSuffix);
        output.add(generatedSprite, new RecoloredSpriteSupplier(generatedSprite, resource.get(), colorMapper));
    }

    private static boolean isHandleOrHeadTexture(ResourceLocation texture) {
        String path = texture.getPath();
        return path.contains("_handle") || path.contains("_head");
    }

    private static boolean isHandleTexture(ResourceLocation texture) {
        return texture.getPath().contains("_handle");
    }

    /**
     * Slashes become underscores, and the namespace is prefixed unless it is melded. For example,
     * melded:copper/raw gives copper_raw and minecraft:iron gives minecraft_iron.
     */
    public static String getMaterialSuffix(ResourceLocation materialId) {
        String path = materialId.getPath().replace('/', '_');
        if (materialId.getNamespace().equals("melded")) {
            return path;
        }
        return materialId.getNamespace() + "_" + path;
    }

    /**
     * Builds a lookup from each visible base color, with its alpha stripped, to the replacement
     * entry at the same index. Fully transparent base entries are skipped. If two entries share a
     * color, the later index wins.
     */
    private static IntUnaryOperator createPaletteMapping(int[] sourcePalette, int[] replacementPalette) {
        if (sourcePalette.length != replacementPalette.length) {
            throw new IllegalArgumentException("Palette sizes do not match: " + sourcePalette.length + " and " + replacementPalette.length);
        }

        Int2IntOpenHashMap map = new Int2IntOpenHashMap(sourcePalette.length);
        for (int index = 0; index < sourcePalette.length; index++) {
            int sourceColor = sourcePalette[index];
            if (FastColor.ABGR32.alpha(sourceColor) != 0) {
                map.put(FastColor.ABGR32.transparent(sourceColor), replacementPalette[index]);
            }
        }

        // Transparent pixels pass through unchanged. A known color takes its replacement, with
        // alpha set to the product of both alphas over 255: a pixel alpha of 200 and a replacement
        // alpha of 255 give 200 * 255 / 255 = 200. An unknown color defaults to its own opaque
        // form, so after the same scaling it comes out unchanged.
        return originalColor -> {
            int originalAlpha = FastColor.ABGR32.alpha(originalColor);
            if (originalAlpha == 0) {
                return originalColor;
            }

            int transparentOriginal = FastColor.ABGR32.transparent(originalColor);
            int replacement = map.getOrDefault(transparentOriginal, FastColor.ABGR32.opaque(transparentOriginal));
            int replacementAlpha = FastColor.ABGR32.alpha(replacement);
            return FastColor.ABGR32.color((originalAlpha * replacementAlpha) / 255, replacement);
        };
    }

    /**
     * Works like createPaletteMapping, but keeps only the base colors whose glow entry has
     * targetLevel and maps them to that glow entry. The lengths are checked because the map is
     * built by index across all three palettes.
     */
    private static IntUnaryOperator createGlowPaletteMapping(int[] sourcePalette, int[] glowPalette, @Nullable int[] glowStrengthPalette, int targetLevel) {
        if (sourcePalette.length != glowPalette.length) {
            throw new IllegalArgumentException("Palette sizes do not match: " + sourcePalette.length + " and " + glowPalette.length);
        }
        if (glowStrengthPalette != null && glowStrengthPalette.length != sourcePalette.length) {
            throw new IllegalArgumentException("Glow strength palette size does not match base palette: " + glowStrengthPalette.length + " and " + sourcePalette.length);
        }

        Int2IntOpenHashMap map = new Int2IntOpenHashMap(sourcePalette.length);
        for (int index = 0; index < sourcePalette.length; index++) {
            int sourceColor = sourcePalette[index];
            if (FastColor.ABGR32.alpha(sourceColor) != 0) {
                int level = getGlowStrengthLevel(glowPalette[index], glowStrengthPalette == null ? null : glowStrengthPalette[index]);
                if (level == targetLevel) {
                    map.put(FastColor.ABGR32.transparent(sourceColor), glowPalette[index]);
                }
            }
        }

        // Pixels not in this level's map become 0, fully transparent, so each glow sprite holds
        // only its own level. A mapped pixel takes the glow color's RGB and keeps the template
        // pixel's alpha, dropping the glow entry's alpha.
        return originalColor -> {
            int originalAlpha = FastColor.ABGR32.alpha(originalColor);
            if (originalAlpha == 0) {
                return originalColor;
            }

            int transparentOriginal = FastColor.ABGR32.transparent(originalColor);
            if (!map.containsKey(transparentOriginal)) {
                return 0;
            }

            int glowColor = map.get(transparentOriginal);
            return FastColor.ABGR32.color(originalAlpha, FastColor.ABGR32.transparent(glowColor));
        };
    }

    @Override
    public SpriteSourceType type() {
        return ModSpriteSourceTypes.TOOL_MATERIALS;
    }

    /**
     * Keeps the texture resource found during run but reads it only when the atlas loader calls
     * apply, and decodes it again on each call.
     */
    private record RecoloredSpriteSupplier(ResourceLocation spriteId, Resource sourceTexture, IntUnaryOperator colorMapper) implements SpriteSupplier {
        @Override
        @Nullable
        public SpriteContents apply(SpriteResourceLoader spriteLoader) {
            NativeImage recolored = null;
            // The stream and the original image are closed by try-with-resources. The recolored
            // copy is not, because on success it is handed to SpriteContents.
            try (InputStream stream = sourceTexture.open();
                 NativeImage original = NativeImage.read(stream)) {
                recolored = original.mappedCopy(colorMapper);
                // The whole image is treated as one frame, and ResourceMetadata.EMPTY carries no
                // animation data from the template.
                return new SpriteContents(spriteId, new FrameSize(recolored.getWidth(), recolored.getHeight()), recolored, ResourceMetadata.EMPTY);
            } catch (Exception exception) {
                // On failure, the recolored copy is freed if it was already made, and the method
                // returns null rather than throwing into the atlas loader.
                if (recolored != null) {
                    recolored.close();
                }
                LOGGER.error("Failed to create recolored sprite {}", spriteId, exception);
                return null;
            }
        }
    }
}
