// Stand-in for the app's backend (news, users, points, wallet) and the live corona figures
// service, which can't be had here. This file holds one registered user and its in-memory state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** One user: the public profile (serialised by Gson as the app's User) plus private counters. */
final class Account {
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    // ---- fields sent to the app (names are the JSON names of the app's User model) ----
    final String id;                 // the refer code
    String upline_refer_code = "";
    final String name, mobile_number, email, version_code;
    String status = "active";
    String gender = "";
    int current_balance, lifetime_earned, referrals;
    int withdrawals, balance_withdrawed, total_referral_income;

    // ---- server-side state (transient: never serialised) ----
    final transient int uid;
    transient String token;
    transient LocalDate dialogDay, readDay, checkInDay, redeemDay;
    transient int dialogToday, readToday, readTotal;
    transient final List<JsonObject> transactions = new ArrayList<>();
    transient final List<JsonObject> redeems = new ArrayList<>();

    Account(int uid, String referCode, String name, String mobile, String email, String versionCode, String token) {
        this.uid = uid;
        this.id = referCode;
        this.name = name;
        this.mobile_number = mobile;
        this.email = email;
        this.version_code = versionCode;
        this.token = token;
    }

    int dialogCount(LocalDate today) { return today.equals(dialogDay) ? dialogToday : 0; }

    int readCount(LocalDate today) { return today.equals(readDay) ? readToday : 0; }

    void countDialog(LocalDate today) { dialogToday = dialogCount(today) + 1; dialogDay = today; }

    void countRead(LocalDate today) { readToday = readCount(today) + 1; readDay = today; readTotal++; }

    /** Credits points to both balances and records the transaction. */
    void credit(String what, int points, LocalDateTime now) {
        current_balance += points;
        lifetime_earned += points;
        transaction(what, points, now);
    }

    void transaction(String what, int amount, LocalDateTime now) {
        JsonObject t = new JsonObject();
        t.addProperty("id", transactions.size() + 1);
        t.addProperty("user_id", uid);
        t.addProperty("transaction_name", what);
        t.addProperty("transaction_amount", amount);
        t.addProperty("created_at", now.format(STAMP));
        transactions.add(t);
    }

    /** Deducts a redeem (points) from the current balance only and records it in rupees. */
    void redeem(int points, String payee, String option, String detail, LocalDateTime now) {
        current_balance -= points;
        withdrawals++;
        balance_withdrawed += points;
        redeemDay = now.toLocalDate();
        JsonObject r = new JsonObject();
        r.addProperty("id", redeems.size() + 1);
        r.addProperty("user_id", uid);
        r.addProperty("redeem_amount", points / 1000);
        r.addProperty("name", payee);
        r.addProperty("payment_option", option);
        r.addProperty("payment_detail", detail);
        r.addProperty("created_at", now.format(STAMP));
        redeems.add(r);
        transaction("Redeem", -points, now);
    }

    /** Newest first. */
    static JsonArray newestFirst(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) a.add(items.get(i).deepCopy());
        return a;
    }
}
