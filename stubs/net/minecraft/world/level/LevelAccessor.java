// Stand-in for Minecraft's LevelAccessor: read/write access to a level plus its random source.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public interface LevelAccessor extends LevelReader, LevelWriter {
    RandomSource getRandom();
}
