/*
 * Part of the stand-in for the app's servers (see StubServer): health coins. The balance is the
 * user's "money"; every movement is a bill row (the app's TransactionBean.Details). Spending
 * more than the balance is refused.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Refusal;

public class Wallet {

    /** gold_type of a bill row: money in, money out. */
    static final String INCOME = "1";
    static final String SPEND = "2";

    private final Accounts accounts;
    private final List<JsonObject> bills = new ArrayList<>();
    private int nextBillId = 1;

    Wallet(StubServer server) {
        accounts = server.accounts;
        server.route("GET", "api/v2/account/balance", this::balance);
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
            bill(userId, SPEND, type, content, amount);
        }
    }

    /** Adds the amount to the user's balance (income, a paid recharge). */
    public void earn(String userId, int amount, String type, String content) {
        synchronized (accounts) {
            setBalance(userId, balance(userId) + amount);
            bill(userId, INCOME, type, content, amount);
        }
    }

    private void bill(String userId, String goldType, String type, String content, int amount) {
        JsonObject bill = new JsonObject();
        bill.addProperty("transaction_id", String.valueOf(nextBillId++));
        bill.addProperty("user_id", userId);
        bill.addProperty("gold_type", goldType);
        bill.addProperty("type", type);
        bill.addProperty("content", content);
        bill.addProperty("price", String.valueOf(amount));
        bill.addProperty("create_time", System.currentTimeMillis() / 1000);
        bills.add(bill);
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
}
