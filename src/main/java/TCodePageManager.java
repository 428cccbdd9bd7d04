import java.io.UnsupportedEncodingException;

public class TCodePageManager
{
	// Indexed by Displayable1.g_CodePage.
	private static final String Encodings[] = {"ISO-8859-1", "windows-1251", "KOI8-R", "UTF-8"};

	// s holds one byte per char, in the code page of g_CodePage.
	public String UniDecode(String s)
	{
		try
		{
			return new String(hxshared.StringToByteArray(s), Encodings[Displayable1.g_CodePage]);
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}

}
