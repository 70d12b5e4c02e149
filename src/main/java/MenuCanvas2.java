/*
 * Shows the in-game menu with three items and a selector image that moves between them. The
 * constructor loads the images, centres the menu image and computes the selector's top and bottom
 * limits from the item spacing for the screen type. startCanvas starts a render thread that
 * redraws only when dirty is set and keeps running while it is still the thread stored in
 * renderThread. keyPressed moves the selector and sets dirty, or acts on the selected item.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * MenuCanvas2 provides game menu selection screen display
 */
public final class MenuCanvas2 extends GameCanvas implements Runnable {
    /** Background image */
    private Image backgroundImage;

    /** Selector image */
    private Image selectImage;

    private Image menuImage;

    /**
     * Selected item number, kept between 1 and 3 by keyPressed.
     */
    private int selectedItem = 1;

    private int selectX;

    private int selectY;

    private int maxSelectY;

    private int minSelectY;

    private int screenWidth = getWidth();

    private int screenHeight = getHeight();

    private int menuX;

    private int menuY;

    private int menuHeight;

    private int menuWidth;

    private int screenType;

    private int itemSpacing;

    private FIRMIDlet midlet;

    /** Status flag */
    private boolean dirty;
    /**
     * A new thread replaces the old one in startCanvas, so the old loop ends because it no longer
     * matches.
     */
    private Thread renderThread; // Drawing thread, null once the screen is left

    /**
     * Construct menu canvas
     * @param midlet parent FIRMIDlet
     */
    public MenuCanvas2(FIRMIDlet midlet) {
        super(false);

        this.midlet = midlet;

        // The returned screen type is used as the name of the resource folder that holds the
        // images.
        screenType = FIRMIDlet.screenTypeFor(screenWidth);

        // Load images
        try {
            backgroundImage = Image.createImage("/" + screenType
                    + "/background.png");

            selectImage = Image.createImage("/" + screenType + "/select.png");

            menuImage = Image.createImage("/"+screenType+"/menu2.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        menuHeight=menuImage.getHeight();
        menuWidth=menuImage.getWidth();
        // Screen types 1 to 3 fix the height and the distance the selector moves per item: 24, 20
        // or 15 pixels.
        if (screenType == 1) {
            screenHeight = 320;
            
            itemSpacing = 24;
        } else if (screenType == 2) {
            screenHeight = 220;
            
            itemSpacing = 20;
        } else if (screenType == 3) {
            screenHeight = 160;
            
            itemSpacing = 15;
        }

        menuX = (screenWidth - menuWidth) / 2;
        menuY = (screenHeight - menuHeight) / 2;

        selectX = menuX;
        // Starts the selector at the first item, a quarter of the selector's height above the
        // menu's vertical middle; e.g. menuY 60, menuHeight 100 and selector height 24 give 60 +
        // 50 - 6 = 104.
        selectY = menuY + menuHeight / 2 - selectImage.getHeight()/4;        
        // Three items give two steps below the start; with spacing 20 and the start of 104, the
        // limit is 104 + 40 = 144.
        maxSelectY = selectY + itemSpacing * 2;
        minSelectY = selectY;
    }

    /**
     * Start main loop
     */
    public final void startCanvas() {
        // Setting dirty before the thread starts makes the first loop pass paint the screen.
        dirty = true;
        renderThread = new Thread(this);
        renderThread.start(); // Start thread
    }

    protected final void hideNotify() {
        // When the canvas is hidden, clearing the reference ends the render loop at its next
        // check, after at most one frameDelay sleep.
        renderThread = null;
    }

    /**
     * Main loop
     */
    public final void run() {
        Graphics g = getGraphics();
        while (renderThread == Thread.currentThread()) {
            // Painting happens only after a key has set dirty; the other passes just sleep.
            if (dirty) {
                drawScreen(g);
                dirty = false;
            }
            try {
                Thread.sleep(FIRMIDlet.frameDelay);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handle key pressed event
     * @param keyCode key code
     */
    protected final void keyPressed(int keyCode) {
        if (keyCode == -2 || keyCode == KEY_NUM8) {
            dirty = true;
            // The pixel position and the item number are clamped separately, both to the same
            // three positions.
            selectY = Math.min(maxSelectY, selectY + itemSpacing);
            selectedItem = Math.min(3, selectedItem + 1);
        } else if (keyCode == -1 || keyCode == KEY_NUM2) {
            dirty = true;
            selectY = Math.max(minSelectY, selectY - itemSpacing);
            selectedItem = Math.max(1, selectedItem - 1);
        } else if (keyCode == -5 || keyCode == KEY_NUM5) {
            // Item 1 opens the board, item 2 opens help marked as coming from the game, and item 3
            // opens the return-to-menu screen.
            if (selectedItem == 1) {
                midlet.showBoard(false);
            } else if (selectedItem == 2) {
                midlet.showHelp(FIRMIDlet.HELP_FROM_GAME);
            } else if (selectedItem == 3) {
                midlet.showReturnMenu();
            }
        }
    }

    private void drawScreen(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The selector is drawn before the menu image, so the menu is painted over it wherever
        // they overlap.
        g.drawImage(selectImage, selectX, selectY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuImage, menuX, menuY, Graphics.TOP | Graphics.LEFT);
        flushGraphics();
        serviceRepaints();
    }
}
