package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/**
 * Stand-in for the app's own server: the logic behind every path the app posts to (/if/...htm,
 * /log/log/save.htm), plus the WeChat OAuth, doctor Q&A, Bmob and media paths it reaches. All
 * state is held in memory in named tables of JSON objects; answers are worked out from what was
 * stored. The seed (menus, vaccine schedule, milk powders, firmware, messages, articles) is set up in
 * the constructor; it holds no recharge or membership codes (tables "rcodes", "vipCodes"): only tests
 * add them, through {@link Backend#add}.
 */
final class Api {

    static final String BASE = "http://www.app.example";
    static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE = 10;
    /** Record resources: path segment, list key in save bodies and BabyData, name in the group log. */
    private static final String[][] TYPES = {
            {"feedMilk", "feedMilkList", "喂奶"}, {"feedBreast", "feedBreastList", "母乳"},
            {"feedFood", "feedFoodList", "辅食"}, {"fever", "feverList", "体温"},
            {"medicine", "medicineList", "吃药"}, {"sleep", "sleepList", "睡觉"},
            {"sport", "sportList", "遛弯"}, {"water", "waterList", "洗澡"},
            {"wc", "wcList", "换尿布"}, {"grow", "growList", "成长"}};
    private static final String[] MEASURES = {"height", "weight", "head"};

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Random random = new Random();
    private int seq = 1000;

