/*
 * Part of the stand-in for the app's servers (see StubServer): health coins. The balance is the
 * user's "money"; every movement is a bill row (the app's TransactionBean.Details). Spending
 * more than the balance is refused. Recharges and courses are orders paid through WeChat Pay
 * (the WeChatPay stand-in) or Alipay (the app's PayTask stand-in): only the provider's notice
 * pays an order. VIP levels are bought from the balance. Fast recharge tags, VIP levels and
 * courses come from the seed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Wallet {

    /** gold_type of a bill row: money in, money out. */
    static final String INCOME = "1";
    static final String SPEND = "2";
    /** Coins a yuan buys. */
    private static final BigDecimal COINS_PER_YUAN = BigDecimal.TEN;

    private final StubServer server;
    private final Accounts accounts;
    private final List<JsonObject> bills = new ArrayList<>();
    private int nextBillId = 1;
    private final JsonArray fastTags;
    private final JsonArray vipLevels;
    private final JsonArray courses;
    /** trade number -> order: user_id, kind ("recharge" or "course"), money (yuan), content, course_id, paid */
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** user id -> the courses they bought */
    private final Map<String, Set<String>> bought = new HashMap<>();
    public final WeChatPay weChat = new WeChatPay();

    Wallet(StubServer server, JsonObject seed) {
        this.server = server;
        accounts = server.accounts;
        fastTags = seed.getAsJsonArray("fast_tags");
        vipLevels = seed.getAsJsonArray("vip_levels");
        courses = seed.getAsJsonArray("courses");
        server.route("GET", "api/v2/account/balance", this::balance);
        server.route("GET", "api/v2/account/detail_count", this::detailCount);
        server.route("GET", "api/v2/account/fast_tag", call -> {
            accounts.signedIn(call);
            return fastTags;
        });
        server.route("GET", "api/v2/account/recharge", this::recharge);
        server.route("GET", "api/v2/account/detail", this::detail);
        server.route("GET", "api/v2/account/detail_month", this::detailMonth);
        server.route("POST", "api/v2/account/notify/{provider}", this::notice);
        server.route("GET", "api/v1/vip_level", call -> {
            caller(call);
            JsonObject result = new JsonObject();
            result.add("vip_level", vipLevels);
            return result;
        });
        server.route("POST", "api/v1/user/vip_buy", this::vipBuy);
        server.route("POST", "api/v1/user/buy_course", this::buyCourse);
    }

    /** The user's balance in coins. */
    public int balance(String userId) {
        synchronized (accounts) {
            JsonObject user = accounts.users.get(userId);
            return user == null || !user.has("money") ? 0 : user.get("money").getAsInt();
        }
    }

    /** Sets a balance, as the payment provider's credit or an operator would. */
    public void setBalance(String userId, int money) {
        synchronized (accounts) {
            accounts.users.get(userId).addProperty("money", money);
        }
    }

    /** Takes the amount from the user's balance, or refuses when it is short. */
    public void pay(String userId, int amount, String type, String content) throws Refusal {
        synchronized (accounts) {
            int balance = balance(userId);
            if (amount > balance) {
                throw new Refusal(402, "余额不足");
            }
            setBalance(userId, balance - amount);
            bill(userId, SPEND, type, content, String.valueOf(amount));
        }
    }

    /** Adds the amount to the user's balance (income, a paid recharge). */
    public void earn(String userId, int amount, String type, String content) {
        synchronized (accounts) {
            setBalance(userId, balance(userId) + amount);
            bill(userId, INCOME, type, content, String.valueOf(amount));
        }
    }

    private JsonObject bill(String userId, String goldType, String type, String content, String amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("transaction_id", String.valueOf(nextBillId++));
        bill.addProperty("user_id", userId);
        bill.addProperty("gold_type", goldType);
        bill.addProperty("type", type);
        bill.addProperty("content", content);
        bill.addProperty("price", amount);
        bill.addProperty("create_time", System.currentTimeMillis() / 1000);
        bills.add(bill);
        return bill;
    }

    /** The user's bill rows, newest first. */
    public List<JsonObject> bills(String userId) {
        synchronized (accounts) {
            List<JsonObject> mine = new ArrayList<>();
            for (int i = bills.size() - 1; i >= 0; i--) {
                if (bills.get(i).get("user_id").getAsString().equals(userId)) {
                    mine.add(bills.get(i).deepCopy());
                }
            }
            return mine;
        }
    }

    private Object balance(Call call) throws Refusal {
        String userId = accounts.signedIn(call).get("user_id").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("user_id", userId);
        result.addProperty("money", String.valueOf(balance(userId)));
        return result;
    }

    /** The caller of a v1 call, which names its user in user_id: only the caller's own. */
    private String caller(Call call) throws Refusal {
        String userId = accounts.signedIn(call).get("user_id").getAsString();
        if (!userId.equals(call.need("user_id"))) {
            throw new Refusal(403, "无权操作其他用户的账户");
        }
        return userId;
    }

    /** Coins of the coin rows (a course paid in yuan moves none), or the yuan that went through a provider. */
    private static BigDecimal sum(List<JsonObject> rows, String goldType, String type, boolean cash) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject row : rows) {
            if (row.get("gold_type").getAsString().equals(goldType)
                    && (type == null || type.equals(row.get("type").getAsString()))) {
                if (cash && row.has("cash")) {
                    sum = sum.add(new BigDecimal(row.get("cash").getAsString()));
                } else if (!cash && !row.has("yuan")) {
                    sum = sum.add(new BigDecimal(row.get("price").getAsString()));
                }
            }
        }
        return sum;
    }

    private static String text(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    private Object detailCount(Call call) throws Refusal {
        List<JsonObject> rows = bills(accounts.signedIn(call).get("user_id").getAsString());
        JsonObject result = new JsonObject();
        result.addProperty("video_count", text(sum(rows, INCOME, "video", false)));
        result.addProperty("prop_count", text(sum(rows, INCOME, "prop", false)));
        result.addProperty("expenditure_count", text(sum(rows, SPEND, null, false)));
        return result;
    }

    /** The bill rows of one list: all, expenditure, or income of one type (video, prop). */
    private Object detail(Call call) throws Refusal {
        String userId = accounts.signedIn(call).get("user_id").getAsString();
        String type = call.need("type");
        String incomeType = "income".equals(type) ? call.need("income_type") : null;
        if (!"all".equals(type) && !"expenditure".equals(type) && incomeType == null) {
            throw new Refusal(400, "账单类型错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : bills(userId)) {
            boolean income = INCOME.equals(row.get("gold_type").getAsString());
            if ("all".equals(type) || ("expenditure".equals(type) && !income)
                    || (income && row.get("type").getAsString().equals(incomeType))) {
                rows.add(view(row));
            }
        }
        JsonObject page = StubServer.page(rows, call, "details");
        page.addProperty("current_page", StubServer.number(call, "page", 1));
        return page;
    }

    /** A bill row as the app reads it: type "1" is money in; gold_type "1" counts coins, "2" yuan. */
    private static JsonObject view(JsonObject row) {
        JsonObject details = new JsonObject();
        details.add("transaction_id", row.get("transaction_id"));
        details.addProperty("type", INCOME.equals(row.get("gold_type").getAsString()) ? "1" : "0");
        details.addProperty("gold_type", row.has("yuan") ? "2" : "1");
        details.add("content", row.get("content"));
        details.add("price", row.get("price"));
        details.add("create_time", row.get("create_time"));
        return details;
    }

    /** The months with bills, newest first, with their sums. */
    private Object detailMonth(Call call) throws Refusal {
        Map<String, List<JsonObject>> months = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        for (JsonObject row : bills(accounts.signedIn(call).get("user_id").getAsString())) {
            calendar.setTimeInMillis(row.get("create_time").getAsLong() * 1000);
            String key = calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1);
            months.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> month : months.entrySet()) {
            List<JsonObject> rows = month.getValue();
            JsonObject sums = new JsonObject();
            sums.addProperty("year", month.getKey().split(",")[0]);
            sums.addProperty("month", month.getKey().split(",")[1]);
            sums.addProperty("total_count", text(sum(rows, INCOME, null, false)));
            sums.addProperty("in_cash", text(sum(rows, INCOME, null, true)));
            sums.addProperty("out_count", text(sum(rows, SPEND, null, false)));
            sums.addProperty("out_cash", text(sum(rows, SPEND, null, true)));
            sums.addProperty("video_in_count", text(sum(rows, INCOME, "video", false)));
            sums.addProperty("prop_in_count", text(sum(rows, INCOME, "prop", false)));
            result.add(sums);
        }
        return result;
    }

    /** A recharge order of money yuan, worth ten coins a yuan, paid through the chosen provider. */
    private Object recharge(Call call) throws Refusal {
        String userId = accounts.signedIn(call).get("user_id").getAsString();
        BigDecimal money = money(call);
        if (money.multiply(COINS_PER_YUAN).stripTrailingZeros().scale() > 0) {
            throw new Refusal(400, "充值金额最小单位为0.1元");
        }
        return order(call, userId, "recharge", money, call.need("content"), null);
    }

    private static BigDecimal money(Call call) throws Refusal {
        try {
            BigDecimal money = new BigDecimal(call.need("money"));
            if (money.signum() > 0) {
                return money;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refusal(400, "金额错误");
    }

    /** Places the order with the provider of pay_type ("1" WeChat, "2" Alipay); answers its pay parameters. */
    private JsonObject order(Call call, String userId, String kind, BigDecimal money, String content, String courseId)
            throws Refusal {
        String payType = call.need("pay_type");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            throw new Refusal(400, "支付方式错误");
        }
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        JsonObject order = new JsonObject();
        order.addProperty("user_id", userId);
        order.addProperty("kind", kind);
        order.addProperty("money", money.toPlainString());
        order.addProperty("content", content);
        order.addProperty("course_id", courseId);
        synchronized (accounts) {
            orders.put(tradeNo, order);
        }
        if ("1".equals(payType)) {
            return weChat.prepay(tradeNo, money.movePointRight(2).longValueExact(), server.url() + "api/v2/account/notify/wechat");
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", tradeNo);
        biz.addProperty("total_amount", money.setScale(2).toPlainString());
        biz.addProperty("subject", content);
        JsonObject result = new JsonObject();
        // This order string carries no sign or sign_type field, unlike the order string for
        // Alipay's app payment, which is signed with the merchant's key.
        result.addProperty("alipay", "app_id=2021000000000001&method=alipay.trade.app.pay&charset=utf-8"
                + "&biz_content=" + encode(biz.toString()) + "&notify_url=" + encode(server.url() + "api/v2/account/notify/alipay")
                + "&timestamp=" + System.currentTimeMillis() / 1000);
        return result;
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A provider's notice that an order was paid (WeChat Pay: total_fee in fen; Alipay:
     * total_amount in yuan): a recharge is credited in coins, a course is the buyer's. A notice
     * repeated for a paid order changes nothing.
     */
    private Object notice(Call call) throws Refusal {
        boolean weChatPay = "wechat".equals(call.get("provider"));
        synchronized (accounts) {
            JsonObject order = orders.get(call.need("out_trade_no"));
            if (order == null) {
                throw new Refusal(404, "订单不存在");
            }
            BigDecimal money = new BigDecimal(order.get("money").getAsString());
            // Notices are read here as plain form fields and checked without a signature. WeChat
            // Pay (v2) sends its notice as signed XML, and Alipay's notice carries a sign field.
            BigDecimal paid = weChatPay ? new BigDecimal(call.need("total_fee")).movePointLeft(2) : new BigDecimal(call.need("total_amount"));
            String status = weChatPay ? call.get("result_code") : call.get("trade_status");
            if (paid.compareTo(money) != 0 || !(weChatPay ? "SUCCESS" : "TRADE_SUCCESS").equals(status)) {
                throw new Refusal(400, "支付结果不符");
            }
            if (order.has("paid")) {
                return new JsonObject();
            }
            order.addProperty("paid", true);
            String userId = order.get("user_id").getAsString();
            JsonObject bill;
            if ("recharge".equals(order.get("kind").getAsString())) {
                earn(userId, money.multiply(COINS_PER_YUAN).intValueExact(), "recharge", order.get("content").getAsString());
                bill = bills.get(bills.size() - 1);
            } else {
                bought.computeIfAbsent(userId, id -> new HashSet<>()).add(order.get("course_id").getAsString());
                bill = bill(userId, SPEND, "course", order.get("content").getAsString(), text(money));
                bill.addProperty("yuan", true);
            }
            bill.addProperty("cash", text(money));
            return new JsonObject();
        }
    }

    /** Buys (or upgrades to) a VIP level from the balance. */
    private Object vipBuy(Call call) throws Refusal {
        String userId = caller(call);
        JsonObject level = find(vipLevels, "vip_id", call.need("vip_id"));
        if (level == null) {
            throw new Refusal(404, "会员等级不存在");
        }
        synchronized (accounts) {
            JsonObject user = accounts.users.get(userId);
            int current = Integer.parseInt(user.get("is_vip").getAsString());
            int wanted = level.get("hw_level_Id").getAsInt();
            if (wanted <= current) {
                throw new Refusal(409, "已开通该等级会员");
            }
            pay(userId, level.get("price").getAsInt(), "vip", (current == 0 ? "开通" : "升级") + level.get("describe").getAsString());
            user.addProperty("is_vip", String.valueOf(wanted));
        }
        return new JsonObject();
    }

    /** An order for a course at its price, paid through the chosen provider. */
    private Object buyCourse(Call call) throws Refusal {
        String userId = caller(call);
        String courseId = call.need("course_id");
        JsonObject course = find(courses, "course_id", courseId);
        if (course == null) {
            throw new Refusal(404, "课程不存在");
        }
        BigDecimal price = new BigDecimal(course.get("price").getAsString());
        if (money(call).compareTo(price) != 0) {
            throw new Refusal(400, "课程价格有误");
        }
        synchronized (accounts) {
            if (bought.getOrDefault(userId, new HashSet<>()).contains(courseId)) {
                throw new Refusal(409, "已购买该课程");
            }
        }
        return order(call, userId, "course", price, "购买课程：" + course.get("title").getAsString(), courseId);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
