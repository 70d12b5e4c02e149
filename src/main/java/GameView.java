/**
 * 游戏窗体：GomokuGame 通过它显示消息、状态和重绘格子
 */
public interface GameView {
	/**
	 * How color and type are interpreted is up to each implementing view.
	 */
	public void showMessage(String text, int color, int type);
	public void showStatus(String text);
	public void repaintCell(int col, int row);
}
