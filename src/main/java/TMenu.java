public class TMenu
{
	public static TFont font = TFontManager.Fonts[TFontManager.GetFontIndexById(TFontManager.DefaultFontId)];

	// How many leading chars of a too wide name are scrolled away, and when the next step is due.
	public static int FileNameScroll = 0;
	public static long FileNameScrollTime = 0;

}
