// Stand-in for Minecraft's Connection: a network connection; here packets go to a listener in the same process.
package net.minecraft.network;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private PacketListener listener;

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        if (listener != null) {
            ((Packet<PacketListener>) packet).handle(listener);
        }
    }
}
