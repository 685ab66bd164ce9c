// Stand-in for Minecraft's BlockSetType: a named set of door/button/plate behaviour (wood or metal kind).
package net.minecraft.world.level.block.state.properties;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public record BlockSetType(String name, boolean canOpenByHand) {
    private static final Map<String, BlockSetType> TYPES = new LinkedHashMap<>();
    public static final BlockSetType OAK = register(new BlockSetType("oak", true));

    public BlockSetType(String name) {
        this(name, true);
    }

    public static BlockSetType register(BlockSetType type) {
        TYPES.put(type.name(), type);
        return type;
    }

    public static Stream<BlockSetType> values() {
        return TYPES.values().stream();
    }
}
