// Stands in for the app's server, which can't be had: the API at https://app-server.example/api/*.php that
// net/ApiClient posts to, the image hosts (https://media.example/api, https://app.example/api/img,
// https://api.example/service, https://app.example/api/app and whatever base ImageUtils puts before a
// stored path), the new version's download link, and (through StubPush) the push server
// push.server.example:13810. stubs/hosts points those names at 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts).
//
// Plain JDK: com.sun.net.httpserver.HttpsServer on 127.0.0.1:443 with the key store keytool made, state in
// memory, starting data (categories, shops, ads, a user with posts) from stubs/server/data.txt.
// Requests: POST (or GET) form fields, url-encoded or multipart (uploads in the part "userfile").
// Replies: HTTP 200 with JSON {"return":"SUCCESS",...} or {"return":"FAIL","reason":"..."}, except
// user_image_add (the stored path as plain text, or FAIL) and user_updateinfo (plain SUCCESS).
//
// System properties (defaults): stub.keystore (target/stub-keystore.p12), stub.storepass (changeit),
// stub.outbox (target/sms-outbox.txt), stub.data (stubs/server/data.txt), stub.httpsPort (443),
// stub.pushPort (13810), stub.version (the data file's version line).
// Prints "STUB READY" on stdout once both listeners are bound; logs go to stderr.
//
// SMS outbox: each code "sent" by code_send.php is appended as one line "<phone>\t<code>" to the outbox
// file (a first line starting with "#" describes the format). The last line for a phone holds its
// current code.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request on one HTTPS listener: paths under /api/ ending in .php are parsed into
 * Params (the query string plus a url-encoded or multipart body), sent by script name to api()
 * while the class lock is held, and answered with the text that comes back, or with a 404 when
 * api() returns null. Any other path has its body drained and gets either the zip built by makeApk
 * or an image found by a suffix of the path. All maps, lists and counters are shared static state,
 * so loadData and makeApk must run in start() before the listeners bind, and api code reads or
 * changes that state only inside the synchronized block. Most lists are sorted newest first, by
 * time text and then by seq, before start and limit cut a page, while shop search keeps insertion
 * order. Register and reset need a code_verify that is consumed on use, and a comment by anyone
 * but the owner moves the post's lastMsgTime and pushes to each device whose last login was the
 * owner.
 */
public class StubServer
{

	static final String NEVER = "0000-00-00 00:00:00";
	/** A sent code can be verified for 10 minutes; a verified phone may register / reset for 30. */
	static final long CODE_MILLIS = 10 * 60 * 1000L;
	static final long VERIFIED_MILLIS = 30 * 60 * 1000L;
	static final String DOWNLOAD_PATH = "/download/PlayingShangZhi.apk";
	static final String DOWNLOAD_LINK = "https://app-server.example" + DOWNLOAD_PATH;

	static class User
	{
		String uid, mobile, password, nickname, avatar = "", level = "1", signature = "";
	}

	static class Category
	{
		String id, name, image;
	}

	static class Shop
	{
		String id, categoryId, name, address, tel, image, logo, description, level, uid = "", weblink = "";
		double latitude, longitude;
	}

	/** A comment on a shop or on a post (targetId), or an ad, or a favourite: all carry a time. */
	static class Timed
	{
		String time;
		long seq;
	}

	static class Comment extends Timed
	{
		String id, targetId, uid, message;
	}

	static class Ad extends Timed
	{
		String id, level, title, image, shopId, weblink;
	}

	static class Post extends Timed
	{
		String id, uid, type = "28", description, images;
		String lastMsgTime = NEVER, lastVisitTime = NEVER;
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Favourite extends Timed
	{
		String shopId;
	}

	static class Code
	{
		String code;
		long sentAt;
	}

