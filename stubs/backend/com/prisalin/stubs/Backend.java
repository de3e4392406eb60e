// Stand-in for the app's backend: one in-memory server on 127.0.0.1 (http :80, https :443) that the app
// reaches through stubs/hosts and a build-time keystore. Data comes from stubs/data.json; nothing is canned.
package com.prisalin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

    static final int PAGE = 10;
    // the names each kind's readers take its like count from (cADFTcnt: likes by others)
    static final Map<String, String[]> LIKE_FIELDS = new HashMap<String, String[]>();
    static {
        LIKE_FIELDS.put("weather", new String[]{"likecount", "likeCount", "totallikecount"});
        LIKE_FIELDS.put("marketreport", new String[]{"cADTcnt"});
        LIKE_FIELDS.put("cropadvisory", new String[]{"cADTcnt"});
        LIKE_FIELDS.put("news", new String[]{"GNewstlcount"});
        LIKE_FIELDS.put("dairy", new String[]{"dlikeCount"});
    }
    static final String[] ID_FIELDS = {"id", "Id", "msgId", "messageId", "num_id", "complaint_no", "banner_Id", "cat_id"};

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService pool;
    private File filesDir = new File("stubs/files");
    private final Random random = new Random();

    // the data: kind -> items (newest first); "app" holds single values
    private Map<String, List<JSONObject>> store = new LinkedHashMap<String, List<JSONObject>>();
    private JSONObject app = new JSONObject();
    // per item ("kind:key") sets of users: who liked it, who deleted it, who has seen it
    private final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> hidden = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> seen = new HashMap<String, Set<String>>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
    private final Set<String> failing = new HashSet<String>();
    private int seq = 2000;

    public static Backend start() throws Exception {
        Backend b = new Backend();
        b.load(System.getProperty("stubs.data", "stubs/data.json"));
        b.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        // the address the hosts file points the app's host names at
        String address = Files.readAllLines(new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts")).toPath())
                .stream().filter(l -> !l.startsWith("#")).findFirst().get().split(" ")[0];
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stubs.jks"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", b::handle);
            s.setExecutor(b.pool);
            s.start();
            b.servers.add(s);
        }
        System.out.println("[backend] listening on " + address + ":80 and :443");
        return b;
    }

    public void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
        System.out.println("[backend] stopped");
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Replaces the data with the JSON file at this path, or else the class path resource of this name. */
    public synchronized void load(String jsonResourceOrPath) throws Exception {
        File f = new File(jsonResourceOrPath);
        byte[] raw;
        if (f.isFile()) {
            raw = Files.readAllBytes(f.toPath());
            filesDir = new File(f.getAbsoluteFile().getParentFile(), "files");
        } else {
            InputStream in = Backend.class.getClassLoader().getResourceAsStream(jsonResourceOrPath.replaceFirst("^/", ""));
            if (in == null) throw new IllegalArgumentException("no data file " + jsonResourceOrPath);
            raw = readAll(in);
        }
        JSONObject data = new JSONObject(new String(raw, StandardCharsets.UTF_8));
        store = new LinkedHashMap<String, List<JSONObject>>();
        app = data.optJSONObject("app") == null ? new JSONObject() : data.getJSONObject("app");
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            String kind = it.next();
            JSONArray a = data.optJSONArray(kind);
            if (a == null) continue;
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (int i = 0; i < a.length(); i++) items.add(a.getJSONObject(i));
            store.put(kind, items);
        }
        likes.clear(); hidden.clear(); seen.clear(); uploads.clear(); posts.clear(); failing.clear();
        System.out.println("[backend] loaded " + jsonResourceOrPath + " " + store.keySet());
    }

    /** Adds an item in front of a kind's list (newest first), as the portal would publish it. */
    public synchronized void add(String kind, JSONObject item) {
        items(kind).add(0, item);
    }

    /** The code the SMS gateway last made for this number, or null. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** The forms posted to a path ending with pathOrTag (e.g. "insert_feedback.php") or with tag=pathOrTag. */
    public synchronized List<Map<String, String>> posted(String pathOrTag) {
        List<Map<String, String>> r = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : posts)
            if (p.get("_path").endsWith(pathOrTag) || pathOrTag.equals(p.get("tag"))) r.add(p);
        return r;
    }

    /** Leaves posts to a path ending with pathOrTag (or with tag=pathOrTag) unanswered (404) until the data is loaded again. */
    public synchronized void fail(String pathOrTag) {
        failing.add(pathOrTag);
    }

    /** The live items of a kind (e.g. "complaints", "users"), to inspect what was stored. */
    public synchronized List<JSONObject> items(String kind) {
        List<JSONObject> l = store.get(kind);
        if (l == null) store.put(kind, l = new ArrayList<JSONObject>());
        return l;
    }

    // ---------------------------------------------------------------- dispatch on file name + tag

    synchronized JSONObject answer(String file, Map<String, String> p) throws Exception {
        String tag = p.containsKey("tag") ? p.get("tag") : "";
        String u = uid(p);
        for (String f : failing) if (p.get("_path").endsWith(f) || f.equals(tag)) return null;
        switch (file + "|" + tag) {
            // sign-in
            case "update_profile_details.php|welcomeStatus": return welcome(p);
            case "get_login_details.php|registermobileno": return register(p);
            case "sms_gateway.php|":
            case "android_login_api|sendOtpMobile1":
            case "android_login_api|sendOtpMobile": return sms(p.get("mobileNumber"), p.get("message"));
            case "get_login_details.php|updateOtpNumber":
            case "android_login_api|updateOtpNumber": return row("updateOtpNumber", "result", checkCode(p.get("mobileNumber"), p.get("otpnumber")));
            case "android_login_api|updatemobilenumber": return row("UpdateMobileNumber", "result", move(p.get("mobileNumber"), p.get("newMobile")));
            case "updateMobileotp.php|": return row("updateMobileotp", "result", move(p.get("mobileNumber"), p.get("mobile_no")));
            case "update_profile_details.php|updateProfileDetails":
            case "get_profile_details.php|registerupdateProfile":
            case "get_profile_details.php|picture": return profile(p, tag);
            case "insert_farmer_info.php|FarmerInfo": return farmer(u, p);
            case "store_gcm_id.php|": return fcmToken(u, p.get("gcm_id"));
            case "getdownloadcount.php|": return new JSONObject().put("totaldownloadcount", new JSONArray()
                    .put(new JSONObject().put("downloads", String.valueOf(items("users").size())).put("version", app.optString("version"))));
            // posts that are only kept
            case "insert_data_unistall_user.php|":
            case "getcontactdetailsall.php|":
            case "insertMarketReport.php|":
            case "insert_data_newuser.php|addDgGramData":
            case "insert_feedback.php|insertFeebBack":
            case "magazine_checkout.php|PaymentRequest":
            case "magazine_checkout.php|PaymentFail": return new JSONObject().put("success", 1).put("count", posted(file).size());
            // weather
            case "get_weather_info.php|weatherHome": return list("weather", "tblweather", u, p, 1);
            case "get_weather_info.php|fullweather": return list("weather", "tblfullweather", u, p, PAGE);
            case "get_weather_info.php|weather12": return list("weather", "tblweather1", u, p, 1);
            case "get_weather_info.php|updatestausWs": return ack("weather", u);
            // market report (the app's "crop advisory" home cards)
            case "get_marketReport.php|HomeMarketReport":
            case "get_marketReport.php|fullcropadvisory":
            case "get_marketReport.php|getMarketReportOffset": return list("marketreport", "tblandroidcropadvisory", u, p, PAGE);
            case "get_marketReport.php|cropadvisory11": return fresh("marketreport", "tblandroidcropadvisory", u);
            case "get_reportdatanotify.php|checkMarketReport": return check("marketreport", "checkMarketReport", "reportId", u);
            case "updtstatusmarketreport.php|": return ack("marketreport", u);
            // crop advisory
            case "get_cropadvisoryinfo.php|getFullCropAdvisory": return list("cropadvisory", "fullCropAdvisory", u, p, PAGE);
            case "get_cropadvisoryinfo.php|getCropAdvisoryOffset": return list("cropadvisory", "cropadvisoryInformation", u, p, PAGE);
            case "get_cropadvisoryinfo.php|cropAdvisoryNotify": return fresh("cropadvisory", "cropadvisorynotify", u);
            case "get_reportdatanotify.php|checkAdvisoryReport": return check("cropadvisory", "checkAdvisoryReport", "reportId", u);
            case "updtstatucropadvsory.php|": return ack("cropadvisory", u);
            // general news
            case "get_generalnewsinfo.php|fullgeneralnews":
            case "get_generalnewsinfo.php|getNewsOnOffset": return list("news", "tblfullgeneralnews", u, p, PAGE);
            case "get_generalnewsinfo.php|generalnewsnotify": return fresh("news", "tblandroidgeneralnews1", u);
            case "get_generalnewsinfo.php|updatestausGn": return ack("news", u);
            case "get_generalnewsinfo.php|generalnewslike": return like("news", "NewsLikeCount", u, p);
            case "get_generalnewsinfo.php|generalnewsdelete": return delete("news", u, p);
            case "get_newdatanotify.php|checkNewsData1": return check("news", "checkNewsData", "messageId", u);
            // dairy
            case "androiddairy.php|fullDairyInfo":
            case "get_offsetdairy.php|getDairyOffset": return list("dairy", "tblfulldairy", u, p, PAGE);
            case "androiddairy.php|dairyNotification": return fresh("dairy", "tbldairynotification", u);
            case "androiddairy.php|setLike": return like("dairy", "dairyCount", u, p);
            case "dairy_delete.php|DairyDelete": return delete("dairy", u, p);
            case "checkdairyinfo.php|checkDairyInfo": return check("dairy", "checkDairyInfo", "rateId", u);
            case "updatedairystatus.php|": return ack("dairy", u);
            // likes and deletes shared by several kinds
            case "likes.php|weatherlike": return like("weather", "weatherLikeCount", u, p);
            case "likes.php|advisorylike": return like("marketreport", "ReportLikeCount", u, p);
            case "likes.php|CropAdvisorylike": return like("cropadvisory", "advisoryLikeCount", u, p);
            case "delete_msg.php|marketreportdelete": return delete("marketreport", u, p);
            case "delete_msg.php|cropAdvisorydelete": return delete("cropadvisory", u, p);
            // village portal
            case "get_village_info.php|getFullVillageInfo":
            case "get_village_info.php|getVillageInfoOffset": return list("village", tag, u, p, PAGE);
            case "get_school_info.php|getFullSchoolInfo":
            case "get_school_info.php|getSchoolInfoOffset": return list("school", tag, u, p, PAGE);
            case "get_hospital_info.php|getFullHospitalInfo":
            case "get_hospital_info.php|getHospitalInfoOffset": return list("hospital", tag, u, p, PAGE);
            case "get_gov_scheme_info.php|getFullGovSchemeInfo":
            case "get_gov_scheme_info.php|getGovInfoOffset": return list("scheme", tag, u, p, PAGE);
            case "check_avalaible_data.php|checkVillageData": return check("village", tag, "status", u);
            case "check_avalaible_data.php|checkSchoolData": return check("school", tag, "status", u);
            case "check_avalaible_data.php|checkHospitalData": return check("hospital", tag, "status", u);
            case "check_avalaible_data.php|checkGovSchemeData": return check("scheme", tag, "status", u);
            case "get_notificationinfo.php|getVillageNotifyInfo": return fresh("village", "tblvillageNotify", u);
            case "get_notificationinfo.php|getSchoolNotifyInfo": return fresh("school", tag, u);
            case "get_notificationinfo.php|getHospitalNotifyInfo": return fresh("hospital", tag, u);
            case "get_notificationinfo.php|getGovSchemeNotify": return fresh("scheme", tag, u);
            case "update_notify_status.php|updateVillageStatus": return ack("village", u);
            case "update_notify_status.php|updateSchoolStatus": return ack("school", u);
            case "update_notify_status.php|updateHospitalStatus": return ack("hospital", u);
            case "update_notify_status.php|updateGovShemeStatus": return ack("scheme", u);
            case "get_village_commity.php|getVillageCommity": return list("committee", "tblVillageCommity", u, p, 0);
            case "get_village_commity.php|getVillageWorker": return list("workers", "tblVillageWorker", u, p, 0);
            case "get_certificate_details.php|getCertificateDetails": return list("certificates", "tblCertificate", u, p, 0);
            case "get_village_info.php|getVillageDetails": return list("villageinfo", tag, u, p, 0);
            case "get_village_contact.php|getVillageContact": return list("contacts", tag, u, p, 0);
            // complaints
            case "get_query_category.php|getQueryCategory": return list("categories", "tbl_queryCategory", u, p, 0);
            case "get_query_details.php|getQueryDetails": return list("complaints", "tbl_query", u, p, 0);
            case "post_text_query.php|sendTextQuery":
            case "post_image_query.php|": return complaint(u, p);
            // banner campaign
            case "get_banner_camepain_info.php|checkBannerCampaign": return banners();
            case "update_clickevent.php|clickEventBanner": return click(p.get("banner_id"));
            // friends and personal notices
            case "get_friendsSplash.php|": return list("friends", "tblandroidfriendsnotify", u, p, 0);
            case "get_friendsnumnotify.php|": return fresh("friends", "tblandroidfriendsnotify", u);
            case "updatefriendstatus.php|": return ack("friends", u);
            case "getmynotification.php|": return fresh("mynotify", "tblandroidmynotify", u);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- sign-in and profile

    private JSONObject user(String mobile) {
        for (JSONObject o : items("users")) if (o.optString("mobileNumber").equals(mobile)) return o;
        return null;
    }

    /** The caller's user key: the registered mobile number behind trialId or mobileNumber, else whichever was sent. */
    private String uid(Map<String, String> p) {
        String t = nz(p.get("trialId")), m = nz(p.get("mobileNumber"));
        for (JSONObject o : items("users")) if (!t.isEmpty() && t.equals(o.optString("trialId"))) return o.optString("mobileNumber");
        if (!m.isEmpty() && user(m) != null) return m;
        if (!t.isEmpty() && user(t) != null) return t;
        return m.isEmpty() ? t : m;
    }

    /** deviceId "A" when the number may sign in here; else the other device, with the registered user's trialId. */
    private JSONObject welcome(Map<String, String> p) throws Exception {
        JSONObject o = user(p.get("mobileNumber"));
        if (o == null || !"yes".equals(o.optString("verified")) || o.optString("deviceId").equals(nz(p.get("deviceId"))))
            return row("welcomeStatus", "deviceId", "A");
        JSONObject r = row("welcomeStatus", "deviceId", o.optString("deviceId"));
        r.getJSONArray("welcomeStatus").getJSONObject(0).put("trialId", o.optString("trialId"));
        return r;
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String m = nz(p.get("mobileNumber"));
        JSONObject o = user(m);
        if (o == null) items("users").add(o = new JSONObject().put("mobileNumber", m).put("trialId", "T" + (++seq)));
        String status = "yes".equals(o.optString("verified")) ? "B" : "A";
        for (String k : new String[]{"deviceId", "email", "langcode", "language", "versionnum", "app_num"})
            if (p.containsKey(k)) o.put(k, p.get(k));
        return new JSONObject().put("chekUserStatus", new JSONArray().put(new JSONObject().put("status", status).put("trialId", o.getString("trialId"))));
    }

    private JSONObject sms(String mobile, String message) throws Exception {
        if (nz(mobile).isEmpty()) return null;
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        System.out.println("[backend] SMS to " + mobile + ": " + nz(message) + code);
        return new JSONObject().put("sms", new JSONArray().put(new JSONObject().put("mobileNumber", mobile).put("status", "sent")));
    }

    private String checkCode(String mobile, String code) throws Exception {
        String want = codes.get(nz(mobile));
        if (want == null || !want.equals(nz(code).trim())) return "B";
        codes.remove(mobile);
        JSONObject o = user(mobile);
        if (o == null) items("users").add(o = new JSONObject().put("mobileNumber", mobile).put("trialId", "T" + (++seq)));
        o.put("verified", "yes");
        return "A";
    }

    private String move(String from, String to) throws Exception {
        JSONObject o = user(from);
        if (o == null || nz(to).isEmpty() || user(to) != null) return "B";
        o.put("mobileNumber", to);
        return "A";
    }

    private JSONObject profile(Map<String, String> p, String tag) throws Exception {
        JSONObject o = user(p.get("mobileNumber"));
        if (o == null) return null;
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().equals("tag") && !e.getKey().startsWith("_")) o.put(e.getKey(), e.getValue());
        return row(tag, "result", "A");
    }

    private JSONObject farmer(String u, Map<String, String> p) throws Exception {
        JSONObject o = user(u);
        if (o == null) items("users").add(o = new JSONObject().put("mobileNumber", u));
        String[][] names = {{"FarmArea", "FarmingArea"}, {"waterSrc", "watersource"}, {"SoilType", "soiltype"}, {"irrType", "irrigation"}, {"NewsPaper", "newsPaper"}};
        JSONObject info = new JSONObject();
        for (String[] n : names) {
            if (p.containsKey(n[0])) o.put(n[1], p.get(n[0]));
            info.put(n[1], o.optString(n[1]));
        }
        return new JSONObject().put("tblfarmerInfo", new JSONArray().put(info));
    }

    /** Records the device's push token against the user. */
    private JSONObject fcmToken(String u, String token) throws Exception {
        JSONObject o = user(u);
        if (o == null || nz(token).isEmpty()) return null;
        o.put("gcm_id", token);
        return new JSONObject().put("success", 1);
    }

    // ---------------------------------------------------------------- lists, likes, deletes, new-item checks

    private static String key(JSONObject item) {
        for (String f : ID_FIELDS) if (!item.optString(f).isEmpty()) return item.optString(f);
        return String.valueOf(System.identityHashCode(item));
    }

    private static Set<String> set(Map<String, Set<String>> m, String kind, JSONObject item) {
        String k = kind + ":" + key(item);
        Set<String> s = m.get(k);
        if (s == null) m.put(k, s = new HashSet<String>());
        return s;
    }

    /** Items this user may see: not deleted by the user, and without an owner or owned by the user. */
    private List<JSONObject> visible(String kind, String u) {
        List<JSONObject> r = new ArrayList<JSONObject>();
        for (JSONObject o : items(kind)) {
            String owner = o.optString("owner");
            if (!set(hidden, kind, o).contains(u) && (owner.isEmpty() || owner.equals(u))) r.add(o);
        }
        return r;
    }

    /** One item as the callers read it: its fields, Id/id under both spellings, and the user's like state. */
    private JSONObject out(String kind, JSONObject item, String u) throws Exception {
        JSONObject o = new JSONObject(item.toString());
        o.remove("owner");
        if (o.has("id")) o.put("Id", o.get("id"));
        if (LIKE_FIELDS.containsKey(kind)) {
            Set<String> l = set(likes, kind, item);
            o.put("likeUnlike", l.contains(u) ? "L" : "U");
            for (String f : LIKE_FIELDS.get(kind)) o.put(f, String.valueOf(l.size()));
            if (LIKE_FIELDS.get(kind)[0].equals("cADTcnt")) o.put("cADFTcnt", String.valueOf(l.size() - (l.contains(u) ? 1 : 0)));
        }
        return o;
    }

    /** A page of the list: from 1-based "offset" when sent, at most size items (0 = all); what is sent counts as seen. */
    private JSONObject list(String kind, String array, String u, Map<String, String> p, int size) throws Exception {
        List<JSONObject> all = visible(kind, u);
        int from = p.containsKey("offset") ? Math.max(0, Integer.parseInt(p.get("offset").trim()) - 1) : 0;
        int to = size == 0 ? all.size() : Math.min(all.size(), from + size);
        JSONArray a = new JSONArray();
        for (int i = from; i < to; i++) {
            set(seen, kind, all.get(i)).add(u);
            a.put(out(kind, all.get(i), u));
        }
        return new JSONObject().put(array, a);
    }

    /** The items this user has not been sent yet (for the notification services); they count as seen now. */
    private JSONObject fresh(String kind, String array, String u) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : visible(kind, u))
            if (set(seen, kind, o).add(u)) a.put(out(kind, o, u));
        return new JSONObject().put(array, a);
    }

    /** "A" when this user has items not yet sent to them. */
    private JSONObject check(String kind, String array, String field, String u) throws Exception {
        String r = "N";
        for (JSONObject o : visible(kind, u)) if (!set(seen, kind, o).contains(u)) r = "A";
        return row(array, field, r);
    }

    /** The app confirms it has shown the new items: all count as seen. */
    private JSONObject ack(String kind, String u) throws Exception {
        int n = 0;
        for (JSONObject o : visible(kind, u)) if (set(seen, kind, o).add(u)) n++;
        return new JSONObject().put("success", 1).put("updated", n);
    }

    private JSONObject find(String kind, Map<String, String> p) {
        for (String param : new String[]{"message", "messageId", "msgId", "Id"}) {
            String v = p.get(param);
            if (nz(v).isEmpty()) continue;
            for (JSONObject o : items(kind))
                for (String f : ID_FIELDS) if (v.equals(o.optString(f))) return o;
        }
        return null;
    }

    private JSONObject like(String kind, String array, String u, Map<String, String> p) throws Exception {
        JSONObject o = find(kind, p);
        JSONArray a = new JSONArray();
        if (o != null) {
            Set<String> l = set(likes, kind, o);
            l.add(u);
            a.put(new JSONObject().put("likecount", String.valueOf(l.size())));
        }
        return new JSONObject().put(array, a);
    }

    private JSONObject delete(String kind, String u, Map<String, String> p) throws Exception {
        JSONObject o = find(kind, p);
        if (o != null) set(hidden, kind, o).add(u);
        return new JSONObject().put("success", o == null ? 0 : 1);
    }

    // ---------------------------------------------------------------- complaints, banners

    private JSONObject complaint(String u, Map<String, String> p) throws Exception {
        String no = String.valueOf(++seq), image = "";
        if (!nz(p.get("image")).isEmpty()) {
            image = nz(p.get("filename")).isEmpty() ? "query" + no + ".png" : new File(p.get("filename")).getName();
            uploads.put(image, Base64.getMimeDecoder().decode(p.get("image")));
        }
        String category = "";
        for (JSONObject c : items("categories")) if (c.optString("cat_id").equals(p.get("cat_id"))) category = c.optString("cat_name");
        JSONObject c = new JSONObject().put("complaint_no", no).put("name", nz(p.get("fullname"))).put("society", nz(p.get("str_vasti")))
                .put("description", nz(p.get("description"))).put("image", image).put("solution", "").put("solution_date", "")
                .put("cur_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("category_name", category)
                .put("cat_id", nz(p.get("cat_id"))).put("ward_no", nz(p.get("ward_no"))).put("mobileNumber", nz(p.get("mobileNumber"))).put("owner", u);
        items("complaints").add(0, c);
        return new JSONObject().put("success", 1).put("complaint_no", no);
    }

    private JSONObject banners() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray a = new JSONArray();
        for (JSONObject b : items("banners"))
            if (b.optString("creation_date").compareTo(today) <= 0 && b.optString("end_date").compareTo(today) >= 0)
                a.put(new JSONObject(b.toString()).put("bannerStatus", "A"));
        return new JSONObject().put("checkBannerCampaign", a);
    }

    private JSONObject click(String bannerId) throws Exception {
        for (JSONObject b : items("banners"))
            if (b.optString("banner_Id").equals(bannerId)) {
                b.put("clicks", b.optInt("clicks") + 1);
                return row("clickEventBanner", "clicks", String.valueOf(b.getInt("clicks")));
            }
        return null;
    }

    /** The village's gallery or video page: each item of the kind for this village id, as a plain HTML list. */
    private synchronized String album(String kind, String villageId) {
        StringBuilder b = new StringBuilder("<html><head><title>" + kind + "</title></head><body><ul>");
        for (JSONObject o : items(kind))
            if (o.optString("v_id").equals(villageId))
                b.append("<li><a href=\"").append(o.optString("link")).append("\">").append(o.optString("title")).append("</a></li>");
        return b.append("</ul></body></html>").toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String[] seg = path.split("/");
            String file = seg.length == 0 ? "" : seg[seg.length - 1];
            String host = ex.getRequestHeaders().getFirst("Host");
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            byte[] f = "POST".equals(ex.getRequestMethod()) ? null : file(file);
            if (f != null) {
                type = file.endsWith(".pdf") ? "application/pdf" : file.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "image/png";
                body = f;
                System.out.println("[backend] GET " + host + path + " -> file " + f.length + " bytes");
            } else if ("POST".equals(ex.getRequestMethod()) || file.endsWith(".php") || file.equals("android_login_api")) {
                Map<String, String> p = form(ex);
                p.put("_path", path);
                synchronized (this) { posts.add(p); }
                JSONObject reply = answer(file, p);
                if (reply == null) {
                    code = 404;
                    reply = new JSONObject().put("error", "no answer for " + file + " tag=" + p.get("tag"));
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
                System.out.println("[backend] " + ex.getRequestMethod() + " " + host + path + " " + brief(p) + " -> " + code + " " + brief(reply.toString()));
            } else if (file.matches("(?i).*\\.(png|jpe?g|gif|pdf)")) {
                code = 404;
                body = ("no file " + file).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
                System.out.println("[backend] GET " + host + path + " -> 404");
            } else if (path.matches(".*/Android/(gallary|video)/[^/]+")) {
                type = "text/html; charset=utf-8";
                body = album(path.contains("/video/") ? "videos" : "gallery", file).getBytes(StandardCharsets.UTF_8);
                System.out.println("[backend] GET " + host + path + " -> " + body.length + " bytes");
            } else {
                type = "text/html; charset=utf-8";
                body = ("<html><head><title>Nalgir</title></head><body><h1>" + host + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                System.out.println("[backend] GET " + host + path + " -> page");
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private synchronized byte[] file(String name) throws Exception {
        if (uploads.containsKey(name)) return uploads.get(name);
        File f = new File(filesDir, name);
        return !name.isEmpty() && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** The form fields: query string plus an urlencoded or multipart body. */
    private static Map<String, String> form(HttpExchange ex) throws Exception {
        Map<String, String> p = new LinkedHashMap<String, String>();
        urlencoded(ex.getRequestURI().getRawQuery(), p);
        String ct = nz(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] raw = readAll(ex.getRequestBody());
        if (ct.startsWith("multipart/form-data")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                String v = part.substring(h + 4).replaceFirst("\r\n$", "");
                p.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            urlencoded(new String(raw, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void urlencoded(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject row(String array, String field, String value) throws Exception {
        return new JSONObject().put(array, new JSONArray().put(new JSONObject().put(field, value)));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String brief(Object o) {
        String s = String.valueOf(o).replaceAll("([^,{ ]{60})[^,} ]+", "$1...");
        return s.length() > 400 ? s.substring(0, 400) + "..." : s;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }
}