    /** An answer with a non-zero result code. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    Api() {
        String[] menus = {"yjcn 一键冲奶", "np 奶瓶", "mr 母乳", "fs 辅食", "sjj 睡觉觉", "xzz 洗澡澡", "cyy 吃药药",
                "lw 遛弯", "ltw 量体温", "hnb 换尿布", "ym 疫苗", "wt 体重", "high 身高", "head 头围"};
        for (int i = 0; i < menus.length; i++) {
            String[] m = menus[i].split(" ");
            table("menus").add(obj("id", i + 1, "menuOrder", i, "menuCode", m[0], "menuName", m[1],
                    "menuIcon", BASE + "/img/menu/" + m[0] + ".png", "showFlag", true));
        }
        // name|age in months|0 mandatory, 1 voluntary|illness prevented; the app reads ages in days
        // (28-day months) and groups by the group's first vaccine id
        String[] vaccines = {"乙肝疫苗(第1剂)|0|0|乙型病毒性肝炎", "卡介苗|0|0|结核病", "乙肝疫苗(第2剂)|1|0|乙型病毒性肝炎",
                "脊灰疫苗(第1剂)|2|0|脊髓灰质炎", "脊灰疫苗(第2剂)|3|0|脊髓灰质炎", "百白破疫苗(第1剂)|3|0|百日咳、白喉、破伤风",
                "百白破疫苗(第2剂)|4|0|百日咳、白喉、破伤风", "乙肝疫苗(第3剂)|6|0|乙型病毒性肝炎", "A群流脑疫苗|6|0|流行性脑脊髓膜炎",
                "麻风疫苗|8|0|麻疹、风疹", "乙脑疫苗|8|0|流行性乙型脑炎", "b型流感嗜血杆菌疫苗|2|1|b型流感嗜血杆菌感染",
                "轮状病毒疫苗|2|1|轮状病毒腹泻", "手足口病疫苗|6|1|手足口病", "水痘疫苗|12|1|水痘"};
        Map<String, JSONObject> previous = new HashMap<>();
        for (int i = 0; i < vaccines.length; i++) {
            String[] v = vaccines[i].split("\\|");
            String group = v[0].replaceAll("\\(.*", "");
            JSONObject pre = previous.get(group);
            previous.put(group, obj("id", i + 1, "vaccineName", v[0], "vaccineDesc", v[0],
                    "defendIll", v[3], "vaccineCare", "接种后留观30分钟，当天不洗澡，注意观察体温。", "type", Integer.valueOf(v[2]),
                    "vaccineGroup", pre == null ? i + 1 : pre.get("vaccineGroup"), "vaccineAge", Integer.valueOf(v[1]) * 28));
            if (pre != null) {
                previous.get(group).put("preVaccineId", pre.get("id"));
                previous.get(group).put("preSpacedDay", 28);
            }
            table("vaccines").add(previous.get(group));
        }
        table("products").add(obj("id", 1L, "barCode", "6900000000011", "brand", "贝乐", "level", "1段", "series", "经典",
                "energy", 67, "weight", "900g", "price", 198, "ratioMilk", 4.5f, "ratioWater", 30, "waterTemp", 45));
        table("products").add(obj("id", 2L, "barCode", "6900000000028", "brand", "贝乐", "level", "2段", "series", "经典",
                "energy", 70, "weight", "900g", "price", 208, "ratioMilk", 4.8f, "ratioWater", 30, "waterTemp", 45));
        table("firmware").add(obj("macVersion", "1.0.0", "softVersion", "1.0.0.2", "bugLevel", "normal",
                "repairLog", "优化冲奶温度控制", "instructLength", 16, "addressOffset", "0800"));
        table("firmware").add(obj("macVersion", "3.0.0", "softVersion", "3.2.0.0", "bugLevel", "normal",
                "repairLog", "优化夜间模式", "instructLength", 64, "addressOffset", "0800"));
        table("update").add(obj("android_version", "1.0.0", "android_url", BASE + "/download/app.apk",
                "android_tip", "修复已知问题", "android_forced", 0));
        long now = System.currentTimeMillis();
        table("messages").add(obj("id", 1, "messageLevel", 1, "mesType", 1, "mesTitle", "欢迎使用",
                "mesNote", "记录宝宝的每一天，家人一起看。", "mesPic", BASE + "/img/msg/1.png", "creatTime", now - 2 * DAY));
        table("messages").add(obj("id", 2, "messageLevel", 0, "mesType", 2, "mesTitle", "使用指南",
                "mesNote", BASE + "/mweb/help/howto.html", "mesPic", BASE + "/img/msg/2.png", "creatTime", now - DAY));
        table("messages").add(obj("id", 3, "messageLevel", 0, "mesType", 1, "mesTitle", "新品上架", "mesNote", "",
                "mesPic", BASE + "/img/msg/3.png", "creatTime", now));
        for (int t = 1; t <= 4; t++) {
            table("infoTypes").add(obj("img", BASE + "/img/info/type" + t + ".png"));
        }
        table("banners").add(obj("img", BASE + "/img/info/banner1.png", "code", 101,
                "params", JSON.toJSONString(obj("url", BASE + "/mweb/info/1.html"))));
        table("banners").add(obj("img", BASE + "/img/info/banner2.png", "code", 0, "params", "{}"));
        String[] articles = {"1|新生儿喂养要点|按需喂养，注意拍嗝。", "1|奶粉冲调的正确比例|先放水后放粉，按说明配比。",
                "2|宝宝发烧怎么办|38.5℃以下以物理降温为主。", "2|疫苗接种前后注意事项|接种前身体健康，接种后留观。",
                "3|如何培养宝宝睡眠规律|固定作息，睡前安静。", "3|宝宝洗澡的水温|水温37-40℃为宜。",
                "4|辅食添加的顺序|从单一到多样，从稀到稠。", "4|宝宝身高体重参考|定期测量，关注生长曲线。"};
        for (int i = 0; i < articles.length; i++) {
            String[] a = articles[i].split("\\|");
            int id = i + 1;
            table("articles").add(obj("id", id, "type", Integer.valueOf(a[0]), "title", a[1], "summary", a[2],
                    "cover", BASE + "/img/info/" + id + ".png", "thumbnail", BASE + "/img/info/" + id + "s.png",
                    "author", "育儿编辑", "authorImage", BASE + "/img/info/author.png", "publishTime", now - (10 - i) * DAY,
                    "readQuantity", 0, "appUrl", BASE + "/mweb/info/" + id + ".html", "publishUrl", BASE + "/mweb/info/" + id + ".html"));
        }
        Collections.reverse(table("articles")); // newest first
    }

    // ------------------------------------------------------------------ transport entry

    /** Answers one request: a JSON text, or raw bytes (media, pages, downloads). */
    synchronized Object handle(String method, String path, JSONObject p, List<Object[]> files) {
        if (path.endsWith(".htm")) {
            JSONObject r = new JSONObject(true);
            try {
                Object data = call(path.substring(path.startsWith("/if/") ? 4 : 1, path.length() - 4), p, files);
                r.put("result", 0);
                r.put("msg", "操作成功");
                r.put("data", data);
            } catch (Fail f) {
                r.put("result", f.code);
                r.put("msg", f.getMessage());
            }
            return r.toJSONString();
        }
        if (path.startsWith("/sns/")) {
            return weixin(path, p);
        }
        // Any class name is accepted, and no application id or REST key is checked, since this
        // method is given no headers. Bmob's REST API rejects a request that lacks its
        // X-Bmob-Application-Id and X-Bmob-REST-API-Key headers.
        if (path.startsWith("/1/classes/") && "POST".equals(method)) {
            JSONObject o = copy(p);
            o.put("objectId", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
            o.put("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            table("bmob/" + path.substring(11)).add(o);
            return obj("objectId", o.get("objectId"), "createdAt", o.get("createdAt")).toJSONString();
        }
        if (path.startsWith("/files/upload")) {
            List<String> names = uploads(files, "/media/");
            return names.isEmpty() ? obj("error", 1).toJSONString()
                    : obj("file", names.get(0).substring(names.get(0).lastIndexOf('/') + 1)).toJSONString();
        }
        if (path.startsWith("/chunyu/problem/")) {
            return chunyu(path, p);
        }
        byte[] stored = media.get(path);
        if (stored != null) {
            return stored;
        }
        if (path.endsWith(".html") || path.endsWith("/")) {
            return ("<html><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (path.endsWith(".apk") || path.endsWith(".bin")) {
            byte[] b = new byte[4096]; // a download of the size its Content-Length gives
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) (i * 31 + path.hashCode());
            }
            return b;
        }
        return Backend.PLACEHOLDER;
    }

    /** Views of the stored state for tests, as JSON text, and a test's own rows (see Backend's accessors). */
    synchronized String query(String q) {
        String[] a = q.split("\t");
        switch (a[0]) {
            case "sms":
                return sms.get(a[1]);
            case "user":
                return JSON.toJSONString(account(a[1]));
            case "records":
                return JSON.toJSONString(range(a[1], Integer.parseInt(a[2]), Long.MIN_VALUE, Long.MAX_VALUE));
            case "notes":
                return JSON.toJSONString(newest(all("notes", n -> n.getIntValue("groupId") == Integer.parseInt(a[1]))));
            case "machine":
                return JSON.toJSONString(one("machines", m -> a[1].equals(m.getString("sn"))));
            case "add":
                table(a[1]).add(JSON.parseObject(a[2]));
                return null;
            default:
                return JSON.toJSONString(table(a[1]));
        }
    }

    // ------------------------------------------------------------------ own backend

    private Object call(String route, JSONObject p, List<Object[]> files) {
        String res = route.substring(0, Math.max(0, route.lastIndexOf('/')));
        for (String[] t : TYPES) {
            if (t[0].equals(res)) {
                return record(t, route.substring(res.length() + 1), p, files);
            }
        }
        if (route.startsWith("babyData/")) {
            return babyData(route.substring(9), p);
        }
        if (route.startsWith("information/")) {
            return information(route.substring(12), p);
        }
        JSONObject u;
        JSONObject g;
        JSONObject b;
        JSONObject m;
        switch (route) {
            // ---- user, sms
            case "sms/regist/getValiCode":
                if (account(p.getString("tele")) != null) {
                    throw new Fail(1, "该手机号已注册");
                }
                return sendCode(p.getString("tele"));
            case "sms/updPassword/getValiCode":
                return sendCode(p.getString("tele"));
            case "user/newRegist": {
                String acc = p.getString("account");
                checkCode(acc, p.getString("valiCode"));
                if (account(acc) != null) {
                    throw new Fail(1, "该手机号已注册");
                }
                if (empty(p.getString("password"))) {
                    throw new Fail(1, "请输入密码");
                }
                u = newUser(acc, "用户" + acc.substring(Math.max(0, acc.length() - 4)), BASE + "/img/user.png");
                u.put("telephone", acc);
                u.put("password", p.getString("password"));
                u.put("deviceToken", p.getString("deviceToken"));
                return obj("id", u.get("id"), "userToken", u.get("userToken"));
            }
            case "user/newLogin":
                u = account(p.getString("account"));
                if (u == null || u.getString("password") == null || !u.getString("password").equals(p.getString("password"))) {
                    throw new Fail(3, "账号或密码错误");
                }
                u.put("deviceToken", p.getString("deviceToken"));
                return userData(u);
            case "user/thirdLogin": {
                String openid = p.getString("openid");
                if (empty(openid)) {
                    throw new Fail(1, "授权失败");
                }
                int type = p.getIntValue("type");
                u = one("users", x -> openid.equals(x.getString("openid")) && x.getIntValue("type") == type);
                if (u == null) {
                    u = newUser(openid, empty(p.getString("nickName")) ? "宝爸宝妈" : p.getString("nickName"),
                            empty(p.getString("picUrl")) ? BASE + "/img/user.png" : p.getString("picUrl"));
                    u.put("openid", openid);
                    u.put("type", type);
                }
                u.put("deviceToken", p.getString("deviceToken"));
                return userData(u);
            }
            case "user/getBindInfo":
                int userId = user(p).getIntValue("id");
                return obj("bindinfoList", all("binds", x -> x.getIntValue("userId") == userId));
            case "user/bindThirdLogin": {
                u = user(p);
                String openid = p.getString("openid");
                if (empty(openid)) {
                    throw new Fail(1, "授权失败");
                }
                table("binds").add(obj("id", next(), "userId", u.get("id"), "type", p.getIntValue("type"),
                        "openid", openid, "createTime", System.currentTimeMillis()));
                return null;
            }
            case "user/updatePassword":
                checkCode(p.getString("account"), p.getString("valiCode"));
                u = account(p.getString("account"));
                if (u == null) {
                    throw new Fail(1, "该手机号未注册");
                }
                u.put("password", p.getString("newPassWord"));
                return null;
            case "user/bindTelephone": {
                u = user(p);
                String tel = p.getString("telephone");
                checkCode(tel, p.getString("valiCode"));
                JSONObject other = account(tel);
                if (other != null && other != u) {
                    throw new Fail(1, "该手机号已被其他账号绑定");
                }
                u.put("telephone", tel);
                if (!empty(p.getString("password"))) {
                    u.put("password", p.getString("password"));
                }
                return null;
            }
            case "user/newUpdateUserInfo":
                u = user(p);
                if (!empty(p.getString("username"))) {
                    u.put("username", p.getString("username"));
                }
                for (String url : uploads(files, "/upload/")) {
                    u.put("userImage", url);
                }
                return obj("username", u.get("username"), "userimage", u.get("userImage"));
            case "user/setMenu": {
                u = user(p);
                JSONArray ids = new JSONArray();
                for (String id : String.valueOf(p.getString("usermenu")).split(",")) {
                    if (id.trim().matches("\\d+")) {
                        ids.add(Integer.valueOf(id.trim()));
                    }
                }
                u.put("usermenu", ids);
                return null;
            }
            case "app/checkUpdate": {
                // setting backend.appVersion: the newest published version (default the stored one)
                JSONObject update = copy(table("update").get(0));
                update.put("android_version", System.getProperty("backend.appVersion", update.getString("android_version")));
                return update;
            }
            case "app/getLoadPic":
                return obj("url", BASE + "/img/loading.png");
            // ---- baby, group
            case "baby/save": {
                u = user(p);
                g = groupOf(u);
                if (g == null) {
                    g = obj("groupId", next(), "groupName", p.getString("baby.name") + "的家", "joinCode", joinCode(),
                            "groupToken", token());
                    table("groups").add(g);
                    u.put("groupId", g.get("groupId"));
                }
                b = obj("id", next(), "groupid", g.get("groupId"), "name", p.getString("baby.name"),
                        "sex", p.getIntValue("baby.sex"), "birthday", ms(p.get("baby.birthday")), "babyimage", BASE + "/img/baby.png");
                for (String url : uploads(files, "/upload/")) {
                    b.put("babyimage", url);
                }
                table("babies").add(b);
                action(g, u, "添加了宝宝", null, b.getString("name"));
                return obj("groupId", g.get("groupId"), "groupToken", g.get("groupToken"), "babyId", b.get("id"),
                        "babyimage", b.get("babyimage"));
            }
            case "baby/update":
                u = user(p);
                g = group(p, u);
                b = baby(p.getIntValue("baby.id"), g);
                if (p.containsKey("baby.name")) {
                    b.put("name", p.getString("baby.name"));
                }
                if (p.containsKey("baby.sex")) {
                    b.put("sex", p.getIntValue("baby.sex"));
                }
                if (p.get("baby.birthday") != null) {
                    b.put("birthday", ms(p.get("baby.birthday")));
                }
                for (String url : uploads(files, "/upload/")) {
                    b.put("babyimage", url);
                }
                action(g, u, "修改了宝宝资料", null, b.getString("name"));
                return obj("babyimage", b.get("babyimage"));
            case "group/join": {
                u = user(p);
                String code = p.getString("joinCode");
                g = one("groups", x -> x.getString("joinCode").equals(code));
                if (g == null) {
                    throw new Fail(4, "邀请码不存在");
                }
                if (u.getIntValue("groupId") != g.getIntValue("groupId")) {
                    leave(u);
                    u.put("groupId", g.get("groupId"));
                    action(g, u, "加入了家庭", null, g.getString("groupName"));
                }
                return groupData(g, u);
            }
            case "group/getInfo":
                u = user(p);
                return groupData(group(p, u), u);
            case "group/getAction": {
                u = user(p);
                final int gid = group(p, u).getIntValue("groupId");
                return obj("actionList", page(newest(all("actions", x -> x.getIntValue("groupId") == gid)), "dataId", p, "pageNo"));
            }
            case "group/out":
                u = user(p);
                if (u.getIntValue("groupId") == 0 || u.getIntValue("groupId") != p.getIntValue("groupId")) {
                    throw new Fail(1, "您不在该家庭中");
                }
                leave(u);
                return obj("lastGroup", u.get("lastGroup"));
            // ---- notes
            case "notes/getByPage": {
                u = user(p);
                final int gid = group(p, u).getIntValue("groupId");
                return obj("notesList", page(newest(all("notes", n -> n.getIntValue("groupId") == gid)), "id", p, "pageNo"));
            }
            case "notes/save":
                u = user(p);
                note(group(p, u), u, p, files);
                return null;
            case "notes/del": {
                u = user(p);
                g = group(p, u);
                final int gid = g.getIntValue("groupId");
                JSONObject n = one("notes", x -> x.getIntValue("id") == p.getIntValue("id") && x.getIntValue("groupId") == gid);
                if (n == null) {
                    throw new Fail(5, "随手记不存在");
                }
                table("notes").remove(n);
                return null;
            }
            // ---- vaccine
            case "vaccine/getBabyVaccines": {
                b = baby(p, u = user(p));
                JSONArray out = new JSONArray();
                for (JSONObject row : babyVaccines(b)) {
                    out.add(vaccineNote(row, b));
                }
                return obj("babyVaccines", out);
            }
            case "vaccine/getNearNeedVaccine":
                return nearVaccine(baby(p, user(p)));
            case "vaccine/getVaccineList":
                baby(p, user(p));
                return obj("vaccineList", table("vaccines"));
            case "vaccine/addBabyVaccine": {
                b = baby(p, u = user(p));
                JSONObject v = vaccine(p.getIntValue("vaccineId"));
                final int bid = b.getIntValue("id");
                babyVaccines(b);
                JSONObject row = one("babyVaccines", x -> x.getIntValue("babyId") == bid && x.getIntValue("vaccineId") == v.getIntValue("id"));
                if (row == null) {
                    row = obj("id", next(), "babyId", bid, "vaccineId", v.get("id"), "status", 0);
                    table("babyVaccines").add(row);
                }
                row.put("injectTime", ms(p.get("injectTime")));
                action(groupOf(u), u, "添加了疫苗计划", null, v.getString("vaccineName"));
                return null;
            }
            case "vaccine/delVaccine": {
                b = baby(p, user(p));
                final int bid = b.getIntValue("id");
                JSONObject row = one("babyVaccines", x -> x.getIntValue("id") == p.getIntValue("babyVaccineId") && x.getIntValue("babyId") == bid);
                if (row == null) {
                    throw new Fail(5, "疫苗记录不存在");
                }
                table("babyVaccines").remove(row);
                return null;
            }
            case "vaccine/setVaccineStatus": {
                u = user(p);
                g = group(p, u);
                for (Object o : JSON.parseArray(p.getString("babyVaccineStr"))) {
                    JSONObject in = (JSONObject) o;
                    b = baby(in.getIntValue("babyId"), g);
                    final int bid = b.getIntValue("id");
                    babyVaccines(b);
                    JSONObject row = one("babyVaccines", x -> x.getIntValue("babyId") == bid
                            && (in.getIntValue("id") > 0 ? x.getIntValue("id") == in.getIntValue("id") : x.getIntValue("vaccineId") == in.getIntValue("vaccineId")));
                    if (row == null) {
                        row = obj("id", next(), "babyId", bid, "vaccineId", vaccine(in.getIntValue("vaccineId")).get("id"));
                        table("babyVaccines").add(row);
                    }
                    row.put("status", in.getIntValue("status"));
                    if (in.get("injectTime") != null) {
                        row.put("injectTime", ms(in.get("injectTime")));
                    }
                    action(g, u, in.getIntValue("status") == 1 ? "接种了疫苗" : "取消了疫苗接种", null,
                            vaccine(row.getIntValue("vaccineId")).getString("vaccineName"));
                }
                if (!empty(p.getString("note.noteContent")) || !files.isEmpty()) {
                    note(g, u, p, files);
                }
                return null;
            }
            // ---- machine, mall, tools
            case "machine/getUserMacineList": {
                u = user(p);
                final int gid = group(p, u).getIntValue("groupId");
                JSONArray out = new JSONArray();
                for (JSONObject x : all("machines", x -> x.getIntValue("groupId") == gid)) {
                    out.add(machineOut(x));
                }
                return obj("userMachineList", out);
            }
            case "machine/activate":
                u = user(p);
                group(p, u);
                m = machine(p.getString("sn"), true);
                for (String k : new String[]{"cpuId", "latitude", "longitude", "place"}) {
                    m.put(k, p.get(k));
                }
                m.put("deviceSign", p.getString("sign"));
                m.put("activateName", u.getString("username"));
                if (m.get("activateTime") == null) {
                    m.put("activateTime", System.currentTimeMillis());
                }
                return obj("isForever", m.getIntValue("isForever"),
                        "sign", md5(m.getString("sn") + m.getString("cpuId") + m.getString("deviceSign") + m.getIntValue("isForever")));
            case "machine/uploadActivateStatus":
                u = user(p);
                group(p, u);
                m = machine(p.getString("sn"), false);
                if (m.get("activateTime") == null) {
                    throw new Fail(6, "设备未激活");
                }
                m.put("activeStatus", 1);
                return null;
            case "machine/connect":
                u = user(p);
                g = group(p, u);
                m = machine(p.getString("sn"), true);
                if (m.getIntValue("groupId") != 0 && m.getIntValue("groupId") != g.getIntValue("groupId")) {
                    throw new Fail(8, "该设备已被其他家庭绑定");
                }
                for (String k : new String[]{"machineName", "mac", "machineType"}) {
                    m.put(k, p.get(k));
                }
                if (m.getIntValue("groupId") == 0) {
                    m.put("groupId", g.get("groupId"));
                    action(g, u, "绑定了设备", null, m.getString("machineName"));
                }
                return null;
            case "machine/disconnect":
                u = user(p);
                g = group(p, u);
                m = bound(p.getString("sn"), g);
                m.put("groupId", 0);
                action(g, u, "解绑了设备", null, m.getString("machineName"));
                return null;
            case "machine/getMachineAlias": {
                u = user(p);
                final int gid = group(p, u).getIntValue("groupId");
                m = one("machines", x -> x.getIntValue("groupId") == gid && p.getString("machineName") != null
                        && p.getString("machineName").equals(x.getString("machineName")));
                return obj("machineAlias", m == null ? null : m.get("machineAlias"));
            }
            case "machine/updateMachineAlias":
                u = user(p);
                m = bound(p.getString("sn"), group(p, u));
                m.put("machineAlias", p.getString("machineAlias"));
                return null;
            case "machine/getInfo": {
                u = user(p);
                m = bound(p.getString("sn"), group(p, u));
                Long at = m.getLong("activateTime");
                return obj("activateName", m.get("activateName"), "color", "白色", "productNameModel", "M1",
                        "activateTime", at, "repairTime", at == null ? null : at + 365 * DAY, "productName", "智能冲奶机",
                        "productType", m.get("machineType"), "machineAlias", m.get("machineAlias"), "sysVersion", m.get("sysVersion"));
            }
            case "machine/getOtaInfo": {
                String hw = p.getString("macVersion");
                String sw = p.getString("softVersion");
                JSONObject f = one("firmware", x -> x.getString("macVersion").equals(hw));
                if (f == null) {
                    return obj("needUp", false, "macVersion", hw, "softVersion", sw);
                }
                JSONObject o = copy(f);
                o.put("needUp", compareVersions(f.getString("softVersion"), sw) > 0);
                o.put("otaUrl", BASE + "/ota/" + hw + "-" + f.getString("softVersion") + ".bin");
                return o;
            }
            case "machine/getRechargeSyncStatus":
                u = user(p);
                m = bound(p.getString("sn"), group(p, u));
                if (p.get("usedTotal") != null) {
                    m.put("usedTotal", p.getLongValue("usedTotal"));
                }
                return obj("isForever", m.getIntValue("isForever"), "totalMl", m.getLongValue("totalMl"),
                        "endTime", m.getLongValue("endTime"), "rechargeId", m.get("rechargeId"), "rechargeMl", m.getIntValue("rechargeMl"),
                        "sign", md5(m.getString("sn") + m.getLongValue("totalMl") + m.getLongValue("endTime") + m.get("rechargeId")));
            case "machine/saveRechargeSyncStatus":
                u = user(p);
                m = bound(p.getString("sn"), group(p, u));
                if (m.get("rechargeId") != null && m.getString("rechargeId").equals(p.getString("rechargeId"))) {
                    m.remove("rechargeId");
                }
                return null;
            case "mall/contractMachine/rechargeByRCode": {
                u = user(p);
                m = bound(p.getString("sn"), group(p, u));
                String code = p.getString("rechargeCode");
                JSONObject rc = one("rcodes", x -> x.getString("code").equalsIgnoreCase(String.valueOf(code).trim()));
                if (rc == null) {
                    throw new Fail(10045, "充值码无效");
                }
                if (rc.get("usedBy") != null) {
                    throw new Fail(10047, "充值码已被使用");
                }
                if (m.get("rechargeId") != null) {
                    throw new Fail(10046, "上次充值尚未同步到设备，请稍后重试");
                }
                rc.put("usedBy", m.get("sn"));
                long nowSec = System.currentTimeMillis() / 1000;
                m.put("totalMl", m.getLongValue("totalMl") + rc.getIntValue("ml"));
                m.put("endTime", Math.max(nowSec, m.getLongValue("endTime")) + rc.getIntValue("days") * DAY / 1000);
                m.put("rechargeMl", rc.get("ml"));
                m.put("rechargeId", "R" + next());
                return null;
            }
            case "tools/machineCheck/save":
                u = user(p);
                group(p, u);
                table("checks").add(obj("userId", u.get("id"), "machineCheck", p.get("machineCheck"),
                        "machineCheckItemList", p.get("machineCheckItemList"), "time", System.currentTimeMillis()));
                return null;
            // ---- milk powder
            case "milk/getUserRatio": {
                b = baby(p, u = user(p));
                String code = groupOf(u).getString("milkBarcode");
                return code == null ? null : milkinfo(code, b.getIntValue("id"));
            }
            case "milk/newGet":
                b = baby(p, user(p));
                if (empty(p.getString("barCode"))) {
                    throw new Fail(1, "无法识别的二维码");
                }
                return milkinfo(p.getString("barCode"), b.getIntValue("id"));
            case "milk/newSaveUserRatio": {
                u = user(p);
                g = group(p, u);
                JSONObject in = p.getJSONObject("milkRatio");
                if (in == null || empty(in.getString("barCode"))) {
                    throw new Fail(1, "缺少奶粉信息");
                }
                b = baby(in.getIntValue("babyId"), g);
                JSONObject r = ratio(b.getIntValue("id"), in.getString("barCode"));
                if (r == null) {
                    r = obj("id", next());
                    table("ratios").add(r);
                }
                in.remove("id");
                r.putAll(in);
                r.put("syncFlag", 0);
                g.put("milkBarcode", in.getString("barCode"));
                return null;
            }
            case "milk/syncSuccess": {
                b = baby(p, u = user(p));
                JSONObject r = p.getIntValue("ratioId") > 0
                        ? one("ratios", x -> x.getIntValue("id") == p.getIntValue("ratioId"))
                        : ratio(b.getIntValue("id"), groupOf(u).getString("milkBarcode"));
                if (r != null) {
                    r.put("syncFlag", 1);
                }
                return null;
            }
            case "uploadMilkInfo/save":
                u = user(p);
                group(p, u);
                if (empty(p.getString("uploadMilkInfo.barcode"))) {
                    throw new Fail(1, "缺少条码");
                }
                table("milkUploads").add(obj("barcode", p.getString("uploadMilkInfo.barcode"), "operateType",
                        p.getIntValue("uploadMilkInfo.operateType"), "userId", u.get("id"), "pictures", uploads(files, "/upload/")));
                return null;
            // ---- message center
            case "messageCenter/getNoReadCount": {
                baby(p, u = user(p));
                int count = 0;
                for (JSONObject x : table("messages")) {
                    count += read(u, x) == null ? 1 : 0;
                }
                return obj("noReadCount", count);
            }
            case "messageCenter/getMessageList": {
                u = user(p);
                group(p, u);
                JSONArray out = new JSONArray();
                for (JSONObject x : page(newest(table("messages")), "id", p, "pageNo")) {
                    out.add(message(x, u));
                }
                return obj("messageList", out);
            }
            case "messageCenter/saveMessageStatus": {
                u = user(p);
                group(p, u);
                JSONArray list = p.getJSONArray("userMessageList");
                for (int i = 0; list != null && i < list.size(); i++) {
                    final int id = list.getJSONObject(i).getIntValue("id");
                    JSONObject x = one("messages", y -> y.getIntValue("id") == id);
                    if (x != null && read(u, x) == null) {
                        table("reads").add(obj("userId", u.get("id"), "messageId", id, "readTime", System.currentTimeMillis()));
                    }
                }
                return null;
            }
            case "messageCenter/getLastMustMessage": {
                baby(p, u = user(p));
                JSONArray out = new JSONArray();
                for (JSONObject x : newest(table("messages"))) {
                    if (x.getIntValue("messageLevel") == 1 && read(u, x) == null) {
                        out.add(message(x, u));
                    }
                }
                return obj("messageList", out);
            }
            // ---- doctor Q&A membership
            case "chunyu/create_vip": {
                p.put("userToken", p.get("token"));
                u = user(p);
                String code = p.getString("code");
                JSONObject vc = one("vipCodes", x -> x.getString("code").equalsIgnoreCase(String.valueOf(code).trim()) && x.get("usedBy") == null);
                if (vc == null) {
                    return null; // the app reads "no data" as an invalid code
                }
                vc.put("usedBy", u.get("id"));
                u.put("cySign", md5(u.getString("id") + vc.getString("code")));
                u.put("cyEndTime", System.currentTimeMillis() + vc.getIntValue("days") * DAY);
                return obj("sign", u.get("cySign"), "endTime", u.get("cyEndTime"));
            }
            case "chunyu/insertQue": {
                p.put("userToken", p.get("token"));
                u = user(p);
                JSONObject q = one("questions", x -> x.getString("id").equals(p.getString("problem_id")));
                if (q == null) {
                    throw new Fail(5, "问题不存在");
                }
                q.put("userId", u.get("id"));
                q.put("appContent", p.getString("content"));
                return null;
            }
            case "log/log/save":
                table("logs").add(obj("userId", p.get("userId"), "type", p.get("type"), "op", p.get("op"),
                        "sn", p.get("sn"), "param", p.get("param"), "time", System.currentTimeMillis()));
                return null;
            default:
                throw new Fail(404, "未知接口: " + route);
        }
    }

    // ------------------------------------------------------------------ records

    private Object record(String[] t, String op, JSONObject p, List<Object[]> files) {
        String res = t[0];
        JSONObject u = user(p);
        JSONObject g = group(p, u);
        switch (op) {
            case "getSection": {
                JSONObject b = baby(p.getIntValue("babyId"), g);
                long[] s = span(p);
                return obj("dataList", range(res, b.getIntValue("id"), s[0], s[1]));
            }
            case "save": {
                JSONArray list = p.getJSONArray(t[1]);
                if (list == null || list.isEmpty()) {
                    throw new Fail(1, "没有要保存的记录");
                }
                for (int i = 0; i < list.size(); i++) {
                    store(t, g, u, list.getJSONObject(i));
                }
                return null;
            }
            case "saveRecordAndNote": {
                JSONObject r = new JSONObject();
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (e.getKey().startsWith(res + ".")) {
                        String v = String.valueOf(e.getValue());
                        r.put(e.getKey().substring(res.length() + 1), v.matches("-?\\d+(\\.\\d+)?") ? JSON.parse(v) : v);
                    }
                }
                baby(r.getIntValue("babyId"), g);
                JSONObject n = note(g, u, p, files);
                r.put("notesId", n.get("id"));
                if (n.getString("pictureUrl") != null) {
                    r.put("notePictureUrl", n.getString("pictureUrl").split(",")[0]);
                }
                store(t, g, u, r);
                return null;
            }
            case "del": {
                JSONObject b = baby(p.getIntValue("babyId"), g);
                JSONObject r = one("rec/" + res, x -> x.getIntValue("id") == p.getIntValue("id") && x.getIntValue("babyId") == b.getIntValue("id"));
                if (r == null) {
                    throw new Fail(5, "记录不存在");
                }
                table("rec/" + res).remove(r);
                action(g, u, "删除了" + t[2] + "记录", dataType(res, r), summary(res, r));
                if ("grow".equals(res)) {
                    measures(b);
                }
                return null;
            }
            default:
                throw new Fail(404, "未知接口: " + res + "/" + op);
        }
    }

