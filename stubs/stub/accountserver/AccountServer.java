package stub.accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account server (a sign-in service, not rebuilt): an HTTP server on 127.0.0.1
 * that answers what the account SDK's handlers send, from apps and accounts held in memory.
 * Password logins carry "Basic base64(tn:passkey)", the pass key being hex(SHA-1(tn:password));
 * the other account requests are signed "MAC id=u,ts,nonce,mac" with the account's pk. An error
 * answer has "r" (1004 wrong account or password, 1011 bad signature or session, 1012 unknown app
 * id, 1013 wrong captcha, 1100 account exists, 1103 register SMS not arrived, 1104 no portrait) and an
 * "info" text, for 1004 and 1013 the one the login screens show. A portrait is kept as sent and
 * fetched as an image/png answer.
 * Three wrong passwords in a row make the account ask for a captcha ("vmt"). The carrier's part of
 * the one-key register, delivering the phone's SMS, is deliverSms.
 */
public class AccountServer {
    private static final String SMS_NUMBER = "10690000";
    // the texts the login screens compare an error's "info" with
    private static final String WRONG_PASSWORD = "账号或密码错误";
    private static final String WRONG_CAPTCHA = "验证码错误";
    private static final int[][] RANKS = {{0, 99, 10}, {100, 499, 20}, {500, Integer.MAX_VALUE, 30}};
    private static final String[] RANK_NAMES = {"bronze", "silver", "gold"};
    private static AccountServer sInstance;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> apps = new HashSet<String>();
    private final Map<String, Account> accountsByTn = new HashMap<String, Account>();
    private final Map<String, Account> accountsByU = new HashMap<String, Account>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, JSONObject> registerSessions = new HashMap<String, JSONObject>();
    private final List<JSONObject> statistics = new ArrayList<JSONObject>();
    private int nextId = 1;

    static class Account {
        String u, tn, password, pk;
        int wrongPasswords, gv;
        boolean active;
        // a profile always carries the gender; 0 is unset
        JSONObject md = new JSONObject(Collections.singletonMap("gnd", 0));
        byte[] portrait;
        Map<String, JSONObject> players = new HashMap<String, JSONObject>();
    }

