package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import nsdl.npslite.R;

/**
 * Screen helpers shared by every screen: network check, message popups, fonts, device data and
 * the AES the server protocol uses. The AES key is the setting "npslite.aesKey" (a system
 * property), which the server side reads as well.
 */
public class UiHelper {
    public static final String AES_KEY_SETTING = "npslite.aesKey";
    public static final String AES_KEY_DEFAULT = "npslite-app-key";

    public static Typeface cambria, cambriaRegular;

    public Context context;

    public UiHelper(Context context) {
        this.context = context;
    }

    /* After delayMs, sends what == 1 to the handler when a network is connected, 0 otherwise. */
    public void startNetworkCheck(Handler handler, int delayMs) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        handler.sendEmptyMessageDelayed(info != null && info.isConnected() ? 1 : 0, delayMs);
    }

    /* Popup with one text and a close button (layout popup_beneficiary). */
    public void showTextPopup(String text) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_beneficiary);
        dialog.setCancelable(false);
        TextView message = dialog.findViewById(R.id.disclamor_text);
        Button close = dialog.findViewById(R.id.button_close_popup);
        message.setText(text);
        applyRegularTypeface(message);
        applyTypeface(close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showMessagePopup(int resId) {
        showTextPopup(context.getString(resId));
    }

    /* The no-network popup. */
    public void showNoInternetPopup() {
        showMessagePopup(R.string.txt_no_internet);
    }

    public void showMessage(String text) {
        showTextPopup(text);
    }

    public void showMessageRes(int resId) {
        showMessagePopup(resId);
    }

    public void showResourceMessage(int resId) {
        showMessagePopup(resId);
    }

    public void showError() {
        showNoInternetPopup();
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /* Bold font for any text view; other views (and null) are left as they are. */
    public void applyTypeface(View view) {
        if (view instanceof TextView) {
            if (cambria == null) {
                cambria = Typeface.createFromAsset(context.getAssets(), "Cambria.ttf");
            }
            ((TextView) view).setTypeface(cambria);
        }
    }

    public void applyRegularTypeface(TextView view) {
        if (cambriaRegular == null) {
            cambriaRegular = Typeface.createFromAsset(context.getAssets(), "Cambria_regular.ttf");
        }
        view.setTypeface(cambriaRegular);
    }

    public void saveActivityName(String name) {
        new UserPrefs(context).editor.putString("activityName", name).commit();
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /* An id made once per installation and kept in the "USER" preferences. */
    public String getDeviceId() {
        UserPrefs prefs = new UserPrefs(context);
        String id = prefs.pref.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.editor.putString("deviceId", id).commit();
        }
        return id;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String encryptAes(String text) {
        return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey(""), text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decryptAes(String cipherText) {
        return new String(aes(Cipher.DECRYPT_MODE, aesKey(""), Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /* Decrypts with a key made from the AES key setting and the salt the server sent. */
    public String decryptWithDerivedKey(String cipherText, String salt) {
        return new String(aes(Cipher.DECRYPT_MODE, aesKey(salt), Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    /* AES-128 key: the first 16 bytes of SHA-256 over the key setting followed by the salt. */
    public static byte[] aesKey(String salt) {
        try {
            String secret = System.getProperty(AES_KEY_SETTING, AES_KEY_DEFAULT) + salt;
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
