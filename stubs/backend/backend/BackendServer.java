// Stand-in for the app's backend server: serves every path of net.ApiService on 127.0.0.1 with the
// JSON field names of the app's beans, checks the parameter signature and the Access-Token header,
// and serves an upgrade package file. State is kept in memory only.
//
// Rules chosen here:
// - sign = lowercase hex MD5 (UTF-8) of the parameters except "sign", in the order sent, joined as
//   key=value with "&", then "&key=blockchain-sign-key". Every path needs it except
//   /online/test/check and the package download path /download/blockchain.apk.
// - A user's invite code is the user's id as a string.
// - A task id is known when it is made only of letters, digits, "-" and "_".
// - /system/version puts the update state (none, has_new_version, must_to_newversion) both in msg
//   and in data.versionCode, since the app reads the state from Version.versionCode.
//
// Run alone: java -cp gson-2.8.5.jar:<classes> backend.BackendServer [port]
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BackendServer {

    static final String SIGN_KEY = "blockchain-sign-key";
    static final String PACKAGE_PATH = "/download/blockchain.apk";

    public static class User {
        int id;
        String token = "";
        String cardnumber = "";
        String nickname = "";
        String mobile = "";
        String name = "";
        String status = "1";
    }

    public static class Tab {
        boolean dark;
        String statusBarColor;

        public Tab(boolean dark, String statusBarColor) {
            this.dark = dark;
            this.statusBarColor = statusBarColor;
        }
    }

    static class TabsConfig {
        Tab ore;
        Tab market;
        Tab mine;
    }

    static class Version {
        String tipsContext;
        String packageUrl;
        String tipsTitle;
        String versionCode;
    }

    static class Result {
        Object data;
        String msg;
        int code;
        Object etxra;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private final Map<String, String> smsCodes = new HashMap<>();
    private String lastSmsCode;
    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Set<String> checkIns = new HashSet<>();
    private final List<Map<String, String>> tasks = new ArrayList<>();
    private final Set<String> leftScreenUsers = new HashSet<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> shares = new ArrayList<>();
    private final List<Map<String, String>> binds = new ArrayList<>();
    private final Set<String> testers = new HashSet<>();
    private final TabsConfig tabsConfig = new TabsConfig();
    private int latestVersionCode = 1;
    private boolean latestForced = false;
    private Path packageFile;

    private BackendServer(int port) throws IOException {
        tabsConfig.ore = new Tab(false, "#3F51B5");
        tabsConfig.market = new Tab(false, "#009688");
        tabsConfig.mine = new Tab(true, "#FF5722");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on " + backend.url());
    }

    /** Base URL, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code sent last, to any mobile. */
    public synchronized String lastSmsCode() {
        return lastSmsCode;
    }

    /** The SMS code last sent to the mobile and not used yet, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Completed tasks: the request's fields plus "mobile" of the user. */
    public synchronized List<Map<String, String>> tasks() {
        return new ArrayList<>(tasks);
    }

    public synchronized boolean leftScreenDone(String mobile) {
        return leftScreenUsers.contains(mobile);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, String>> shares() {
        return new ArrayList<>(shares);
    }

    public synchronized List<Map<String, String>> binds() {
        return new ArrayList<>(binds);
    }

    public synchronized void setLatestVersion(int versionCode, boolean forced) {
        latestVersionCode = versionCode;
        latestForced = forced;
    }

    /** The file served as the upgrade package; when unset a small generated file is served. */
    public synchronized void setPackageFile(Path file) {
        packageFile = file;
    }

    public synchronized void setTesters(Set<String> mobiles) {
        testers.clear();
        testers.addAll(mobiles);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(PACKAGE_PATH)) {
                byte[] bytes = packageFile != null ? Files.readAllBytes(packageFile)
                        : ("blockchain package " + latestVersionCode + "\n").getBytes(StandardCharsets.UTF_8);
                System.out.println("GET " + path + " -> package, " + bytes.length + " bytes");
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            if (exchange.getRequestMethod().equals("POST")) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String line = exchange.getRequestMethod() + " " + path + " " + params + " -> ";
            if (!path.equals("/online/test/check") && !sign(params).equals(params.get("sign"))) {
                System.out.println(line + "500 unvalid_sign");
                send(exchange, null, "unvalid_sign", 500);
                return;
            }
            User user = usersByToken.get(exchange.getRequestHeaders().getFirst("Access-Token"));
            if (needsUser(path) && user == null) {
                System.out.println(line + "401 unknown token");
                exchange.sendResponseHeaders(401, -1);
                return;
            }
            Result result = answer(path, params, user);
            if (result == null) {
                System.out.println(line + "404");
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            System.out.println(line + result.code + " " + result.msg);
            send(exchange, result.data, result.msg, result.code);
        } finally {
            exchange.close();
        }
    }

    private static boolean needsUser(String path) {
        switch (path) {
            case "/user/":
            case "/user/card":
            case "/user/nick":
            case "/user/check":
            case "/userleave/":
            case "/task/":
            case "/task/leftscreen":
            case "/lenovoid/bind":
            case "/online/test/check":
            case "/share/success":
                return true;
            default:
                return false;
        }
    }

    private Result answer(String path, Map<String, String> params, User user) {
        switch (path) {
            case "/message/send": {
                String mobile = params.getOrDefault("mobile", "");
                if (!mobile.matches("1[0-9]{10}")) return fail("mobile_format_error");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                lastSmsCode = code;
                System.out.println("SMS to " + mobile + ": your code is " + code);
                return ok(null);
            }
            case "/login/login": {
                String mobile = params.getOrDefault("mobile", "");
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(params.get("code"))) return fail("unvalid_msg_code");
                smsCodes.remove(mobile);
                User found = usersByMobile.get(mobile);
                if (found == null) {
                    found = new User();
                    found.id = usersByMobile.size() + 1;
                    found.mobile = mobile;
                    usersByMobile.put(mobile, found);
                }
                usersByToken.remove(found.token);
                byte[] tokenBytes = new byte[16];
                random.nextBytes(tokenBytes);
                found.token = hex(tokenBytes);
                usersByToken.put(found.token, found);
                return ok(found);
            }
            case "/user/":
                return ok(user);
            case "/user/card": {
                String number = params.getOrDefault("cardnumber", "");
                if (!validIdCard(number)) return fail("unvalid_idcard");
                for (User other : usersByMobile.values()) {
                    if (other != user && other.cardnumber.equals(number)) return fail("repeated_idcard");
                }
                user.name = params.getOrDefault("name", "");
                user.cardnumber = number;
                user.status = "2";
                return ok(user);
            }
            case "/user/nick": {
                String nickname = params.getOrDefault("nickname", "");
                String invite = params.getOrDefault("code", "");
                for (User other : usersByMobile.values()) {
                    if (other != user && !nickname.isEmpty() && other.nickname.equals(nickname)) return fail("nick_exists");
                }
                if (!invite.isEmpty() && (invite.equals(String.valueOf(user.id)) || !inviteCodeExists(invite))) {
                    return fail("invalid_invitation_code");
                }
                user.nickname = nickname;
                user.status = "3";
                return ok(user);
            }
            case "/user/check":
                if (!checkIns.add(user.id + " " + LocalDate.now())) return fail("score_added");
                return ok(null);
            case "/userleave/":
                feedback.add(record(params, user));
                return ok(null);
            case "/system/version": {
                int appCode;
                try {
                    appCode = Integer.parseInt(params.getOrDefault("versionCode", ""));
                } catch (NumberFormatException e) {
                    appCode = 0;
                }
                String state = latestVersionCode <= appCode ? "none"
                        : latestForced ? "must_to_newversion" : "has_new_version";
                Version version = new Version();
                version.versionCode = state;
                version.tipsTitle = "Version " + latestVersionCode;
                version.tipsContext = state.equals("none") ? "You have the latest version."
                        : "Version " + latestVersionCode + " is available.";
                version.packageUrl = url() + PACKAGE_PATH.substring(1);
                Result result = ok(version);
                result.msg = state;
                return result;
            }
            case "/system/tabconfig":
                return ok(tabsConfig);
            case "/task/": {
                String taskId = params.getOrDefault("taskId", "");
                if (!taskId.matches("[A-Za-z0-9_-]+")) return fail("not_exists");
                for (Map<String, String> task : tasks) {
                    if (task.get("mobile").equals(user.mobile) && task.get("taskId").equals(taskId)) {
                        return fail("score_added");
                    }
                }
                tasks.add(record(params, user));
                return ok(null);
            }
            case "/task/leftscreen":
                if (!leftScreenUsers.add(user.mobile)) return fail("score_added");
                return ok(null);
            case "/lenovoid/bind":
                binds.add(record(params, user));
                return ok(null);
            case "/online/test/check": {
                Map<String, Boolean> data = new HashMap<>();
                data.put("result", testers.contains(user.mobile));
                return ok(data);
            }
            case "/share/success":
                shares.add(record(params, user));
                return ok(null);
            default:
                return null;
        }
    }

    private boolean inviteCodeExists(String invite) {
        for (User other : usersByMobile.values()) {
            if (String.valueOf(other.id).equals(invite)) return true;
        }
        return false;
    }

    /** GB 11643: 17 digits and a check character from the weighted sum modulo 11. */
    static boolean validIdCard(String number) {
        if (!number.matches("[0-9]{17}[0-9X]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (number.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == number.charAt(17);
    }

    private static Map<String, String> record(Map<String, String> params, User user) {
        Map<String, String> copy = new TreeMap<>(params);
        copy.remove("sign");
        copy.remove("timestamp");
        copy.put("mobile", user.mobile);
        return copy;
    }

    static String sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().equals("sign")) continue;
            if (text.length() > 0) text.append('&');
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append("&key=").append(SIGN_KEY);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return hex(md5.digest(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static Result ok(Object data) {
        Result result = new Result();
        result.data = data;
        result.msg = "success";
        result.code = 200;
        return result;
    }

    private static Result fail(String msg) {
        Result result = new Result();
        result.msg = msg;
        result.code = 500;
        return result;
    }

    private void send(HttpExchange exchange, Object data, String msg, int code) throws IOException {
        Result result = new Result();
        result.data = data;
        result.msg = msg;
        result.code = code;
        byte[] bytes = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
