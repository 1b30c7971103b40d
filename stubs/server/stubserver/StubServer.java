// Stand-in for the app's PHP server, which can't be had here: it does the server's work in memory,
// on the JDK's HTTP server. The SMS gateway and the operator's recharge are plain stand-ins that print.
// Alone, from the project's root: java stubs/server/stubserver/StubServer.java [port]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
	static final Path DATA = Paths.get("stubs", "server");

	/** The SMS gateway's outbox: the last text sent to each number. */
	public final Map<String, String> sms = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> invites = new HashMap<>();
	final Map<String, List<String[]>> wallets = new HashMap<>();
	final Random random = new SecureRandom();
	final HttpServer http;

	StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on the loopback address; port 0 takes a free one. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).address());
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String number = form.getOrDefault("number", "");
		String icon = path.startsWith("/Appenues/upload/") ? path.substring(17) : "";
		byte[] body;
		if (icon.matches("\\w[\\w.-]*") && Files.isRegularFile(DATA.resolve("upload").resolve(icon))) {
			body = Files.readAllBytes(DATA.resolve("upload").resolve(icon));
		} else if (path.equals("/api/numberVerification.php")) {
			body = bytes(sendCode(number));
		} else if (path.equals("/api/PINverification.php")) {
			body = bytes(checkCode(number, form.getOrDefault("pin", "")));
		} else if (path.equals("/api/getWallet.php")) {
			body = bytes(wallet(number));
		} else if (path.equals("/api/userDownloadApp.php")) {
			body = bytes(download(form.getOrDefault("mobile", ""), form.getOrDefault("appName", "")));
		} else if (path.equals("/api/rechargeMobile.php")) {
			body = bytes(recharge(number, form.getOrDefault("amount", ""), form.getOrDefault("rnumber", "")));
		} else if (path.equals("/api/getOffers.php")) {
			body = bytes(offersJson());
		} else if (path.equals("/api/getAds.php")) {
			body = Files.readAllBytes(DATA.resolve("ad.txt"));
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	String sendCode(String number) {
		if (!number.matches("\\d{10,}")) {
			return "ERROR";
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(number, code);
		sms.put(number, "Your verification code is " + code);
		System.out.println("SMS to " + number + ": " + sms.get(number));
		return "SUCCESS";
	}

	String checkCode(String number, String pin) {
		if (!pin.equals(codes.get(number))) {
			return "wrong";
		}
		codes.remove(number);
		invites.putIfAbsent(number, String.format("INV%06d", random.nextInt(1000000)));
		return "SUCCESS," + invites.get(number);
	}

	String wallet(String number) {
		StringBuilder json = new StringBuilder();
		for (String[] entry : wallets.getOrDefault(number, new ArrayList<>())) {
			json.append(json.length() == 0 ? "" : ",").append("{\"credit\":").append(quote(entry[0])).append(",\"amount\":")
					.append(quote(entry[1])).append(",\"note\":").append(quote(entry[2])).append(",\"time\":").append(quote(entry[3])).append('}');
		}
		return "[[" + json + "]]";
	}

	BigDecimal balance(String number) {
		BigDecimal balance = BigDecimal.ZERO;
		for (String[] entry : wallets.getOrDefault(number, new ArrayList<>())) {
			balance = entry[0].equals("YES") ? balance.add(new BigDecimal(entry[1])) : balance.subtract(new BigDecimal(entry[1]));
		}
		return balance;
	}

	void book(String number, String credit, String amount, String note) {
		String time = new SimpleDateFormat("dd-MM-yyyy(HH:mm:ss)").format(new Date());
		wallets.computeIfAbsent(number, n -> new ArrayList<>()).add(new String[] {credit, amount, note, time});
	}

	/** Records the download and credits the offer's price, as the offers file gives it. */
	String download(String number, String appName) throws IOException {
		for (String[] offer : offers()) {
			if (offer[0].equals(appName)) {
				book(number, "YES", offer[2], "Downloaded " + appName);
				return "SUCCESS";
			}
		}
		return "ERROR";
	}

	String recharge(String number, String amount, String rnumber) {
		if (!amount.matches("\\d{1,6}") || Integer.parseInt(amount) == 0 || !rnumber.matches("\\d{10}")) {
			return "ERROR";
		}
		BigDecimal balance = balance(number);
		if (new BigDecimal(amount).compareTo(balance) > 0) {
			return "Insufficient balance: your wallet holds Rs " + balance.toPlainString();
		}
		book(number, "NO", amount, "Recharge of " + rnumber);
		System.out.println("Operator recharge: Rs " + amount + " to " + rnumber);
		return "Recharge of Rs " + amount + " to " + rnumber + " done";
	}

	/** offers.tsv: a line an offer, its name, icon file, price, referral link and HTML instructions. */
	static List<String[]> offers() throws IOException {
		List<String[]> offers = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve("offers.tsv"))) {
			if (!line.isBlank()) {
				offers.add(line.split("\t"));
			}
		}
		return offers;
	}

	static String offersJson() throws IOException {
		StringBuilder json = new StringBuilder();
		for (String[] offer : offers()) {
			json.append(json.length() == 0 ? "[" : ",").append("{\"appName\":").append(quote(offer[0])).append(",\"appIcon\":")
					.append(quote(offer[1])).append(",\"appPrice\":").append(quote(offer[2])).append(",\"referLink\":")
					.append(quote(offer[3])).append(",\"downloadDesc\":").append(quote(offer[4])).append('}');
		}
		return json.length() == 0 ? "[]" : json + "]";
	}

	static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return quoted.append('"').toString();
	}

	static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
