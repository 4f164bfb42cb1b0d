// Stand-in for the app's backend: money endpoints (withdrawal accounts, bank card, top-ups,
// withdrawals, point flow, T-coins).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the money of a user. The balance ({@code User.balance}) grows by
 * top-ups (once the payment is reported: {@code alipayCallBack.do} or {@link #confirmDeposit}) and
 * commissions, and shrinks by balance payments and withdrawals. A withdrawal (at least 0.1 and at
 * most the balance, 1% tax withheld) stays APPLY. One Alipay withdrawal account and one bank card per user.
 */
final class MoneyApi {

    static final double MIN_WITHDRAW = 0.1;
    static final double TAX_RATE = 0.01;

    private MoneyApi() {
    }

    static void register() {
        Books.on("preWithdraw.do", MoneyApi::preWithdraw);
        Books.on("getPayAccount.do", MoneyApi::getPayAccount);
        Books.on("payAccountSave.do", MoneyApi::payAccountSave);
        Books.on("bankCardList.do", MoneyApi::bankCardList);
        Books.on("bindCard.do", MoneyApi::bindCard);
        Books.on("depositByAlipay.do", r -> deposit(r, "ALIPAY"));
        Books.on("depositByWeixin.do", r -> deposit(r, "WEIXIN"));
        Books.on("depositList.do", MoneyApi::depositList);
        Books.on("applyWithdraw.do", MoneyApi::applyWithdraw);
        Books.on("withdrawList.do", MoneyApi::withdrawList);
        Books.on("userWithdrawInfo.do", MoneyApi::userWithdrawInfo);
        Books.on("withdrawLog.do", MoneyApi::withdrawLog);
        Books.on("accountPointFlowList.do", MoneyApi::pointFlow);
        Books.on("userCoin.do", MoneyApi::userCoin);
        Books.on("userCoinLog.do", MoneyApi::userCoinLog);
    }

    // ---- accounts ----

    private static JSONObject accountJson(Store.User u, Books.PayAccount a) {
        JSONObject j = new JSONObject(true);
        j.put("primaryNo", a.primaryNo);
        j.put("type", a.type);
        j.put("payAccountNo", a.payAccountNo);
        j.put("userName", a.userName);
        j.put("cell", a.cell);
        j.put("userId", u.userId);
        j.put("status", "NORMAL");
        return j;
    }

    private static JSONArray accounts(Store.User u) {
        JSONArray a = new JSONArray();
        for (Books.PayAccount p : Books.of(u).payAccounts) {
            a.add(accountJson(u, p));
        }
        return a;
    }

    /** The withdrawal terms (bean CheckOutMoneyTipData.obj). */
    private static JSONObject terms(Store.User u) {
        JSONObject j = new JSONObject(true);
        j.put("availableWithdrawAmount", Books.r2(u.balance));
        j.put("minWithdrawAmount", Books.money(MIN_WITHDRAW));
        j.put("withdrawHandlingCharge", Books.money(TAX_RATE * 100) + "%");
        j.put("withdrawStatement", "可提现余额" + Books.money(u.balance) + "元，单笔最低" + MIN_WITHDRAW
                + "元，代扣个税" + (int) (TAX_RATE * 100) + "%，三个工作日内到账");
        j.put("payAccountInfo", accounts(u));
        return j;
    }

    private static Object preWithdraw(Req r) {
        Store.User u = Store.requireUser(r);
        return StubServer.ok("obj", terms(u), "userName", u.nickname, "cell", u.cell, "userAddr", "");
    }

    private static Object getPayAccount(Req r) {
        return StubServer.ok("obj", accounts(Store.requireUser(r)));
    }

    /** Adds the Alipay account (one per user) or edits it (primaryNo); the SMS code must match. */
    private static Object payAccountSave(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        String name = r.param("userName").trim();
        String cell = r.param("cell").trim();
        String account = r.param("payAccountNo").trim();
        if (name.isEmpty()) {
            throw StubServer.refuse("请输入开户人姓名");
        }
        if (account.isEmpty()) {
            throw StubServer.refuse("请输入支付宝账号");
        }
        Books.PayAccount a = null;
        if (r.has("primaryNo")) {
            for (Books.PayAccount p : b.payAccounts) {
                if (p.primaryNo.equals(r.param("primaryNo").trim())) {
                    a = p;
                }
            }
            if (a == null) {
                throw StubServer.refuse("账户不存在");
            }
        } else if (!b.payAccounts.isEmpty()) {
            throw StubServer.refuse("只能添加一个账户");
        }
        Store.useCode(cell, r.param("VerificationCode"));
        if (a == null) {
            a = new Books.PayAccount();
            a.primaryNo = Books.no("PA");
            b.payAccounts.add(a);
        }
        a.type = r.param("type", "ALIPAY").trim();
        a.payAccountNo = account;
        a.userName = name;
        a.cell = cell;
        MessageApi.post(u, MessageApi.SYSTEM, "提现账户已绑定",
                "您的" + channelName(a.type) + "提现账户" + account + "已绑定", "");
        JSONObject o = StubServer.ok("obj", accountJson(u, a));
        o.put("errMsg", "添加成功");
        return o;
    }

    static String channelName(String type) {
        if ("ALIPAY".equals(type)) {
            return "支付宝";
        }
        if ("WEIXIN".equals(type)) {
            return "微信";
        }
        return "银行卡";
    }

    private static JSONObject cardJson(Books.BankCard c) {
        JSONObject j = new JSONObject(true);
        j.put("bankName", c.bankName);
        j.put("cardNumber", c.cardNumber.substring(c.cardNumber.length() - 4));
        j.put("completeCardNum", c.cardNumber);
        j.put("status", "NORMAL");
        j.put("branches", c.branches);
        j.put("cardholderName", c.cardholderName);
        j.put("province", c.province);
        j.put("city", c.city);
        j.put("idNumber", c.idNumber);
        j.put("cell", c.cell);
        return j;
    }

    private static Object bankCardList(Req r) {
        Books.Book b = Books.mine(r);
        JSONArray a = new JSONArray();
        if (b.card != null) {
            a.add(cardJson(b.card));
        }
        return StubServer.ok("obj", a);
    }

    /** Binds (or replaces) the bank card withdrawals are paid to. */
    private static Object bindCard(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        String number = r.param("cardNumber").replace(" ", "");
        String id = r.param("idNumber").trim();
        if (r.param("cardholderName").trim().isEmpty()) {
            throw StubServer.refuse("请输入持卡人姓名");
        }
        if (!number.matches("\\d{12,19}")) {
            throw StubServer.refuse("请输入正确的银行卡号");
        }
        if (r.param("province").trim().isEmpty() || r.param("city").trim().isEmpty()) {
            throw StubServer.refuse("请选择省市");
        }
        if (r.param("branches").trim().isEmpty()) {
            throw StubServer.refuse("请输入分支行");
        }
        if (!r.param("cell").trim().matches("1\\d{10}")) {
            throw StubServer.refuse("请输入正确的手机号");
        }
        if (!id.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw StubServer.refuse("请输入正确的身份证号");
        }
        Books.BankCard c = new Books.BankCard();
        c.cardNumber = number;
        c.cardholderName = r.param("cardholderName").trim();
        c.branches = r.param("branches").trim();
        String bank = r.param("bankName").trim();
        int cut = c.branches.indexOf("银行");
        c.bankName = !bank.isEmpty() ? bank : cut > 0 ? c.branches.substring(0, cut + 2) : "银行卡";
        c.province = r.param("province").trim();
        c.city = r.param("city").trim();
        c.idNumber = id;
        c.cell = r.param("cell").trim();
        b.card = c;
        MessageApi.post(u, MessageApi.SYSTEM, "银行卡已绑定",
                c.bankName + "尾号" + number.substring(number.length() - 4) + "已绑定为提现银行卡", "");
        JSONArray a = new JSONArray();
        a.add(cardJson(c));
        JSONObject o = StubServer.ok("obj", a);
        o.put("errMsg", "操作成功");
        return o;
    }

    // ---- top-ups ----

    private static Object deposit(Req r, String channel) {
        Store.User u = Store.requireUser(r);
        double amount = Books.amount(r.param("amount"), "请填写充值金额");
        Books.Deposit d = new Books.Deposit();
        d.orderNo = Books.no("D");
        d.channel = channel;
        d.amount = amount;
        d.time = System.currentTimeMillis();
        Books.of(u).deposits.add(d);
        if ("ALIPAY".equals(channel)) {
            return StubServer.ok("obj", CartApi.aliPayString(d.orderNo, amount, "余额充值"));
        }
        return StubServer.ok("obj", CartApi.weixinRequest(d.orderNo, amount, "余额充值"));
    }

    /**
     * Payment notice of a top-up (also a test hook): a success credits the balance once. Returns
     * false when no top-up has this orderNo.
     */
    static boolean confirmDeposit(String orderNo, boolean success) {
        synchronized (Books.class) {
            for (Store.User u : Store.users()) {
                Books.Book b = Books.peek(u);
                if (b == null) {
                    continue;
                }
                for (Books.Deposit d : b.deposits) {
                    if (d.orderNo.equals(orderNo)) {
                        if (success && !d.paid) {
                            d.paid = true;
                            u.balance = Books.r2(u.balance + d.amount);
                            MessageApi.post(u, MessageApi.SYSTEM, "充值成功",
                                    "您已成功充值" + Books.money(d.amount) + "元，当前余额" + Books.money(u.balance) + "元", "");
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static Object depositList(Req r) {
        Books.Book b = Books.mine(r);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Deposit d : Books.newestFirst(b.deposits)) {
            JSONObject j = new JSONObject(true);
            j.put("orderNo", d.orderNo);
            j.put("channel", d.channel);
            j.put("amount", d.amount);
            j.put("status", d.paid ? "充值成功" : "待支付");
            j.put("depositTime", Books.time(d.time));
            list.add(j);
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }

    // ---- withdrawals ----

    /**
     * One call for the three forms the app sends: {primaryNo, amount} (the Alipay account),
     * {withdrawType, channelAccountNo, amount}, and {amount} (to the bank card, else the account).
     */
    private static Object applyWithdraw(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        double amount = Books.amount(r.param("amount"), "请输入提现金额");
        if (amount < MIN_WITHDRAW) {
            throw StubServer.refuse("提现金额不能小于" + MIN_WITHDRAW + "元");
        }
        if (amount > Books.r2(u.balance)) {
            throw StubServer.refuse("可用余额不足");
        }
        String channel;
        String account;
        if (r.has("primaryNo")) {
            Books.PayAccount a = null;
            for (Books.PayAccount p : b.payAccounts) {
                if (p.primaryNo.equals(r.param("primaryNo").trim())) {
                    a = p;
                }
            }
            if (a == null) {
                throw StubServer.refuse("请添加账户");
            }
            channel = a.type;
            account = a.payAccountNo;
        } else if (r.has("channelAccountNo")) {
            channel = r.param("withdrawType", "ALIPAY").trim();
            account = r.param("channelAccountNo").trim();
        } else if (b.card != null) {
            channel = "BANK";
            account = b.card.cardNumber;
        } else if (!b.payAccounts.isEmpty()) {
            channel = b.payAccounts.get(0).type;
            account = b.payAccounts.get(0).payAccountNo;
        } else {
            throw StubServer.refuse("请先完善提现信息");
        }
        Books.Withdrawal w = new Books.Withdrawal();
        w.withdrawNo = Books.no("W");
        w.amount = amount;
        w.tax = Books.r2(amount * TAX_RATE);
        w.channel = channel;
        w.account = account;
        w.time = System.currentTimeMillis();
        b.withdrawals.add(w);
        u.balance = Books.r2(u.balance - amount);
        MessageApi.post(u, MessageApi.SYSTEM, "提现申请已提交",
                "您申请提现" + Books.money(amount) + "元到" + channelName(channel) + "，预计三个工作日内到账", "");
        JSONObject o = StubServer.ok("obj", terms(u), "withdrawNo", w.withdrawNo);
        o.put("errMsg", "已提交申请");
        return o;
    }

    private static String statusText(String s) {
        switch (s) {
            case "FINISH":
                return "已到账";
            case "REFUSE":
                return "已拒绝";
            case "FAILED":
                return "失败";
            default:
                return "审核中";
        }
    }

    private static Object withdrawList(Req r) {
        Books.Book b = Books.mine(r);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Withdrawal w : Books.newestFirst(b.withdrawals)) {
            JSONObject j = new JSONObject(true);
            j.put("withdrawNo", w.withdrawNo);
            j.put("channel", w.channel);
            j.put("amount", w.amount);
            j.put("status", statusText(w.status));
            j.put("withdrawTime", Books.time(w.time));
            list.add(j);
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }

    private static double monthApplied(Books.Book b, String month) {
        double t = 0;
        for (Books.Withdrawal w : b.withdrawals) {
            if (Books.month(w.time).equals(month) && !"REFUSE".equals(w.status)) {
                t += w.amount;
            }
        }
        return Books.r2(t);
    }

    private static Object userWithdrawInfo(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        JSONObject j = new JSONObject(true);
        j.put("promoteProfit", Books.money(b.profit));
        j.put("availableWithdrawAmount", Books.money(u.balance));
        j.put("withdrawAmount", Books.money(monthApplied(b, Books.month(System.currentTimeMillis()))));
        j.put("rate", String.valueOf(TAX_RATE));
        return StubServer.ok("obj", j);
    }

    /** Withdrawals by month, newest month first, with the month's totals. */
    private static Object withdrawLog(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        Map<String, List<Books.Withdrawal>> months = new LinkedHashMap<>();
        for (Books.Withdrawal w : Books.newestFirst(b.withdrawals)) {
            months.computeIfAbsent(Books.month(w.time), k -> new ArrayList<>()).add(w);
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, List<Books.Withdrawal>> e : months.entrySet()) {
            double all = 0;
            double tax = 0;
            boolean paidOut = false;
            JSONArray rows = new JSONArray();
            for (Books.Withdrawal w : e.getValue()) {
                if (!"REFUSE".equals(w.status)) {
                    all += w.amount;
                    tax += w.tax;
                }
                paidOut |= "FINISH".equals(w.status);
                JSONObject j = new JSONObject(true);
                j.put("withdrawNo", w.withdrawNo);
                j.put("amount", Books.money(w.amount));
                j.put("status", w.status);
                j.put("gmtCreate", Books.time(w.time));
                rows.add(j);
            }
            JSONObject info = new JSONObject(true);
            info.put("remitNo", paidOut ? "R" + e.getKey().replace("-", "") + u.userNo : "");
            info.put("allAmount", Books.money(all));
            info.put("poundage", Books.money(tax));
            info.put("practicalAmount", Books.money(all - tax));
            info.put("withdrawinfoList", rows);
            JSONObject m = new JSONObject(true);
            m.put("time", e.getKey());
            m.put("monthWithdrawInfo", info);
            list.add(m);
        }
        JSONObject o = Books.page(r, list, "currentPage", "pageNum");
        o.put("obj", o.remove("listObject"));
        return o;
    }

    // ---- points and T-coins ----

    private static Object pointFlow(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        Books.reconcile(u, b);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Flow f : Books.newestFirst(b.points)) {
            JSONObject j = new JSONObject(true);
            j.put("pointType", f.type);
            j.put("connectThing", f.memo);
            j.put("direction", f.delta >= 0 ? "in" : "out");
            j.put("point", (f.delta >= 0 ? "+" : "") + f.delta);
            j.put("userPoint", String.valueOf(f.after));
            j.put("userId", u.userId);
            j.put("gmtCreate", Books.time(f.time));
            j.put("gmtModified", Books.time(f.time));
            list.add(j);
        }
        JSONObject o = Books.page(r, list, "currentPage", "pageNum");
        o.put("info", String.valueOf(u.points));
        return o;
    }

    private static Object userCoin(Req r) {
        Store.User u = Store.requireUser(r);
        Books.reconcile(u, Books.of(u));
        return StubServer.ok("obj", String.valueOf(u.coins));
    }

    private static Object userCoinLog(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        Books.reconcile(u, b);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Flow f : Books.newestFirst(b.coins)) {
            JSONObject j = new JSONObject(true);
            j.put("point", (f.delta >= 0 ? "+" : "") + f.delta);
            j.put("userPoint", String.valueOf(f.after));
            j.put("memo", f.memo);
            j.put("gmtCreate", Books.time(f.time));
            list.add(j);
        }
        return Books.page(r, list, "pageNum", "currentPage");
    }
}
