/*
 * Stand-in for the water utility's SOAP web service (updn.asmx) and for the payment gateway's
 * pages, which no machine here reaches. Plain Java on 127.0.0.1; every reply is computed from the
 * records in stubs/service/records.txt. Like any billing stand-in it takes no money: a payment
 * always ends "not paid".
 * Run on its own: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stub.UtilityService
 */
package stub;

import com.evvavia.MyUJSapp.validate;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UtilityService {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final validate APP = new validate();

	static class Consumer {
		String code, ccid, name, address, mobile, email;
		final List<String[]> bills = new ArrayList<String[]>(); // bill no, date, amount, paid on
	}

	final Map<String, Consumer> consumers = new HashMap<String, Consumer>();
	final Map<String, String[]> forms = new HashMap<String, String[]>();
	final Map<String, String[]> complaints = new HashMap<String, String[]>();
	final Map<String, String[]> keys = new HashMap<String, String[]>(); // code: otp, mobile, email
	final Map<String, String[]> txns = new HashMap<String, String[]>(); // txn: code, bill no, amount
	final SecureRandom random = new SecureRandom();
	final HttpServer server;

	public UtilityService(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/service/records.txt"))) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("consumer")) {
				Consumer c = new Consumer();
				c.code = f[1]; c.ccid = f[2]; c.name = f[3]; c.address = f[4]; c.mobile = f[5]; c.email = f[6];
				consumers.put(c.code, c);
			} else if (f[0].equals("bill")) {
				consumers.get(f[1]).bills.add(new String[] { f[2], f[3], f[4], f[5] });
			} else if (f[0].equals("form")) {
				forms.put(f[1], f);
			} else if (f[0].equals("complaint")) {
				complaints.put(f[1], f);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address the app's setting soap.address takes. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/updn.asmx?wsdl";
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.endsWith("/PayRequest.aspx")) {
				Map<String, String> form = new HashMap<String, String>();
				for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					String[] kv = pair.split("=", 2);
					form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
				}
				String txn = form.get("txnid");
				String[] t = txns.get(txn);
				String status = t != null && t[0].equals(form.get("conscode")) && t[1].equals(form.get("billno"))
						&& t[2].equals(form.get("amount"))
								? "Transaction " + txn + " for bill " + t[1] + " of Rs " + t[2] + ": not paid"
								: "Transaction " + txn + " not found: not paid";
				txns.remove(txn);
				ex.getResponseHeaders().set("Location", "/MobResponseBillDesk.aspx?status=" + URLEncoder.encode(status, "UTF-8"));
				reply(ex, HttpURLConnection.HTTP_SEE_OTHER, "text/plain", "");
			} else if (path.contains("MobResponseBillDesk")) {
				String query = ex.getRequestURI().getRawQuery();
				String status = URLDecoder.decode(query == null ? "" : query.replaceFirst("^status=", ""), "UTF-8");
				StringBuilder js = new StringBuilder();
				for (char ch : status.toCharArray()) {
					js.append(Character.isLetterOrDigit(ch) || ch == ' ' ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
				}
				reply(ex, HttpURLConnection.HTTP_OK, "text/html", "<html><body><script>var msg = \"" + js
						+ "\";\nfunction getMsg() { AndroidFunction.gotMsg(msg); }\n"
						+ "document.write(msg);\ngetMsg();</script></body></html>");
			} else {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Node body = factory.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
				Element call = firstElement(body);
				Map<String, String> p = new HashMap<String, String>();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						p.put(n.getLocalName(), n.getTextContent());
					}
				}
				String method = call.getLocalName();
				String result = answer(method, p);
				if (result == null) {
					reply(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/xml", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method "
							+ escape(method) + "</faultstring></soap:Fault>"));
				} else {
					reply(ex, HttpURLConnection.HTTP_OK, "text/xml", envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method
							+ "Result>" + escape(result) + "</" + method + "Result></" + method + "Response>"));
				}
			}
		} catch (Exception e) {
			reply(ex, HttpURLConnection.HTTP_BAD_REQUEST, "text/plain", "Bad request: " + e);
		}
	}

	/** The text of the method's Result, or null for a method the service has not. */
	String answer(String method, Map<String, String> p) {
		if (method.equals("GetUniqueKey")) {
			Consumer c = consumers.get(p.get("appno"));
			if (c == null || !c.ccid.equals(p.get("cc_id"))) {
				return "0";
			}
			String otp = String.valueOf(100000 + random.nextInt(900000));
			keys.put(c.code, new String[] { otp, p.get("mobno"), p.get("email") });
			System.out.println("SMS to " + p.get("mobno") + ": your OTP for consumer " + c.code + " is " + otp);
			return otp;
		}
		if (method.equals("update_mob_email")) {
			Consumer c = consumers.get(p.get("appno"));
			String[] key = keys.get(p.get("appno"));
			if (c == null || key == null || !c.ccid.equals(p.get("cc_id")) || !key[1].equals(p.get("mobno"))
					|| !key[2].equals(p.get("email"))) {
				return "0";
			}
			c.mobile = key[1];
			c.email = key[2];
			keys.remove(c.code);
			return "1";
		}
		// Every other method carries auth, or a piped appno: consval|code|encval(consval, keyvalue, code).
		String[] auth = String.valueOf(p.containsKey("auth") ? p.get("auth") : p.get("appno")).split("\\|", -1);
		if (auth.length != 3 || !auth[2].equals(validate.encval(APP.consval, APP.keyvalue, auth[1]))) {
			return "Unauthenticated Request";
		}
		String number = p.containsKey("auth") ? p.get("appno") : auth[1];
		Consumer c = consumers.get(number);
		String notFound = "Result,No record found for " + number;
		switch (method) {
		case "VerifyConsumer":
			return c == null ? "Invalid Consumer Code" : c.code + "-" + c.ccid + "," + c.name;
		case "ConsumerDetail":
			return c == null ? notFound
					: "Consumer Code," + c.code + ",Name," + c.name + ",Address," + c.address + ",CC Id," + c.ccid;
		case "LastBillPayStatus":
			if (c == null) {
				return notFound;
			}
			String[] paid = lastBill(c, true);
			return paid == null ? "Last Bill Pay Status,No paid bill found"
					: "Bill No," + paid[0] + ",Bill Date," + paid[1] + ",Amount," + paid[2] + ",Paid On," + paid[3];
		case "LastThreeBills":
			if (c == null) {
				return notFound;
			}
			StringBuilder bills = new StringBuilder();
			for (String[] b : c.bills.subList(Math.max(0, c.bills.size() - 3), c.bills.size())) {
				bills.append(bills.length() == 0 ? "" : ",").append("Bill " + b[0] + " of " + b[1] + ",Rs " + b[2]
						+ (b[3].isEmpty() ? " unpaid" : " paid on " + b[3]));
			}
			return bills.length() == 0 ? "Last Three Bills,No bill found" : bills.toString();
		case "ConnectionStatus":
			String[] f = forms.get(number);
			return f == null ? notFound : "Form No," + f[1] + ",Applicant," + f[2] + ",Status," + f[3];
		case "ComplaintStatus":
			String[] k = complaints.get(number);
			return k == null ? notFound
					: "Complaint No," + k[1] + ",Consumer Code," + k[2] + ",Subject," + k[3] + ",Status," + k[4];
		case "LastNonPaidBill":
			if (c == null) {
				return notFound;
			}
			String[] unpaid = lastBill(c, false);
			return unpaid == null ? "Last Non Paid Bill,No unpaid bill found"
					: "Consumer Code," + c.code + ",Name," + c.name + ",Bill No," + unpaid[0] + ",Bill Date," + unpaid[1]
							+ ",Amount," + unpaid[2] + ",Mobile," + c.mobile + ",Email," + c.email + ",CC Id," + c.ccid;
		case "CreatePayMsg":
			// appno is "code,bill no,cc id,name" and cc_id the amount
			String[] a = number.split(",");
			c = consumers.get(a[0]);
			if (c != null) {
				for (String[] b : c.bills) {
					if (b[0].equals(a[1]) && b[3].isEmpty() && b[2].equals(p.get("cc_id"))) {
						String txn = "TXN" + (100000000 + random.nextInt(900000000));
						txns.put(txn, new String[] { c.code, b[0], b[2] });
						return "UJS|" + txn + "|" + c.code + "|" + b[0] + "|" + b[2] + "|INR";
					}
				}
			}
			return "Invalid Bill";
		default:
			return null;
		}
	}

	/** The newest bill that is paid, or the newest that is not. */
	static String[] lastBill(Consumer c, boolean paid) {
		for (int i = c.bills.size() - 1; i >= 0; i--) {
			if (c.bills.get(i)[3].isEmpty() != paid) {
				return c.bills.get(i);
			}
		}
		return null;
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		UtilityService service = new UtilityService(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Utility service stand-in at " + service.address());
	}
}
