/*
 * Draws a human-versus-computer gomoku board and turns phone keys into cursor moves and plays.
 * setOptions must come before newGame, which builds the GomokuGame with this canvas as its view;
 * paint and keyPressed both need that game. The game reports back through showMessage and
 * repaintCell, which repaint only the status strip or a single cell.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * BoardCanvas 棋盘画面：人机对战
 */
public final class BoardCanvas extends Canvas implements GameView {

	private FIRMIDlet midlet;
	private GomokuGame game;
	// 棋盘大小、是否电脑先手、电脑等级
	private int boardSize;
	private boolean computerFirst;
	private int degree;
	// 游标
	private GridPosition cursor;
	// 最后的消息或状态及其颜色
	private String message = "";
	private int messageColor;
	private Font font = Font.getDefaultFont();

	public BoardCanvas(FIRMIDlet m) {
		midlet = m;
	}

	public final void setOptions(int boardSize, boolean computerFirst, int degree) {
		this.boardSize = boardSize;
		this.computerFirst = computerFirst;
		this.degree = degree;
	}

	/**
	 * Replaces any earlier game; when the computer opens, it moves here before any key is read.
	 */
	public final void newGame() {
		game = new GomokuGame(this, boardSize);
		cursor = new GridPosition(boardSize);//游标在棋盘中央
		showStatus("请落子...");
		if (computerFirst)
			game.computerMove();
	}

	// 格子间距，棋盘适应屏幕（状态栏在下方）
	private int cellSize() {
		// Fits the grid in the smaller of the width and the height above the status line: 176x208
		// with a 16-pixel font and 15 lines gives min(176, 192) / 15 = 11.
		return Math.min(getWidth(), getHeight() - font.getHeight()) / game.getBoard().length;
	}

	private int left() {
		// Centres the grid span; in that example (176 - 11 * 14) / 2 = 11.
		return (getWidth() - cellSize() * (game.getBoard().length - 1)) / 2;
	}

	private int top() {
		return (getHeight() - font.getHeight() - cellSize() * (game.getBoard().length - 1)) / 2;
	}

	protected final void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		int[][] board = game.getBoard();
		int size = board.length;
		int cell = cellSize();
		int left = left();
		int top = top();
		int end = cell * (size - 1);
		g.setColor(0xdcb35c);
		g.fillRect(0, 0, width, height);
		g.setColor(0x000000);
		for (int i = 0; i < size; i++) {
			g.drawLine(left, top + i * cell, left + end, top + i * cell);
			g.drawLine(left + i * cell, top, left + i * cell, top + end);
		}
		// 1 电脑的棋子（黑），2 玩家的棋子（白）
		for (int col = 0; col < size; col++) {
			for (int row = 0; row < size; row++) {
				if (board[col][row] == 0)
					continue;
				g.setColor(board[col][row] == 1 ? 0x000000 : 0xffffff);
				// Stones are centred on intersections and are cell - 1 wide, which leaves a
				// one-pixel gap between neighbours.
				g.fillArc(left + col * cell - cell / 2 + 1, top + row * cell - cell / 2 + 1, cell - 1, cell - 1, 0, 360);
			}
		}
		GridPosition last = game.getLastMove();
		// The red mark is drawn only when the cell at the recorded last move holds a stone.
		if (board[last.col][last.row] != 0) {
			g.setColor(0xff0000);
			g.fillRect(left + last.col * cell - 1, top + last.row * cell - 1, 3, 3);
		}
		g.setColor(0x0000ff);
		g.drawRect(left + cursor.col * cell - cell / 2, top + cursor.row * cell - cell / 2, cell, cell);
		g.setFont(font);
		g.setColor(messageColor);
		g.drawString(message, 2, height, Graphics.BOTTOM | Graphics.LEFT);
		g.setColor(0x000000);
		g.drawString("等级 " + degree, width - 2, height, Graphics.BOTTOM | Graphics.RIGHT);
	}

	protected final void keyPressed(int keyCode) {
		if (game.isThinking())
			return;
		int last = game.getBoard().length - 1;
		switch (keyCode) {
		// Each direction pairs a raw key code with a number key; clamping to 0..last keeps the
		// cursor on the board.
		case -1:
		case KEY_NUM2:
			cursor.row = Math.max(0, cursor.row - 1);
			break;
		case -2:
		case KEY_NUM8:
			cursor.row = Math.min(last, cursor.row + 1);
			break;
		case -3:
		case KEY_NUM4:
			cursor.col = Math.max(0, cursor.col - 1);
			break;
		case -4:
		case KEY_NUM6:
			cursor.col = Math.min(last, cursor.col + 1);
			break;
		case -5:
		case KEY_NUM5:
			if (!game.isGameOver())
				game.humanMove(cursor.col, cursor.row);
			break;
		case -6:
		case -7:
			midlet.showGameMenu();
			return;
		}
		repaint();
	}

	public final void showMessage(String text, int color, int type) {
		message = text;
		messageColor = color;
		// Repaints only the bottom strip, one font height tall, where paint draws the message.
		repaint(0, getHeight() - font.getHeight(), getWidth(), font.getHeight());
	}

	public final void showStatus(String text) {
		showMessage(text, 0x000000, 0);
	}

	public final void repaintCell(int col, int row) {
		int cell = cellSize();
		// One pixel larger than a cell, so the cursor outline drawn around this point is covered
		// too.
		repaint(left() + col * cell - cell / 2, top() + row * cell - cell / 2, cell + 1, cell + 1);
	}
}
