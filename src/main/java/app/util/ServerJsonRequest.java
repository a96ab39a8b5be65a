package app.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import b.a.b.q;

import app.grievance.LoginFragment;

import java.util.Map;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;

import org.json.JSONObject;

public class ServerJsonRequest extends b.a.b.x.g {
    /**
     * Static and shared by every request; callers set it beforehand to choose which header
     * handling below applies.
     */
    public static String requestName=new String();
    public static String errorCode="";

    public Activity activity;

    public ServerJsonRequest(Activity activity, int method, String url, JSONObject jsonRequest
            , q.b_2<JSONObject> listener, q.a_2 errorListener) {
        super(method, url, jsonRequest,listener, errorListener);
        this.activity = activity;
    }

    /**
     * Headers are read into NSDLApplication only for HTTP 200.
     */
    @Override
    public q<JSONObject> n(b.a.b.l response) {
        try {
            JSONObject jsonObject = null;
            Map<String, String> heads = response.c;
            if (response.a == 200){
                if (heads != null) {
                    NSDLApplication.statusCode = heads.get("statusCode");
                    Log.d("Testing",heads.get("statusCode"));
                    Log.d("Testing",heads.get("status"));
                    // The salt header is kept only for this one request name.
                    if(requestName.equalsIgnoreCase("verifyAPYOTPFetchDtls")) {
                        NSDLApplication.salt = heads.get("salt");
                    }
                    // A missing statusCode header makes this throw, turning the whole response
                    // into an error result.
                    if (NSDLApplication.statusCode.equalsIgnoreCase("99996"))
                        NSDLApplication.statusMessage = activity.getResources().getString(R.string.lbl_jdc_you_are_already_logged_in);
                    else if (NSDLApplication.statusCode.equalsIgnoreCase("99995"))
                        NSDLApplication.statusMessage = activity.getResources().getString(R.string.lbl_jdc_you_are_already_logged_in);
                    // Either code shows the session pop-up, except for the logout request; pop-up
                    // failures are swallowed so parsing continues.
                    if (NSDLApplication.statusCode.equalsIgnoreCase("99995") ||
                            NSDLApplication.statusCode.equalsIgnoreCase("99996")) {
                        try {
                            if(!requestName.equalsIgnoreCase("logoutLite")) {
                                Activity context = MainActivity1.instance;
                                Bundle bundle = new Bundle();
                                bundle.putString("pop_up","session");
                                new LoginFragment().helpDeskLayout(bundle);
                            }
                        }
                        catch(Exception e){}
                    }
                    // Replaces any message set above with the Status header value.
                    NSDLApplication.statusMessage = heads.get("Status");
                    String pranNumber=heads.get("sotFlag");
                    pranNumber = NSDLApplication.pranNumber;
                    NSDLApplication.verFlag = heads.get("verFlag");
                    pranNumber = heads.get("message");
                    // The access token is taken only from the OTP verification response.
                    if(requestName.equalsIgnoreCase("loginlite/verifyOtp"))
                        NSDLApplication.accessToken= heads.get("accessToken");

                }
            } else if(response.a == 404){
                // errorCode is static, so its value outlives this response.
                errorCode="404";
            }
            else {
                errorCode="";
            }
            try {
                jsonObject = (JSONObject) new JSONObject(errorCode);
            } catch (Exception e) {}
            String jsonString = new String(
                    response.b,
                    a.q.a_2.B(response.c,"utf-8"));
            jsonObject = new JSONObject(jsonString);
            // Headers travel with the body under "headers"; a body that is not a JSON object
            // throws here.
            jsonObject.put("headers", new JSONObject(response.c));
            b.a.b.b_2.a_2 cach= a.q.a_2.A(response);
            return new q<>(jsonObject,cach);
        } catch (Exception je) {
            b.a.b.n p = new b.a.b.n(je);
            return new q<>(p);
        }
    }
}
