/*
 * Holds fixed settings for one village build of the app: identifiers sent with requests, display
 * texts, outside site addresses and the server endpoints other classes call. Most endpoints are
 * built by appending a route to one of three private base paths, so moving a server means editing
 * one base. AvailableData, for example, sends every availability check to DgGram_CHECKDATA with
 * DgGramId as v_id. Every field is static, and VIEW_GALLERY is the only one that is not final.
 */
package com.prisalin.dggram.config;

public class ConnectionUrl
{
	/**
	 * Static final String fields with literal or constant-concatenated values are compile-time
	 * constants, so classes reading them copy the value when compiled and need rebuilding after a
	 * change.
	 */
	public static final String app_num = "1011";

	public static final String VILLAGE_NAME = "Nilgir";

	public static final String VILLAGE_NAME_MR = "\u0928\u0933\u0917\u0940\u0930";

	public static final String PINCODE = "413517";

	public static final String DISTRICT_ID = "DIS18";

	public static final String TALUKA_ID = "TAL227";

	public static final String STATE_ID = "STA1";

	public static final String REGION_ID = "1";

	/**
	 * Sent as v_id by each AvailableData availability check, so it selects which village the
	 * server reports on.
	 */
	public static final String DgGramId = "17";

	/**
	 * Uses the same escape form; the literal ends in two spaces, so any text appended to it
	 * follows that gap.
	 */
	public static final String SMS_BODY = "\u0921\u0940\u091c\u093f\u0917\u094d\u0930\u093e\u092e\u091a\u094d\u092f\u093e \u0938\u094d\u092e\u093e\u0930\u094d\u091f \u091c\u0917\u093e\u0924 \u0938\u094d\u0935\u093e\u0917\u0924!\u0906\u092a\u0932\u093e \u092e\u094b\u092c\u093e\u0908\u0932 \u0928\u0902\u092c\u0930 \u0924\u092a\u093e\u0938\u0923\u0940 \u0915\u094b\u0921 \u0906\u0939\u0947  ";

	public static final String SENDER_ID = "DGgram";

	public static final boolean VILLAGE_GATEWAY = false;

	public static final String NOTIFICATION_3 = "\u092a\u094d\u0930\u093f\u092f \u0935\u093e\u092a\u0930\u0915\u0930\u094d\u0924\u093e,\n \u0917\u0945\u0932\u0930\u0940 \u0935\u093f\u092d\u093e\u0917\u093e\u0924 \u0928\u0933\u0917\u0940\u0930 \u0917\u093e\u0935\u093e\u091a\u094d\u092f\u093e \u0928\u093f\u0917\u0921\u0940\u0924 \u091d\u093e\u0932\u0947\u0932\u0940  \u0935\u093f\u0915\u093e\u0938\u0915\u093e\u092e\u0947, \u0938\u093e\u0930\u094d\u0935\u091c\u0928\u093f\u0915 \u0915\u093e\u0930\u094d\u092f\u0915\u094d\u0930\u092e \u0935 \u0928\u093f\u0917\u0921\u0940\u0924 \u092b\u094b\u091f\u094b \u092a\u0939\u093e\u0935\u092f\u093e\u0938 \u092e\u093f\u0933\u0924\u0940\u0932.";

	/**
	 * Outside site addresses are written in full; none of them uses the base paths below, so
	 * changing a base leaves them unchanged.
	 */
	public static final String VOTING_PORTAL = "http://www.nvsp.in";

	public static final String IRCTC_PAYMENT = "https://www.irctc.co.in/eticketing/loginHome.jsf";
	
	public static final String MAH_GOV_LINK = "https://www.maharashtra.gov.in/";
	
	public static final String MAH_TURIEST_LINK = "https://www.maharashtratourism.gov.in/";

	public static final String INCOME_TAX_PAYMENT = "http://www.incometaxindia.gov.in";

	public static final String ZP_PUNE = "http://www.punezp.org";

	public static final String RTO_PORTAL = "https://sarathi.nic.in:8443/nrportal/sarathi/HomePage.jsp";

	public static final String VILLAGE_TAX_PAYMENT = "https://villagetax.example/payment";

	public static final String AEROPLAIN_PAYMENT = "http://www.airindia.in/e-tickets-paper-tickets-faqs.htm#q1";

	public static final String MOBILE_RECHARGE = "https://paytm.com/billpay";

	public static final String MECB_PAYMENT = "https://wss.mahadiscom.in/wss/wss?uiActionName=getViewPayBill";

	public static final String MSRTC_PAYMENT = "https://public.msrtcors.com/ticket_booking/index.php";
	
	public static final String MAHABHILEKH_URL ="https://mahabhulekh.maharashtra.gov.in";
	
	/**
	 * Private base for the index.php/Android routes; its trailing slash lets suffixes such as
	 * "video/" append directly without a separator.
	 */
	private static final String DGGRAM_PATH = "https://portal.example/DGGram/index.php/Android/";
	
	/**
	 * Private base for the PHP scripts in the content/ and notify/ folders and for the profile and
	 * feedback scripts.
	 */
	private static final String KRK_DGGRAM = "https://content.example/android/DgGram/";
	
	/**
	 * Private base for the village detail, contact, committee, certificate, gallery and query
	 * scripts.
	 */
	private static final String ANDROID_DgGram = "https://portal.example/android/";
	
	

