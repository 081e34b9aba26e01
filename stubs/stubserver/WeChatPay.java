/*
 * Stand-in for WeChat Pay, the payment service behind the WeChat app (an outside service that
 * can't be had here). The server places an order with it and gets the prepay id and the signed
 * parameters the app hands to WeChat. No order is ever paid, unless a test calls pay(): then
 * WeChat Pay's notice of the payment goes to the order's notify address, as the service sends it.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WeChatPay {

    static final String APP_ID = "wxtcmlive0000001";
    private static final String PARTNER_ID = "1900000001";
    private static final String KEY = UUID.randomUUID().toString();

    /** prepay id -> trade number, total fee (fen), notify address */
    private final Map<String, String[]> orders = new HashMap<>();
    private String lastPrepayId;

    /** Places an order; returns what the app needs to start WeChat's payment (the DepositBean). */
    synchronized JsonObject prepay(String tradeNo, long totalFee, String notifyUrl) {
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        orders.put(prepayId, new String[]{tradeNo, String.valueOf(totalFee), notifyUrl});
        lastPrepayId = prepayId;
        JsonObject params = new JsonObject();
        params.addProperty("appid", APP_ID);
        params.addProperty("partnerid", PARTNER_ID);
        params.addProperty("prepayid", prepayId);
        params.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        params.addProperty("timestamp", System.currentTimeMillis() / 1000);
        params.addProperty("sign", md5("appid=" + APP_ID + "&noncestr=" + params.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + PARTNER_ID + "&prepayid=" + prepayId
                + "&timestamp=" + params.get("timestamp").getAsLong() + "&key=" + KEY));
        return params;
    }

    /** The prepay id of the order placed last, or null. */
    public synchronized String lastPrepayId() {
        return lastPrepayId;
    }

    /** Only a test calls this: the user pays the order in WeChat, and WeChat Pay notifies the server. */
    public void pay(String prepayId) throws IOException {
        String[] order;
        synchronized (this) {
            order = orders.remove(prepayId);
        }
        if (order == null) {
            throw new IllegalArgumentException("no unpaid order " + prepayId);
        }
        // The notice goes as a plain form with no sign, and a JSON reply is expected; WeChat Pay
        // itself posts signed XML and expects an XML reply.
        FormBody notice = new FormBody.Builder()
                .add("appid", APP_ID)
                .add("out_trade_no", order[0])
                .add("total_fee", order[1])
                .add("transaction_id", UUID.randomUUID().toString().replace("-", ""))
                .add("result_code", "SUCCESS")
                .build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(order[2]).post(notice).build()).execute()) {
            JsonObject reply = StubServer.GSON.fromJson(response.body().string(), JsonObject.class);
            if (reply.get("code").getAsInt() != 200) {
                throw new IOException("notice refused: " + reply.get("msg").getAsString());
            }
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
