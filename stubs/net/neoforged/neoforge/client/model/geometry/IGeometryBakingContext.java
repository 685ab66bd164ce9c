// Stand-in for NeoForge's IGeometryBakingContext: what the owning model JSON tells its custom geometry (its name here).
package net.neoforged.neoforge.client.model.geometry;

public interface IGeometryBakingContext {
    String getModelName();
}
