/*
 * Wraps a java.nio.ByteBuffer and forwards nearly every call to it, adding helpers that read and
 * write unsigned integers by widening or narrowing them. All position, limit, mark and byte order
 * state lives in the delegate, so the wrapper and any other holder of that buffer share one
 * cursor. Methods that return a buffer hand back the delegate or a new java.nio buffer, never this
 * wrapper, so chained calls continue on the raw buffer. The unsigned helpers read and write
 * through the delegate's current byte order.
 */
package jp.galsarel.io;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

public class ByteBuffer {

	/**
	 * The caller's buffer itself, not a copy; only the constructor assigns it, and a null here
	 * makes every method throw NullPointerException.
	 */
	private java.nio.ByteBuffer DelegateBuffer;

	public ByteBuffer(java.nio.ByteBuffer Buffer) {
		this.DelegateBuffer = Buffer;
	}

	/**
	 * @see java.nio.ByteBuffer#array() 
	 */
	public final byte[] array() {
		// Gives the backing array itself, so writes to it show through the buffer; a buffer
		// without an accessible array makes this throw.
		return DelegateBuffer.array();
	}

	/**
	 * @see java.nio.ByteBuffer#arrayOffset() 
	 */
	public final int arrayOffset() {
		// Index in array() that matches buffer position 0; add it to a position to address the
		// array directly.
		return DelegateBuffer.arrayOffset();
	}

