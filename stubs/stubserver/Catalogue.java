/*
 * Part of the stand-in for the app's servers (see StubServer): what the server owns and the app
 * only reads (adverts, videos and their anchors ...), loaded from seed/seed.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Catalogue {

    /** Videos newest first (by create_time, then by id). */
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator.<JsonObject>comparingLong(video -> video.get("create_time").getAsLong())
            .thenComparing(video -> video.get("video_id").getAsString()).reversed();

    private final StubServer server;
    private final Accounts accounts;
    private final JsonArray adverts;
    private final List<JsonObject> videos = new ArrayList<>();

    Catalogue(StubServer server, JsonObject seed) {
        this.server = server;
        accounts = server.accounts;
        adverts = seed.getAsJsonArray("adverts");
        accounts.seed(objects(seed.getAsJsonArray("users")));
        videos.addAll(objects(seed.getAsJsonArray("videos")));
        for (JsonObject video : videos) {
            if (!video.has("attribute")) { // the length label (mm:ss) that video rows show
                int length = video.get("length").getAsInt();
                video.addProperty("attribute", String.format("%02d:%02d", length / 60, length % 60));
            }
        }
        server.route("GET", "api/v1/auth/advert", this::advert);
        server.route("GET", "api/v2/video/user", this::userVideos);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private Object advert(Call call) {
        JsonObject advert = new JsonObject();
        advert.add("imgs", adverts.deepCopy());
        return advert;
    }

    /** A video as the app sees it, with its anchor's name and avatar. */
    synchronized JsonObject view(JsonObject video) {
        JsonObject copy = video.deepCopy();
        JsonObject owner = accounts.users.get(video.get("user_id").getAsString());
        if (owner != null) {
            copy.add("nickname", owner.get("nickname"));
            copy.add("avatar", owner.get("avatar"));
            copy.add("sign", owner.get("sign"));
        }
        return copy;
    }

    /** The same, for a caller (null when signed out): whether they follow the anchor, collected it. */
    JsonObject view(JsonObject video, String callerId) {
        JsonObject copy = view(video);
        copy.addProperty("is_follow", server.social.follows(callerId, video.get("user_id").getAsString()));
        copy.addProperty("is_collect", server.social.collects(callerId, video.get("video_id").getAsString()));
        return copy;
    }

    /** The video with this id, or null. */
    synchronized JsonObject video(String videoId) {
        for (JsonObject video : videos) {
            if (video.get("video_id").getAsString().equals(videoId)) {
                return video;
            }
        }
        return null;
    }

    /** The user's videos, oldest first. */
    synchronized List<JsonObject> videosOf(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject video : videos) {
            if (video.get("user_id").getAsString().equals(userId)) {
                mine.add(video);
            }
        }
        mine.sort((a, b) -> Long.compare(a.get("create_time").getAsLong(), b.get("create_time").getAsLong()));
        return mine;
    }

    /** Every video, newest first. */
    synchronized List<JsonObject> videos() {
        List<JsonObject> all = new ArrayList<>(videos);
        all.sort(NEWEST_FIRST);
        return all;
    }

    /** A video uploaded now (a test's own call). */
    public synchronized void add(JsonObject video) {
        videos.add(video);
    }

    /** TA的频道: the videos of one user, newest first, a page at a time (the caller's is_follow, is_collect). */
    private Object userVideos(Call call) throws Refusal {
        String userId = call.need("to_find_user_id");
        if (!accounts.users.containsKey(userId)) {
            throw new Refusal(404, "用户不存在");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject video : videos()) {
            if (video.get("user_id").getAsString().equals(userId)) {
                mine.add(view(video, accounts.callerId(call)));
            }
        }
        return StubServer.page(mine, call, "video");
    }
}
