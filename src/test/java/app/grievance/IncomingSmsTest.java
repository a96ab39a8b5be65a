package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* SMS autofill: the OTP the stand-in texted arrives as an SMS_RECEIVED broadcast. */
@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    @Test
    public void smsFillsOtpFieldWhileLoginWaits() {
        MainActivity activity = LoginFlow.openLogin();
        assertTrue(LoginFlow.requestOtp(activity, LoginFlow.PRAN));
        String mobile = Backend.server().data.member(LoginFlow.PRAN).optString("mobile");

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("5676766", Backend.server().lastSms(mobile))});
        sms.putExtra("format", "3gpp");
        activity.sendBroadcast(sms);
        Idle.forMillis(100);

        assertEquals(Backend.server().lastOtp(mobile), ((EditText) activity.findViewById(R.id.edtOtp)).getText().toString());
    }

    /* A GSM SMS-DELIVER PDU (3GPP TS 23.040) from a numeric sender, text in the 7-bit alphabet. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages waiting
        pdu.write(sender.length());
        pdu.write(0x81); // unknown type of number, ISDN plan
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0x0F;
            pdu.write(high << 4 | (sender.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // default 7-bit alphabet
        pdu.write(new byte[] {0x42, 0x10, 0x51, 0x21, 0x43, 0x00, 0x00}, 0, 7); // time stamp
        pdu.write(text.length());
        int bits = 0;
        int buffer = 0;
        for (char c : text.toCharArray()) {
            buffer |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(buffer & 0xFF);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(buffer & 0xFF);
        }
        return pdu.toByteArray();
    }
}
