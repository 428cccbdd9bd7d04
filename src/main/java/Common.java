/*
 * Static helpers shared by the reader screens. They load a table of UI strings from a resource
 * into resstr, which most text-producing methods index. They draw splash boxes, an info page and a
 * lock page into Displayable1.ScreenGraphics and then force a canvas repaint. They track idle time
 * for auto-sleep, eye-guard reminders and the backlight. SaveGlobalOptions and LoadGlobalOptions
 * write and read the global options in one fixed field order behind a leading marker byte.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Common
{
	/**
	 * Default splash box size read by DrawSplash; the height is replaced when the text has more
	 * than one line.
	 */
	public static int SplashWidth;
	public static int SplashHeight;

	public static String FileList[] = new String[100];
	public static boolean bUpdateFileList = false;

	/**
	 * Holds 135 strings after LoadRes succeeds; if loading fails in the constructor it stays null,
	 * and every method that indexes it would then throw.
	 */
	public static String resstr[];

	public static boolean colorScreen;

	public static String DefaultExt[] = new String[4];

	public static boolean ignoreCrashRecord;

	/**
	 * Used only as a monitor, so that drawing into the shared screen graphics from DrawSplash and
	 * BlitToScreen does not interleave.
	 */
	public static Integer screenLock = new Integer(0);

	public static int INITPHASE = 0;

	public static long spaceAvailable;

	/**
	 * The crash-record flag is set only when IGNORECRASH, once trimmed, is exactly "1". A failure
	 * in LoadRes is swallowed, leaving resstr null.
	 */
	Common()
	{
		DefaultExt[0] = ".txt";
		DefaultExt[1] = ".pdb";
		DefaultExt[2] = ".prc";
		DefaultExt[3] = ".zip";

		colorScreen = Display.getDisplay(MIDlet1.instance).isColor();

		String ignoreCrash = hxshared.GetConfigProperty("IGNORECRASH");
		ignoreCrashRecord = (ignoreCrash != null && ignoreCrash.trim().equals("1"));

		try
		{
			LoadRes();
		}
		catch (Exception e)
		{
			resstr = null;
		}
	}

	/**
	 * Appends resstr[9] to the title when check is true and resstr[10] when it is false.
	 */
	public static String GetBoolOption(String title, boolean check)
	{
		if (check)
			return title + resstr[9];
		return title + resstr[10];
	}

	/**
	 * v is on a 0..10 scale and is mapped to 0..255 with integer arithmetic: v=10 gives
	 * 255*100/100=255, and v=5 gives 12750/100=127.
	 */
	public static void SetLight(int v)
	{
		TLightController.GetInstance(MIDlet1.instance).SetBrightness(255 * (v * 10) / 100);
	}

	/**
	 * Minutes and seconds are zero-padded to two digits, hours are not, and resstr[11] is the
	 * separator, so 9:05:30 becomes "9", sep, "05", sep, "30".
	 */
	public static String TimeString()
	{
		Calendar cal = Calendar.getInstance();

		int secs = cal.get(Calendar.SECOND);
		int mins = cal.get(Calendar.MINUTE);
		int hours = cal.get(Calendar.HOUR_OF_DAY);

		if (mins < 10 && secs < 10)
			return hours + resstr[11] + "0" + mins + resstr[11] + "0" + secs;

		if (mins < 10)
			return hours + resstr[11] + "0" + mins + resstr[11] + secs;

		if (secs < 10)
			return hours + resstr[11] + mins + resstr[11] + "0" + secs;

		return hours + resstr[11] + mins + resstr[11] + secs;
	}

	/**
	 * A null result from the class loader counts as failure and triggers the "resource:" URL. An
	 * exception from that fallback propagates to the caller.
	 */
	public static final InputStream GetResourceStream(String resName) throws IOException
	{
		InputStream stream;
		try
		{
			stream = MIDlet1.instance.getClass().getResourceAsStream(resName);
			if (stream == null)
				throw new Exception();
		}
		catch (Exception e)
		{
			// fall back to the "resource:" protocol
			stream = Connector.openInputStream("resource:" + resName);
		}

		return stream;
	}

	/**
	 * Reads 135 records, each a length byte followed by that many bytes. Each record must fit the
	 * 100-byte buffer, and a short stream makes readFully throw.
	 */
	public static final void LoadRes() throws Exception
	{
		hxshared.gc();

		resstr = new String[135];

		DataInputStream rm = new DataInputStream(Common.GetResourceStream("res/rm.dat"));

		byte buffer[] = new byte[100];

		for (int j = 0; j < resstr.length; j++)
		{
			rm.readFully(buffer, 0, 1);
			int size = buffer[0];
			rm.readFully(buffer, 0, size);

			resstr[j] = hxshared.ByteArrayToString(buffer, 0, size);
		}

		rm.close();
	}

	/**
	 * Centres a white box with a border and one text line per sub-line on the screen. For
	 * multi-line text the height becomes font height times line count plus 5, so 3 lines at height
	 * 12 give 41. Only the box area is repainted.
	 */
	public static final void DrawSplash(String text)
	{
		int splashHeight;
		int x;
		int y;

		synchronized (screenLock)
		{
			splashHeight = SplashHeight;

			int linesCount = hxshared.GetSubLineCount(text);
			if (linesCount > 1)
				splashHeight = TMenu.font.height * linesCount + 5;

			x = (Displayable1.ScreenWidth - SplashWidth) / 2;
			y = (Displayable1.ScreenHeight - splashHeight) / 2;

			Displayable1.ScreenGraphics.setClip(0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
			Displayable1.ScreenGraphics.setGrayScale(255);
			// Width and height minus 1 keep the fill and the border inside the SplashWidth by
			// splashHeight area that is repainted.
			Displayable1.ScreenGraphics.fillRect(x, y, SplashWidth - 1, splashHeight - 1);
			Displayable1.ScreenGraphics.setGrayScale(0);
			for (int line = 0; line < linesCount; line++)
			{
				String s = hxshared.GetSubLine(text, line);
				TMenu.font.DrawText(Displayable1.ScreenGraphics, x + (SplashWidth - TMenu.font.TextWidth(s)) / 2, y + 3 + line * TMenu.font.height, s);
			}

			Displayable1.ScreenGraphics.setClip(0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
			Displayable1.ScreenGraphics.drawRect(x, y, SplashWidth - 1, splashHeight - 1);
		}

		ForceRepaint(x, y, SplashWidth, splashHeight);
	}

	/**
	 * Shows resstr[30] as a splash box.
	 */
	public static final void DrawHourGlasses()
	{
		DrawSplash(resstr[30]);
	}

	// --- calculate offset for string scrolling
	public static final int CalcScroll(String s, int l, int width)
	{
		// s has already been cut at FileNameScroll, so l - FileNameScroll equals s.length(). i
		// then shrinks until the prefix fits width, and last stays true only if the whole
		// remainder already fits.
		int i = l - TMenu.FileNameScroll;

		boolean last = true;
		while (TMenu.font.TextWidth(s.substring(0, i)) > width)
		{
			i--;
			last = false;
		}

		// -1 means the whole text fits with no scroll offset.
		if (last && TMenu.FileNameScroll == 0)
			return -1;

		long now = System.currentTimeMillis();
		// Once the timer expires, a fully visible tail restarts at offset 0 after a 2000 ms pause.
		// Otherwise the offset advances one character every 300 ms.
		if (TMenu.FileNameScrollTime < now)
			if (last)
			{
				TMenu.FileNameScroll = 0;
				TMenu.FileNameScrollTime = now + 2000;
			}
			else
			{
				TMenu.FileNameScroll++;
				TMenu.FileNameScrollTime = now + 300;
			}

		return i;
	}

	private static final void DrawInfoBackground()
	{
		hxshared.ClearImage(Displayable1.ScreenImage, Displayable1.ScreenGraphics, 0);

		Displayable1.ScreenGraphics.setClip(0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
		Displayable1.ScreenGraphics.setGrayScale(255);

		// x starts at -10 so that the lines slanting right also cover the left edge.
		for (int y = 0; y < Displayable1.ScreenHeight + 10; y = y + 10)
			for (int x = -10; x < Displayable1.ScreenWidth; x += 2)
				Displayable1.ScreenGraphics.drawLine(x, y, x + 10, y + 10);

		Displayable1.ScreenGraphics.setGrayScale(255);
		Displayable1.ScreenGraphics.fillRect(3, 3, Displayable1.ScreenWidth - 6, Displayable1.ScreenHeight - 6);

		Displayable1.ScreenGraphics.setGrayScale(0);
		Displayable1.ScreenGraphics.drawRect(3, 3, Displayable1.ScreenWidth - 7, Displayable1.ScreenHeight - 7);

		String info = resstr[66] + Common.TimeString();
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(info)) / 2, 5, info);

		Displayable1.ScreenGraphics.setGrayScale(0);
		Displayable1.ScreenGraphics.setClip(0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
		Displayable1.ScreenGraphics.drawLine(4, TMenu.font.height + 5, Displayable1.ScreenWidth - 4, TMenu.font.height + 5);
	}

	/**
	 * Grayscale levels that swap when the negative display mode is on.
	 */
	public static final int BlackColor()
	{
		if (Displayable1.g_Negative)
			return 0xff;
		else
			return 0x0;
	}

	public static final int WhiteColor()
	{
		if (Displayable1.g_Negative)
			return 0x0;
		else
			return 0xff;
	}

	/**
	 * After a pause, the activity time is reset to now so that time spent paused does not count as
	 * idle. With g_AutoSleep=10, the warning resstr[62] appears 600000 ms after the last activity,
	 * and the MIDlet quits 10 s later.
	 */
	public static final void CheckAutoSleepAndLight()
	{
		long now = System.currentTimeMillis();

		if (MIDlet1.instance.HasBeenPaused)
			Displayable1.LastUserActivity = now;

		long tt = Displayable1.LastUserActivity + Displayable1.g_AutoSleep * 60 * 1000;

		if (Displayable1.g_AutoSleep > 0)
		{
			if (tt < now)
				DrawSplash(resstr[62]);
			if (tt + 10000 < now)
			{
				MIDlet1.QuitMidletSerially();
				Displayable1.LastUserActivity = System.currentTimeMillis();
			}
		}

		// Every g_EyeGuard minutes resstr[63] is shown, and 0 disables it. EyeGuardTime advances
		// by one interval per call, not to now, so several missed intervals are caught up over
		// several calls.
		tt = Displayable1.g_EyeGuard * 60 * 1000;
		if (Displayable1.EyeGuardTime + tt < now)
			if (Displayable1.g_EyeGuard != 0)
			{
				Displayable1.EyeGuardTime = Displayable1.EyeGuardTime + tt;
				DrawSplash(resstr[63]);
			}

		// With PagingSpeed 0, the light is turned off after 180000 ms (3 minutes) without user
		// activity.
		if (Displayable1.PagingSpeed == 0)
			if (now - Displayable1.LastUserActivity > 180000)
				SetLight(0);
	}

	/**
	 * serviceRepaints makes the canvas paint the requested region before returning.
	 */
	public static final void ForceRepaint(int x, int y, int width, int height)
	{
		MIDlet1.Canvas.repaint(x, y, width, height);
		MIDlet1.Canvas.serviceRepaints();
	}

	public static final void ForceRepaint()
	{
		MIDlet1.Canvas.repaint(0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
		MIDlet1.Canvas.serviceRepaints();
	}

	/**
	 * Draws the image at its top-left position under the lock, then repaints only the image's
	 * area.
	 */
	public static final void BlitToScreen(int x, int y, Image img)
	{
		synchronized (Common.screenLock)
		{
			Displayable1.ScreenGraphics.setClip(0, 0, Displayable1.ScreenWidth, Displayable1.ScreenHeight);
			Displayable1.ScreenGraphics.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
		}
		ForceRepaint(x, y, img.getWidth(), img.getHeight());
	}

	/**
	 * lh is the line height, and a is half the vertical space left for the text block, used to
	 * centre it. For ScreenHeight 208, a=(208-4-74-2-11)/2=58, so ypos=67. If a is negative, lh
	 * drops to 7 and the block height is halved.
	 */
	public static void ShowInfo()
	{
		DrawInfoBackground();

		int lh = 14;

		int ypos = 4 + 70;

		int a = Displayable1.ScreenHeight - 4 - ypos - 2 - 11;

		a = a / 2;

		if (a < 0)
		{
			lh = 7;

			a = Displayable1.ScreenHeight - 4 - ypos / 2 - 2 - 11;
			a = a / 2;
		}

		ypos = a;

		ypos += 11 - 2;

		String s = resstr[67];
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(s)) / 2 + 1, ypos, s);

		ypos += lh;

		int width = Displayable1.ScreenWidth - 6 - 5;

		// Title and part from the configuration, joined and decoded; text wider than the panel
		// scrolls through CalcScroll.
		s = MIDlet1.CPMan.UniDecode(hxshared.GetDecodedConfigProperty("BookTitle") + ", " + hxshared.GetDecodedConfigProperty("BookPart"));

		a = TMenu.font.TextWidth(s);

		if (a <= width)
			TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - a) / 2 + 1, ypos, s);
		else
		{
			int l = s.length();

			// Wraps the scroll offset back to the start once it has passed the last character.
			if (TMenu.FileNameScroll > l - 1)
				TMenu.FileNameScroll = 0;

			s = s.substring(TMenu.FileNameScroll, l);

			l = CalcScroll(s, l, width);
			if (l != -1)
				TMenu.font.DrawText(Displayable1.ScreenGraphics, 6, ypos, s.substring(0, l));
		}

		ypos += lh;

		ypos++;
		// Positions are counted in 128-byte units starting at 1: offset 1000 gives 8, and length
		// 5000 gives 40.
		s = resstr[68] + (Displayable1.ReadOffsetStart / 128 + 1) + "/" + (Displayable1.TextFile.Length / 128 + 1);
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(s)) / 2, ypos, s);

		ypos += lh;

		long percent;
		if (Displayable1.TextFile.Length > 0)
		{
			// Percent in hundredths, capped at 10000. Offset 1000 of 5000 gives
			// 11280000/5000=2256, shown as 22, resstr[91], 5, 6, "%". An empty file shows 100.
			percent = (100L * (Displayable1.ReadOffsetStart + 128)) * 100 / Displayable1.TextFile.Length;

			if (percent > 10000)
				percent = 10000;
		}
		else
			percent = 10000;

		s = resstr[90] + (percent / 100) + resstr[91] + ((percent % 100) / 10) + (percent % 10) + "%";
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(s)) / 2, ypos, s);

		ypos += lh;

		ypos++;
		// The size in kilobytes is rounded up, so 1500 bytes gives 2.
		s = resstr[69] + ((Displayable1.TextFile.Length + 1023) / 1024) + "Kb";
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(s)) / 2, ypos, s);

		ypos += lh;

		ForceRepaint();
	}

	public static void ShowLockScreen()
	{
		DrawInfoBackground();

		// Centres the two text lines vertically below the 11 px header area.
		int ypos = 11 + (Displayable1.ScreenHeight - 4 - 11) / 2;

		ypos -= 6;
		ypos -= TMenu.font.height;
		String s = "KEYBOARD LOCKED";
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(s)) / 2 + 1, ypos, s);

		ypos += TMenu.font.height + 3;
		s = "PRESS #, THAN *";
		TMenu.font.DrawText(Displayable1.ScreenGraphics, (Displayable1.ScreenWidth - TMenu.font.TextWidth(s)) / 2 + 1, ypos, s);

		ForceRepaint();
	}

	/**
	 * Prefixes resstr[128]; mode 0 adds resstr[129], mode 1 adds resstr[130], and any other value
	 * adds resstr[131].
	 */
	public static String GetSlideShowModeName()
	{
		switch (Displayable1.g_SlideShowMode)
		{
			case 0 :
				return resstr[128] + resstr[129];
			case 1 :
				return resstr[128] + resstr[130];
			default :
				return resstr[128] + resstr[131];
		}
	}

	/**
	 * FORCEHEIGHT, when present, replaces the default height; its value is parsed as given,
	 * without trimming.
	 */
	public static int GetEnforcedHeight(int defHeight)
	{
		String s = hxshared.GetConfigProperty("FORCEHEIGHT");

		if (s == null)
			return defHeight;

		return Integer.parseInt(s);
	}

	// save options now
	public static void SaveGlobalOptions(boolean disableTransferBuffer)
	{
		// The write order must match the read order in LoadGlobalOptions exactly. Any exception is
		// swallowed, so the caller gets no sign that the save did not finish.
		try
		{
			TMyFile rFile = TMyMMCFile.Open("options.dat");

			// Marker byte that LoadGlobalOptions checks before trusting the rest of the file.
			rFile.Write((byte) 68);

			rFile.Write(Displayable1.g_AutoSleep);
			rFile.Write(Displayable1.g_EyeGuard);
			rFile.Write(Displayable1.g_YSpacing);
			rFile.Write(Displayable1.g_CodePage);
			rFile.Write(Displayable1.g_UpperCase);
			rFile.Write(Displayable1.g_FontId);
			rFile.Write(Displayable1.g_Font_ColorId);
			rFile.Write(Displayable1.g_Wave_ColorId);
			rFile.Write(Displayable1.g_Background_ColorId);
			rFile.Write(Displayable1.g_Background_ColorId2);
			rFile.Write(Displayable1.g_Light);

			rFile.Write(Displayable1.g_TrimCRLF);
			rFile.Write(Displayable1.g_TrimSpaces);
			rFile.Write(Displayable1.g_RemoveCuts);
			rFile.Write(Displayable1.g_CutWords);
			rFile.Write(Displayable1.g_ScroollBar);
			rFile.Write(Displayable1.g_StatusBar);

			// The file name is stored as a length followed by bytes; LoadGlobalOptions reads past
			// it and keeps its default name.
			int l = Displayable1.CurrentFileName.length();
			rFile.Write(l);
			rFile.Write(hxshared.StringToByteArray(Displayable1.CurrentFileName), 0, l);

			rFile.Write(Displayable1.g_Negative);
			rFile.Write(Displayable1.g_NoAccents);
			rFile.Write(Displayable1.g_LeftBorder);
			rFile.Write(Displayable1.g_TopBorder);
			rFile.Write(Displayable1.g_XSpacing);
			rFile.Write(Displayable1.g_Indent);
			for (int i = 0; i < 3; i++)
				rFile.Write(Displayable1.g_AutoScrollSpeed[i]);
			rFile.Write(Displayable1.g_SlideShowMode);
			rFile.Write(Displayable1.g_R2L);
			rFile.Write(disableTransferBuffer);

			rFile.Close();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Defaults are set first, partly from PredefFlags bits: 1 TrimCRLF, 2 TrimSpaces, 4
	 * RemoveCuts, 8 CutWords, 0x10 XSpacing, 0x20 Indent, 0x40 R2L, so 5 enables TrimCRLF and
	 * RemoveCuts. PredefFlags and YSpacing must be present, because their parsing sits outside the
	 * try. File values then overwrite the defaults in order. On any read error the fields already
	 * read keep their file values, and the rest keep their defaults.
	 */
	public static boolean LoadGlobalOptions()
	{
		int predefFlags = Integer.parseInt(hxshared.GetConfigProperty("PredefFlags").trim());

		Displayable1.g_AutoSleep = 10;
		Displayable1.g_EyeGuard = 30;
		Displayable1.g_XSpacing = (predefFlags & 0x10) != 0;

		Displayable1.g_FontId = TFontManager.DefaultFontId; // check compatibility below...
		Displayable1.g_Font_ColorId = 0;
		Displayable1.g_Wave_ColorId = 0;
		Displayable1.g_Background_ColorId = 1;
		Displayable1.g_Background_ColorId2 = 1;

		// Devices reporting under 300000 bytes of total heap default to font id 5.
		if (Runtime.getRuntime().totalMemory() < 300000)
			Displayable1.g_FontId = 5; // font 5

		Displayable1.g_YSpacing = Byte.parseByte(hxshared.GetConfigProperty("YSpacing").trim());

		Displayable1.g_CodePage = 0;
		Displayable1.g_UpperCase = 0;
		Displayable1.g_Light = 10;
		Displayable1.g_TrimCRLF = ((predefFlags & 1) != 0);
		Displayable1.g_TrimSpaces = ((predefFlags & 2) != 0);
		Displayable1.g_RemoveCuts = ((predefFlags & 4) != 0);
		Displayable1.g_CutWords = ((predefFlags & 8) != 0);
		Displayable1.g_ScroollBar = true;
		Displayable1.g_StatusBar = 2;
		Displayable1.g_Negative = false;
		Displayable1.g_NoAccents = false;
		Displayable1.g_LeftBorder = true;
		Displayable1.g_TopBorder = false;
		Displayable1.g_Indent = ((predefFlags & 0x20) != 0);
		Displayable1.g_R2L = ((predefFlags & 0x40) != 0);

		Displayable1.g_AutoScrollSpeed[0] = 1200;
		Displayable1.g_AutoScrollSpeed[1] = 900;
		Displayable1.g_AutoScrollSpeed[2] = 600;

		Displayable1.CurrentFileName = "resource2:res/book";

		boolean disableTransferBuffer = false;

		TMyFile rFile = null;
		try
		{
			rFile = TMyMMCFile.Open("options.dat");

			// A wrong marker jumps to the catch, leaving all defaults in place.
			if (rFile.ReadByte() != 68)
				throw new Exception();

			Displayable1.g_AutoSleep = rFile.ReadByte();
			// Out-of-range values fall back to their defaults: auto-sleep 0..20, eye-guard 0..60,
			// Y spacing -2..3, code page 0..3, upper case 0..1.
			if (Displayable1.g_AutoSleep < 0 || Displayable1.g_AutoSleep > 20)
				Displayable1.g_AutoSleep = 10;

			Displayable1.g_EyeGuard = rFile.ReadByte();
			if (Displayable1.g_EyeGuard < 0 || Displayable1.g_EyeGuard > 60) // 0..60
				Displayable1.g_EyeGuard = 30;

			Displayable1.g_YSpacing = rFile.ReadByte();
			if (Displayable1.g_YSpacing < -2 || Displayable1.g_YSpacing > 3)
				Displayable1.g_YSpacing = 0;

			Displayable1.g_CodePage = rFile.ReadByte();
			if (Displayable1.g_CodePage < 0 || Displayable1.g_CodePage > 3)
				Displayable1.g_CodePage = 0;

			Displayable1.g_UpperCase = rFile.ReadByte();
			if (Displayable1.g_UpperCase < 0 || Displayable1.g_UpperCase > 1)
				Displayable1.g_UpperCase = 0;

			Displayable1.g_FontId = rFile.ReadInt();

			// ensure we have this font...
			if (TFontManager.GetFontIndexById(Displayable1.g_FontId) == -1)
			{
				Displayable1.g_FontId = TFontManager.DefaultFontId;
				Displayable1.g_Negative = false;
			}

			// Colour ids, light and status bar are taken as read, with no range check.
			Displayable1.g_Font_ColorId = rFile.ReadByte();
			Displayable1.g_Wave_ColorId = rFile.ReadByte();
			Displayable1.g_Background_ColorId = rFile.ReadByte();
			Displayable1.g_Background_ColorId2 = rFile.ReadByte();

			Displayable1.g_Light = rFile.ReadByte();

			Displayable1.g_TrimCRLF = rFile.ReadBoolean();
			Displayable1.g_TrimSpaces = rFile.ReadBoolean();
			Displayable1.g_RemoveCuts = rFile.ReadBoolean();
			Displayable1.g_CutWords = rFile.ReadBoolean();
			Displayable1.g_ScroollBar = rFile.ReadBoolean();
			Displayable1.g_StatusBar = rFile.ReadByte();

			// The saved file name is read and discarded. Its bytes are consumed only when 0 < l <
			// 255, so any other length shifts every later field.
			int l = rFile.ReadInt();
			if (l > 0 && l < 255)
			{
				byte b[] = new byte[l];
				rFile.Read(b, 0, l);
			}

			Displayable1.g_Negative = rFile.ReadBoolean();
			Displayable1.g_NoAccents = rFile.ReadBoolean();
			Displayable1.g_LeftBorder = rFile.ReadBoolean();
			Displayable1.g_TopBorder = rFile.ReadBoolean();
			Displayable1.g_XSpacing = rFile.ReadBoolean();
			Displayable1.g_Indent = rFile.ReadBoolean();
			for (int i = 0; i < 3; i++)
			{
				Displayable1.g_AutoScrollSpeed[i] = rFile.ReadInt();
				// Each auto-scroll speed is raised to at least 100.
				if (Displayable1.g_AutoScrollSpeed[i] < 100)
					Displayable1.g_AutoScrollSpeed[i] = 100;
			}
			Displayable1.g_SlideShowMode = rFile.ReadByte();
			Displayable1.g_R2L = rFile.ReadBoolean();
			disableTransferBuffer = rFile.ReadBoolean();

			rFile.Close();
		}
		catch (Exception e)
		{
			// A short, unreadable or wrongly marked file is closed here.
			try
			{
				if (rFile != null)
					rFile.Close();
			}
			catch (Exception e2)
			{
			}
		}

		// The reading position is reset whether or not the file was read.
		Displayable1.ReadOffsetStart = 0;
		Displayable1.FurthestOffset = 0;

		// Applies the loaded or default light level.
		SetLight(Displayable1.g_Light);

		return disableTransferBuffer;
	}

}
