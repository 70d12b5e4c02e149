import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs FIRMIDlet in MicroEmulator's headless host, in the tests' JVM, and presses the phone's buttons.
 * The host changes screens on its own event thread, so the tests wait for what they expect.
 */
final class Phone {

	interface Condition {
		boolean holds();
	}

	/** Starts a fresh FIRMIDlet, with an empty record store, as the host starts a suite. */
	static FIRMIDlet start() {
		// The system class loader makes the MIDlet's classes the tests' own, so the casts and
		// field reads work; the memory store starts empty.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "FIRMIDlet" });
		waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof FIRMIDlet);
		return (FIRMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts FIRMIDlet and skips the splash with a key that the main menu ignores. */
	static MenuCanvas startAtMenu() {
		start();
		waitFor(SplashCanvas.class);
		press("SOFT1");
		return waitFor(MenuCanvas.class);
	}

	/** Presses and releases the device's buttons by their names: UP, DOWN, LEFT, RIGHT, SELECT, SOFT1, SOFT2. */
	static void press(String... names) {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (String name : names) {
			J2SEButton button = null;
			for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
				J2SEButton b = (J2SEButton) e.nextElement();
				// The last button with a matching name is used.
				if (b.getName().equals(name))
					button = b;
			}
			// No typed character goes with the key.
			input.buttonPressed(button, '\0');
			input.buttonReleased(button, '\0');
		}
		// the host queues key events and serial calls in one line: once this call has run, so have the keys,
		// unless a key ended the MIDlet
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
		// If a key ended the MIDlet, the serial call may never run, so a FIRMIDlet that has gone
		// also ends the wait.
		waitUntil(() -> done.getCount() == 0 || !(MIDletBridge.getCurrentMIDlet() instanceof FIRMIDlet));
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static <T> T waitFor(Class<T> screen) {
		waitUntil(() -> screen.isInstance(current()));
		return screen.cast(current());
	}

	static void waitUntil(Condition condition) {
		// Polls every 20 ms and fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; the current screen is " + current());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The threads that are in the screen's run method now: its drawing threads. */
	static Set<Thread> drawing(Class screen) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : e.getValue())
				if (frame.getClassName().equals(screen.getName()) && frame.getMethodName().equals("run"))
					threads.add(e.getKey());
		return threads;
	}

	/** Waits until no drawing thread of the screen is left but those that were there before. */
	static void waitForDrawingToEnd(Class screen, Set<Thread> before) {
		// Threads already in the before set are ignored; only the threads started since then must
		// end.
		waitUntil(() -> before.containsAll(drawing(screen)));
	}

	/** Reads a private field of the game's own classes. */
	static Object field(Object owner, String name) {
		try {
			// Only fields declared on the runtime class itself are found, not inherited ones.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
