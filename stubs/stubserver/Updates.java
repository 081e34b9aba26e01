/*
 * Part of the stand-in for the app's servers (see StubServer): the app's latest release
 * (api/v1/app_version), from the seed's "app_version", and its APK, kept on the object store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

public class Updates {

    private final JsonObject latest;

    Updates(StubServer server, JsonObject seed) throws IOException {
        latest = seed.getAsJsonObject("app_version");
        JsonArray apk = new JsonArray();
        apk.add(latest.remove("file"));
        server.objects.preload("tcmlive", "seed/", apk);
        server.route("GET", "api/v1/app_version", call -> latest());
    }

    /** The release as the app reads it: version code, name, type ("1": forced), notes, APK link. */
    private synchronized JsonObject latest() {
        return latest.deepCopy();
    }

    /**
     * Publishes a release of the same APK, as an operator would: its fields (version, version_name,
     * type, remark) replace the current ones. Returns the release it replaces.
     */
    public synchronized JsonObject publish(JsonObject release) {
        JsonObject before = latest.deepCopy();
        for (Map.Entry<String, JsonElement> field : release.entrySet()) {
            latest.add(field.getKey(), field.getValue());
        }
        return before;
    }
}
