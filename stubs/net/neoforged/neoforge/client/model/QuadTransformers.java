// Stand-in for NeoForge's QuadTransformers: the emissivity transformer Melded uses (writes the packed light of each vertex).
package net.neoforged.neoforge.client.model;

public final class QuadTransformers {
    private QuadTransformers() {
    }

    public static IQuadTransformer settingLightmap(int packedLight) {
        return quad -> {
            int[] vertices = quad.getVertices();
            for (int offset = IQuadTransformer.UV2; offset < vertices.length; offset += IQuadTransformer.STRIDE) {
                vertices[offset] = packedLight;
            }
        };
    }

    public static IQuadTransformer settingEmissivity(int emissivity) {
        if (emissivity < 0 || emissivity > 15) {
            throw new IllegalArgumentException("Emissivity must be between 0 and 15.");
        }
        return settingLightmap((emissivity << 4) | (emissivity << 20));
    }
}
