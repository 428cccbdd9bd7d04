/*
 * Entry point. The first startApp loads the options, shows the canvas, reads the packaged book
 * whole into a TMyFile, draws the info screen, and starts a timer that calls
 * Common.CheckAutoSleepAndLight every second. LoadGlobalOptions must run before the book is read,
 * because it sets CurrentFileName. Quitting goes through QuitMidletSerially, whose run on the
 * display thread calls destroyApp, which stops the timer and saves the options.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MIDlet1 extends MIDlet implements Runnable
{
	public static MIDlet1 instance;

	public static Displayable1 Canvas;

	public static TCodePageManager CPMan = new TCodePageManager();

	/**
	 * Set by pauseApp and cleared when startApp resumes.
	 */
	public boolean HasBeenPaused;

	// What LoadGlobalOptions returned, handed back to SaveGlobalOptions.
	private boolean disableTransferBuffer;

	private Timer idleCheck;

	protected void startApp() throws MIDletStateChangeException
	{
		// A later startApp resumes the paused midlet.
		if (instance == this)
		{
			HasBeenPaused = false;
			return;
		}

		instance = this;
		new Common();
		disableTransferBuffer = Common.LoadGlobalOptions();

		Canvas = new Displayable1();
		Display.getDisplay(this).setCurrent(Canvas);

		Common.DrawHourGlasses();
		try
		{
			// CurrentFileName is "resource2:" and the name of a packaged resource.
			Displayable1.TextFile = new TMyFile(Common.GetResourceStream(Displayable1.CurrentFileName.substring(10)));
		}
		catch (IOException e)
		{
			// A book that cannot be read aborts the start.
			throw new MIDletStateChangeException(e.toString());
		}
		Common.ShowInfo();

		Displayable1.LastUserActivity = System.currentTimeMillis();
		Displayable1.EyeGuardTime = Displayable1.LastUserActivity;
		idleCheck = new Timer();
		idleCheck.schedule(new TimerTask()
		{
			public void run()
			{
				Common.CheckAutoSleepAndLight();
			}
		}, 1000, 1000);
	}

	protected void pauseApp()
	{
		HasBeenPaused = true;
	}

	protected void destroyApp(boolean unconditional)
	{
		// Stopped first so no idle check runs while or after the options are saved.
		idleCheck.cancel();
		Common.SaveGlobalOptions(disableTransferBuffer);
	}

	public static void QuitMidletSerially()
	{
		Display.getDisplay(instance).callSerially(instance);
	}

	// Runs on the display's thread for QuitMidletSerially.
	public void run()
	{
		destroyApp(true);
		notifyDestroyed();
	}

}
