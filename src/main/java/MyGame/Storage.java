package MyGame;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps each value in a record store named by its key.
 */
public final class Storage
{
	/**
	 * The stored value, or "" for a key never written.
	 */
	public static String read( String key )
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( key, false );
			String value = new String( store.getRecord( 1 ) );
			store.closeRecordStore();
			return value;
		}
		catch ( RecordStoreException rse )
		{
			return "";
		}
	}

	public static void write( String key, String value )
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore( key, true );
			byte[] data = value.getBytes();
			if ( store.getNumRecords() == 0 )
			{
				store.addRecord( data, 0, data.length );
			}
			else
			{
				store.setRecord( 1, data, 0, data.length );
			}
			store.closeRecordStore();
		}
		catch ( RecordStoreException rse )
		{
			rse.printStackTrace();
		}
	}
}
