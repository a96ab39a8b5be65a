/*
 * Stand-in side of the encryption the protocol uses (the app's UiHelper.encryptAes, decryptAes,
 * decryptWithDerivedKey): AES-128/ECB/PKCS5 with the key SHA-256(setting "npslite.aesKey" + salt)
 * cut to 16 bytes, Base64 without line breaks. The salt is "" for plain encryptAes/decryptAes.
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Crypto {
    public static final String KEY_SETTING = "npslite.aesKey";
    public static final String KEY_DEFAULT = "npslite-app-key";

    private Crypto() {
    }

    public static String encrypt(String text, String salt) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, salt, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64, String salt) {
        return new String(run(Cipher.DECRYPT_MODE, salt, Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String salt, byte[] data) {
        try {
            String secret = System.getProperty(KEY_SETTING, KEY_DEFAULT) + salt;
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
