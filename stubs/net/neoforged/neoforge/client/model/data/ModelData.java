// Stand-in for NeoForge's ModelData: extra per-block data for model quads; Melded only passes the empty one along.
package net.neoforged.neoforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
