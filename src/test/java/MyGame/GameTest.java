package MyGame;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.AdBanner;

/**
 * Plays the real midMain in the headless emulator, with keys and taps sent to its canvas.
 */
public class GameTest
{
	static midMain midlet;
	static GameMidlet game;
	static PlayScreen play;
	static int firstScreen = -1;
	static Vector messages = new Vector();

	@BeforeClass
	public static void start() throws Exception
	{
		Headless.main( new String[] { "--appclassloader", "system", "MyGame.midMain" } );
		for ( int i = 0; i < 100 && ( midlet == null || midlet.game == null ); i++ )
		{
			Thread.sleep( 100 );
			midlet = (midMain) MIDletBridge.getCurrentMIDlet();
		}
		game = midlet.game;
		play = game.playScreen;
		firstScreen = GameMidlet.currentScreen;
		Message.addListener( new MessageListener()
		{
			public void showMessage( int level, String title, String text, Throwable throwable )
			{
				messages.addElement( text );
			}
		} );
	}

	static Object get( Object owner, String name ) throws Exception
	{
		Field field = owner.getClass().getDeclaredField( name );
		field.setAccessible( true );
		return field.get( owner );
	}

	static void set( Object owner, String name, Object value ) throws Exception
	{
		Field field = owner.getClass().getDeclaredField( name );
		field.setAccessible( true );
		field.set( owner, value );
	}

	static boolean waitFor( java.util.concurrent.Callable condition, long millis ) throws Exception
	{
		long end = System.currentTimeMillis() + millis;
		while ( System.currentTimeMillis() < end )
		{
			if ( Boolean.TRUE.equals( condition.call() ) )
			{
				return true;
			}
			Thread.sleep( 20 );
		}
		return false;
	}

	/** Leaves whatever screen is up for the menu, as a player would, then starts a run with Select. */
	static void newRun()
	{
		if ( GameMidlet.currentScreen == GameMidlet.runScreen )
		{
			game.keyPressed( -6 );
		}
		else if ( GameMidlet.currentScreen != GameMidlet.menuScreen )
		{
			game.keyPressed( -5 );
		}
		game.keyPressed( -5 );
	}

	static Player2 player() throws Exception
	{
		return (Player2) get( play, "player" );
	}

	@Test
	public void startShowsTheMenuOnTheCanvas()
	{
		assertEquals( GameMidlet.menuScreen, firstScreen );
		assertSame( game, Display.getDisplay( midlet ).getCurrent() );
		assertEquals( game.getWidth(), Util.screenWidth );
	}

	@Test
	public void selectStartsARunThatScrollsAndScores() throws Exception
	{
		newRun();
		assertEquals( GameMidlet.runScreen, GameMidlet.currentScreen );
		assertTrue( GameMidlet.alive );
		final Background background = (Background) get( play, "background" );
		final int y = background.y;
		assertTrue( waitFor( () -> background.y != y && (Integer) get( play.hud, "score" ) > 3, 2000 ) );
	}

	@Test
	public void aCoinUnderThePlayerIsPickedUp() throws Exception
	{
		newRun();
		final int coins = ScoreBoard.coinCount;
		synchronized ( game )
		{
			Player2 player = player();
			Track track = ( (Track[]) get( play, "tracks" ) )[0];
			track.x = player.x;
			track.y = player.y;
			track.coins[0].setVisible( true );
		}
		assertTrue( waitFor( () -> ScoreBoard.coinCount > coins, 1000 ) );
	}

	@Test
	public void keysAndTapsSteer() throws Exception
	{
		newRun();
		final Player2 player = player();
		final int x = player.x;
		game.keyPressed( -3 );
		assertEquals( 0, Player2.state );
		assertTrue( player.turnSprite.isVisible() && !player.runSprite.isVisible() );
		assertTrue( waitFor( () -> player.x < x, 500 ) );
		game.keyReleased( -3 );
		assertEquals( player.forwardState, Player2.state );
		game.keyPressed( -4 );
		assertEquals( player.rightState, Player2.state );
		game.keyReleased( -4 );
		game.pointerPressed( Util.screenWidth / 4, Util.screenHeight / 2 );
		assertEquals( 0, Player2.state );
		game.pointerReleased( Util.screenWidth / 4, Util.screenHeight / 2 );
		assertEquals( player.forwardState, Player2.state );
		game.pointerPressed( 3 * Util.screenWidth / 4, Util.screenHeight / 2 );
		assertEquals( player.rightState, Player2.state );
	}

	@Test
	public void aTrainOnFootEndsTheRunOnTheResults() throws Exception
	{
		newRun();
		synchronized ( game )
		{
			set( play, "obstacleY", new Integer( player().y ) );
			Entity[] obstacles = (Entity[]) get( play, "obstacles" );
			for ( int i = 0; i < obstacles.length; i++ )
			{
				obstacles[i].sprite.setVisible( true );
			}
		}
		assertTrue( waitFor( () -> GameMidlet.currentScreen == GameMidlet.resultScreen, 5000 ) );
		assertFalse( GameMidlet.alive );
		game.keyPressed( -5 );
		assertEquals( GameMidlet.menuScreen, GameMidlet.currentScreen );
	}

	@Test
	public void softKeyAndCornerGoToTheMenu() throws Exception
	{
		newRun();
		game.keyPressed( -6 );
		assertEquals( GameMidlet.menuScreen, GameMidlet.currentScreen );
		game.keyPressed( -5 );
		game.pointerReleased( 1, Util.screenHeight - 1 );
		assertEquals( GameMidlet.menuScreen, GameMidlet.currentScreen );
	}

	@Test
	public void upAndDownFreezeOnAnAdThatSelectOpens() throws Exception
	{
		newRun();
		game.keyPressed( -2 );
		final Background background = (Background) get( play, "background" );
		int y = background.y;
		Thread.sleep( 300 );
		assertEquals( y, background.y );
		game.keyPressed( -5 );
		assertTrue( waitFor( () -> messages.toString().indexOf( AdBanner.link ) >= 0, 1000 ) );
		game.keyPressed( -1 );
		assertTrue( waitFor( () -> background.y != y, 1000 ) );
	}
}
