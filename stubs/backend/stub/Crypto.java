/*
 * Stand-in side of the encryption the protocol uses (the app's UiHelper.encryptAes, decryptAes,
 * decryptWithDerivedKey): the same cipher and key (UiHelper.aes, UiHelper.aesKey), Base64
 * without line breaks. The salt is "" for plain encryptAes/decryptAes.
 */
package stub;

import app.util.UiHelper;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;

public final class Crypto {
    private Crypto() {
    }

    public static String encrypt(String text, String salt) {
        return Base64.getEncoder().encodeToString(UiHelper.aes(Cipher.ENCRYPT_MODE, UiHelper.aesKey(salt), text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64, String salt) {
        return new String(UiHelper.aes(Cipher.DECRYPT_MODE, UiHelper.aesKey(salt), Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
