// Stand-in for Minecraft's ParticleEngine: the client's particle providers (sprite-set based ones get their sprites
// from assets/<namespace>/particles/<name>.json, stitched into the particle atlas on reload), the particles they
// create, and their ticking. Nothing is drawn.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceList;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class ParticleEngine {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new HashMap<>();
    private final TextureAtlas textureAtlas = new TextureAtlas(TextureAtlas.LOCATION_PARTICLES);
    private final List<Particle> particles = new ArrayList<>();
    @Nullable
    private ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** Stitches the particle atlas and hands each sprite set the sprites its particle description lists. */
    public void reload(ResourceManager resourceManager) {
        // Runs at once on the calling thread, unlike the game's reload, which prepares the atlas
        // and descriptions off-thread.
        textureAtlas.upload(SpriteSourceList.load(resourceManager, ResourceLocation.withDefaultNamespace("particles")).list(resourceManager));
        spriteSets.forEach((type, sprites) -> {
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
            List<TextureAtlasSprite> loaded = new ArrayList<>();
            Optional<Resource> description = resourceManager.getResource(id.withPath("particles/" + id.getPath() + ".json"));
            try {
                if (description.isEmpty()) {
                    throw new IllegalStateException("Missing texture list for particle " + id);
                }
                try (Reader reader = description.get().openAsReader()) {
                    for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                        loaded.add(textureAtlas.getSprite(ResourceLocation.parse(texture.getAsString())));
                    }
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load description for particle {}", id, e);
            }
            sprites.rebind(loaded);
        });
    }

    /** Creates the particle through its type's provider and adds it; null when the type has no provider. */
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        Particle particle = makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        // Without a level this gives null instead of calling the provider.
        return provider == null || level == null ? null : provider.createParticle(options, level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /**
     * Added at once; the game queues new particles until its next tick and caps each render type
     * at 16384, neither of which happens here.
     */
    public void add(Particle particle) {
        particles.add(particle);
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    /** Host accessor: the live particles (what the game would draw). */
    public List<Particle> getParticles() {
        return Collections.unmodifiableList(particles);
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            return sprites.get(age * (sprites.size() - 1) / lifetime);
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }

        void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }
    }
}
