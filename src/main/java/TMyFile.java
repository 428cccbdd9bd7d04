/*
 * The constructor copies the whole stream into memory in 1024-byte chunks and closes it, so Length
 * is the byte count and every read is served from that copy. Writes go to a separate buffer, so
 * reads and writes keep separate positions; the protected written buffer is left for subclasses to
 * store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file read whole into memory. Numbers are big-endian; what is written is kept in written.
 */
public class TMyFile
{
	public int Length;

	private DataInputStream input;

	protected ByteArrayOutputStream written = new ByteArrayOutputStream();

	private DataOutputStream output = new DataOutputStream(written);

	TMyFile(InputStream stream) throws IOException
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int n;
		while ((n = stream.read(buffer)) != -1)
			content.write(buffer, 0, n);
		stream.close();

		// An empty stream gives Length 0, and any read then hits the end.
		Length = content.size();
		input = new DataInputStream(new ByteArrayInputStream(content.toByteArray()));
	}

	public void Write(byte b) throws IOException
	{
		output.writeByte(b);
	}

	public void Write(int i) throws IOException
	{
		output.writeInt(i);
	}

	public void Write(boolean b) throws IOException
	{
		output.writeBoolean(b);
	}

	public void Write(byte b[], int offset, int length) throws IOException
	{
		output.write(b, offset, length);
	}

	public byte ReadByte() throws IOException
	{
		// Past the end this throws EOFException.
		return input.readByte();
	}

	public int ReadInt() throws IOException
	{
		return input.readInt();
	}

	public boolean ReadBoolean() throws IOException
	{
		return input.readBoolean();
	}

	public int Read(byte b[], int offset, int length) throws IOException
	{
		return input.read(b, offset, length);
	}

	public void Close() throws IOException
	{
		input.close();
	}

}
