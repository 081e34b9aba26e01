/*
 * Part of the stand-in for the app's servers (see StubServer): search over videos (intro, which the
 * rows show as the title, and the anchor's nickname), users and doctors (nickname, intro); hot and
 * default keywords from the seed; users to follow; which of a phone's numbers belong to users.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Search {

    private final StubServer server;
    private final Accounts accounts;
    private final JsonArray hotKeys;
    private final JsonArray defaultKey;

    Search(StubServer server, JsonObject seed) {
        this.server = server;
        accounts = server.accounts;
        hotKeys = seed.getAsJsonArray("hot_keys");
        defaultKey = seed.getAsJsonArray("default_key");
        server.route("GET", "api/v2/search", this::search);
        server.route("GET", "api/v2/hot_keys", call -> hotKeys.deepCopy());
        server.route("GET", "api/v2/default_key", call -> defaultKey.deepCopy());
        server.route("GET", "api/v2/user/recommend", this::recommend);
        server.route("POST", "api/v2/user/matching", this::matching);
    }

    private static boolean matches(JsonObject item, String keyword, String... fields) {
        for (String field : fields) {
            if (item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** A user as another user sees them, without their tokens; whether the caller follows them. */
    private JsonObject view(JsonObject user, String callerId) {
        JsonObject copy = Accounts.view(user);
        copy.remove("access_token");
        copy.remove("acctoken");
        copy.addProperty("is_follow", server.social.follows(callerId, user.get("user_id").getAsString()));
        return copy;
    }

    /** Videos newest first, users by id, doctors as Consults lists them; a page of them under the type's key. */
    private Object search(Call call) throws Refusal {
        String keyword = call.need("keyword");
        String type = call.need("type");
        String callerId = accounts.callerId(call);
        List<JsonObject> found = new ArrayList<>();
        if ("video".equals(type)) {
            for (JsonObject video : server.catalogue.videos()) {
                JsonObject view = server.catalogue.view(video, callerId);
                if (matches(view, keyword, "intro", "nickname")) {
                    found.add(view);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
            return StubServer.page(found, call, "videos");
        }
        if ("doctor".equals(type)) {
            for (JsonObject doctor : server.consults.doctors(callerId)) {
                if (matches(doctor, keyword, "nickname", "intro")) {
                    found.add(doctor);
                }
            }
            return StubServer.page(found, call, "doctors");
        }
        if (!"user".equals(type)) {
            throw new Refusal(400, "搜索类型错误");
        }
        for (JsonObject user : accounts.all()) {
            if (!user.get("user_id").getAsString().equals(callerId) && matches(user, keyword, "nickname", "intro")) {
                found.add(view(user, callerId));
            }
        }
        return StubServer.page(found, call, "users");
    }

    /** Anchors the caller doesn't follow yet, the most followed first. */
    private Object recommend(Call call) throws Refusal {
        String me = accounts.signedIn(call).get("user_id").getAsString();
        Set<String> anchors = new HashSet<>();
        for (JsonObject video : server.catalogue.videos()) {
            anchors.add(video.get("user_id").getAsString());
        }
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : accounts.all()) {
            String id = user.get("user_id").getAsString();
            if (anchors.contains(id) && !id.equals(me) && !server.social.follows(me, id)) {
                JsonObject view = view(user, me);
                view.addProperty("fans_count", server.social.fans(id).size());
                users.add(view);
            }
        }
        users.sort((a, b) -> b.get("fans_count").getAsInt() - a.get("fans_count").getAsInt());
        return users;
    }

    /** The users, other than the caller, whose mobile is among the comma-separated numbers. */
    private Object matching(Call call) throws Refusal {
        String me = accounts.signedIn(call).get("user_id").getAsString();
        Set<String> mobiles = new HashSet<>(Arrays.asList(call.need("mobiles").split(",")));
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : accounts.all()) {
            if (user.has("mobile") && mobiles.contains(user.get("mobile").getAsString())
                    && !user.get("user_id").getAsString().equals(me)) {
                users.add(view(user, me));
            }
        }
        return users;
    }
}
