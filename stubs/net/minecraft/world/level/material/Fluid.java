// Stand-in for Minecraft's Fluid: a fluid kind.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState;

    public Fluid() {
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSame(Fluid other) {
        return this == other;
    }
}
