// Stand-in for the app's own backend (walks/api/v2/ user.php, download_data.php, maps.php,
// wallet_amount_refund.php): accounts and sessions, the city content of the seed, votes, comments, reports, posts,
// follows, notifications, bookings, events, wallet and purchases, kept in memory. Served by WalksServer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class WalksApi {
    interface Handler {
        Object handle(WalksServer.Req r) throws Exception;
    }

    /** Category word of votes/comments/reports, its collection and its id field. */
    private static final String[][] CATS = {{"stops", "stops", "stop_id"}, {"story", "stories", "story_id"},
            {"activity", "activities", "activity_id"}, {"food", "food", "item_id"}, {"people", "people", "person_id"},
            {"washroom", "washrooms", "item_id"}, {"walks", "walks", "walk_id"}, {"event", "events", "event_id"},
            {"post", "posts", "post_id"}, {"comments", "comments", "comment_id"},
            {"large_story", "large_stories", "large_story_id"}};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
    private static final int PAGE = 10;

    private final JsonObject seed;
    private final Map<String, byte[]> uploads;
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Each user's last first-page list request per category: buy_data2 echoes it so the app marks its cached list. */
    private final Map<String, JsonObject> lastList = new HashMap<>();
    private int nextId = 1000;

    WalksApi(JsonObject seed, Map<String, byte[]> uploads) {
        this.seed = seed;
        this.uploads = uploads;
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject().deepCopy());
                db.put(e.getKey(), list);
            }
        for (String k : new String[]{"reports", "purchases", "transactions", "bookings", "messages", "user_interests"})
            db.put(k, new ArrayList<JsonObject>());
        for (JsonObject u : all("users")) u.addProperty("password", hash(s(u, "password")));

        route("user.php/version", this::version);
        route("user.php/register", this::register);
        route("user.php/login", this::login);
        route("user.php/social_login", this::socialLogin);
        route("user.php/forgot_password", this::forgotPassword);
        route("user.php/resend_EmailVerification", this::resendMail);
        route("maps.php/logout", this::logout);
        route("user.php/UpdateProfile", this::updateProfile);
        route("user.php/get_interest_list", this::interestList);
        route("user.php/save_user_interest", this::saveInterest);
        route("user.php/get_hashtag_list", r -> ok("data", array(all("hashtags"))));
        route("user.php/get_user_profile", this::userProfile);
        route("user.php/follow_user", this::follow);
        route("user.php/unfollow_user", this::unfollow);
        route("user.php/request_follower_user_list", this::followRequests);
        route("user.php/update_following_status", this::followStatus);
        route("user.php/get_city", r -> ok("message", "successfully", "data", array(all("cities"))));
        route("user.php/city_details", this::cityDetails);
        route("user.php/city_map_viewport", this::viewport);
        route("user.php/list_walks", r -> walks(r, "Invalid City!!"));
        route("download_data.php/list_walks", r -> walks(r, "Sorry, No walk found!!"));
        route("user.php/walks_details", this::walkDetails);
        route("user.php/download_walks", this::downloadWalk);
        route("user.php/list_stop_by_city", this::stopList);
        route("user.php/stop_details", this::stopDetails);
        route("user.php/get_stop_by_id", this::stopDetails);
        route("maps.php/stop_latlng", this::stopLatLng);
        route("user.php/search_stop_for_checkin", this::searchStop);
        route("user.php/list_things_todo", this::thingsToDo);
        route("user.php/list_activities", this::activityList);
        route("user.php/activity_details", this::activityDetails);
        route("user.php/list_msg_to_admin", this::bookingMessages);
        route("user.php/message_booking_details_to_admin", this::book);
        route("user.php/post_msg_admin", this::postMessage);
        route("download_data.php/list_food", this::foodList);
        route("user.php/food_details", this::foodDetails);
        route("download_data.php/list_people", this::peopleList);
        route("user.php/peoples_details", r -> one(r, "people", "people_id", "person_id"));
        route("download_data.php/list_washroom", this::washroomList);
        route("user.php/washroom_details", r -> one(r, "washrooms", "washroom_id", "item_id"));
        route("maps.php/washroom_latlng ", this::washroomList);
        route("user.php/get_option", this::nearby);
        route("user.php/get_page_data", this::page);
        route("user.php/search_places_by_city", this::place);
        route("user.php/getting_arround", this::gettingAround);
        route("user.php/getting_arround_details", this::gettingAroundDetails);
        route("user.php/list_large_story", this::largeStories);
        route("user.php/large_story_details", this::largeStoryDetails);
        route("user.php/list_events", this::events);
        route("user.php/event_details", r -> one(r, "events", "event_id", "event_id"));
        route("user.php/add_event_offline", this::addEvent);
        route("user.php/add_event", this::addEvent);
        route("user.php/add_event_image", this::addEventImage);
        route("user.php/add_event_ticket", this::addEventTicket);
        route("user.php/list_all_post", r -> posts(r, "", r.s("user_id")));
        route("user.php/search_user_post", r -> posts(r, r.s("keyword").trim().toLowerCase(Locale.ROOT), ""));
        route("user.php/post_details", this::postDetails);
        route("user.php/add_user_post", this::addPost);
        route("user.php/comment_list", this::comments);
        route("user.php/post_comment", this::postComment);
        route("user.php/upvote", r -> vote(r, 1));
        route("user.php/downvote", r -> vote(r, -1));
        route("user.php/report_list_master", r -> ok("data", array(all("report_categories"))));
        route("user.php/post_report", this::report);
        route("user.php/GetNotification", r -> notifications(r, "general"));
        route("user.php/SocialNotification", r -> notifications(r, "social"));
        route("user.php/pricing_details", this::pricing);
        route("user.php/buy_data2", this::buy);
        route("user.php/get_wallet_amount", this::wallet);
        route("user.php/add_amount_wallet", this::addToWallet);
        route("wallet_amount_refund.php/refund_amount", this::refund);
        route("user.php/transaction_history", this::transactions);
    }

    private void route(String path, Handler h) {
        routes.put(path, h);
    }

    synchronized Object call(String path, WalksServer.Req r) throws Exception {
        Handler h = routes.get(path);
        return h == null ? null : h.handle(r);
    }

    // ---- shared helpers ----

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(String v, double def) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** An object from alternating keys and values (String, Number, JsonElement). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v == null ? "" : v)));
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("status", "true");
        return o;
    }

    static JsonObject fail(Object message) {
        return obj("status", "false", "message", message instanceof JsonElement ? message : String.valueOf(message));
    }

    static JsonObject msg(String title, String message) {
        return obj("title", title, "message", message);
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private List<JsonObject> all(String k) {
        return db.get(k);
    }

    private JsonObject find(String coll, String idField, String id) {
        for (JsonObject o : all(coll)) if (s(o, idField).equals(id) && !id.isEmpty()) return o;
        return null;
    }

    private List<JsonObject> where(String coll, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) if (s(o, field).equals(value)) out.add(o);
        return out;
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Km from the caller's position (NaN: unknown, 0) to the item, two decimals. */
    private static double dist(JsonObject item, String latKey, String lngKey, double[] at) {
        if (Double.isNaN(at[0]) || Double.isNaN(at[1])) return 0;
        return Math.round(km(at[0], at[1], num(s(item, latKey), 0), num(s(item, lngKey), 0)) * 100) / 100.0;
    }

    /** The caller's position from the first lat/lng pair the request carries. */
    private static double[] pos(WalksServer.Req r) {
        for (String[] k : new String[][]{{"lat", "lng"}, {"walk_lat", "walk_lng"}, {"lat1", "lng1"}, {"latitude", "longitude"}})
            if (!Double.isNaN(r.d(k[0], Double.NaN))) return new double[]{r.d(k[0], Double.NaN), r.d(k[1], Double.NaN)};
        return new double[]{Double.NaN, Double.NaN};
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String shown(String stamp) {
        try {
            return LocalDateTime.parse(stamp, STAMP).format(SHOWN);
        } catch (Exception e) {
            return stamp;
        }
    }

    private String store(byte[] data, String ext) {
        String name = "uploads/" + UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(name, data);
        return "{media}/" + name;
    }

    // ---- users and sessions ----

    /** The caller: the user of the secret_key header, else of the body's user_id (calls that carry no header). */
    private JsonObject me(WalksServer.Req r) {
        if (!r.token.isEmpty()) for (JsonObject u : all("users")) if (r.token.equals(s(u, "token"))) return u;
        return find("users", "user_id", r.s("user_id"));
    }

    private String uid(WalksServer.Req r) {
        return s(me(r), "user_id");
    }

    private static JsonObject user(JsonObject u) {
        JsonObject o = obj("user_secrate_key", s(u, "token"));
        for (String k : new String[]{"user_id", "user_name", "user_email", "user_country", "user_address", "user_birth_date",
                "user_gender", "user_profile_pic", "user_device_token"}) o.addProperty(k, s(u, k));
        return o;
    }

    private Object version(WalksServer.Req r) {
        JsonObject app = seed.getAsJsonObject("app");
        String key = r.s("secret_key");
        boolean stale = !key.isEmpty() && find("users", "token", key) == null;
        boolean update = r.d("version", 0) < app.get("latest_version").getAsDouble();
        boolean maintenance = s(app, "is_in_maintenance").equals("Yes");
        return obj("status", "success", "user_status", stale ? "0" : "1", "is_in_maintenance", s(app, "is_in_maintenance"),
                "update", update ? "Yes" : "No", "is_mandatory", s(app, "is_mandatory"),
                "message", app.get(maintenance ? "maintenance_message" : "update_message"));
    }

    private JsonObject newUser(WalksServer.Req r, String email, String name, String pic, String platform) {
        JsonObject u = obj("user_id", id(), "user_name", name, "user_email", email, "verified", "Yes",
                "user_country", r.s("country"), "user_address", "", "user_birth_date", r.s("user_birth_date"),
                "user_gender", r.s("user_gender"), "user_about", "", "user_profile_pic", pic.isEmpty() ? "{media}/avatar.png" : pic,
                "platform", platform, "real_amount", 0, "promotional_amount", 0, "refundable_wallet_amount", 0);
        all("users").add(u);
        return u;
    }

    private Object register(WalksServer.Req r) {
        String email = r.s("user_email").trim().toLowerCase(Locale.ROOT), name = r.s("user_name").trim();
        if (email.isEmpty() || name.isEmpty() || r.s("user_password").length() < 6)
            return fail(msg("Sign up", "Please give your name, e-mail and a password of at least 6 characters"));
        if (find("users", "user_email", email) != null)
            return fail(msg("Sign up failed", "This e-mail is already registered"));
        JsonObject u = newUser(r, email, name, "", "email");
        u.addProperty("password", hash(r.s("user_password")));
        device(u, r);
        saveInterests(s(u, "user_id"), r.f.get("interest_data"));
        return ok("message", msg("Welcome", "Registered successfully. Please sign in."));
    }

    private static void device(JsonObject u, WalksServer.Req r) {
        for (String k : new String[]{"user_device_id", "user_device_type", "user_device_token"}) u.addProperty(k, r.s(k));
    }

    private JsonObject session(JsonObject u, WalksServer.Req r) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        device(u, r);
        return ok("message", msg("Welcome", "Login successfully"), "data", user(u));
    }

    private Object login(WalksServer.Req r) {
        JsonObject u = find("users", "user_email", r.s("user_email").trim().toLowerCase(Locale.ROOT));
        if (u == null || !s(u, "password").equals(hash(r.s("user_password"))))
            return fail(msg("Sign in failed", "Invalid e-mail or password"));
        if (!s(u, "verified").equals("Yes")) {
            JsonObject o = fail(msg("Verify your e-mail", "Please verify your e-mail address before signing in"));
            o.add("data", obj("user_id", s(u, "user_id")));
            return o;
        }
        return session(u, r);
    }

    private Object socialLogin(WalksServer.Req r) {
        String email = r.s("user_email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) return fail(msg("Sign in failed", "No e-mail was given"));
        JsonObject u = find("users", "user_email", email);
        if (u == null) u = newUser(r, email, r.s("user_name"), r.s("user_profile_pic"), r.s("platform"));
        return session(u, r);
    }

    private Object forgotPassword(WalksServer.Req r) {
        String email = r.s("email").trim().toLowerCase(Locale.ROOT);
        if (find("users", "user_email", email) == null)
            return fail(msg("Forgot password", "No account is registered with this e-mail"));
        return ok("message", msg("Forgot password", "A link to reset your password has been sent to " + email));
    }

    private Object resendMail(WalksServer.Req r) {
        JsonObject u = find("users", "user_id", r.s("user_id"));
        if (u == null) return fail(msg("Verification mail", "No such user"));
        return ok("message", msg("Verification mail", "A verification mail has been sent to " + s(u, "user_email")));
    }

    private Object logout(WalksServer.Req r) {
        JsonObject u = r.token.isEmpty() ? null : find("users", "token", r.token);
        if (u == null) return fail("You are not logged in");
        u.remove("token");
        return ok("message", "Logout successfully");
    }

    private Object updateProfile(WalksServer.Req r) {
        JsonObject u = me(r);
        if (u == null) return fail("Please login first");
        String[][] map = {{"full_name", "user_name"}, {"country", "user_country"}, {"dob", "user_birth_date"},
                {"gender", "user_gender"}, {"about", "user_about"}};
        for (String[] m : map) if (r.f.has(m[0])) u.addProperty(m[1], r.s(m[0]));
        if (r.files.containsKey("user_pic")) u.addProperty("user_profile_pic", store(r.files.get("user_pic"), ".jpg"));
        return ok("message", "Successfully Updated", "data", obj("user_id", s(u, "user_id"), "user_name", s(u, "user_name"),
                "user_country", s(u, "user_country"), "user_birth_date", s(u, "user_birth_date"), "user_gender", s(u, "user_gender"),
                "user_about", s(u, "user_about"), "user_profile_pic", s(u, "user_profile_pic")));
    }

    private String interestValue(String uid, String interestId) {
        for (JsonObject i : all("user_interests"))
            if (s(i, "user_id").equals(uid) && s(i, "interest_id").equals(interestId)) return s(i, "interest_value");
        return s(find("interests", "interest_id", interestId), "default_value");
    }

    private void saveInterests(String uid, JsonElement data) {
        if (data != null && data.isJsonPrimitive()) data = JsonParser.parseString(data.getAsString());
        if (data == null || !data.isJsonArray()) return;
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            all("user_interests").removeIf(i -> s(i, "user_id").equals(uid) && s(i, "interest_id").equals(s(in, "interest_id")));
            all("user_interests").add(obj("user_id", uid, "interest_id", s(in, "interest_id"), "interest_value", s(in, "interest_value")));
        }
    }

    private Object interestList(WalksServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : all("interests"))
            out.add(obj("interest_id", s(i, "interest_id"), "interest_name", s(i, "interest_name"),
                    "interest_value", interestValue(uid(r), s(i, "interest_id"))));
        return ok("data", array(out));
    }

    private Object saveInterest(WalksServer.Req r) {
        if (me(r) == null) return fail("Please login first");
        saveInterests(uid(r), r.f.get("interest_data"));
        return ok("message", "Interests saved successfully");
    }

    // ---- follows and profiles ----

    private JsonObject followRow(JsonObject f, String who) {
        JsonObject u = find("users", "user_id", s(f, who));
        return obj("follow_id", s(f, "follow_id"), "user_id", s(u, "user_id"), "user_image", s(u, "user_profile_pic"),
                "user_name", s(u, "user_name"), "user_about", s(u, "user_about"));
    }

    private JsonObject followOf(String follower, String followee) {
        for (JsonObject f : all("follows")) if (s(f, "follower").equals(follower) && s(f, "followee").equals(followee)) return f;
        return null;
    }

    private Object userProfile(WalksServer.Req r) {
        String viewer = s(r.token.isEmpty() ? null : find("users", "token", r.token), "user_id");
        JsonObject u = find("users", "user_id", r.s("user_id").isEmpty() ? viewer : r.s("user_id"));
        if (u == null) return fail("User not found");
        String id = s(u, "user_id");
        List<JsonObject> followers = new ArrayList<>(), following = new ArrayList<>();
        for (JsonObject f : all("follows")) {
            if (s(f, "status").equals("1") && s(f, "followee").equals(id)) followers.add(followRow(f, "follower"));
            if (s(f, "status").equals("1") && s(f, "follower").equals(id)) following.add(followRow(f, "followee"));
        }
        JsonObject mine = followOf(viewer, id);
        return ok("message", "Profile found successfully", "data", obj("user_id", id, "user_name", s(u, "user_name"),
                "user_profile_pic", s(u, "user_profile_pic"), "user_image", s(u, "user_profile_pic"), "user_about", s(u, "user_about"),
                "user_country", s(u, "user_country"), "no_of_posts", where("posts", "user_id", id).size(),
                "no_of_followers", followers.size(), "no_of_following", following.size(),
                "is_following", mine == null || s(mine, "status").equals("3") ? "No" : s(mine, "status").equals("1") ? "Yes" : "Requested",
                "follow_id", s(mine, "follow_id"), "followers", array(followers), "following", array(following)));
    }

    private void notify(String to, String feed, String title, String text, String category, String categoryId, String by) {
        if (to.equals(by) || to.isEmpty()) return;
        all("notifications").add(obj("noti_id", id(), "user_id", to, "feed", feed, "noti_title", title, "noti_msg", text,
                "created", System.currentTimeMillis(), "category", category, "category_id", categoryId, "by_user_id", by));
    }

    private Object follow(WalksServer.Req r) {
        JsonObject me = r.token.isEmpty() ? null : find("users", "token", r.token);
        String target = r.s("follow_user_id").isEmpty() ? r.s("user_id") : r.s("follow_user_id");
        if (me == null) return fail("Please login first");
        if (find("users", "user_id", target) == null || target.equals(s(me, "user_id"))) return fail("You cannot follow this user");
        JsonObject f = followOf(s(me, "user_id"), target);
        if (f != null && s(f, "status").equals("1")) return ok("message", "You already follow this user", "data", f);
        if (f == null) all("follows").add(f = obj("follow_id", id(), "follower", s(me, "user_id"), "followee", target));
        f.addProperty("status", 0);
        notify(target, "social", "New follow request", s(me, "user_name") + " wants to follow you", "follow", s(f, "follow_id"), s(me, "user_id"));
        return ok("message", "Follow request sent successfully", "data", f);
    }

    private Object unfollow(WalksServer.Req r) {
        String me = s(r.token.isEmpty() ? null : find("users", "token", r.token), "user_id");
        String target = r.s("follow_user_id").isEmpty() ? r.s("user_id") : r.s("follow_user_id");
        if (me.isEmpty()) return fail("Please login first");
        return all("follows").removeIf(f -> s(f, "follower").equals(me) && s(f, "followee").equals(target))
                ? ok("message", "Unfollowed successfully") : fail("You do not follow this user");
    }

    private Object followRequests(WalksServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : all("follows"))
            if (s(f, "followee").equals(uid(r)) && s(f, "status").equals("0")) rows.add(followRow(f, "follower"));
        return rows.isEmpty() ? fail("No request found") : ok("message", "List found successfully", "data", array(rows));
    }

    private Object followStatus(WalksServer.Req r) {
        JsonObject f = find("follows", "follow_id", r.s("follow_id"));
        String me = uid(r), to = r.s("status_to");
        if (f == null || !(me.isEmpty() || s(f, "followee").equals(me))) return fail("Request not found");
        if (!to.equals("1") && !to.equals("3")) return fail("Unknown status");
        f.addProperty("status", Integer.parseInt(to));
        if (to.equals("1")) notify(s(f, "follower"), "social", "Follow request accepted",
                s(find("users", "user_id", s(f, "followee")), "user_name") + " accepted your follow request", "follow", s(f, "follow_id"), s(f, "followee"));
        return ok("message", to.equals("1") ? "Request accepted successfully" : "Request rejected successfully");
    }

    // ---- votes, comments, reports ----

    private static String[] cat(String word) {
        for (String[] c : CATS) if (c[0].equals(word)) return c;
        return null;
    }

    private JsonObject target(String word, String id) {
        String[] c = cat(word);
        JsonObject o = c == null ? null : find(c[1], c[2], id);
        // a master story's page also reports and comments on one of its chapters as "large_story"
        JsonObject chapter = o == null && word.equals("large_story") ? find("stories", "story_id", id) : null;
        return chapter != null && chapter.has("large_story_id") ? chapter : o;
    }

    private int votes(String c, String id, String uid, int value) {
        int n = 0;
        for (JsonObject v : all("votes"))
            if (s(v, "category").equals(c) && s(v, "category_id").equals(id) && s(v, "vote").equals("" + value)
                    && (uid == null || s(v, "user_id").equals(uid))) n++;
        return n;
    }

    private int count(String coll, String c, String id) {
        int n = 0;
        for (JsonObject o : all(coll)) if (s(o, "category").equals(c) && s(o, "category_id").equals(id)) n++;
        return n;
    }

    private JsonObject countObj(String c, String id) {
        return obj("no_upvotes", votes(c, id, null, 1), "no_downvotes", votes(c, id, null, -1),
                "no_reports", count("reports", c, id), "no_comments", count("comments", c, id));
    }

    /** Adds the totals and the caller's vote flags under the names the app reads. */
    private void counts(JsonObject o, String c, String id, String uid) {
        JsonObject n = countObj(c, id);
        o.addProperty("total_upvote", s(n, "no_upvotes"));
        o.addProperty("total_downvote", s(n, "no_downvotes"));
        o.addProperty("total_report", s(n, "no_reports"));
        o.addProperty("total_reports", s(n, "no_reports"));
        o.addProperty("total_comment", s(n, "no_comments"));
        o.addProperty("is_upvoted", votes(c, id, uid, 1) > 0 ? "Yes" : "No");
        o.addProperty("is_downvoted", votes(c, id, uid, -1) > 0 ? "Yes" : "No");
    }

    private Object vote(WalksServer.Req r, int value) {
        String uid = uid(r), c = r.s("category"), id = r.s("category_id");
        if (uid.isEmpty()) return fail("Please login first");
        if (target(c, id) == null) return fail("Item not found");
        all("votes").removeIf(v -> s(v, "user_id").equals(uid) && s(v, "category").equals(c) && s(v, "category_id").equals(id));
        all("votes").add(obj("user_id", uid, "category", c, "category_id", id, "vote", value));
        return ok("message", value > 0 ? "Upvoted successfully" : "Downvoted successfully", "count", countObj(c, id));
    }

    private Object report(WalksServer.Req r) {
        String uid = uid(r), c = r.s("category"), id = r.s("category_id");
        if (uid.isEmpty()) return fail("Please login first");
        if (target(c, id) == null) return fail("Item not found");
        JsonObject rep = obj("report_id", id(), "user_id", uid, "category", c, "category_id", id,
                "report_category_id", r.s("report_category_id"), "report_text", r.s("report_text"), "created", now());
        all("reports").add(rep);
        return ok("message", "Thank you, your report has been submitted", "data", obj("report_id", s(rep, "report_id"), "no_reports", count("reports", c, id)));
    }

    private JsonObject comment(JsonObject c, String uid) {
        JsonObject u = find("users", "user_id", s(c, "user_id"));
        String id = s(c, "comment_id");
        JsonObject o = obj("comment_id", id, "comment", s(c, "comment"), "comment_image", s(c, "comment_image"),
                "post_date", shown(s(c, "created")), "user_id", s(u, "user_id"), "user_name", s(u, "user_name"),
                "user_image", s(u, "user_profile_pic"), "count", countObj("comments", id));
        counts(o, "comments", id, uid);
        return o;
    }

    private Object comments(WalksServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        boolean after = r.s("comment_id").isEmpty();
        for (JsonObject c : all("comments"))
            if (s(c, "category").equals(r.s("category")) && s(c, "category_id").equals(r.s("category_id"))) {
                if (after) out.add(comment(c, uid(r)));
                after |= s(c, "comment_id").equals(r.s("comment_id"));
            }
        return out.isEmpty() ? fail("Sorry, No food found!!") : ok("message", "successfully", "data", array(out));
    }

    private Object postComment(WalksServer.Req r) {
        JsonObject me = me(r);
        String c = r.s("category"), id = r.s("category_id");
        if (me == null) return fail("Please login first");
        JsonObject on = target(c, id);
        if (on == null || r.s("comment").trim().isEmpty() && !r.files.containsKey("image")) return fail("Nothing to comment on");
        String image = r.files.containsKey("image") ? store(r.files.get("image"), ".jpg").replace("{media}/", "") : "";
        JsonObject row = obj("comment_id", id(), "category", c, "category_id", id, "user_id", s(me, "user_id"),
                "comment", r.s("comment"), "comment_image", image, "created", now());
        all("comments").add(row);
        String by = s(me, "user_id"), name = s(me, "user_name");
        if (c.equals("post")) notify(s(on, "user_id"), "social", "New comment", name + " commented on your post", "comments", id, by);
        if (c.equals("comments") && s(on, "category").equals("post"))
            notify(s(on, "user_id"), "social", "New reply", name + " replied to your comment", "comment_on_comment", s(on, "category_id"), by);
        JsonObject o = comment(row, by);
        o.addProperty("comment_text", s(row, "comment"));
        o.addProperty("comment_adddt", s(o, "post_date"));
        return ok("message", "Comment posted successfully", "data", o);
    }

    // ---- notifications ----

    private Object notifications(WalksServer.Req r, String feed) {
        String uid = uid(r);
        double before = num(r.s("no_count"), 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : all("notifications"))
            if (s(n, "user_id").equals(uid) && s(n, "feed").equals(feed) && (before <= 0 || num(s(n, "created"), 0) < before)) {
                JsonObject by = find("users", "user_id", s(n, "by_user_id"));
                out.add(obj("noti_id", s(n, "noti_id"), "noti_title", s(n, "noti_title"), "noti_msg", s(n, "noti_msg"),
                        "no_count", s(n, "created"), "category", s(n, "category"), "category_id", s(n, "category_id"),
                        "by_user_id", s(by, "user_id"), "by_user_name", s(by, "user_name"), "by_user_profile_pic", s(by, "user_profile_pic")));
            }
        out.sort(Comparator.comparing((JsonObject n) -> num(s(n, "no_count"), 0)).reversed());
        return out.isEmpty() ? fail("No notification") : ok("message", "Successfully", "data", array(out));
    }

    // ---- content rendering ----

    private JsonObject city(String id) {
        return find("cities", "city_id", id);
    }

    private boolean inCity(JsonObject item, String cityId) {
        return cityId.isEmpty() || s(item, "city_id").equals(cityId);
    }

    private JsonArray tags(JsonObject item) {
        JsonArray out = new JsonArray();
        if (item.has("hashtags")) for (JsonElement id : item.getAsJsonArray("hashtags"))
            out.add(find("hashtags", "hashtag_id", id.getAsString()));
        return out;
    }

    private boolean valid(JsonObject purchase) {
        LocalDate start = LocalDate.parse(s(purchase, "start")), today = LocalDate.now();
        String days = s(purchase, "days");
        return !today.isBefore(start) && (!days.matches("\\d+") || today.isBefore(start.plusDays(Long.parseLong(days))));
    }

    private boolean bought(String uid, String c, JsonObject item, String id) {
        if (num(s(item, "amount"), 0) <= 0) return true;
        for (JsonObject p : all("purchases"))
            if (s(p, "user_id").equals(uid) && s(p, "category").equals(c) && p.getAsJsonArray("ids").contains(new JsonPrimitive(id)) && valid(p))
                return true;
        return false;
    }

    /** A copy of the item with its city name, hashtags, totals, the caller's flags and distance. */
    private JsonObject base(JsonObject item, String c, String idField, String uid, String latKey, String lngKey, double[] at) {
        JsonObject o = item.deepCopy();
        String id = s(item, idField);
        counts(o, c, id, uid);
        o.add("hashtag", tags(item));
        o.remove("hashtags");
        if (city(s(item, "city_id")) != null) o.addProperty("city_name", s(city(s(item, "city_id")), "city_name"));
        o.addProperty("dis", dist(item, latKey, lngKey, at));
        o.addProperty("is_user_bought", bought(uid, c, item, id) ? "Yes" : "No");
        if (item.has("interest_id")) o.addProperty("interest", interestValue(uid, s(item, "interest_id")));
        return o;
    }

    private JsonObject story(JsonObject st, String uid) {
        JsonObject o = base(st, "story", "story_id", uid, "", "", new double[]{Double.NaN, Double.NaN});
        o.addProperty("upvote", s(o, "total_upvote"));
        o.addProperty("downvote", s(o, "total_downvote"));
        o.addProperty("reports", s(o, "total_report"));
        o.addProperty("comment", s(o, "total_comment"));
        if (!o.has("images")) o.add("images", new JsonArray());
        if (!o.has("representative_images")) {
            o.addProperty("representative_images", "");
            for (JsonElement i : o.getAsJsonArray("images"))
                if (s(i.getAsJsonObject(), "is_representative").equals("yes")) {
                    o.addProperty("representative_images", s(i.getAsJsonObject(), "image_url"));
                    break;
                }
        }
        return o;
    }

    private JsonObject activity(JsonObject a, String uid, double[] at) {
        JsonObject o = base(a, "activity", "activity_id", uid, "latitude", "longitude", at);
        o.remove("auto_approve");
        return o;
    }

    private JsonObject stop(JsonObject st, String uid, double[] at) {
        JsonObject o = base(st, "stops", "stop_id", uid, "stop_latitude", "stop_longitude", at);
        JsonArray stories = new JsonArray(), acts = new JsonArray();
        for (JsonObject x : where("stories", "stop_id", s(st, "stop_id"))) stories.add(story(x, uid));
        if (st.has("activity_ids")) for (JsonElement id : st.getAsJsonArray("activity_ids"))
            acts.add(activity(find("activities", "activity_id", id.getAsString()), uid, at));
        o.remove("activity_ids");
        o.add("stories", stories);
        o.add("activities", acts);
        o.add("details", obj("stories", stories, "activities", acts));
        return o;
    }

    private JsonObject walk(JsonObject w, String uid, double[] at) {
        JsonObject o = base(w, "walks", "walk_id", uid, "latitude", "longitude", at);
        JsonArray stops = new JsonArray();
        for (JsonElement id : w.getAsJsonArray("stop_ids")) stops.add(stop(find("stops", "stop_id", id.getAsString()), uid, at));
        o.remove("stop_ids");
        o.add("stops", stops);
        o.add("details", obj("stops", stops));
        o.addProperty("walk_position", s(o, "dis"));
        return o;
    }

    private JsonObject food(JsonObject f, String uid, double[] at) {
        JsonObject o = base(f, "food", "item_id", uid, "latitude", "longitude", at);
        JsonArray images = new JsonArray();
        for (JsonElement i : f.getAsJsonArray("images")) images.add(obj("image_url", i.getAsString()));
        o.remove("images");
        o.add("image_data", images);
        o.add("details", obj("image_data", images));
        return o;
    }

    private JsonObject event(JsonObject e, String uid, double[] at) {
        JsonObject o = base(e, "event", "event_id", uid, "event_lat", "event_lng", at);
        JsonArray images = e.getAsJsonArray("images"), tickets = new JsonArray();
        int sold = 0;
        for (JsonElement t : e.getAsJsonArray("tickets")) {
            sold += t.getAsJsonObject().get("sold").getAsInt();
            JsonObject ticket = t.getAsJsonObject().deepCopy();
            ticket.remove("sold");
            tickets.add(ticket);
        }
        LocalDate date = date(s(e, "event_date"));
        o.addProperty("event_image_url", images.size() > 0 ? s(images.get(0).getAsJsonObject(), "image_url") : "");
        o.add("event_image", images.size() > 0 ? images : new JsonPrimitive(""));
        o.add("event_ticket", tickets.size() > 0 ? tickets : new JsonPrimitive(""));
        o.addProperty("no_ticket_sold", "" + sold);
        o.addProperty("event_add_by_user_name", s(find("users", "user_id", s(e, "event_add_by")), "user_name"));
        o.addProperty("event_at_time", s(e, "event_start_time"));
        o.addProperty("event_month", date == null ? "" : date.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH));
        o.addProperty("event_day_date", date == null ? "" : "" + date.getDayOfMonth());
        o.remove("images");
        o.remove("tickets");
        o.remove("approved");
        return o;
    }

    private static LocalDate date(String text) {
        for (String f : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"})
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(f));
            } catch (Exception ignored) {
            }
        return null;
    }

    private JsonObject largeStory(JsonObject ls, String uid) {
        JsonObject o = base(ls, "large_story", "large_story_id", uid, "latitude", "longitude", new double[]{Double.NaN, Double.NaN});
        JsonArray story = new JsonArray();
        for (JsonObject x : where("stories", "large_story_id", s(ls, "large_story_id"))) story.add(story(x, uid));
        o.add("story", story);
        return o;
    }

    private JsonObject render(String coll, JsonObject item, String uid, double[] at) {
        switch (coll) {
            case "stops": return stop(item, uid, at);
            case "walks": return walk(item, uid, at);
            case "food": return food(item, uid, at);
            case "activities": return activity(item, uid, at);
            case "events": return event(item, uid, at);
            case "people": return base(item, "people", "person_id", uid, "latitude", "longitude", at);
            case "washrooms": {
                JsonObject o = base(item, "washroom", "item_id", uid, "latitude", "longitude", at);
                o.addProperty("distance", o.get("dis").getAsDouble());
                return o;
            }
            default: return base(item, "", "", uid, "latitude", "longitude", at);
        }
    }

    /** The city's items rendered for the caller, filtered by price and hashtags and sorted by the request. */
    private List<JsonObject> list(String coll, WalksServer.Req r, String cityId) {
        double[] at = pos(r);
        if (cat(coll) != null && r.s(cat(coll)[2]).isEmpty()) lastList.put(uid(r) + "/" + coll, r.f.deepCopy());
        List<JsonObject> out = new ArrayList<>();
        Matcher price = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*-\\s*(\\d+(?:\\.\\d+)?)").matcher(r.s("price"));
        boolean byPrice = price.matches();
        Set<String> wanted = new LinkedHashSet<>();
        for (String t : r.s("hashtag").split(",")) if (!t.trim().isEmpty()) wanted.add(t.trim());
        for (JsonObject item : all(coll)) {
            if (!inCity(item, cityId)) continue;
            JsonObject o = render(coll, item, uid(r), at);
            double amount = num(s(o, "amount"), 0);
            if (byPrice && (amount < Double.parseDouble(price.group(1)) || amount > Double.parseDouble(price.group(2)))) continue;
            boolean tagged = wanted.isEmpty();
            for (JsonElement t : o.has("hashtag") && o.get("hashtag").isJsonArray() ? o.getAsJsonArray("hashtag") : new JsonArray())
                tagged |= wanted.contains(s(t.getAsJsonObject(), "hashtag_id"));
            if (tagged) out.add(o);
        }
        String sort = r.s("sort_by");
        Comparator<JsonObject> order = sort.equals("rating") ? Comparator.comparing((JsonObject o) -> -num(s(o, "rating"), 0))
                : sort.equals("interest") ? Comparator.comparing((JsonObject o) -> -num(s(o, "interest"), 0))
                : Comparator.comparing((JsonObject o) -> num(s(o, "dis"), 0));
        out.sort(order);
        return out;
    }

    /** The page after the item whose id is the cursor (all of it from the start when the cursor is empty). */
    private static List<JsonObject> after(List<JsonObject> items, String idField, String cursor, int size) {
        int from = 0;
        for (int i = 0; i < items.size() && !cursor.isEmpty(); i++) if (s(items.get(i), idField).equals(cursor)) from = i + 1;
        return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
    }

    private Object one(WalksServer.Req r, String coll, String param, String idField) {
        JsonObject item = find(coll, idField, r.s(param));
        if (item == null) return fail("Not found");
        JsonArray data = new JsonArray();
        data.add(render(coll, item, uid(r), pos(r)));
        return ok("message", "successfully", "data", data);
    }

    // ---- cities and the map ----

    private boolean userInCity(JsonObject c, double[] at) {
        return !Double.isNaN(at[0]) && km(at[0], at[1], num(s(c, "city_latitude"), 0), num(s(c, "city_longitude"), 0)) <= num(s(c, "radius_km"), 20);
    }

    private Object cityDetails(WalksServer.Req r) {
        JsonObject c = city(r.s("city_id"));
        if (c == null) return fail(msg("City", "Invalid City!!"));
        JsonObject o = c.deepCopy();
        o.addProperty("user_in_city", userInCity(c, pos(r)) ? "Yes" : "No");
        return ok("message", msg("City", "Successfully"), "data", o);
    }

    private static JsonObject marker(JsonObject o, String lat, String lng, String id, String category, String title) {
        return obj("lat", s(o, lat), "lng", s(o, lng), "category_id", s(o, id), "category", category, "title", s(o, title));
    }

    private Object viewport(WalksServer.Req r) {
        String cityId = r.s("city_id");
        JsonObject c = city(cityId);
        if (c == null) return fail("Invalid City!!");
        JsonArray stops = new JsonArray(), walks = new JsonArray(), food = new JsonArray(), acts = new JsonArray(),
                washrooms = new JsonArray(), people = new JsonArray(), socials = new JsonArray(), events = new JsonArray();
        for (JsonObject o : all("stops")) if (inCity(o, cityId)) stops.add(marker(o, "stop_latitude", "stop_longitude", "stop_id", "stops", "title"));
        for (JsonObject o : all("walks")) if (inCity(o, cityId)) walks.add(marker(o, "latitude", "longitude", "walk_id", "walks", "title"));
        for (JsonObject o : all("food")) if (inCity(o, cityId)) food.add(marker(o, "latitude", "longitude", "item_id", "food", "res_name"));
        for (JsonObject o : all("activities")) if (inCity(o, cityId)) acts.add(marker(o, "latitude", "longitude", "activity_id", "activity", "title"));
        for (JsonObject o : all("washrooms")) if (inCity(o, cityId)) washrooms.add(marker(o, "latitude", "longitude", "item_id", "washroom", "washroom_name"));
        for (JsonObject o : all("people")) if (inCity(o, cityId)) people.add(marker(o, "latitude", "longitude", "person_id", "people", "person_name"));
        for (JsonObject o : all("events"))
            if (inCity(o, cityId) && s(o, "approved").equals("Yes")) events.add(marker(o, "event_lat", "event_lng", "event_id", "event", "event_name"));
        for (JsonObject p : all("posts")) {
            JsonObject st = find("stops", "stop_id", s(p, "stop_id"));
            if (st != null && inCity(st, cityId)) socials.add(obj("lat", s(st, "stop_latitude"), "lng", s(st, "stop_longitude"),
                    "category_id", s(p, "post_id"), "category", "post", "title", s(st, "title")));
        }
        return ok("message", "successfully", "data", obj("city_latitude", s(c, "city_latitude"), "city_longitude", s(c, "city_longitude"),
                "user_in_city", userInCity(c, pos(r)) ? "Yes" : "No", "stops", stops, "walks", walks, "food", food, "activities", acts,
                "washrooms", washrooms, "peoples", people, "socials", socials, "events", events));
    }

    // ---- walks and stops ----

    private Object walks(WalksServer.Req r, String end) {
        List<JsonObject> page = after(list("walks", r, r.s("city_id")), "walk_id", r.s("walk_id"), PAGE);
        return page.isEmpty() ? fail(end) : ok("message", "successfully", "data", array(page));
    }

    private Object walkDetails(WalksServer.Req r) {
        JsonObject w = find("walks", "walk_id", r.s("walk_id"));
        if (w == null) return fail("Invalid walk");
        JsonArray data = new JsonArray();
        data.add(walk(w, uid(r), pos(r)));
        return ok("message", "successfully", "data", data);
    }

    /** The walk's offline package: its details, the city's food and people, and every picture and audio they name. */
    private Object downloadWalk(WalksServer.Req r) throws IOException {
        JsonObject w = find("walks", "walk_id", r.s("walk_id"));
        if (w == null) return null;
        String id = s(w, "walk_id"), city = s(w, "city_id");
        double[] none = {Double.NaN, Double.NaN};
        List<JsonObject> food = new ArrayList<>(), people = new ArrayList<>();
        for (JsonObject f : where("food", "city_id", city)) food.add(food(f, "", none));
        for (JsonObject p : where("people", "city_id", city)) people.add(render("people", p, "", none));
        Map<String, String> files = new java.util.LinkedHashMap<>();
        files.put(id + "_walk_details.json", walk(w, "", none).toString());
        files.put(id + "_food_details.json", obj("data", array(food)).toString());
        files.put("people.json", obj("data", array(people)).toString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            Set<String> media = new LinkedHashSet<>();
            for (Map.Entry<String, String> f : files.entrySet()) {
                Matcher m = Pattern.compile("\\{media\\}/([A-Za-z0-9_./-]+)").matcher(f.getValue());
                while (m.find()) media.add(m.group(1));
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().replace("{media}/", "images/").getBytes(StandardCharsets.UTF_8));
            }
            for (String name : media) {
                WalksServer.Reply file = uploads.containsKey(name) ? new WalksServer.Reply("", uploads.get(name))
                        : name.endsWith(".wav") || name.endsWith(".mp3") ? new WalksServer.Reply("", WalksServer.wav())
                        : new WalksServer.Reply("", WalksServer.PNG);
                zip.putNextEntry(new ZipEntry("images/" + name));
                zip.write(file.body);
            }
        }
        return new WalksServer.Reply("application/zip", bytes.toByteArray());
    }

    private Object stopList(WalksServer.Req r) {
        int size = (int) r.d("no_count", PAGE);
        List<JsonObject> page = after(list("stops", r, r.s("city_id")), "stop_id", r.s("stop_id"), size > 0 ? size : PAGE);
        return page.isEmpty() ? fail("Sorry, No stop found!!") : ok("message", "successfully", "data", array(page));
    }

    private Object stopDetails(WalksServer.Req r) {
        JsonObject st = find("stops", "stop_id", r.s("stop_id"));
        return st == null ? fail("Stop not found") : ok("message", "successfully", "data", stop(st, uid(r), pos(r)));
    }

    private Object stopLatLng(WalksServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : all("stops"))
            if (inCity(st, r.s("city_id"))) out.add(obj("id", s(st, "stop_id"), "title", s(st, "title"),
                    "latitude", s(st, "stop_latitude"), "longitude", s(st, "stop_longitude")));
        return ok("data", array(out));
    }

    private Object searchStop(WalksServer.Req r) {
        String key = (r.s("keyword").isEmpty() ? r.s("search") : r.s("keyword")).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : all("stops"))
            if (inCity(st, r.s("city_id")) && s(st, "title").toLowerCase(Locale.ROOT).contains(key))
                out.add(obj("stop_id", s(st, "stop_id"), "title", s(st, "title"), "city_name", s(city(s(st, "city_id")), "city_name"),
                        "category_id", s(st, "stop_id"), "category_name", s(st, "title")));
        return out.isEmpty() ? fail("No stop found") : ok("message", "successfully", "data", array(out));
    }

    // ---- things to do, activities and bookings ----

    private Object thingsToDo(WalksServer.Req r) {
        List<JsonObject> page = after(list("things_todo", r, r.s("city_id")), "thing_todo_id", r.s("thing_todo_id"), PAGE);
        return page.isEmpty() ? fail(msg("Things to do", "Sorry, No things to do found!"))
                : ok("message", msg("Things to do", "List found successfully!!"), "data", array(page));
    }

    private Object activityList(WalksServer.Req r) {
        List<JsonObject> items = list("activities", r, r.s("city_id"));
        items.removeIf(a -> !r.s("type").isEmpty() && !s(a, "type").equalsIgnoreCase(r.s("type")));
        List<JsonObject> page = after(items, "activity_id", r.s("activity_id"), PAGE);
        return page.isEmpty() ? fail("Sorry, No activity found!!") : ok("message", "successfully", "data", array(page));
    }

    private JsonObject booking(String uid, String activityId) {
        for (JsonObject b : all("bookings")) if (s(b, "user_id").equals(uid) && s(b, "activity_id").equals(activityId)) return b;
        return null;
    }

    private Object activityDetails(WalksServer.Req r) {
        JsonObject a = find("activities", "activity_id", r.s("activity_id"));
        if (a == null) return fail("Activity not found");
        JsonObject o = activity(a, uid(r), pos(r)), b = booking(uid(r), s(a, "activity_id"));
        o.addProperty("is_booked_msg", b == null ? "No" : "Yes");
        o.addProperty("is_paid", b == null ? "No" : s(b, "paid"));
        o.addProperty("is_request_aapoved", b == null ? "No" : s(b, "approved"));
        if (b != null) o.addProperty("amount", s(b, "amount"));
        return ok("message", "successfully", "data", o);
    }

    private JsonObject message(String uid, String activityId, String text, String by, String image) {
        JsonObject m = obj("no_count", Integer.parseInt(id()), "user_id", uid, "activity_id", activityId, "msg", text,
                "by_user_cat", by, "at_dt_time", shown(now()), "image", image);
        all("messages").add(m);
        return m;
    }

    private Object bookingMessages(WalksServer.Req r) {
        String uid = uid(r), act = r.s("category_id");
        if (uid.isEmpty()) return fail("Please login first");
        JsonObject b = booking(uid, act);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : all("messages"))
            if (s(m, "user_id").equals(uid) && s(m, "activity_id").equals(act)) {
                JsonObject o = m.deepCopy();
                o.addProperty("is_request_aapoved", b == null ? "No" : s(b, "approved"));
                out.add(0, o);
            }
        return ok("message", "successfully", "data", array(out));
    }

    private Object book(WalksServer.Req r) {
        String uid = uid(r);
        JsonObject a = find("activities", "activity_id", r.s("activity_id"));
        if (uid.isEmpty()) return fail("Please login first");
        if (a == null) return fail("Activity not found");
        String people = r.s("no_people").trim();
        double amount = num(s(a, "amount"), 0) * num(people, 1);
        for (JsonElement p : a.getAsJsonArray("amount_per_person"))
            if (s(p.getAsJsonObject(), "no_person").equals(people)) amount = num(s(p.getAsJsonObject(), "amount"), amount);
        String approved = s(a, "auto_approve").equals("Yes") ? "Yes" : "No", total = "" + Math.round(amount);
        all("bookings").removeIf(b -> s(b, "user_id").equals(uid) && s(b, "activity_id").equals(s(a, "activity_id")) && !s(b, "paid").equals("Yes"));
        JsonObject b = obj("booking_id", id(), "user_id", uid, "activity_id", s(a, "activity_id"), "no_people", people,
                "booking_date", r.s("booking_date"), "mobile_no", r.s("mobile_no"), "timing", r.s("timing"),
                "approved", approved, "paid", "No", "amount", total);
        all("bookings").add(b);
        String text = "Booking request for " + people + " people on " + r.s("booking_date") + " at " + r.s("timing") + ". Mobile: " + r.s("mobile_no");
        message(uid, s(a, "activity_id"), text, "user", "");
        if (approved.equals("Yes"))
            message(uid, s(a, "activity_id"), "Your booking is approved. Please pay INR " + total + " to confirm it.", "admin", "");
        return ok("message", "Booking request sent", "amount", total, "data", obj("msg", text, "booking_id", s(b, "booking_id"), "amount", total));
    }

    private Object postMessage(WalksServer.Req r) {
        String uid = uid(r);
        if (uid.isEmpty()) return fail("Please login first");
        if (r.s("msg").trim().isEmpty()) return fail("Empty message");
        return ok("message", "successfully", "data", message(uid, r.s("category_id"), r.s("msg"), "user", ""));
    }

    // ---- food, people, washrooms, nearby ----

    private Object foodList(WalksServer.Req r) {
        List<JsonObject> items = list("food", r, r.s("city_id"));
        return items.isEmpty() ? fail("Sorry, No food found!!") : ok("message", "successfully", "data", array(items));
    }

    private Object foodDetails(WalksServer.Req r) {
        JsonObject f = find("food", "item_id", r.s("food_id"));
        return f == null ? fail("Food place not found") : ok("message", "successfully", "data", food(f, uid(r), pos(r)));
    }

    private Object peopleList(WalksServer.Req r) {
        // no_count, when sent, is the offset of the page (LocalToMeet sends 0); otherwise person_id is the cursor
        List<JsonObject> items = list("people", r, r.s("city_id"));
        int from = (int) Math.max(0, Math.min(r.d("no_count", 0), items.size()));
        List<JsonObject> page = r.f.has("no_count") ? items.subList(from, Math.min(from + PAGE, items.size()))
                : after(items, "person_id", r.s("person_id"), PAGE);
        return page.isEmpty() ? fail("Sorry, No people found!!") : ok("message", "successfully", "data", array(page));
    }

    private Object washroomList(WalksServer.Req r) {
        List<JsonObject> items = list("washrooms", r, r.s("city").isEmpty() ? r.s("city_id") : r.s("city"));
        return items.isEmpty() ? fail("Sorry, No washroom found!!") : ok("message", "successfully", "data", array(items));
    }

    private Object nearby(WalksServer.Req r) {
        double range = r.d("distance_range", 5000) / 1000;
        JsonArray people = new JsonArray(), food = new JsonArray();
        for (JsonObject o : list("people", r, r.s("city_id"))) if (num(s(o, "dis"), 0) <= range) people.add(o);
        for (JsonObject o : list("food", r, r.s("city_id"))) if (num(s(o, "dis"), 0) <= range) food.add(o);
        return ok("message", "successfully", "people", people, "food", food);
    }

    // ---- pages, getting around, master stories ----

    private Object page(WalksServer.Req r) {
        JsonObject p = find("pages", "page_id", r.s("page_id"));
        return p == null ? fail(msg("Page", "Page not found")) : ok("message", msg("Page", "Page Data get successfully!"), "data", p);
    }

    private Object place(WalksServer.Req r) {
        for (JsonObject p : where("places", "city_id", r.s("city_id")))
            if (s(p, "category_id").equals(r.s("category_id"))) return ok("message", "successfully", "data", p);
        return fail("No place found");
    }

    private Object gettingAround(WalksServer.Req r) {
        List<JsonObject> out = where("getting_arround", "city_id", r.s("city_id"));
        return out.isEmpty() ? fail("Invalid City!!") : ok("message", "successfully", "data", array(out));
    }

    private Object gettingAroundDetails(WalksServer.Req r) {
        for (JsonObject section : all("getting_arround"))
            for (JsonElement e : section.getAsJsonArray("getting_arround"))
                if (s(e.getAsJsonObject(), "getting_arround_id").equals(r.s("getting_arround_id"))) return ok("message", "successfully", "data", e);
        return fail("Not found");
    }

    private Object largeStories(WalksServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ls : all("large_stories")) if (inCity(ls, r.s("city_id"))) out.add(largeStory(ls, uid(r)));
        // a purchase echoes the key the app keeps this list under: user, city and the city's position
        JsonObject c = city(r.s("city_id"));
        if (c != null && !uid(r).isEmpty()) lastList.put(uid(r) + "/large_stories", obj("user_id", Integer.parseInt(uid(r)),
                "city", c.get("city_id").getAsInt(), "lat", s(c, "city_latitude"), "lng", s(c, "city_longitude"), "no_count", 0));
        return out.isEmpty() ? fail("Sorry, No story found!!") : ok("message", "successfully", "data", array(out));
    }

    private Object largeStoryDetails(WalksServer.Req r) {
        JsonObject ls = find("large_stories", "large_story_id", r.s("large_story_id"));
        return ls == null ? fail("Story not found") : ok("message", "successfully", "data", largeStory(ls, uid(r)));
    }

    // ---- events ----

    private Object events(WalksServer.Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject e : list("events", r, r.s("city_id")))
            if (s(find("events", "event_id", s(e, "event_id")), "approved").equals("Yes") || s(e, "event_add_by").equals(uid(r))) items.add(e);
        if (!r.s("sort_by").equals("distance") && !r.s("sort_by").equals("rating") && !r.s("sort_by").equals("interest"))
            items.sort(Comparator.comparing((JsonObject e) -> String.valueOf(date(s(e, "event_date")))));
        int from = (int) Math.max(0, r.d("no_count", 0));
        List<JsonObject> page = items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size()));
        return page.isEmpty() ? fail("Sorry, No food found!!") : ok("message", "successfully", "data", array(page));
    }

    private static JsonArray parseArray(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (Exception ex) {
            return new JsonArray();
        }
    }

    /** A new event waits for moderation (approved "No"; listed only to its maker) with its pictures and tickets. */
    private Object addEvent(WalksServer.Req r) {
        JsonObject me = me(r);
        if (me == null) return fail("Please login first");
        if (r.s("event_name").trim().isEmpty()) return fail("Please give the event a name");
        JsonArray tags = new JsonArray();
        for (String t : r.s("hashtag").split(",")) if (!t.trim().isEmpty()) tags.add(t.trim());
        JsonObject e = obj("event_id", id(), "city_id", r.s("city_id"), "event_add_by", s(me, "user_id"), "approved", "No",
                "no_user_going", "0", "no_user_not_going", "0", "hashtags", tags, "images", new JsonArray(), "tickets", new JsonArray(),
                "event_lat", r.d("event_lat", 0), "event_lng", r.d("event_lng", 0), "interest_data", r.s("interest_data"));
        for (String k : new String[]{"event_name", "event_date", "event_start_time", "event_end_time", "event_description", "event_address"})
            e.addProperty(k, r.s(k));
        all("events").add(e);
        addImages(e, r);
        addTickets(e, r.s("event_ticket"));
        return ok("message", "Your event is submitted. It will be published after review.", "data", obj("event_id", s(e, "event_id")));
    }

    private void addImages(JsonObject e, WalksServer.Req r) {
        for (Map.Entry<String, byte[]> f : r.files.entrySet())
            if (f.getKey().startsWith("image"))
                e.getAsJsonArray("images").add(obj("image_id", id(), "image_title", r.s("image_title"), "image_description",
                        r.s("image_description"), "is_representative", "yes", "image_url", store(f.getValue(), ".jpg")));
    }

    private void addTickets(JsonObject e, String json) {
        for (JsonElement t : parseArray(json)) {
            JsonObject in = t.getAsJsonObject();
            e.getAsJsonArray("tickets").add(obj("event_ticket_id", id(), "event_ticket_title", s(in, "event_ticket_title"),
                    "event_ticket_amount", s(in, "event_ticket_amount"), "event_ticket_description", s(in, "event_ticket_description"),
                    "event_ticket_no_ticket", s(in, "event_ticket_no_ticket"), "sold", 0));
        }
    }

    private JsonObject ownEvent(WalksServer.Req r) {
        JsonObject e = find("events", "event_id", r.s("event_id"));
        return e != null && s(e, "event_add_by").equals(uid(r)) ? e : null;
    }

    private Object addEventImage(WalksServer.Req r) {
        JsonObject e = ownEvent(r);
        if (e == null) return fail("Event not found");
        addImages(e, r);
        return ok("message", "Images added successfully", "data", obj("event_id", s(e, "event_id")));
    }

    private Object addEventTicket(WalksServer.Req r) {
        JsonObject e = ownEvent(r);
        if (e == null) return fail("Event not found");
        addTickets(e, r.s("event_ticket"));
        return ok("message", "Tickets added successfully", "data", obj("event_id", s(e, "event_id")));
    }

    // ---- posts ----

    private JsonObject post(JsonObject p, String uid) {
        JsonObject u = find("users", "user_id", s(p, "user_id")), st = find("stops", "stop_id", s(p, "stop_id"));
        String id = s(p, "post_id");
        JsonArray images = new JsonArray();
        for (JsonElement i : p.getAsJsonArray("images")) images.add(obj("image_url", i.getAsString()));
        JsonObject o = obj("post_id", id, "post_content", s(p, "post_content"), "post_date_time", shown(s(p, "created")),
                "user_id", s(u, "user_id"), "user_name", s(u, "user_name"), "user_image", s(u, "user_profile_pic"), "images", images,
                "count", countObj("post", id), "comment", "" + count("comments", "post", id), "stop_title", s(st, "title"),
                "stop_id", s(p, "stop_id"), "action", s(p, "action"), "action_category", s(p, "action_category"),
                "action_category_id", s(p, "action_category_id"), "action_post_description", s(p, "action_post_description"));
        counts(o, "post", id, uid);
        return o;
    }

    private Object posts(WalksServer.Req r, String keyword, String author) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : all("posts")) {
            JsonObject o = post(p, uid(r));
            String text = (s(o, "post_content") + " " + s(o, "user_name") + " " + s(o, "stop_title") + " " + s(o, "action_post_description")).toLowerCase(Locale.ROOT);
            if ((author.isEmpty() || s(p, "user_id").equals(author)) && text.contains(keyword)) items.add(o);
        }
        items.sort(Comparator.comparing((JsonObject o) -> -num(s(o, "post_id"), 0)));
        List<JsonObject> page = after(items, "post_id", r.s("post_id"), PAGE);
        return page.isEmpty() ? fail("No post found") : ok("message", "successfully", "data", array(page));
    }

    private Object postDetails(WalksServer.Req r) {
        JsonObject p = find("posts", "post_id", r.s("post_id"));
        return p == null ? fail("Post not found") : ok("message", "successfully", "data", post(p, uid(r)));
    }

    private Object addPost(WalksServer.Req r) {
        JsonObject me = me(r);
        if (me == null) return fail("Please login first");
        JsonArray images = new JsonArray();
        List<String> names = new ArrayList<>(r.files.keySet());
        Collections.sort(names);
        for (String n : names) if (n.startsWith("image")) images.add(store(r.files.get(n), ".jpg"));
        if (r.s("post_content").trim().isEmpty() && images.size() == 0) return fail("Please write something or add a picture");
        JsonObject p = obj("post_id", id(), "user_id", s(me, "user_id"), "post_content", r.s("post_content"), "created", now(),
                "stop_id", r.s("category").equals("stops") ? r.s("category_id") : "", "images", images, "action", "",
                "action_category", "", "action_category_id", "", "action_post_description", "");
        all("posts").add(p);
        return ok("message", "Post added successfully", "data", post(p, s(me, "user_id")));
    }

    // ---- money ----

    private Object pricing(WalksServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : all("pricing"))
            if (s(p, "pricing_for").equals(r.s("category")) && (s(p, "category_id").equals(r.s("category_id"))
                    || s(p, "category_id").isEmpty() && s(p, "city_id").equals(r.s("city_id")))) out.add(p);
        return out.isEmpty() ? fail("No plan found") : ok("message", "successfully", "data", array(out));
    }

    private static long amount(JsonObject u, String k) {
        return Math.round(num(s(u, k), 0));
    }

    private void transaction(String uid, double amount, String type, String paymentId, String category, String what) {
        all("transactions").add(obj("transaction_id", id(), "user_id", uid, "transaction_image", "" + Math.round(amount),
                "transaction_type", type, "payment_id", paymentId, "category", category, "transaction_for", what,
                "date_time", now(), "transaction_status", "success"));
    }

    /** Records a purchase: wallet debit, the plan's items (or the one item, ticket or booking) and a transaction. */
    private Object buy(WalksServer.Req r) {
        JsonObject me = me(r);
        if (me == null) return fail("Please login first");
        String uid = s(me, "user_id"), c = r.s("category"), id = r.s("category_id");
        long fromWallet = Math.round(r.d("transaction_amount_wallet", 0));
        long promo = amount(me, "promotional_amount"), real = amount(me, "real_amount");
        if (fromWallet > promo + real) return fail("Insufficient wallet balance");
        JsonObject plan = find("pricing", "pricing_id", r.s("pricing_id"));
        JsonArray ids = new JsonArray();
        if (plan != null && !s(plan, "category_id").isEmpty()) ids.add(s(plan, "category_id"));
        else if (plan != null) {
            String[] cc = cat(s(plan, "pricing_for"));
            for (JsonObject item : where(cc[1], "city_id", s(plan, "city_id"))) ids.add(s(item, cc[2]));
        } else ids.add(id);
        if (plan != null) c = s(plan, "pricing_for");
        LocalDate start = date(r.s("package_start_date"));
        if (start == null) start = LocalDate.now();
        String days = plan != null ? s(plan, "valid_for_no_day") : r.s("valid_for_no_day").isEmpty() ? "Lifetime" : r.s("valid_for_no_day");
        long fromPromo = Math.min(promo, fromWallet);
        me.addProperty("promotional_amount", promo - fromPromo);
        me.addProperty("real_amount", real - (fromWallet - fromPromo));
        me.addProperty("refundable_wallet_amount", Math.min(amount(me, "refundable_wallet_amount"), amount(me, "real_amount")));
        all("purchases").add(obj("user_id", uid, "category", c, "ids", ids, "pricing_id", r.s("pricing_id"), "start", start.toString(),
                "days", days, "payment_id", r.s("payment_id")));
        JsonObject item = target(c, id);
        String what = plan != null ? s(plan, "pricing_title") : s(item, "title") + s(item, "event_name") + s(item, "res_name");
        if (c.equals("activity") && booking(uid, id) != null) booking(uid, id).addProperty("paid", "Yes");
        if (c.equals("event") && target(c, id) != null)
            for (JsonElement t : target(c, id).getAsJsonArray("tickets"))
                if (s(t.getAsJsonObject(), "event_ticket_id").equals(r.s("ticket_id")))
                    t.getAsJsonObject().addProperty("sold", t.getAsJsonObject().get("sold").getAsInt() + 1);
        transaction(uid, r.d("transaction_amount", 0), "debit", r.s("payment_id"), c, what);
        notify(uid, "general", "Payment successful", "You bought " + what, c, id, "");
        boolean open = !LocalDate.now().isBefore(start);
        JsonObject bought = obj("stops", "", "walks", "", "food", "", "large_story", "");
        List<String> idList = new ArrayList<>();
        for (JsonElement e : ids) idList.add(e.getAsString());
        if (cat(c) != null && lastList.containsKey(uid + "/" + cat(c)[1]))
            bought.add(c, obj("request", lastList.get(uid + "/" + cat(c)[1]), "ids", String.join(",", idList)));
        return ok("message", "Payment successful", "today_open", open ? "Yes" : "No",
                "single_entity_bought", ids.size() == 1 && (plan == null || !s(plan, "category_id").isEmpty()) ? "Yes" : "No", "bought_data", bought);
    }

    private Object wallet(WalksServer.Req r) {
        JsonObject me = me(r);
        if (me == null) return fail("Please login first");
        long refundable = amount(me, "refundable_wallet_amount");
        return ok("wallet_amount", "" + (amount(me, "real_amount") + amount(me, "promotional_amount")), "refundable_wallet_amount", refundable,
                "promotional_amount", "" + amount(me, "promotional_amount"), "real_amount", "" + amount(me, "real_amount"),
                "message_to_user", "INR " + refundable + " of your wallet can be refunded to your account. Do you want a refund?");
    }

    private Object addToWallet(WalksServer.Req r) {
        JsonObject me = me(r);
        long add = Math.round(r.d("transaction_amount", 0));
        if (me == null) return fail("Please login first");
        if (add <= 0) return fail("Invalid amount");
        me.addProperty("real_amount", amount(me, "real_amount") + add);
        me.addProperty("refundable_wallet_amount", amount(me, "refundable_wallet_amount") + add);
        transaction(s(me, "user_id"), add, "credit", r.s("payment_id"), "wallet", "Money added to wallet");
        return ok("message", "Amount added to your wallet", "wallet_amount", "" + (amount(me, "real_amount") + amount(me, "promotional_amount")));
    }

    private Object refund(WalksServer.Req r) {
        JsonObject me = me(r);
        if (me == null) return fail("Please login first");
        long refundable = amount(me, "refundable_wallet_amount"), asked = Math.round(r.d("amount", refundable));
        long out = Math.min(refundable, asked);
        if (out <= 0) return fail("Nothing to refund");
        me.addProperty("real_amount", amount(me, "real_amount") - out);
        me.addProperty("refundable_wallet_amount", refundable - out);
        String refundId = "refund_" + id();
        transaction(s(me, "user_id"), out, "debit", refundId, "wallet", "Refund to your account");
        return ok("message", "Your refund is initiated", "data", obj("refund_id", refundId, "amount", out));
    }

    private Object transactions(WalksServer.Req r) {
        String uid = uid(r);
        List<JsonObject> out = new ArrayList<>(where("transactions", "user_id", uid));
        Collections.reverse(out);
        return uid.isEmpty() || out.isEmpty() ? fail("No transaction found") : ok("message", "successfully", "data", array(out));
    }
}
