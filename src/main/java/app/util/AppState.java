/*
 * Every field is public static and is read and written directly, with no getters. Each string
 * starts as "", so a read before any write returns empty text rather than null. isFirstLogin is
 * the one boolean that starts true; the others start false.
 */
package app.util;

/**
 * Values shared between screens and the request code, kept in static fields for the life of the
 * process.
 */
public class AppState {
    /**
     * No field is volatile or guarded, so a value written on a background thread is not guaranteed
     * to be seen on another thread without other synchronization.
     */
    public static String aadhaarNumber = "";
    public static String ackId = "";
    public static String appVersion = "";
    public static String bankAccountNumber = "";
    public static String cardMode = "";
    public static String category = "";
    public static boolean comingBack = false;
    public static String dateOfBirth = "";
    public static String description = "";
    public static String email = "";
    public static String enquiryFlag = "";
    public static String entityId = "";
    public static String fromDate = "";
    public static boolean grievanceFlag = false;
    public static String grievanceType = "";
    public static boolean isFirstLogin = true;
    public static String lastActivityTime = "";
    public static String lastMessage = "";
    /**
     * lastResponse, response, responseBody, responseText and serverResponse are separate fields,
     * so writing one leaves the others unchanged.
     */
    public static String lastResponse = "";
    public static String lastSelection = "";
    public static boolean loggedOut = false;
    public static String mobileMasterSc = "";
    public static String mobileNumber = "";
    public static String netAmount = "";
    public static String osVersion = "";
    public static String otp = "";
    public static String otpTransactionNumber = "";
    public static String paymentId = "";
    public static String paymentMode = "";
    public static String pran = "";
    public static String previousToken = "";
    /**
     * queryFromDate and queryToDate are separate from fromDate and toDate, and each pair is
     * written on its own.
     */
    public static String queryFromDate = "";
    public static String queryToDate = "";
    public static String queryTokenNo = "";
    public static String raisedAgainst = "";
    public static String refixAmount = "";
    public static String refixFlag = "";
    public static String refixPran = "";
    public static String response = "";
    public static String responseBody = "";
    public static String responseText = "";
    public static String savedHeader = "";
    public static String savedKey = "";
    public static String savedSubject = "";
    public static String searchDob = "";
    public static String serverResponse = "";
    public static boolean sessionActive = false;
    public static boolean sessionFlag = false;
    public static String sessionId = "";
    public static boolean statementEnabled = false;
    public static boolean statementFlag = false;
    /**
     * This is separate from NSDLApplication.statusCode, which is the value the grievance handlers
     * check for "0".
     */
    public static String statusCode = "";
    public static String subCategoryId = "";
    public static String subCategoryName = "";
    public static String subscriberName = "";
    public static String toDate = "";
    public static String tokenNo = "";
    public static String tokenNumber = "";
    public static String transactionId = "";
}
