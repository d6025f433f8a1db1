/*
 * Boots midMain once in the headless emulator for all tests, keeps its canvas and PlayScreen in
 * statics, and records the first screen shown. Tests play by calling the canvas's key and pointer
 * handlers directly, then poll with waitFor while the game's own thread keeps ticking. Private
 * fields are read and written by reflection. Writes that must not race a tick are made inside
 * synchronized(game), the lock that tick holds. Emulator messages are collected so a test can see
 * which link the platform was asked to open.
 */
package MyGame;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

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
	/**
	 * -1 until start records the screen the game opened on.
	 */
	static int firstScreen = -1;
	/**
	 * Vector's methods are synchronized, so the listener can append while a test reads.
	 */
	static Vector messages = new Vector();

	@BeforeClass
	public static void start() throws Exception
	{
		Headless.main( new String[] { "--appclassloader", "system", "MyGame.midMain" } );
		// Waits at most 100 times 100 milliseconds, that is ten seconds, for the MIDlet and the
		// canvas its startApp makes.
		for ( int i = 0; i < 100 && ( midlet == null || midlet.game == null ); i++ )
		{
			Thread.sleep( 100 );
			midlet = (midMain) MIDletBridge.getCurrentMIDlet();
		}
		game = midlet.game;
		play = game.playScreen;
		// Read before any test moves the screen, since tests run in no fixed order.
		firstScreen = GameMidlet.currentScreen;
		Message.addListener( new MessageListener()
		{
			public void showMessage( int level, String title, String text, Throwable throwable )
			{
				messages.addElement( text );
			}
		} );
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field declared in a superclass
	 * is not found here.
	 */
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

	/**
	 * Polls every 20 milliseconds; a null or false result keeps waiting, and false comes back once
	 * millis have passed.
	 */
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

	/** Leaves whatever screen is up for the menu, as a player would. */
	static void toMenu()
	{
		if ( GameMidlet.currentScreen == GameMidlet.runScreen )
		{
			// -6 during a run goes to the menu, as softKeyAndCornerGoToTheMenu shows; -5 leaves
			// the results and win screens.
			game.keyPressed( -6 );
		}
		else if ( GameMidlet.currentScreen != GameMidlet.menuScreen )
		{
			game.keyPressed( -5 );
		}
	}

	/** Starts a run with Select on the menu's first line, Play. */
	static void newRun()
	{
		toMenu();
		// Select acts on whichever menu line is highlighted.
		game.keyPressed( -5 );
	}

	/** Puts a column of coins under the player while the loop waits. */
	static void coinUnderPlayer() throws Exception
	{
		Player2 player = player();
		Track track = ( (Track[]) get( play, "tracks" ) )[0];
		track.x = player.x;
		track.y = player.y;
		// The coin must be visible, because sprite collision ignores hidden sprites.
		track.coins[0].setVisible( true );
	}

	/** Drops a train into every lane at the given height while the loop waits. */
	static void trainsAt( int y ) throws Exception
	{
		set( play, "obstacleY", new Integer( y ) );
		Entity[] obstacles = (Entity[]) get( play, "obstacles" );
		for ( int i = 0; i < obstacles.length; i++ )
		{
			obstacles[i].sprite.setVisible( true );
		}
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
		// The backdrop must have moved and the score passed 3 within two seconds.
		assertTrue( waitFor( () -> background.y != y && (Integer) get( play.hud, "score" ) > 3, 2000 ) );
	}

	@Test
	public void aCoinUnderThePlayerIsPickedUp() throws Exception
	{
		newRun();
		final int coins = ScoreBoard.coinCount;
		synchronized ( game )
		{
			coinUnderPlayer();
		}
		assertTrue( waitFor( () -> ScoreBoard.coinCount > coins, 1000 ) );
	}

	@Test
	public void aTrackPastTwoScreensComesBackAboveTheScreenInItsPlace() throws Exception
	{
		newRun();
		final Track[] tracks = (Track[]) get( play, "tracks" );
		int gap;
		synchronized ( game )
		{
			// Both tracks move by the same amount, so their gap is kept while both leave well
			// below the screen.
			gap = tracks[0].y - tracks[1].y;
			tracks[0].y += 2 * Util.screenHeight + gap;
			tracks[1].y += 2 * Util.screenHeight + gap;
		}
		assertTrue( waitFor( () -> tracks[1].y < Util.screenHeight, 1000 ) );
		synchronized ( game )
		{
			// The returned track sits wholly above the top, with the gap between the two
			// unchanged.
			assertTrue( tracks[0].y + tracks[0].coins[0].getHeight() <= 0 );
			assertEquals( gap, tracks[0].y - tracks[1].y );
		}
	}

	@Test
	public void releasingTheBoostKeyKeepsTheRunAnimating() throws Exception
	{
		newRun();
		final Player2 player = player();
		int frame;
		synchronized ( game )
		{
			// Reset first, so the check below shows the release leaves the delay at 50.
			Util.frameDelay = 50;
			game.keyPressed( -7 );
			// Four ticks counted towards a frame at the boosted five per frame.
			player.frameTicks = 4;
			game.keyReleased( -7 );
			frame = player.runSprite.getFrame();
		}
		assertEquals( 50, Util.frameDelay );
		assertTrue( waitFor( () -> player.runSprite.getFrame() != frame, 1000 ) );
	}

	@Test
	public void keysAndTapsSteer() throws Exception
	{
		newRun();
		final Player2 player = player();
		final int x = player.x;
		// -3 steers left: state 0 shows the turn sprite, hides the run sprite and moves the player
		// left.
		game.keyPressed( -3 );
		assertEquals( 0, Player2.state );
		assertTrue( player.turnSprite.isVisible() && !player.runSprite.isVisible() );
		assertTrue( waitFor( () -> player.x < x, 500 ) );
		game.keyReleased( -3 );
		assertEquals( player.forwardState, Player2.state );
		game.keyPressed( -4 );
		assertEquals( player.rightState, Player2.state );
		game.keyReleased( -4 );
		// Taps on the left and right quarters steer like the keys, and releasing returns to
		// forward.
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
			// Five seconds leave room for the six-frame death before the results appear.
			trainsAt( player().y );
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
		// After Select starts a new run, a tap in the bottom-left corner, inside cornerSize, also
		// goes to the menu.
		game.pointerReleased( 1, Util.screenHeight - 1 );
		assertEquals( GameMidlet.menuScreen, GameMidlet.currentScreen );
	}

	@Test
	public void upAndDownFreezeOnAnAdThatSelectOpens() throws Exception
	{
		newRun();
		// -2 freezes the run on the ad, so the backdrop holds still; Select then opens
		// AdBanner.link and -1 resumes.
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

	@Test
	public void fiftyCoinsBuyARideThatATrainEnds() throws Exception
	{
		newRun();
		synchronized ( game )
		{
			// 49 plus the picked-up coin makes 50, enough for boostOn; -7 then spends 50 coins and
			// leaves the player riding.
			ScoreBoard.coinCount = 49;
			coinUnderPlayer();
		}
		assertTrue( waitFor( () -> play.boostOn, 1000 ) );
		int coins;
		synchronized ( game )
		{
			coins = ScoreBoard.coinCount;
			game.keyPressed( -7 );
		}
		game.keyReleased( -7 );
		assertEquals( coins - 50, ScoreBoard.coinCount );
		assertFalse( play.onFoot );
		assertFalse( play.boostOn );
		// crashed must clear before the train can end the ride.
		assertTrue( waitFor( () -> !(Boolean) get( play, "crashed" ), 2000 ) );
		synchronized ( game )
		{
			Util.frameDelay = 50;
			// A train at the skater's height puts the player back on foot and sets the delay to
			// crashDelay.
			trainsAt( ( (SpriteToggle) get( play, "skater" ) ).y );
		}
		assertTrue( waitFor( () -> play.onFoot, 1000 ) );
		assertEquals( ScoreBoard.crashDelay, Util.frameDelay );
		assertTrue( (Boolean) get( play, "crashed" ) );
	}

	@Test
	public void aRideAtTheFastestSpeedKeepsIt() throws Exception
	{
		newRun();
		int delay;
		synchronized ( game )
		{
			// The delay four hundreds of coins leave.
			Util.frameDelay = 10;
			ScoreBoard.coinCount = 60;
			play.boostOn = true;
			// With 60 coins and the delay already at its lowest, -7 leaves the delay at 10 and
			// still starts a ride.
			game.keyPressed( -7 );
			game.keyReleased( -7 );
			delay = Util.frameDelay;
			Util.frameDelay = 50;
		}
		assertEquals( 10, delay );
		assertFalse( play.onFoot );
	}

	@Test
	public void theMenuChoosesChallengeCharacterAndSound() throws Exception
	{
		toMenu();
		int top = (Integer) get( game, "menuTop" );
		int line = (Integer) get( game, "lineHeight" );
		game.keyPressed( -2 );
		game.keyPressed( -2 );
		game.keyPressed( -5 );
		assertEquals( 1, CharacterSelect.selectedCharacter );
		game.keyPressed( -1 );
		game.keyPressed( -5 );
		assertEquals( GameMidlet.runScreen, GameMidlet.currentScreen );
		assertTrue( game.challenge.active && !game.challenge.completed );
		toMenu();
		game.pointerReleased( Util.screenWidth / 2, top + 2 * line + 1 );
		assertEquals( 0, CharacterSelect.selectedCharacter );
		game.pointerReleased( Util.screenWidth / 2, top + 3 * line + 1 );
		assertFalse( Util.soundEnabled );
		game.keyPressed( -1 );
		game.keyPressed( -5 );
		assertFalse( game.challenge.active );
		Thread.sleep( 200 );
		// With sound off, the music player must not be playing.
		assertNotEquals( Player.STARTED, ( (Player) get( midlet.sound, "musicPlayer" ) ).getState() );
		toMenu();
		game.pointerReleased( Util.screenWidth / 2, top + 3 * line + 1 );
		assertTrue( Util.soundEnabled );
	}

	@Test
	public void aChallengeRunWithFiftyCoinsEndsCompleted() throws Exception
	{
		toMenu();
		game.pointerReleased( Util.screenWidth / 2, (Integer) get( game, "menuTop" ) + (Integer) get( game, "lineHeight" ) + 1 );
		synchronized ( game )
		{
			ScoreBoard.coinCount = 49;
			coinUnderPlayer();
		}
		assertTrue( waitFor( () -> game.challenge.completed, 1000 ) );
		synchronized ( game )
		{
			trainsAt( player().y );
		}
		assertTrue( waitFor( () -> GameMidlet.currentScreen == GameMidlet.resultScreen, 5000 ) );
		assertTrue( game.challenge.active && game.challenge.completed );
	}

	@Test
	public void theTenThousandthCoinWinsAndStopsTheRun() throws Exception
	{
		newRun();
		synchronized ( game )
		{
			// The ten-thousandth coin finishes the run on the win screen; Select goes to the menu
			// and Select again starts a run whose state is no longer finished.
			ScoreBoard.coinCount = 9999;
			coinUnderPlayer();
		}
		assertTrue( waitFor( () -> GameMidlet.gameState == GameMidlet.finishedState, 1000 ) );
		assertEquals( Settings.winScreen, GameMidlet.currentScreen );
		game.keyPressed( -5 );
		assertEquals( GameMidlet.menuScreen, GameMidlet.currentScreen );
		game.keyPressed( -5 );
		assertTrue( GameMidlet.gameState != GameMidlet.finishedState );
	}

	@Test
	public void leavingARunReleasesItsImagesUntilTheNext() throws Exception
	{
		newRun();
		toMenu();
		// Leaving a run drops its images to null until the next run loads them.
		assertNull( play.pauseIcon );
		assertNull( play.goodiesImage );
		newRun();
		assertNotNull( play.pauseIcon );
	}

	@Test
	public void scoresStartAtZeroTheBestOnlyGrowsAndCoinsComeBack() throws Exception
	{
		toMenu();
		// The stored coins come back as the count, the score starts near zero, and a best of
		// 100000 is left as it is.
		Storage.write( "highScoreTime", "100000" );
		Storage.write( "highScoreCoin", "77" );
		ScoreBoard.coinCount = 0;
		newRun();
		assertEquals( 77, ScoreBoard.coinCount );
		assertTrue( (Integer) get( play.hud, "score" ) < 5 );
		Thread.sleep( 200 );
		assertEquals( "100000", Storage.read( "highScoreTime" ) );
		toMenu();
		// A lower stored best of 2 is soon overwritten by the growing score.
		Storage.write( "highScoreTime", "2" );
		newRun();
		assertTrue( waitFor( () -> Integer.parseInt( Storage.read( "highScoreTime" ) ) > 2, 1000 ) );
	}

	@Test
	public void aRunLeftFrozenOnAnAdStartsPlaying() throws Exception
	{
		newRun();
		game.keyPressed( -2 );
		// A run frozen on the ad can still be left, and the next run scrolls.
		newRun();
		final Background background = (Background) get( play, "background" );
		final int y = background.y;
		assertTrue( waitFor( () -> background.y != y, 1000 ) );
	}
}
