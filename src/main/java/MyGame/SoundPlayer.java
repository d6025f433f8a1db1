/*
 * Loads five sounds from resources as MMAPI players, prefetches them and sets the music to loop.
 * play and stop map integer codes to players: 1 is music, 2 is goodie, 3 is enemy hit, 4 is skate
 * hit and 5 is train hit. play does nothing while Util.soundEnabled is false, but stop runs either
 * way, so sound can still be silenced after it is disabled. Media errors are swallowed, so a
 * failed sound just stays quiet.
 */
package MyGame;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer
{
	private Player musicPlayer;
	private Player goodiePlayer;
	private Player enemyHitPlayer;
	private Player skateHitPlayer;
	private Player trainHitPlayer;
	public SoundPlayer( midMain owner )
	{
		// If any createPlayer call throws, the calls after it are skipped and those players stay
		// null.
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
			ioe.printStackTrace();
		}
		catch ( MediaException me )
		{
			me.printStackTrace();
		}

		// A sound whose player could not be created stays null and silent.
		// Prefetching acquires resources up front so later start calls begin with less delay.
		try
		{
			// If one prefetch throws, the prefetches after it are skipped, and those players
			// acquire their resources on their first start instead.
			if ( musicPlayer != null ) musicPlayer.prefetch();
			if ( enemyHitPlayer != null ) enemyHitPlayer.prefetch();
			if ( goodiePlayer != null ) goodiePlayer.prefetch();
			if ( skateHitPlayer != null ) skateHitPlayer.prefetch();
			if ( trainHitPlayer != null ) trainHitPlayer.prefetch();
		}
		catch ( MediaException me )
		{
		}
		
		// A loop count of -1 repeats the music without end until stop is called.
		if ( musicPlayer != null ) musicPlayer.setLoopCount( -1 );
	}

	/**
	 * Starts the sound for the given code only while sound is enabled; unknown codes, sounds that
	 * could not be created and media errors are ignored.
	 */
	public final void play( int audio )
	{
		if ( Util.soundEnabled == true )
		{
			if ( audio == 1 )
			{
				try
				{
					if ( musicPlayer != null ) musicPlayer.start();
				}
				catch ( MediaException me )
				{
				}
			}
			else if ( audio == 3 )
			{
				try
				{
					if ( enemyHitPlayer != null ) enemyHitPlayer.start();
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
						if ( goodiePlayer != null ) goodiePlayer.start();
					}
					catch ( MediaException me )
					{
					}
				}
				else if ( audio == 4 )
				{
					try
					{
						if ( skateHitPlayer != null ) skateHitPlayer.start();
					}
					catch ( MediaException me )
					{
					}
				}
				else if ( audio == 5 )
				{
					try
					{
						if ( trainHitPlayer != null ) trainHitPlayer.start();
					}
					catch ( MediaException me )
					{
					}
				}
			}
		}
	}

	/**
	 * Stopping pauses a player at its current position, so a later start resumes from there;
	 * unknown codes do nothing.
	 */
	public final void stop( int audio )
	{
		if ( audio == 1 )
		{
			try
			{
				if ( musicPlayer != null ) musicPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 3 )
		{
			try
			{
				if ( enemyHitPlayer != null ) enemyHitPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 2 )
		{
			try
			{
				if ( goodiePlayer != null ) goodiePlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 4 )
		{
			try
			{
				if ( skateHitPlayer != null ) skateHitPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
		else if ( audio == 5 )
		{
			try
			{
				if ( trainHitPlayer != null ) trainHitPlayer.stop();
			}
			catch ( MediaException me )
			{
			}
		}
	}
}
