// Stand-in for FML's FMLLoader: tells which dist the game was started as (set by the host when it starts).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLLoader() {
    }

    public static Dist getDist() {
        return dist;
    }

    // Loader hook: the host's Main sets the dist before loading mods.
    public static void setDist(Dist value) {
        dist = value;
    }
}
