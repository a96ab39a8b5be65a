/*
 * Keeps app-wide values as public static fields on the Application subclass, so any class can read
 * or replace them, and each value lasts until it is overwritten or the process ends.
 */
package nsdl.npslite;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import nsdl.npslite.model.FormList;

public class NSDLApplication extends Application
{
    public static String statusMessage = "";

    public  static ArrayList<LinkedHashMap<String,String>> formDataList=new ArrayList<>();

    public static HashMap<String,String> fieldErrors=new HashMap<>();

    public static List<FormList> formLists=new ArrayList<>();

    public static ArrayList<HashMap<String,String>> fieldErrorRows=new ArrayList<>();

    public static String statusCode= "";

    public static String currentScreen="";

    public static String loginOtp="";

    /**
     * This is the only String field here that starts as null instead of empty.
     */
    public static String documentType;

    public static String accessToken="";

    public static String verificationFlag="";

    public static String formFileId="";

    public static ArrayList<String> errorMessages=new ArrayList<>();

    public static HashMap<String,String> paramMap=new HashMap<>();

    /**
     * AddressDetailsActivity decrypts the charges in its reply with this value.
     */
    public static String salt="";
}
