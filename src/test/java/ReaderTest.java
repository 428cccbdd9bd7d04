/*
 * Runs MIDlet1 headless in MicroEmulator with its home under target, so the emulated memory card
 * and options.dat are plain files the test can read and delete. Before each test a MIDlet is
 * started if none is running, so tests share one instance and its static fields, and values one
 * test sets can carry into the next. Screen checks read ScreenImage pixels: shows renders a string
 * with TMenu.font and looks for an exact match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MIDlet1 in MicroEmulator, as the host does, and tests it there.
 */
public class ReaderTest
{
	static final String DESCRIPTOR = "src/main/resources/META-INF/MANIFEST.MF";

	/**
	 * Card root under the home set in memoryCard; options.dat is written here.
	 */
	static final File CARD = new File("target/home/.microemulator/filesystem/c");

	static final File OPTIONS = new File(CARD, "options.dat");

	@BeforeClass
	public static void memoryCard()
	{
		CARD.mkdirs();
		// Must be set before any start, since the card path above lies under this home.
		System.setProperty("user.home", new File("target/home").getAbsolutePath());
		System.setProperty("java.awt.headless", "true");
	}

	@Before
	public void startWhenNotRunning() throws InterruptedException
	{
		if (!running())
			start(DESCRIPTOR, true);
	}

