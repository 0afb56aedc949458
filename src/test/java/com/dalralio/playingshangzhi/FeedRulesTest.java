package com.dalralio.playingshangzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralio.playingshangzhi.model.Comment;
import com.dalralio.playingshangzhi.model.PublishInfo;
import com.dalralio.playingshangzhi.parser.ResponseParser;
import com.dalralio.playingshangzhi.push.MeteorPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** The rules the feed, message and push jobs rest on: reading posts and comments, and the push frames. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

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
		assertTrue(((PublishInfo) posts.get(0)).hasNewMessage());
		assertFalse(((PublishInfo) posts.get(1)).hasNewMessage());
		assertFalse(((PublishInfo) posts.get(3)).hasNewMessage());

		// the messages tab and the badge at login: the same posts by the same rule (a never-seen post counts)
		List<?> messages = ResponseParser.parseFeedsWithMessages(POSTS);
		assertEquals(2, messages.size());
		assertEquals("3", ((PublishInfo) messages.get(1)).getPublishId());
		assertEquals(2, ResponseParser.countNewMessages(POSTS));
		assertEquals(0, ResponseParser.countNewMessages("<html>"));
	}

	/** My posts carry their newest comments, shown under each of them. */
	@Test
	public void newestCommentsOfMyPosts() {
		List<?> mine = ResponseParser.parseFeedList(POSTS);
		List<Comment> newest = ((PublishInfo) mine.get(0)).getNewestComments();
		assertEquals("路人", newest.get(0).getNickname());
		assertEquals("沙发", newest.get(0).getContent());
		assertNull(((PublishInfo) mine.get(1)).getNewestComments());
	}

	/** Push frames: "MD", the body's length in UTF-8 bytes (4 bytes, big-endian), the body; read back in order; anything else ends reading. */
	@Test
	public void pushFrames() throws Exception {
		MeteorPushReceiver push = Robolectric.buildService(MeteorPushReceiver.class).get();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(push.writeMessage(out, "{\"message\":\"路人评论了你的商志\"}"));
		assertTrue(push.writeMessage(out, "alive"));
		byte[] frames = out.toByteArray();
		assertEquals('M', frames[0]);
		assertEquals(14 + 9 * 3, push.bytesToInt(new byte[] { frames[2], frames[3], frames[4], frames[5] }));

		ByteArrayInputStream in = new ByteArrayInputStream(frames);
		assertEquals("{\"message\":\"路人评论了你的商志\"}", push.readMessage(in));
		assertEquals("alive", push.readMessage(in));
		assertNull(push.readMessage(in));
		assertNull(push.readMessage(new ByteArrayInputStream("XX\0\0\0\1a".getBytes())));
		assertNull(push.readMessage(null));
	}
}