	// ---- state, guarded by the class lock ----
	static final Map<String, User> usersById = new LinkedHashMap<String, User>();
	static final Map<String, User> usersByMobile = new HashMap<String, User>();
	static final Map<String, Code> codes = new HashMap<String, Code>();
	static final Map<String, Long> verified = new HashMap<String, Long>();
	/** deviceid → uid, from user_login; the push goes to the devices of a post's owner. */
	static final Map<String, String> deviceOwner = new HashMap<String, String>();
	static final Map<String, Category> categories = new LinkedHashMap<String, Category>();
	static final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
	static final List<Comment> shopComments = new ArrayList<Comment>();
	static final List<Ad> ads = new ArrayList<Ad>();
	static final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	static final Map<String, List<Favourite>> favourites = new HashMap<String, List<Favourite>>();
	static final List<String[]> feedback = new ArrayList<String[]>();
	static String version = "1";
	static String versionNotice = "";
	static long nextId = 1000;
	static long nextSeq = 1;

	/** Images by relative path: seeded ones are made at start, uploads are added. */
	static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	static byte[] apk;
	static File outbox;
	static StubPush push;
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args)
	{
		try
		{
			start();
		}
		catch (Exception e)
		{
			// e.g. a port already taken: end the process, the push listener's thread with it
			e.printStackTrace();
			System.exit(1);
		}
	}

	static void start() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		String keystore = System.getProperty("stub.keystore", "target/stub-keystore.p12");
		String storepass = System.getProperty("stub.storepass", "changeit");
		outbox = new File(System.getProperty("stub.outbox", "target/sms-outbox.txt"));
		int httpsPort = Integer.parseInt(System.getProperty("stub.httpsPort", "443"));
		int pushPort = Integer.parseInt(System.getProperty("stub.pushPort", "13810"));

