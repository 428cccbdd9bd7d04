import javax.microedition.lcdui.Font;

/**
 * The reader's fonts: the system font in three sizes, plain and bold, each with its id.
 */
public class TFontManager
{
	public static final int DefaultFontId = 2;

	public static TFont Fonts[] = {
		new TFont(1, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		new TFont(2, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		new TFont(3, Font.STYLE_PLAIN, Font.SIZE_LARGE),
		new TFont(4, Font.STYLE_BOLD, Font.SIZE_SMALL),
		new TFont(5, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		new TFont(6, Font.STYLE_BOLD, Font.SIZE_LARGE)};

	// The index in Fonts of the font with this id, or -1.
	public static int GetFontIndexById(int id)
	{
		for (int i = 0; i < Fonts.length; i++)
			if (Fonts[i].id == id)
				return i;
		return -1;
	}

}
