// Stand-in for the app's backend: account endpoints (codes, logins, invites, passwords, profile, support, sign-in).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static server.StubServer.img;
import static server.StubServer.map;
import static server.StubServer.ok;
import static server.StubServer.on;
import static server.StubServer.pageNo;
import static server.StubServer.refuse;
import static server.StubServer.slice;

/**
 * Stand-in for the app's backend: the account side. Verify codes (printed as "SMS code for CELL:
 * CODE"), code / WeChat logins, binding a phone or an inviter, registering, login and pay
 * passwords, the profile fields and avatar upload, feedback, merchant applications, customer
 * service, the daily lottery and sign-ins.
 */
final class UserApi {

    private UserApi() {
    }

    static void register() {
        on("sendVerifyCode.do", UserApi::sendVerifyCode);
        on("registerVerifyCode.do", UserApi::sendVerifyCode);
        on("checkVerifyCode.do", r -> {
            if (!Store.codeOk(cell(r, "cell"), r.param("checkCode"))) {
                throw refuse("验证码错误或已过期");
            }
            return ok();
        });
        on("userLoginByVerifyCode.do", r -> {
            String cell = cell(r, "cell");
            Store.useCode(cell, r.param("checkCode"));
            Store.User u = Store.byCell(cell);
            return login(u != null ? u : Store.newUser(cell));
        });
        on("weixinLogin.do", UserApi::weixinLogin);
        on("bindCell.do", UserApi::bindCell);
        on("updateCell.do", UserApi::updateCell);
        on("register.do", UserApi::registerUser);
        on("queryInvite.do", r -> ok("obj", inviteRow(inviter(r.param("inviteId")))));
        on("bindInviter.do", UserApi::bindInviter);
        on("inviterList.do", UserApi::inviterList);
        on("loginPwdSet.do", UserApi::loginPwdSet);
        on("payPwdSet.do", UserApi::payPwdSet);
        on("forgetPayPwd.do", UserApi::forgetPayPwd);
        on("verifyPayPwd.do", r -> {
            Store.User u = Store.requireUser(r);
            if (u.payPwd.isEmpty()) {
                throw refuse("请先设置支付密码");
            }
            if (!u.payPwd.equals(r.param("payPwd"))) {
                throw refuse("支付密码错误");
            }
            return ok("obj", "");
        });

        on("accountInfo.do", UserApi::accountInfo);
        on("setNickname.do", r -> {
            String n = r.param("nickname").trim();
            if (n.length() < 2 || n.length() > 16) {
                throw refuse(n.isEmpty() ? "请输入昵称！" : "昵称长度为2-16个字符");
            }
            Store.requireUser(r).nickname = n;
            return ok();
        });
        on("updateWeChatId.do", r -> {
            String w = r.param("weChatId").trim();
            if (w.isEmpty()) {
                throw refuse("请输入微信号");
            }
            Store.requireUser(r).weChatId = w;
            return ok();
        });
        on("updateSigna.do", r -> {
            String s = r.param("signa").trim();
            if (s.isEmpty() || s.length() > 40) {
                throw refuse(s.isEmpty() ? "请输入个性签名" : "个性签名不能超过40个字");
            }
            Store.requireUser(r).signature = s;
            return ok();
        });
        on("fileUpload.do", r -> {
            Store.requireUser(r);
            if (r.files.isEmpty()) {
                throw refuse("请选择要上传的图片");
            }
            Req.Upload f = r.files.values().iterator().next();
            if (f.bytes.length == 0) {
                throw refuse("上传的图片为空");
            }
            return ok("obj", Store.saveFile(f.fileName, f.bytes));
        });
        on("updateHeadImg.do", r -> {
            Store.User u = Store.requireUser(r);
            String url = r.param("imgUrl").trim();
            if (url.isEmpty()) {
                throw refuse("请先上传头像");
            }
            if (ownPicture(url).isEmpty() || Store.file(url.substring(url.lastIndexOf('/') + 1)) == null) {
                throw refuse("头像地址无效，请重新上传");
            }
            u.headImg = url;
            return ok("returnValue", url);
        });

        on("storeRecommend.do", UserApi::storeRecommend);
        on("feedBack.do", r -> {
            Store.User u = Store.requireUser(r);
            String msg = r.param("message").trim();
            if (msg.isEmpty()) {
                throw refuse("请输入您的反馈内容");
            }
            if (msg.length() > 120) {
                throw refuse("最多可输入120个字符！");
            }
            Store.FEEDBACK.add(map("userId", u.userId, "title", r.param("title").trim(), "message", msg,
                    "time", System.currentTimeMillis()));
            return ok("obj", null);
        });
        on("customerService.do", r -> {
            // The app asks with no page: the whole list, with no next page.
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : HomeApi.objects(Store.catalogue().services)) {
                rows.add(map("serviceName", s.getString("serviceName"), "serviceQQ", s.getString("QQ"),
                        "serviceCell", s.getString("cell")));
            }
            return ok("listObject", rows, "next", false);
        });
        on("contactUs.do", r -> {
            Store.User u = Store.requireUser(r);
            Store.User up = Store.byNo(u.inviterId);
            if (up == null) {
                up = Store.byNo(Store.users().get(0).userNo);
            }
            return ok("upInfo", map("nickName", up.nickname, "pollCode", up.userNo,
                    "headImg", img(up.headImg), "weChat", up.weChatId));
        });
        on("merchant/getMerchant.do", r -> ok("merchantVO", Store.requireUser(r).merchant));
        on("merchant/saveMerchant.do", UserApi::saveMerchant);

