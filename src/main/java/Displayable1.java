/*
 * A Canvas whose constructor sizes an off-screen image to the canvas width and an enforced height,
 * so every drawing goes to ScreenGraphics and paint only copies that image. Its static fields hold
 * the reader's shared state: the open book, reading offsets, activity times and the options. The
 * constructor must run before anything draws, since it creates the image and sizes the splash box
 * from TMenu.font.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Displayable1 extends Canvas
{
	public static int ScreenWidth;
	public static int ScreenHeight;

	// Everything is drawn here first; paint copies it to the screen.
	public static Image ScreenImage;
	public static Graphics ScreenGraphics;

	public static TMyFile TextFile;
	public static String CurrentFileName;

	public static int ReadOffsetStart;
	public static int FurthestOffset;
	public static int PagingSpeed;

	public static long LastUserActivity;
	public static long EyeGuardTime;

	// The options, as SaveGlobalOptions writes them and LoadGlobalOptions reads them back.
	public static byte g_AutoSleep;
	public static byte g_EyeGuard;
	public static byte g_YSpacing;
	public static byte g_CodePage;
	public static byte g_UpperCase;
	public static int g_FontId;
	public static byte g_Font_ColorId;
	public static byte g_Wave_ColorId;
	public static byte g_Background_ColorId;
	public static byte g_Background_ColorId2;
	public static byte g_Light;
	public static boolean g_TrimCRLF;
	public static boolean g_TrimSpaces;
	public static boolean g_RemoveCuts;
	public static boolean g_CutWords;
	public static boolean g_ScroollBar;
	public static byte g_StatusBar;
	public static boolean g_Negative;
	public static boolean g_NoAccents;
	public static boolean g_LeftBorder;
	public static boolean g_TopBorder;
	public static boolean g_XSpacing;
	public static boolean g_Indent;
	public static int g_AutoScrollSpeed[] = new int[3];
	public static byte g_SlideShowMode;
	public static boolean g_R2L;

	Displayable1()
	{
		ScreenWidth = getWidth();
		// Common.GetEnforcedHeight may replace getHeight; the image below takes this height, so
		// all drawing uses it.
		ScreenHeight = Common.GetEnforcedHeight(getHeight());

		ScreenImage = Image.createImage(ScreenWidth, ScreenHeight);
		ScreenGraphics = ScreenImage.getGraphics();

		// The splash box leaves 5 pixels on each side and holds one line of text.
		Common.SplashWidth = ScreenWidth - 10;
		// With a font 16 pixels high the box is 21 pixels tall.
		Common.SplashHeight = TMenu.font.height + 5;
	}

	protected void paint(Graphics g)
	{
		g.drawImage(ScreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode)
	{
		// Each key press restarts the idle time, in milliseconds, and redraws the info screen.
		LastUserActivity = System.currentTimeMillis();
		Common.ShowInfo();
	}

}
