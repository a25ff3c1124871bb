/*
 * Checks PasswordUtilities: salted encryption round-trips only with the same salt, a bad key makes
 * encrypt throw instead of returning plain bytes, hash gives the same 32 bytes for the same input
 * and different bytes for another salt, and hex conversion round-trips.
 */
package jp.galsarel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Arrays;

public class PasswordUtilitiesTest {

    @Test
    public void encryptedTextDecryptsOnlyWithItsSalt() {
        byte[] encrypted = PasswordUtilities.encrypt("secret", "salt");
        // The output must not be the salt and text in the clear, and it is 16 bytes long for this
        // input.
        assertFalse(Arrays.equals("saltsecret".getBytes(), encrypted));
        assertEquals(16, encrypted.length);
        assertEquals("secret", PasswordUtilities.decrypt(encrypted, "salt"));
        try {
            // Decrypting with another salt must throw IllegalStateException carrying the library's
            // data-error message.
            PasswordUtilities.decrypt(encrypted, "pepper");
            fail();
        }
        catch (IllegalStateException expected) {
            assertEquals("データ不正。", expected.getMessage());
        }
    }

    @Test
    public void encryptFailsRatherThanReturningThePlainText() {
        // Key is a shared static field, so the original is saved here and restored in finally for
        // the other tests.
        byte[] key = PasswordUtilities.Key;
        // A five-byte key makes encryption fail, and encrypt must report that as
        // IllegalStateException.
        PasswordUtilities.Key = new byte[]{ 1, 2, 3, 4, 5 };
        try {
            PasswordUtilities.encrypt("secret", "salt");
            fail();
        }
        catch (IllegalStateException expected) {
        }
        finally {
            PasswordUtilities.Key = key;
        }
    }

    @Test
    public void hashIsRepeatableAndDependsOnTheSalt() throws Exception {
        byte[] first = PasswordUtilities.hash("password".getBytes(), "salt".getBytes());
        assertEquals(32, first.length);
        assertArrayEquals(first, PasswordUtilities.hash("password".getBytes(), "salt".getBytes()));
        assertFalse(Arrays.equals(first, PasswordUtilities.hash("password".getBytes(), "pepper".getBytes())));
    }

    @Test
    public void hexTextUndoesItself() {
        byte[] bytes = new byte[]{ 0x0f, (byte) 0xa0, 0, (byte) 0xff };
        // Each byte becomes two lowercase hex digits, and leading zeros are kept, so 0x00 gives
        // 00.
        assertEquals("0fa000ff", PasswordUtilities.toHexString(bytes));
        assertArrayEquals(bytes, PasswordUtilities.fromHexString("0fa000ff"));
    }
}