        on("checkPackage.do", UserApi::checkPackage);
        on("getPackagePoint.do", UserApi::getPackagePoint);
        on("signIn.do", r -> ok("obj", signIn(Store.requireUser(r))));
        on("querySignInLogs.do", UserApi::querySignInLogs);
        StubServer.page("sign.html", UserApi::signPage);
    }

    // ---- codes and logins ----

    /** The cell parameter, refused unless it looks like a mainland mobile number. */
    private static String cell(Req r, String name) {
        String c = r.param(name).trim();
        if (c.isEmpty()) {
            throw refuse("请输入手机号码");
        }
        if (!c.matches("1[3-9]\\d{9}")) {
            throw refuse("请输入正确的手机号码");
        }
        return c;
    }

    private static Object sendVerifyCode(Req r) {
        String cell = cell(r, "cell");
        Store.User owner = Store.byCell(cell);
        switch (r.param("type")) {
            case "regist":
                if (owner != null && !owner.loginPwd.isEmpty()) {
                    throw refuse("该手机号已注册，请直接登录");
                }
                break;
            case "forgetPass":
                if (owner == null) {
                    throw refuse("该手机号未注册");
                }
                break;
            case "updateCell":
                if (owner != null) {
                    throw refuse("该手机号已被绑定");
                }
                break;
            default:
                break;
        }
        Store.sendCode(cell);
        return ok();
    }

    /** A LoginData answer for the user (a fresh session token each time). */
    static JSONObject login(Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.extra.put("token", token);
        Store.User up = Store.byNo(u.inviterId);
        return ok("userId", u.userId, "userNo", u.userNo, "status", u.status, "token", token,
                "supInviteId", u.inviterId, "cellNo", u.cell, "realName", "", "certNo", "", "cardState", "",
                "loginPwd", !u.loginPwd.isEmpty(), "payPwd", !u.payPwd.isEmpty(), "trade", false,
                "bindCard", false, "headIcon", img(u.headImg), "inviteCell", up == null ? "" : up.cell,
                "nickname", u.nickname, "sex", u.sex, "userState", "NORMAL");
    }

    private static Object weixinLogin(Req r) {
        String wx = r.param("wxId").trim();
        if (wx.isEmpty()) {
            throw refuse("微信授权失败，请重试");
        }
        Store.User u = Store.byWx(wx);
        if (u == null) {
            u = Store.newUser("");
            u.wxOpenId = wx;
            u.nickname = r.param("nickName", u.nickname);
            u.headImg = ownPicture(r.param("imgUrl"));
        }
        return login(u);
    }

    /** Keeps a picture address only when this server serves it (never an outside host). */
    private static String ownPicture(String url) {
        return url != null && url.startsWith(StubServer.url()) ? url : "";
    }

    private static Object bindCell(Req r) {
        String wx = r.param("wxId").trim();
        String cell = cell(r, "cell");
        if (wx.isEmpty()) {
            throw refuse("微信授权失败，请重试");
        }
        Store.User byCell = Store.byCell(cell);
        if (byCell != null && !byCell.wxOpenId.isEmpty() && !byCell.wxOpenId.equals(wx)) {
            throw refuse("该手机号已绑定其他微信");
        }
        Store.useCode(cell, r.param("checkCode"));
        Store.User byWx = Store.byWx(wx);
        Store.User u;
        if (byCell != null) {
            // the phone's account takes the WeChat id; a WeChat-only shell is dropped
            u = byCell;
            if (byWx != null && byWx != byCell && byWx.cell.isEmpty()) {
                Store.removeUser(byWx.userId);
            }
        } else {
            u = byWx != null ? byWx : Store.newUser(cell);
            u.cell = cell;
        }
        u.wxOpenId = wx;
        if (u.headImg.isEmpty()) {
            u.headImg = ownPicture(r.param("imgUrl"));
        }
        if (r.has("nickName") && (u.nickname.isEmpty() || u.nickname.startsWith("用户"))) {
            u.nickname = r.param("nickName");
        }
        return login(u);
    }

    private static Object updateCell(Req r) {
        Store.User u = Store.requireUser(r);
        String cell = cell(r, "modifyCell");
        if (cell.equals(u.cell)) {
            throw refuse("新手机号与原手机号相同");
        }
        if (Store.byCell(cell) != null) {
            throw refuse("该手机号已被绑定");
        }
        Store.useCode(cell, r.param("checkCode"));
        u.cell = cell;
        return login(u);
    }

    /**
     * Two callers: sign-up {cell, checkCode, passwd, proCell, registerChannel} and, for a logged-in
     * user without a code, setting the first login password {passwd, repasswd}.
     */
    private static Object registerUser(Req r) {
        String pwd = r.param("passwd");
        if (pwd.isEmpty()) {
            throw refuse("请输入密码");
        }
        Store.User me = Store.user(r.userId);
        if (!r.has("checkCode") && me != null) {
            if (r.has("repasswd") && !pwd.equals(r.param("repasswd"))) {
                throw refuse("请输入两次相同的密码");
            }
            if (!me.loginPwd.isEmpty()) {
                throw refuse("登录密码已设置，请使用修改登录密码");
            }
            me.loginPwd = pwd;
            return login(me);
        }
        String cell = cell(r, "cell");
        if (!r.has("checkCode")) {
            throw refuse("请输入验证码");
        }
        Store.User u = Store.byCell(cell);
        if (u != null && !u.loginPwd.isEmpty()) {
            throw refuse("该手机号已注册，请直接登录");
        }
        Store.User up = null;
        if (r.has("proCell")) {
            up = inviter(r.param("proCell").trim());
        }
        Store.useCode(cell, r.param("checkCode"));
        if (u == null) {
            u = Store.newUser(cell);
        }
        u.loginPwd = pwd;
        u.registerChannel = r.param("registerChannel");
        if (up != null && u.inviterId.isEmpty() && up != u) {
            u.inviterId = up.userNo;
            u.status = "OLD";
        }
        return login(u);
    }

    // ---- invites ----

    /** The user with this invite id, or a refusal. */
    private static Store.User inviter(String inviteId) {
        if (inviteId == null || inviteId.trim().isEmpty()) {
            throw refuse("请输入推荐人ID");
        }
        Store.User up = Store.byNo(inviteId.trim());
        if (up == null) {
            throw refuse("推荐人ID不存在");
        }
        return up;
    }

    private static JSONObject inviteRow(Store.User u) {
        return map("headImg", img(u.headImg), "inviteId", u.userNo, "nickName", u.nickname, "userId", u.userId);
    }

    private static Object bindInviter(Req r) {
        Store.User me = Store.requireUser(r);
        Store.User up = inviter(r.param("inviteId"));
        if (!me.inviterId.isEmpty()) {
            throw refuse("您已绑定推荐人");
        }
        for (Store.User x = up; x != null; x = Store.byNo(x.inviterId)) {
            if (x == me) {
                throw refuse(up == me ? "不能绑定自己为推荐人" : "不能绑定自己的下级为推荐人");
            }
        }
        me.inviterId = up.userNo;
        me.status = "OLD";
        return ok("obj", inviteRow(up));
    }

    /** Promoters one can pick as inviter: the network's members, higher levels and bigger teams first. */
    private static Object inviterList(Req r) {
        Store.User me = Store.user(r.userId);
        List<Store.User> all = new ArrayList<>();
        for (Store.User u : Store.users()) {
            if (u != me && "OLD".equals(u.status)) {
                all.add(u);
            }
        }
        all.sort(Comparator.comparing((Store.User u) -> u.level).reversed()
                .thenComparing(u -> -HomeApi.invitees(u).size()).thenComparing(u -> u.createdAt));
        int p = pageNo(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.User u : slice(all, p)) {
            rows.add(inviteRow(u));
        }
        return ok("listObject", rows, "next", StubServer.hasNext(all, p));
    }

    // ---- passwords ----

    private static void same(String a, String b) {
        if (!a.equals(b)) {
            throw refuse("两次密码不一致，请重新输入");
        }
    }

    /** reqType 1: first password (logged in); 2: change (originalPwd); 3: forgotten (cell + checkCode). */
    private static Object loginPwdSet(Req r) {
        String pwd = r.param("passwd");
        if (pwd.isEmpty()) {
            throw refuse("请输入密码");
        }
        same(pwd, r.param("repasswd", pwd));
        switch (r.param("reqType")) {
            case "1": {
                Store.User u = Store.requireUser(r);
                if (!u.loginPwd.isEmpty()) {
                    throw refuse("登录密码已设置，请使用修改登录密码");
                }
                u.loginPwd = pwd;
                return ok();
            }
            case "2": {
                Store.User u = Store.requireUser(r);
                if (u.loginPwd.isEmpty()) {
                    throw refuse("您还未设置登录密码");
                }
                if (!u.loginPwd.equals(r.param("originalPwd"))) {
                    throw refuse("原密码错误");
                }
                if (pwd.equals(u.loginPwd)) {
                    throw refuse("新密码不得与旧密码相同");
                }
                u.loginPwd = pwd;
                return ok();
            }
            case "3": {
                String cell = cell(r, "cell");
                Store.User u = Store.byCell(cell);
                if (u == null) {
                    throw refuse("该手机号未注册");
                }
                Store.useCode(cell, r.param("checkCode"));
                u.loginPwd = pwd;
                return ok();
            }
            default:
                throw refuse("请求类型错误");
        }
    }

    /** reqType 1: set (first time); 2: change with originalPasswd. */
    private static Object payPwdSet(Req r) {
        Store.User u = Store.requireUser(r);
        String pwd = r.param("passwd");
        if (pwd.isEmpty()) {
            throw refuse("请输入支付密码");
        }
        same(pwd, r.param("rePasswd", pwd));
        if ("2".equals(r.param("reqType"))) {
            if (u.payPwd.isEmpty()) {
                throw refuse("您还未设置支付密码");
            }
            if (!u.payPwd.equals(r.param("originalPasswd"))) {
                throw refuse("原支付密码错误");
            }
            if (pwd.equals(u.payPwd)) {
                throw refuse("新密码不得与旧密码相同");
            }
        } else if (!u.payPwd.isEmpty()) {
            throw refuse("支付密码已设置，请使用修改支付密码");
        }
        u.payPwd = pwd;
        return ok();
    }

    private static Object forgetPayPwd(Req r) {
        Store.User u = Store.requireUser(r);
        String pwd = r.param("passwd");
        if (pwd.isEmpty()) {
            throw refuse("请输入支付密码");
        }
        same(pwd, r.param("rePasswd", pwd));
        String cell = r.param("mobile", r.param("cell")).trim();
        if (!cell.equals(u.cell)) {
            throw refuse("手机号与当前账号不符");
        }
        Store.useCode(cell, r.param("checkCode"));
        u.payPwd = pwd;
        return ok();
    }

    // ---- profile ----

    private static Object accountInfo(Req r) {
        Store.User u = Store.requireUser(r);
        int unread = 0;
        synchronized (Books.class) {
            for (Books.Msg m : Books.of(u).msgs) {
                unread += m.read ? 0 : 1;
            }
        }
        JSONObject o = ok("userName", u.nickname, "obj", map("signature", u.signature, "cell", u.cell,
                "allPayAmount", StubServer.money(u.allPayAmount), "userLevel", u.level, "balance", u.balance,
                "unFreeAmount", u.unFreeAmount, "msgCount", unread, "status", u.status, "userId", u.userId,
                "ownerVerified", u.cell.isEmpty() ? 0 : 1, "pollCode", u.userNo,
                "freeAmount", u.freeAmount, "qrCode", img("qr_" + u.userNo), "nickName", u.nickname,
                "iconUrl", img(u.headImg), "weChatId", u.weChatId));
        return o;
    }

    private static Object storeRecommend(Req r) {
        Store.User u = Store.requireUser(r);
        for (String[] f : new String[][]{{"proName", "请输入商品名!"}, {"proDesc", "请输入商品描述!"},
                {"proPrice", "请输入商品价格!"}}) {
            if (!r.has(f[0])) {
                throw refuse(f[1]);
            }
        }
        try {
            if (Double.parseDouble(r.param("proPrice").trim()) < 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw refuse("请输入正确的商品价格");
        }
        // returnImgs: the pictures as comma-separated Base64 (JPEG); each is kept as a file
        List<String> imgs = new ArrayList<>();
        for (String part : r.param("returnImgs").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            byte[] b;
            try {
                b = java.util.Base64.getDecoder().decode(part.trim());
            } catch (IllegalArgumentException e) {
                throw refuse("图片格式错误");
            }
            imgs.add(Store.saveFile("recommend.jpg", b));
        }
        if (imgs.isEmpty()) {
            throw refuse("至少上传一张图片！");
        }
        JSONObject o = map("userId", u.userId, "time", System.currentTimeMillis());
        for (String k : new String[]{"proName", "proDesc", "proPrice", "proCompany", "cell", "reason"}) {
            o.put(k, r.param(k).trim());
        }
        o.put("returnImgs", String.join(",", imgs));
        Store.RECOMMENDS.add(o);
        return ok();
    }

    private static Object saveMerchant(Req r) {
        Store.User u = Store.requireUser(r);
        String[][] fields = {{"companyName", "请输入公司名称"}, {"brandName", "请输入品牌名称"},
                {"contacts", "请输入联系人"}, {"tel", "请输入电话"}, {"qq", "请输入QQ"},
                {"advantage", "请输入优势"}, {"other", "请输入其他"}};
        for (String[] f : fields) {
            if (!r.has(f[0])) {
                throw refuse(f[1]);
            }
        }
        if (!r.param("tel").trim().matches("[0-9-]{7,15}")) {
            throw refuse("请输入正确的电话");
        }
        JSONObject m = u.merchant == null ? map() : u.merchant;
        for (String[] f : fields) {
            m.put(f[0], r.param(f[0]).trim());
        }
        m.put("status", "APPLY");
        m.put("userNo", u.userNo);
        m.putIfAbsent("companyNo", "M" + u.userNo);
        m.putIfAbsent("brandNo", "MB" + u.userNo);
        u.merchant = m;
        return ok("obj", map("parentNo", m.getString("companyNo"), "balance", u.balance, "allOrderAmount", 0));
    }

    // ---- lottery and sign-in ----

    private static String today() {
        return HomeApi.day(new Date());
    }

    private static Object checkPackage(Req r) {
        // asked by the home screen at every start: a visitor not logged in simply gets no draw
        if (Store.user(r.userId) == null) {
            return ok("success", false, "content", "", "bottomContent", "");
        }
        Store.User u = Store.requireUser(r);
        if (today().equals(u.lastPackageDay)) {
            JSONObject o = ok("success", false, "content", "今日已抽奖", "bottomContent", "明天再来吧");
            o.put("errCode", String.valueOf(u.extra.getOrDefault("packagePoint", "0")));
            return o;
        }
        Object pending = u.extra.get("packagePoint");
        if (pending == null || !today().equals(u.extra.get("packageDay"))) {
            String[] prizes = Store.config("SIGN_PACKAGE_POINTS").split(",");
            pending = prizes[new java.util.Random().nextInt(prizes.length)].trim();
            u.extra.put("packagePoint", pending);
            u.extra.put("packageDay", today());
        }
        JSONObject o = ok("success", true, "content", "每日抽奖，积分可抵现金",
                "bottomContent", "当前积分" + u.points + "，每天可抽一次");
        o.put("errCode", String.valueOf(pending));
        return o;
    }

    private static Object getPackagePoint(Req r) {
        Store.User u = Store.requireUser(r);
        if (today().equals(u.lastPackageDay)) {
            throw refuse("今日已抽过奖");
        }
        Object pending = u.extra.get("packagePoint");
        if (pending == null || !today().equals(u.extra.get("packageDay"))
                || !String.valueOf(pending).equals(r.param("dayPoint").trim())) {
            throw refuse("抽奖结果无效，请重新抽奖");
        }
        int p = Integer.parseInt(String.valueOf(pending));
        synchronized (Books.class) {
            Books.points(u, p, "每日抽奖", "抽中" + p + "积分");
        }
        u.lastPackageDay = today();
        JSONObject o = ok("success", true, "content", "抽中" + p + "积分", "bottomContent", "当前积分" + u.points);
        o.put("errCode", String.valueOf(p));
        return o;
    }

    /** Records today's sign-in (once a day) and returns the total. */
    static int signIn(Store.User u) {
        synchronized (u) {
            for (JSONObject s : u.signIns) {
                if (today().equals(s.getString("day"))) {
                    throw refuse("今日已签到");
                }
            }
            u.signIns.add(map("day", today(), "time", System.currentTimeMillis()));
            return u.signIns.size();
        }
    }

    /** One row per sign-in, newest first: the goods it counted for and the progress then. */
    private static Object querySignInLogs(Req r) {
        Store.User u = Store.requireUser(r);
        List<JSONObject> all = new ArrayList<>();
        for (int i = u.signIns.size() - 1; i >= 0; i--) {
            JSONObject s = u.signIns.get(i);
            String goods = "每日签到";
            int current = i + 1;
            int rest = 0;
            synchronized (Books.class) {
                Books.Book b = Books.peek(u);
                for (Books.Free f : b == null ? new ArrayList<Books.Free>() : b.frees) {
                    if (i >= f.signBase && i < f.signBase + f.times) {
                        goods = freeTitle(b, f);
                        current = i - f.signBase + 1;
                        rest = f.times - current;
                        break;
                    }
                }
            }
            all.add(map("goodsName", goods, "currentSgin", current, "timeInterval", s.getString("day"),
                    "restSign", rest));
        }
        int p = pageNo(r);
        return ok("listObject", slice(all, p), "next", StubServer.hasNext(all, p));
    }

    /** The title of the goods a free (sign-in) record belongs to. */
    private static String freeTitle(Books.Book b, Books.Free f) {
        for (Books.Order o : b.orders) {
            for (Books.MOrder m : o.merchants) {
                for (Books.Line l : m.lines) {
                    if (l.orderGoodsNo.equals(f.orderGoodsNo)) {
                        return l.title;
                    }
                }
            }
        }
        return "签到免单";
    }

    /** The daily sign-in web page: page/sign.html signs in the user of the userId cookie, query or header. */
    private static String signPage(Req r) {
        Store.User u = Store.user(r.param("userId", r.userId));
        if (u == null) {
            return StubServer.html("每日签到", "<p>请先登录</p>");
        }
        String note;
        try {
            note = "<p>签到成功</p>";
            signIn(u);
        } catch (StubServer.Refused e) {
            note = "<p>" + e.getMessage() + "</p>";
        }
        return StubServer.html("每日签到", note + "<p>累计签到" + u.signIns.size() + "次</p>");
    }
}
