// Stand-in for Minecraft's PacketListener: something packets are handled by.
package net.minecraft.network;

public interface PacketListener {
}
