// Stand-in for Minecraft's NbtIo: reads a gzip-compressed binary NBT file (as structure templates are stored).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /** The root compound of a gzip-compressed NBT stream: a compound tag id, its (ignored) name, then its entries. */
    public static CompoundTag readCompressed(InputStream stream) throws IOException {
        // Unlike Minecraft's NbtIo, no NbtAccounter size quota or nesting-depth limit is applied
        // here.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag, got type " + type);
        }
        in.readUTF();
        return (CompoundTag) readPayload(in, type);
    }

    /** The payload of a tag of the given type; the array tags (7, 11, 12) are not read here. */
    private static Tag readPayload(DataInput in, byte type) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int length = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < length; i++) {
                    list.add(readPayload(in, elementType));
                }
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag compound = new CompoundTag();
                for (byte entryType = in.readByte(); entryType != 0; entryType = in.readByte()) {
                    String name = in.readUTF();
                    compound.put(name, readPayload(in, entryType));
                }
                yield compound;
            }
            default -> throw new IOException("Unsupported NBT tag type " + type);
        };
    }
}