	static boolean running()
	{
		return MIDletBridge.getMIDletContext(MIDlet1.instance) != null;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls up to 100 times, 50 ms apart, so about 5 seconds, then asserts, so a timeout fails
		// the test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	// Quits a running MIDlet, then starts a new one as the host does.
	static void start(String descriptor, boolean emptyCard) throws InterruptedException
	{
		if (running())
		{
			// Quitting through the MIDlet runs destroyApp, so the options are saved before the
			// next start.
			MIDlet1.QuitMidletSerially();
			waitFor(() -> !running());
		}
		if (emptyCard)
			OPTIONS.delete();
		// The system class loader lets the test read the same MIDlet1 statics; the descriptor
		// supplies the app properties.
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", descriptor, "--impl", "org.microemu.cldc.file.FileSystem", "MIDlet1"});
	}

	static int[] screen()
	{
		int pixels[] = new int[Displayable1.ScreenWidth * Displayable1.ScreenHeight];
		Displayable1.ScreenImage.getRGB(pixels, 0, Displayable1.ScreenWidth, 0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
		return pixels;
	}

	// True when s, drawn in black on white with TMenu.font, stands somewhere on the screen.
	static boolean shows(String s)
	{
		// The match needs the same font and black text on a white background, so text drawn in
		// other colours does not match.
		int w = TMenu.font.TextWidth(s);
		int h = TMenu.font.height;
		Image text = Image.createImage(w, h);
		TMenu.font.DrawText(text.getGraphics(), 0, 0, s);
		int want[] = new int[w * h];
		text.getRGB(want, 0, w, 0, 0, w, h);

		int pixels[] = screen();
		int width = Displayable1.ScreenWidth;
		for (int y = 0; y + h <= Displayable1.ScreenHeight; y++)
			for (int x = 0; x + w <= width; x++)
			{
				int i = 0;
				// Index i of want is row i / w, column i % w; with w 40, i 85 is row 2, column 5
				// of the candidate spot.
				while (i < want.length && want[i] == pixels[(y + i / w) * width + x + i % w])
					i++;
				if (i == want.length)
					return true;
			}
		return false;
	}

	static int pixel(int x, int y)
	{
		int rgb[] = new int[1];
		Displayable1.ScreenImage.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	static void book(int length) throws IOException
	{
		// A book of zero bytes of the given length replaces the loaded one, for size and page
		// checks.
		Displayable1.TextFile = new TMyFile(new ByteArrayInputStream(new byte[length]));
	}

	@Test
	public void startShowsTheBookInfo() throws Exception
	{
		start(DESCRIPTOR, true);

		assertEquals("Book info", Common.resstr[67]);
		long length = new File("src/main/resources/res/book").length();
		assertEquals(length, Displayable1.TextFile.Length);
		assertEquals(10, Displayable1.g_AutoSleep);
		assertEquals(30, Displayable1.g_EyeGuard);
		assertEquals(TFontManager.DefaultFontId, Displayable1.g_FontId);
		assertTrue(Displayable1.g_TrimCRLF && Displayable1.g_TrimSpaces && !Displayable1.g_RemoveCuts);
		assertEquals(600, Displayable1.g_AutoScrollSpeed[2]);

		assertTrue(shows("Book info"));
		// At 128 bytes a page, a 1000-byte book has 1000 / 128 + 1 = 8 pages.
		assertTrue(shows("Page 1/" + (length / 128 + 1)));
		assertTrue(shows("Size 1Kb"));
	}

	@Test
	public void optionsAreKeptBetweenRuns() throws Exception
	{
		// These are set on the running MIDlet. The restart keeps the card, so destroyApp saves
		// them and the new startApp loads them.
		Displayable1.g_EyeGuard = 45;
		Displayable1.g_FontId = 5;
		Displayable1.g_Negative = true;
		Displayable1.g_AutoScrollSpeed[1] = 700;
		start(DESCRIPTOR, false);
		assertEquals(45, Displayable1.g_EyeGuard);
		assertEquals(5, Displayable1.g_FontId);
		assertTrue(Displayable1.g_Negative);
		assertEquals(700, Displayable1.g_AutoScrollSpeed[1]);
	}

	static boolean load(byte options[]) throws IOException
	{
		Files.write(OPTIONS.toPath(), options);
		return Common.LoadGlobalOptions();
	}

	@Test
	public void badOptionsFallBack() throws Exception
	{
		Displayable1.g_AutoSleep = 5;
		Displayable1.g_YSpacing = 2;
		Displayable1.g_AutoScrollSpeed[0] = 50;
		Displayable1.CurrentFileName = "other";
		Common.SaveGlobalOptions(true);
		byte options[] = Files.readAllBytes(OPTIONS.toPath());

		assertTrue(load(options));
		assertEquals(5, Displayable1.g_AutoSleep);
		// A saved speed of 50 reads back as 100, and the saved file name is not restored.
		assertEquals(100, Displayable1.g_AutoScrollSpeed[0]);
		assertEquals("resource2:res/book", Displayable1.CurrentFileName);

		// A record cut to two bytes loads false, leaves AutoSleep at 5 and YSpacing at 0 rather
		// than the saved 2.
		assertFalse(load(Arrays.copyOf(options, 2)));
		assertEquals(5, Displayable1.g_AutoSleep);
		assertEquals(0, Displayable1.g_YSpacing);

		// Another first byte makes the loader fall back to the default AutoSleep of 10.
		options[0] = 67;
		load(options);
		assertEquals(10, Displayable1.g_AutoSleep);

		byte wrong[] = {68, 21, 61, -3, 4, 2, 0, 0, 0, 99};
		// A record with other leading bytes also falls back to every default checked below.
		load(wrong);
		assertEquals(10, Displayable1.g_AutoSleep);
		assertEquals(30, Displayable1.g_EyeGuard);
		assertEquals(0, Displayable1.g_YSpacing);
		assertEquals(0, Displayable1.g_CodePage);
		assertEquals(0, Displayable1.g_UpperCase);
		assertEquals(TFontManager.DefaultFontId, Displayable1.g_FontId);
	}

	@Test
	public void keyPressRedrawsTheInfoScreen() throws Exception
	{
		// The screen is cleared to white first, so only what the key press draws can match.
		hxshared.ClearImage(Displayable1.ScreenImage, Displayable1.ScreenGraphics, 0xffffff);
		Displayable1.LastUserActivity = 0;
		MIDlet1.Canvas.keyPressed(Canvas.KEY_NUM5);
		assertTrue(System.currentTimeMillis() - Displayable1.LastUserActivity < 1000);
		assertTrue(shows("Book info"));
	}

	@Test
	public void infoScreenCountsPagesPercentAndSize() throws Exception
	{
		// Offset 300 lies in page 300 / 128 + 1 = 3 of 8. A 1025-byte book is expected as 2Kb, so
		// sizes round up.
		book(1000);
		Displayable1.ReadOffsetStart = 300;
		Common.ShowInfo();
		assertTrue(shows("Page 3/8"));
		assertTrue(shows("Read 42.80%"));
		assertTrue(shows("Size 1Kb"));

		book(1025);
		Common.ShowInfo();
		assertTrue(shows("Size 2Kb"));

		book(0);
		Displayable1.ReadOffsetStart = 0;
		Common.ShowInfo();
		assertTrue(shows("Read 100.00%"));
	}

	@Test
	public void wideTitleScrollsAndStartsAgain() throws Exception
	{
		// Scroll time 0 makes a scroll step due at once, so one ShowInfo moves the title by one
		// char.
		TMenu.FileNameScroll = 0;
		TMenu.FileNameScrollTime = 0;
		Common.ShowInfo();
		assertTrue(shows("The Keeper of the Light"));
		assertEquals(1, TMenu.FileNameScroll);

		for (int i = 0; i < 50 && TMenu.FileNameScroll != 0; i++)
		{
			// Resetting the time each pass lets each call advance. Within 50 passes the scroll
			// wraps to 0 and the BookPart part of the title shows.
			TMenu.FileNameScrollTime = 0;
			Common.ShowInfo();
		}
		assertEquals(0, TMenu.FileNameScroll);
		assertTrue(shows("Chapter One"));
	}

	@Test
	public void titleEscapesAndCodePages()
	{
		// BookPart in the descriptor is read with its %XX escapes decoded.
		assertEquals("Chapter One", hxshared.GetDecodedConfigProperty("BookPart"));
		// Code page 1 picks windows-1251, so each char's low byte decodes to a Cyrillic letter.
		Displayable1.g_CodePage = 1;
		assertEquals("\u041f\u0440\u0438", MIDlet1.CPMan.UniDecode("\u00cf\u00f0\u00e8"));
		Displayable1.g_CodePage = 0;
	}

	@Test
	public void timeStringPadsMinutesAndSeconds()
	{
		// A time zone that makes it 9:05 now.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Minutes to add to GMT for a local 9:05, which is 545 minutes, kept in 0..1439. At GMT
		// 23:30 (1410) it is (545 - 1410) % 1440 = -865, plus 1440 gives 575, so GMT+09:35.
		int offset = ((545 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));

		// Reading the clock before and after lets the check pass when a second ticks over during
		// TimeString.
		String before = String.format("%1$tk:%1$tM:%1$tS", Calendar.getInstance()).trim();
		String time = Common.TimeString();
		String after = String.format("%1$tk:%1$tM:%1$tS", Calendar.getInstance()).trim();
		assertTrue(time.startsWith("9:0"));
		assertTrue(time.equals(before) || time.equals(after));
	}

	@Test
	public void splashAndHourglassBoxes()
	{
		// The box is centred. The corners just inside must be black and the points just outside
		// white, for one line (hourglass) and two lines (splash).
		int x = (Displayable1.ScreenWidth - Common.SplashWidth) / 2;
		for (int lines = 1; lines <= 2; lines++)
		{
			hxshared.ClearImage(Displayable1.ScreenImage, Displayable1.ScreenGraphics, 0xffffff);
			int height = TMenu.font.height * lines + 5;
			int y = (Displayable1.ScreenHeight - height) / 2;
			if (lines == 1)
				Common.DrawHourGlasses();
			else
				Common.DrawSplash("one\ntwo");
			assertTrue(shows(lines == 1 ? "Please wait..." : "two"));
			assertEquals(0, pixel(x, y + height - 1));
			assertEquals(0, pixel(x + Common.SplashWidth - 1, y));
			assertEquals(0xffffff, pixel(x, y + height));
			assertEquals(0xffffff, pixel(x + Common.SplashWidth, y));
		}
	}

	@Test
	public void lockScreen()
	{
		Common.ShowLockScreen();
		assertTrue(shows("KEYBOARD LOCKED"));
		assertTrue(shows("PRESS #, THAN *"));
	}

	@Test
	public void idleMidletGoesToSleep() throws Exception
	{
		OPTIONS.delete();
		// Idle for 69 s with AutoSleep 1; the timer is expected to show the sleep message, quit,
		// and save options.dat while quitting.
		Displayable1.LastUserActivity = System.currentTimeMillis() - 69000;
		Displayable1.g_AutoSleep = 1;
		waitFor(() -> shows("Going to sleep..."));
		waitFor(() -> !running());
		assertTrue(OPTIONS.exists());
	}

	@Test
	public void idleCheckRules() throws Exception
	{
		long now = System.currentTimeMillis();
		// The expected new EyeGuardTime, now - 500, is the old time plus 60000.
		Displayable1.EyeGuardTime = now - 60500;
		Displayable1.g_EyeGuard = 1;
		waitFor(() -> Displayable1.EyeGuardTime != now - 60500);
		assertEquals(now - 500, Displayable1.EyeGuardTime);
		assertTrue(shows("Rest your eyes"));

		// Idle past the timeout before the pause: the pause still counts as activity.
		hxshared.ClearImage(Displayable1.ScreenImage, Displayable1.ScreenGraphics, 0xffffff);
		Displayable1.g_AutoSleep = 1;
		// While paused, a tick moves LastUserActivity past now instead of sleeping.
		MIDlet1.instance.pauseApp();
		Displayable1.LastUserActivity = now - 65000;
		waitFor(() -> Displayable1.LastUserActivity > now);
		assertFalse(shows("Going to sleep..."));
		// On the same instance startApp only clears HasBeenPaused.
		MIDlet1.instance.startApp();
		assertFalse(MIDlet1.instance.HasBeenPaused);

		OPTIONS.delete();
		// AutoSleep 0 with no activity: after 1.5 s, more than one tick, nothing is saved, so no
		// sleep happened.
		Displayable1.g_AutoSleep = 0;
		Displayable1.LastUserActivity = 0;
		Thread.sleep(1500);
		assertFalse(OPTIONS.exists());
	}

	@Test
	public void optionLabels()
	{
		assertEquals("Negative: on", Common.GetBoolOption("Negative", true));
		assertEquals("Negative: off", Common.GetBoolOption("Negative", false));
		String names[] = {"by page", "by line", "smooth"};
		for (byte mode = 0; mode < 3; mode++)
		{
			Displayable1.g_SlideShowMode = mode;
			assertEquals("Slide show: " + names[mode], Common.GetSlideShowModeName());
		}
	}

	@Test
	public void negativeSwapsColours()
	{
		Displayable1.g_Negative = true;
		assertEquals(0xff, Common.BlackColor());
		assertEquals(0, Common.WhiteColor());
		Displayable1.g_Negative = false;
		assertEquals(0, Common.BlackColor());
		assertEquals(0xff, Common.WhiteColor());
	}

	@Test
	public void blitIgnoresTheClip()
	{
		Image red = Image.createImage(4, 4);
		Graphics g = red.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 4, 4);
		// A 1 x 1 clip at the origin, yet the red 4 x 4 image blitted at 10,20 still reaches its
		// far corner at 13,23.
		Displayable1.ScreenGraphics.setClip(0, 0, 1, 1);
		Common.BlitToScreen(10, 20, red);
		assertEquals(0xff0000, pixel(13, 23));
	}

	@Test
	public void forcedHeight() throws Exception
	{
		File forced = new File("target/forced.jad");
		// A copy of the descriptor with FORCEHEIGHT 150 added; the second start goes back to the
		// canvas height.
		Files.write(forced.toPath(), (new String(Files.readAllBytes(new File(DESCRIPTOR).toPath())) + "FORCEHEIGHT: 150\n").getBytes());
		start(forced.getPath(), true);
		assertEquals(150, Displayable1.ScreenHeight);
		assertEquals(150, Displayable1.ScreenImage.getHeight());

		start(DESCRIPTOR, true);
		assertEquals(MIDlet1.Canvas.getHeight(), Displayable1.ScreenHeight);
	}

	@Test
	public void resources() throws Exception
	{
		// The packaged book starts with 'T', and a missing resource throws IOException.
		assertEquals('T', Common.GetResourceStream("res/book").read());
		assertThrows(IOException.class, () -> Common.GetResourceStream("res/missing"));
	}

}