	/**
	 * Written in full rather than built from DGGRAM_PATH, like CERTIFICATE_URL and DgGram_UPLOAD,
	 * so changing that base does not move these three.
	 */
	public static final String ADVERTISE_URL = "http://portal.example/DGGram/index.php/Android/show_village_assets/";

	public static final String CERTIFICATE_URL = "http://portal.example/DGGram/index.php/Android/document//";

	public static final String DgGram_UPLOAD = "http://portal.example/DGGram/upload/";

	/**
	 * Not final, so any class can reassign it at run time; its starting value is DGGRAM_PATH plus
	 * "gallary/".
	 */
	public static String VIEW_GALLERY = DGGRAM_PATH + "gallary/";

	public static final String VIEW_VIDEO = DGGRAM_PATH + "video/";

	public static final String VIEW_RATIONCARD = DGGRAM_PATH + "ration/";

	public static final String GOV_SCHEME_URL = DGGRAM_PATH + "show_policy_notification/";

	public static final String VILLAGE_INFO_URL = DGGRAM_PATH + "show_village_details/";

	public static final String VILLAGE_COMMITY_URL = DGGRAM_PATH + "show_village_committee/";

	public static final String GOV_COMMITY_URL = DGGRAM_PATH + "show_govertment_committee/";

	public static final String RATION_CARD_URL = DGGRAM_PATH + "show_govertment_committee/";

	public static final String MAHSUL_URL = DGGRAM_PATH + "show_govertment_committee/";

	/**
	 * Resolves to KRK_DGGRAM plus "update_profile_details.php", at the base's top level rather
	 * than under content/.
	 */
	public static final String UPDATE_PROFILE_URL = KRK_DGGRAM + "update_profile_details.php";

	public static final String SCHOOL_INFO_URL =DGGRAM_PATH+"show_school_details/";

	public static final String HOSPITAL_INFO_URL_URL = DGGRAM_PATH+"show_hospital_details/";

	public static final String HOSPITAL_NOTOFICATION_URL = DGGRAM_PATH+"show_hospital_notification/";

	public static final String VILLAGE_NOTIFICATION_URL = DGGRAM_PATH+"show_village_notification/";

	public static final String SCHOOL_NOTIFICATION_URL = DGGRAM_PATH+"show_school_notification/";

	public static final String DgGram_INSERTDATA = KRK_DGGRAM + "content/insert_data_newuser.php";

	/**
	 * Shared by all four checks in AvailableData; the request's tag parameter, not the URL,
	 * selects which check runs.
	 */
	public static final String DgGram_CHECKDATA = KRK_DGGRAM + "content/check_avalaible_data.php";

	public static final String DgGram_INSERT_FEEDBACK = KRK_DGGRAM + "insert_feedback.php";

	public static final String DgGram_HOSPITAL_INFO = KRK_DGGRAM + "content/get_hospital_info.php";

	public static final String DgGram_SCHOOL_INFO = KRK_DGGRAM + "content/get_school_info.php";

	public static final String DgGram_VILLAGE_INFO = KRK_DGGRAM + "content/get_village_info.php";
	
	public static final String DgGram_GOV_SCHEME_INFO=KRK_DGGRAM+"content/get_gov_scheme_info.php";
	
	/**
	 * This and DgGram_UPDATE_NOTIFY are the two scripts under the notify/ folder of KRK_DGGRAM.
	 */
	public static final String DgGram_NOTIFICATION=KRK_DGGRAM+"notify/get_notificationinfo.php";
	
	public static final String DgGram_UPDATE_NOTIFY=KRK_DGGRAM+"notify/update_notify_status.php";
	
	
	
	public static final String DgGram_MAHAYOJANA="http://mahaschemes.maharashtra.gov.in/";
	
	public static final String DGGRAM_VILLAGE_DETAILS =ANDROID_DgGram+"get_village_info.php";
	
	public static final String CONTACT_LIST =ANDROID_DgGram+"get_village_contact.php"; 
	
	public static final String DGGRAM_VILLAGE_COMMITY =ANDROID_DgGram+"get_village_commity.php"; 
	
	public static final String DGGRAM_VILLAGE_WORKER_DESG =ANDROID_DgGram+"get_village_worker_desg.php";
	
	public static final String DGGRAM_CERTIFICATE =ANDROID_DgGram+"get_certificate_details.php";
	
	public static final String DGGRAM_GALLERY_CATEGORY =ANDROID_DgGram+"gallery/get_gallery_category.php";
	
	public static final String DGGRAM_GALLERY_IMAGES =ANDROID_DgGram+"gallery/get_gallery_images.php";
	
	public static final String DGGRAM_QUERY_CATEGORY =ANDROID_DgGram+"query/get_query_category.php";
	
	public static final String DGGRAM_ASK_QUERY =ANDROID_DgGram+"query/post_text_query.php";
	
	public static final String DGGRAM_ASK_IMAGE_QUERY =ANDROID_DgGram+"query/post_image_query.php";
	
	/**
	 * Ends in a folder slash rather than a script name, so it works as a prefix to which a file
	 * name is appended.
	 */
	public static final String DGGRAM_QUERY_IMAGE_PATH =ANDROID_DgGram+"query/upload/";
	
	public static final String DGGRAM_GET_QUERY =ANDROID_DgGram+"query/get_query_details.php";
	
	
	
}