		loadData(new File(System.getProperty("stub.data", "stubs/server/data.txt")));
		version = System.getProperty("stub.version", version);
		apk = makeApk();

		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream ksIn = new FileInputStream(keystore);
		try
		{
			ks.load(ksIn, storepass.toCharArray());
		}
		finally
		{
			ksIn.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, storepass.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpsPort), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());

		push = new StubPush();
		push.start(pushPort);
		server.start();
		System.out.println("STUB READY");
		System.out.flush();
	}

	// ---------------------------------------------------------------- starting data

	/**
	 * Tab-separated lines, the first field naming the kind (see the top of data.txt). Image paths
	 * named there get a generated solid-colour PNG.
	 */
	static void loadData(File file) throws IOException
	{
		long seq = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			if (line.trim().length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			String[] f = line.split("\t", -1);
			seq++;
			if (f[0].equals("version"))
			{
				version = f[1];
				versionNotice = f[2];
			}
			else if (f[0].equals("category"))
			{
				Category c = new Category();
				c.id = f[1];
				c.name = f[2];
				c.image = seedImage(f[3]);
				categories.put(c.id, c);
			}
			else if (f[0].equals("shop"))
			{
				Shop s = new Shop();
				s.id = f[1];
				s.categoryId = f[2];
				s.name = f[3];
				s.address = f[4];
				s.tel = f[5];
				s.image = seedImage(f[6]);
				s.logo = seedImage(f[7]);
				s.latitude = Double.parseDouble(f[8]);
				s.longitude = Double.parseDouble(f[9]);
				s.description = f[10];
				s.level = f[11];
				shops.put(s.id, s);
			}
			else if (f[0].equals("ad"))
			{
				Ad a = new Ad();
				a.id = f[1];
				a.level = f[2];
				a.title = f[3];
				a.image = seedImage(f[4]);
				a.shopId = f[5];
				a.weblink = f[6];
				a.time = f[7];
				a.seq = seq;
				ads.add(a);
			}
			else if (f[0].equals("user"))
			{
				User u = new User();
				u.uid = f[1];
				u.mobile = f[2];
				u.password = f[3];
				u.nickname = f[4];
				u.avatar = seedImage(f[5]);
				u.level = f[6];
				u.signature = f[7];
				usersById.put(u.uid, u);
				usersByMobile.put(u.mobile, u);
			}
			else if (f[0].equals("post"))
			{
				Post p = new Post();
				p.id = f[1];
				p.uid = f[2];
				p.time = f[3];
				p.seq = seq;
				p.description = f[4];
				p.images = uploadsJson(f[5].length() == 0 ? new String[0] : f[5].split(","));
				posts.put(p.id, p);
			}
			else if (f[0].equals("comment") || f[0].equals("shopcomment"))
			{
				Comment c = new Comment();
				c.id = f[1];
				c.targetId = f[2];
				c.uid = f[3];
				c.time = f[4];
				c.seq = seq;
				c.message = f[5];
				if (f[0].equals("comment"))
				{
					addPostComment(posts.get(c.targetId), c);
				}
				else
				{
					shopComments.add(c);
				}
			}
			else
			{
				throw new IOException("unknown line in " + file + ": " + line);
			}
			if (f.length > 1 && f[1].matches("\\d{1,9}"))
			{
				nextId = Math.max(nextId, Long.parseLong(f[1]) + 1);
			}
		}
		nextSeq = seq + 1;
	}

	/** The "images" text the app itself sends with publish_addnew: {"uploads":["/a.jpg",...]}. */
	static String uploadsJson(String[] paths)
	{
		if (paths.length == 0)
		{
			return "";
		}
		List<Object> list = new ArrayList<Object>();
		for (String p : paths)
		{
			list.add(seedImage(p));
		}
		return StubJson.write(StubJson.obj("uploads", list));
	}

	static String seedImage(String path)
	{
		if (path.length() > 0 && !images.containsKey(path))
		{
			images.put(path, solidPng(path));
		}
		return path;
	}

	/** A 160x160 PNG in a colour taken from the path, with a lighter band so it is not blank. */
	static byte[] solidPng(String path)
	{
		try
		{
			int h = path.hashCode();
			Color c = new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f));
			BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, 160, 160);
			g.setColor(c.brighter());
			g.fillRect(0, 60, 160, 40);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The "new version" package: a zip (as an APK is) holding its version and notice. */
	static byte[] makeApk() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("assets/version.txt"));
		zip.write(("version=" + version + "\nnotice=" + versionNotice + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- HTTP

	static class Params
	{
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		String get(String key)
		{
			String v = fields.get(key);
			return v == null ? "" : v;
		}

		boolean has(String key)
		{
			return fields.containsKey(key);
		}

		int getInt(String key, int def)
		{
			try
			{
				return Integer.parseInt(get(key).trim());
			}
			catch (NumberFormatException e)
			{
				return def;
			}
		}
	}

	static void serve(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/api/") && path.endsWith(".php"))
			{
				Params p = readParams(exchange);
				String script = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
				String body;
				synchronized (StubServer.class)
				{
					body = api(script, p);
				}
				System.err.println("api " + script + " " + p.fields + (p.files.isEmpty() ? "" : " files " + p.fileNames) + " -> " + body);
				if (body == null)
				{
					reply(exchange, 404, "text/plain; charset=utf-8", ("no such script: " + path).getBytes(StandardCharsets.UTF_8));
				}
				else
				{
					String type = body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
					reply(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
			drain(exchange);
			if (path.equals(DOWNLOAD_PATH))
			{
				reply(exchange, 200, "application/vnd.android.package-archive", apk);
				return;
			}
			byte[] image = findImage(path);
			if (image != null)
			{
				reply(exchange, 200, imageType(image), image);
			}
			else
			{
				System.err.println("get " + path + " -> 404");
				reply(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			reply(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			exchange.close();
		}
	}

	/**
	 * An image is found by its stored relative path at the end of the URL path, whatever prefix
	 * (/api, /api/img, /service, /api/app, ...) the app put before it. Query parameters (sizes) are
	 * ignored.
	 */
	static byte[] findImage(String path)
	{
		for (int i = path.indexOf('/'); i >= 0; i = path.indexOf('/', i + 1))
		{
			byte[] image = images.get(path.substring(i));
			if (image != null)
			{
				return image;
			}
		}
		return null;
	}

	static String imageType(byte[] b)
	{
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
		{
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
		{
			return "image/jpeg";
		}
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
		{
			return "image/gif";
		}
		return "application/octet-stream";
	}

	static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static void drain(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		byte[] buf = new byte[4096];
		while (in.read(buf) >= 0)
		{
		}
	}

	static Params readParams(HttpExchange exchange) throws IOException
	{
		Params p = new Params();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
		{
			parseUrlEncoded(query, p);
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
		{
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find())
			{
				parseMultipart(body, m.group(1), p);
			}
		}
		else if (body.length > 0)
		{
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	static void parseUrlEncoded(String text, Params p)
	{
		for (String pair : text.split("&"))
		{
			if (pair.length() == 0)
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	static void parseMultipart(byte[] body, String boundary, Params p)
	{
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0)
		{
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
			{
				break;
			}
			start += 2;
			int headerEnd = indexOf(body, blank, start);
			if (headerEnd < 0)
			{
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int end = indexOf(body, next, dataStart);
			if (end < 0)
			{
				break;
			}
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, end);
			Matcher name = PART_NAME.matcher(headers);
			if (name.find())
			{
				Matcher fileName = PART_FILENAME.matcher(headers);
				if (fileName.find())
				{
					p.files.put(name.group(1), data);
					p.fileNames.put(name.group(1), fileName.group(1));
				}
				else
				{
					p.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = end + 2;
		}
	}

	static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
			{
				if (data[i + j] != pattern[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- API

	static String ok(Object... keyValues)
	{
		LinkedHashMap<String, Object> map = StubJson.obj("return", "SUCCESS");
		map.putAll(StubJson.obj(keyValues));
		return StubJson.write(map);
	}

	static String fail(String reason)
	{
		return StubJson.write(StubJson.obj("return", "FAIL", "reason", reason));
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String newId()
	{
		return String.valueOf(nextId++);
	}

	/** Newest first: by time, then by the order things were made. */
	static final Comparator<Timed> NEWEST_FIRST = new Comparator<Timed>()
	{
		public int compare(Timed a, Timed b)
		{
			int c = b.time.compareTo(a.time);
			return c != 0 ? c : Long.compare(b.seq, a.seq);
		}
	};

	/** Rows [start, start+limit) of a list sorted newest first; no limit means all the rest. */
	static <T extends Timed> List<T> page(List<T> list, Params p)
	{
		List<T> sorted = new ArrayList<T>(list);
		Collections.sort(sorted, NEWEST_FIRST);
		return slice(sorted, p);
	}

	static <T> List<T> slice(List<T> list, Params p)
	{
		int start = Math.max(0, p.getInt("start", 0));
		int limit = p.getInt("limit", 0);
		int end = limit > 0 ? Math.min(list.size(), start + limit) : list.size();
		return start >= end ? new ArrayList<T>() : new ArrayList<T>(list.subList(start, end));
	}

	/** Returns the reply body, or null for an unknown script. */
	static String api(String script, Params p) throws IOException
	{
		if (script.equals("code_send"))
		{
			return codeSend(p);
		}
		else if (script.equals("code_verify"))
		{
			return codeVerify(p);
		}
		else if (script.equals("user_register"))
		{
			return userRegister(p);
		}
		else if (script.equals("user_login"))
		{
			return userLogin(p);
		}
		else if (script.equals("user_reset_pwd"))
		{
			return userResetPwd(p);
		}
		else if (script.equals("user_updateinfo"))
		{
			return userUpdateInfo(p);
		}
		else if (script.equals("user_image_add"))
		{
			return userImageAdd(p);
		}
		else if (script.equals("user_feedback"))
		{
			return userFeedback(p);
		}
		else if (script.equals("system_getversion"))
		{
			return ok("system", StubJson.obj("appid", p.get("appid"), "version", version, "link", DOWNLOAD_LINK,
					"notice", versionNotice));
		}
		else if (script.equals("store_category_getlist"))
		{
			List<Object> list = new ArrayList<Object>();
			for (Category c : categories.values())
			{
				list.add(StubJson.obj("pcategoryid", c.id, "cat_name", c.name, "cat_image", c.image));
			}
			return ok("category", list);
		}
		else if (script.equals("store_search_shop"))
		{
			return storeSearchShop(p);
		}
		else if (script.equals("store_shop_getinfo"))
		{
			Shop s = shops.get(p.get("shopid"));
			if (s == null)
			{
				return fail("商家不存在");
			}
			Map<String, Object> row = shopRow(s);
			Category c = categories.get(s.categoryId);
			row.put("cat_image", c == null ? "" : c.image);
			LinkedHashMap<String, Object> map = StubJson.obj("return", "SUCCESS");
			map.putAll(row);
			return StubJson.write(map);
		}
		else if (script.equals("store_comment_getlist"))
		{
			String shopId = p.get("shopid");
			if (!shops.containsKey(shopId))
			{
				return fail("商家不存在");
			}
			List<Comment> list = new ArrayList<Comment>();
			for (Comment c : shopComments)
			{
				if (c.targetId.equals(shopId))
				{
					list.add(c);
				}
			}
			return ok("shopid", shopId, "comments", commentRows(page(list, p)));
		}
		else if (script.equals("store_comment_post"))
		{
			return storeCommentPost(p);
		}
		else if (script.equals("user_favourite_shop_add"))
		{
			return favouriteAdd(p);
		}
		else if (script.equals("user_favourite_shop_list"))
		{
			return favouriteList(p);
		}
		else if (script.equals("user_favourite_shop_update"))
		{
			return favouriteUpdate(p);
		}
		else if (script.equals("publish_getlist"))
		{
			return publishGetList(p);
		}
		else if (script.equals("publish_sociallist_getlist"))
		{
			return socialList(p);
		}
		else if (script.equals("publish_comment_userthreads"))
		{
			return commentUserThreads(p);
		}
		else if (script.equals("publish_comment_getlist"))
		{
			return publishCommentList(p);
		}
		else if (script.equals("publish_comment_post"))
		{
			return publishCommentPost(p);
		}
		else if (script.equals("publish_getinfo"))
		{
			Post post = posts.get(p.get("publishid"));
			if (post == null)
			{
				return fail("商志不存在");
			}
			LinkedHashMap<String, Object> map = StubJson.obj("return", "SUCCESS");
			map.putAll(postRow(post));
			return StubJson.write(map);
		}
		else if (script.equals("publish_addnew"))
		{
			return publishAddNew(p);
		}
		return null;
	}

	// ---- accounts

	static String codeSend(Params p) throws IOException
	{
		String phone = p.get("contact").trim();
		if (phone.length() == 0)
		{
			return fail("手机号不能为空");
		}
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.sentAt = System.currentTimeMillis();
		codes.put(phone, c);
		boolean fresh = !outbox.exists() || outbox.length() == 0;
		if (outbox.getParentFile() != null)
		{
			outbox.getParentFile().mkdirs();
		}
		Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8);
		try
		{
			if (fresh)
			{
				w.write("# SMS outbox of the stub server: one line per code sent, <phone>\\t<code>\n");
			}
			w.write(phone + "\t" + c.code + "\n");
		}
		finally
		{
			w.close();
		}
		return ok();
	}

	static String codeVerify(Params p)
	{
		String phone = p.get("contact").trim();
		Code c = codes.get(phone);
		if (c == null)
		{
			return fail("请先获取验证码");
		}
		if (System.currentTimeMillis() - c.sentAt > CODE_MILLIS)
		{
			return fail("验证码已过期");
		}
		if (!c.code.equals(p.get("code").trim()))
		{
			return fail("验证码错误");
		}
		verified.put(phone, System.currentTimeMillis());
		return ok();
	}

	/** True, and forgets the verification, if the phone passed code_verify in the last 30 minutes. */
	static boolean takeVerified(String phone)
	{
		Long at = verified.remove(phone);
		return at != null && System.currentTimeMillis() - at <= VERIFIED_MILLIS;
	}

	static String userRegister(Params p)
	{
		String mobile = p.get("mobile").trim();
		if (mobile.length() == 0)
		{
			return fail("手机号不能为空");
		}
		if (usersByMobile.containsKey(mobile))
		{
			return fail("该手机号已注册");
		}
		if (p.get("password").length() == 0)
		{
			return fail("密码不能为空");
		}
		if (p.get("nickname").trim().length() == 0)
		{
			return fail("昵称不能为空");
		}
		if (!takeVerified(mobile))
		{
			return fail("手机号未通过验证");
		}
		User u = new User();
		u.uid = newId();
		u.mobile = mobile;
		u.password = p.get("password");
		u.nickname = p.get("nickname");
		usersById.put(u.uid, u);
		usersByMobile.put(mobile, u);
		return ok("uid", u.uid);
	}

	static String userLogin(Params p)
	{
		User u = usersByMobile.get(p.get("loginid").trim());
		if (u == null || !u.password.equals(p.get("password")))
		{
			return fail("用户名或密码错误");
		}
		String device = p.get("deviceid").trim();
		if (device.length() > 0)
		{
			String before = deviceOwner.put(device, u.uid);
			if (before != null && !before.equals(u.uid))
			{
				// the earlier owner's unread messages are not for the new one
				push.forget(device);
			}
		}
		return ok("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "signature", u.signature,
				"level", u.level, "mobile", u.mobile);
	}

	static String userResetPwd(Params p)
	{
		String mobile = p.get("mobile").trim();
		User u = usersByMobile.get(mobile);
		if (u == null)
		{
			return fail("该手机号未注册");
		}
		if (p.get("password").length() == 0)
		{
			return fail("密码不能为空");
		}
		if (!takeVerified(mobile))
		{
			return fail("手机号未通过验证");
		}
		u.password = p.get("password");
		return ok();
	}

	/** Plain "SUCCESS": the nickname caller wants exactly that text, the avatar caller parses it too. */
	static String userUpdateInfo(Params p)
	{
		User u = usersById.get(p.get("uid"));
		if (u == null)
		{
			return fail("用户不存在");
		}
		if (!p.has("nickname") && !p.has("avatar"))
		{
			return fail("没有要修改的资料");
		}
		if (p.has("nickname") && p.get("nickname").trim().length() == 0)
		{
			return fail("昵称不能为空");
		}
		if (p.has("nickname"))
		{
			u.nickname = p.get("nickname").trim();
		}
		if (p.has("avatar"))
		{
			u.avatar = p.get("avatar").trim();
		}
		return "SUCCESS";
	}

	/** Replies the stored path as plain text (what the app keeps), or FAIL. */
	static String userImageAdd(Params p)
	{
		byte[] data = p.files.get("userfile");
		if (data == null || data.length == 0 || !usersById.containsKey(p.get("uid")))
		{
			return "FAIL";
		}
		String name = p.fileNames.get("userfile");
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : ".jpg";
		String kind = p.get("type").equals("avatar") ? "avatar" : "thumbs";
		String path = "/uploads/" + kind + "/" + p.get("uid") + "_" + newId() + ext;
		images.put(path, data);
		return path;
	}

	static String userFeedback(Params p)
	{
		if (!usersById.containsKey(p.get("uid")))
		{
			return fail("请先登录");
		}
		if (p.get("content").trim().length() == 0)
		{
			return fail("反馈内容不能为空");
		}
		feedback.add(new String[] { p.get("uid"), p.get("content"), now() });
		return ok();
	}

	// ---- shops

	static LinkedHashMap<String, Object> shopRow(Shop s)
	{
		return StubJson.obj("shopid", s.id, "pcategoryid", s.categoryId, "shop_name", s.name,
				"shop_address", s.address, "shop_tel", s.tel, "shop_image", s.image, "shop_logo", s.logo,
				"shop_latitude", s.latitude, "shop_longitude", s.longitude, "description", s.description,
				"uid", s.uid, "weblink", s.weblink, "shop_level", s.level);
	}

	static String storeSearchShop(Params p)
	{
		String category = p.get("pcategoryid");
		List<Shop> list = new ArrayList<Shop>();
		for (Shop s : shops.values())
		{
			if (category.length() == 0 || s.categoryId.equals(category))
			{
				list.add(s);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Shop s : slice(list, p))
		{
			rows.add(shopRow(s));
		}
		return ok("shop", rows);
	}

	static List<Object> commentRows(List<Comment> comments)
	{
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : comments)
		{
			User u = usersById.get(c.uid);
			rows.add(StubJson.obj("commentid", c.id, "uid", c.uid, "nickname", u == null ? "" : u.nickname,
					"avatar", u == null ? "" : u.avatar, "level", u == null ? "" : u.level,
					"message", c.message, "timestamp", c.time));
		}
		return rows;
	}

	static String storeCommentPost(Params p)
	{
		String shopId = p.get("shopid");
		if (!shops.containsKey(shopId))
		{
			return fail("商家不存在");
		}
		if (!usersById.containsKey(p.get("uid")))
		{
			return fail("请先登录");
		}
		if (p.get("message").trim().length() == 0)
		{
			return fail("评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = newId();
		c.targetId = shopId;
		c.uid = p.get("uid");
		c.message = p.get("message");
		c.time = now();
		c.seq = nextSeq++;
		shopComments.add(c);
		return ok("shopid", shopId, "commentid", c.id);
	}

	static String favouriteAdd(Params p)
	{
		String uid = p.get("uid");
		String shopId = p.get("shopid");
		if (!usersById.containsKey(uid))
		{
			return fail("请先登录");
		}
		if (!shops.containsKey(shopId))
		{
			return fail("商家不存在");
		}
		List<Favourite> list = favourites.get(uid);
		if (list == null)
		{
			list = new ArrayList<Favourite>();
			favourites.put(uid, list);
		}
		for (Favourite f : list)
		{
			if (f.shopId.equals(shopId))
			{
				return fail("已收藏");
			}
		}
		Favourite f = new Favourite();
		f.shopId = shopId;
		f.time = now();
		f.seq = nextSeq++;
		list.add(f);
		return ok();
	}

	static String favouriteList(Params p)
	{
		if (!usersById.containsKey(p.get("uid")))
		{
			return fail("请先登录");
		}
		List<Favourite> list = favourites.get(p.get("uid"));
		List<Object> rows = new ArrayList<Object>();
		for (Favourite f : page(list == null ? new ArrayList<Favourite>() : list, p))
		{
			Shop s = shops.get(f.shopId);
			rows.add(StubJson.obj("shopid", s.id, "shop_name", s.name, "description", s.description,
					"shop_logo", s.logo, "create_time", f.time, "uid", s.uid, "weblink", s.weblink));
		}
		return ok("shops", rows);
	}

	static String favouriteUpdate(Params p)
	{
		if (!p.get("is_delete").equals("1"))
		{
			return fail("不支持的操作");
		}
		List<Favourite> list = favourites.get(p.get("uid"));
		if (list != null)
		{
			for (Favourite f : list)
			{
				if (f.shopId.equals(p.get("shopid")))
				{
					list.remove(f);
					return ok();
				}
			}
		}
		return fail("未收藏该商家");
	}

	// ---- the feed

	static LinkedHashMap<String, Object> postRow(Post post)
	{
		User u = usersById.get(post.uid);
		return StubJson.obj("publishid", post.id, "uid", post.uid, "nickname", u == null ? "" : u.nickname,
				"avatar", u == null ? "" : u.avatar, "publisher_level", u == null ? "" : u.level,
				"description", post.description, "creat_time", post.time, "num_comment", post.comments.size(),
				"images", post.images, "last_msg_time", post.lastMsgTime, "last_visit_time", post.lastVisitTime);
	}

	static List<Object> postRows(List<Post> list)
	{
		List<Object> rows = new ArrayList<Object>();
		for (Post post : list)
		{
			rows.add(postRow(post));
		}
		return rows;
	}

	/** type=1: ads of the given level; type=28: the posts of uid (all posts without uid). */
	static String publishGetList(Params p)
	{
		if (p.get("type").equals("1"))
		{
			List<Ad> list = new ArrayList<Ad>();
			for (Ad a : ads)
			{
				if (!p.has("level") || a.level.equals(p.get("level")))
				{
					list.add(a);
				}
			}
			List<Object> rows = new ArrayList<Object>();
			for (Ad a : page(list, p))
			{
				rows.add(StubJson.obj("publishid", a.id, "title", a.title, "images", a.image, "shopid", a.shopId,
						"weblink", a.weblink, "level", a.level, "creat_time", a.time));
			}
			return ok("publish", rows);
		}
		List<Post> list = new ArrayList<Post>();
		for (Post post : posts.values())
		{
			if (post.type.equals(p.get("type")) && (!p.has("uid") || post.uid.equals(p.get("uid"))))
			{
				list.add(post);
			}
		}
		// "my posts" show each post's newest comments: "comments" in the shape of publish_comment_getlist
		Params newest = new Params();
		newest.fields.put("limit", "3");
		List<Object> rows = new ArrayList<Object>();
		for (Post post : page(list, p))
		{
			LinkedHashMap<String, Object> row = postRow(post);
			row.put("comments", commentRows(page(post.comments, newest)));
			rows.add(row);
		}
		return ok("publish", rows);
	}

	/**
	 * isFliterUser=1: the posts of uid that have comments newer than the owner's last look at
	 * them; otherwise every post. Each row carries last_msg_time / last_visit_time, the owner's
	 * "new comments" mark.
	 */
	static String socialList(Params p)
	{
		boolean mine = p.get("isFliterUser").equals("1");
		if (mine && !usersById.containsKey(p.get("uid")))
		{
			return fail("请先登录");
		}
		String type = p.has("type") ? p.get("type") : "28";
		List<Post> list = new ArrayList<Post>();
		for (Post post : posts.values())
		{
			if (!post.type.equals(type))
			{
				continue;
			}
			if (mine && !(post.uid.equals(p.get("uid")) && post.lastMsgTime.compareTo(post.lastVisitTime) > 0))
			{
				continue;
			}
			list.add(post);
		}
		return ok("publish", postRows(page(list, p)));
	}

	static String commentUserThreads(Params p)
	{
		String uid = p.get("uid");
		if (!usersById.containsKey(uid))
		{
			return fail("请先登录");
		}
		List<Comment> list = new ArrayList<Comment>();
		for (Post post : posts.values())
		{
			for (Comment c : post.comments)
			{
				if (c.uid.equals(uid))
				{
					list.add(c);
				}
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Comment c : page(list, p))
		{
			Post post = posts.get(c.targetId);
			User owner = usersById.get(post.uid);
			rows.add(StubJson.obj("commentid", c.id, "comment_uid", c.uid, "message", c.message, "timestamp", c.time,
					"publishid", post.id, "description", post.description, "avatar", owner == null ? "" : owner.avatar,
					"nickname", owner == null ? "" : owner.nickname, "level", owner == null ? "" : owner.level));
		}
		return ok("publish", rows);
	}

	/** The owner's uid marks the comments as seen (last_visit_time). */
	static String publishCommentList(Params p)
	{
		Post post = posts.get(p.get("publishid"));
		if (post == null)
		{
			return fail("商志不存在");
		}
		if (post.uid.equals(p.get("uid")))
		{
			post.lastVisitTime = now();
		}
		return ok("publishid", post.id, "comments", commentRows(page(post.comments, p)));
	}

	static void addPostComment(Post post, Comment c)
	{
		post.comments.add(c);
		if (!c.uid.equals(post.uid) && c.time.compareTo(post.lastMsgTime) > 0)
		{
			post.lastMsgTime = c.time;
		}
	}

	/** Someone else's comment marks the post and pushes a message to the owner's devices. */
	static String publishCommentPost(Params p)
	{
		Post post = posts.get(p.get("publishid"));
		if (post == null)
		{
			return fail("商志不存在");
		}
		User u = usersById.get(p.get("uid"));
		if (u == null)
		{
			return fail("请先登录");
		}
		if (p.get("message").trim().length() == 0)
		{
			return fail("评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = newId();
		c.targetId = post.id;
		c.uid = u.uid;
		c.message = p.get("message");
		c.time = now();
		c.seq = nextSeq++;
		addPostComment(post, c);
		if (!u.uid.equals(post.uid))
		{
			String name = u.nickname.length() > 40 ? u.nickname.substring(0, 40) : u.nickname;
			for (Map.Entry<String, String> e : deviceOwner.entrySet())
			{
				if (e.getValue().equals(post.uid))
				{
					push.push(e.getKey(), "comment", name + "评论了你的商志", StubJson.obj("publishid", post.id));
				}
			}
		}
		return ok("publishid", post.id, "commentid", c.id);
	}

	static String publishAddNew(Params p)
	{
		if (!usersById.containsKey(p.get("uid")))
		{
			return fail("请先登录");
		}
		if (p.get("description").trim().length() == 0)
		{
			return fail("内容不能为空");
		}
		Post post = new Post();
		post.id = newId();
		post.uid = p.get("uid");
		post.type = p.has("type") ? p.get("type") : "28";
		post.description = p.get("description");
		post.images = p.get("images");
		post.time = now();
		post.seq = nextSeq++;
		posts.put(post.id, post);
		return ok("publishid", post.id);
	}
}
