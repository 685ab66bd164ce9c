// Stand-in for NeoForge's ConfiguredModel: a model file with rotations and uv-lock, as used in a blockstate.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

import java.util.function.Function;

/**
 * Unlike NeoForge's ConfiguredModel, which also carries a weight for picking among random
 * variants, this stub has no weight, so neither its constructors, its builder nor toJSON can set
 * or write one.
 */
public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;
    public final boolean uvLock;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY, boolean uvLock) {
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
        this.uvLock = uvLock;
    }

    public ConfiguredModel(ModelFile model) {
        this(model, 0, 0, false);
    }

    /** The blockstate JSON of this model: its location, and the rotations and uv-lock when set. */
    public JsonObject toJSON() {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) {
            json.addProperty("x", rotationX);
        }
        if (rotationY != 0) {
            json.addProperty("y", rotationY);
        }
        if (uvLock) {
            json.addProperty("uvlock", true);
        }
        return json;
    }

    /** Builds one ConfiguredModel and hands it to its owner, which addModel() returns to. */
    public static final class Builder<T> {
        private final Function<ConfiguredModel, T> callback;
        private ModelFile model;
        private int rotationX;
        private int rotationY;
        private boolean uvLock;

        Builder(Function<ConfiguredModel, T> callback) {
            this.callback = callback;
        }

        public Builder<T> modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder<T> rotationX(int rotationX) {
            if (rotationX % 90 != 0) {
                throw new IllegalArgumentException("Invalid rotation: " + rotationX);
            }
            this.rotationX = rotationX;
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
            return callback.apply(new ConfiguredModel(model, rotationX, rotationY, uvLock));
        }
    }
}
