/*
 * Part of the stand-in for the app's servers (see StubServer): who follows, blocks (shields) whom
 * and which videos a user collected, with the time of each, oldest first.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Social {

    private final Accounts accounts;
    private final Catalogue catalogue;
    /** user id -> (followed user id -> time), and the same for blocked users and collected videos. */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> shields = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> collects = new HashMap<>();

    Social(StubServer server) {
        accounts = server.accounts;
        catalogue = server.catalogue;
        server.route("POST", "api/v2/follow", call -> follow(call, true));
        server.route("PUT", "api/v2/follow", call -> follow(call, false));
        server.route("POST", "api/v2/user/shield", this::shield);
        server.route("PUT", "api/v2/user/shield", this::unshield);
        server.route("POST", "api/v2/video/collect", call -> collect(call, true));
        server.route("PUT", "api/v2/video/collect", call -> collect(call, false));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static LinkedHashMap<String, Long> of(Map<String, LinkedHashMap<String, Long>> table, String userId) {
        return table.computeIfAbsent(userId, id -> new LinkedHashMap<>());
    }

    /** Whom the user follows (user id -> since), oldest first. */
    public synchronized Map<String, Long> following(String userId) {
        return new LinkedHashMap<>(of(follows, userId));
    }

    /** Who follows the user (user id -> since), oldest first. */
    public synchronized Map<String, Long> fans(String userId) {
        Map<String, Long> fans = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> entry : follows.entrySet()) {
            if (entry.getValue().containsKey(userId)) {
                fans.put(entry.getKey(), entry.getValue().get(userId));
            }
        }
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(fans.entrySet());
        sorted.sort(Map.Entry.comparingByValue());
        fans.clear();
        for (Map.Entry<String, Long> entry : sorted) {
            fans.put(entry.getKey(), entry.getValue());
        }
        return fans;
    }

    public synchronized boolean follows(String userId, String otherId) {
        return userId != null && of(follows, userId).containsKey(otherId);
    }

    public synchronized Map<String, Long> shielded(String userId) {
        return new LinkedHashMap<>(of(shields, userId));
    }

    public synchronized boolean shields(String userId, String otherId) {
        return userId != null && of(shields, userId).containsKey(otherId);
    }

    /** The videos the user collected (video id -> when), oldest first. */
    public synchronized Map<String, Long> collected(String userId) {
        return new LinkedHashMap<>(of(collects, userId));
    }

    public synchronized boolean collects(String userId, String videoId) {
        return userId != null && of(collects, userId).containsKey(videoId);
    }

    /** Another user, who must exist and can't be the caller. */
    private String other(JsonObject me, String otherId, String self) throws Refusal {
        if (!accounts.users.containsKey(otherId)) {
            throw new Refusal(404, "用户不存在");
        }
        if (otherId.equals(me.get("user_id").getAsString())) {
            throw new Refusal(400, self);
        }
        return otherId;
    }

    private synchronized Object follow(Call call, boolean on) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        String other = other(me, call.need("to_follow_user_id"), "不能关注自己");
        LinkedHashMap<String, Long> mine = of(follows, me.get("user_id").getAsString());
        if (on) {
            mine.putIfAbsent(other, now());
        } else {
            mine.remove(other);
        }
        return new JsonObject();
    }

    private synchronized Object shield(Call call) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        String other = other(me, call.need("be_shield_user_id"), "不能拉黑自己");
        of(shields, me.get("user_id").getAsString()).putIfAbsent(other, now());
        of(follows, me.get("user_id").getAsString()).remove(other);
        return new JsonObject();
    }

    /** Unblocks the users of a comma-separated list. */
    private synchronized Object unshield(Call call) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        for (String other : call.need("be_shield_user_ids").split(",")) {
            of(shields, me.get("user_id").getAsString()).remove(other.trim());
        }
        return new JsonObject();
    }

    private synchronized Object collect(Call call, boolean on) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        String videoId = call.need("video_id");
        if (catalogue.video(videoId) == null) {
            throw new Refusal(404, "视频不存在");
        }
        LinkedHashMap<String, Long> mine = of(collects, me.get("user_id").getAsString());
        if (on) {
            mine.putIfAbsent(videoId, now());
        } else {
            mine.remove(videoId);
        }
        return new JsonObject();
    }
}
