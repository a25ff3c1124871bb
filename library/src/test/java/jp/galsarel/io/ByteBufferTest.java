/*
 * Checks that the ByteBuffer wrapper writes and reads unsigned values widened into larger Java
 * types, in the byte order set on the buffer, and that two wrappers over equal bytes compare
 * equal.
 */
package jp.galsarel.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteOrder;

public class ByteBufferTest {

    @Test
    public void unsignedValuesRoundTripInTheBufferOrder() throws Exception {
        ByteBuffer buffer = new ByteBuffer(java.nio.ByteBuffer.allocate(16));
        // 4294967294 fits in 32 unsigned bits and is written as FF FF FF FE into bytes 0 to 3 in
        // the default big-endian order.
        buffer.putLongAsUint(4294967294L);
        buffer.putIntAsUShort(65535);
        buffer.putShortAsByte((short) 128);
        // 2^32 + 5 does not fit, so only its low 32 bits are kept, which read back as 5.
        buffer.putLongAsUint(4294967296L + 5);
        buffer.flip();
        assertEquals((byte) 0xFF, buffer.get(0));
        assertEquals((byte) 0xFE, buffer.get(3));

        assertEquals(4294967294L, buffer.getUintAsLong());
        assertEquals(65535, buffer.getUShortAsInt());
        assertEquals(128, buffer.getByteAsShort());
        assertEquals(5, buffer.getUintAsLong());
        // 4 + 2 + 1 + 4 = 11 bytes were written and flip set the limit there, so every byte has
        // been consumed.
        assertEquals(0, buffer.remaining());

        ByteBuffer little = new ByteBuffer(java.nio.ByteBuffer.wrap(new byte[]{ 1, 0, 0, (byte) 0x80 }));
        little.order(ByteOrder.LITTLE_ENDIAN);
        // In little-endian order the bytes 01 00 00 80 read as 0x80000001 = 2147483649.
        assertEquals(2147483649L, little.getUintAsLong());
        little.rewind();
        // After the rewind, the first two bytes 01 00 read as 1.
        assertEquals(1, little.getUShortAsInt());
    }

    @Test
    public void wrappersOfTheSameBytesAreEqual() {
        ByteBuffer buffer = new ByteBuffer(java.nio.ByteBuffer.wrap(new byte[]{ 1, 2 }));
        assertTrue(buffer.equals(new ByteBuffer(java.nio.ByteBuffer.wrap(new byte[]{ 1, 2 }))));
    }
}