    private AccountServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The one server of this run, started on a free port; the setting "account.server" is pointed
     * at it unless it is set already.
     */
    public static synchronized AccountServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new AccountServer();
            if (System.getProperty("account.server") == null) {
                System.setProperty("account.server", sInstance.getBaseUrl());
            }
        }
        return sInstance;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addApp(String appId) {
        apps.add(appId);
    }

    public synchronized void addAccount(String tn, String password) {
        newAccount(tn, password);
    }

    /**
     * The carrier hands the server an SMS that the phone tn sent; a register SMS makes tn an
     * account with a new password, unless it is one already.
     */
    public synchronized void deliverSms(String tn, String text) {
        JSONObject result = registerSessions.get(text.replace("REG ", ""));
        if (result == null || result.length() > 0) {
            return;
        }
        Account account = accountsByTn.get(tn);
        if (account != null) {
            put(result, "r", "1100", "info", "account exists", "u", account.u, "tn", tn, "pk", account.pk);
        } else {
            String password = hex(randomBytes(4));
            account = newAccount(tn, password);
            put(result, "u", account.u, "tn", tn, "pk", account.pk, "pt", password, "ul", 10);
        }
    }

    /**
     * The text of the captcha vid, as the phone's user reads it off the image.
     */
    public synchronized String getCaptchaText(String vid) {
        return captchas.get(vid);
    }

    /**
     * The statistics received so far, each the JSON body of one upload.
     */
    public synchronized List<JSONObject> getStatistics() {
        return new ArrayList<JSONObject>(statistics);
    }

    /**
     * The portrait of tn as it was uploaded, or null.
     */
    public synchronized byte[] getPortrait(String tn) {
        return accountsByTn.get(tn).portrait;
    }

    public synchronized boolean isActive(String tn) {
        return accountsByTn.get(tn).active;
    }

    private Account newAccount(String tn, String password) {
        Account account = new Account();
        account.u = "U" + (nextId++);
        account.tn = tn;
        account.password = password;
        account.pk = hex(randomBytes(16));
        accountsByTn.put(tn, account);
        accountsByU.put(account.u, account);
        return account;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), request,
                        exchange.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Exception e) {
            answer = error("9999", "bad request: " + e);
        }
        boolean image = answer instanceof byte[];
        byte[] bytes = image ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JSONObject request, String authorization) throws Exception {
        switch (path) {
        case "/account/login":
            return login(request, authorization);
        case "/account/gvc":
            return captcha();
        case "/account/register/sms":
            String session = hex(randomBytes(8));
            registerSessions.put(session, new JSONObject());
            return put(new JSONObject(), "session", session, "number", SMS_NUMBER, "content", "REG " + session);
        case "/account/register/result":
            JSONObject result = registerSessions.get(request.optString("session"));
            if (result == null) {
                return error("1011", "unknown register session");
            }
            return result.length() == 0 ? error("1103", "register SMS not arrived") : result;
        case "/stat/event":
        case "/stat/upload":
            statistics.add(request);
            return new JSONObject();
        default:
            return signed(path, request, authorization);
        }
    }

    private JSONObject login(JSONObject request, String authorization) throws Exception {
        String[] credential = new String(Base64.getDecoder().decode(authorization.replace("Basic ", "")),
                StandardCharsets.UTF_8).split(":", 2);
        Account account = accountsByTn.get(credential[0]);
        if (!apps.contains(request.optString("a"))) {
            return error("1012", "unknown app id");
        }
        if (account == null) {
            return error("1004", WRONG_PASSWORD);
        }
        if (account.wrongPasswords >= 3) {
            String text = captchas.remove(request.optString("vid"));
            if (text == null || !text.equalsIgnoreCase(request.optString("vtx"))) {
                return put(error("1013", WRONG_CAPTCHA), "vmt", "1", "vty", "vtext");
            }
        }
        if (!credential[1].equals(passKey(account.tn, account.password))) {
            account.wrongPasswords++;
            JSONObject error = error("1004", WRONG_PASSWORD);
            return account.wrongPasswords >= 3 ? put(error, "vmt", "1", "vty", "vtext") : error;
        }
        account.wrongPasswords = 0;
        return loggedIn(account, request.optString("a"));
    }

    private JSONObject loggedIn(Account account, String appId) {
        if (!account.players.containsKey(appId)) {
            account.players.put(appId, put(new JSONObject(), "a", appId, "pid", "P" + (nextId++), "na",
                    "player of " + account.tn));
        }
        return put(new JSONObject(), "u", account.u, "tn", account.tn, "pk", account.pk, "ul", rank(account)[2],
                "ply", new JSONArray(account.players.values()));
    }

    private JSONObject captcha() throws Exception {
        String vid = hex(randomBytes(4));
        String text = hex(randomBytes(2));
        captchas.put(vid, text);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        g.drawString(text, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return put(new JSONObject(), "vid", vid, "vda", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /**
     * The requests of an account, signed with its pk.
     */
    private Object signed(String path, JSONObject request, String authorization) throws Exception {
        Account account = verifyMac(path, authorization);
        if (account == null) {
            return error("1011", "bad signature");
        }
        String appId = request.optString("a");
        switch (path) {
        case "/account/autologin":
            return apps.contains(appId) ? loggedIn(account, appId) : error("1012", "unknown app id");
        case "/account/token":
            if (!apps.contains(appId)) {
                return error("1012", "unknown app id");
            }
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject token = put(new JSONObject(), "a", appId, "u", account.u, "ts", ts, "tk",
                    hex(digest("SHA-1", account.u + ":" + appId + ":" + ts + ":" + account.pk)));
            return put(new JSONObject(), "as", token, "ul", rank(account)[2], "u",
                    hex(digest("MD5", account.u)));
        case "/account/profile/get":
            return put(new JSONObject(), "md", account.md);
        case "/account/profile/set":
            JSONObject md = request.optJSONObject("md");
            for (Iterator<String> keys = md.keys(); keys.hasNext();) {
                String key = keys.next();
                account.md.put(key, md.get(key));
            }
            return new JSONObject();
        case "/account/portrait/upload":
            account.portrait = Base64.getDecoder().decode(request.getString("pic"));
            return new JSONObject();
        case "/account/portrait/get":
            return account.portrait != null ? account.portrait : error("1104", "no portrait");
        case "/level/activestatus":
            return put(new JSONObject(), "st", account.active ? 1 : 0);
        case "/level/active":
            if (!account.active) {
                account.active = true;
                account.gv += 100;
            }
            return new JSONObject();
        case "/level/growthvalue":
            int[] rank = rank(account);
            JSONObject growth = put(new JSONObject(), "ur", rank[2], "gv", account.gv, "gurver", 1);
            if (request.optInt("gurver") < 1) {
                JSONArray bands = new JSONArray();
                for (int i = 0; i < RANKS.length; i++) {
                    bands.put(put(new JSONObject(), "beginscore", RANKS[i][0], "endscore", RANKS[i][1], "userrank",
                            RANKS[i][2], "alis", RANK_NAMES[i]));
                }
                growth.put("gur", bands);
            }
            return growth;
        default:
            return error("9999", "unknown request " + path);
        }
    }

    private Account verifyMac(String path, String authorization) throws Exception {
        Map<String, String> fields = new HashMap<String, String>();
        Matcher matcher = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        Account account = accountsByU.get(fields.get("id"));
        if (account == null) {
            return null;
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(account.pk.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String text = fields.get("ts") + "\n" + fields.get("nonce") + "\nPOST\n" + path + "\n";
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(fields.get("mac")) ? account : null;
    }

    private static int[] rank(Account account) {
        for (int[] band : RANKS) {
            if (account.gv <= band[1]) {
                return band;
            }
        }
        return RANKS[RANKS.length - 1];
    }

    static String passKey(String tn, String password) throws Exception {
        return hex(digest("SHA-1", tn + ":" + password));
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static JSONObject error(String r, String info) {
        return put(new JSONObject(), "r", r, "info", info);
    }

    private static JSONObject put(JSONObject json, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
