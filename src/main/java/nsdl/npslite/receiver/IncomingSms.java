/*
 * Handles incoming SMS broadcasts by decoding each PDU and checking the static
 * NSDLApplication.currentScreen. On the OTP login screen it writes the code found by extractOtp
 * into the static LoginFragment.otpInput. Any exception, whether for one PDU or for the whole
 * bundle, is swallowed, so the receiver never crashes.
 */
package nsdl.npslite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import app.grievance.LoginFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nsdl.npslite.NSDLApplication;

/**
 * Reads incoming SMS. Only while NSDLApplication.currentScreen equals "login_otp", ignoring case,
 * is the first six-digit run copied into the login OTP field.
 */
public class IncomingSms extends BroadcastReceiver {
    /**
     * A public no-argument constructor lets the system create the receiver when it is registered
     * in the manifest.
     */
    public IncomingSms() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // One byte array per PDU. A multipart SMS is handled part by part, so only a part
                // that holds all six digits yields a code. A missing "pdus" extra throws on
                // .length, and the outer catch swallows it.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    try {
                        // A null currentScreen throws inside this inner try, so only that PDU is
                        // skipped and the loop goes on.
                        Log.e("Inside", NSDLApplication.currentScreen);
                        if (NSDLApplication.currentScreen.equalsIgnoreCase("login_otp")) {
                            String otp = extractOtp(message);
                            // If no six-digit run is found, extractOtp returns "", and the field
                            // is cleared.
                            LoginFragment.otpInput.setText(otp);
                        } else if (!NSDLApplication.currentScreen.equalsIgnoreCase("Seeding") && !NSDLApplication.currentScreen.equalsIgnoreCase("contribution_fragment")) {
                            Log.e("Inside", NSDLApplication.currentScreen);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the first run of six consecutive digits, or "" if there is none. The pattern has no
     * boundaries, so "Code 48291377" yields "482913". Likewise, "OTP is 482913" yields "482913". A
     * null body throws from matcher.
     */
    public static String extractOtp(String body) {
        String otp = "";
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(body);
        if (matcher.find()) {

            otp = matcher.group(1);
            return otp;
        } else {

            return otp;
        }
    }
}
