// Stand-in for Minecraft's FriendlyByteBuf: a ByteBuf that delegates to a wrapped buffer and adds Minecraft's read/write helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

/**
 * Each ByteBuf call passes to the wrapped source, and the wrapper returns itself when the source
 * returns the source. These overrides are declared to return ByteBuf, but Minecraft's
 * FriendlyByteBuf declares its write and set overrides to return FriendlyByteBuf. So a chain like
 * writeInt(1).writeVarInt(2) compiles against Minecraft but not against this stub.
 */
public class FriendlyByteBuf extends ByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.writeVarInt(source, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.readVarInt(source);
    }

    public FriendlyByteBuf writeVarLong(long value) {
        ByteBufCodecs.writeVarLong(source, value);
        return this;
    }

    public long readVarLong() {
        return ByteBufCodecs.readVarLong(source);
    }

    public FriendlyByteBuf writeUtf(String value) {
        return writeUtf(value, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        ByteBufCodecs.writeUtf(source, value, maxLength);
        return this;
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        return ByteBufCodecs.readUtf(source, maxLength);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> enumClass) {
        return enumClass.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(source.readLong());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    @Override
    public io.netty.buffer.ByteBufAllocator alloc() {
        return source.alloc();
    }

    @Override
    public byte[] array() {
        return source.array();
    }

    @Override
    public int arrayOffset() {
        return source.arrayOffset();
    }

    @Override
    public ByteBuf asReadOnly() {
        ByteBuf result = source.asReadOnly();
        return result == source ? this : result;
    }

    @Override
    public int bytesBefore(byte p0) {
        return source.bytesBefore(p0);
    }

    @Override
    public int bytesBefore(int p0, byte p1) {
        return source.bytesBefore(p0, p1);
    }

    @Override
    public int bytesBefore(int p0, int p1, byte p2) {
        return source.bytesBefore(p0, p1, p2);
    }

    @Override
    public int capacity() {
        return source.capacity();
    }

    @Override
    public ByteBuf capacity(int p0) {
        ByteBuf result = source.capacity(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf clear() {
        ByteBuf result = source.clear();
        return result == source ? this : result;
    }

    @Override
    public int compareTo(ByteBuf p0) {
        return source.compareTo(p0);
    }

    @Override
    public ByteBuf copy() {
        ByteBuf result = source.copy();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf copy(int p0, int p1) {
        ByteBuf result = source.copy(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf discardReadBytes() {
        ByteBuf result = source.discardReadBytes();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf discardSomeReadBytes() {
        ByteBuf result = source.discardSomeReadBytes();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf duplicate() {
        ByteBuf result = source.duplicate();
        return result == source ? this : result;
    }

    @Override
    public int ensureWritable(int p0, boolean p1) {
        return source.ensureWritable(p0, p1);
    }

    @Override
    public ByteBuf ensureWritable(int p0) {
        ByteBuf result = source.ensureWritable(p0);
        return result == source ? this : result;
    }

    @Override
    public boolean equals(Object p0) {
        return source.equals(p0);
    }

    @Override
    public int forEachByte(int p0, int p1, io.netty.util.ByteProcessor p2) {
        return source.forEachByte(p0, p1, p2);
    }

    @Override
    public int forEachByte(io.netty.util.ByteProcessor p0) {
        return source.forEachByte(p0);
    }

    @Override
    public int forEachByteDesc(int p0, int p1, io.netty.util.ByteProcessor p2) {
        return source.forEachByteDesc(p0, p1, p2);
    }

    @Override
    public int forEachByteDesc(io.netty.util.ByteProcessor p0) {
        return source.forEachByteDesc(p0);
    }

    @Override
    public boolean getBoolean(int p0) {
        return source.getBoolean(p0);
    }

    @Override
    public byte getByte(int p0) {
        return source.getByte(p0);
    }

    @Override
    public ByteBuf getBytes(int p0, byte[] p1, int p2, int p3) {
        ByteBuf result = source.getBytes(p0, p1, p2, p3);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, byte[] p1) {
        ByteBuf result = source.getBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuf p1, int p2, int p3) {
        ByteBuf result = source.getBytes(p0, p1, p2, p3);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuf p1, int p2) {
        ByteBuf result = source.getBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, ByteBuf p1) {
        ByteBuf result = source.getBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, java.io.OutputStream p1, int p2) throws java.io.IOException {
        ByteBuf result = source.getBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf getBytes(int p0, java.nio.ByteBuffer p1) {
        ByteBuf result = source.getBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public int getBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException {
        return source.getBytes(p0, p1, p2, p3);
    }

    @Override
    public int getBytes(int p0, java.nio.channels.GatheringByteChannel p1, int p2) throws java.io.IOException {
        return source.getBytes(p0, p1, p2);
    }

    @Override
    public char getChar(int p0) {
        return source.getChar(p0);
    }

    @Override
    public CharSequence getCharSequence(int p0, int p1, java.nio.charset.Charset p2) {
        return source.getCharSequence(p0, p1, p2);
    }

    @Override
    public double getDouble(int p0) {
        return source.getDouble(p0);
    }

    @Override
    public float getFloat(int p0) {
        return source.getFloat(p0);
    }

    @Override
    public int getInt(int p0) {
        return source.getInt(p0);
    }

    @Override
    public int getIntLE(int p0) {
        return source.getIntLE(p0);
    }

    @Override
    public long getLong(int p0) {
        return source.getLong(p0);
    }

    @Override
    public long getLongLE(int p0) {
        return source.getLongLE(p0);
    }

    @Override
    public int getMedium(int p0) {
        return source.getMedium(p0);
    }

    @Override
    public int getMediumLE(int p0) {
        return source.getMediumLE(p0);
    }

    @Override
    public short getShort(int p0) {
        return source.getShort(p0);
    }

    @Override
    public short getShortLE(int p0) {
        return source.getShortLE(p0);
    }

    @Override
    public short getUnsignedByte(int p0) {
        return source.getUnsignedByte(p0);
    }

    @Override
    public long getUnsignedInt(int p0) {
        return source.getUnsignedInt(p0);
    }

    @Override
    public long getUnsignedIntLE(int p0) {
        return source.getUnsignedIntLE(p0);
    }

    @Override
    public int getUnsignedMedium(int p0) {
        return source.getUnsignedMedium(p0);
    }

    @Override
    public int getUnsignedMediumLE(int p0) {
        return source.getUnsignedMediumLE(p0);
    }

    @Override
    public int getUnsignedShort(int p0) {
        return source.getUnsignedShort(p0);
    }

    @Override
    public int getUnsignedShortLE(int p0) {
        return source.getUnsignedShortLE(p0);
    }

    @Override
    public boolean hasArray() {
        return source.hasArray();
    }

    @Override
    public boolean hasMemoryAddress() {
        return source.hasMemoryAddress();
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    @Override
    public int indexOf(int p0, int p1, byte p2) {
        return source.indexOf(p0, p1, p2);
    }

    @Override
    public java.nio.ByteBuffer internalNioBuffer(int p0, int p1) {
        return source.internalNioBuffer(p0, p1);
    }

    @Override
    public boolean isDirect() {
        return source.isDirect();
    }

    @Override
    public boolean isReadOnly() {
        return source.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return source.isReadable();
    }

    @Override
    public boolean isReadable(int p0) {
        return source.isReadable(p0);
    }

    @Override
    public boolean isWritable() {
        return source.isWritable();
    }

    @Override
    public boolean isWritable(int p0) {
        return source.isWritable(p0);
    }

    @Override
    public ByteBuf markReaderIndex() {
        ByteBuf result = source.markReaderIndex();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf markWriterIndex() {
        ByteBuf result = source.markWriterIndex();
        return result == source ? this : result;
    }

    @Override
    public int maxCapacity() {
        return source.maxCapacity();
    }

    @Override
    public int maxWritableBytes() {
        return source.maxWritableBytes();
    }

    @Override
    public long memoryAddress() {
        return source.memoryAddress();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer() {
        return source.nioBuffer();
    }

    @Override
    public java.nio.ByteBuffer nioBuffer(int p0, int p1) {
        return source.nioBuffer(p0, p1);
    }

    @Override
    public int nioBufferCount() {
        return source.nioBufferCount();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers() {
        return source.nioBuffers();
    }

    @Override
    public java.nio.ByteBuffer[] nioBuffers(int p0, int p1) {
        return source.nioBuffers(p0, p1);
    }

    @Override
    public java.nio.ByteOrder order() {
        return source.order();
    }

    @Override
    public ByteBuf order(java.nio.ByteOrder p0) {
        ByteBuf result = source.order(p0);
        return result == source ? this : result;
    }

    @Override
    public boolean readBoolean() {
        return source.readBoolean();
    }

    @Override
    public byte readByte() {
        return source.readByte();
    }

    @Override
    public ByteBuf readBytes(byte[] p0, int p1, int p2) {
        ByteBuf result = source.readBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf readBytes(byte[] p0) {
        ByteBuf result = source.readBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf p0, int p1, int p2) {
        ByteBuf result = source.readBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf p0, int p1) {
        ByteBuf result = source.readBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf readBytes(ByteBuf p0) {
        ByteBuf result = source.readBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf readBytes(java.io.OutputStream p0, int p1) throws java.io.IOException {
        ByteBuf result = source.readBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf readBytes(java.nio.ByteBuffer p0) {
        ByteBuf result = source.readBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public int readBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException {
        return source.readBytes(p0, p1, p2);
    }

    @Override
    public ByteBuf readBytes(int p0) {
        ByteBuf result = source.readBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public int readBytes(java.nio.channels.GatheringByteChannel p0, int p1) throws java.io.IOException {
        return source.readBytes(p0, p1);
    }

    @Override
    public char readChar() {
        return source.readChar();
    }

    @Override
    public CharSequence readCharSequence(int p0, java.nio.charset.Charset p1) {
        return source.readCharSequence(p0, p1);
    }

    @Override
    public double readDouble() {
        return source.readDouble();
    }

    @Override
    public float readFloat() {
        return source.readFloat();
    }

    @Override
    public int readInt() {
        return source.readInt();
    }

    @Override
    public int readIntLE() {
        return source.readIntLE();
    }

    @Override
    public long readLong() {
        return source.readLong();
    }

    @Override
    public long readLongLE() {
        return source.readLongLE();
    }

    @Override
    public int readMedium() {
        return source.readMedium();
    }

    @Override
    public int readMediumLE() {
        return source.readMediumLE();
    }

    @Override
    public ByteBuf readRetainedSlice(int p0) {
        ByteBuf result = source.readRetainedSlice(p0);
        return result == source ? this : result;
    }

    @Override
    public short readShort() {
        return source.readShort();
    }

    @Override
    public short readShortLE() {
        return source.readShortLE();
    }

    @Override
    public ByteBuf readSlice(int p0) {
        ByteBuf result = source.readSlice(p0);
        return result == source ? this : result;
    }

    @Override
    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    @Override
    public long readUnsignedInt() {
        return source.readUnsignedInt();
    }

    @Override
    public long readUnsignedIntLE() {
        return source.readUnsignedIntLE();
    }

    @Override
    public int readUnsignedMedium() {
        return source.readUnsignedMedium();
    }

    @Override
    public int readUnsignedMediumLE() {
        return source.readUnsignedMediumLE();
    }

    @Override
    public int readUnsignedShort() {
        return source.readUnsignedShort();
    }

    @Override
    public int readUnsignedShortLE() {
        return source.readUnsignedShortLE();
    }

    @Override
    public int readableBytes() {
        return source.readableBytes();
    }

    @Override
    public int readerIndex() {
        return source.readerIndex();
    }

    @Override
    public ByteBuf readerIndex(int p0) {
        ByteBuf result = source.readerIndex(p0);
        return result == source ? this : result;
    }

    @Override
    public int refCnt() {
        return source.refCnt();
    }

    @Override
    public boolean release() {
        return source.release();
    }

    @Override
    public boolean release(int p0) {
        return source.release(p0);
    }

    @Override
    public ByteBuf resetReaderIndex() {
        ByteBuf result = source.resetReaderIndex();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf resetWriterIndex() {
        ByteBuf result = source.resetWriterIndex();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf retain() {
        ByteBuf result = source.retain();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf retain(int p0) {
        ByteBuf result = source.retain(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf retainedDuplicate() {
        ByteBuf result = source.retainedDuplicate();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf retainedSlice() {
        ByteBuf result = source.retainedSlice();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf retainedSlice(int p0, int p1) {
        ByteBuf result = source.retainedSlice(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setBoolean(int p0, boolean p1) {
        ByteBuf result = source.setBoolean(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setByte(int p0, int p1) {
        ByteBuf result = source.setByte(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, byte[] p1, int p2, int p3) {
        ByteBuf result = source.setBytes(p0, p1, p2, p3);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, byte[] p1) {
        ByteBuf result = source.setBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuf p1, int p2, int p3) {
        ByteBuf result = source.setBytes(p0, p1, p2, p3);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuf p1, int p2) {
        ByteBuf result = source.setBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setBytes(int p0, ByteBuf p1) {
        ByteBuf result = source.setBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public int setBytes(int p0, java.io.InputStream p1, int p2) throws java.io.IOException {
        return source.setBytes(p0, p1, p2);
    }

    @Override
    public ByteBuf setBytes(int p0, java.nio.ByteBuffer p1) {
        ByteBuf result = source.setBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public int setBytes(int p0, java.nio.channels.FileChannel p1, long p2, int p3) throws java.io.IOException {
        return source.setBytes(p0, p1, p2, p3);
    }

    @Override
    public int setBytes(int p0, java.nio.channels.ScatteringByteChannel p1, int p2) throws java.io.IOException {
        return source.setBytes(p0, p1, p2);
    }

    @Override
    public ByteBuf setChar(int p0, int p1) {
        ByteBuf result = source.setChar(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public int setCharSequence(int p0, CharSequence p1, java.nio.charset.Charset p2) {
        return source.setCharSequence(p0, p1, p2);
    }

    @Override
    public ByteBuf setDouble(int p0, double p1) {
        ByteBuf result = source.setDouble(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setFloat(int p0, float p1) {
        ByteBuf result = source.setFloat(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setIndex(int p0, int p1) {
        ByteBuf result = source.setIndex(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setInt(int p0, int p1) {
        ByteBuf result = source.setInt(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setIntLE(int p0, int p1) {
        ByteBuf result = source.setIntLE(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setLong(int p0, long p1) {
        ByteBuf result = source.setLong(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setLongLE(int p0, long p1) {
        ByteBuf result = source.setLongLE(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setMedium(int p0, int p1) {
        ByteBuf result = source.setMedium(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setMediumLE(int p0, int p1) {
        ByteBuf result = source.setMediumLE(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setShort(int p0, int p1) {
        ByteBuf result = source.setShort(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setShortLE(int p0, int p1) {
        ByteBuf result = source.setShortLE(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf setZero(int p0, int p1) {
        ByteBuf result = source.setZero(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf skipBytes(int p0) {
        ByteBuf result = source.skipBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf slice() {
        ByteBuf result = source.slice();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf slice(int p0, int p1) {
        ByteBuf result = source.slice(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public String toString() {
        return source.toString();
    }

    @Override
    public String toString(java.nio.charset.Charset p0) {
        return source.toString(p0);
    }

    @Override
    public String toString(int p0, int p1, java.nio.charset.Charset p2) {
        return source.toString(p0, p1, p2);
    }

    @Override
    public ByteBuf touch() {
        ByteBuf result = source.touch();
        return result == source ? this : result;
    }

    @Override
    public ByteBuf touch(Object p0) {
        ByteBuf result = source.touch(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf unwrap() {
        ByteBuf result = source.unwrap();
        return result == source ? this : result;
    }

    @Override
    public int writableBytes() {
        return source.writableBytes();
    }

    @Override
    public ByteBuf writeBoolean(boolean p0) {
        ByteBuf result = source.writeBoolean(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeByte(int p0) {
        ByteBuf result = source.writeByte(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(byte[] p0, int p1, int p2) {
        ByteBuf result = source.writeBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(byte[] p0) {
        ByteBuf result = source.writeBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf p0, int p1, int p2) {
        ByteBuf result = source.writeBytes(p0, p1, p2);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf p0, int p1) {
        ByteBuf result = source.writeBytes(p0, p1);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeBytes(ByteBuf p0) {
        ByteBuf result = source.writeBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public int writeBytes(java.io.InputStream p0, int p1) throws java.io.IOException {
        return source.writeBytes(p0, p1);
    }

    @Override
    public ByteBuf writeBytes(java.nio.ByteBuffer p0) {
        ByteBuf result = source.writeBytes(p0);
        return result == source ? this : result;
    }

    @Override
    public int writeBytes(java.nio.channels.FileChannel p0, long p1, int p2) throws java.io.IOException {
        return source.writeBytes(p0, p1, p2);
    }

    @Override
    public int writeBytes(java.nio.channels.ScatteringByteChannel p0, int p1) throws java.io.IOException {
        return source.writeBytes(p0, p1);
    }

    @Override
    public ByteBuf writeChar(int p0) {
        ByteBuf result = source.writeChar(p0);
        return result == source ? this : result;
    }

    @Override
    public int writeCharSequence(CharSequence p0, java.nio.charset.Charset p1) {
        return source.writeCharSequence(p0, p1);
    }

    @Override
    public ByteBuf writeDouble(double p0) {
        ByteBuf result = source.writeDouble(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeFloat(float p0) {
        ByteBuf result = source.writeFloat(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeInt(int p0) {
        ByteBuf result = source.writeInt(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeIntLE(int p0) {
        ByteBuf result = source.writeIntLE(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeLong(long p0) {
        ByteBuf result = source.writeLong(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeLongLE(long p0) {
        ByteBuf result = source.writeLongLE(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeMedium(int p0) {
        ByteBuf result = source.writeMedium(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeMediumLE(int p0) {
        ByteBuf result = source.writeMediumLE(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeShort(int p0) {
        ByteBuf result = source.writeShort(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeShortLE(int p0) {
        ByteBuf result = source.writeShortLE(p0);
        return result == source ? this : result;
    }

    @Override
    public ByteBuf writeZero(int p0) {
        ByteBuf result = source.writeZero(p0);
        return result == source ? this : result;
    }

    @Override
    public int writerIndex() {
        return source.writerIndex();
    }

    @Override
    public ByteBuf writerIndex(int p0) {
        ByteBuf result = source.writerIndex(p0);
        return result == source ? this : result;
    }
}
