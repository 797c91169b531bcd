/*
 * Drives a full-screen game canvas on a worker thread. The constructor starts a worker that loops
 * in `run`, waiting on its own monitor and calling `repaint` when a repaint is requested or timed
 * refresh is on. Each `paint` advances the state machine, delivers at most one queued key press,
 * draws the current state, then delivers at most one queued release. Key events are buffered in
 * static two-slot queues so that they are handled inside `paint`. `startThread` reuses this
 * Runnable to run one loading stage on a separate thread, and stage 1 ends by setting `nextState`
 * to 3.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable, GameHost
{
	public static GameCanvas		instance;
	public App			app;
	public boolean				timed;
	public boolean				hardMode;
	public short				timeLimit;
	public byte				speed;
	public int					mode;
	public int[]				scoreThresholds;
	public static boolean		exited;
	public static int			pendingStage;
	public static Thread		worker;
	/**
	 * 0 means a repaint was issued, 1 means `paint` is running and 2 means `paint` finished.
	 * `paint` draws only when the value is 0.
	 */
	public static volatile int	paintState;
	public static boolean		repaintWanted;
	public static boolean		repaintRequested;
	public static boolean		timedRefresh;
	/**
	 * `firstKey` and `secondKey` form a two-slot press queue, and `firstReleased` and
	 * `secondReleased` form the matching release queue. While both slots are full, a further event
	 * overwrites the second slot.
	 */
	public static int			firstKey;
	public static int			secondKey;
	public static int			firstReleased;
	public static int			secondReleased;
	public static boolean		hasSecondKey;
	public static boolean		hasSecondReleased;
	public static boolean		hasFirstKey;
	public static boolean		hasFirstReleased;
	public static boolean		repeating	= false;
	public static Game				game;
	public static int			currentState;
	public static int			lastValue;
	/**
	 * `advanceStates` enters `nextState` whenever it differs from `currentState`. Loading threads
	 * and menu code change it.
	 */
	public static int			nextState;
	public static byte			renderMode	= 0;

	public GameCanvas( boolean fastTimer, App app )
	{
		super();
		timed = true;
		hardMode = false;
		// These settings are copied into each new `Game` by stage 1 of `runStage`.
		timeLimit = 231;
		speed = 5;
		mode = 0;
		scoreThresholds = new int[5];
		setFullScreenMode( true );
		currentState = -1;
		timedRefresh = fastTimer;
		pendingStage = -1;
		GameCanvas.instance = this;
		( worker = new Thread( this ) ).start();
		Engine.instance.host = this;
		this.app = app;
		App.exitUrl = getProperty( App.urlKey );
		App.hasExitUrl = App.exitUrl != null;
		// The delay property is given in seconds, so "3" becomes 3000. A non-numeric value makes
		// `parseInt` throw out of the constructor.
		App.delay = ( ( getProperty( App.delayKey ) == null ) ? App.delay : ( Integer.parseInt( getProperty( App.delayKey ) ) * 1000 ) );
	}

	public final void run()
	{
		// The stage is read before `notifyAll`, because that call releases `startThread`, and a
		// later `startThread` call could overwrite `pendingStage`.
		final int i = GameCanvas.pendingStage;
		synchronized( GameCanvas.instance )
		{
			GameCanvas.instance.notifyAll();
		}
		// A non-negative stage means this thread was started to run one loading stage
		if ( i >= 0 )
		{
			try
			{
				runStage( i );
			}
			catch ( Throwable t )
			{
				App.quit();
			}
			return;
		}
		while ( !GameCanvas.exited )
		{
			if ( !isShown() )
			{
				App.pause();
			}
			synchronized ( GameCanvas.worker )
			{
				try
				{
					// The wait is skipped when a request is already pending, so a `notify` sent
					// before this point is not lost.
					if ( !GameCanvas.repaintRequested )
					{
						if ( GameCanvas.timedRefresh )
						{
							// With timed refresh, the loop wakes at least every millisecond even
							// without requests.
							GameCanvas.worker.wait( 1L );
						}
						else
						{
							GameCanvas.worker.wait();
						}
					}
				}
				catch ( Exception ex ) {}
			}
			if ( GameCanvas.timedRefresh || GameCanvas.repaintRequested )
			{
				// If `paint` is still running, `repaintWanted` is recorded and no repaint is
				// issued; `paint`'s finally block notifies the worker so the loop retries.
				if ( GameCanvas.repaintWanted = ( GameCanvas.paintState == 1 ) )
				{
					continue;
				}
				GameCanvas.paintState = 0;
				repaint( 0, 0, 240, 320 );
				try
				{
					// Sleeping 15 ms after each repaint caps the frame rate.
					Thread.sleep( 15L );
				}
				catch ( Exception ex2 ) {}
			}
		}
	}

	/**
	 * The unsynchronized check avoids taking the lock when a request is already pending. The flag
	 * is set under the worker's lock so that `run`'s check and wait cannot miss it.
	 */
	public static final void requestRepaint()
	{
		if ( !GameCanvas.repaintRequested )
		{
			synchronized ( GameCanvas.worker )
			{
				GameCanvas.repaintRequested = true;
				GameCanvas.worker.notify();
			}
		}
		Thread.yield();
	}

	public static final Thread startThread( final int pendingStage )
	{
		// Priority 1 is `Thread.MIN_PRIORITY`, so loading yields to the paint loop.
		final Thread thread = new Thread( GameCanvas.instance );
		thread.setPriority( 1 );
		GameCanvas.pendingStage = pendingStage;
		synchronized ( GameCanvas.instance )
		{
			thread.start();
			try
			{
				// The caller holds the monitor until it waits, so the new thread's `notifyAll` can
				// only run after this wait begins. The caller blocks until the stage value has
				// been read.
				GameCanvas.instance.wait();
			}
			catch ( Exception ex ) {}
		}
		return thread;
	}

	public final void paint( final Graphics graphics )
	{
		// System-initiated paints after a frame see state 2 and draw nothing, leaving the screen
		// unchanged.
		if ( ( !GameCanvas.timedRefresh && !GameCanvas.repaintRequested ) || GameCanvas.paintState != 0 )
		{
			return;
		}
		try
		{
			synchronized ( GameCanvas.worker )
			{
				GameCanvas.paintState = 1;
			}
			advanceStates();
			// When the first slot has already been consumed, the second press moves up. This lets
			// a second press buffered in the same frame be handled on the next frame.
			if ( !GameCanvas.hasFirstKey && GameCanvas.hasSecondKey )
			{
				GameCanvas.hasFirstKey = true;
				GameCanvas.hasSecondKey = false;
				GameCanvas.firstKey = GameCanvas.secondKey;
			}
			if ( GameCanvas.hasFirstKey )
			{
				final int action = mapKey( GameCanvas.firstKey );
				sendKey( GameCanvas.firstKey, action );
				GameCanvas.hasFirstKey = false;
			}
			draw( graphics );
			if ( !GameCanvas.hasFirstReleased && GameCanvas.hasSecondReleased )
			{
				GameCanvas.hasFirstReleased = true;
				GameCanvas.hasSecondReleased = false;
				GameCanvas.firstReleased = GameCanvas.secondReleased;
			}
			if ( GameCanvas.hasFirstReleased )
			{
				final int action = mapKey( GameCanvas.firstReleased );
				releaseKey( GameCanvas.firstReleased, action );
				GameCanvas.hasFirstReleased = false;
			}
		}
		catch ( Throwable t )
		{
			// Any error thrown while painting quits the application.
			App.quit();
		}
		finally
		{
			synchronized ( GameCanvas.worker )
			{
				// Clearing the request and setting state 2 under the worker's lock lets a deferred
				// worker repaint proceed.
				GameCanvas.repaintRequested = false;
				GameCanvas.paintState = 2;
				if ( GameCanvas.repaintWanted && !GameCanvas.repaintRequested )
				{
					GameCanvas.worker.notify();
				}
			}
		}
	}

	public final void hideNotify()
	{
		App.pause();
	}

	public final void showNotify() {}

	public final void keyRepeated( final int keyCode )
	{
		// Repeats are forwarded only while the info page is open; otherwise they are dropped.
		if ( MenuScreen.isInfoPageOpen() )
		{
			// This marks the press as a repeat, so the next release is ignored by releaseKey.
			GameCanvas.repeating = true;
			keyPressed( keyCode );
		}
	}

	public final void keyPressed( final int keyCode )
	{
		// KEY_POUND is ignored for both presses and releases.
		if ( keyCode == KEY_POUND )
		{
			return;
		}
		if ( !GameCanvas.hasFirstKey )
		{
			GameCanvas.hasFirstKey = true;
			GameCanvas.firstKey = keyCode;
		}
		else
		{
			GameCanvas.hasSecondKey = true;
			GameCanvas.secondKey = keyCode;
		}
	}

	public final void keyReleased( final int keyCode )
	{
		if ( keyCode == KEY_POUND )
		{
			return;
		}
		if ( !GameCanvas.hasFirstReleased )
		{
			GameCanvas.hasFirstReleased = true;
			GameCanvas.firstReleased = keyCode;
		}
		else
		{
			GameCanvas.hasSecondReleased = true;
			GameCanvas.secondReleased = keyCode;
		}
	}

	// Maps raw key codes to game actions, with fixed mappings for some number keys
	private int mapKey( final int keyCode )
	{
		// Number keys 2, 4, 6, 8 and 5 map to `UP`, `LEFT`, `RIGHT`, `DOWN` and `FIRE`. Pound,
		// star, 7 and 9 map to 0, and -7 passes through unchanged. Other codes go through
		// `getGameAction`, which leaves 0 if it throws.
		int gameAction = 0;
		switch ( keyCode )
		{
		case -7:
		{
			gameAction = -7;
			break;
		}
		case 35:
		case 42:
		case 55:
		case 57:
		{
			gameAction = 0;
			break;
		}
		case 50:
		{
			gameAction = 1;
			break;
		}
		case 52:
		{
			gameAction = 2;
			break;
		}
		case 54:
		{
			gameAction = 5;
			break;
		}
		case 53:
		{
			gameAction = 8;
			break;
		}
		case 56:
		{
			gameAction = 6;
			break;
		}
		default:
		{
			try
			{
				gameAction = getGameAction( keyCode );
			}
			catch ( Exception ex ) {}
			break;
		}
		}
		return gameAction;
	}

	public final void advanceStates() throws Exception
	{
		// The loop repeats because entering a state can set `nextState` again; for example, state
		// 0 loads the menu and moves on to 1. States 4 and 5 return to the title, or open the exit
		// URL, which quits, when quit was requested; they then stop any running game.
		while ( GameCanvas.currentState != GameCanvas.nextState )
		{
			switch ( GameCanvas.currentState = GameCanvas.nextState )
			{
			case 4:
			case 5:
			{
				if ( MenuScreen.quitRequested )
				{
					if ( App.exitUrl == null )
					{
						MenuScreen.exitToTitle( false );
					}
					else
					{
						openUrl( App.exitUrl );
					}
				}
				else
				{
					MenuScreen.exitToTitle( false );
				}
				if ( GameCanvas.game != null )
				{
					GameCanvas.game.stop();
				}
				break;
			}
			case 0:
			{
				MenuScreen.loadMenu();
				GameCanvas.nextState = 1;
				break;
			}
			}
			// Queued presses and releases are discarded on every transition, so input meant for
			// the old state never reaches the new one.
			GameCanvas.hasFirstReleased = false;
			GameCanvas.hasSecondReleased = false;
			GameCanvas.hasFirstKey = false;
			GameCanvas.hasSecondKey = false;
		}
	}

	private void runStage( final int stage ) throws Exception
	{
		switch ( stage )
		{
		case 0:
		{
			// Setting `stepCounter` to `columnCount` after the build, followed by a repaint and a
			// 500 ms pause, shows the finished loader before the menu opens. Menu item 1 is opened
			// once a language is set, and item 0 otherwise.
			MenuScreen.margin = 5;
			MenuScreen.columnCount = 9;
			MenuScreen.stepCounter = 0;
			MenuScreen.buildMenus();
			MenuScreen.stepCounter = MenuScreen.columnCount;
			requestRepaint();
			Thread.sleep( 500L );
			if ( App.language != -1 )
			{
				MenuScreen.open( MenuScreen.menuItems[ 1 ], 4 );
				break;
			}
			MenuScreen.open( MenuScreen.menuItems[ 0 ], 4 );
			break;
		}
		case 1:
		{
			MenuScreen.margin = 5;
			MenuScreen.columnCount = 10;
			MenuScreen.stepCounter = 0;
			// `renderMode` is captured from the orientation, so `draw` and `sendKey` keep
			// following the variant chosen at start.
			GameCanvas.renderMode = App.orientation;
			GameCanvas.game = new Game();
			GameCanvas.game.timed = timed;
			GameCanvas.game.hardMode = hardMode;
			GameCanvas.game.timeLimit = timeLimit;
			GameCanvas.game.speed = speed;
			Game.mode = mode;
			GameCanvas.game.scoreThresholds = scoreThresholds;
			switch ( App.orientation )
			{
			case 0:
			{
				GameCanvas.game.start();
				break;
			}
			case 1:
			{
				GameCanvas.game.startAlternate();
				break;
			}
			default:
			{
				GameCanvas.game.start();
				break;
			}
			}
			MenuScreen.stepCounter = MenuScreen.columnCount;
			requestRepaint();
			Thread.sleep( 500L );
			GameCanvas.nextState = 3;
			break;
		}
		}
	}

	public final void draw( final Graphics graphics )
	{
		switch ( GameCanvas.currentState )
		{
		case 0:
		{
			return;
		}
		case 1:
		{
			try
			{
				MenuScreen.render( graphics );
			}
			catch ( Exception ex ) {}
			return;
		}
		case 3:
		{
			// `exitUrlSeen` is set on the first game frame drawn while an exit URL exists.
			if ( App.hasExitUrl && !App.exitUrlSeen )
			{
				App.exitUrlSeen = true;
			}
			switch ( GameCanvas.renderMode )
			{
			case 0:
			{
				GameCanvas.game.paintStandard( graphics );
				break;
			}
			case 1:
			{
				GameCanvas.game.paintAlternate( graphics );
				break;
			}
			default:
			{
				GameCanvas.game.paintStandard( graphics );
				break;
			}
			}
			break;
		}
		}
	}

	public final void sendKey( final int keyCode, int action )
	{
		GameCanvas.lastValue = keyCode;
		switch ( GameCanvas.currentState )
		{
		case 0:
		{
			return;
		}
		case 1:
		{
			try
			{
				// In the menu, key code -6 is treated as `FIRE` whatever `mapKey` returned.
				if ( keyCode == -6 )
				{
					action = FIRE;
				}
				MenuScreen.handleInput( keyCode, action );
			}
			catch ( Exception ex ) {}
			break;
		}
		case 3:
		{
			switch ( GameCanvas.renderMode )
			{
			case 0:
			{
				GameCanvas.game.keyStandard( keyCode, action );
				break;
			}
			case 1:
			case 2:
			{
				GameCanvas.game.keyAlternate( keyCode, action );
				break;
			}
			default:
			{
				GameCanvas.game.keyStandard( keyCode, action );
				break;
			}
			}
			// Key -7 flags `backPressed` after the game has handled it.
			if ( keyCode == -7 )
			{
				GameCanvas.game.backPressed = true;
				break;
			}
			break;
		}
		}
	}

	public final void releaseKey( final int keyCode, final int action )
	{
		// The release that ends a repeated press is swallowed once, and the flag is cleared.
		if ( GameCanvas.repeating )
		{
			GameCanvas.repeating = false;
			return;
		}
		GameCanvas.lastValue = 16777215;
	}

	public final String getMessage()
	{
		// When no language is chosen (-1), the first message is used.
		if ( App.language != -1 )
		{
			return GameHost.MESSAGES[ App.language ];
		}
		return GameHost.MESSAGES[ 0 ];
	}

	public final String getProperty( final String s )
	{
		return app.getAppProperty( s );
	}

	public final Display getDisplay()
	{
		return App.display;
	}

	public final void exitGame()
	{
		App.quit();
	}

	public final void openUrl( final String s )
	{
		try
		{
			app.platformRequest( s );
		}
		catch ( ConnectionNotFoundException ex ) {}
		catch ( SecurityException ex2 ) {}
		// The application quits whether or not the platform request succeeded.
		App.quit();
	}
}
