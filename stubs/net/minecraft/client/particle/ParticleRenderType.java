// Stand-in for Minecraft's ParticleRenderType: named render groups for particles; no drawing state behind them.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new Named("PARTICLE_SHEET_TRANSLUCENT");

    record Named(String name) implements ParticleRenderType {
        @Override
        public String toString() {
            return name;
        }
    }
}
