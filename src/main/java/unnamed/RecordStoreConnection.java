/*
 * Adapts a record store to the StreamConnection interface, keeping the saved payload in the
 * store's first record. Reading copies that record into memory when the stream is opened and
 * closes the store at once. Writing collects bytes in a memory buffer that reaches the store only
 * when close is called, so callers must call close to persist output. Each stream kind can be
 * opened only once until close clears it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * StreamConnection to a RecordStore.
 */
final class RecordStoreConnection implements StreamConnection
{
	//#region Private Fields

	private String recordName;
	private ByteArrayInputStream input;
	private ByteArrayOutputStream output;

	//#endregion

	//#region Constructors

	RecordStoreConnection(String location)
	{
		recordName = location;
	}

	//#endregion

	//#region Public Methods

	public final DataInputStream openDataInputStream() throws IOException
	{
		return new DataInputStream(openInputStream());
	}

	public final InputStream openInputStream() throws IOException
	{
		if (input != null)
		{
			// A second read on the same connection fails until close clears the buffered input.
			throw new StoreAccessException();
		}

		// Try to open, catching several exceptions...
		RecordStore store = null;
		try
		{
			// false means a missing store is not created; the RecordStoreException this raises
			// becomes a StoreAccessException below.
			store = RecordStore.openRecordStore(recordName, false);
			if (store.getNumRecords() <= 0)
			{
				// There are no records, so there probably wasn't a save yet...
				throw new StoreAccessException();
			}

			// Record IDs start at 1, so this reads the first record added.
			input = new ByteArrayInputStream(store.getRecord(1));
		}
		catch (RecordStoreException e)
		{
			throw new StoreAccessException();
		}
		finally
		{
			if (store != null)
			{
				try
				{
					// Close errors are ignored because the record bytes are already in memory.
					store.closeRecordStore();
				}
				catch (Exception tooBad)
				{
				}
			}
		}

		return input;
	}

	public final DataOutputStream openDataOutputStream() throws IOException
	{
		return new DataOutputStream(openOutputStream());
	}

	public final OutputStream openOutputStream() throws IOException
	{
		if (output != null)
		{
			throw new IOException("already created OutputStream for RecordStore");
		}

		// 1024 is only the starting capacity; the buffer grows as bytes are written.
		output = new ByteArrayOutputStream(1024);
		return output;
	}

	public final void close() throws IOException
	{
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (Throwable e)
			{
			}

			input = null;
		}

		if (output != null)
		{
			// Try to write to file, catching several exceptions...
			RecordStore store = null;
			try
			{
				// true creates the store on first save; an empty store gets a new record,
				// otherwise record 1 is overwritten, so the payload stays in a single record.
				store = RecordStore.openRecordStore(recordName, true);
				if (store.getNumRecords() <= 0)
				{
					store.addRecord(output.toByteArray(), 0, output.size());
				}
				else
				{
					store.setRecord(1, output.toByteArray(), 0, output.size());
				}
			}
			catch (RecordStoreException e)
			{
				// Declare and throw any IOException caused by the inner exception...
				throw new IOException(e.toString());
			}
			finally
			{
				if (store != null)
				{
					try
					{
						store.closeRecordStore();
					}
					catch (Exception tooBad)
					{
					}

					// Only reached when the store opened; if opening failed, output stays set, so
					// a later close attempts the write again.
					output = null;
				}
			}

			output = null;
		}
	}

	//#endregion
}
