/*
 * Volley JSON request that, besides parsing the body, copies session values from response headers
 * into static fields of NSDLApplication. For a 200 response it records the status code and message
 * and stores salt or access token for specific request names. On codes 99995 or 99996 it
 * relaunches the login screen over a cleared task. The body is then parsed as JSON with the
 * headers added under "headers", and any exception on the way becomes a ParseError.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity;
import nsdl.npslite.activity.MainActivity1;

import org.json.JSONObject;

public class ServerJsonRequest extends JsonObjectRequest {
    /**
     * Static and shared by every request; callers set it before making the request to choose
     * which header handling below applies. Each request keeps the value it was made with in name.
     */
    public static String requestName=new String();
    public static String errorCode="";

    public Activity activity;
    /**
     * Snapshot of requestName at construction, so changing the static later does not affect this
     * request.
     */
    public String name = requestName;

    public ServerJsonRequest(Activity activity, int method, String url, JSONObject jsonRequest
            , Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest,listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject jsonObject = null;
            Map<String, String> heads = response.headers;
            if (response.statusCode == 200){
                if (heads != null) {
                    // A missing statusCode header makes a following call throw, and the outer
                    // catch reports that as a ParseError.
                    NSDLApplication.statusCode = heads.get("statusCode");
                    Log.d("Testing",heads.get("statusCode"));
                    Log.d("Testing",String.valueOf(heads.get("status")));
                    if(name.equalsIgnoreCase("verifyAPYOTPFetchDtls")) {
                        NSDLApplication.salt = heads.get("salt");
                    }
                    if (NSDLApplication.statusCode.equalsIgnoreCase("99996"))
                        NSDLApplication.statusMessage = activity.getResources().getString(R.string.lbl_jdc_you_are_already_logged_in);
                    else if (NSDLApplication.statusCode.equalsIgnoreCase("99995"))
                        NSDLApplication.statusMessage = activity.getResources().getString(R.string.lbl_jdc_you_are_already_logged_in);
                    // Other codes take the Status header value as the message.
                    else
                        NSDLApplication.statusMessage = heads.get("Status");
                    if (NSDLApplication.statusCode.equalsIgnoreCase("99995") ||
                            NSDLApplication.statusCode.equalsIgnoreCase("99996")) {
                        try {
                            // Skips logoutLite so a logout call does not itself send the user back
                            // to login; any failure to start the activity, such as
                            // MainActivity1.instance being null, is swallowed.
                            if(!name.equalsIgnoreCase("logoutLite")) {
                                Activity context = MainActivity1.instance;
                                Bundle bundle = new Bundle();
                                bundle.putString("pop_up","session");
                                // Back to the login screen (MainActivity hands the bundle to LoginFragment).
                                context.startActivity(new Intent(context, MainActivity.class).putExtras(bundle)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        }
                        catch(Exception e){}
                    }
                    // Set on every 200 response with headers, so it becomes null when verFlag is
                    // absent.
                    NSDLApplication.verificationFlag = heads.get("verFlag");
                    if(name.equalsIgnoreCase("loginlite/verifyOtp"))
                        NSDLApplication.accessToken= heads.get("accessToken");

                }
            } else if(response.statusCode == 404){
                // errorCode is static: a 200 response leaves whatever value an earlier response
                // set.
                errorCode="404";
            }
            else {
                errorCode="";
            }
            try {
                jsonObject = new JSONObject(errorCode);
            } catch (Exception e) {}
            // The body is decoded with the charset named in Content-Type, defaulting to UTF-8; a
            // non-JSON body throws and becomes a ParseError.
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers,"utf-8"));
            jsonObject = new JSONObject(jsonString);
            // Puts every response header into the result, so listeners can read them under the
            // "headers" key.
            jsonObject.put("headers", new JSONObject(response.headers));
            // The cache entry is derived from the response's cache headers.
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
