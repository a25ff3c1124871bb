/*
 * Hashes passwords by appending the salt, repeated until a minimum length is reached, and
 * digesting that buffer many times; encrypts and decrypts strings with AES/CBC under a key and IV
 * mixed with a digest of the salt; and converts bytes to and from hex. encrypt and decrypt read
 * the shared static Key and IV and mix in the salt the same way, so a round trip needs the same
 * field values and salt on both sides. encrypt puts the salt in front of the plaintext and decrypt
 * checks and removes that prefix.
 */
package jp.galsarel.util;

import java.io.UnsupportedEncodingException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * パスワードに関してのユーティリティ。
 */
public class PasswordUtilities {

    /**
     * Shared base key, cloned in each call so the salt mixing never changes it; its 16 bytes give
     * an AES-128 key.
     */
    public static byte[] Key = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Shared base IV, one 16-byte AES block; it takes digest bytes 16 to 31, so key and IV
     * together must fit the 32-byte SHA-256 digest.
     */
    public static byte[] IV = new byte[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Minimum buffer length in hash; at -1, or any value not above password plus salt length, no
     * extra salt copies are added.
     */
    public static int REQUIRED_LENGTH = -1;

    public static String HASH_ALGORITHM = "SHA-256";

    /**
     * Rounds of digesting in hash; at 0 hash returns an empty array.
     */
    public static int STRETCH_COUNT = 1000;

    /**
     * パスワードをハッシュ化する。
     * 
     * @param password ハッシュ化対象。
     * @param salt 塩。
     * @return ハッシュ値。
     * @throws NoSuchAlgorithmException 何らかのエラー。
     */
    public static byte[] hash(byte[] password, byte[] salt)
        throws NoSuchAlgorithmException {

        // 塩を足して目標とするバイト数になるまで継ぎ足す。
        int length = password.length + salt.length;
        // Only whole salt copies are added, so the length can overshoot: password 5, salt 4,
        // REQUIRED_LENGTH 20 gives 9, 13, 17, then 21.
        while (length < REQUIRED_LENGTH) {
            length += salt.length;
        }

        // 塩を結合する。
        byte[] buffer = new byte[length];
        // パスワードをコピーする。
        int offset = 0;
        System.arraycopy(password, 0, buffer, offset, password.length);
        offset += password.length;
        // Length is the password length plus whole salt lengths, so each copy fits exactly and
        // offset ends equal to length.
        while (offset < length) {
            // 塩をコピーする。
            System.arraycopy(salt, 0, buffer, offset, salt.length);
            offset += salt.length;
        }

        // さあ、ハッシュ計算しようか。
        MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
        byte[] hash = new byte[]{};
        for (int i = 0;i < STRETCH_COUNT;i++) {
            // digest(buffer) hashes what update fed plus the buffer, then resets, so each round
            // hashes the previous result followed by the buffer; the first round starts from an
            // empty array.
            md.update(hash);
            hash = md.digest(buffer);
        }

        return hash;
    }

    public static byte[] encrypt(String plainText, String salt) {
        // Cloning keeps the shared Key and IV unchanged across calls.
        byte[] key = Key.clone();
        byte[] iv = IV.clone();
        // ソルトを元にキーを変更する。
        try {
            MessageDigest SHA256 = MessageDigest.getInstance("SHA-256");
            SHA256.update(salt.getBytes("UTF-8"));
            byte[] digest = SHA256.digest();
            for (int i = 0;i < key.length;i++) {
                // The first 16 digest bytes go into the key.
                key[i] = (byte) (key[i] ^ digest[i]);
            }
            for (int i = 0;i < iv.length;i++) {
                // The IV takes the digest bytes that follow those used for the key.
                iv[i] = (byte) (iv[i] ^ digest[key.length + i]);
            }
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // 失敗しても無視する。
        }
        // データをバイト列に変換する。
        byte[] bytes = (salt + plainText).getBytes();
        // 暗号化する。
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            AlgorithmParameters algorithmParams = AlgorithmParameters.getInstance("AES");
            algorithmParams.init(new IvParameterSpec(iv));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParams);
            // PKCS5 padding rounds up to whole 16-byte blocks: 20 bytes of salt plus text give 32.
            bytes = cipher.doFinal(bytes);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException
            | InvalidAlgorithmParameterException | InvalidParameterSpecException e) {
            // 平文を暗号文として返さないよう、失敗は例外にする。
            throw new IllegalStateException("暗号化に失敗しました。", e);
        }
        return bytes;
    }

    public static String decrypt(byte[] encryptedData, String salt) {
        // This must match encrypt step for step, or doFinal below fails or returns other text.
        byte[] key = Key.clone();
        byte[] iv = IV.clone();
        // ソルトを元にキーを変更する。
        try {
            MessageDigest SHA256 = MessageDigest.getInstance("SHA-256");
            SHA256.update(salt.getBytes("UTF-8"));
            byte[] digest = SHA256.digest();
            for (int i = 0;i < key.length;i++) {
                key[i] = (byte) (key[i] ^ digest[i]);
            }
            for (int i = 0;i < iv.length;i++) {
                iv[i] = (byte) (iv[i] ^ digest[key.length + i]);
            }
        }
        catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // 失敗しても無視する。
        }
        // 復号する。
        byte[] bytes = encryptedData;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            AlgorithmParameters algorithmParams = AlgorithmParameters.getInstance("AES");
            algorithmParams.init(new IvParameterSpec(iv));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, algorithmParams);
            bytes = cipher.doFinal(bytes);
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException
            | InvalidAlgorithmParameterException | InvalidParameterSpecException e) {
            // 復号できないデータを平文として扱わない。
            throw new IllegalStateException("データ不正。", e);
        }
        // データを文字列に変換する。
        String data = new String(bytes);
        // ソルトの妥当性を検証する。
        String test = data.substring(0, salt.length());
        // A decrypted text shorter than the salt makes the substring above throw
        // StringIndexOutOfBoundsException before this check.
        if (!test.equals(salt)) {
            throw new IllegalStateException("データ不正。");
        }
        // 元のデータを返す。
        String original = data.substring(salt.length());
        // Only the text after the salt prefix is returned.
        return original;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns the signed byte into 0 to 255, so -1 becomes "ff".
            String s = Integer.toHexString(b & 0xFF);
            // Single digits get a leading zero: 10 gives "a", written as "0a".
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static byte[] fromHexString(String hexString) {
        // An odd-length string drops its last character.
        byte[] b = new byte[hexString.length() / 2];
        for (int step = 0;step < b.length;step++) {
            // "ff" parses to 255, which the cast turns into -1; characters that are not hex throw
            // NumberFormatException.
            b[step] = (byte) Integer.parseInt(hexString.substring(step * 2, (step + 1) * 2), 16);
        }
        return b;
    }

}
