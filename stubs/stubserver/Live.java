/*
 * Part of the stand-in for the app's servers (see StubServer): live streams. Who is an anchor, the
 * real-name applications (kept under review until an operator approves or refuses them), opening
 * a live (a live video in the catalogue, pushed to an address on this machine), its viewers, and
 * closing it with what it brought. Danmaku, gifts and who is in a live's room are Playback's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Live {

    /** An application's audit status as verify_anchor reports it: none yet, under review, refused, approved. */
    private static final int NONE = 1;
    private static final int REVIEWING = 2;
    private static final int REFUSED = 3;
    private static final int APPROVED = 4;

    private final Accounts accounts;
    private final Catalogue catalogue;
    private final Social social;
    private final Playback playback;
    /** Where anchors push to: an RTMP service on this machine. */
    private final String pushBase;
    private final Set<String> anchors = new HashSet<>();
    /** user id -> the user's real-name application, with its audit_status. */
    private final Map<String, JsonObject> applications = new HashMap<>();
    private int nextVideoId = 30001;

    Live(StubServer server, JsonObject seed) {
        accounts = server.accounts;
        catalogue = server.catalogue;
        social = server.social;
        playback = server.playback;
        pushBase = "rtmp://" + URI.create(server.url()).getHost() + ":1935/live/";
        for (JsonElement anchor : seed.getAsJsonArray("anchors")) {
            anchors.add(anchor.getAsString());
        }
        server.route("GET", "api/v2/live/verify_anchor", call -> status(id(accounts.signedIn(call))));
        server.route("POST", "api/v2/user/authentication", this::apply);
        server.route("POST", "api/v2/live/open", this::open);
        server.route("POST", "api/v2/live/close", this::close);
        server.route("GET", "api/v2/live/views", this::views);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    /** The operator's decision on an application under review; an approved one makes its user an anchor. */
    public synchronized void review(String userId, boolean approved) {
        JsonObject application = applications.get(userId);
        if (application == null || application.get("audit_status").getAsInt() != REVIEWING) {
            throw new IllegalStateException("no application of " + userId + " under review");
        }
        application.addProperty("audit_status", approved ? APPROVED : REFUSED);
        if (approved) {
            anchors.add(userId);
        }
    }

    /** The user's real-name application, or null. */
    public synchronized JsonObject application(String userId) {
        JsonObject application = applications.get(userId);
        return application == null ? null : application.deepCopy();
    }

    /** Whether the user is an anchor, and their application and its status. */
    private synchronized JsonObject status(String userId) {
        JsonObject application = applications.get(userId);
        JsonObject status = new JsonObject();
        status.addProperty("is_anchor", anchors.contains(userId));
        status.addProperty("anchor_status", anchors.contains(userId) ? APPROVED
                : application == null ? NONE : application.get("audit_status").getAsInt());
        status.add("info", application == null ? null : application.deepCopy());
        return status;
    }

    /** A real-name application: kept under review. */
    private synchronized Object apply(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        JsonObject application = new JsonObject();
        for (String key : new String[]{"real_name", "idcard_number", "idcard_front_url", "idcard_back_url"}) {
            application.addProperty(key, call.need(key));
        }
        if (anchors.contains(me)) {
            throw new Refusal(400, "你已经是主播了");
        }
        JsonObject before = applications.get(me);
        if (before != null && before.get("audit_status").getAsInt() == REVIEWING) {
            throw new Refusal(400, "实名认证审核中，请勿重复提交");
        }
        application.addProperty("create_time", now());
        application.addProperty("audit_status", REVIEWING);
        applications.put(me, application);
        return status(me);
    }

    /** An anchor goes live: a live video of theirs, and the address to push it to. */
    private synchronized Object open(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        String cover = call.need("cover");
        String intro = call.need("intro");
        String direction = call.need("direction");
        if (!"1".equals(direction) && !"2".equals(direction)) {
            throw new Refusal(400, "直播方向错误");
        }
        if (!anchors.contains(me)) {
            throw new Refusal(403, "请先完成主播认证");
        }
        String videoId = String.valueOf(nextVideoId++);
        JsonObject video = new JsonObject();
        video.addProperty("video_id", videoId);
        video.addProperty("user_id", me);
        video.addProperty("intro", intro);
        video.addProperty("cover", cover);
        video.addProperty("video_url", pushBase + videoId);
        video.addProperty("type", "0");
        video.addProperty("direction", direction);
        video.addProperty("view_count", "0");
        video.addProperty("views", "0");
        video.addProperty("length", "0");
        video.addProperty("pay", false);
        video.addProperty("create_time", now());
        catalogue.add(video);
        JsonObject live = new JsonObject();
        live.addProperty("pushurl", pushBase + videoId);
        live.addProperty("video_id", videoId);
        return live;
    }

    /** The caller's live video that is still on. */
    private JsonObject ownLive(Call call, String me) throws Refusal {
        JsonObject video = catalogue.video(call.need("video_id"));
        if (video == null) {
            throw new Refusal(404, "视频不存在");
        }
        if (!me.equals(video.get("user_id").getAsString())) {
            throw new Refusal(403, "不是你的直播");
        }
        if (!"0".equals(video.get("type").getAsString())) {
            throw new Refusal(400, "直播已结束");
        }
        return video;
    }

    /**
     * Ends the caller's live (its replay is then being processed, type "2"): how long it lasted
     * (s), how many watched it, the fans it brought and the coins its gifts were worth.
     */
    private synchronized Object close(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        JsonObject video = ownLive(call, me);
        String videoId = video.get("video_id").getAsString();
        long since = video.get("create_time").getAsLong();
        long length = now() - since;
        synchronized (catalogue) {
            video.addProperty("type", "2");
            video.addProperty("length", String.valueOf(length));
        }
        int fans = 0;
        for (long followed : social.fans(me).values()) {
            if (followed >= since) {
                fans++;
            }
        }
        int money = 0;
        for (Playback.Gift gift : playback.gifts()) {
            if (gift.videoId.equals(videoId) && gift.receiverId.equals(me)) {
                money += gift.value;
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("video_length", String.valueOf(length));
        summary.addProperty("view_count", playback.visitors(videoId).size());
        summary.addProperty("fans_count", fans);
        summary.addProperty("money", String.valueOf(money));
        return summary;
    }

    /** Who is watching a live now, and whether it is still on (video_type "0") or ended ("2"). */
    private Object views(Call call) throws Refusal {
        accounts.signedIn(call);
        JsonObject video = catalogue.video(call.need("video_id"));
        if (video == null) {
            throw new Refusal(404, "视频不存在");
        }
        String videoId = video.get("video_id").getAsString();
        JsonArray users = new JsonArray();
        for (String userId : playback.room(videoId)) {
            users.add(playback.person(userId));
        }
        JsonObject views = new JsonObject();
        synchronized (catalogue) {
            video.addProperty("views", String.valueOf(users.size()));
            views.add("video_type", video.get("type"));
        }
        views.addProperty("video_id", videoId);
        views.add("view_users", users);
        views.addProperty("views", users.size());
        return views;
    }
}
