// Stand-in for Minecraft's ClientboundLevelParticlesPacket: particles a server level tells a client to show; the
// options travel as their type's id and the type's stream codec.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

public class ClientboundLevelParticlesPacket implements Packet<ClientGamePacketListener> {
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundLevelParticlesPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeBoolean(packet.overrideLimiter);
                buffer.writeDouble(packet.x);
                buffer.writeDouble(packet.y);
                buffer.writeDouble(packet.z);
                buffer.writeFloat(packet.xDist);
                buffer.writeFloat(packet.yDist);
                buffer.writeFloat(packet.zDist);
                buffer.writeFloat(packet.maxSpeed);
                buffer.writeInt(packet.count);
                writeOptions(buffer, packet.particle.getType(), packet.particle);
            },
            buffer -> new ClientboundLevelParticlesPacket(buffer.readBoolean(), buffer.readDouble(), buffer.readDouble(),
                    buffer.readDouble(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                    buffer.readInt(), readOptions(buffer)));

    private final ParticleOptions particle;
    private final boolean overrideLimiter;
    private final double x;
    private final double y;
    private final double z;
    private final float xDist;
    private final float yDist;
    private final float zDist;
    private final float maxSpeed;
    private final int count;

    public ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z,
            float xDist, float yDist, float zDist, float maxSpeed, int count) {
        this(overrideLimiter, x, y, z, xDist, yDist, zDist, maxSpeed, count, particle);
    }

    private ClientboundLevelParticlesPacket(boolean overrideLimiter, double x, double y, double z, float xDist, float yDist,
            float zDist, float maxSpeed, int count, ParticleOptions particle) {
        this.particle = particle;
        this.overrideLimiter = overrideLimiter;
        this.x = x;
        this.y = y;
        this.z = z;
        this.xDist = xDist;
        this.yDist = yDist;
        this.zDist = zDist;
        this.maxSpeed = maxSpeed;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ParticleOptions> void writeOptions(RegistryFriendlyByteBuf buffer, ParticleType<T> type, ParticleOptions options) {
        // The particle type travels as its id text, while the game's packet writes the type's
        // numeric registry id through ParticleTypes.STREAM_CODEC, so these bytes do not match the
        // game's wire format.
        ResourceLocation.STREAM_CODEC.encode(buffer, BuiltInRegistries.PARTICLE_TYPE.getKey(type));
        ((StreamCodec<RegistryFriendlyByteBuf, T>) type.streamCodec()).encode(buffer, (T) options);
    }

    private static ParticleOptions readOptions(RegistryFriendlyByteBuf buffer) {
        ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buffer);
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(id);
        if (type == null) {
            throw new IllegalStateException("Unknown particle type " + id);
        }
        return type.streamCodec().decode(buffer);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleParticleEvent(this);
    }

    public ParticleOptions getParticle() {
        return particle;
    }

    public boolean isOverrideLimiter() {
        return overrideLimiter;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getXDist() {
        return xDist;
    }

    public float getYDist() {
        return yDist;
    }

    public float getZDist() {
        return zDist;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public int getCount() {
        return count;
    }
}
