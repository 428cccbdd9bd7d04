import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * A file on the phone's memory card, in the first root the file system lists. A missing file
 * reads as empty; what is written replaces its content on Close.
 */
public class TMyMMCFile extends TMyFile
{
	private FileConnection connection;

	private TMyMMCFile(FileConnection connection) throws IOException
	{
		super(connection.exists() ? connection.openInputStream() : new ByteArrayInputStream(new byte[0]));
		this.connection = connection;
	}

	public static TMyFile Open(String name) throws IOException
	{
		String root = (String) FileSystemRegistry.listRoots().nextElement();
		return new TMyMMCFile((FileConnection) Connector.open("file:///" + root + name));
	}

	public void Close() throws IOException
	{
		super.Close();
		if (written.size() > 0)
		{
			if (connection.exists())
				connection.truncate(0);
			else
				connection.create();
			OutputStream stream = connection.openOutputStream();
			written.writeTo(stream);
			stream.close();
		}
		connection.close();
	}

}
