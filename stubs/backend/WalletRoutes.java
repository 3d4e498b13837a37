/*
 * Part of the backend stand-in (see FocalBackend): the wallet. Each user's balance, incomes,
 * withdrawals (to a bank card, Alipay or WeChat), the bank cards and withdrawal accounts used,
 * the orders paid through WeChat Pay or Alipay (recharges and paid channels), for WalletAPI,
 * PayAPI's orders, UserAPI's withdrawal accounts and ChannelsAPI's charge of a channel and payment
 * state of a user.
 * Amounts are in hundredths. Some calls name no user (the real backend knows the caller from its
 * session): they count for the user that the app named last (a wallet's or a channel payment's
 * uid). An order is paid only when the payment service says so, which only a test does here
 * (payNextOrder); a paid recharge raises the balance, a paid channel no longer asks that user.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.FocalBackend.ERROR;
import static backend.FocalBackend.fail;
import static backend.FocalBackend.ok;

public class WalletRoutes {
    static final String WALLET_HOST = "pay.api.example";
    static final String PAY_HOST = "pay.api.backend.example";
    static final String CHANNELS_HOST = "tv-api.example";
    /** The balance is lower than the amount asked for (the withdrawal screens check it). */
    public static final int BALANCE_TOO_LOW = 447;
    /** No withdrawal account of that platform is bound yet (WithdrawFragment checks it). */
    public static final int NO_OAUTH = 61;
    static final int REGULAR_USER = 5;

    private final FocalBackend backend;
    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private final Map<String, Map<String, Object>> withdrawals = new HashMap<>();
    /** What a channel charges, by channel id (ChannelPaymentInfo's names). */
    private final Map<Long, Map<String, Object>> channelCharges = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private int caller = -1;
    private boolean payNext;
    private int nextId = 1;

    static class Wallet {
        int balance;
        final List<Map<String, Object>> incomes = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final Map<String, Map<String, Object>> oauths = new HashMap<>();
        final Set<Long> paidChannels = new HashSet<>();
    }

    WalletRoutes(FocalBackend backend) {
        this.backend = backend;
        backend.route("GET", WALLET_HOST, "/wallet/{uid}/balance", r -> {
            Map<String, Object> balance = new LinkedHashMap<>();
            balance.put("amount", wallet(r.path("uid")).balance);
            return ok(balance);
        });
        backend.route("GET", WALLET_HOST, "/wallet/{uid}/withdraw/pre", r -> ok(wallet(r.path("uid")).cards));
        backend.route("POST", WALLET_HOST, "/wallet/{uid}/withdraw", r -> withdraw(wallet(r.path("uid")), r));
        backend.route("GET", WALLET_HOST, "/wallet/{uid}/withdraw", r -> ok(byMonth(wallet(r.path("uid")).withdrawals)));
        backend.route("GET", WALLET_HOST, "/wallet/withdraw/{id}", r -> {
            Map<String, Object> record = withdrawals.get(r.path("id"));
            return record == null ? fail(ERROR, "提现记录不存在") : ok(record);
        });
        backend.route("GET", WALLET_HOST, "/wallet/{uid}/income", r -> ok(byMonth(wallet(r.path("uid")).incomes)));

        backend.route("POST", UserRoutes.HOST, "/user/oauth/check/register", r -> {
            Map<String, Object> oauth = caller().oauths.get(r.param("platform"));
            return oauth == null ? fail(NO_OAUTH, "未绑定提现账户") : ok(oauth);
        });
        backend.route("POST", UserRoutes.HOST, "/user/oauth", r -> bindOauth(r));
        backend.route("PUT", UserRoutes.HOST, "/user/oauth", r -> bindOauth(r));

        backend.route("GET", CHANNELS_HOST, "/channels/{id}/payment", r -> {
            Map<String, Object> charge = channelCharges.get(Long.parseLong(r.path("id")));
            return charge == null ? fail(ERROR, "频道不存在") : ok(charge);
        });
        backend.route("GET", CHANNELS_HOST, "/channels/{id}/payment/{uid}", r -> {
            long channelId = Long.parseLong(r.path("id"));
            Map<String, Object> charge = channelCharges.get(channelId);
            if (charge == null) {
                return fail(ERROR, "频道不存在");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("is_paid", wallet(r.path("uid")).paidChannels.contains(channelId));
            info.put("role", REGULAR_USER);
            info.put("channel_payment", charge);
            return ok(info);
        });
        backend.route("POST", PAY_HOST, "/orders", this::createOrder);
    }

    // ---- for tests -----------------------------------------------------------------------------

    /** An income of the user (a channel's share, an ad's benefit ...): the balance goes up by it. */
    public void addIncome(int uid, int amount, String sourceName, String desc) {
        synchronized (backend) {
            Wallet wallet = wallet(uid);
            wallet.balance += amount;
            Map<String, Object> income = new LinkedHashMap<>();
            income.put("id", "I" + nextId++);
            income.put("amount", amount);
            income.put("balance", wallet.balance);
            income.put("desc", desc);
            income.put("time", now());
            income.put("source_name", sourceName);
            wallet.incomes.add(0, income);
        }
    }

    public int balance(int uid) {
        synchronized (backend) {
            return wallet(uid).balance;
        }
    }

    /** A WeChat or Alipay account that the user bound for withdrawals ("wechat", "alipay"). */
    public void bindWithdrawAccount(int uid, String platform, String name) {
        synchronized (backend) {
            wallet(uid).oauths.put(platform, oauth(name, "openid-" + uid, ""));
        }
    }

    /** A paid channel: what it costs and the product that pays for it. */
    public void chargeForChannel(long channelId, int price) {
        synchronized (backend) {
            Map<String, Object> charge = new LinkedHashMap<>();
            charge.put("enable", true);
            charge.put("payment_type", "once");
            charge.put("payment_type_arg", "");
            charge.put("price", price);
            charge.put("product_id", "channel-" + channelId);
            channelCharges.put(channelId, charge);
        }
    }

    /** The payment service's notice that the next order the app creates is paid. */
    public void payNextOrder() {
        synchronized (backend) {
            payNext = true;
        }
    }

    /** How many orders the app has created. */
    public int orderCount() {
        synchronized (backend) {
            return orders.size();
        }
    }

    /** The auditor refuses a withdrawal: its amount goes back to the balance. */
    public void refuseWithdrawal(String id, String reason) {
        synchronized (backend) {
            Map<String, Object> record = withdrawals.get(id);
            record.put("status", "audit_fail");
            record.put("status_desc", "审核未通过");
            record.put("fail_reason", reason);
            for (Wallet wallet : wallets.values()) {
                if (wallet.withdrawals.contains(record)) {
                    wallet.balance += (int) record.get("amount");
                }
            }
        }
    }

    /** The id of the user's latest withdrawal, null if none. */
    public String lastWithdrawal(int uid) {
        synchronized (backend) {
            List<Map<String, Object>> list = wallet(uid).withdrawals;
            return list.isEmpty() ? null : (String) list.get(0).get("id");
        }
    }

    // ---- the work ------------------------------------------------------------------------------

    private Wallet wallet(int uid) {
        return wallets.computeIfAbsent(uid, id -> new Wallet());
    }

    /** The wallet of the user that a call names, who is then the caller of the calls that name none. */
    private Wallet wallet(String uid) {
        caller = Integer.parseInt(uid);
        return wallet(caller);
    }

    private Wallet caller() {
        return wallet(caller);
    }

    private Object withdraw(Wallet wallet, FocalBackend.Req r) {
        int amount = (int) Double.parseDouble(String.valueOf(r.param("amount")));
        if (amount <= 0) {
            return fail(ERROR, "请输入提现金额");
        }
        if (amount > wallet.balance) {
            return fail(BALANCE_TOO_LOW, "可提现余额不足");
        }
        int type = r.param("withdraw_type") == null ? 1 : Integer.parseInt(r.param("withdraw_type"));
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", "W" + nextId++);
        record.put("amount", amount);
        record.put("time", now());
        record.put("status", "auditing");
        record.put("status_desc", "审核中");
        record.put("withdraw_type", type);
        if (type == 1) {
            String number = r.param("card_number");
            if (empty(r.param("bank_name")) || empty(number) || empty(r.param("full_name"))) {
                return fail(ERROR, "请填写完整的银行卡信息");
            }
            record.put("bank_msg", r.param("bank_name"));
            record.put("bank_branch", r.param("bank_branch"));
            record.put("bank_card_tail", number.substring(Math.max(0, number.length() - 4)));
            wallet.cards.removeIf(card -> number.equals(card.get("card_number")));
            Map<String, Object> card = new LinkedHashMap<>();
            for (String key : new String[]{"bank_name", "bank_branch", "card_number", "full_name"}) {
                card.put(key, r.param(key));
            }
            wallet.cards.add(0, card);
        } else if (type == 2) {
            if (empty(r.param("ali_account")) || empty(r.param("account_name"))) {
                return fail(ERROR, "请填写支付宝账号和姓名");
            }
            record.put("account", r.param("ali_account"));
        } else {
            Map<String, Object> oauth = wallet.oauths.get("wechat");
            if (oauth == null) {
                return fail(NO_OAUTH, "未绑定提现账户");
            }
            record.put("account", oauth.get("name"));
        }
        wallet.balance -= amount;
        wallet.withdrawals.add(0, record);
        withdrawals.put((String) record.get("id"), record);
        return ok(null);
    }

    private Object bindOauth(FocalBackend.Req r) {
        if (empty(r.param("openid")) && empty(r.param("unionid"))) {
            return fail(ERROR, "授权失败");
        }
        caller().oauths.put(r.param("platform"), oauth(r.param("name"), r.param("openid"), r.param("iconurl")));
        return ok(null);
    }

    private static Map<String, Object> oauth(String name, String openId, String iconUrl) {
        Map<String, Object> oauth = new LinkedHashMap<>();
        oauth.put("name", name);
        oauth.put("open_id", openId);
        oauth.put("icon_url", iconUrl);
        return oauth;
    }

    /** A recharge (product "recharge", args.price) or a channel's product (args.channel_id). */
    private Object createOrder(FocalBackend.Req r) {
        if (caller < 0) {
            return fail(ERROR, "请先登录");
        }
        String product = r.param("product_id");
        JsonObject args = r.body.has("args") && r.body.get("args").isJsonObject() ? r.body.getAsJsonObject("args") : new JsonObject();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", "O" + nextId++);
        order.put("uid", caller);
        if ("recharge".equals(product)) {
            JsonElement price = args.get("price");
            int amount = price == null ? 0 : Math.round(price.getAsFloat());
            if (amount <= 0) {
                return fail(ERROR, "充值金额有误");
            }
            order.put("amount", amount);
        } else {
            Long channelId = null;
            for (Map.Entry<Long, Map<String, Object>> charge : channelCharges.entrySet()) {
                if (charge.getValue().get("product_id").equals(product)) {
                    channelId = charge.getKey();
                }
            }
            if (channelId == null) {
                return fail(ERROR, "商品不存在");
            }
            order.put("channel_id", channelId);
            order.put("amount", channelCharges.get(channelId).get("price"));
        }
        orders.add(order);
        if (payNext) {
            payNext = false;
            paid(order);
        }
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("id", order.get("id"));
        resp.put("pay_param", "weixin".equals(r.param("type")) ? wechatParam(order) : alipayParam(order));
        return ok(resp);
    }

    private void paid(Map<String, Object> order) {
        Wallet wallet = wallets.get((Integer) order.get("uid"));
        if (order.containsKey("channel_id")) {
            wallet.paidChannels.add((Long) order.get("channel_id"));
        } else {
            wallet.balance += (int) order.get("amount");
        }
    }

    /** The order string that the Alipay SDK takes. */
    private static String alipayParam(Map<String, Object> order) {
        // Unlike Alipay's app-pay order string, this one has no sign, charset, timestamp or
        // version, and puts out_trade_no and total_amount at the top level instead of inside
        // biz_content.
        return "app_id=focal&method=alipay.trade.app.pay&out_trade_no=" + order.get("id")
                + "&total_amount=" + String.format(Locale.US, "%.2f", ((int) order.get("amount")) / 100.0);
    }

    /** What WeChat Pay's app request takes (WechatOrderResp's names). */
    private static Map<String, Object> wechatParam(Map<String, Object> order) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("appid", "focal");
        p.put("partnerid", "focal-merchant");
        p.put("prepayid", "prepay-" + order.get("id"));
        p.put("package", "Sign=WXPay");
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the MD5 of the order id alone. WeChat Pay instead computes its app-pay sign
        // over appid, partnerid, prepayid, package, noncestr and timestamp together with the
        // merchant's key.
        p.put("sign", FocalBackend.md5(String.valueOf(order.get("id")).getBytes()));
        return p;
    }

    /** Records newest first, grouped by the month of their time: [{month, data: [...]}, ...]. */
    private static List<Map<String, Object>> byMonth(List<Map<String, Object>> records) {
        List<Map<String, Object>> months = new ArrayList<>();
        Map<String, Object> current = null;
        for (Map<String, Object> record : records) {
            int month = Integer.parseInt(((String) record.get("time")).substring(5, 7));
            if (current == null || (int) current.get("month") != month) {
                current = new LinkedHashMap<>();
                current.put("month", month);
                current.put("data", new ArrayList<Map<String, Object>>());
                months.add(current);
            }
            ((List<Map<String, Object>>) current.get("data")).add(record);
        }
        return months;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
