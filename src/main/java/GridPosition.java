/**
 * Mutable column and row pair on a square board. The board-size constructor centres it by integer
 * division, so size 15 gives (7,7) and size 10 gives (5,5). isInBounds accepts 0 to size-1 on both
 * axes.
 */
public final class GridPosition {
	public int col = 0;
	public int row = 0;
	public GridPosition()
	{}
	public GridPosition(final int col, final int row) {
		this.col = col;
		this.row = row;
	}
	public GridPosition(final int boardSize) {
		col = row = boardSize / 2;
	}
	public final void setPosition(final int col, final int row) {
		this.col = col;
		this.row = row;
	}
	public final void copyFrom(final GridPosition otherPosition) {
		col = otherPosition.col;
		row = otherPosition.row;
	}
	public final boolean isInBounds(final int size) {
		//棋盘的边界防止游标移出格子之外
		if (col < 0 || col >= size || row < 0 || row >= size) //超出范围
			return false;
		return true;
	}
}
