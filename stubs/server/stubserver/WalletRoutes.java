/* Stand-in backend: the wallet jobs: balances, logs, recharge, withdrawal, bill, share income, diamonds (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

/**
 * The ledger is the user record: "cash" (yuan, "0.00"), "coin", "diamond" and "gold" (碎金). Every change made
 * here is also written to the user's "balanceLog" (cashType 1 coin, 2 cash, 4 碎金, 5 diamonds in, 6 diamonds
 * out), which the detail lists and the bill read. Recharge orders are kept in "rechargeOrders", withdrawals in
 * the user's "withdrawals".
 */
public final class WalletRoutes {
    private WalletRoutes() {
    }

    /** Changes one balance of the user by amount and logs it; cashType as in api/account/balanceLog/. */
    public static void change(JSONObject user, int cashType, double amount, String type, String extra) {
        String field = cashType == 1 ? "coin" : cashType == 2 ? "cash" : cashType == 4 ? "gold" : "diamond";
        double before = user.getDoubleValue(field);
        user.put(field, cashType == 2 ? amount(2, before + amount) : (Object) (int) Math.round(before + amount));
        JSONObject e = new JSONObject(true);
        e.put("cashType", cashType);
        e.put("type", type);
        e.put("extra", extra);
        e.put("amont", amount(cashType, Math.abs(amount)));
        e.put("beforeAmont", amount(cashType, before));
        e.put("afterAmont", amount(cashType, before + amount));
        e.put("createTime", State.now());
        log(user).add(0, e);
    }

    /** Cash with two decimals, the other balances whole. */
    private static String amount(int cashType, double v) {
        return cashType == 2 ? String.format(Locale.US, "%.2f", v) : String.valueOf(Math.round(v));
    }

    private static JSONArray log(JSONObject user) {
        if (user.getJSONArray("balanceLog") == null) {
            user.put("balanceLog", new JSONArray());
        }
        return user.getJSONArray("balanceLog");
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        for (Object o : list) {
            if (((JSONObject) o).getString(field).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static void register(BackendServer s) {
        State st = s.state;

        // MyIncomeNewActivity: MyIncomeNewBean, one card per balance (id 1 cash .. 4 碎金)
        s.route("member", "api/account/wallet/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray cards = new JSONArray();
            String[] types = {"零钱", "金币", "钻石", "碎金"};
            String[] fields = {"cash", "coin", "diamond", "gold"};
            for (int i = 0; i < 4; i++) {
                JSONObject c = new JSONObject(true);
                c.put("id", i + 1);
                c.put("type", types[i]);
                c.put("num", i == 0 ? req.user.getString("cash") : String.valueOf(req.user.getIntValue(fields[i])));
                c.put("desc", st.obj("wallet").getJSONArray("cards").getString(i));
                cards.add(c);
            }
            return ok(cards);
        });

        // MyIncomeActivityText: MyIncomeBean, the same four balances
        s.route("member", "Mywallet/myWallet/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject explain = st.obj("wallet").getJSONObject("explain");
            JSONObject d = new JSONObject(true);
            d.put("money", new JSONObject().fluentPut("balance", req.user.getString("cash")));
            d.put("coin", new JSONObject().fluentPut("balance", req.user.getString("coin")).fluentPut("explain", explain.get("coin")));
            d.put("diamonds", new JSONObject().fluentPut("balance", req.user.getString("diamond")).fluentPut("explain", explain.get("diamond")));
            d.put("smallGold", new JSONObject().fluentPut("balance", String.valueOf(req.user.getIntValue("gold"))).fluentPut("explain", explain.get("gold")));
            return ok(d);
        });

        // MyIncomeCashActivity: MyIncomeCashBean; yesterday's coins are the coin income logged yesterday
        s.route("member", "api/account/coinAndMoney/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject w = st.obj("wallet");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            long today = c.getTimeInMillis() / 1000;
            int yesterday = 0;
            for (Object o : log(req.user)) {
                JSONObject e = (JSONObject) o;
                long t = e.getLongValue("createTime");
                if (e.getIntValue("cashType") == 1 && t >= today - 86400 && t < today
                        && e.getDoubleValue("afterAmont") > e.getDoubleValue("beforeAmont")) {
                    yesterday += e.getIntValue("amont");
                }
            }
            JSONObject d = new JSONObject(true);
            d.put("cash", req.user.getString("cash"));
            d.put("coin", req.user.getString("coin"));
            d.put("desc", w.getString("cashDesc"));
            d.put("descUrl", w.getString("descUrl"));
            d.put("lastExchangeRateOfCoin", w.getDoubleValue("coinRate"));
            d.put("lastProfitOfCoin", yesterday);
            d.put("settleCondition", w.getIntValue("settleCondition"));
            d.put("broadCast", w.getJSONArray("broadCast"));
            return ok(d);
        });

        // Money/Point/DiamondRecharge/DiamondConsumption fragments: MoneyDetailBean, one page of the user's log
        s.route("member", "api/account/balanceLog/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            int cashType = req.getInt("cashType", 0);
            int size = Math.max(1, req.getInt("pageSize", 10));
            int skip = (Math.max(1, req.getInt("page", 1)) - 1) * size;
            JSONArray page = new JSONArray();
            for (Object o : log(req.user)) {
                if (((JSONObject) o).getIntValue("cashType") == cashType && skip-- <= 0 && page.size() < size) {
                    page.add(o);
                }
            }
            return ok(page);
        });

