package MyGame;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Holds one Player per sound, addressed by code: 1 music, 2 goodie, 3 enemy hit, 4 skate hit, 5
 * train hit.
 */
public final class SoundPlayer
{
	private Player musicPlayer;
	private Player goodiePlayer;
	private Player enemyHitPlayer;
	private Player skateHitPlayer;
	private Player trainHitPlayer;
	public SoundPlayer( midMain owner )
	{
		try
		{
			musicPlayer = Manager.createPlayer( getClass().getResourceAsStream( "/music.mid" ), "audio/midi" );
			goodiePlayer = Manager.createPlayer( getClass().getResourceAsStream( "/goodie.wav" ), "audio/x-wav" );
			enemyHitPlayer = Manager.createPlayer( getClass().getResourceAsStream( "/enemyhit.wav" ), "audio/x-wav" );
			skateHitPlayer = Manager.createPlayer( getClass().getResourceAsStream( "/skatehit.wav" ), "audio/x-wav" );
			trainHitPlayer = Manager.createPlayer( getClass().getResourceAsStream( "/trainhit.wav" ), "audio/x-wav" );
		}
		catch ( IOException ioe )
		{
		}
		catch ( MediaException me )
		{
		}

		// Prefetching acquires resources up front so later start calls begin with less delay.
		try
		{
			musicPlayer.prefetch();
			enemyHitPlayer.prefetch();
			goodiePlayer.prefetch();
			skateHitPlayer.prefetch();
			trainHitPlayer.prefetch();
		}
		catch ( MediaException me )
		{
		}
		
		// A loop count of -1 repeats the music until it is stopped.
		musicPlayer.setLoopCount( -1 );
	}

	/**
	 * Starts the sound for the given code only while sound is enabled; unknown codes and media
	 * errors are ignored.
	 */
	public final void play( int audio )
	{
		if ( Util.soundEnabled == true )
		{
			if ( audio == 1 )
			{
				try
				{
					musicPlayer.start();
				}
				catch ( MediaException me )
				{
				}
			}
			else if ( audio == 3 )
			{
				try
				{
					enemyHitPlayer.start();
				}
				catch ( MediaException me )
				{
				}
			}
			else
			{
				if ( audio == 2 )
				{
					try
					{
						goodiePlayer.start();
					}
					catch ( MediaException me )
					{
					}
				}
				else if ( audio == 4 )
				{
					try
					{
						skateHitPlayer.start();
					}
					catch ( MediaException me )
					{
					}
				}
				else if ( audio == 5 )
				{
					try
					{
						trainHitPlayer.start();
					}
					catch ( MediaException me )
					{
					}
				}
			}
		}
	}

	/**
	 * Stops regardless of the sound setting, so music can still be halted after sound is turned
	 * off.
	 */
	public final void stop( int audio )
	{
		if ( audio == 1 )
		{
			try
			{
				musicPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 3 )
		{
			try
			{
				enemyHitPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 2 )
		{
			try
			{
				goodiePlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 4 )
		{
			try
			{
				skateHitPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 5 )
		{
			try
			{
				trainHitPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
	}
}
