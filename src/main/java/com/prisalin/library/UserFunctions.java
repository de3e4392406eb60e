/*
 * Wraps the app's server calls. Each request method builds a list of name/value pairs, puts an
 * operation name in the "tag" parameter, hands the list and an address to the shared JSONParser,
 * and returns its JSONObject unchanged. Most methods use registerURL and differ only in tag and
 * fields, so the tag is what tells requests apart. getState uses URL_CATEGORIES, while
 * registerUserProfile_new and sendProfilePhotoPath use a separate profile-details address.
 * isUserLoggedIn is the one local check, counting rows in DatabaseHandler.
 */
package com.prisalin.library;

import android.content.Context;

import com.prisalin.dbconfig.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserFunctions {

    /**
     * Endpoint addresses are public, static and not final, so other classes can read or reassign
     * them; inside this class only registerURL is used.
     */
    public static String registerURL = "https://backend.example/android/android_login_api/";
    public static String likesURL = "https://backend.example/android/android_likes/likes.php";
    public static String get_offersURL = "https://backend.example/android/offers/get_offersinfo.php";
    public static String PENDINGQUERY_URL = "https://backend.example/android/android_query/getpendingquery.php";
    public static String APPROVEQUERY_URL = "https://backend.example/android/android_query/get_approveQuery.php";
    public static String REGIONCOUNT_URL = "https://backend.example/android/android_login_api/get_regionwise_count.php";
    public static String QUERYSOLUTION_URL = "https://backend.example/android/android_query/query_solution.php";
    public static String TRAINING_INFO = "https://backend.example/android/traning_program/get_traningInfo.php";

    /**
     * Operation names sent as the "tag" value; many requests share registerURL, so the address
     * alone does not tell them apart.
     */
    private static String register_tag1 = "registerupdate1";
    private static String registerprofile_tag = "registerupdateProfile";
    private static String getuser_tag = "userdetails";
    private static String district_tag = "district";
    private static String taluka_tag = "taluka";
    /**
     * Public, unlike the other tags, so other classes can reference it directly.
     */
    public static String querylike_tag = "querylike";
    private static String getState_tag = "getState";
    private static String pictutePath_tag = "picture";
    private static String getqueryCat_tag = "getMainCategory";
    private static String getanimalCat_tag = "getAnimalCategory";
    private static String sendOtp_tag = "sendOtpMobile";
    private static String sendOtp1_tag = "sendOtpMobile1";
    private static String updatemobile_tag = "updatemobilenumber";
    private static String insertQueryDesc = "insertQueryDescr";
    private static String updateotp_tag = "updateOtpNumber";


    /**
     * Instance field used only by getState, the one request sent to this address.
     */
    private String URL_CATEGORIES = "https://backend.example/android/android_login_api/android_spinner.php";
    /**
     * Created once in the constructor and shared by every request method of an instance.
     */
    private JSONParser jsonParser;

    // constructor
    public UserFunctions() {
        jsonParser = new JSONParser();
    }

    /**
     * Sends the full profile in one request with tag registerupdateProfile to the profile-details
     * address rather than registerURL. Several field names differ from the argument names: first
     * and last go as firstName and lastName, waterSourceStr as watersource and irrigationStr as
     * irrigation.
     */
    public JSONObject registerUserProfile_new(String first, String last, String state, String district,
                                              String taluka, String village, String langcode, String mobile_no, String birth_date,
                                              String emailId, String farmArea, String newsPaper, String pinCode, String waterSourceStr,
                                              String soiltype, String irrigationStr, String trialId) {


        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", registerprofile_tag));
        params.add(new BasicNameValuePair("firstName", first));
        params.add(new BasicNameValuePair("lastName", last));
        params.add(new BasicNameValuePair("stateName", state));
        params.add(new BasicNameValuePair("districtName", district));
        params.add(new BasicNameValuePair("talukaName", taluka));
        params.add(new BasicNameValuePair("village", village));
        params.add(new BasicNameValuePair("langcode", langcode));
        params.add(new BasicNameValuePair("mobileNumber", mobile_no));
        params.add(new BasicNameValuePair("birth_date", birth_date));
        params.add(new BasicNameValuePair("emailId", emailId));
        params.add(new BasicNameValuePair("farmArea", farmArea));
        params.add(new BasicNameValuePair("newsPaper", newsPaper));
        params.add(new BasicNameValuePair("pinCode", pinCode));
        params.add(new BasicNameValuePair("watersource", waterSourceStr));
        params.add(new BasicNameValuePair("soiltype", soiltype));
        params.add(new BasicNameValuePair("irrigation", irrigationStr));
        params.add(new BasicNameValuePair("trialId", trialId));

       // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl("https://backend.example/android_new/login_api/get_profile_details.php", params);
        return json;
    }


    /**
     * Sends registration data with tag registerupdate1 to registerURL: location names, mobile
     * number, device id, email and app version number.
     */
    public JSONObject registerUser1(String state, String district, String taluka, String mobile_no,
                                    String deviceId, String email, String versionNum) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", register_tag1));
        params.add(new BasicNameValuePair("stateName", state));
        params.add(new BasicNameValuePair("districtName", district));
        params.add(new BasicNameValuePair("talukaName", taluka));
        params.add(new BasicNameValuePair("mobileNumber", mobile_no));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("versionNum", versionNum));


        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);

        return json;
    }

    /**
     * Function get Login status
     */
    public boolean isUserLoggedIn(Context context) {
        // Purely local: a user counts as logged in when DatabaseHandler holds at least one row, so
        // 0 rows gives false and 1 or more gives true; no request is made.
        DatabaseHandler db = new DatabaseHandler(context);
        int count = db.getRowCount();
        if (count > 0) {
            // user logged in
            return true;
        }
        return false;
    }

    /**
     * The only request routed to URL_CATEGORIES; asks for the state list in the language given by
     * langcode.
     */
    public JSONObject getState(String langcode) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getState_tag));
        params.add(new BasicNameValuePair("langcode", langcode));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(URL_CATEGORIES, params);
        return json;
    }

    /**
     * Asks registerURL for the districts of the named state, sent as stateName, with langcode
     * choosing the language.
     */
    public JSONObject getdistrict(String statename, String langcode) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", district_tag));
        params.add(new BasicNameValuePair("stateName", statename));
        params.add(new BasicNameValuePair("langcode", langcode));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Same pattern one level down: districtName selects which talukas are requested.
     */
    public JSONObject gettaluka(String district, String langcode) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", taluka_tag));
        params.add(new BasicNameValuePair("districtName", district));
        params.add(new BasicNameValuePair("langcode", langcode));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Looks up a user by mobile number with tag userdetails; the result is whatever the parser
     * returns for that request.
     */
    public JSONObject getuser(String mobileNumber) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getuser_tag));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Shares the profile-details address with registerUserProfile_new, so only the tag "picture"
     * separates these two operations there; fileName12 is sent under its own name.
     */
    public JSONObject sendProfilePhotoPath(String mobileNumber, String langcode, String fileName12, String trialId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", pictutePath_tag));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        params.add(new BasicNameValuePair("langcode", langcode));
        params.add(new BasicNameValuePair("fileName12", fileName12));
        params.add(new BasicNameValuePair("trialId", trialId));
        JSONObject json = jsonParser.getJSONFromUrl("https://backend.example/android_new/login_api/get_profile_details.php", params);
        return json;
    }

    /**
     * Requests query main categories for a language with tag getMainCategory.
     */
    public JSONObject getMainCategory(String langcode) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getqueryCat_tag));
        params.add(new BasicNameValuePair("langcode", langcode));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }


    /**
     * Same as getMainCategory except for the tag getAnimalCategory.
     */
    public JSONObject getAnimalCategory(String langcode) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", getanimalCat_tag));
        params.add(new BasicNameValuePair("langcode", langcode));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Differs from sendOtpNum only by its tag, sendOtpMobile1 versus sendOtpMobile; both send just
     * the mobile number.
     */
    public JSONObject sendOtpNum1(String mobileNumber) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", sendOtp1_tag));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    public JSONObject sendOtpNum(String mobileNumber) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", sendOtp_tag));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Sends the first argument as mobileNumber and the second as newMobile, so argument order maps
     * directly onto these two fields.
     */
    public JSONObject updateMobileNumber(String mobileNumber, String newMobile1) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", updatemobile_tag));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        params.add(new BasicNameValuePair("newMobile", newMobile1));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Sends the mobile number together with the OTP under otpnumber, using tag updateOtpNumber.
     */
    public JSONObject updateOtpNumber(String mobileNumber, String otpnumber) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", updateotp_tag));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        params.add(new BasicNameValuePair("otpnumber", otpnumber));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

    /**
     * Submits a new query: subtype1 is sent as subtype and querydescription as description,
     * alongside the main type and the mobile number.
     */
    public JSONObject inserQueryDesc(String mobileNumber, String maintype, String subtype1, String querydescription) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag", insertQueryDesc));
        params.add(new BasicNameValuePair("mobileNumber", mobileNumber));
        params.add(new BasicNameValuePair("maintype", maintype));
        params.add(new BasicNameValuePair("subtype", subtype1));
        params.add(new BasicNameValuePair("description", querydescription));

        // getting JSON Object

        JSONObject json = jsonParser.getJSONFromUrl(registerURL, params);
        return json;
    }

}
