/*
 * Part of the stand-in for the app's servers (see StubServer): the headlines (tabloids) of the
 * Headlines tab, articles, voice items, images and texts from seed/seed.json, newest first; their
 * article pages, voice files and images are on the object store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Headlines {

    /** Oldest first; ids grow. */
    private final List<JsonObject> items = new ArrayList<>();

    Headlines(StubServer server, JsonObject seed) {
        for (JsonElement item : seed.getAsJsonArray("tabloids")) {
            items.add(item.getAsJsonObject());
        }
        server.route("GET", "api/v2/tabloids", this::tabloids);
    }

    /** Publishes a headline: it becomes the newest, with the next id, which it returns. */
    public synchronized String publish(JsonObject item) {
        JsonObject copy = item.deepCopy();
        String id = String.valueOf(id(items.get(items.size() - 1)) + 1);
        copy.addProperty("tabloid_id", id);
        copy.addProperty("create_time", System.currentTimeMillis() / 1000);
        items.add(copy);
        return id;
    }

    private static int id(JsonObject item) {
        return item.get("tabloid_id").getAsInt();
    }

    /**
     * A page, newest first: without an anchor the newest; "old" the ones just before the anchor
     * id, "new" the ones just after it.
     */
    private synchronized Object tabloids(Call call) throws Refusal {
        String direction = call.get("direction_type") == null ? "" : call.get("direction_type");
        int size = StubServer.number(call, "page_size", 15);
        if (size < 1) {
            throw new Refusal(400, "分页参数错误");
        }
        if (!direction.isEmpty() && !"new".equals(direction) && !"old".equals(direction)) {
            throw new Refusal(400, "参数direction_type错误");
        }
        String anchorId = call.get("tabloids_id");
        int anchor = StubServer.number(call, "tabloids_id", 0);
        boolean anchored = anchorId != null && !anchorId.isEmpty() && !direction.isEmpty();
        List<JsonObject> page = new ArrayList<>();
        if (anchored && "new".equals(direction)) {
            for (JsonObject item : items) {
                if (id(item) > anchor && page.size() < size) {
                    page.add(0, item);
                }
            }
        } else {
            for (int i = items.size() - 1; i >= 0 && page.size() < size; i--) {
                if (!anchored || id(items.get(i)) < anchor) {
                    page.add(items.get(i));
                }
            }
        }
        return page;
    }
}
