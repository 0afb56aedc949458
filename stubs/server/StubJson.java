// Stand-in for the JSON library the real server used: the JDK has none, so this writes the replies
// (objects from LinkedHashMap, arrays from List, strings, numbers) and reads the flat objects the
// push client sends in its frames ({"cmd":"connect","deviceid":"..",...}).

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubJson
{

	/** An object built from key, value pairs, in order. */
	public static LinkedHashMap<String, Object> obj(Object... keyValues)
	{
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
		{
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	public static String write(Object value)
	{
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value)
	{
		if (value == null)
		{
			sb.append("null");
		}
		else if (value instanceof Map)
		{
			sb.append('{');
			Iterator it = ((Map) value).entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry e = (Map.Entry) it.next();
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext())
				{
					sb.append(',');
				}
			}
			sb.append('}');
		}
		else if (value instanceof List)
		{
			sb.append('[');
			List list = (List) value;
			for (int i = 0; i < list.size(); i++)
			{
				if (i > 0)
				{
					sb.append(',');
				}
				write(sb, list.get(i));
			}
			sb.append(']');
		}
		else if (value instanceof Number || value instanceof Boolean)
		{
			sb.append(value.toString());
		}
		else
		{
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String s)
	{
		sb.append('"');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20)
				{
					sb.append(String.format("\\u%04x", (int) c));
				}
				else
				{
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/**
	 * Reads a flat JSON object: string, number, true / false / null values. Every value comes back
	 * as text (null as null). Anything else (not an object, nested values, bad syntax) gives null.
	 */
	public static Map<String, String> readFlat(String text)
	{
		Reader r = new Reader(text);
		try
		{
			Map<String, String> map = new LinkedHashMap<String, String>();
			r.skip();
			r.expect('{');
			r.skip();
			if (r.peek() == '}')
			{
				r.pos++;
			}
			else
			{
				while (true)
				{
					r.skip();
					String key = r.string();
					r.skip();
					r.expect(':');
					r.skip();
					map.put(key, r.value());
					r.skip();
					char c = r.next();
					if (c == '}')
					{
						break;
					}
					if (c != ',')
					{
						return null;
					}
				}
			}
			r.skip();
			return r.pos == text.length() ? map : null;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	private static class Reader
	{
		final String s;
		int pos;

		Reader(String s)
		{
			this.s = s;
		}

		char peek()
		{
			return s.charAt(pos);
		}

		char next()
		{
			return s.charAt(pos++);
		}

		void skip()
		{
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			{
				pos++;
			}
		}

		void expect(char c)
		{
			if (next() != c)
			{
				throw new IllegalArgumentException("expected " + c + " at " + (pos - 1));
			}
		}

		String value()
		{
			char c = peek();
			if (c == '"')
			{
				return string();
			}
			int start = pos;
			while (pos < s.length() && ",} \t\r\n".indexOf(s.charAt(pos)) < 0)
			{
				pos++;
			}
			String word = s.substring(start, pos);
			if (word.equals("null"))
			{
				return null;
			}
			if (word.equals("true") || word.equals("false") || word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?"))
			{
				return word;
			}
			throw new IllegalArgumentException("bad value " + word);
		}

		String string()
		{
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true)
			{
				char c = next();
				if (c == '"')
				{
					return sb.toString();
				}
				if (c != '\\')
				{
					sb.append(c);
					continue;
				}
				char e = next();
				switch (e)
				{
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'u':
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default:
					// \" \\ \/
					sb.append(e);
				}
			}
		}
	}

	static List<Object> list()
	{
		return new ArrayList<Object>();
	}
}
