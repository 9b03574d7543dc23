/*
 * Stand-in for the app's REST server, which can't be had here, with its SMS sender: a small HTTP
 * server on this machine that answers the calls of shared/API.md from a data file it loads at
 * start and changes as calls come in.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RestServer {
	/** The data file's settings. */
	static class Settings {
		String host, clientId, clientSecret, encryptionKey, xmppHost, version, content, apkFile;
		int port;
	}

	static class Lawyer {
		String id, phoneNumber, name, status, underwear;
		int receivableAmount, availableBalance;
		List<Map<String, String>> cards = new ArrayList<>();
		List<Map<String, String>> bills = new ArrayList<>();
		List<Map<String, String>> requests = new ArrayList<>();
	}

	static class Data {
		Settings settings;
		List<Lawyer> lawyers;
	}

	private static final Gson GSON = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final File dataFile;
	private final PrintStream sms;
	private final Data data;
	private final Map<String, Lawyer> tokens = new ConcurrentHashMap<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	/** request id to the lawyer who has it */
	private final Map<String, String> taken = new HashMap<>();
	private final Set<String> refused = new HashSet<>();
	private HttpServer server;

	/** Loads the data file; the codes it sends are printed on sms. */
	public RestServer(File dataFile, PrintStream sms) throws IOException {
		this.dataFile = dataFile;
		this.sms = sms;
		this.data = GSON.fromJson(new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
	}

	public static void main(String[] args) throws IOException {
		new RestServer(new File(args.length > 0 ? args[0] : "stubs/data.json"), System.out).start();
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(data.settings.host, data.settings.port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Forgets every token it has given, as when they expire. */
	public void expireTokens() {
		tokens.clear();
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/download/")) {
				byte[] file = Files.readAllBytes(new File(dataFile.getParentFile(), data.settings.apkFile).toPath());
				send(exchange, 200, "application/vnd.android.package-archive", file);
				return;
			}
			path = path.replaceFirst("^/lavender/v3/", "");
			synchronized (this) {
				body = answer(path, params, exchange);
			}
			if (body == null) {
				status = 401;
				body = "";
			} else if (body.startsWith("400 ")) {
				status = 400;
				body = body.substring(4);
			} else if (body.equals("404")) {
				status = 404;
				body = "";
			}
		} catch (RuntimeException e) {
			status = 500;
			body = "{\"error\":\"" + e + "\"}";
		}
		send(exchange, status, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** The answer to one call: null for 401, "400 ..." for a bad request. */
	private String answer(String path, Map<String, String> p, HttpExchange exchange) {
		switch (path) {
		case "oauth/token":
			return login(p, exchange.getRequestHeaders().getFirst("Authorization"));
		case "SecurityCode":
			return securityCode(p.get("code"));
		case "time":
			return json("nowTime", String.valueOf(System.currentTimeMillis()));
		case "getPushIP":
			return json("data", data.settings.xmppHost);
		}
		Lawyer me = tokens.get(String.valueOf(p.get("access_token")));
		if (me == null) {
			return null;
		}
		Lawyer lawyer = find(p.get("lawyerId"));
		switch (path) {
		case "Me":
			Map<String, String> user = new LinkedHashMap<>();
			user.put("id", me.id);
			user.put("phoneNumber", me.phoneNumber);
			user.put("name", me.name);
			user.put("status", me.status);
			user.put("underwear", me.underwear);
			return GSON.toJson(user);
		case "onDuty":
			if (lawyer == null || !("1".equals(p.get("status")) || "2".equals(p.get("status")))) {
				return okNg(false);
			}
			lawyer.status = p.get("status");
			return okNg(true);
		case "grabOrder":
		case "continueAsk":
			return okNg(lawyer != null && take(lawyer, p.get("requestId")));
		case "refuseAnswer":
			refused.add(p.get("lawyerId") + "/" + p.get("requestId"));
			return okNg(true);
		case "Me/apk":
			Map<String, String> apk = new LinkedHashMap<>();
			apk.put("version", data.settings.version);
			apk.put("downLoadUrl", "http://" + data.settings.host + ":" + data.settings.port + "/download/" + data.settings.apkFile);
			apk.put("content", data.settings.content);
			return GSON.toJson(apk);
		case "ConsultingRequests":
			return lawyer == null ? "[]" : GSON.toJson(requests(lawyer, p.get("minId"), Integer.parseInt(p.getOrDefault("page", "10"))));
		case "ConsultingRequests/Summary":
			for (Map<String, String> request : me.requests) {
				if (request.get("id").equals(p.get("id"))) {
					request.put("content", p.getOrDefault("content", ""));
					return okNg(true);
				}
			}
			return okNg(false);
		case "LawyerAccounts":
			return lawyer == null ? "404"
					: "{\"receivableAmount\":" + lawyer.receivableAmount + ",\"availableBalance\":" + lawyer.availableBalance + "}";
		case "LawyerDraws":
			return okNg(lawyer != null && draw(lawyer, p));
		case "selectBankAccount":
			return lawyer == null ? "[]" : GSON.toJson(lawyer.cards);
		case "addBankAccount":
			if (lawyer == null || card(lawyer, p.get("accountNumber")) != null) {
				return okNg(false);
			}
			Map<String, String> card = new LinkedHashMap<>();
			card.put("accountType", p.get("accountType"));
			card.put("accountNumber", p.get("accountNumber"));
			lawyer.cards.add(card);
			return okNg(true);
		case "getLawyerBillList":
			return lawyer == null ? "[]" : GSON.toJson(bills(lawyer, null));
		case "getMoreLawyerBillList":
			return lawyer == null ? "[]" : GSON.toJson(bills(lawyer, p.get("orderId")));
		case "getLawyerBillInDetail":
			for (Lawyer each : data.lawyers) {
				for (Map<String, String> bill : each.bills) {
					if (bill.get("orderId").equals(p.get("orderId"))) {
						return GSON.toJson(bill);
					}
				}
			}
			return "404";
		default:
			return "404";
		}
	}

	private String login(Map<String, String> p, String authorization) {
		String client = data.settings.clientId + ":" + data.settings.clientSecret;
		if (!("Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8))).equals(authorization)
				|| !data.settings.clientId.equals(p.get("client_id")) || !data.settings.clientSecret.equals(p.get("client_secret"))) {
			return null;
		}
		Lawyer lawyer = null;
		for (Lawyer each : data.lawyers) {
			if (each.phoneNumber.equals(p.get("username"))) {
				lawyer = each;
			}
		}
		if (lawyer == null) {
			return "400 {\"code\":\"MOBILEERR\"}";
		}
		String code = codes.get(lawyer.phoneNumber);
		if (code == null || !code.equals(p.get("password"))) {
			return "400 {\"error\":\"invalid_grant\"}";
		}
		String token = new BigInteger(130, random).toString(32);
		tokens.put(token, lawyer);
		return json("access_token", token);
	}

	/** The code names the phone as MD5 of the phone followed by the key. */
	private String securityCode(String encoded) {
		for (Lawyer lawyer : data.lawyers) {
			if (md5(lawyer.phoneNumber + data.settings.encryptionKey).equals(encoded)) {
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(lawyer.phoneNumber, code);
				sms.println("SMS " + lawyer.phoneNumber + " " + code);
				sms.flush();
				return json("result", "success");
			}
		}
		return "{\"result\":\"failed\",\"errorMsg\":\"该手机号码未注册\"}";
	}

	private boolean take(Lawyer lawyer, String requestId) {
		if (requestId == null || taken.containsKey(requestId) || refused.contains(lawyer.id + "/" + requestId)) {
			return false;
		}
		taken.put(requestId, lawyer.id);
		Map<String, String> request = new LinkedHashMap<>();
		request.put("id", requestId);
		request.put("totalAmount", "0");
		request.put("duration", "0");
		request.put("rating", "0");
		request.put("comment", "");
		request.put("content", "");
		request.put("storageTime", String.valueOf(System.currentTimeMillis()));
		lawyer.requests.add(request);
		return true;
	}

	private List<Map<String, String>> requests(Lawyer lawyer, String minId, int page) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> request : lawyer.requests) {
			if (minId == null || minId.isEmpty() || Long.parseLong(request.get("id")) < Long.parseLong(minId)) {
				list.add(request);
			}
		}
		list.sort(Comparator.comparing((Map<String, String> r) -> Long.parseLong(r.get("id"))).reversed());
		return list.subList(0, Math.min(page, list.size()));
	}

	private boolean draw(Lawyer lawyer, Map<String, String> p) {
		int amount;
		try {
			amount = Integer.parseInt(p.get("amount"));
		} catch (NumberFormatException e) {
			return false;
		}
		Map<String, String> card = card(lawyer, p.get("accountNumber"));
		if (amount <= 0 || amount > lawyer.availableBalance || card == null || !card.get("accountType").equals(p.get("accountType"))) {
			return false;
		}
		lawyer.availableBalance -= amount;
		long orderId = 0;
		for (Lawyer each : data.lawyers) {
			for (Map<String, String> bill : each.bills) {
				orderId = Math.max(orderId, Long.parseLong(bill.get("orderId")));
			}
		}
		long now = System.currentTimeMillis();
		Map<String, String> bill = new LinkedHashMap<>();
		bill.put("orderId", String.valueOf(orderId + 1));
		bill.put("lawyerId", lawyer.id);
		bill.put("amount", String.valueOf(amount));
		bill.put("drawTime", String.valueOf(now));
		bill.put("drawTimeString", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
		bill.put("accountType", card.get("accountType"));
		bill.put("accountNumber", card.get("accountNumber"));
		bill.put("status", "0");
		bill.put("statusText", "未打款");
		bill.put("name", lawyer.name);
		bill.put("lawyerPhone", lawyer.phoneNumber);
		bill.put("transferredTime", "");
		lawyer.bills.add(bill);
		return true;
	}

	/** One page of ten bills, newest first, after the bill afterOrderId when given. */
	private List<Map<String, String>> bills(Lawyer lawyer, String afterOrderId) {
		List<Map<String, String>> list = new ArrayList<>(lawyer.bills);
		list.sort(Comparator.comparing((Map<String, String> b) -> Long.parseLong(b.get("drawTime"))).reversed());
		int from = 0;
		if (afterOrderId != null) {
			from = list.size();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).get("orderId").equals(afterOrderId)) {
					from = i + 1;
				}
			}
		}
		return new ArrayList<>(list.subList(from, Math.min(from + 10, list.size())));
	}

	private Map<String, String> card(Lawyer lawyer, String accountNumber) {
		for (Map<String, String> card : lawyer.cards) {
			if (card.get("accountNumber").equals(accountNumber)) {
				return card;
			}
		}
		return null;
	}

	private Lawyer find(String id) {
		for (Lawyer lawyer : data.lawyers) {
			if (lawyer.id.equals(id)) {
				return lawyer;
			}
		}
		return null;
	}

	private static String okNg(boolean ok) {
		return json("data", ok ? "OK" : "NG");
	}

	private static String json(String key, String value) {
		Map<String, String> map = new LinkedHashMap<>();
		map.put(key, value);
		return GSON.toJson(map);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(String text) {
		Map<String, String> params = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
