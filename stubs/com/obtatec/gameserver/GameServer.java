package com.obtatec.gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (server config, game info, server time, accounts, pay config,
 * wallet, vouchers, spending billboard, web pages and downloads), on 127.0.0.1. Answers are
 * computed from the request and from what the caller registered. Point the SDK at it with the
 * system property "gamesdk.server" set to url().
 */
public class GameServer {
    private final HttpServer server;
    private final Map<String, String> config = new HashMap<String, String>();
    private int configVersion = 1;
    private final List<String[]> games = new ArrayList<String[]>();
    private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private final Map<String, String> balances = new HashMap<String, String>();
    private final List<String> payVisibleGames = new ArrayList<String>();
    private final List<JSONObject> vouchers = new ArrayList<JSONObject>();
    private final Map<String, Integer> voucherStock = new HashMap<String, Integer>();
    private final Map<String, Map<String, Integer>> spending = new HashMap<String, Map<String, Integer>>();
    private final Map<String, Long> billboardEnds = new HashMap<String, Long>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
        configVersion++;
    }

    public synchronized void addGame(String appId, String packageName, String gameId) {
        games.add(new String[] {appId, packageName, gameId});
    }

    /** An account signed in with token; its info answers carry the given fields. */
    public synchronized void addAccount(String token, JSONObject account) {
        accounts.put(token, account);
    }

    public synchronized void setBalance(String token, String balance) {
        balances.put(token, balance);
    }

    public synchronized void showRecharge(String gameId) {
        payVisibleGames.add(gameId);
    }

    /** A voucher of the daily or the continue list, grabbable stock times. */
    public synchronized void addVoucher(String ticketId, String amount, boolean daily, int stock) throws JSONException {
        vouchers.add(new JSONObject().put("ticketId", ticketId).put("amount", amount).put("daily", daily)
                .put("validPeriod", "7 days"));
        voucherStock.put(ticketId, stock);
    }

    public synchronized void addSpending(String gameId, String player, int amount) {
        Map<String, Integer> players = spending.get(gameId);
        if (null == players) {
            players = new HashMap<String, Integer>();
            spending.put(gameId, players);
        }
        players.put(player, amount + (players.containsKey(player) ? players.get(player) : 0));
    }

    public synchronized void setBillboardEnd(String gameId, long endMillis) {
        billboardEnds.put(gameId, endMillis);
    }

    public synchronized void putFile(String name, byte[] content) {
        files.put(name, content);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        try {
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
                return;
            }
            String body;
            synchronized (this) {
                body = answer(path, params);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        if (path.endsWith("/ServerConfig")) {
            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> entry : config.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
            return new JSONObject().put("dataVersion", String.valueOf(configVersion)).put("data", data).toString();
        }
        if (path.endsWith("/getGameInfoByPackage") || path.endsWith("/getGameInfoByAppId")) {
            for (String[] game : games) {
                if (game[1].equals(p.get("package")) || game[0].equals(p.get("appId"))) {
                    JSONObject info = new JSONObject().put("appId", game[0]).put("package", game[1]).put("gameId", game[2]);
                    return new JSONObject().put("success", true).put("data", info.toString()).toString();
                }
            }
            return new JSONObject().put("success", false).toString();
        }
        if (path.endsWith("/account/gettime")) {
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return new JSONObject().put("api", new JSONObject().put("Date", format.format(new Date())).toString()).toString();
        }
        if (path.startsWith("/api/account/")) {
            JSONObject account = accounts.get(p.get("token"));
            if (null == account) {
                return new JSONObject().put("code", "0").toString();
            }
            JSONObject answer = new JSONObject().put("code", "1");
            if (path.endsWith("/info")) {
                answer.put("account", account);
            } else if (path.endsWith("/query")) {
                answer.put("token", "forum-" + p.get("token") + "-" + System.currentTimeMillis());
            }
            return answer.toString();
        }
        if (path.endsWith("/sdk_payconfig/getconfig")) {
            return new JSONObject().put("data", new JSONObject().put("visible", payVisibleGames.contains(p.get("gameId")))).toString();
        }
        if (path.endsWith("/wallet/balance")) {
            String balance = balances.get(p.get("token"));
            return new JSONObject().put("success", null != balance).put("data", new JSONObject().put("balance", balance)).toString();
        }
        if (path.endsWith("/Sdk_Voucher/grabVoucher")) {
            Integer stock = voucherStock.get(p.get("ticketId"));
            boolean granted = null != stock && stock > 0;
            if (granted) {
                voucherStock.put(p.get("ticketId"), stock - 1);
            }
            return new JSONObject().put("data", new JSONObject().put("status", granted))
                    .put("msg", granted ? "" : "voucher " + p.get("ticketId") + " is gone").toString();
        }
        if (path.endsWith("/Sdk_Voucher/getList")) {
            return new JSONObject().put("data", voucherPage().toString()).toString();
        }
        if (path.endsWith("/billboard")) {
            return billboard(p.get("gameId")).toString();
        }
        return "<html><head><title>" + path + "</title></head><body>" + path + "?" + p + "</body></html>";
    }

    /** One page holding every voucher, in rows of up to four, with the stock left as the status. */
    private JSONObject voucherPage() throws JSONException {
        JSONArray continueRows = new JSONArray();
        JSONArray dailyRows = new JSONArray();
        for (JSONObject voucher : vouchers) {
            JSONArray rows = voucher.getBoolean("daily") ? dailyRows : continueRows;
            if (rows.length() == 0 || rows.getJSONArray(rows.length() - 1).length() == 4) {
                rows.put(new JSONArray());
            }
            int status = voucherStock.get(voucher.getString("ticketId")) > 0 ? 1 : 6;
            rows.getJSONArray(rows.length() - 1).put(new JSONObject(voucher.toString()).put("status", status));
        }
        return new JSONObject().put("curpage", 1).put("hasnext", false).put("continueTicketList", continueRows)
                .put("dailyTicketList", dailyRows);
    }

    /** The game's players ranked by spending; the billboard ends at its end time. */
    private JSONObject billboard(String gameId) throws JSONException {
        Map<String, Integer> players = spending.get(gameId);
        if (null == players) {
            return new JSONObject().put("success", false);
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(players.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray ranking = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            ranking.put(new JSONObject().put("userRanking", i + 1).put("userName", ranked.get(i).getKey())
                    .put("userSpend", String.valueOf(ranked.get(i).getValue())));
        }
        long end = billboardEnds.containsKey(gameId) ? billboardEnds.get(gameId) : System.currentTimeMillis();
        long left = Math.max(0, (end - System.currentTimeMillis()) / 1000);
        JSONObject configuration = new JSONObject().put("countDownTextColor", "#FF212121").put("countDownTextSize", 16)
                .put("countDownNumberBackColor", "#FF424242").put("countDownNumberTextColor", "#FFFFFFFF")
                .put("backgroundColor", "#FFFFF8E1").put("prizeHeadDescTextColor", "#FF212121")
                .put("prizeHeadDescTextBackColor", "#FFFFE082").put("rankingItemRoundBackgroundColor", "#FFFFECB3")
                .put("prizeItemBackColor", "#FFFFFFFF").put("belongTextColor", "#FF616161");
        JSONArray prizes = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            prizes.put(new JSONObject().put("prizeName", "Prize " + i).put("prizeRankingRange", "No. " + i));
        }
        JSONObject data = new JSONObject().put("countDownTime", left).put("billboardEnd", left == 0)
                .put("configuration", configuration).put("ranking", ranking).put("prizes", prizes)
                .put("hostRanking", 999).put("hostName", "").put("hostSpend", "0")
                .put("belongText", "Game " + gameId).put("eventDetail", "<p>Spend to climb the ranking.</p>");
        if (left == 0 && !ranked.isEmpty()) {
            data.put("achievePrize", new JSONObject().put("id", 1).put("prizeName", "Prize 1").put("gainType", ranked.get(0).getKey()));
        }
        return new JSONObject().put("success", true).put("data", data);
    }

    /** The named file, or from byte N on when asked for "Range: bytes=N-". */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        byte[] content;
        synchronized (this) {
            content = files.get(name);
        }
        if (null == content) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = null == range ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, from, content.length - from);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (null == query || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
