/*
 * Sends one HTTP request for the service named in the static serviceName through a Volley queue,
 * and passes the reply or a failure text to a subclass's onResult. The caller sets serviceName,
 * and any financialYear or AppState values that service reads, before constructing the task,
 * because url and enpsUrl are built at construction. When the task runs, doInBackground fills
 * params with service-specific headers and may replace url. It then sends a POST with a JSON body
 * through sendJsonRequest, or a GET through sendDeviceInfoRequest. Both senders add fixed device
 * headers to the same params map in getHeaders and queue the request with a 90-second timeout.
 * Volley then calls onResponse or onErrorResponse, and each of these calls onResult.
 */
package app.request;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import app.util.AppState;
import app.util.ServerJsonRequest;
import app.util.UiHelper;
import app.util.SharedInstanceHolder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

import org.json.JSONObject;

/* Sends the request for the service named in serviceName; subclasses receive the response. */
public abstract class OpenConnectionTask extends AsyncTask<Void, Void, Boolean> implements Response.ErrorListener, Response.Listener<JSONObject> {
    /**
     * Static, so every instance shares it. It selects the branch in doInBackground and
     * sendJsonRequest, is copied to ServerJsonRequest.requestName, and is appended to url and
     * enpsUrl when an instance is built. It must keep the intended service name from construction
     * until doInBackground has finished branching.
     */
    public static String serviceName = new String();
    /**
     * Static and read only by the sotLite/sotReq body in sendJsonRequest, where it is sent as the
     * "financialYear" field.
     */
    public static String financialYear = new String();
    /**
     * Used to get the request queue and the timeout string, and to post onResult to the UI thread
     * from the catch in doInBackground.
     */
    public Activity activity;
    /**
     * Supplies the app version, device id and Android id for the headers, and the encryptAes
     * output used for sensitive fields.
     */
    public UiHelper deviceInfo;
    /**
     * Built by the field initializer before the constructor body runs, from the current
     * serviceName and AppState.pran. Only the final else branch of doInBackground uses it. For
     * example, with serviceName "verifyAPYPRAN" and pran P it becomes the eNPS base, then
     * "verifyAPYPRAN/", then P.
     */
    public String enpsUrl = (new StringBuilder(baseUrl("https://enrol.example/eNPS/mobApp/")).append(serviceName).append("/").append(AppState.pran).toString());
    /**
     * Header map, created fresh in each doInBackground run. The service branches put their entries
     * first, and getHeaders later adds the fixed device fields to the same map and returns it.
     */
    public HashMap<String, String> params;
    /**
     * JSON text of the body object built in sendJsonRequest; getBody sends these UTF-8 bytes.
     */
    public String requestBody;
    /**
     * The body text wrapped under a form key. getBody checks it for null to decide whether to send
     * requestBody, so it stays null for a new task whose service has no branch in sendJsonRequest.
     */
    public JSONObject requestJson;
    /**
     * Default target: the records base, serviceName, "/" and the pran. Several doInBackground
     * branches replace it with the base plus serviceName only, which drops the pran suffix.
     */
    public String url = new StringBuilder(baseUrl("https://records.example/MobileApp/")).append(serviceName).append("/").append(AppState.pran).toString();

    /**
     * Receives either response.toString() or the R.string.txt_socket_time_out text. It runs from
     * the Volley listeners or, after an exception in doInBackground, from a Runnable posted to the
     * UI thread.
     */
    public abstract void onResult(String result);

    /**
     * The base addresses come from the setting "npslite.server" (a system property such as
     * http://127.0.0.1:8080), which takes the place of the scheme and host of the code's address.
     */
    public static String baseUrl(String address) {
        String server = System.getProperty("npslite.server");
        return server == null ? address : address.replaceFirst("^https://[^/]+", server);
    }

    /* The reply body (with its headers under "headers") goes to onResult as text. */
    @Override
    public void onResponse(JSONObject response) {
        onResult(response.toString());
    }