    /** Creates a record, or updates the stored one with the same id; works out the derived fields. */
    private void store(String[] t, JSONObject g, JSONObject u, JSONObject in) {
        String res = t[0];
        JSONObject b = baby(in.getIntValue("babyId"), g);
        JSONObject r = in.get("id") == null ? null
                : one("rec/" + res, x -> x.getIntValue("id") == in.getIntValue("id") && x.getIntValue("babyId") == b.getIntValue("id"));
        boolean update = r != null;
        if (!update) {
            r = new JSONObject();
            r.put("id", next());
            table("rec/" + res).add(r);
        }
        in.remove("id");
        r.putAll(in);
        for (String k : new String[]{"happenTime", "endTime", "beforeHappenTime", "time"}) {
            r.put(k, ms(r.get(k)));
        }
        if (r.get("happenTime") == null) {
            r.put("happenTime", System.currentTimeMillis());
        }
        if ("sleep".equals(res) || "sport".equals(res)) {
            Long end = r.getLong("endTime");
            r.put("timeAmount", end == null ? 0 : (int) Math.max(0, (end - r.getLongValue("happenTime")) / 60000));
        }
        if ("grow".equals(res)) {
            for (String k : MEASURES) {
                if (r.get(k) == null) {
                    r.put(k, 0);
                }
            }
            measures(b);
        }
        action(g, u, (update ? "修改了" : "记录了") + t[2], dataType(res, r), summary(res, r));
    }

