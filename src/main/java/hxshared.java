import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class hxshared
{
	public static String GetConfigProperty(String name)
	{
		return MIDlet1.instance.getAppProperty(name);
	}

	// Each %XX escape becomes the byte it names, one char per byte; other chars stay as they are.
	public static String GetDecodedConfigProperty(String name)
	{
		String s = GetConfigProperty(name);
		StringBuffer decoded = new StringBuffer();

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length())
			{
				c = (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
				i += 2;
			}
			decoded.append(c);
		}

		return decoded.toString();
	}

	public static void gc()
	{
		System.gc();
	}

	// One char per byte, 0..255.
	public static String ByteArrayToString(byte b[], int offset, int length)
	{
		char c[] = new char[length];
		for (int i = 0; i < length; i++)
			c[i] = (char) (b[offset + i] & 0xff);
		return new String(c);
	}

	// One byte per char, the low 8 bits.
	public static byte[] StringToByteArray(String s)
	{
		byte b[] = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) s.charAt(i);
		return b;
	}

	// Lines are split at '\n'.
	public static int GetSubLineCount(String text)
	{
		int count = 1;
		for (int i = text.indexOf('\n'); i != -1; i = text.indexOf('\n', i + 1))
			count++;
		return count;
	}

	public static String GetSubLine(String text, int line)
	{
		int start = 0;
		for (int i = 0; i < line; i++)
			start = text.indexOf('\n', start) + 1;

		int end = text.indexOf('\n', start);
		if (end == -1)
			end = text.length();

		return text.substring(start, end);
	}

	public static void ClearImage(Image img, Graphics g, int color)
	{
		g.setClip(0, 0, img.getWidth(), img.getHeight());
		g.setColor(color);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
	}

}
