/*
 * Wraps a system-face font of the given style and size with an id and its line height, and draws
 * text anchored at its top left.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TFont
{
	public int id;

	public int height;

	private Font font;

	TFont(int id, int style, int size)
	{
		this.id = id;
		font = Font.getFont(Font.FACE_SYSTEM, style, size);
		height = font.getHeight();
	}

	// x, y is the top left corner of the text.
	public void DrawText(Graphics g, int x, int y, String s)
	{
		g.setFont(font);
		g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int TextWidth(String s)
	{
		return font.stringWidth(s);
	}

}