    private static String dataType(String res, JSONObject r) {
        return "feedMilk".equals(res) && r.getIntValue("fromType") != 0 ? "feedMilking" : res;
    }

    private static String summary(String res, JSONObject r) {
        switch (res) {
            case "feedMilk":
                return r.getIntValue("redmilkAmount") + "ml";
            case "feedBreast":
                return r.getIntValue("feedAmount") > 0 ? r.getIntValue("feedAmount") + "ml" : r.getIntValue("momTime") / 60 + "分钟";
            case "feedFood":
                return r.getString("foodName") + " " + r.getIntValue("feedAmount");
            case "fever":
                return r.getFloatValue("fever") + "℃";
            case "medicine":
                return r.getString("medicineName") + " " + r.getString("amount");
            case "sleep":
            case "sport":
                return r.getIntValue("timeAmount") + "分钟";
            case "wc":
                return new String[]{"嘘嘘", "便便", "嘘嘘和便便", "干爽"}[Math.max(0, Math.min(3, r.getIntValue("type")))];
            case "grow":
                return r.getFloatValue("height") > 0 ? r.getFloatValue("height") + "cm"
                        : r.getFloatValue("weight") > 0 ? r.getFloatValue("weight") + "kg" : r.getFloatValue("head") + "cm";
            default:
                return "";
        }
    }