        // MyIncomeDiamondActivity: MyIncomeDiamondBean
        s.route("member", "api/account/diamond/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject w = st.obj("wallet");
            JSONObject d = new JSONObject(true);
            d.put("diamond", req.user.getString("diamond"));
            d.put("desc", w.getString("diamondDesc"));
            d.put("rechargeDesc", w.getString("rechargeDesc"));
            d.put("radio", w.getDoubleValue("diamondRadio"));
            return ok(d);
        });

        // ChangeMoneyActivity: ChangeMoneyNewBean
        s.route("member", "api/recharge/getConfig/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject w = st.obj("wallet");
            JSONObject d = new JSONObject(true);
            d.put("diamond", req.user.getString("diamond"));
            d.put("cash", req.user.getString("cash"));
            for (String k : new String[]{"prompt", "promptBlue", "promptBlueUrl"}) {
                d.put(k, w.getString(k));
            }
            d.put("recharge", w.getJSONArray("recharge"));
            d.put("type", w.getJSONArray("payTypes"));
            return ok(d);
        });

        // ChangeMoneyActivity: {recharge: {rechargeId, input (yuan, when no preset), typeId (1 WeChat, 2 Alipay,
        // 4 cash)}}. WeChat gets WXPayBean, Alipay ALiPayBean (an order string); both stay unpaid until a
        // payment provider confirms them, which never happens here. Cash is paid at once from the ledger.
        s.route("member", "api/recharge/orderBuild/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject w = st.obj("wallet");
            JSONObject preset = find(w.getJSONArray("recharge"), "rechargeId", req.get("rechargeId"));
            double price = preset != null ? preset.getDoubleValue("detail") : req.getInt("input", 0);
            int diamonds = preset != null ? preset.getIntValue("diamond") : req.getInt("input", 0) * 100;
            int typeId = req.getInt("typeId", 0);
            if (price <= 0) {
                return fail("请选择充值金额");
            }
            if (find(w.getJSONArray("payTypes"), "typeId", String.valueOf(typeId)) == null) {
                return fail("请选择支付方式");
            }
            if (typeId == 4 && req.user.getDoubleValue("cash") < price) {
                return fail("余额不足");
            }
            JSONObject order = new JSONObject(true);
            order.put("orderId", UUID.randomUUID().toString().replace("-", ""));
            order.put("uid", req.user.getString("uid"));
            order.put("typeId", typeId);
            order.put("price", price);
            order.put("diamond", diamonds);
            order.put("paid", typeId == 4);
            st.list("rechargeOrders").add(order);
            if (typeId == 4) {
                change(req.user, 2, -price, "充值钻石", "零钱支付");
                change(req.user, 5, diamonds, "充值", "零钱支付" + amount(2, price) + "元");
                return ok(new JSONObject().fluentPut("orderId", order.getString("orderId")));
            }
            if (typeId == 2) {
                // This order string carries only a fixed app_id and sign and no biz_content or
                // method field, unlike a real Alipay order string, which the merchant side signs
                // over all its parameters, so the Alipay SDK would reject it and no payment
                // starts.
                return ok("app_id=standin&out_trade_no=" + order.getString("orderId")
                        + "&total_amount=" + amount(2, price) + "&sign=standin");
            }
            JSONObject wechat = new JSONObject(true);
            // The appId, partnerId and sign are fixed values here, unlike a real WeChat Pay app
            // order, whose sign is computed from these parameters with the merchant key, so the
            // WeChat SDK would reject it and the order stays unpaid.
            wechat.put("appId", "standin_wechat_appid");
            wechat.put("partnerId", "standin");
            wechat.put("prepayId", order.getString("orderId"));
            wechat.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            wechat.put("timeStamp", String.valueOf(State.now()));
            wechat.put("package", "Sign=WXPay");
            wechat.put("sign", "standin");
            return ok(new JSONObject(true).fluentPut("orderId", order.getString("orderId")).fluentPut("wechat", wechat));
        });

        // ChangeMoneyActivity after a payment provider's success: the order must be the user's and paid
        s.route("member", "api/recharge/orderQuery/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject order = st.find("rechargeOrders", "orderId", req.get("orderId"));
            if (order == null || !order.getString("uid").equals(req.user.getString("uid"))) {
                return fail("订单不存在");
            }
            return order.getBooleanValue("paid") ? ok(order) : fail("订单未支付");
        });

        // CashRecordActivity: UserCash, the amounts on offer and the bound Alipay account (AccountRoutes)
        s.route("member", "cash/getConfigV1/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject w = st.obj("wallet");
            JSONObject d = new JSONObject(true);
            d.put("configList", w.getJSONArray("cashConfig"));
            d.put("tips", w.getString("cashTips"));
            d.put("userAccount", new JSONObject().fluentPut("alipay", req.user.getJSONObject("alipay")));
            return ok(d);
        });

        // CashRecordActivity: {realName, account, cashId, type}; the price comes off the cash balance
        s.route("member", "cash/postV1/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject option = find(st.obj("wallet").getJSONArray("cashConfig"), "cashId", req.get("cashId"));
            JSONObject alipay = req.user.getJSONObject("alipay");
            if (option == null) {
                return fail("请选择提现金额");
            }
            if (alipay == null || !alipay.getString("account").equals(req.get("account"))) {
                return fail("请先设置支付宝账户");
            }
            if (req.user.getDoubleValue("cash") < option.getDoubleValue("price")) {
                return fail("余额不足");
            }
            change(req.user, 2, -option.getDoubleValue("price"), "提现", "支付宝 " + alipay.getString("account"));
            JSONObject record = new JSONObject(true);
            record.put("accountType", "alipay");
            record.put("status", "0");
            record.put("tradeAmount", option.getString("money"));
            record.put("tradeTime", State.now());
            record.put("expectTime", st.obj("wallet").getString("expectTime"));
            if (req.user.getJSONArray("withdrawals") == null) {
                req.user.put("withdrawals", new JSONArray());
            }
            req.user.getJSONArray("withdrawals").add(0, record);
            return ok(record);
        });

        // WithDrawalDetailActivity: WithdrawalRecordBean, newest first
        s.route("member", "cash/getCashList/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray list = req.user.getJSONArray("withdrawals");
            return ok(list == null ? new JSONArray() : list);
        });

        // BillActivity: BillBean, this month's log of every balance (category 2 cash, 3 coin, 4 diamond, 5 碎金)
        s.route("member", "Mywallet/detailsBill/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String month = new SimpleDateFormat("yyyy-MM").format(new Date());
            String[] units = {"", "金币", "元", "", "碎金", "钻石", "钻石"};
            String[] categories = {"", "3", "2", "", "5", "4", "4"};
            JSONArray bill = new JSONArray();
            for (Object o : log(req.user)) {
                JSONObject e = (JSONObject) o;
                Date time = new Date(e.getLongValue("createTime") * 1000);
                if (!month.equals(new SimpleDateFormat("yyyy-MM").format(time))) {
                    continue;
                }
                boolean in = e.getDoubleValue("afterAmont") > e.getDoubleValue("beforeAmont");
                int type = e.getIntValue("cashType");
                JSONObject b = new JSONObject(true);
                b.put("category", categories[type]);
                b.put("color", in ? "1" : "2");
                b.put("title", e.getString("type"));
                b.put("detail", (in ? "+" : "-") + e.getString("amont") + units[type]);
                b.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time));
                bill.add(b);
            }
            return ok(bill);
        });

        // ExChangeDiamondActivity: ExChangeDiamondBean
        s.route("member", "diamond/getExchange/", req -> {
            JSONArray options = new JSONArray();
            for (Object o : st.obj("wallet").getJSONArray("exchange")) {
                JSONObject e = (JSONObject) o;
                options.add(new JSONObject(true).fluentPut("title", e.getString("title")).fluentPut("detail", e.getString("detail")));
            }
            return ok(new JSONObject().fluentPut("exchange", options));
        });

        // ExChangeDiamondActivity: {detail}, the 碎金 the chosen option costs
        s.route("member", "diamond/exchange/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject option = find(st.obj("wallet").getJSONArray("exchange"), "detail", req.get("detail"));
            if (option == null) {
                return fail("请选择兑换数量");
            }
            if (req.user.getIntValue("gold") < option.getIntValue("detail")) {
                return fail("碎金不足");
            }
            change(req.user, 4, -option.getIntValue("detail"), "兑换钻石", option.getString("title"));
            change(req.user, 5, option.getIntValue("diamond"), "碎金兑换", option.getString("detail") + "碎金");
            return ok(new JSONObject().fluentPut("diamond", req.user.getIntValue("diamond")));
        });

        // ShareIncomeActivity: ShareHighIncomeBean, the user's shares ("forwards" by ShareRoutes: news_id, time)
        // with their items; a high-share item opens its share page (tuijian "11", i_type "7") and earns its
        // quota once rewarded (ShareRoutes "highShareRewards"); an item gone is state "0"
        s.route("task", "Highshare/forwardincome/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray forwards = req.user.getJSONArray("forwards");
            forwards = forwards == null ? new JSONArray() : forwards;
            JSONArray rewarded = req.user.getJSONArray("highShareRewards");
            int total = 0;
            JSONArray page = new JSONArray();
            int from = req.getInt("from", 0);
            for (int i = 0; i < forwards.size(); i++) {
                String id = forwards.getJSONObject(i).getString("news_id");
                JSONObject hs = st.find("highShare", "news_id", id);
                int income = hs != null && rewarded != null && rewarded.contains(id) ? hs.getIntValue("quota") : 0;
                total += income;
                JSONObject item = ReadingRoutes.item(st, id);
                if (i < from || i >= from + req.getInt("size", 10)) {
                    continue;
                }
                JSONObject r = new JSONObject(true);
                r.put("news_id", id);
                r.put("for_time", forwards.getJSONObject(i).getString("time"));
                r.put("piece_income", "+" + income + "金币");
                r.put("state", item == null ? "0" : "1");
                r.put("stateDescrip", item == null ? "该内容已下线" : "");
                if (item != null) {
                    r.put("title", item.getString("title"));
                    r.put("i_type", hs != null ? "7" : item.getString("i_type"));
                    r.put("tuijian", hs != null ? "11" : item.getString("tuijian"));
                    r.put("quota", hs != null ? hs.getString("quota") : item.getString("quota"));
                    r.put("quota_des", hs != null ? "分享赚" + hs.getString("quota") + "金币/位" : item.getString("quota_des"));
                    r.put("jump_url", st.base + "h5/share/" + id);
                    r.put("jump_src", item.getJSONArray("imgsrc") == null ? "" : item.getJSONArray("imgsrc").getString(0));
                    r.put("jump_title", item.getString("title"));
                }
                page.add(r);
            }
            JSONObject d = new JSONObject(true);
            d.put("blankImageUrl", st.obj("wallet").getString("shareBlankImage"));
            d.put("countPiece", String.valueOf(forwards.size()));
            d.put("countTotal", String.valueOf(total));
            d.put("shareIncome", page);
            return ok(d);
        });
    }
}
