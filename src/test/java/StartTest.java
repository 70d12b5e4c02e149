/*
 * Checks that the splash screen gives way to the main menu with no key pressed.
 */
import org.junit.Test;

public class StartTest {

	@Test
	public void splashGivesWayToMainMenu() {
		Phone.start();
		Phone.waitFor(SplashCanvas.class);
		Phone.waitFor(MenuCanvas.class);
	}
}
