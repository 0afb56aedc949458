// Stands in for the push server push.server.example:13810 that push/MeteorPushReceiver keeps a socket to.
// Frames both ways: "MD" + 4-byte big-endian body length + UTF-8 JSON body (or the bare body "alive").
// The client sends {"api":"android_push_lib","cmd":"connect"|"checklive"|"checkmessage","deviceid":..,
// "devicetype":"android","appid":..} and, after showing a message, {"cmd":"ack","device":..,"msgid":..}.
// This server ties each connection to its deviceid, answers checklive with "alive", queues the messages
// StubServer hands it per device (a comment on the owner's post), sends them at once to the device's open
// connections and again on connect / checkmessage until the device acks them. It never closes a
// connection itself (the client connects again on its live and message checks).

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubPush
{

	/** The client reads at most 2024 body bytes of a frame. */
	static final int MAX_BODY = 2024;

	private ServerSocket serverSocket;
	private final Map<String, List<Connection>> connections = new HashMap<String, List<Connection>>();
	private final Map<String, LinkedHashMap<String, String>> pending = new HashMap<String, LinkedHashMap<String, String>>();

	public void start(int port) throws IOException
	{
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(new Runnable()
		{
			public void run()
			{
				while (true)
				{
					try
					{
						Socket s = serverSocket.accept();
						Connection c = new Connection(s);
						Thread t = new Thread(c, "push-" + s.getPort());
						t.setDaemon(true);
						t.start();
					}
					catch (IOException e)
					{
						System.err.println("push: accept failed: " + e);
					}
				}
			}
		}, "push-accept");
		acceptor.start();
	}

	/**
	 * Queues a message for a device and sends it to the device's open connections. Returns the
	 * msgid.
	 */
	public String push(String deviceId, String type, String message, Map<String, Object> extra)
	{
		String msgId = UUID.randomUUID().toString();
		LinkedHashMap<String, Object> json = StubJson.obj("api", "android_push_lib", "cmd", "push",
				"type", type, "message", message, "msgid", msgId);
		if (extra != null)
		{
			json.putAll(extra);
		}
		String body = StubJson.write(json);
		List<Connection> targets;
		synchronized (this)
		{
			LinkedHashMap<String, String> queue = pending.get(deviceId);
			if (queue == null)
			{
				queue = new LinkedHashMap<String, String>();
				pending.put(deviceId, queue);
			}
			queue.put(msgId, body);
			targets = connectionsOf(deviceId);
		}
		for (Connection c : targets)
		{
			c.send(body);
		}
		System.err.println("push: to " + deviceId + " (" + targets.size() + " open) " + body);
		return msgId;
	}

	private synchronized List<Connection> connectionsOf(String deviceId)
	{
		List<Connection> list = connections.get(deviceId);
		return list == null ? new ArrayList<Connection>() : new ArrayList<Connection>(list);
	}

	private synchronized List<String> pendingOf(String deviceId)
	{
		LinkedHashMap<String, String> queue = pending.get(deviceId);
		return queue == null ? new ArrayList<String>() : new ArrayList<String>(queue.values());
	}

	private synchronized void attach(Connection c, String deviceId)
	{
		if (deviceId.equals(c.deviceId))
		{
			return;
		}
		detach(c);
		c.deviceId = deviceId;
		List<Connection> list = connections.get(deviceId);
		if (list == null)
		{
			list = new ArrayList<Connection>();
			connections.put(deviceId, list);
		}
		list.add(c);
	}

	private synchronized void detach(Connection c)
	{
		if (c.deviceId != null)
		{
			List<Connection> list = connections.get(c.deviceId);
			if (list != null)
			{
				list.remove(c);
			}
		}
	}

	private synchronized void ack(String deviceId, String msgId)
	{
		LinkedHashMap<String, String> queue = pending.get(deviceId);
		if (queue != null)
		{
			queue.remove(msgId);
		}
	}

	/** Drops the messages still queued for a device. */
	public synchronized void forget(String deviceId)
	{
		pending.remove(deviceId);
	}

	/** "MD", the length and the body in one write, so the client's first reads get them whole. */
	static byte[] frame(String body)
	{
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		byte[] f = new byte[6 + b.length];
		f[0] = 'M';
		f[1] = 'D';
		f[2] = (byte) (b.length >> 24);
		f[3] = (byte) (b.length >> 16);
		f[4] = (byte) (b.length >> 8);
		f[5] = (byte) b.length;
		System.arraycopy(b, 0, f, 6, b.length);
		return f;
	}

	private class Connection implements Runnable
	{
		final Socket socket;
		String deviceId;
		private OutputStream out;

		Connection(Socket socket)
		{
			this.socket = socket;
		}

		synchronized void send(String body)
		{
			try
			{
				out.write(frame(body));
				out.flush();
			}
			catch (IOException e)
			{
				System.err.println("push: write to " + deviceId + " failed: " + e);
			}
		}

		public void run()
		{
			try
			{
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true)
				{
					byte[] header = new byte[2];
					in.readFully(header);
					if (header[0] != 'M' || header[1] != 'D')
					{
						System.err.println("push: bad frame header, dropping connection");
						break;
					}
					int length = in.readInt();
					if (length < 0 || length > 65536)
					{
						System.err.println("push: bad frame length " + length + ", dropping connection");
						break;
					}
					byte[] body = new byte[length];
					in.readFully(body);
					handle(new String(body, StandardCharsets.UTF_8));
				}
			}
			catch (EOFException e)
			{
				// the client closed
			}
			catch (IOException e)
			{
				System.err.println("push: connection " + deviceId + ": " + e);
			}
			detach(this);
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		private void handle(String body)
		{
			System.err.println("push: from " + socket.getPort() + ": " + body);
			Map<String, String> msg = StubJson.readFlat(body);
			if (msg == null)
			{
				return;
			}
			String cmd = msg.get("cmd");
			if ("ack".equals(cmd))
			{
				String device = msg.get("device") != null ? msg.get("device") : deviceId;
				if (device != null && msg.get("msgid") != null)
				{
					ack(device, msg.get("msgid"));
				}
				return;
			}
			String device = msg.get("deviceid");
			if (device != null && device.length() > 0)
			{
				attach(this, device);
			}
			if ("checklive".equals(cmd))
			{
				send("alive");
			}
			else if (("connect".equals(cmd) || "checkmessage".equals(cmd)) && deviceId != null)
			{
				for (String pendingBody : pendingOf(deviceId))
				{
					send(pendingBody);
				}
			}
		}
	}
}
