/*
 * Tests the parsing of post lists and the framing of push messages, and runs the push service
 * against local sockets. The parser tests read one fixed JSON feed in three ways (all posts, posts
 * with new messages, my posts) and check the image lists, the new-message marks and the newest
 * comments. The frame tests write messages with the service's writeMessage and read them back with
 * readMessage. The socket tests either put a loopback socket into the service's fields before
 * start(), or let it connect to the stub server and check that the live-check broadcast reconnects
 * it.
 */
package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.push.MeteorPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The rules the feed, message and push jobs rest on: reading posts and comments, and the push frames. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	/**
	 * Four posts chosen so that each rule has a case: post 1 has two uploaded images, a comment,
	 * and a last message after the last visit; post 2 has one plain image path and was visited
	 * after its last message; post 3 has a zero visit time; post 4 has zero times and no images
	 * field.
	 */
	private static final String POSTS = "{\"publish\":["
			+ "{\"publishid\":\"1\",\"images\":\"{\\\"uploads\\\":[\\\"/a.jpg\\\",\\\"/b.jpg\\\"]}\","
			+ "\"last_msg_time\":\"2015-06-02 10:00:00\",\"last_visit_time\":\"2015-06-01 10:00:00\","
			+ "\"comments\":[{\"commentid\":\"7\",\"nickname\":\"路人\",\"message\":\"沙发\"}]},"
			+ "{\"publishid\":\"2\",\"images\":\"/c.jpg\",\"last_msg_time\":\"2015-06-01 10:00:00\","
			+ "\"last_visit_time\":\"2015-06-02 10:00:00\"},"
			+ "{\"publishid\":\"3\",\"images\":\"\",\"last_msg_time\":\"2015-06-01 10:00:00\","
			+ "\"last_visit_time\":\"0000-00-00 00:00:00\"},"
			+ "{\"publishid\":\"4\",\"last_msg_time\":\"0000-00-00 00:00:00\",\"last_visit_time\":\"0000-00-00 00:00:00\"}]}";

	/** Images come as {"uploads":[...]} or one plain path; a post has new comments when the last one is newer than the owner's last look. */
	@Test
	public void postsTheirImagesAndNewCommentMarks() {
		List<?> posts = ResponseParser.parseFeeds(POSTS);
		assertEquals(4, posts.size());
		assertEquals(List.of("/a.jpg", "/b.jpg"), ((PublishInfo) posts.get(0)).getImages());
		assertEquals(List.of("/c.jpg"), ((PublishInfo) posts.get(1)).getImages());
		assertTrue(((PublishInfo) posts.get(2)).getImages().isEmpty());
		// Post 1's last message is newer than its last visit, so it is marked; post 2 was seen
		// after its last message, and post 4 has no message time to compare.
		assertTrue(((PublishInfo) posts.get(0)).hasNewMessage());
		assertFalse(((PublishInfo) posts.get(1)).hasNewMessage());
		assertFalse(((PublishInfo) posts.get(3)).hasNewMessage());

		// the messages tab and the badge at login: the same posts by the same rule (a never-seen post counts)
		List<?> messages = ResponseParser.parseFeedsWithMessages(POSTS);
		// Posts 1 and 3 are kept in feed order, so post 3 is at index 1; post 2 (already seen) and
		// post 4 (no message) are left out.
		assertEquals(2, messages.size());
		assertEquals("3", ((PublishInfo) messages.get(1)).getPublishId());
		assertEquals(2, ResponseParser.countNewMessages(POSTS));
		// A reply that is not JSON counts as no new messages instead of failing.
		assertEquals(0, ResponseParser.countNewMessages("<html>"));
	}

	/** My posts carry their newest comments, shown under each of them. */
	@Test
	public void newestCommentsOfMyPosts() {
		List<?> mine = ResponseParser.parseFeedList(POSTS);
		List<Comment> newest = ((PublishInfo) mine.get(0)).getNewestComments();
		assertEquals("路人", newest.get(0).getNickname());
		assertEquals("沙发", newest.get(0).getContent());
		// Post 2 has no comments field, and its list is null rather than empty.
		assertNull(((PublishInfo) mine.get(1)).getNewestComments());
	}

	/**
	 * Push frames: "MD", the body's length in UTF-8 bytes (4 bytes, big-endian), the body; read back in order; anything
	 * else ends reading. Of a longer body the first 2024 bytes are read and the rest skipped; an end inside a frame is an error.
	 */
	@Test
	public void pushFrames() throws Exception {
		// The service is only built, not created, so no connection is opened and only its frame
		// methods are used.
		MeteorPushReceiver push = Robolectric.buildService(MeteorPushReceiver.class).get();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(push.writeMessage(out, "{\"message\":\"路人评论了你的商志\"}"));
		assertTrue(push.writeMessage(out, "alive"));
		byte[] frames = out.toByteArray();
		assertEquals('M', frames[0]);
		// Bytes 2 to 5 hold the length: 14 ASCII characters plus 9 CJK characters at 3 UTF-8 bytes
		// each give 41, and the whole frame is 2 + 4 + 41 = 47 bytes.
		assertEquals(14 + 9 * 3, push.bytesToInt(new byte[] { frames[2], frames[3], frames[4], frames[5] }));

		ByteArrayInputStream in = new ByteArrayInputStream(frames);
		assertEquals("{\"message\":\"路人评论了你的商志\"}", push.readMessage(in));
		assertEquals("alive", push.readMessage(in));
		// After the second frame the stream is empty, and the end of input between frames gives
		// null, not an exception.
		assertNull(push.readMessage(in));
		// A well-formed length behind a wrong marker still ends reading, and so does a null
		// stream.
		assertNull(push.readMessage(new ByteArrayInputStream("XX\0\0\0\1a".getBytes())));
		assertNull(push.readMessage(null));

		out.reset();
		// A 3000-byte body is written whole; only the reader caps it.
		push.writeMessage(out, "a".repeat(3000));
		push.writeMessage(out, "alive");
		in = new ByteArrayInputStream(out.toByteArray());
		// The reader takes 2024 bytes and skips the remaining 976, so the next frame still starts
		// at its marker and "alive" reads back intact.
		assertEquals("a".repeat(2024), push.readMessage(in));
		assertEquals("alive", push.readMessage(in));
		// The header announces 5 bytes but only 2 follow, so the read inside the frame runs out.
		assertThrows(EOFException.class, () -> push.readMessage(new ByteArrayInputStream("MD\0\0\0\5ab".getBytes())));
	}

	/** The service's reader shows each pushed message once by its id: one without an id too, and one whose id is part of an earlier one's. */
	@Test
	public void pushedMessagesShowOnceEach() throws Exception {
		MeteorPushReceiver push = Robolectric.buildService(MeteorPushReceiver.class).get();
		// The field is set before start(), which is called here on a service that was never
		// created.
		ReflectionHelpers.setField(push, "subscriptions", new ArrayList<>());
		// Counted by the broadcast that follows each notification: the notifications' random ids may repeat.
		AtomicInteger shown = new AtomicInteger();
		push.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				shown.incrementAndGet();
			}
		}, new IntentFilter("update_newmessage_action"));
		// Port 0 picks a free port on loopback, and a backlog of 1 is enough for the one client
		// socket made below.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The service's socket is the client end; the accepted end writes the frames that its
			// reader thread receives.
			ReflectionHelpers.setField(push, "socket", new Socket(server.getInetAddress(), server.getLocalPort()));
			OutputStream toPhone = server.accept().getOutputStream();
			push.start();
			// The ids exercise each case: "2" is contained in "12" and must still show, the empty
			// id shows once, the second "2" is a repeat, and "9" comes last.
			for (String id : new String[] { "12", "", "2", "2", "9" }) {
				push.writeMessage(toPhone, "{\"api\":\"android_push_lib\",\"cmd\":\"push\",\"type\":\"comment\",\"message\":\"评论" + id
						+ "\",\"msgid\":\"" + id + "\"}");
			}
			// Four broadcasts are expected: 12, the empty id, 2 and 9; the exact check after the
			// wait makes a fifth broadcast for the repeated "2" fail the test.
			assertTrue(Host.waitFor(() -> shown.get() >= 2) && Host.waitFor(() -> shown.get() >= 4));
			assertEquals(4, shown.get());
		} finally {
			push.stop();
		}
	}

	/** The push connection: connected again by the live check after it dropped, and closed when the service is destroyed. */
	@Test
	public void pushConnectionComesBackAfterADropAndEndsWithTheService() throws Exception {
		Host.ensureServer();
		// create() starts the service's own connection to the stub server, so ensureServer must
		// run first.
		ServiceController<MeteorPushReceiver> service = Robolectric.buildService(MeteorPushReceiver.class).create();
		MeteorPushReceiver push = service.get();
		assertTrue(Host.waitFor(() -> connected(push)));
		Socket dropped = ReflectionHelpers.getField(push, "socket");
		dropped.close();
		((Thread) ReflectionHelpers.getField(push, "thread")).join(5000);
		// The live check is a broadcast; it must produce a new socket object, not the closed one.
		push.sendBroadcast(new Intent("android.alarm.tianads.checklive.action"));
		assertTrue(Host.waitFor(() -> connected(push) && ReflectionHelpers.getField(push, "socket") != dropped));
		Socket socket = ReflectionHelpers.getField(push, "socket");
		service.destroy();
		assertTrue(socket.isClosed());
	}

	/**
	 * isConnected stays true after a socket is closed, so isClosed must be checked as well.
	 */
	private static boolean connected(MeteorPushReceiver push) {
		Socket socket = ReflectionHelpers.getField(push, "socket");
		return socket != null && socket.isConnected() && !socket.isClosed();
	}
}
