/*
 * Part of the stand-in for the app's servers (see StubServer): one's own profile (user PUT) and
 * the lists of the profile pages, computed from Social, Playback and the catalogue: whom a user
 * follows, a user's fans, the caller's blacklist, favourites (with the collect time), bought
 * videos (with the buy time) and the gifts fans gave the caller.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Profile {

    private final Accounts accounts;
    private final Catalogue catalogue;
    private final Social social;
    private final Playback playback;

    Profile(StubServer server) {
        accounts = server.accounts;
        catalogue = server.catalogue;
        social = server.social;
        playback = server.playback;
        server.route("PUT", "api/v2/user", this::edit);
        server.route("GET", "api/v2/fans/list", this::fans);
        server.route("GET", "api/v2/user/shield", this::blacklist);
        server.route("GET", "api/v2/video/collect", this::favourites);
        server.route("GET", "api/v2/video/buy", this::bought);
        server.route("GET", "api/v2/fans/contribution", this::contributions);
        server.route("GET", "api/v2/fans/detail", this::contributionDetail);
    }

    /** The account as the server keeps it (without the password), or null. */
    public JsonObject user(String userId) {
        synchronized (accounts) {
            JsonObject user = accounts.users.get(userId);
            return user == null ? null : Accounts.view(user);
        }
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private JsonObject person(String userId) throws Refusal {
        JsonObject person = playback.person(userId);
        if (person == null) {
            throw new Refusal(404, "用户不存在");
        }
        return person;
    }

    /** Newest first. */
    private static List<String> newest(Map<String, Long> since) {
        List<String> ids = new ArrayList<>(since.keySet());
        Collections.reverse(ids);
        return ids;
    }

    /** Changes the caller's nickname, avatar, sign, intro or gender (the fields sent). */
    private Object edit(Call call) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        String nickname = call.get("nickname");
        String sign = call.get("sign");
        String gender = call.get("gender");
        if (nickname == null || nickname.trim().isEmpty()) {
            throw new Refusal(400, "昵称不能为空");
        }
        if (nickname.length() > 11 || sign != null && sign.length() > 50) {
            throw new Refusal(400, nickname.length() > 11 ? "昵称最多11个字" : "签名最多50个字");
        }
        if (gender != null && !gender.matches("[012]")) {
            throw new Refusal(400, "性别错误");
        }
        synchronized (accounts) {
            for (String key : new String[]{"nickname", "avatar", "sign", "intro", "gender"}) {
                if (call.get(key) != null) {
                    me.addProperty(key, call.get(key));
                }
            }
        }
        return new JsonObject();
    }

    /** Users, newest first, each with a flag about them (if any): a page under the list's key. */
    private JsonObject people(Map<String, Long> since, String flag, Predicate<String> value, Call call, String key)
            throws Refusal {
        List<JsonObject> list = new ArrayList<>();
        for (String userId : newest(since)) {
            JsonObject row = person(userId);
            if (flag != null) {
                row.addProperty(flag, value.test(userId));
            }
            list.add(row);
        }
        return StubServer.page(list, call, key);
    }

    /** Whom a user follows, and whether each follows that user back. */
    /** follow/user of type "all" (Feeds answers the route): everyone a user follows. */
    Object following(Call call) throws Refusal {
        accounts.signedIn(call);
        String userId = call.need("to_find_user_id");
        person(userId);
        if (!"all".equals(call.get("type"))) {
            throw new Refusal(400, "类型错误");
        }
        return people(social.following(userId), "is_be_followed", idol -> social.follows(idol, userId), call, "follow_list");
    }

    /** A user's fans, and whether the caller follows each. */
    private Object fans(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        String userId = call.need("to_find_user_id");
        person(userId);
        return people(social.fans(userId), "is_follow", fan -> social.follows(me, fan), call, "fans");
    }

    private Object blacklist(Call call) throws Refusal {
        return people(social.shielded(id(accounts.signedIn(call))), null, null, call, "users");
    }

    private Object favourites(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        Map<String, Long> collected = social.collected(me);
        List<JsonObject> list = new ArrayList<>();
        for (String videoId : newest(collected)) {
            JsonObject video = catalogue.view(catalogue.video(videoId), me);
            video.addProperty("collect_time", collected.get(videoId));
            list.add(video);
        }
        return StubServer.page(list, call, "videos");
    }

    private Object bought(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        List<JsonObject> list = new ArrayList<>();
        for (Playback.Purchase purchase : playback.purchases(me)) {
            JsonObject video = catalogue.view(catalogue.video(purchase.videoId), me);
            video.addProperty("buy_time", purchase.time);
            list.add(0, video);
        }
        return StubServer.page(list, call, "videos");
    }

    /**
     * The caller's fans by the coins their gifts were worth, most first: each with the last gift
     * (its name and count) and the total.
     */
    private Object contributions(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        Map<String, JsonObject> byFan = new LinkedHashMap<>();
        for (Playback.Gift gift : playback.gifts()) {
            if (gift.receiverId.equals(me)) {
                JsonObject row = byFan.get(gift.senderId);
                if (row == null) {
                    row = person(gift.senderId);
                    row.addProperty("total_price", 0);
                    byFan.put(gift.senderId, row);
                }
                row.add("name", playback.prop(gift.propId).get("name"));
                row.addProperty("amount", gift.count);
                row.addProperty("total_price", row.get("total_price").getAsInt() + gift.value);
            }
        }
        List<JsonObject> list = new ArrayList<>(byFan.values());
        list.sort((a, b) -> b.get("total_price").getAsInt() - a.get("total_price").getAsInt());
        return StubServer.page(list, call, "contributions");
    }

    /** The gifts one fan gave the caller, newest first. */
    private Object contributionDetail(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        String fan = call.need("to_find_user_id");
        person(fan);
        List<JsonObject> list = new ArrayList<>();
        for (Playback.Gift gift : playback.gifts()) {
            if (gift.receiverId.equals(me) && gift.senderId.equals(fan)) {
                JsonObject prop = playback.prop(gift.propId);
                JsonObject row = new JsonObject();
                row.add("name", prop.get("name"));
                row.add("cover", prop.get("cover"));
                row.addProperty("amount", gift.count);
                row.addProperty("total_price", gift.value);
                row.addProperty("give_time", String.valueOf(gift.time));
                list.add(0, row);
            }
        }
        return StubServer.page(list, call, "detail");
    }
}