	/**
	 * @see java.nio.ByteBuffer#asCharBuffer() 
	 */
	public CharBuffer asCharBuffer() {
		// The view shares content with the delegate but keeps its own position and limit, and
		// takes the delegate's byte order at the moment of this call.
		return DelegateBuffer.asCharBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#asDoubleBuffer() 
	 */
	public DoubleBuffer asDoubleBuffer() {
		return DelegateBuffer.asDoubleBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#asFloatBuffer() 
	 */
	public FloatBuffer asFloatBuffer() {
		return DelegateBuffer.asFloatBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#asIntBuffer() 
	 */
	public IntBuffer asIntBuffer() {
		return DelegateBuffer.asIntBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#asLongBuffer() 
	 */
	public LongBuffer asLongBuffer() {
		return DelegateBuffer.asLongBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#asReadOnlyBuffer() 
	 */
	public java.nio.ByteBuffer asReadOnlyBuffer() {
		// Returns a raw java.nio buffer, not a wrapper, so the unsigned helpers are not available
		// on it.
		return DelegateBuffer.asReadOnlyBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#asShortBuffer() 
	 */
	public ShortBuffer asShortBuffer() {
		return DelegateBuffer.asShortBuffer();
	}

	/**
	 * @see java.nio.ByteBuffer#capacity() 
	 */
	public final int capacity() {
		return DelegateBuffer.capacity();
	}

	/**
	 * @see java.nio.ByteBuffer#clear() 
	 */
	public final Buffer clear() {
		return DelegateBuffer.clear();
	}

	/**
	 * @see java.nio.ByteBuffer#compact() 
	 */
	public java.nio.ByteBuffer compact() {
		// Moves the remaining bytes to index 0 and sets position just after them, ready for more
		// writes.
		return DelegateBuffer.compact();
	}

	/**
	 * @see java.nio.ByteBuffer#compareTo(java.nio.ByteBuffer) 
	 */
	public int compareTo(java.nio.ByteBuffer otherBuffer) {
		// Accepts only a raw java.nio.ByteBuffer; unlike equals, it does not unwrap another
		// instance of this class.
		return DelegateBuffer.compareTo(otherBuffer);
	}

	/**
	 * @see java.nio.ByteBuffer#duplicate() 
	 */
	public java.nio.ByteBuffer duplicate() {
		return DelegateBuffer.duplicate();
	}

	/**
	 * Equality follows java.nio.ByteBuffer rules on the delegate, comparing the remaining bytes,
	 * so the result can change as position moves. Another wrapper is compared by its delegate.
	 */
	@Override
	/**
	 * @see java.nio.ByteBuffer#equals(Object) 
	 */
	public boolean equals(Object other) {
		if(other instanceof ByteBuffer) {
			// Unwrapping lets two wrappers around equal buffers compare equal; a raw
			// java.nio.ByteBuffer argument is compared directly.
			other = ((ByteBuffer)other).DelegateBuffer;
		}
		return DelegateBuffer.equals(other);
	}

	/**
	 * @see java.nio.ByteBuffer#flip() 
	 */
	public final Buffer flip() {
		return DelegateBuffer.flip();
	}

	/**
	 * @see java.nio.ByteBuffer#get() 
	 */
	public byte get() {
		// Relative reads advance position by the value's size and throw BufferUnderflowException
		// when fewer bytes remain; the index overloads leave position alone.
		return DelegateBuffer.get();
	}

	/**
	 * @see java.nio.ByteBuffer#get(byte[], int, int) 
	 */
	public java.nio.ByteBuffer get(byte[] dst, int dstOffset, int byteCount) {
		return DelegateBuffer.get(dst, dstOffset, byteCount);
	}

	/**
	 * @see java.nio.ByteBuffer#get(byte[]) 
	 */
	public java.nio.ByteBuffer get(byte[] dst) {
		return DelegateBuffer.get(dst);
	}

	/**
	 * @see java.nio.ByteBuffer#get(int) 
	 */
	public byte get(int index) {
		return DelegateBuffer.get(index);
	}

	/**
	 * @see java.nio.ByteBuffer#getChar() 
	 */
	public char getChar() {
		// Multi-byte values use the delegate's current byte order, big-endian unless
		// order(ByteOrder) changed it.
		return DelegateBuffer.getChar();
	}

	/**
	 * @see java.nio.ByteBuffer#getChar(int) 
	 */
	public char getChar(int index) {
		return DelegateBuffer.getChar(index);
	}

	/**
	 * @see java.nio.ByteBuffer#getDouble() 
	 */
	public double getDouble() {
		return DelegateBuffer.getDouble();
	}

	/**
	 * @see java.nio.ByteBuffer#getDouble(int) 
	 */
	public double getDouble(int index) {
		return DelegateBuffer.getDouble(index);
	}

	/**
	 * @see java.nio.ByteBuffer#getFloat() 
	 */
	public float getFloat() {
		return DelegateBuffer.getFloat();
	}

	/**
	 * @see java.nio.ByteBuffer#getFloat(int) 
	 */
	public float getFloat(int index) {
		return DelegateBuffer.getFloat(index);
	}

	/**
	 * @see java.nio.ByteBuffer#getInt() 
	 */
	public int getInt() {
		return DelegateBuffer.getInt();
	}

	/**
	 * @see java.nio.ByteBuffer#getInt(int) 
	 */
	public int getInt(int index) {
		return DelegateBuffer.getInt(index);
	}

	/**
	 * @see java.nio.ByteBuffer#getLong() 
	 */
	public long getLong() {
		return DelegateBuffer.getLong();
	}

	/**
	 * @see java.nio.ByteBuffer#getLong(int) 
	 */
	public long getLong(int index) {
		return DelegateBuffer.getLong(index);
	}

	/**
	 * @see java.nio.ByteBuffer#getShort() 
	 */
	public short getShort() {
		return DelegateBuffer.getShort();
	}

	/**
	 * @see java.nio.ByteBuffer#getShort(int) 
	 */
	public short getShort(int index) {
		return DelegateBuffer.getShort(index);
	}

	/**
	 * @see java.nio.ByteBuffer#hasArray() 
	 */
	public final boolean hasArray() {
		return DelegateBuffer.hasArray();
	}

	/**
	 * @see java.nio.ByteBuffer#hasRemaining() 
	 */
	public final boolean hasRemaining() {
		return DelegateBuffer.hasRemaining();
	}

	@Override
	/**
	 * @see java.nio.ByteBuffer#hashCode()
	 */
	public int hashCode() {
		// Computed from the remaining bytes, so it changes with position and contents, in step
		// with equals.
		return DelegateBuffer.hashCode();
	}

	/**
	 * @see java.nio.ByteBuffer#isDirect() 
	 */
	public boolean isDirect() {
		return DelegateBuffer.isDirect();
	}

	/**
	 * @see java.nio.ByteBuffer#isReadOnly() 
	 */
	public boolean isReadOnly() {
		return DelegateBuffer.isReadOnly();
	}

	/**
	 * @see java.nio.ByteBuffer#limit() 
	 */
	public final int limit() {
		return DelegateBuffer.limit();
	}

	/**
	 * @see java.nio.ByteBuffer#limit(int) 
	 */
	public final Buffer limit(int newLimit) {
		// The new limit must lie within capacity; a position beyond it is pulled back to the
		// limit.
		return DelegateBuffer.limit(newLimit);
	}

	/**
	 * @see java.nio.ByteBuffer#mark() 
	 */
	public final Buffer mark() {
		return DelegateBuffer.mark();
	}

	/**
	 * @see java.nio.ByteBuffer#order() 
	 */
	public final ByteOrder order() {
		return DelegateBuffer.order();
	}

	/**
	 * @see java.nio.ByteBuffer#order(ByteOrder) 
	 */
	public final java.nio.ByteBuffer order(ByteOrder byteOrder) {
		// Changing the order here affects every later multi-byte read and write, including the
		// unsigned helpers below.
		return DelegateBuffer.order(byteOrder);
	}

	/**
	 * @see java.nio.ByteBuffer#position() 
	 */
	public final int position() {
		return DelegateBuffer.position();
	}

	/**
	 * @see java.nio.ByteBuffer#position(int) 
	 */
	public final Buffer position(int newPosition) {
		// The new position must lie within 0 to limit; a mark beyond it is discarded.
		return DelegateBuffer.position(newPosition);
	}

	/**
	 * @see java.nio.ByteBuffer#put(byte) 
	 */
	public java.nio.ByteBuffer put(byte b) {
		return DelegateBuffer.put(b);
	}

	/**
	 * @see java.nio.ByteBuffer#put(byte[], int, int) 
	 */
	public java.nio.ByteBuffer put(byte[] src, int srcOffset, int byteCount) {
		return DelegateBuffer.put(src, srcOffset, byteCount);
	}

	/**
	 * @see java.nio.ByteBuffer#put(byte[]) 
	 */
	public final java.nio.ByteBuffer put(byte[] src) {
		return DelegateBuffer.put(src);
	}

	/**
	 * @see java.nio.ByteBuffer#put(java.nio.ByteBuffer) 
	 */
	public java.nio.ByteBuffer put(java.nio.ByteBuffer src) {
		// Copies src's remaining bytes and advances both buffers; passing the delegate itself
		// throws IllegalArgumentException.
		return DelegateBuffer.put(src);
	}

	/**
	 * @see java.nio.ByteBuffer#put(int, byte) 
	 */
	public java.nio.ByteBuffer put(int index, byte b) {
		return DelegateBuffer.put(index, b);
	}

	/**
	 * @see java.nio.ByteBuffer#putChar(char) 
	 */
	public java.nio.ByteBuffer putChar(char value) {
		return DelegateBuffer.putChar(value);
	}

	/**
	 * @see java.nio.ByteBuffer#putChar(int, char) 
	 */
	public java.nio.ByteBuffer putChar(int index, char value) {
		return DelegateBuffer.putChar(index, value);
	}

	/**
	 * @see java.nio.ByteBuffer#putDouble(double) 
	 */
	public java.nio.ByteBuffer putDouble(double value) {
		return DelegateBuffer.putDouble(value);
	}

	/**
	 * @see java.nio.ByteBuffer#putDouble(int, double) 
	 */
	public java.nio.ByteBuffer putDouble(int index, double value) {
		return DelegateBuffer.putDouble(index, value);
	}

	/**
	 * @see java.nio.ByteBuffer#putFloat(float) 
	 */
	public java.nio.ByteBuffer putFloat(float value) {
		return DelegateBuffer.putFloat(value);
	}

	/**
	 * @see java.nio.ByteBuffer#putFloat(int, float) 
	 */
	public java.nio.ByteBuffer putFloat(int index, float value) {
		return DelegateBuffer.putFloat(index, value);
	}

	/**
	 * @see java.nio.ByteBuffer#putInt(int, int) 
	 */
	public java.nio.ByteBuffer putInt(int index, int value) {
		return DelegateBuffer.putInt(index, value);
	}

	/**
	 * @see java.nio.ByteBuffer#putInt(int) 
	 */
	public java.nio.ByteBuffer putInt(int value) {
		return DelegateBuffer.putInt(value);
	}

	/**
	 * @see java.nio.ByteBuffer#putLong(int, long) 
	 */
	public java.nio.ByteBuffer putLong(int index, long value) {
		return DelegateBuffer.putLong(index, value);
	}

	/**
	 * @see java.nio.ByteBuffer#putLong(long) 
	 */
	public java.nio.ByteBuffer putLong(long value) {
		return DelegateBuffer.putLong(value);
	}

	/**
	 * @see java.nio.ByteBuffer#putShort(int, short) 
	 */
	public java.nio.ByteBuffer putShort(int index, short value) {
		return DelegateBuffer.putShort(index, value);
	}

	/**
	 * @see java.nio.ByteBuffer#putShort(short) 
	 */
	public java.nio.ByteBuffer putShort(short value) {
		return DelegateBuffer.putShort(value);
	}

	/**
	 * @see java.nio.ByteBuffer#remaining() 
	 */
	public final int remaining() {
		return DelegateBuffer.remaining();
	}

	/**
	 * @see java.nio.ByteBuffer#reset() 
	 */
	public final Buffer reset() {
		// Returns position to the last mark; without a prior mark() it throws
		// InvalidMarkException.
		return DelegateBuffer.reset();
	}

	/**
	 * @see java.nio.ByteBuffer#rewind() 
	 */
	public final Buffer rewind() {
		return DelegateBuffer.rewind();
	}

	/**
	 * @see java.nio.ByteBuffer#slice() 
	 */
	public java.nio.ByteBuffer slice() {
		// The slice starts at the current position and shares content but not position, limit or
		// mark.
		return DelegateBuffer.slice();
	}

	@Override
	/**
	 * @see java.nio.ByteBuffer#toString() 
	 */
	public String toString() {
		return DelegateBuffer.toString();
	}

	/**
	 * The declared IOException is never thrown by these helpers' bodies; running short of bytes
	 * surfaces as BufferUnderflowException instead.
	 */
	public long getUintAsLong() throws IOException {
		// getInt sign-extends into the long, so masking keeps the low 32 bits: bytes FF FF FF FE
		// read big-endian give -2, then 4294967294. Non-negative values are already correct and
		// skip the mask.
		long value = DelegateBuffer.getInt();
		if (value < 0) {
			value = value & 0xFFFFFFFFL;
		}
		return value;
	}

	public int getUShortAsInt() throws IOException {
		// Same widening for two bytes: FF FF reads as -1 and becomes 65535, so results run 0 to
		// 65535.
		int value = DelegateBuffer.getShort();
		if (value < 0) {
			value = value & 0xFFFF;
		}
		return value;
	}

	public int getByteAsShort() throws IOException {
		// The byte is sign-extended into a short; 0x80 reads as -128 and masks to 128, so results
		// run 0 to 255, returned as int.
		short value = DelegateBuffer.get();
		if (value < 0) {
			value = (short) (value & 0xFF);
		}
		return value;
	}

	public void putLongAsUint(long value) throws IOException {
		// The cast keeps only the low 32 bits: 4294967294 writes FF FF FF FE, and values outside 0
		// to 4294967295 wrap with no error.
		DelegateBuffer.putInt((int) value);
	}

	public void putIntAsUShort(int value) throws IOException {
		// Keeps the low 16 bits: 65535 becomes (short) -1 and is written as FF FF.
		DelegateBuffer.putShort((short) value);
	}

	public void putShortAsByte(short value) throws IOException {
		// Keeps the low 8 bits: 200 becomes (byte) -56, written as 0xC8.
		DelegateBuffer.put((byte) value);
	}

}
