/*
 * Holds the server endpoint addresses that the app's network calls post to. Almost every value is
 * SERVER_PATH joined with a script path, so moving the backend means editing SERVER_PATH alone,
 * while the two image folders are written out in full and must be changed separately. SERVER_PATH
 * and the joined fields are static final strings built only from literals, so they are
 * compile-time constants that Java copies into each calling class, and callers must be recompiled
 * after a change. One script can serve several requests, told apart by a tag parameter the caller
 * sends, as GENERALNEWS_URL does.
 */
package com.prisalin.functions;

public class UrlConfig {


    // server path

    private static final String SERVER_PATH = "https://backend.example/android_new/";

    /**
     * Unlike the other endpoints, this field is not final. It can be reassigned at run time, and
     * callers read the current value instead of having it copied into them as a constant.
     */
    public static String INSERT_PREVIOS_DATA = SERVER_PATH + "login_api/insert_data_unistall_user.php";

    /**
     * Base folder for uploaded images, written out in full rather than built from SERVER_PATH, so
     * relocating the server leaves it unchanged.
     */
    public static final String SERVER_IMAGE_PATH = "http://www.backend.example/KrushiKing/ajax/upload/";

    /**
     * Banner image folder that sits beside the banner_ads scripts used by GET_BANNER_ADS_DATA. It
     * is a full literal, so it does not follow changes to SERVER_PATH.
     */
    public static final String BANNER_IMAGE_PATH = "http://backend.example/android_new/banner_ads/uploads/";

    // get offset data

    public static final String DAIRY_OFFSET_DATA = SERVER_PATH + "dairy/get_offsetdairy.php";

    /**
     * Main dairy script; the offset, unread-check and delete requests each go to their own script
     * in the same dairy folder.
     */
    public static final String DAILRY_URL = SERVER_PATH +"dairy/androiddairy.php";

    // Check Unread message

    public static final String POST_CHECK_DAIRY = SERVER_PATH +"dairy/checkdairyinfo.php";

    // Check Unread message For Market Report
    public static final String POST_CHECK_MARKET_REPORT = SERVER_PATH + "market_report/get_reportdatanotify.php";

    // Delete Dairy Post

    public static final String DAIRY_DELETE_POST = SERVER_PATH + "dairy/dairy_delete.php";

    //// Comman liks

    public static final String likesURL = SERVER_PATH +"android_likes/likes.php";

    //// Comman delete

    public static final String deleteURL = SERVER_PATH +"android_delete/delete_msg.php";


    // General news Data Sent to Server path

    public static final String GENERALNEWS_URL = SERVER_PATH +"generalnews/get_generalnewsinfo.php";

    // Check Unread message

    public static final String POST_CHECK_URL = SERVER_PATH +"generalnews/get_newdatanotify.php";

    // Crop Advisory Data Sent

    public static final String CROPADVISORY_URL = SERVER_PATH +"cropadvisory/get_cropadvisoryinfo.php";

    // Data Update status

    public static final String UPDATE_CROPADVISORY_URL = SERVER_PATH +"cropadvisory/updtstatucropadvsory.php";

    // Weather

    public static final String GET_WEATHER_INFO = SERVER_PATH + "weather/get_weather_info.php";

    // Get Vendor team and details

    public static final String GET_VENDOR_INFO = SERVER_PATH + "vendor/get_vendor_info.php";

    // Get Vendor Post  Data

    public static final String GET_VENDOR_POST = SERVER_PATH + "vendor/get_vendor_post_info.php";

    // Get Vendor Unread Count
    public static final String GET_VENDOR_NOTIFICATION = SERVER_PATH + "vendor/vendergnnotify.php";

    // Get Profile Data

    public static final String GET_PROFILE_DETAILS = SERVER_PATH + "login_api/get_profile_details.php";

    public static final String GET_LOGIN_DETAILS = SERVER_PATH + "login_api/get_login_details.php";

    // Feedback Data Update

    public static final String FEEDBACK_INSERT = SERVER_PATH + "login_api/insert_feedback.php";

    // Market Rate Server path

    public static final String MARKETRATE_URL = SERVER_PATH +"market_rate/get_marketRate.php";

    // Get Crop List

    public static final String GET_CROP_LIST = SERVER_PATH +"market_select/crop_market_cobination.php";

    // Send Market List and user ID

    public static final String ADD_MARKET_CROP = SERVER_PATH +"market_select/marketselect.php";

    // Market Report


