/*
 * Part of the stand-in for the app's servers (see StubServer): accounts, sign-in tokens and SMS
 * codes. The SMS gateway can't be had either: the code that would be texted is printed and kept
 * for lastCode().
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Accounts {

    private final SecureRandom random = new SecureRandom();
    /** user_id -> user, as the app's User JSON plus the password. */
    final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Numbers whose code was checked, ready for one register, reset or bind. */
    private final Set<String> verified = new HashSet<>();
    private int nextUserId = 10001;

    Accounts(StubServer server) {
        server.route("POST", "api/v2/login", this::login);
        server.route("GET", "api/v2/user/my_info", call -> view(signedIn(call)));
        server.route("POST", "api/v2/sms/code", this::sendCode);
        server.route("POST", "api/v2/sms/verify_code", this::verifyCode);
        server.route("POST", "api/v2/user/register", this::register);
        server.route("POST", "api/v2/user/reset_pwd", this::resetPassword);
        server.route("POST", "api/v2/user/bind", this::bindMobile);
    }

    /** The last code texted to a number, or null. */
    public synchronized String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The health number of the account with this mobile, or null. */
    public synchronized String healthNum(String mobile) {
        JsonObject user = find("mobile", mobile);
        return user == null ? null : user.get("health_num").getAsString();
    }

    /** The user the request's token belongs to. */
    synchronized JsonObject signedIn(Call call) throws Refusal {
        String userId = call.token == null ? null : tokens.get(call.token);
        if (userId == null) {
            throw new Refusal(401, call.token == null ? "请先登录" : "登录已失效，请重新登录");
        }
        return users.get(userId);
    }

    /** The id of the user the request's token belongs to, or null when signed out. */
    synchronized String callerId(Call call) {
        return call.token == null ? null : tokens.get(call.token);
    }

    /** The user as the app sees it: without the password. */
    static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private synchronized Object login(Call call) throws Refusal {
        JsonObject user;
        if ("2".equals(call.get("login_type"))) {
            String wechat = call.get("wechat_openid");
            String qq = call.get("qq_openid");
            String key = wechat != null ? "wechat_openid" : "qq_openid";
            String openid = wechat != null ? wechat : call.need("qq_openid");
            user = find(key, openid);
            if (user == null) {
                user = create();
                user.addProperty(key, openid);
                user.addProperty("nickname", call.get("nickname"));
                user.addProperty("avatar", call.get("avatar"));
                user.addProperty("gender", call.get("gender"));
            }
        } else if ("1".equals(call.get("login_type"))) {
            String password = call.need("password");
            if (call.get("mobile") != null) {
                user = find("mobile", call.get("mobile"));
            } else {
                user = find("health_num", call.need("health_num"));
            }
            if (user == null) {
                throw new Refusal(404, "账号不存在");
            }
            if (!user.has("password") || !password.equals(user.get("password").getAsString())) {
                throw new Refusal(403, "密码错误");
            }
        } else {
            throw new Refusal(400, "登录方式错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.values().remove(user.get("user_id").getAsString());
        tokens.put(token, user.get("user_id").getAsString());
        user.addProperty("access_token", token);
        user.addProperty("login_time", (int) (System.currentTimeMillis() / 1000));
        return view(user);
    }

    private synchronized Object sendCode(Call call) throws Refusal {
        String mobile = mobile(call);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        verified.remove(mobile);
        System.out.println("[sms] to " + mobile + ": verification code " + code);
        return new JsonObject();
    }

    private synchronized Object verifyCode(Call call) throws Refusal {
        String mobile = mobile(call);
        String code = call.need("verification_code");
        if (!code.equals(smsCodes.get(mobile))) {
            throw new Refusal(400, "验证码错误");
        }
        smsCodes.remove(mobile);
        verified.add(mobile);
        return new JsonObject();
    }

    private synchronized Object register(Call call) throws Refusal {
        String mobile = verifiedMobile(call);
        if (find("mobile", mobile) != null) {
            throw new Refusal(409, "该手机号已注册");
        }
        JsonObject user = create();
        user.addProperty("mobile", mobile);
        user.addProperty("password", call.need("password"));
        verified.remove(mobile);
        JsonObject result = new JsonObject();
        result.addProperty("health_num", user.get("health_num").getAsString());
        return result;
    }

    private synchronized Object resetPassword(Call call) throws Refusal {
        String mobile = verifiedMobile(call);
        JsonObject user = find("mobile", mobile);
        if (user == null) {
            throw new Refusal(404, "该手机号未注册");
        }
        user.addProperty("password", call.need("password"));
        verified.remove(mobile);
        return new JsonObject();
    }

    private synchronized Object bindMobile(Call call) throws Refusal {
        JsonObject user = signedIn(call);
        String mobile = verifiedMobile(call);
        JsonObject owner = find("mobile", mobile);
        if (owner != null && owner != user) {
            throw new Refusal(409, "该手机号已绑定其他账号");
        }
        user.addProperty("mobile", mobile);
        user.addProperty("password", call.need("password"));
        verified.remove(mobile);
        return view(user);
    }

    private String mobile(Call call) throws Refusal {
        String mobile = call.need("mobile");
        if (!mobile.matches("^1\\d{10}$")) {
            throw new Refusal(400, "手机号格式错误");
        }
        return mobile;
    }

    private String verifiedMobile(Call call) throws Refusal {
        String mobile = mobile(call);
        if (!verified.contains(mobile)) {
            throw new Refusal(400, "请先验证手机号");
        }
        return mobile;
    }

    JsonObject find(String key, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(key) && !user.get(key).isJsonNull() && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** A new account with its ids: user id, health number (8 digits) and IM account. */
    private JsonObject create() {
        String userId = String.valueOf(nextUserId++);
        String healthNum;
        do {
            healthNum = String.valueOf(10000000 + random.nextInt(90000000));
        } while (find("health_num", healthNum) != null);
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("nickname", "用户" + userId);
        user.addProperty("health_num", healthNum);
        user.addProperty("hw_user_id", String.valueOf(200000 + Integer.parseInt(userId)));
        user.addProperty("is_vip", "0");
        user.addProperty("accid", "im" + userId);
        user.addProperty("acctoken", UUID.randomUUID().toString().replace("-", ""));
        users.put(userId, user);
        return user;
    }

    /** Every account, by user id. */
    synchronized List<JsonObject> all() {
        List<JsonObject> all = new ArrayList<>(users.values());
        all.sort((a, b) -> Long.compare(a.get("user_id").getAsLong(), b.get("user_id").getAsLong()));
        return all;
    }

    /** Accounts that come with the seed (anchors and doctors), kept like registered ones. */
    void seed(List<JsonObject> seeded) {
        for (JsonObject user : new ArrayList<>(seeded)) {
            users.put(user.get("user_id").getAsString(), user);
        }
    }
}
