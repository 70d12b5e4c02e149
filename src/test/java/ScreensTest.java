/*
 * Drives FIRMIDlet from the main menu through each screen with Phone's key presses, and each
 * startAtMenu call starts a fresh MIDlet. After each step, tests wait for the screen they expect.
 * Some tests snapshot a screen's drawing threads before opening it, and after leaving it they wait
 * for the threads it started to end before pressing on. Board checks read the game's private state
 * by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** Each screen's job, driven from FIRMIDlet with the phone's keys. */
public class ScreensTest {

	private static int stones(BoardCanvas board) {
		// Counts occupied points of either colour.
		int n = 0;
		for (int[] column : ((GomokuGame) Phone.field(board, "game")).getBoard())
			for (int cell : column)
				n += cell == 0 ? 0 : 1;
		return n;
	}

	private static void assertQuit() {
		Phone.waitUntil(() -> !(MIDletBridge.getCurrentMIDlet() instanceof FIRMIDlet));
	}

	@Test
	public void mainMenuOpensEachItem() {
		// Listed in main-menu order; item i is reached with i DOWN presses from a fresh start.
		Class[] screens = { BoardCanvas.class, OptionsCanvas.class, HelpCanvas.class, AboutCanvas.class,
				MoreGameCanvas.class, ExitCanvas.class };
		for (int item = 0; item < screens.length; item++) {
			Phone.startAtMenu();
			for (int i = 0; i < item; i++)
				Phone.press("DOWN");
			Phone.press("SELECT");
			Phone.waitFor(screens[item]);
		}
	}

	/** Opens the options from the main menu, presses the keys there, then starts a new game. */
	private static BoardCanvas newGameAfterOptions(String... keys) {
		Phone.startAtMenu();
		// Taken before the options screen opens, so only the threads it starts are awaited later.
		Set<Thread> drawing = Phone.drawing(OptionsCanvas.class);
		Phone.press("DOWN", "SELECT");
		Phone.waitFor(OptionsCanvas.class);
		Phone.press(keys);
		Phone.waitFor(MenuCanvas.class);
		Phone.waitForDrawingToEnd(OptionsCanvas.class, drawing);
		// Back on the main menu the selection is still on options, so UP reaches the new-game
		// item.
		Phone.press("UP", "SELECT");
		return Phone.waitFor(BoardCanvas.class);
	}

	@Test
	public void savedOptionsStartTheNextGame() {
		// computer first off, then level 2, saved
		BoardCanvas board = newGameAfterOptions("SELECT", "DOWN", "DOWN", "SELECT", "SOFT1");
		// No stone: the computer no longer opens.
		assertEquals(0, stones(board));
		assertEquals(2, Phone.field(board, "degree"));
	}

	@Test
	public void optionsLeftWithoutSavingChangeNothing() {
		BoardCanvas board = newGameAfterOptions("SELECT", "DOWN", "SELECT", "SOFT2");
		// Leaving with SOFT2 keeps the defaults: the computer opens and the level is 4.
		assertEquals(1, stones(board));
		assertEquals(4, Phone.field(board, "degree"));
	}

	@Test
	public void helpAndAboutGoBackToMenu() {
		Set<Thread> drawing = Phone.drawing(MenuCanvas.class);
		Phone.startAtMenu();
		Phone.press("DOWN", "DOWN", "SELECT");
		Phone.waitFor(HelpCanvas.class);
		// the menu's drawing thread ends when the menu is left
		Phone.waitForDrawingToEnd(MenuCanvas.class, drawing);
		Phone.press("SOFT1");
		Phone.waitFor(MenuCanvas.class);
		Phone.press("DOWN", "SELECT");
		Phone.waitFor(AboutCanvas.class);
		Phone.press("SOFT2");
		Phone.waitFor(MenuCanvas.class);
	}

