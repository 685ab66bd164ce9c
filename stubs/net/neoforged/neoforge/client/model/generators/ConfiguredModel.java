// Stand-in for NeoForge's ConfiguredModel: a model file with rotation and uv-lock, as used in a blockstate.
package net.neoforged.neoforge.client.model.generators;

import java.util.function.Function;

public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationY;
    public final boolean uvLock;

    public ConfiguredModel(ModelFile model, int rotationY, boolean uvLock) {
        this.model = model;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
    }

    /** Builds one ConfiguredModel and hands it to its owner, which addModel() returns to. */
    public static final class Builder<T> {
        private final Function<ConfiguredModel, T> callback;
        private ModelFile model;
        private int rotationY;
        private boolean uvLock;

        Builder(Function<ConfiguredModel, T> callback) {
            this.callback = callback;
        }

        public Builder<T> modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder<T> rotationY(int rotationY) {
            if (rotationY % 90 != 0) {
                throw new IllegalArgumentException("Invalid rotation: " + rotationY);
            }
            this.rotationY = rotationY;
            return this;
        }

        public Builder<T> uvLock(boolean uvLock) {
            this.uvLock = uvLock;
            return this;
        }

        public T addModel() {
            if (model == null) {
                throw new IllegalStateException("No model file set");
            }
            return callback.apply(new ConfiguredModel(model, rotationY, uvLock));
        }
    }
}
