/*
 * Plays the board through the phone's keys after each test starts a new game from the main menu,
 * and reads the game by reflection. Tests set up positions by writing straight into the board
 * array, where 1 is a computer stone and 2 a player stone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class BoardTest {

	private BoardCanvas canvas;

	/** A new game from the main menu; the options saved nowhere, so the computer opens. */
	@Before
	public void newGame() {
		Phone.startAtMenu();
		Phone.press("SELECT");
		canvas = Phone.waitFor(BoardCanvas.class);
	}

	private GomokuGame game() {
		return (GomokuGame) Phone.field(canvas, "game");
	}

	private int[][] board() {
		return game().getBoard();
	}

	private int count(int cellType) {
		int n = 0;
		for (int[] column : board())
			for (int cell : column)
				if (cell == cellType)
					n++;
		return n;
	}

	private void clearBoard() {
		for (int[] column : board())
			java.util.Arrays.fill(column, 0);
	}

	/** Moves the cursor with the arrow keys to the cell and presses select there. */
	private void playAt(int col, int row) {
		GridPosition cursor = (GridPosition) Phone.field(canvas, "cursor");
		// Each loop reads the cursor when it starts, so once the RIGHT loop has reached col the
		// LEFT loop runs zero times; the row loops work the same way.
		for (int i = cursor.col; i < col; i++)
			Phone.press("RIGHT");
		for (int i = cursor.col; i > col; i--)
			Phone.press("LEFT");
		for (int i = cursor.row; i < row; i++)
			Phone.press("DOWN");
		for (int i = cursor.row; i > row; i--)
			Phone.press("UP");
		Phone.press("SELECT");
	}

	@Test
	public void playerStoneIsAnsweredByComputer() {
		// With default options the computer has already opened with one stone.
		assertEquals(1, count(1));
		playAt(8, 7);
		assertEquals(2, board()[8][7]);
		assertEquals(1, count(2));
		assertEquals(2, count(1));
		assertEquals("请落子...", Phone.field(canvas, "message"));
	}

	@Test
	public void fiveInARowEndsTheGame() {
		clearBoard();
		// Four player stones in row 10 at columns 3 to 6; playing column 7 makes five.
		for (int col = 3; col < 7; col++)
			board()[col][10] = 2;
		playAt(7, 10);
		assertTrue(game().isGameOver());
		assertEquals("恭喜你!", Phone.field(canvas, "message"));
		assertEquals(0, count(1));
		// After the game ends, select places no stone.
		playAt(7, 11);
		assertEquals(0, board()[7][11]);
		assertEquals(5, count(2));
	}

	@Test
	public void computerBlocksOpenFour() {
		// the threat searches wait until the player has played four stones
		for (int i = 0; i < 4; i++) {
			clearBoard();
			playAt(i, 0);
		}
		clearBoard();
		for (int col = 5; col < 8; col++)
			board()[col][3] = 2;
		playAt(8, 3);
		// Stones at 5 to 8 leave both ends open, and the computer must take one of them.
		assertTrue(board()[4][3] == 1 || board()[9][3] == 1);
		assertFalse(game().isGameOver());
	}

	@Test
	public void occupiedCellPlaysNothing() {
		clearBoard();
		board()[7][7] = 1;
		playAt(7, 7);
		// Neither side moves when select lands on an occupied cell.
		assertEquals(1, count(1));
		assertEquals(0, count(2));
	}
}