	@Test
	public void moreGamesBackOrOpenSite() {
		List<String> requests = new ArrayList<String>();
		// Collects the texts the host reports, where the request to open the site appears.
		Message.addListener((level, title, text, error) -> requests.add(text));
		Phone.startAtMenu();
		Phone.press("DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
		Phone.waitFor(MoreGameCanvas.class);
		Phone.press("SOFT2");
		Phone.waitFor(MenuCanvas.class);
		Phone.press("SELECT");
		Phone.waitFor(MoreGameCanvas.class);
		Phone.press("SOFT1");
		// SOFT1 on this screen ends the MIDlet as well as requesting the site.
		assertQuit();
		Phone.waitUntil(() -> requests.toString().contains("http://games.example"));
	}

	@Test
	public void exitNoThenYes() {
		Phone.startAtMenu();
		Set<Thread> drawing = Phone.drawing(ExitCanvas.class);
		Phone.press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "SELECT");
		Phone.waitFor(ExitCanvas.class);
		// DOWN picks the second choice, which returns to the main menu without quitting.
		Phone.press("DOWN", "SELECT");
		Phone.waitFor(MenuCanvas.class);
		Phone.waitForDrawingToEnd(ExitCanvas.class, drawing);
		Phone.press("SELECT");
		Phone.waitFor(ExitCanvas.class);
		Phone.press("UP", "SELECT");
		// Choosing yes shows the more-games screen with its navigation item already selected;
		// SOFT2 there quits.
		MoreGameCanvas exitForm = Phone.waitFor(MoreGameCanvas.class);
		assertTrue((Boolean) Phone.field(exitForm, "navSelected"));
		Phone.press("SOFT2");
		assertQuit();
	}

	@Test
	public void inGameMenuContinuesHelpsAndReturns() {
		Phone.startAtMenu();
		Phone.press("SELECT");
		BoardCanvas board = Phone.waitFor(BoardCanvas.class);
		// One player stone next to the centre and the computer's reply join its opening stone,
		// making three.
		Phone.press("RIGHT", "SELECT");
		Object game = Phone.field(board, "game");
		Set<Thread> drawing = Phone.drawing(MenuCanvas2.class);
		Phone.press("SOFT1");
		Phone.waitFor(MenuCanvas2.class);
		Phone.press("SELECT");
		// Continuing returns to the same canvas and keeps the same game, so nothing is reset.
		assertSame(board, Phone.waitFor(BoardCanvas.class));
		Phone.waitForDrawingToEnd(MenuCanvas2.class, drawing);
		assertSame(game, Phone.field(board, "game"));
		assertEquals(3, stones(board));
		Phone.press("SOFT2");
		Phone.waitFor(MenuCanvas2.class);
		Phone.press("DOWN", "SELECT");
		Phone.waitFor(HelpCanvas.class);
		Phone.press("SOFT2");
		Phone.waitFor(MenuCanvas2.class);
		// Help returns to the in-game menu; one more DOWN reaches the navigation help.
		Phone.press("DOWN", "SELECT");
		Phone.waitFor(HelpNavCanvas.class);
		Phone.press("SOFT2");
		Phone.waitFor(MenuCanvas2.class);
		// The in-game menu keeps its selection, so SELECT alone reopens the navigation help.
		Phone.press("SELECT");
		Phone.waitFor(HelpNavCanvas.class);
		// SOFT1 from navigation help leaves the game for the main menu.
		Phone.press("SOFT1");
		Phone.waitFor(MenuCanvas.class);
	}

	/** The host pauses and resumes the MIDlet, as MicroEmulator's window does when it is iconified and restored. */
	private static void pauseAndResume(Class paused) throws MIDletStateChangeException {
		// Pausing and restarting through the host shows the pause screen, whose SOFT1 goes back to
		// the screen that was showing.
		Phone.waitFor(paused);
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		Phone.waitFor(PauseCanvas.class);
		Phone.press("SOFT1");
		Phone.waitFor(paused);
	}

	@Test
	public void pauseReturnsToThePausedScreen() throws MIDletStateChangeException {
		Phone.startAtMenu();
		pauseAndResume(MenuCanvas.class);
		Phone.press("DOWN", "DOWN", "SELECT");
		pauseAndResume(HelpCanvas.class);
		// help opened from the main menu still goes back to the main menu
		Phone.press("SOFT1");
		Phone.waitFor(MenuCanvas.class);
		// The main menu still selects help, so two UP presses reach the new-game item.
		Phone.press("UP", "UP", "SELECT");
		pauseAndResume(BoardCanvas.class);
		Phone.press("SOFT1");
		pauseAndResume(MenuCanvas2.class);
		Phone.press("DOWN", "SELECT");
		pauseAndResume(HelpCanvas.class);
		Phone.press("SOFT1");
		Phone.waitFor(MenuCanvas2.class);
	}
}
