/*
 * Part of the stand-in for the app's servers (see StubServer): watching a video. Its details for
 * the caller, paid videos and who bought them, gifts (props: the giver pays, the anchor earns)
 * and every gift given, danmaku (barrages) and their upvotes, a user's public page (user_info)
 * and who is in a live video's room.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Playback {

    /** A gift given: by whom to whom, on which video, which prop, how many, worth how many coins, when (s). */
    public static class Gift {
        public final String senderId;
        public final String receiverId;
        public final String videoId;
        public final String propId;
        public final int count;
        public final int value;
        public final long time;

        Gift(String senderId, String receiverId, String videoId, String propId, int count, int value, long time) {
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.videoId = videoId;
            this.propId = propId;
            this.count = count;
            this.value = value;
            this.time = time;
        }
    }

    /** A paid video bought: by whom, which, for how many coins, when (s). */
    public static class Purchase {
        public final String userId;
        public final String videoId;
        public final int price;
        public final long time;

        Purchase(String userId, String videoId, int price, long time) {
            this.userId = userId;
            this.videoId = videoId;
            this.price = price;
            this.time = time;
        }
    }

    private final Accounts accounts;
    private final Catalogue catalogue;
    private final Social social;
    private final Wallet wallet;
    private final List<JsonObject> props = new ArrayList<>();
    private final List<JsonObject> barrages = new ArrayList<>();
    /** barrage id -> the users who upvoted it. */
    private final Map<String, Set<String>> ups = new HashMap<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    /** live video id -> the users in its room, and everyone who has been in it. */
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private final Map<String, Set<String>> visitors = new HashMap<>();
    private int nextBarrageId = 1;

    Playback(StubServer server, JsonObject seed) {
        accounts = server.accounts;
        catalogue = server.catalogue;
        social = server.social;
        wallet = server.wallet;
        for (JsonElement prop : seed.getAsJsonArray("props")) {
            props.add(prop.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("barrages")) {
            JsonObject barrage = element.getAsJsonObject().deepCopy();
            Set<String> upUsers = new LinkedHashSet<>();
            for (JsonElement user : barrage.remove("up_users").getAsJsonArray()) {
                upUsers.add(user.getAsString());
            }
            store(barrage, upUsers);
        }
        server.route("GET", "api/v2/video_info", this::videoInfo);
        server.route("GET", "api/v2/video_type", this::price);
        server.route("POST", "api/v2/video/buy", this::buy);
        server.route("GET", "api/v2/video/leave_room", this::leaveRoom);
        server.route("GET", "api/v2/prop", call -> props);
        server.route("POST", "api/v2/prop", this::give);
        server.route("GET", "api/v2/have/prop", this::received);
        server.route("GET", "api/v2/barrages", this::barrages);
        server.route("POST", "api/v2/barrage", this::sendBarrage);
        server.route("POST", "api/v2/barrage_up", call -> upvote(call, true));
        server.route("PUT", "api/v2/barrage_up", call -> upvote(call, false));
        server.route("GET", "api/v2/user/user_info", this::userInfo);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    /** Every gift given, oldest first. */
    public synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    /** The videos the user bought, oldest first. */
    public synchronized List<Purchase> purchases(String userId) {
        List<Purchase> mine = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.userId.equals(userId)) {
                mine.add(purchase);
            }
        }
        return mine;
    }

    public synchronized boolean bought(String userId, String videoId) {
        for (Purchase purchase : purchases) {
            if (purchase.userId.equals(userId) && purchase.videoId.equals(videoId)) {
                return true;
            }
        }
        return false;
    }

    /** Who is in a live video's room now. */
    public synchronized Set<String> room(String videoId) {
        return new LinkedHashSet<>(rooms.getOrDefault(videoId, new LinkedHashSet<>()));
    }

    /** Everyone who has been in a live video's room. */
    public synchronized Set<String> visitors(String videoId) {
        return new LinkedHashSet<>(visitors.getOrDefault(videoId, new LinkedHashSet<>()));
    }

    /**
     * The danmaku of a video as the caller (null when signed out) sees them, oldest first; with
     * begin and end (s), only those sent in [begin, end).
     */
    public synchronized List<JsonObject> barrages(String videoId, String callerId, long begin, long end) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject barrage : barrages) {
            long sent = barrage.get("send_time").getAsLong();
            if (barrage.get("video_id").getAsString().equals(videoId) && sent >= begin && sent < end) {
                JsonObject view = barrage.deepCopy();
                Set<String> upUsers = ups.get(barrage.get("barrage_id").getAsString());
                view.addProperty("ups", upUsers.size());
                view.addProperty("is_up", upUsers.contains(callerId));
                JsonObject sender = person(barrage.get("user_id").getAsString());
                view.add("nickname", sender.get("nickname"));
                view.add("avatar", sender.get("avatar"));
                list.add(view);
            }
        }
        return list;
    }

    private void store(JsonObject barrage, Set<String> upUsers) {
        String barrageId = String.valueOf(nextBarrageId++);
        barrage.addProperty("barrage_id", barrageId);
        barrages.add(barrage);
        ups.put(barrageId, upUsers);
    }

    /** The public part of a user, as other users see it. */
    JsonObject person(String userId) {
        synchronized (accounts) {
            JsonObject user = accounts.users.get(userId);
            if (user == null) {
                return null;
            }
            JsonObject person = new JsonObject();
            for (String key : new String[]{"user_id", "nickname", "avatar", "sign", "health_num"}) {
                if (user.has(key)) {
                    person.add(key, user.get(key));
                }
            }
            return person;
        }
    }

    /** The prop (gift) with this id, or null. */
    JsonObject prop(String propId) {
        for (JsonObject prop : props) {
            if (prop.get("prop_id").getAsString().equals(propId)) {
                return prop;
            }
        }
        return null;
    }

    private JsonObject video(Call call) throws Refusal {
        JsonObject video = catalogue.video(call.need("video_id"));
        if (video == null) {
            throw new Refusal(404, "视频不存在");
        }
        return video;
    }

    private static String price(JsonObject video) {
        return video.has("price") ? video.get("price").getAsString() : "0";
    }

    /** The video, its anchor and the anchor's recorded videos, with the caller's follow, collect and buy. */
    private Object videoInfo(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        JsonObject video = video(call);
        String videoId = video.get("video_id").getAsString();
        String authorId = video.get("user_id").getAsString();
        if ("0".equals(video.get("type").getAsString())) {
            synchronized (this) {
                rooms.computeIfAbsent(videoId, id -> new LinkedHashSet<>()).add(me);
                visitors.computeIfAbsent(videoId, id -> new LinkedHashSet<>()).add(me);
            }
        } else {
            synchronized (catalogue) {
                video.addProperty("view_count", String.valueOf(video.get("view_count").getAsInt() + 1));
            }
        }
        JsonArray related = new JsonArray();
        for (JsonObject other : catalogue.videosOf(authorId)) {
            if ("1".equals(other.get("type").getAsString())) {
                related.add(catalogue.view(other));
            }
        }
        JsonObject info = new JsonObject();
        info.add("video_user", person(authorId));
        info.add("video", catalogue.view(video, me));
        info.add("related_video", related);
        info.addProperty("is_follow", social.follows(me, authorId));
        info.addProperty("is_collect", social.collects(me, videoId));
        info.addProperty("is_buy", bought(me, videoId));
        return info;
    }

    private Object price(Call call) throws Refusal {
        accounts.signedIn(call);
        JsonObject result = new JsonObject();
        result.addProperty("video_price", price(video(call)));
        return result;
    }

    /** Pays for a paid video (once; not one's own): the price goes from the buyer to its anchor. */
    private synchronized Object buy(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        JsonObject video = video(call);
        String videoId = video.get("video_id").getAsString();
        String authorId = video.get("user_id").getAsString();
        boolean paid = video.get("pay").getAsBoolean();
        boolean enough = true;
        if (paid && !me.equals(authorId) && !bought(me, videoId)) {
            int price = Integer.parseInt(price(video));
            String intro = video.get("intro").getAsString();
            try {
                wallet.pay(me, price, "video", "购买视频：" + intro);
                wallet.earn(authorId, price, "video", "视频收入：" + intro);
                purchases.add(new Purchase(me, videoId, price, now()));
            } catch (Refusal e) {
                enough = false;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("video_price", price(video));
        result.addProperty("balance_enough", enough);
        result.addProperty("is_bought", bought(me, videoId));
        result.addProperty("is_self", me.equals(authorId));
        result.addProperty("is_buy", paid);
        return result;
    }

    private synchronized Object leaveRoom(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        Set<String> room = rooms.get(video(call).get("video_id").getAsString());
        if (room != null) {
            room.remove(me);
        }
        return new JsonObject();
    }

    /** Gives the video's anchor a number of one prop: the giver pays their cost, the anchor earns it. */
    private synchronized Object give(Call call) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        JsonObject video = video(call);
        String propId = call.need("prop_id");
        int count = StubServer.number(call, "amount", 0);
        if (count < 1) {
            throw new Refusal(400, "数量错误");
        }
        JsonObject prop = prop(propId);
        if (prop == null) {
            throw new Refusal(404, "礼物不存在");
        }
        String authorId = video.get("user_id").getAsString();
        int value = prop.get("cost").getAsInt() * count;
        String content = prop.get("name").getAsString() + "×" + count;
        JsonObject result = new JsonObject();
        try {
            wallet.pay(id(me), value, "prop", "送出礼物：" + content);
        } catch (Refusal e) {
            result.addProperty("balance_enough", false);
            return result;
        }
        wallet.earn(authorId, value, "prop", "收到礼物：" + content);
        Gift gift = new Gift(id(me), authorId, video.get("video_id").getAsString(), propId, count, value, now());
        gifts.add(gift);
        result.addProperty("balance_enough", true);
        result.add("propBean", given(gift));
        return result;
    }

    /** A gift as the app shows it: the prop, how many, and its giver. */
    private JsonObject given(Gift gift) {
        JsonObject view = prop(gift.propId).deepCopy();
        JsonObject sender = person(gift.senderId);
        view.addProperty("amount", gift.count);
        view.addProperty("user_id", gift.senderId);
        view.add("nickname", sender.get("nickname"));
        view.add("avatar", sender.get("avatar"));
        return view;
    }

    /** The gifts a user received in [begin_time, end_time) (s), oldest first. */
    private synchronized Object received(Call call) throws Refusal {
        accounts.signedIn(call);
        String userId = call.need("user_id_to_find");
        if (person(userId) == null) {
            throw new Refusal(404, "用户不存在");
        }
        long begin = StubServer.number(call, "begin_time", 0);
        long end = StubServer.number(call, "end_time", Integer.MAX_VALUE);
        List<JsonObject> list = new ArrayList<>();
        for (Gift gift : gifts) {
            if (gift.receiverId.equals(userId) && gift.time >= begin && gift.time < end) {
                list.add(given(gift));
            }
        }
        return list;
    }

    /** A video's danmaku: all of them, or with begin_time those sent in [begin_time, end_time). */
    private Object barrages(Call call) throws Refusal {
        JsonObject video = video(call);
        long begin = StubServer.number(call, "begin_time", 0);
        long end = StubServer.number(call, "end_time", Integer.MAX_VALUE);
        if (begin == 0) {
            end = Integer.MAX_VALUE;
        }
        JsonObject result = new JsonObject();
        result.add("video_type", video.get("type"));
        result.add("barrages", StubServer.GSON.toJsonTree(
                barrages(video.get("video_id").getAsString(), accounts.callerId(call), begin, end)));
        return result;
    }

    /** A danmaku, with its offset into a recorded video (s). */
    private synchronized Object sendBarrage(Call call) throws Refusal {
        JsonObject me = accounts.signedIn(call);
        JsonObject video = video(call);
        JsonObject barrage = new JsonObject();
        barrage.add("video_id", video.get("video_id"));
        barrage.add("user_id", me.get("user_id"));
        barrage.addProperty("content", call.need("content"));
        barrage.addProperty("offset_second", StubServer.number(call, "offset_second", 0));
        barrage.addProperty("send_time", now());
        store(barrage, new LinkedHashSet<>());
        return new JsonObject();
    }

    private synchronized Object upvote(Call call, boolean on) throws Refusal {
        String me = id(accounts.signedIn(call));
        Set<String> upUsers = ups.get(call.need("barrage_id"));
        if (upUsers == null) {
            throw new Refusal(404, "弹幕不存在");
        }
        if (on ? !upUsers.add(me) : !upUsers.remove(me)) {
            throw new Refusal(400, on ? "已经赞过了" : "还没有赞过");
        }
        return new JsonObject();
    }

    /** A user's page: who they are, their counts, and whether the caller follows or blocked them. */
    private Object userInfo(Call call) throws Refusal {
        String me = id(accounts.signedIn(call));
        String userId = call.need("to_find_user_id");
        JsonObject user = person(userId);
        if (user == null) {
            throw new Refusal(404, "用户不存在");
        }
        user.addProperty("idol_count", social.following(userId).size());
        user.addProperty("fans_count", social.fans(userId).size());
        user.addProperty("video_count", catalogue.videosOf(userId).size());
        JsonObject info = new JsonObject();
        info.add("user", user);
        info.addProperty("is_follow", social.follows(me, userId));
        info.addProperty("is_shield", social.shields(me, userId));
        return info;
    }
}
