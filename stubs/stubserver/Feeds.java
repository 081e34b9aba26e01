/*
 * Part of the stand-in for the app's servers (see StubServer): the home feeds. The recommended
 * feed holds every video, newest first, with the seed's feed adverts among them; the follow feed
 * holds the videos of the users the caller follows; the strip above it lists those users. A feed
 * takes an anchor video (video_id) and a direction_type: "new" answers what lies before the
 * anchor, "old" what lies after it, and no direction the first page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Feeds {

    /** The recommended feed shows an advert after every this many videos. */
    private static final int ADVERT_EVERY = 5;

    private final StubServer server;
    private final JsonArray adverts;

    Feeds(StubServer server, JsonObject seed) {
        this.server = server;
        adverts = seed.getAsJsonArray("feed_adverts");
        server.route("GET", "api/v2/video/recommend", this::recommend);
        server.route("GET", "api/v2/video/follow", this::follow);
        server.route("GET", "api/v2/follow/user", this::followUsers);
    }

    private Object recommend(Call call) throws Refusal {
        String callerId = server.accounts.callerId(call);
        List<JsonObject> feed = new ArrayList<>();
        int shown = 0;
        for (JsonObject video : server.catalogue.videos()) {
            feed.add(row(video, callerId));
            if (++shown % ADVERT_EVERY == 0 && shown / ADVERT_EVERY <= adverts.size()) {
                feed.add(adverts.get(shown / ADVERT_EVERY - 1).getAsJsonObject());
            }
        }
        return slice(feed, call);
    }

    private Object follow(Call call) throws Refusal {
        String callerId = server.accounts.signedIn(call).get("user_id").getAsString();
        Map<String, Long> following = server.social.following(callerId);
        List<JsonObject> feed = new ArrayList<>();
        for (JsonObject video : server.catalogue.videos()) {
            if (following.containsKey(video.get("user_id").getAsString())) {
                feed.add(row(video, callerId));
            }
        }
        return slice(feed, call);
    }

    /** A video row of a feed (param_type 1; adverts are 2). */
    private JsonObject row(JsonObject video, String callerId) {
        JsonObject row = server.catalogue.view(video, callerId);
        row.addProperty("param_type", 1);
        return row;
    }

    /** The part of the feed that the anchor and direction ask for, page_size rows at most. */
    private Object slice(List<JsonObject> feed, Call call) throws Refusal {
        int size = StubServer.number(call, "page_size", 15);
        String direction = call.get("direction_type") == null ? "" : call.get("direction_type");
        if (size < 1) {
            throw new Refusal(400, "分页参数错误");
        }
        if (!direction.matches("|new|old")) {
            throw new Refusal(400, "direction_type错误");
        }
        String anchorId = call.get("video_id");
        if (direction.isEmpty() || anchorId == null || anchorId.isEmpty()) {
            // A first load, or nothing shown yet: the top of the feed.
            return new ArrayList<>(feed.subList(0, Math.min(size, feed.size())));
        }
        JsonObject anchor = server.catalogue.video(anchorId);
        if (anchor == null) {
            throw new Refusal(404, "视频不存在");
        }
        // The first row not newer than the anchor: the anchor itself, or where it would stand.
        int at = 0;
        while (at < feed.size() && (!feed.get(at).has("video_id") || Catalogue.NEWEST_FIRST.compare(feed.get(at), anchor) < 0)) {
            at++;
        }
        if (direction.equals("new")) {
            return new ArrayList<>(feed.subList(Math.max(0, at - size), at));
        }
        if (at < feed.size() && anchorId.equals(feed.get(at).get("video_id").getAsString())) {
            at++;
        }
        return new ArrayList<>(feed.subList(at, Math.min(at + size, feed.size())));
    }

    /** The users whom to_find_user_id follows; type "video": those who have videos. */
    private Object followUsers(Call call) throws Refusal {
        server.accounts.signedIn(call);
        String userId = call.need("to_find_user_id");
        if (!server.accounts.users.containsKey(userId)) {
            throw new Refusal(404, "用户不存在");
        }
        if ("all".equals(call.get("type"))) {
            return server.profile.following(call);
        }
        if (!"video".equals(call.get("type"))) {
            throw new Refusal(400, "type错误");
        }
        List<String> authors = new ArrayList<>();
        for (JsonObject video : server.catalogue.videos()) {
            authors.add(video.get("user_id").getAsString());
        }
        List<JsonObject> users = new ArrayList<>();
        for (String followed : server.social.following(userId).keySet()) {
            if (authors.contains(followed)) {
                JsonObject seen = server.accounts.users.get(followed);
                JsonObject user = new JsonObject();
                for (String key : new String[]{"user_id", "nickname", "avatar", "sign"}) {
                    user.add(key, seen.get(key));
                }
                user.addProperty("is_be_followed", server.social.follows(followed, userId));
                users.add(user);
            }
        }
        return users;
    }
}
