/*
 * Displays a screen that asks whether to return to the main menu: the constructor loads a
 * background, a second nav bar image and the prompt image for the current screen type and centres
 * them. startCanvas starts a thread that paints a single frame and then stops. Key -7 goes back to
 * the game menu and key -6 goes to the main menu; every other key is ignored.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * HelpNavCanvas provides the return-to-menu screen display
 */
public final class HelpNavCanvas extends GameCanvas implements Runnable {
    private Image backgroundImage;

    private Image navImage;

    private Image returnMenuImage;

    /**
     * Field initialisers run after the super constructor, so the canvas size is already known when
     * these are read.
     */
    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    private int screenType;

    private int navX;

    private int navY;

    private int returnX;

    private int returnY;

    private FIRMIDlet midlet;

    private boolean running;

    /**
     * Construct return-to-menu canvas
     * @param midlet parent FIRMIDlet
     */
    public HelpNavCanvas(FIRMIDlet midlet) {
        super(false);
        this.midlet = midlet;

        // Load images
        screenType = FIRMIDlet.screenTypeFor(screenWidth);
        try {
            backgroundImage = Image
                    .createImage("/" + screenType + "/background.png");
            navImage = Image.createImage("/" + screenType + "/nav2.png");
            returnMenuImage = Image.createImage("/" + screenType
                    + "/return_menu.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Screen types 1 to 3 override the height with 320, 220 or 160; the prompt and nav bar
        // positions below depend on it.
        if (screenType == 1) {
            screenHeight = 320;
        } else if (screenType == 2) {
            screenHeight = 220;
        } else if (screenType == 3) {
            screenHeight = 160;
        }

        // Centres the prompt, e.g. height 220 and an image height of 60 give returnY = (220 - 60)
        // / 2 = 80.
        returnX = (screenWidth - returnMenuImage.getWidth()) / 2;
        returnY = (screenHeight - returnMenuImage.getHeight()) / 2;
        navX = (screenWidth - navImage.getWidth()) / 2;
        // Places the nav bar with its bottom edge at the bottom of the screen.
        navY = screenHeight - navImage.getHeight();
    }

    /**
     * Start canvas display
     */
    public final void startCanvas() {
        running = true;
        new Thread(this).start();
    }

    /**
     * Main loop
     */
    public final void run() {
        Graphics g = getGraphics();
        while (running) {
            // Cleared before drawing, so only one frame is painted and the thread then ends.
            running = false; // Stop after one frame
            drawScreen(g);
            try {
                Thread.sleep(FIRMIDlet.frameDelay);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Handle key pressed event
     * @param keyCode key code
     */
    protected final void keyPressed(int keyCode) {
        // Each branch clears running before switching screens.
        if (keyCode == -7) {
            running = false;
            midlet.showGameMenu();
        } else if (keyCode == -6) {
            running = false;
            midlet.showMenu();
        }
    }

    private void drawScreen(Graphics g) {
        // The background is drawn first so that the nav bar and prompt appear on top of it.
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(navImage, navX, navY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(returnMenuImage, returnX, returnY, Graphics.TOP
                | Graphics.LEFT);
        flushGraphics();
    }
}
