/*
 * Part of the stand-in for the app's servers (see StubServer): the object store (OSS). PUT
 * /<bucket>/<key> stores the body, GET /<bucket>/<key> serves it back. Asked by a name (the app's
 * endpoint, which the SDK takes as a CNAME, or <bucket>.<endpoint>), the path is the key.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStore {

    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /** Seed files (seed/files/<name>) under bucket/prefix<name>. */
    void preload(String bucket, String prefix, JsonArray names) throws IOException {
        for (JsonElement name : names) {
            objects.put(bucket + "/" + prefix + name.getAsString(), StubServer.resourceBytes("files/" + name.getAsString()));
        }
    }

    void serve(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        if (!path.contains("/")) {
            StubServer.send(exchange, 400, "text/plain", "bucket/key expected".getBytes(StandardCharsets.UTF_8));
        } else if ("PUT".equals(method)) {
            objects.put(path, body);
            StubServer.send(exchange, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) && objects.containsKey(path)) {
            String type = URLConnection.guessContentTypeFromName(path);
            StubServer.send(exchange, 200, type != null ? type : "application/octet-stream", objects.get(path));
        } else {
            // Any other method, DELETE among them, gives 404 here, unlike OSS, which removes the
            // object on DELETE.
            StubServer.send(exchange, 404, "text/plain", ("no object " + path).getBytes(StandardCharsets.UTF_8));
        }
    }
}
