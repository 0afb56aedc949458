/*
 * Helpers that run the app under Robolectric against a stub server started in its own JVM.
 * ensureServer starts that process once per run, and reset, start, startAs and newAccount all call
 * it first. Activities launched through launch are kept in the shared activities list, which top,
 * back and follow read; follow drains the intents that the app queued on the main looper and
 * builds its own components, while it records other intents in external. Network helpers send
 * requests through the app's own ApiClient and wait on the main looper for the reply. gallery
 * installs a content provider under the MediaStore authority; it maps content URIs to picture
 * files.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.playingshangzhi.activity.MainActivity;
import com.dalralio.playingshangzhi.net.ApiClient;
import com.dalralio.playingshangzhi.net.ResultCallback;
import com.dalralio.playingshangzhi.parser.CommonUtils;
import com.dalralio.playingshangzhi.parser.PrefsStore;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.util.EntityUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The host's part, for the tests and the start: the replacement server of stubs/server (one per run, in its own
 * process), the launcher, and each activity or service that the app asks for.
 */
public final class Host {

	/** Intents of the app that no component of this app answers (dialer, camera, gallery, installer...). */
	public static final List<Intent> external = new ArrayList<>();
	/**
	 * Every launched activity controller in launch order, finished ones included; top and back
	 * search it from the end.
	 */
	public static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

