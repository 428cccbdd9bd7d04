/*
 * Lazily created singleton whose control queries always return false and whose SetBrightness does
 * nothing; the MIDlet argument goes unused.
 */
import javax.microedition.midlet.MIDlet;

public class TLightController
{
	private static TLightController inst = null;

	public static TLightController GetInstance(MIDlet midlet)
	{
		if (inst == null)
			inst = new TLightController();
		return inst;
	}

	public boolean CanControl()
	{
		return false;
	}

	public boolean CanControlBrightness()
	{
		return false;
	}

	public void SetBrightness(int lightness)
	{
	}

}