    public static final String MARKETREPORT_URL = SERVER_PATH +"market_report/get_marketReport.php";

    // verify farming data

    public static final String FARMING_INFO = SERVER_PATH +"login_api/insert_farmer_info.php";

    /**
     * Posts market report data to the login_api folder, not to the market_report folder used by
     * MARKETREPORT_URL.
     */
    public static final String CUST_INSERTMARKETREPORT = SERVER_PATH +"login_api/insertMarketReport.php";

    // verify customer type

    public static final String CUSTMER_TYPE = SERVER_PATH +"login_api/custmertype_req.php";

    /**
     * Status update for market reports, sharing the market_report folder with MARKETREPORT_URL and
     * the unread check in POST_CHECK_MARKET_REPORT.
     */
    public static final String UPDATE_MARKETREPORT_STATUS = SERVER_PATH + "market_report/updtstatusmarketreport.php";

    // News app Query

    public static final String GET_QUERY = SERVER_PATH +"android_query/get_querydetails.php";

    // query expert confirmation

    public static final String QUERY_EXPERT_STATUS = SERVER_PATH +"android_query/verifyPassword.php";

    // user expert query request

    public static final String QUERYEXPERT_REQ = SERVER_PATH +"android_query/send_requestexpert.php";

    // Query data on scrollView

    public static final String QUERYONSCROLL_URL = SERVER_PATH + "android_query/get_onScrollQuery.php";

    // Query message update

    public static final String UPDATE_QUERY_STATUS = SERVER_PATH +"android_query/update_queryStatus.php";

    // Store FCM ID to server

    public  static final String STORE_FCM_ID = SERVER_PATH + "login_api/store_gcm_id.php";

    // Download data counting

    public static final String GET_DOWNLOADCOUNT = SERVER_PATH + "login_api/getdownloadcount.php";

    // Market Rate post type

    public static final String marketRateUrl = SERVER_PATH +"market_rate/get_ratedatanotify.php";

    // Number And Name

    public  static final String STORE_USER_CONTACT = SERVER_PATH + "login_api/getcontactdetailsall.php";

    /**
     * Friend-number lookup; FRIENDS_NOTIFY and UPDATE_FRIENDS_STATUS below are separate scripts in
     * the same login_api folder.
     */
    public static final String GET_FRIENDS_NUM = SERVER_PATH +"login_api/get_friendsSplash.php";

    // notification

    public static final String FRIENDS_NOTIFY = SERVER_PATH +"login_api/get_friendsnumnotify.php";

    // friends status update

    public static final String UPDATE_FRIENDS_STATUS = SERVER_PATH +"login_api/updatefriendstatus.php";

    /**
     * VENDER_LIST and VENDER_LIST_New name two different vendor list scripts, so switching a
     * caller between them changes which server script answers.
     */
    public static final String VENDER_LIST = SERVER_PATH +"vendor/get_vendorlist.php";

    public static final String VENDER_LIST_New = SERVER_PATH +"vendor/get_vendorlist_new.php";

    public static final String VERIFY_VENDOR_CODE = SERVER_PATH +"vendor/verify_screat_code.php";

    public static final String GET_SEARCH_QUERY = SERVER_PATH +"android_query/get_search_query.php";

    public static final String SMS_GATEWAY = SERVER_PATH +"login_api/sms_gateway.php";

    public static final String ORDER_VENDOR_PRODUCT = SERVER_PATH + "vendor/venderproductrequest.php";

    public static final String MAGAZINE_ORDER = SERVER_PATH + "login_api/magazine_checkout.php";

    public static final String CHANGE_MOBILE = SERVER_PATH + "login_api/updateMobileotp.php";

    /**
     * A separate script from GET_VENDOR_NOTIFICATION, although both sit in the vendor folder and
     * have similar names.
     */
    public static final String GET_VENDOR_NOTIFICATION_TAB = SERVER_PATH + "vendor/vendergnnotifytab.php";

    public static final String UPDATE_LOCATION_DETAILS = SERVER_PATH + "login_api/location_details.php";

    /**
     * Banner campaign data and its click updates go to two scripts in the banner_ads folder, while
     * the banner images themselves come from BANNER_IMAGE_PATH.
     */
    public static final String GET_BANNER_ADS_DATA = SERVER_PATH + "banner_ads/get_banner_camepain_info.php";

    public static final String CLICKEVENT_BANNER_ADS_DATA = SERVER_PATH + "banner_ads/update_clickevent.php";

}