	/**
	 * Synchronized so that two callers cannot both start a server process. If anything already
	 * accepts on port 443, no process is started.
	 */
	public static synchronized void ensureServer() throws Exception {
		if (listening()) {
			return;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		// The server's stderr is merged into stdout so that one reader sees all of its output.
		Process process = new ProcessBuilder(java, "-cp", "target/stub-server", "StubServer").redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		// The server's output is echoed until it prints its ready line; reading blocks until then.
		while ((line = out.readLine()) != null && !line.contains("STUB READY")) {
			System.out.println(line);
		}
		// A null line means the output ended, so the process exited before printing the ready
		// line.
		if (line == null) {
			throw new IllegalStateException("the stub server did not start");
		}
		// The remaining output keeps being read so that the child process does not block on a full
		// pipe; the thread is a daemon so it does not keep the JVM alive.
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
				}
			} catch (Exception ignored) {
			}
		});
		drain.setDaemon(true);
		drain.start();
	}

	private static boolean listening() {
		try (Socket ignored = new Socket("127.0.0.1", 443)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Before a test: the server listening, and no activity or outside intent left from an earlier test. */
	public static void reset() throws Exception {
		ensureServer();
		activities.clear();
		external.clear();
	}

	/** Starts the app from its launcher as a phone does, lets the splash delay pass and follows it to rest. */
	public static Activity start() throws Exception {
		ensureServer();
		launch(Robolectric.buildActivity(com.dalralio.playingshangzhi.activity.StartActivity2.class, null));
		idleFor(2000);
		return follow();
	}

	private static Activity launch(ActivityController<? extends Activity> controller) {
		activities.add(controller);
		controller.setup();
		return controller.get();
	}

	/** Starts each activity and service that the app has asked for, until it asks for none; answers the top activity. */
	public static Activity follow() throws Exception {
		// Each pass idles the main looper, then starts the queued services and activities. Those
		// may queue more intents, so passes repeat until one finds none.
		boolean more = true;
		while (more) {
			shadowOf(Looper.getMainLooper()).idle();
			more = false;
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				more = true;
				// Only explicit intents aimed at this app's package are built; services of other
				// apps are dropped, while activities of other apps go to external.
				if (own(intent)) {
					Service service = Robolectric.buildService(component(intent).asSubclass(Service.class), intent).create().get();
					// The service is created and then given one start command with flags 0 and
					// start id 1.
					service.onStartCommand(intent, 0, 1);
				}
			}
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				more = true;
				if (own(intent)) {
					launch(Robolectric.buildActivity(component(intent).asSubclass(Activity.class), intent));
				} else {
					external.add(intent);
				}
			}
		}
		return top();
	}

	/** The activity on top: the newest one that has not finished. */
	public static Activity top() {
		// Returns null when every launched activity has finished or been destroyed.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * The user is back on the top activity once the ones above it have finished: like a phone, it has been paused and
	 * stopped under them and now restarts (onRestart, onStart, onResume); then follows what it starts.
	 */
	public static Activity back() throws Exception {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i).get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				// Only the topmost live activity gets the lifecycle calls; the ones below it are
				// left as they are.
				activities.get(i).pause().stop().restart().resume();
				break;
			}
		}
		return follow();
	}

	/**
	 * An implicit intent (no component) never counts as the app's own.
	 */
	private static boolean own(Intent intent) {
		return intent.getComponent() != null
				&& intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
	}

	private static Class<?> component(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName());
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (replies of the server come back on it), for ten seconds at most. */
	public static boolean waitFor(BooleanSupplier condition) throws Exception {
		// Sleeps 20 ms between checks so that work on other threads, such as HTTP replies, can
		// post to the looper. It returns false if the condition still fails after the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** The last SMS code that the replacement server "sent" to a phone (its outbox). */
	public static String smsCode(String phone) throws Exception {
		String code = null;
		// Each line of the outbox is phone, tab, code; the last matching line wins, and the result
		// is null if the phone never got a code.
		for (String line : Files.readAllLines(new File("target/sms-outbox.txt").toPath())) {
			String[] parts = line.split("\t");
			if (parts[0].equals(phone)) {
				code = parts[1];
			}
		}
		return code;
	}

	/** A phone number that no account has yet (the server's state is shared: each test registers its own). */
	public static String freshPhone() {
		// 10000000 plus nextInt(90000000) lies between 10000000 and 99999999, always eight digits,
		// so the number has 11 digits.
		return "137" + (10000000 + new Random().nextInt(90000000));
	}

	/** Sends one request with the app's ApiClient, as another user's phone would; answers the reply (or the failure) as text. */
	public static String api(String key, String... fields) throws Exception {
		// A one-element array lets the callbacks store the reply for the waiting thread.
		String[] reply = new String[1];
		RequestParams params = new RequestParams();
		// fields holds name, value pairs; an odd count runs past the end of the array.
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		// The callbacks run on the main looper, which waitFor idles until one of them has stored a
		// reply.
		ApiClient.sendRequest(ApiClient.getApiUrl(key), 0, params, new ResultCallback() {
			@Override
			public void onSuccess(String response, int code) {
				reply[0] = response;
			}

			@Override
			public void onFailure(Exception e, int code) {
				reply[0] = "failed: " + e;
			}
		});
		assertTrue(waitFor(() -> reply[0] != null));
		return reply[0];
	}

	/** Like api(...) for a request that must succeed: its reply as JSON, which returns SUCCESS. */
	public static JSONObject succeed(String key, String... fields) throws Exception {
		String reply = api(key, fields);
		JSONObject json = new JSONObject(reply);
		// The raw reply is the assertion message, so a failure shows what the server answered.
		assertEquals(reply, "SUCCESS", json.getString("return"));
		return json;
	}

	/** The phone's network off or back on, as the app asks for it before each request (NetworkUtil). */
	public static void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network's status changes. The app's own check before a request then sees
		// it as connected or disconnected.
		shadowOf(manager.getActiveNetworkInfo()).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** The app's one HTTP client (ApiClient's, made on its first request). */
	public static DefaultHttpClient httpClient() {
		// The static field is read by reflection and cast to the Apache client so that
		// interceptors can be added to it.
		return (DefaultHttpClient) ((AsyncHttpClient) ReflectionHelpers.getStaticField(ApiClient.class, "httpClient")).getHttpClient();
	}

	/** Until closed, the replies to one API key's requests are no JSON (a broken proxy's page) when the app reads them. */
	public static AutoCloseable garble(String key) throws Exception {
		// Requests are matched by the path of the key's URL, so any query string does not affect
		// the match.
		String path = new URI(ApiClient.getApiUrl(key)).getPath();
		HttpResponseInterceptor garbler = (response, context) -> {
			HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			if (request.getRequestLine().getUri().contains(path)) {
				// the server's reply is read out first, so the connection goes back to the pool clean
				EntityUtils.consume(response.getEntity());
				response.setEntity(new StringEntity("<html>502 Bad Gateway</html>", "UTF-8"));
			}
		};
		DefaultHttpClient client = httpClient();
		client.addResponseInterceptor(garbler);
		// Closing removes the interceptor again by its class.
		return () -> client.removeResponseInterceptorByClass(garbler.getClass());
	}

	/** A new account on the server, registered by SMS code as the register screens do: answers {phone, uid}. */
	public static String[] newAccount(String nickname, String password) throws Exception {
		ensureServer();
		String phone = freshPhone();
		// Registration follows the server's order: send a code, verify it with the code read from
		// the outbox, then register with it verified.
		succeed("sendcode", "contact", phone, "type", "0");
		succeed("codeverify", "contact", phone, "code", smsCode(phone));
		// The stored password is fixed to "123456" in saveLogin, so only accounts made with that
		// password can be started with startAs.
		JSONObject reply = succeed("userregister", "mobile", phone, "password", password, "nickname", nickname, "type", "2");
		return new String[] { phone, reply.getString("uid") };
	}

	/** What a login saves (BaseLoginActivity.saveCredentials: auto-login, encoded phone and password), the introduction seen. */
	public static void saveLogin(String phone) {
		PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
		prefs.putValue("notFirst", "true");
		prefs.putValue("autoLogin", "true");
		prefs.putValue("Phone_num", CommonUtils.encode(phone));
		prefs.putValue("Phone_Paw", CommonUtils.encode("123456"));
	}

	/** Starts the app as a user who logged in before (saveLogin); answers the main screen once the auto-login is done. */
	public static MainActivity startAs(String phone) throws Exception {
		saveLogin(phone);
		start();
		assertTrue(waitFor(() -> MyApplication.getInstance().isLoggedIn()));
		// The top activity is cast to MainActivity, so the auto-login must lead there or the cast
		// fails.
		return (MainActivity) follow();
	}

	/** Starts a screen as the app would (with its intent, or none), then follows what it starts. */
	public static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
		launch(Robolectric.buildActivity(screen, intent));
		return follow();
	}

	/** The popup window shown last. */
	public static PopupWindow latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return popup;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The phone's media store, as far as the camera and the gallery need it (call it in a test before either
	 * opens): a file:// capture output of an app targeting SDK 22 is scanned into a content URI of that file,
	 * which the camera writes through (ContentResolver.openOutputStream), and a picture put into the gallery
	 * answers its file path (column _data) by the content URI that this returns: answer ACTION_PICK with it.
	 * A null picture only installs the store.
	 */
	public static android.net.Uri gallery(File picture) {
		// The provider replaces whatever answers the MediaStore authority for this test.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);
		return picture == null ? null : MediaStoreStandIn.add(picture);
	}

	public static final class MediaStoreStandIn extends android.content.ContentProvider {
		static final java.util.Map<android.net.Uri, File> pictures = new java.util.HashMap<>();

		static android.net.Uri add(File picture) {
			// URIs are numbered by the map's size plus one: the first picture gets .../1 and the
			// second .../2. The map is static and never cleared, so numbers keep growing across
			// tests.
			android.net.Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
					.appendPath(String.valueOf(pictures.size() + 1)).build();
			pictures.put(uri, picture);
			// Writes through this URI with openOutputStream go to the picture file, which is how
			// the camera's capture lands on disk.
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(uri, () -> {
				try {
					return new java.io.FileOutputStream(picture);
				} catch (java.io.FileNotFoundException e) {
					throw new IllegalStateException(e);
				}
			});
			return uri;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/** MediaStore.scanFile: the file's content URI. */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			// The file named by arg is added, and its new content URI is returned under
			// EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
			return out;
		}


		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			// An unknown URI gets an empty cursor with the asked-for columns.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
			File picture = pictures.get(uri);
			if (picture != null) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Only the _data column is filled, with the file's path; every other asked-for
					// column is null.
					row[i] = android.provider.MediaStore.MediaColumns.DATA.equals(projection[i]) ? picture.getPath() : null;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			// Every URI reports an image type, whether or not a picture is registered under it.
			return "image/*";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection,
				String[] selectionArgs) {
			return 0;
		}
	}
}