    /* Any failure, a timeout included, reaches onResult as the timeout text the callers compare. */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Needs a live activity to read the string resource. The VolleyError itself is not passed
        // on.
        onResult(this.activity.getString(R.string.txt_socket_time_out));
    }

    /**
     * Sends a GET with no body to the current url. It depends on doInBackground having created
     * params and set url first.
     */
    public final void sendDeviceInfoRequest() {
        try {
            RequestQueue queue = SharedInstanceHolder.getInstance(this.activity);
            // Set just before the request is built, so ServerJsonRequest holds the name of the
            // service being sent.
            ServerJsonRequest.requestName = serviceName;
            Log.e("OpenConnectionTask", "Response : " + this.url);
            // The task is passed as both the success and the error listener, so the outcome
            // arrives at onResponse or onErrorResponse.
            Request<?> request = new ServerJsonRequest(this.activity, Request.Method.GET, this.url, null, this, this) {
                @Override
                public Map<String, String> getHeaders() {
                    try {
                        // Puts overwrite any entry with the same key that doInBackground set. If
                        // params is null or a device-info call throws, the catch returns null
                        // instead of headers.
                        OpenConnectionTask.this.params.put("appName", "DEMOAPP");
                        OpenConnectionTask.this.params.put("mdOS", "ANDROID");
                        OpenConnectionTask.this.params.put("maVer", OpenConnectionTask.this.deviceInfo.getAppVersion());
                        // The GET path reports the OS release from Build.VERSION.RELEASE, whereas
                        // the POST path uses AppState.osVersion.
                        OpenConnectionTask.this.params.put("mosVer", Build.VERSION.RELEASE);
                        OpenConnectionTask.this.params.put("mIMEMI", OpenConnectionTask.this.deviceInfo.getDeviceId());
                        OpenConnectionTask.this.params.put("mdUUID", OpenConnectionTask.this.deviceInfo.getAndroidId());
                        OpenConnectionTask.this.params.put("lang", "e");
                        OpenConnectionTask.this.params.put("source", "LITE");
                        return OpenConnectionTask.this.params;
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            // Volley's DefaultRetryPolicy with a 90000 ms first timeout, one retry and multiplier
            // 1.0. After the first timeout it adds 90000 × 1.0, so the retry waits up to 180000 ms
            // before onErrorResponse.
            request.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
            // Nothing is sent until the request is added here; the reply is handled later through
            // the listeners.
            queue.add(request);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a POST to the current url. The body is chosen by serviceName and params must already
     * hold the service headers from doInBackground.
     */
    public final void sendJsonRequest() {
        try {
            RequestQueue queue = SharedInstanceHolder.getInstance(this.activity);
            ServerJsonRequest.requestName = serviceName;
            JSONObject requestObject = new JSONObject();
            // The body is sent as a JSON string stored under the service's form name
            if (serviceName.equalsIgnoreCase("submodlite/seed")) {
                // The OTP and the Aadhaar number go through encryptAes; the OTP transaction number
                // and the fixed fields are sent as they are.
                requestObject.put("otp", this.deviceInfo.encryptAes(AppState.otp));
                requestObject.put("aadhar", this.deviceInfo.encryptAes(AppState.aadhaarNumber));
                requestObject.put("otptransNum", AppState.otpTransactionNumber);
                requestObject.put("aadhaarFunc", "seeding");
                requestObject.put("uidType", "A");
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("otpReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("sotLite/sotReq")) {
                requestObject.put("mode", "b");
                requestObject.put("remarks", "SOT Request");
                // Uses the static financialYear, which must be set before the task runs.
                requestObject.put("financialYear", financialYear);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("SotReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsCatList")) {
                // The cgmsLite branches add fields in steps: catList sends the type, subCat adds
                // the category, and later services add the subcategory and further fields.
                requestObject.put("grvncType", AppState.grievanceType);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("grievanceReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsSubCat")) {
                requestObject.put("grvncType", AppState.grievanceType);
                requestObject.put("grvncCat", AppState.category);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("grievanceReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsraiseagainst")) {
                requestObject.put("grvncType", AppState.grievanceType);
                requestObject.put("grvncCat", AppState.category);
                requestObject.put("grvncSubCat", AppState.subCategoryId);
                requestObject.put("enqFlag", AppState.enquiryFlag);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("grievanceReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgms/cgmsFAQ")) {
                requestObject.put("grvncType", AppState.grievanceType);
                requestObject.put("grvncCat", AppState.category);
                requestObject.put("grvncSubCat", AppState.subCategoryId);
                requestObject.put("grvncSubCatDesc", AppState.subCategoryName);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("grievanceReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsprevtoken")) {
                requestObject.put("grvncType", AppState.grievanceType);
                requestObject.put("grvncCat", AppState.category);
                requestObject.put("grvncSubCat", AppState.subCategoryId);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("grievanceReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsraise")) {
                requestObject.put("grvncType", AppState.grievanceType);
                requestObject.put("grvncCat", AppState.category);
                requestObject.put("grvncSubCat", AppState.subCategoryId);
                requestObject.put("againstEntity", AppState.raisedAgainst);
                requestObject.put("againstEntityID", AppState.entityId);
                requestObject.put("description", AppState.description);
                // Blank values are replaced by null in AppState itself, so later readers of these
                // fields also see null. For example, an email of "  " has trimmed length 0 and
                // becomes null.
                if (AppState.previousToken == null || AppState.previousToken.trim().length() == 0 || AppState.previousToken.equals("")) {
                    AppState.previousToken = null;
                }
                if (AppState.email == null || AppState.email.trim().length() == 0 || AppState.email.equals("")) {
                    AppState.email = null;
                }
                if (AppState.transactionId == null || AppState.transactionId.trim().length() == 0 || AppState.transactionId.equalsIgnoreCase("")) {
                    AppState.transactionId = null;
                }
                if (AppState.mobileNumber == null || AppState.mobileNumber.trim().length() == 0 || AppState.mobileNumber.equals("")) {
                    AppState.mobileNumber = null;
                }
                // Android's JSONObject.put with a null value removes the key, so a blank field
                // from the checks above is left out of the body.
                requestObject.put("prevToken", AppState.previousToken);
                requestObject.put("email", AppState.email);
                requestObject.put("transacId", AppState.transactionId);
                requestObject.put("mobNo", AppState.mobileNumber);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("grievanceReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsStsLiteView")) {
                requestObject.put("token", AppState.tokenNo);
                requestObject.put("fromDt", AppState.fromDate);
                requestObject.put("toDt", AppState.toDate);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("griStsViewReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("lite/pransearch")) {
                // This branch and the two apyCalc branches reuse the "griStsViewReqForm" key for
                // requestJson; doInBackground sets their url without the pran.
                requestObject.put("subName", AppState.subscriberName);
                requestObject.put("bnkAccNo", AppState.bankAccountNumber);
                requestObject.put("dob", AppState.searchDob);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("griStsViewReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("apyCalc/refixDowngrade")) {
                requestObject.put("pran", AppState.refixPran);
                requestObject.put("amount", AppState.refixAmount);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("griStsViewReqForm", this.requestBody);
            } else if (serviceName.equalsIgnoreCase("apyCalc/refixUpgrade")) {
                requestObject.put("pran", AppState.refixPran);
                requestObject.put("amount", AppState.refixAmount);
                requestObject.put("reFlag", AppState.refixFlag);
                this.requestBody = requestObject.toString();
                this.requestJson = new JSONObject();
                this.requestJson.put("griStsViewReqForm", this.requestBody);
            }
            // The task again acts as both listeners, and the body content type is declared as
            // UTF-8 JSON.
            Request<?> jsonObjReq = new ServerJsonRequest(this.activity, Request.Method.POST, this.url, requestObject, this, this) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() {
                    byte[] body = null;
                    try {
                        // Returns the UTF-8 bytes of requestBody once a branch above has set
                        // requestJson, and null otherwise.
                        return OpenConnectionTask.this.requestJson != null ? OpenConnectionTask.this.requestBody.getBytes("utf-8") : body;
                    } catch (UnsupportedEncodingException e) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", OpenConnectionTask.this.requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                public Map<String, String> getHeaders() {
                    try {
                        OpenConnectionTask.this.params.put("mdOS", "ANDROID");
                        OpenConnectionTask.this.params.put("maVer", OpenConnectionTask.this.deviceInfo.getAppVersion());
                        // mosVer comes from AppState.osVersion here, unlike the GET path.
                        OpenConnectionTask.this.params.put("mosVer", AppState.osVersion);
                        OpenConnectionTask.this.params.put("mIMEMI", OpenConnectionTask.this.deviceInfo.getDeviceId());
                        OpenConnectionTask.this.params.put("mdUUID", OpenConnectionTask.this.deviceInfo.getAndroidId());
                        OpenConnectionTask.this.params.put("lang", "e");
                        OpenConnectionTask.this.params.put("source", "LITE");
                        OpenConnectionTask.this.params.put("appName", "DEMOAPP");
                        return OpenConnectionTask.this.params;
                    } catch (Exception e) {
                        return null;
                    }
                }
            };
            // Same timeout and retry as the GET path: up to 90 s on the first try and 180 s on the
            // retry.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0f));
            queue.add(jsonObjReq);
        } catch (Exception e) {
        }
    }

    /**
     * By the time this body runs, the field initializers have already built url and enpsUrl from
     * serviceName and AppState.pran.
     */
    public OpenConnectionTask(Activity activity) {
        this.activity = activity;
        this.deviceInfo = new UiHelper(activity);
    }

    @Override
    public void onPreExecute() {
        // Adds no work before doInBackground.
        super.onPreExecute();
    }

    /* Fills the headers for the current service, then sends either a GET or a JSON POST request. */
    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            // A new map for each run, so headers from an earlier service do not carry over.
            this.params = new HashMap<>();
            if (serviceName.equalsIgnoreCase("loginlite/verifySub")) {
                StringBuilder credentials = new StringBuilder();
                credentials.append(AppState.pran);
                credentials.append(":");
                // The Basic credential is the pran and the encryptAes output joined by a colon.
                // Base64.NO_WRAP keeps a line break out of the header value.
                credentials.append(this.deviceInfo.encryptAes(""));
                // For example, a pran P and encrypted text E give "P:E", whose Base64 form follows
                // "Basic ".
                this.params.put("Authorization", "Basic " + Base64.encodeToString(credentials.toString().getBytes(), Base64.NO_WRAP));
            } else if (serviceName.equalsIgnoreCase("loginlite/verifyOtp")) {
                // The login OTP is sent as a header without an access token, on the default url.
                this.params.put("otp", NSDLApplication.loginOtp);
            } else if (serviceName.equalsIgnoreCase("soh_2.00.00")) {
                // The token header is added only when a token exists; the GET is still sent
                // without it.
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("logoutLite")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("sub/accSummary")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("sotLite/sotReq")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                // The JSON services send their POST here and return early, so they skip the GET at
                // the end.
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("sot/lastTransact")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("submodlite/verifyAadharSeeding")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("submodlite/verify")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                    // The Aadhaar fields are added only when a token exists.
                    this.params.put("aadhar", this.deviceInfo.encryptAes(AppState.aadhaarNumber));
                    this.params.put("aadhaarFunc", "seeding");
                    this.params.put("uidType", "A");
                }
            } else if (serviceName.equalsIgnoreCase("submodlite/seed")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("lite/epran")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsCatList")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsSubCat")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsraiseagainst")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgms/cgmsFAQ")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsprevtoken")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsraise")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsStsLiteView")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("cgms/cgmsGrvncPdf")) {
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                }
            } else if (serviceName.equalsIgnoreCase("cgmsLite/cgmsTokenDetails/")) {
                // tokenId is sent only alongside a token.
                if (NSDLApplication.accessToken != null) {
                    this.params.put("accessToken", NSDLApplication.accessToken);
                    this.params.put("tokenId", AppState.tokenNumber);
                }
            } else if (serviceName.equalsIgnoreCase("dwnld/formlist")) {
                // The download and version services use the records base plus serviceName, with no
                // pran and no token header.
                this.url = baseUrl("https://records.example/MobileApp/") + serviceName;
            } else if (serviceName.equalsIgnoreCase("dwnld/form/")) {
                StringBuilder formUrl = new StringBuilder();
                formUrl.append(baseUrl("https://records.example/MobileApp/"));
                formUrl.append(serviceName);
                // For example, serviceName "dwnld/form/" and formFileId F give the records base
                // followed by "dwnld/form/F".
                formUrl.append(NSDLApplication.formFileId);
                this.url = formUrl.toString();
            } else if (serviceName.equalsIgnoreCase("lite/pransearch")) {
                this.url = baseUrl("https://records.example/MobileApp/") + serviceName;
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("dwnld/apyInfo")) {
                this.url = baseUrl("https://records.example/MobileApp/") + serviceName;
            } else if (serviceName.equalsIgnoreCase("version/checkVerLite")) {
                this.url = baseUrl("https://records.example/MobileApp/") + serviceName;
            } else if (serviceName.equalsIgnoreCase("apyCalc/refixDowngrade")) {
                this.url = baseUrl("https://records.example/MobileApp/") + serviceName;
                sendJsonRequest();
                return null;
            } else if (serviceName.equalsIgnoreCase("apyCalc/refixUpgrade")) {
                this.url = baseUrl("https://records.example/MobileApp/") + serviceName;
                sendJsonRequest();
                return null;
            } else {
                // The remaining services target enpsUrl. dob and the flags are sent even when
                // there is no token.
                if (serviceName.equalsIgnoreCase("verifyAPYPRAN")) {
                    if (NSDLApplication.accessToken != null) {
                        this.params.put("accessToken", NSDLApplication.accessToken);
                    }
                    this.params.put("dob", AppState.dateOfBirth);
                    this.params.put("enbNriotp", "N");
                    this.params.put("loginFlag", "Y");
                } else if (serviceName.equalsIgnoreCase("fetApyReqSts")) {
                    if (NSDLApplication.accessToken != null) {
                        this.params.put("accessToken", NSDLApplication.accessToken);
                        this.params.put("loginFlag", "Y");
                        // An empty ackId is sent as "0". A null queryTokenNo throws inside the try
                        // block, so no request is sent and the caller gets the timeout text.
                        if (!AppState.queryTokenNo.equalsIgnoreCase("")) {
                            this.params.put("ackId", AppState.queryTokenNo);
                        } else {
                            this.params.put("ackId", "0");
                        }
                        // The dates are sent as a pair: if either one is empty, both become "0".
                        // For example, a fromDate with an empty toDate still sends fromDate "0".
                        if (AppState.queryFromDate.equalsIgnoreCase("") || AppState.queryToDate.equalsIgnoreCase("")) {
                            this.params.put("fromDate", "0");
                            this.params.put("toDate", "0");
                        } else {
                            this.params.put("fromDate", AppState.queryFromDate);
                            this.params.put("toDate", AppState.queryToDate);
                        }
                    }
                } else if (serviceName.equalsIgnoreCase("verifyAPYOTPFetchDtls")) {
                    if (NSDLApplication.accessToken != null) {
                        this.params.put("accessToken", NSDLApplication.accessToken);
                    }
                    this.params.put("dob", AppState.dateOfBirth);
                    this.params.put("otp", AppState.otp);
                    this.params.put("applicationType", AppState.cardMode);
                    this.params.put("enbNriotp", "N");
                    this.params.put("loginFlag", "Y");
                } else if (serviceName.equalsIgnoreCase("updMobMaster")) {
                    if (NSDLApplication.accessToken != null) {
                        this.params.put("accessToken", NSDLApplication.accessToken);
                    }
                    // Each value except the token and loginFlag is passed through encryptAes,
                    // including the device id.
                    this.params.put("pr", this.deviceInfo.encryptAes(AppState.pran));
                    this.params.put("sc", this.deviceInfo.encryptAes(AppState.mobileMasterSc));
                    this.params.put("tt", this.deviceInfo.encryptAes("APY"));
                    this.params.put("im", this.deviceInfo.encryptAes(this.deviceInfo.getDeviceId()));
                    this.params.put("loginFlag", "Y");
                    this.params.put("pg", this.deviceInfo.encryptAes(AppState.paymentMode));
                    this.params.put("pi", this.deviceInfo.encryptAes(AppState.cardMode));
                } else if (serviceName.equalsIgnoreCase("downloadApyReceipt")) {
                    if (NSDLApplication.accessToken != null) {
                        this.params.put("accessToken", NSDLApplication.accessToken);
                        // ackId is sent only with a token; loginFlag is always sent.
                        this.params.put("ackId", AppState.ackId);
                    }
                    this.params.put("loginFlag", "Y");
                } else if (!serviceName.equalsIgnoreCase("fetchApyRegDetails")) {
                    // A service named in no branch is not sent at all, and onResult is not called
                    // for it.
                    return null;
                }
                // Only this block switches the target to the eNPS address.
                this.url = this.enpsUrl;
            }
            // The GET path for every service that did not return early.
            sendDeviceInfoRequest();
        } catch (Exception e) {
            // Nothing was sent: the caller gets the timeout text, as for a failed request.
            this.activity.runOnUiThread(new Runnable() {
                // Posted to the UI thread because doInBackground runs on AsyncTask's worker
                // thread.
                @Override
                public void run() {
                    onResult(OpenConnectionTask.this.activity.getString(R.string.txt_socket_time_out));
                }
            });
        }
        // Every return in this method yields null, so onPostExecute always receives null.
        return null;
    }

    @Override
    public void onPostExecute(Boolean bool) {
        // Adds no work; the outcome reaches subclasses through onResult, not through this result.
        super.onPostExecute(bool);
    }
}