    /** The baby's latest height, weight and head from its grow records. */
    private void measures(JSONObject b) {
        List<JSONObject> grow = range("grow", b.getIntValue("id"), Long.MIN_VALUE, Long.MAX_VALUE);
        for (String k : MEASURES) {
            b.remove(k);
            for (JSONObject r : grow) {
                if (r.getFloatValue(k) > 0) {
                    b.put(k, r.getFloatValue(k));
                }
            }
        }
    }

    /** A baby's records of one type with happenTime in [from, to), oldest first. */
    private List<JSONObject> range(String res, int babyId, long from, long to) {
        List<JSONObject> out = all("rec/" + res, r -> r.getIntValue("babyId") == babyId
                && r.getLongValue("happenTime") >= from && r.getLongValue("happenTime") < to);
        out.sort(Comparator.comparingLong(r -> r.getLongValue("happenTime")));
        return out;
    }

    // ------------------------------------------------------------------ babyData summaries

    private Object babyData(String op, JSONObject p) {
        JSONObject u = user(p);
        JSONObject b = baby(p, u);
        int id = b.getIntValue("id");
        long[] s = span(p);
        JSONObject d = new JSONObject(true);
        List<JSONObject> milk = range("feedMilk", id, s[0], s[1]);
        List<JSONObject> breast = range("feedBreast", id, s[0], s[1]);
        List<JSONObject> food = range("feedFood", id, s[0], s[1]);
        Predicate<JSONObject> bottle = r -> r.getIntValue("fromType") == 0;
        Predicate<JSONObject> byAmount = r -> r.getIntValue("feedAmount") > 0;
        Predicate<JSONObject> byTime = r -> r.getIntValue("momTime") > 0;
        switch (op) {
            case "findByDate":
                for (String[] t : TYPES) {
                    if (!"grow".equals(t[0])) {
                        d.put(t[1], range(t[0], id, s[0], s[1]));
                    }
                }
                List<JSONObject> grow = range("grow", id, s[0], s[1]);
                d.put("heightList", filter(grow, r -> r.getFloatValue("height") > 0));
                d.put("weightList", filter(grow, r -> r.getFloatValue("weight") > 0));
                d.put("headList", filter(grow, r -> r.getFloatValue("head") > 0));
                JSONArray given = new JSONArray();
                for (JSONObject row : babyVaccines(b)) {
                    long when = when(row, b);
                    if (row.getIntValue("status") == 1 && when >= s[0] && when < s[1]) {
                        JSONObject v = vaccineNote(row, b);
                        v.put("babyId", id);
                        v.put("happenTime", when);
                        given.add(v);
                    }
                }
                d.put("babyVaccineList", given);
                return d;
            case "findFeedByDate":
                d.put("feedMilkList", filter(milk, bottle));
                d.put("feedMilkingList", filter(milk, bottle.negate()));
                d.put("feedBreastList", filter(breast, byAmount));
                d.put("feedBreastTimeList", filter(breast, byTime));
                d.put("feedFoodList", food);
                return d;
            case "findHealthByDate":
            case "findSportByDate":
                for (String res : op.equals("findHealthByDate") ? new String[]{"wc", "sleep", "medicine", "fever"} : new String[]{"water", "sport"}) {
                    d.put(res + "List", range(res, id, s[0], s[1]));
                }
                return d;
            case "findFeedBySection":
                d.put("feedMilkList", chart(filter(milk, bottle), r -> r.getIntValue("redmilkAmount"), true));
                d.put("feedMilkingList", chart(filter(milk, bottle.negate()), r -> r.getIntValue("redmilkAmount"), true));
                d.put("feedBreastList", chart(filter(breast, byAmount), r -> r.getIntValue("feedAmount"), true));
                d.put("feedBreastTimeList", chart(filter(breast, byTime), r -> r.getIntValue("momTime"), true));
                d.put("feedFoodList", chart(food, r -> 1, true));
                return d;
            case "findHealthBySection":
                d.put("sleepList", chart(range("sleep", id, s[0], s[1]), r -> r.getIntValue("timeAmount") / 60.0, true));
                for (String res : new String[]{"wc", "medicine", "fever"}) {
                    d.put(res + "List", chart(range(res, id, s[0], s[1]), r -> 1, true));
                }
                return d;
            case "findSportBySection":
                d.put("waterList", chart(range("water", id, s[0], s[1]), r -> 1, true));
                d.put("sportList", chart(range("sport", id, s[0], s[1]), r -> r.getIntValue("timeAmount"), true));
                return d;
            case "findGrowBySection": {
                List<JSONObject> in = range("grow", id, s[0], s[1]);
                List<JSONObject> upTo = range("grow", id, Long.MIN_VALUE, s[1]);
                String[] keys = {"highList", "weightList", "headList"};
                String[] last = {"lastHigh", "lastWeight", "lastHead"};
                for (int i = 0; i < 3; i++) {
                    final String k = MEASURES[i];
                    d.put(keys[i], chart(filter(in, r -> r.getFloatValue(k) > 0), r -> r.getFloatValue(k), false));
                    for (JSONObject r : filter(upTo, r -> r.getFloatValue(k) > 0)) {
                        d.put(last[i], r.getFloatValue(k));
                    }
                }
                return d;
            }
            case "findFeedTimesBySection": {
                TreeMap<Long, JSONObject> days = new TreeMap<>();
                String[][] kinds = {{"feedMilk", "feedMilking"}, {"feedBreast", "feedBreast"}, {"feedFood", "feedFood"}};
                for (String[] kind : kinds) {
                    for (JSONObject r : range(kind[0], id, s[0], s[1])) {
                        String key = "feedMilk".equals(kind[0]) && r.getIntValue("fromType") == 0 ? "feedMilk" : kind[1];
                        JSONObject row = dayRow(days, r, "feedMilk", "feedFood", "feedBreast", "feedMilking");
                        row.put(key, row.getIntValue(key) + 1);
                    }
                }
                return obj("feedTimeses", new ArrayList<>(days.values()));
            }
            case "findWcTimesBySection": {
                TreeMap<Long, JSONObject> days = new TreeMap<>();
                for (JSONObject r : range("wc", id, s[0], s[1])) {
                    JSONObject row = dayRow(days, r, "pees", "shits", "others");
                    int type = r.getIntValue("type");
                    for (String key : type == 0 ? new String[]{"pees"} : type == 1 ? new String[]{"shits"}
                            : type == 2 ? new String[]{"pees", "shits"} : new String[]{"others"}) {
                        row.put(key, row.getIntValue(key) + 1);
                    }
                }
                return obj("wcTimeses", new ArrayList<>(days.values()));
            }
            case "findFeedDetailsBySection": {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : milk) {
                    out.add(obj("id", r.get("id"), "date", r.get("happenTime"), "type", r.getIntValue("fromType") == 0 ? 0 : 1,
                            "amount", r.getIntValue("redmilkAmount")));
                }
                for (JSONObject r : breast) {
                    boolean timed = r.getIntValue("feedAmount") <= 0;
                    out.add(obj("id", r.get("id"), "date", r.get("happenTime"), "type", timed ? 4 : 2,
                            "amount", timed ? r.getIntValue("momTime") : r.getIntValue("feedAmount")));
                }
                for (JSONObject r : food) {
                    out.add(obj("id", r.get("id"), "date", r.get("happenTime"), "type", 3, "amount", r.getIntValue("feedAmount"),
                            "foodName", r.getString("foodName")));
                }
                out.sort(Comparator.comparingLong(r -> r.getLongValue("date")));
                return obj("data", out);
            }
            case "getDataForIndex": {
                long today = day(System.currentTimeMillis());
                long tomorrow = today + DAY;
                int count = 0;
                java.util.Set<Long> recordDays = new java.util.HashSet<>();
                for (String[] t : TYPES) {
                    for (JSONObject r : range(t[0], id, Long.MIN_VALUE, Long.MAX_VALUE)) {
                        count++;
                        recordDays.add(day(r.getLongValue("happenTime")));
                    }
                }
                d.put("recordCount", count);
                d.put("recordDay", recordDays.size());
                List<JSONObject> feeds = range("feedMilk", id, today, tomorrow);
                feeds.addAll(range("feedBreast", id, today, tomorrow));
                d.put("milkTimes", feeds.size());
                d.put("milkAmount", (float) sum(feeds, r -> r.getIntValue("redmilkAmount") + r.getIntValue("feedAmount")));
                d.put("water", range("water", id, today, tomorrow).size());
                d.put("diaper", range("wc", id, today, tomorrow).size());
                d.put("sport", (float) sum(range("sport", id, today, tomorrow), r -> r.getIntValue("timeAmount")));
                d.put("sleep", (float) sum(range("sleep", id, today, tomorrow), r -> r.getIntValue("timeAmount")));
                d.put("high", b.get("height"));
                d.put("weight", b.get("weight"));
                d.put("head", b.get("head"));
                d.put("vaccine", nearVaccine(b).get("nearDay"));
                return d;
            }
            default:
                throw new Fail(404, "未知接口: babyData/" + op);
        }
    }

    /** One ChartData per day that has records: the day's sum, or its last value. */
    private static List<JSONObject> chart(List<JSONObject> records, ToDoubleFunction<JSONObject> amount, boolean sum) {
        TreeMap<Long, Double> days = new TreeMap<>();
        for (JSONObject r : records) {
            long d = day(r.getLongValue("happenTime"));
            double v = amount.applyAsDouble(r);
            days.put(d, sum && days.containsKey(d) ? days.get(d) + v : v);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<Long, Double> e : days.entrySet()) {
            out.add(obj("date", e.getKey(), "amount", e.getValue().floatValue()));
        }
        return out;
    }

    private static JSONObject dayRow(TreeMap<Long, JSONObject> days, JSONObject r, String... counters) {
        long d = day(r.getLongValue("happenTime"));
        JSONObject row = days.get(d);
        if (row == null) {
            row = obj("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(d)));
            for (String c : counters) {
                row.put(c, 0);
            }
            days.put(d, row);
        }
        return row;
    }

    private static double sum(List<JSONObject> records, ToDoubleFunction<JSONObject> f) {
        double s = 0;
        for (JSONObject r : records) {
            s += f.applyAsDouble(r);
        }
        return s;
    }

    // ------------------------------------------------------------------ vaccines

    private JSONObject vaccine(int id) {
        JSONObject v = one("vaccines", x -> x.getIntValue("id") == id);
        if (v == null) {
            throw new Fail(1, "疫苗不存在");
        }
        return v;
    }

    /** The baby's vaccine rows; the mandatory schedule is added the first time. */
    private List<JSONObject> babyVaccines(JSONObject b) {
        if (!b.getBooleanValue("vaccinesPlanned")) {
            b.put("vaccinesPlanned", true);
            for (JSONObject v : table("vaccines")) {
                if (v.getIntValue("type") == 0) {
                    table("babyVaccines").add(obj("id", next(), "babyId", b.get("id"), "vaccineId", v.get("id"), "status", 0));
                }
            }
        }
        List<JSONObject> rows = all("babyVaccines", x -> x.getIntValue("babyId") == b.getIntValue("id"));
        rows.sort(Comparator.comparingLong(x -> when(x, b)));
        return rows;
    }

    /** The row's inject time, or the planned date from the baby's birthday and the vaccine's age. */
    private long when(JSONObject row, JSONObject b) {
        if (row.get("injectTime") != null) {
            return row.getLongValue("injectTime");
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(b.getLongValue("birthday"));
        c.add(Calendar.DATE, vaccine(row.getIntValue("vaccineId")).getIntValue("vaccineAge"));
        return c.getTimeInMillis();
    }

    private JSONObject vaccineNote(JSONObject row, JSONObject b) {
        JSONObject v = vaccine(row.getIntValue("vaccineId"));
        long when = when(row, b);
        int status = row.getIntValue("status") == 0 && when + 30 * DAY < day(System.currentTimeMillis()) ? -1 : row.getIntValue("status");
        return obj("id", row.get("id"), "vaccineId", v.get("id"), "vaccineName", v.get("vaccineName"), "vaccineDesc", v.get("vaccineDesc"),
                "defendIll", v.get("defendIll"), "vaccineCare", v.get("vaccineCare"), "injectTime", when, "status", status,
                "vaccineAge", v.get("vaccineAge"), "type", v.get("type"));
    }

    /** The next vaccines not yet given: days until them, and those due that day. */
    private JSONObject nearVaccine(JSONObject b) {
        JSONArray list = new JSONArray();
        Long first = null;
        for (JSONObject row : babyVaccines(b)) {
            long d = day(when(row, b));
            if (row.getIntValue("status") == 0 && (first == null || first == d)) {
                first = d;
                list.add(obj("id", row.get("id"), "vaccineId", row.get("vaccineId"),
                        "vaccineName", vaccine(row.getIntValue("vaccineId")).get("vaccineName")));
            }
        }
        return obj("nearDay", first == null ? null : (int) Math.round((first - day(System.currentTimeMillis())) / (double) DAY),
                "vaccineList", list);
    }

    // ------------------------------------------------------------------ milk, machines, messages

    private JSONObject ratio(int babyId, String barCode) {
        return one("ratios", x -> x.getIntValue("babyId") == babyId && x.getString("barCode").equals(barCode));
    }

    private JSONObject milkinfo(String barCode, int babyId) {
        JSONObject product = one("products", x -> x.getString("barCode").equals(barCode));
        JSONObject m = product == null ? obj("barCode", barCode, "status", 1) : copy(product);
        m.put("status", product == null ? 1 : 0);
        m.put("milkRatioId", 0);
        JSONObject r = ratio(babyId, barCode);
        if (r != null) {
            m.put("userRatio", r);
            m.put("syncFlag", r.get("syncFlag"));
        }
        m.put("uploadFlag", one("milkUploads", x -> barCode.equals(x.getString("barcode"))) == null ? 0 : 1);
        return m;
    }

    private JSONObject machine(String sn, boolean create) {
        if (empty(sn)) {
            throw new Fail(1, "缺少设备序列号");
        }
        JSONObject m = one("machines", x -> sn.equals(x.getString("sn")));
        if (m == null && create) {
            m = obj("sn", sn, "isForever", 0, "groupId", 0, "totalMl", 0L, "endTime", 0L);
            table("machines").add(m);
        }
        if (m == null) {
            throw new Fail(6, "设备不存在");
        }
        return m;
    }

    private JSONObject bound(String sn, JSONObject g) {
        JSONObject m = machine(sn, false);
        if (m.getIntValue("groupId") != g.getIntValue("groupId")) {
            throw new Fail(7, "设备未绑定到您的家庭");
        }
        return m;
    }

    private static JSONObject machineOut(JSONObject m) {
        return obj("machineName", m.get("machineName"), "machineType", m.get("machineType"), "sysVersion", m.get("sysVersion"),
                "mac", m.get("mac"), "sn", m.get("sn"), "isForever", m.getIntValue("isForever"), "machineAlias", m.get("machineAlias"));
    }

    private JSONObject read(JSONObject u, JSONObject message) {
        return one("reads", x -> x.getIntValue("userId") == u.getIntValue("id") && x.getIntValue("messageId") == message.getIntValue("id"));
    }

    private JSONObject message(JSONObject m, JSONObject u) {
        JSONObject out = copy(m);
        JSONObject r = read(u, m);
        out.put("status", r == null ? 0 : 1);
        out.put("readTime", r == null ? null : r.get("readTime"));
        return out;
    }

    // ------------------------------------------------------------------ articles

    private Object information(String op, JSONObject p) {
        JSONObject u = user(p);
        int uid = u.getIntValue("id");
        int articleId = p.getIntValue("informationId");
        switch (op) {
            case "index":
            case "query": {
                JSONObject d = new JSONObject(true);
                if ("index".equals(op) && p.getIntValue("page") <= 1) {
                    d.put("banner", table("banners"));
                    d.put("type", table("infoTypes"));
                }
                int type = p.getIntValue("type");
                d.put("information", page(all("articles", a -> "index".equals(op) || a.getIntValue("type") == type), null, p, "page"));
                return d;
            }
            case "favorites": {
                JSONArray out = new JSONArray();
                for (JSONObject c : page(newest(all("collections", c -> c.getIntValue("userId") == uid)), null, p, "page")) {
                    JSONObject a = copy(article(c.getIntValue("informationId")));
                    a.put("likes", likes(0, a.getIntValue("id")).size());
                    a.put("isLikes", liked(uid, 0, a.getIntValue("id")) ? 1 : 0);
                    a.put("isCollection", 1);
                    out.add(a);
                }
                return obj("favorites", out);
            }
            case "details": {
                JSONObject a = article(articleId);
                a.put("readQuantity", a.getIntValue("readQuantity") + 1);
                return obj("collectionQuantity", all("collections", c -> c.getIntValue("informationId") == articleId).size(),
                        "likesQuantity", likes(0, articleId).size(),
                        "commentQuantity", all("comments", c -> c.getIntValue("informationId") == articleId).size(),
                        "isCollection", collection(uid, articleId) == null ? 0 : 1, "isLikes", liked(uid, 0, articleId) ? 1 : 0);
            }
            case "commentList": {
                article(articleId);
                JSONArray out = new JSONArray();
                for (JSONObject c : page(newest(all("comments", c -> c.getIntValue("informationId") == articleId)), null, p, "page")) {
                    JSONObject o = copy(c);
                    o.put("likes", likes(1, c.getIntValue("id")).size());
                    o.put("isLike", liked(uid, 1, c.getIntValue("id")) ? 1 : 0);
                    out.add(o);
                }
                return obj("comment", out);
            }
            case "comment": {
                JSONObject in = p.getJSONObject("comment");
                if (in == null || empty(in.getString("content"))) {
                    throw new Fail(1, "评论内容不能为空");
                }
                article(in.getIntValue("informationId"));
                JSONObject c = obj("id", next(), "informationId", in.getIntValue("informationId"), "userId", uid,
                        "username", u.get("username"), "userimage", u.get("userImage"), "content", in.getString("content"),
                        "createTime", System.currentTimeMillis());
                table("comments").add(c);
                return obj("id", c.get("id"));
            }
            case "likes": {
                JSONObject in = p.getJSONObject("likes");
                int type = in == null ? 0 : in.getIntValue("type") == 0 ? 0 : 1;
                int from = in == null ? 0 : in.getIntValue("fromId");
                if (type == 0 ? one("articles", a -> a.getIntValue("id") == from) == null : one("comments", c -> c.getIntValue("id") == from) == null) {
                    throw new Fail(5, "内容不存在");
                }
                if (!liked(uid, type, from)) {
                    table("likes").add(obj("userId", uid, "type", type, "fromId", from));
                }
                return null;
            }
            case "collect":
                article(articleId);
                if (collection(uid, articleId) == null) {
                    table("collections").add(obj("id", next(), "userId", uid, "informationId", articleId));
                }
                return null;
            case "delCollection":
                table("collections").remove(collection(uid, articleId));
                return null;
            default:
                throw new Fail(404, "未知接口: information/" + op);
        }
    }

    private JSONObject article(int id) {
        JSONObject a = one("articles", x -> x.getIntValue("id") == id);
        if (a == null) {
            throw new Fail(5, "文章不存在");
        }
        return a;
    }

    private List<JSONObject> likes(int type, int from) {
        return all("likes", l -> l.getIntValue("type") == type && l.getIntValue("fromId") == from);
    }

    private boolean liked(int uid, int type, int from) {
        return one("likes", l -> l.getIntValue("userId") == uid && l.getIntValue("type") == type && l.getIntValue("fromId") == from) != null;
    }

    private JSONObject collection(int uid, int articleId) {
        return one("collections", c -> c.getIntValue("userId") == uid && c.getIntValue("informationId") == articleId);
    }

    // ------------------------------------------------------------------ outside services

    /** WeChat OAuth: a code becomes an access token for an openid made from it; then its profile. */
    private String weixin(String path, JSONObject p) {
        if (path.endsWith("/access_token")) {
            // Any non-empty code is accepted here, as often as it is sent, and the same code
            // always gives the same openid. WeChat's own access_token endpoint also checks appid
            // and secret, and it takes each code only once and only for a few minutes after it is
            // issued.
            if (empty(p.getString("code"))) {
                return obj("errcode", 40029, "errmsg", "invalid code").toJSONString();
            }
            String openid = "o" + md5(p.getString("code")).substring(0, 20);
            String token = token();
            table("wxTokens").add(obj("access_token", token, "openid", openid));
            // The answer has no refresh_token, which WeChat's access_token endpoint also returns.
            // expires_in says 7200, but the stored token is never expired here, while WeChat's
            // token stops working after that many seconds.
            return obj("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo").toJSONString();
        }
        JSONObject t = one("wxTokens", x -> x.getString("access_token").equals(p.getString("access_token"))
                && x.getString("openid").equals(p.getString("openid")));
        if (t == null) {
            return obj("errcode", 40001, "errmsg", "invalid credential").toJSONString();
        }
        String openid = t.getString("openid");
        // Only openid, nickname and headimgurl come back in this stub. WeChat's sns/userinfo
        // answer also carries fields such as sex, province, city, country and privilege.
        return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4),
                "headimgurl", BASE + "/img/wx/" + openid + ".png").toJSONString();
    }

    /** Doctor Q&A: create a question for a member, or list a member's questions (raw JSON, not HttpResult). */
    private String chunyu(String path, JSONObject p) {
        JSONObject u = account(p.getString("user_id"));
        boolean ok = u != null && u.getString("userToken").equals(p.getString("token"));
        if (path.contains("/detail") || path.contains("/content/create")) {
            JSONObject q = ok ? one("questions", x -> x.getString("id").equals(p.getString("problem_id"))
                    && u.getString("account").equals(x.getString("account"))) : null;
            if (q == null) {
                return obj("error", 1, "error_msg", "问题不存在").toJSONString();
            }
            JSONArray talk = q.getJSONArray("talk");
            if (talk == null) {
                talk = new JSONArray();
                talk.add(obj("type", "p", "content", q.getString("content")));
                q.put("talk", talk);
            }
            if (path.contains("/content/create")) {
                talk.add(obj("type", "p", "content", p.getString("content")));
                return obj("error", 0).toJSONString();
            }
            return obj("doctor", obj("id", 1), "content", talk).toJSONString();
        }
        if (path.contains("/create")) {
            if (!ok || empty(u.getString("cySign"))) {
                return obj("error", 1, "error_msg", "未开通会员").toJSONString();
            }
            String title = "";
            for (Object o : JSON.parseArray(String.valueOf(p.getString("content")))) {
                if ("text".equals(((JSONObject) o).getString("type")) && title.isEmpty()) {
                    title = ((JSONObject) o).getString("text");
                }
            }
            long now = System.currentTimeMillis();
            JSONObject q = obj("id", String.valueOf(next()), "account", u.get("account"), "status", "n", "title", title,
                    "content", p.getString("content"), "created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)),
                    "created_time_ms", now, "clinic_no", p.getString("clinic_no"), "clinic_name", "儿科");
            table("questions").add(q);
            return obj("problem_id", q.get("id")).toJSONString();
        }
        JSONArray out = new JSONArray();
        if (ok) {
            List<JSONObject> mine = newest(all("questions", q -> u.getString("account").equals(q.getString("account"))));
            int from = p.getIntValue("start_num");
            int count = p.get("count") == null ? PAGE : p.getIntValue("count");
            for (JSONObject q : mine.subList(Math.min(from, mine.size()), Math.min(from + count, mine.size()))) {
                JSONObject problem = copy(q);
                problem.put("id", q.getIntValue("id"));
                out.add(obj("problem", problem));
            }
        }
        return out.toJSONString();
    }

    // ------------------------------------------------------------------ users, groups, notes

    private String sendCode(String tele) {
        if (empty(tele)) {
            throw new Fail(1, "请输入手机号");
        }
        sms.put(tele, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    private void checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(sms.get(phone))) {
            throw new Fail(2, "验证码错误");
        }
    }

    private JSONObject account(String account) {
        return account == null ? null
                : one("users", u -> account.equals(u.getString("account")) || account.equals(u.getString("telephone")));
    }

    private JSONObject newUser(String account, String name, String image) {
        JSONArray menus = new JSONArray();
        for (JSONObject m : table("menus")) {
            menus.add(m.get("id"));
        }
        JSONObject u = obj("id", next(), "account", account, "username", name, "userImage", image,
                "userToken", token(), "groupId", 0, "usermenu", menus);
        table("users").add(u);
        return u;
    }

    private JSONObject userData(JSONObject u) {
        JSONObject g = groupOf(u);
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"id", "username", "telephone", "account", "userImage", "userToken", "groupId", "lastGroup", "cySign", "cyEndTime"}) {
            d.put(k, u.get(k));
        }
        d.put("groupToken", g == null ? null : g.get("groupToken"));
        d.put("milkBarcode", g == null ? null : g.get("milkBarcode"));
        d.put("babyList", g == null ? new JSONArray() : babies(g));
        JSONArray mine = new JSONArray();
        for (Object id : u.getJSONArray("usermenu")) {
            JSONObject m = one("menus", x -> x.get("id").equals(id));
            if (m != null) {
                JSONObject c = copy(m);
                c.put("menuOrder", mine.size());
                mine.add(c);
            }
        }
        d.put("usermenu", mine);
        d.put("allmenu", table("menus"));
        JSONArray machines = new JSONArray();
        for (JSONObject m : all("machines", x -> g != null && x.getIntValue("groupId") == g.getIntValue("groupId"))) {
            machines.add(machineOut(m));
        }
        d.put("machineList", machines);
        return d;
    }

    /** The user named by userId/userToken in the body; -30 when the token does not match. */
    private JSONObject user(JSONObject p) {
        JSONObject u = one("users", x -> x.getIntValue("id") == p.getIntValue("userId"));
        if (u == null || !u.getString("userToken").equals(p.getString("userToken"))) {
            throw new Fail(-30, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The user's family group from groupId/groupToken; -30 when they do not match the user's. */
    private JSONObject group(JSONObject p, JSONObject u) {
        JSONObject g = groupOf(u);
        if (g == null || g.getIntValue("groupId") != p.getIntValue("groupId") || !g.getString("groupToken").equals(p.getString("groupToken"))) {
            throw new Fail(-30, "家庭信息已失效，请重新登录");
        }
        return g;
    }

    private JSONObject groupOf(JSONObject u) {
        return one("groups", g -> g.getIntValue("groupId") == u.getIntValue("groupId"));
    }

    private JSONObject baby(JSONObject p, JSONObject u) {
        return baby(p.getIntValue("babyId"), group(p, u));
    }

    private JSONObject baby(int id, JSONObject g) {
        JSONObject b = one("babies", x -> x.getIntValue("id") == id && x.getIntValue("groupid") == g.getIntValue("groupId"));
        if (b == null) {
            throw new Fail(1, "宝宝不存在");
        }
        return b;
    }

    private List<JSONObject> babies(JSONObject g) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : all("babies", x -> x.getIntValue("groupid") == g.getIntValue("groupId"))) {
            JSONObject o = copy(b);
            o.remove("vaccinesPlanned");
            Calendar born = Calendar.getInstance();
            born.setTimeInMillis(b.getLongValue("birthday"));
            Calendar now = Calendar.getInstance();
            int months = (now.get(Calendar.YEAR) - born.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - born.get(Calendar.MONTH)
                    - (now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH) ? 1 : 0);
            o.put("age", Math.max(0, months));
            out.add(o);
        }
        return out;
    }

    private JSONObject groupData(JSONObject g, JSONObject u) {
        JSONArray members = new JSONArray();
        for (JSONObject m : all("users", x -> x.getIntValue("groupId") == g.getIntValue("groupId"))) {
            members.add(obj("id", m.get("id"), "username", m.get("username"), "userimage", m.get("userImage")));
        }
        return obj("groupId", g.get("groupId"), "groupName", g.get("groupName"), "joinCode", g.get("joinCode"), "userId", u.get("id"),
                "userList", members, "babyList", babies(g), "groupToken", g.get("groupToken"));
    }

    private void leave(JSONObject u) {
        JSONObject g = groupOf(u);
        if (g != null) {
            action(g, u, "退出了家庭", null, g.getString("groupName"));
            u.put("lastGroup", obj("groupName", g.get("groupName"), "joinCode", g.get("joinCode")));
            u.put("groupId", 0);
        }
    }

    private String joinCode() {
        while (true) {
            String code = String.format("%06d", random.nextInt(1000000));
            if (one("groups", g -> code.equals(g.getString("joinCode"))) == null) {
                return code;
            }
        }
    }

    /** An entry in the family group's action log. */
    private void action(JSONObject g, JSONObject u, String action, String dataType, String details) {
        table("actions").add(obj("dataId", (long) next(), "groupId", g.get("groupId"), "action", action, "dataType", dataType,
                "actionDetails", details, "createTime", System.currentTimeMillis(), "username", u.get("username"),
                "userimage", u.get("userImage"), "userId", u.getString("id")));
    }

    /** A note (随手记) from the note.* fields and the "pictures" files. */
    private JSONObject note(JSONObject g, JSONObject u, JSONObject p, List<Object[]> files) {
        List<String> pictures = uploads(files, "/upload/");
        JSONObject n = obj("id", next(), "groupId", g.get("groupId"), "userId", u.get("id"), "username", u.get("username"),
                "userimage", u.get("userImage"), "createTime", System.currentTimeMillis(),
                "dataType", empty(p.getString("note.dataType")) ? "notes" : p.getString("note.dataType"),
                "noteContent", p.getString("note.noteContent"), "specialStatus", p.getIntValue("note.specialStatus"),
                "place", p.getString("note.place"), "longitude", p.get("note.longitude"), "latitude", p.get("note.latitude"),
                "pictureUrl", pictures.isEmpty() ? null : String.join(",", pictures));
        if (empty(n.getString("noteContent")) && pictures.isEmpty()) {
            throw new Fail(1, "请输入内容或选择照片");
        }
        table("notes").add(n);
        action(g, u, "写了随手记", "notes", n.getString("noteContent"));
        return n;
    }

    /** Keeps every uploaded file under dir and gives back the URLs it is served at. */
    private List<String> uploads(List<Object[]> files, String dir) {
        List<String> urls = new ArrayList<>();
        for (Object[] f : files) {
            String name = String.valueOf(f[1]);
            String path = dir + next() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
            media.put(path, (byte[]) f[2]);
            urls.add("/media/".equals(dir) ? path : BASE + path);
        }
        return urls;
    }

    // ------------------------------------------------------------------ small helpers

    private List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<JSONObject> all(String table, Predicate<JSONObject> test) {
        return filter(table(table), test);
    }

    private JSONObject one(String table, Predicate<JSONObject> test) {
        for (JSONObject o : table(table)) {
            if (test.test(o)) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> filter(List<JSONObject> in, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : in) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Newest first (the tables keep insertion order). */
    private static List<JSONObject> newest(List<JSONObject> in) {
        List<JSONObject> out = new ArrayList<>(in);
        Collections.reverse(out);
        return out;
    }

    /** One page of a newest-first list: after startId when the app sends one, else by page number. */
    private static List<JSONObject> page(List<JSONObject> list, String idKey, JSONObject p, String pageKey) {
        long startId = idKey == null ? 0 : p.getLongValue("startId");
        List<JSONObject> from = list;
        if (startId > 0) {
            from = filter(list, x -> x.getLongValue(idKey) < startId);
        } else {
            int skip = Math.max(0, p.getIntValue(pageKey) - 1) * PAGE;
            from = list.subList(Math.min(skip, list.size()), list.size());
        }
        return new ArrayList<>(from.subList(0, Math.min(PAGE, from.size())));
    }

    /** [from, to) in ms for a "date" (that day) or "startDate"/"endDate" (endDate's whole day included). */
    private static long[] span(JSONObject p) {
        if (p.get("date") != null) {
            long d = day(ms(p.get("date")));
            return new long[]{d, d + DAY};
        }
        Long start = ms(p.get("startDate"));
        Long end = ms(p.get("endDate"));
        return new long[]{start == null ? Long.MIN_VALUE : day(start), end == null ? Long.MAX_VALUE : day(end) + DAY};
    }

    /** Local midnight of the day holding ms. */
    private static long day(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A date sent as millis, a numeric string or a date string, as millis. */
    private static Long ms(Object v) {
        Date d = v == null || "".equals(v) ? null : TypeUtils.castToDate(v);
        return d == null ? null : d.getTime();
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private int next() {
        return ++seq;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", b));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }
}
