/*
 * Plays gomoku between a human and the computer on a square grid whose cells hold 0 for empty, 1
 * for the computer and 2 for the player. A human click goes through humanMove, which places the
 * stone and checks the whole board for a line of five. If there is none, computerMove answers at
 * once. computerMove tries a fixed chain of pattern searches for its own side first and then to
 * block the player, and takes the first cell any of them finds. Every search reads the shared
 * board through countStones and countOpenRun, which walk the eight directions given by step, and
 * results are shown through the GameView.
 */
import java.util.Random;
import java.util.Stack;

import javax.microedition.lcdui.Canvas;

public final class GomokuGame {
	
	private int[][] board;                 //二维数组：棋盘格子
	private GridPosition lastMove;        //最后落子位置
	/**
	 * Overwritten by the constructor's dim; it bounds every scan and the in-bounds test.
	 */
	private int boardSize = 15;            //棋盘大小15*15
	/**
	 * Indexed by cell value, so the finders' guards read pieceCounts[cellType] directly.
	 */
	private int[] pieceCounts;	           //棋子数目—人机平局标记
	private Stack history;         	   //用于存储历史落子位置
	/**
	 * (-1,-1) means no trial; findFourMove sets it only while a stone is placed provisionally.
	 */
	private GridPosition trialMove;	       //试验落子位置
	
	private GameView view;			   //游戏窗体
	private boolean gameOver;			   //游戏是否结束
	private boolean computerWins;       //电脑是否是赢家
	private boolean thinking;                  //电脑是否在思考
	private Random random;			   //产生随机数
	
	public GomokuGame(GameView view, int dim){
		this.view = view;
		this.boardSize = dim;                   //设置棋盘大小
		this.board = new int[dim][dim];         //初始化棋盘，清空棋子
		for(int row=0; row<dim; row++){
			for(int col=0; col<dim; col++){
				this.board[row][col] = 0;
			}			
		}
		this.pieceCounts = new int[3];
		this.pieceCounts[0] = dim*dim;         //pieceCounts[0]表示剩余空格数
		this.pieceCounts[1] = 0;               //pieceCounts[1]表示电脑棋子数
		this.pieceCounts[2] = 0;		       //pieceCounts[2]表示玩家棋子数
		this.lastMove = new GridPosition(dim); //最后落子位置
		this.history = new Stack();            //落子历史记录
		this.trialMove = new GridPosition(-1, -1);
		this.gameOver = false;
		this.thinking = false;
		this.random = new Random();
	}
	
	/*获取棋盘*/
	public final int[][] getBoard(){
		// Returns the live array, not a copy, so a caller's changes reach the game.
		return board;
	}
	
	/*获取最后落子的位置*/
	public final GridPosition getLastMove(){
		return lastMove;
	}
	
	/*获取试验落子位置*/
	public final GridPosition getTrialMove(){
		return trialMove;
	}
	
	/*检测游戏是否结束*/
	public final boolean isGameOver(){
		return gameOver;
	}
	
	/*返回电脑的思考情况,是否在思考*/
	public final boolean isThinking(){
		return thinking;
	}
	
	/*检测是否有玩家胜利*/
	private boolean checkForWin(){
		// Reset first so the result reflects only the current board; the scan stops at the first
		// stone that starts a line of five.
		gameOver = false;
		for(int row=0; row<boardSize; row++){
			for(int col=0;col<boardSize;col++){
				if(board[row][col] == 0)continue;
				int cellType = board[row][col];
				int[] stones = countStones(cellType, row, col);
				int[] open = countOpenRun(cellType, row, col);
				int oDir = -1;
				for(int dir=0; dir<4; dir++){
					if(dir == oDir) continue;
					int countU = stones[dir];
					// dir and dir+4 are opposite steps in step, so the two counts plus the cell
					// itself give the full line length on one axis.
					int countV = stones[dir+4];
					if(countU+countV+1 >= 5){
						int openU = open[dir] - countU;
						int openV = open[dir+4] - countV;
						// An open count never falls below the run it includes, so this test passes
						// whenever the length test does: any line of five or more wins, blocked or
						// not.
						if(openU+openV >= 0){
							oDir = dir;
							break;
						}
					}
				}
				if(oDir != -1){
					gameOver = true;
					// The winner is read from the stone the line was found from.
					computerWins = (board[row][col] == 1);
					break;
				}
			}
			if(gameOver)break;
		}
		return gameOver;
	}
	
	//人的落子
	public final void humanMove(int col, int row){
		//判断x,y点是否为空
		if(col < 0 || col>=boardSize)return;
		if(row < 0 || row>=boardSize)return;
		// Coordinates index board in the same order placePiece writes them; an off-board or
		// occupied click is ignored with no reply.
		if(board[col][row] != 0)return;
		
		placePiece(col, row, 2);    //点击处放子
		if(checkForWin()){
			if(computerWins){ //如果电脑赢，显示“真遗憾”
				view.showMessage("真遗憾!", 0xff0000, 2);
			}else{
				view.showMessage("恭喜你!", 0x00ff00, 1);
			}
		}else{
			computerMove();     //电脑落子	
		}
	}
	
	//棋子放置在某格子上
	private void placePiece(int col, int row, int cellType){
		//记录电脑/玩家落子位置
		int lastCol = lastMove.col;
                int lastRow = lastMove.row;
		//modify the board
		board[col][row] = cellType;  //改变数据
		lastMove.setPosition(col, row); 
		// Repainting the previous cell as well as the new one lets the view redraw the former
		// last-move cell.
		view.repaintCell(lastCol, lastRow);
		view.repaintCell(col, row);
		
		//update the numbers of stones
		switch(cellType){
		case 1: pieceCounts[1]++;break;  //1-电脑落子
		case 2: pieceCounts[2]++;break;  //2-玩家落子
		}
		pieceCounts[0]--;             //剩余空格数减1
		
		//update the stack
		if(history.size()>10)history.removeElementAt(0);
		history.push(new GridPosition(col, row));
	}
	
	//电脑落子
	public final void computerMove(){
		view.showMessage("思考中...", 0, 0);
		((Canvas) view).serviceRepaints();
		GridPosition target;
		//Start the thinking	
		thinking = true;  //电脑正在思考
		// Short-circuit order sets priority: win, block a win, open four, block one, double
		// threats built on a four, then any double threat, extensions, and finally the best-rated
		// empty cell. Each pair tries the computer's stones (1) before the player's (2). If every
		// search fails or no empty cell remains, the game is a draw.
		if(((target = findScoringMove(1)) != null  //电脑能连成五的位置
		|| (target = findScoringMove(2)) != null  //玩家能连成五的位置
		|| (target = findOpenThreeMove(1)) != null//电脑能成活四的位置
		|| (target = findOpenThreeMove(2)) != null//玩家能成活四的位置
		|| (target = findFourMove(1, true)) != null //电脑能形成双重威胁的位置
		|| (target = findFourMove(2, true)) != null //玩家能形成双重威胁的位置
		|| (target = findFourMove(1, false)) != null//电脑能形成双重威胁的位置
		|| (target = findFourMove(2, false)) != null//玩家能形成双重威胁的位置
		|| (target = findLinkMove(1)) != null //电脑两子相连位置
		|| (target = findLinkMove(2)) != null //玩家两子相连位置
		|| (target = findOccupyMove()) != null ) //棋盘空处
		&& pieceCounts[0] != 0){
			placePiece(target.col, target.row, 1);  //电脑放子
			if(checkForWin()){
				if(computerWins){
					view.showMessage("真遗憾!", 0xff0000, 2);
				}else{
					view.showMessage("真厉害!", 0x00ff00, 1);
				}
			}else{
				view.showStatus("请落子...");
			}
		}else{
			view.showMessage("平局!", 0x0000ff, 4);
		}
		thinking = false;  //电脑停止思考
	}
	
	//返回活三的位置
	private GridPosition findOpenThreeMove(int cellType){
		GridPosition target = null;
		int targetValue = 0;
		// Fewer than three stones cannot make a four with one more.
		if(pieceCounts[cellType] < 3)return target;
		for(int row=1; row<boardSize-1; row++){
			for(int col=1; col<boardSize-1; col++){
				if(board[row][col] !=0 ) continue;
				int[] stones = countStones(cellType, row, col);
				int[] open = countOpenRun(cellType, row, col);
				
				for(int dir=0; dir<4; dir++){
					//检查是否是开放的
					if(open[dir] <= stones[dir])continue;
					if(open[dir+4] <= stones[dir+4])continue;
					//检测加子后是否可连成四
					if(stones[dir]+stones[dir+4]+1 < 4)continue;
					//取最大值
					int value = evaluateCell(row, col);
					// evaluateCell rates the cell for the computer whichever side is searched;
					// equal ratings are replaced on a coin flip, so ties resolve randomly.
					if(value > targetValue || (value > 0 && value == targetValue && coinFlip())){
						targetValue = value;
						target = new GridPosition(row, col);		
					}
				}
			}
		}
		return target;
	}
	
	//查找两子相连情况 决定要不要在此处落子
	private GridPosition findLinkMove(int cellType){
		if(pieceCounts[cellType] < 2)return null;  //下子太少
		GridPosition target = null;
		for(int row=0; row<boardSize; row++){
			for(int col=0; col<boardSize; col++){
				if(board[row][col] != 0) continue;  //已有棋子
				// Takes the first match in scan order with no rating; for an empty cell this means
				// at least two own stones on one side and one on the other, with both ends open.
				if(findThreatDirection(row, col, cellType, -1) != -1){  //有四周有两子相连
					target = new GridPosition(row, col);
					break;
				}
			}
			if(target != null) break;
		}
		return target;
	}
	
	//返回有大关的位置，一次两个活四/一活四一冲四
	private GridPosition findFourMove(int cellType, boolean forWin){
		if(pieceCounts[cellType] < 4)return null;
		GridPosition target = null;
		outer:
		for(int row=0;row<boardSize;row++)
		for(int col=0;col<boardSize;col++){
			if(board[row][col] != 0)continue;        //格子不为空则跳过
			int[] stones = countStones(cellType, row, col);
			// Sum of adjacent own stones over all eight directions; cells touching none are
			// skipped.
			int count = stones[0]+stones[1]+stones[2]+stones[3]+stones[4]+stones[5]+stones[6]+stones[7];
			if(count<=0)continue;                    //八个方向都没有己方棋子则跳过
			trialMove.setPosition(row, col);
			// The stone is placed provisionally so the threat searches see the board as it would
			// be after the move; it is removed before the result is used.
			board[row][col] = cellType;
			boolean tw=false;
			int oDir = findThreatAround(cellType, -1, row, col, forWin);
			if(oDir != -1){
				// A second threat on another direction index makes a double threat; this second
				// search always uses the looser findThreatDirection rules.
				if(findThreatAround(cellType, oDir, row, col, false)!= -1){
					tw = true;
				}
			}
			board[row][col] = 0;
			trialMove.setPosition(-1,-1);
			if(tw){
				target = new GridPosition(row, col);
				break outer;
			}
		}
		
		return target;
	}
	
	/**
	 * Returns the first axis 0 to 3, other than excluded, on which the cell forms a threat, or -1.
	 * An own stone needs four in a row with at least one open end, or three with both ends open.
	 */
	private int findThreatDirection(int row, int col, int cellType, int excluded)
	{
		int target = -1;
		int[] stones = countStones(cellType, row, col);
		int[] open = countOpenRun(cellType, row, col);
		for(int dir=0; dir<4; dir++){
			if(dir == excluded)continue;
			if(board[row][col] == cellType){
				int countU = stones[dir];
				int countV = stones[dir+4];
				int total = 1+countU+countV;
				// open minus stones is positive only when an empty cell follows the run on that
				// side.
				int openU = open[dir] - countU;
				int openV = open[dir+4] - countV;
				if(total >= 4 && (openU > 0 || openV > 0)){
					target = dir;
					break;
				}
				if(total >= 3 && openU > 0 && openV > 0){
					target = dir;
					break;
				}
			}
			if(board[row][col] == 0){
				int openU = open[dir] - stones[dir];
				int openV = open[dir+4] - stones[dir+4];
				if((stones[dir] >= 2 && stones[dir+4] > 0)
				|| (stones[dir] > 0 && stones[dir+4] >= 2)){
					if(openU > 0 && openV > 0){
						target = dir;
						break;
					}
				}
			}
		}
		return target;
	}
	
	private int findThreatAround(int cellType, int excluded, int row, int col, boolean forWin){
		int oDir = -1;
		int rowMin = row-3; if(rowMin<0)rowMin=0;
		// Upper bounds are exclusive, so the window spans three cells before to two after; e.g.
		// row 1 on a 15 board scans rows 0 to 3.
		int rowMax = row+3; if(rowMax>boardSize)rowMax=boardSize;
		int colMin = col-3; if(colMin<0)colMin=0;
		int colMax = col+3; if(colMax>boardSize)colMax=boardSize;
		for(int r=rowMin; r<rowMax; r++)
		for(int q=colMin; q<colMax; q++){
			if(board[r][q] == cellType || board[r][q] == 0){
				// With forWin only own stones count, and only as a four with an open end.
				if(forWin){
					oDir = -1;
					int[] stones = countStones(cellType, r, q);
					int[] open = countOpenRun(cellType, r, q);
					for(int dir=0; dir<4; dir++){
						if(dir == excluded)continue;
						if(board[r][q] != cellType)continue;	//not a stone
						int countU = stones[dir];
						int countV = stones[dir+4];
						int total = 1+countU+countV;
						int openU = open[dir] - countU;
						int openV = open[dir+4] - countV;
						if(total>=4 && (openU>0 || openV>0)){
							oDir = dir;
							break;
						}
					}
				}else{
					oDir = findThreatDirection(r, q, cellType, excluded);
				}
				if(oDir != -1)return oDir;
			}
		}
		return oDir;		
	}
	
	/*优先找能连成五子的位置*/
	private GridPosition findScoringMove(int cellType){
		// A five needs four stones already on the board.
		if(pieceCounts[cellType] < 4)return null;
		GridPosition target = null;
		int targetValue = 0;
		for(int row=0; row<boardSize; row++){
			for(int col=0; col<boardSize; col++){
				int value = 0;
				int fives = 0;
				if(board[row][col] != 0 ) continue;
				int[] stones = countStones(cellType, row, col);
				int[] open = countOpenRun(cellType, row, col);
				// Each five is worth 32 and cells without one score zero, so completing two fives
				// outranks any single five; e.g. one five plus an axis of total 4 scores 32+6=38.
				for(int dir=0; dir<4; dir++){
					//该方向上可用长度不足五格则跳过
					int count = open[dir] + open[dir+4];
					// Axes with fewer than five cells of room, counting this one, are ignored.
					if(count+1 < 5)continue;
					int total = stones[dir]+stones[dir+4]+1;
					// ^ is bitwise XOR, so a shorter line of total 1, 2, 3 or 4 adds 3, 0, 1 or 6.
					if(total>=5)fives++;
					else value += 2 ^ total;
				}
				//只有能连成五子的位置才计分
				value = fives > 0 ? (fives<<5) + value : 0;
				/*更新点*/
				if(value > targetValue ||
				(value > 0 && value == targetValue && coinFlip()) ){
					targetValue = value;
					target = new GridPosition(row, col);
				}
			}//end for
		}
		return target;
	}
	
	/*八方位检测当前棋子所在的各八个方向的己棋子数*/
	private int[] countStones(int cellType, int row, int col){
		// Counts consecutive own stones outward from the cell in each direction, not counting the
		// cell itself.
		int[] result = new int[8]; 
		for(int dir=0; dir<8; dir++){
			int inc = 0;
			GridPosition pos = new GridPosition(row, col);
			/*以同心8方向往外数标记棋子数*/
			do{
				pos.copyFrom(step(pos, dir));
				if(!pos.isInBounds(boardSize))break; //触界退出
				if(board[pos.col][pos.row] != cellType)break;//不是己方棋子
				inc++;
			}while(true); //数之
			result[dir] = inc;
		}
		return result;  //返回标记
	}
	
	/*数计每个方向上己方棋子与空格的数目，最多数到第四个空格*/
	private int[] countOpenRun(int cellType, int row, int col){
		int[] result = new int[8];
		for(int dir=0; dir<8; dir++){
			int inc = 0;
			int blank = 0;
			GridPosition pos = new GridPosition(row, col);
			// The test runs before each step, so the count includes the fourth empty cell and
			// stops there; an opponent stone or the edge ends it earlier.
			while(blank < 4){
				pos.copyFrom(step(pos, dir));  //偏移1步
				if(!pos.isInBounds(boardSize))break;//触界退出
				int cell = board[pos.col][pos.row];
				if(cell == 0) blank++; //无棋子，空格数加1
				if(cell==cellType || cell==0) inc++;  //己方棋子或空格数加1
				else break;
			}
			result[dir] = inc;
		}
		return result;
	}
	
	/*棋子状态分布评估*/
	private int evaluateCell(int row,int col){
		int value = 0;
		if(board[row][col] != 0)return 0;  //该位置已有棋子,值为0
		//八方位检测棋子状态分布
		for(int dir=0; dir<8; dir++){
			//find the status of a direction
			int rate = 0, count=0;
			GridPosition pos = new GridPosition(row, col);
			do{
				pos.copyFrom(step(pos, dir));
				count++;
				if(!pos.isInBounds(boardSize))break;
				int cell = board[pos.col][pos.row];
				// Only player stones block, so the rating favours cells near computer stones
				// whichever side is being searched.
				if(cell == 2)break;  //该方向遇到玩家棋子，停止看下一个方向
				int w = cell==1?5:1; //如为电脑棋子，则权重为5，为空时为1
				// count includes the step that left the board; weight falls with distance, e.g. on
				// a 15 board an empty neighbour adds 7 and a computer stone two steps away adds
				// 5*6=30.
				int midValue = (boardSize-count)/2; //距离越远分值越低
				if(midValue <= 0)midValue = 1;
				rate += w*midValue;
			}while(true);
			//该方向无分值时总分衰减
			if(rate == 0)value >>= 2;
			else value += rate;
		}
		// A direction blocked at once quarters the total built so far, so its effect depends on
		// direction order; the floor of 1 keeps every empty cell above the finders' starting value
		// of 0.
		if(value <= 0){
			value = 1;  //空格最低值为1
		}
		return value;
	}
	
	/*依次在八方向落子*/
	private static GridPosition step(GridPosition p, int dir){
		int x=p.col,y=p.row;
		//依次在八方向落点
		switch(dir){
		// Opposite directions differ by four (0 and 4, 1 and 5, 2 and 6, 3 and 7), which the axis
		// loops rely on; any other dir returns an unmoved copy.
		case 0:y++;break;
		case 1:x--;y++;break;
		case 2:x--;break;
		case 3:x--;y--;break;
		case 4:y--;break;
		case 5:x++;y--;break;
		case 6:x++;break;
		case 7:x++;y++;break;
		}
		return new GridPosition(x,y);
	}
	
	private boolean coinFlip(){
		// nextInt may be negative, but the remainder is zero exactly for even values, so about
		// half the calls return true.
		if(random.nextInt() % 2 == 0){
			return true;
		}
		return false;
	}
	
	//按评估值选取最佳空格
	private GridPosition findOccupyMove(){
		// Returns null only when no cell is empty, since every empty cell rates at least 1.
		GridPosition target = null;
		int targetValue = 0;
		for(int row=0; row<boardSize; row++)
		for(int col=0; col<boardSize; col++){
			if(board[row][col] == 0){  //有空格子时
				int value = evaluateCell(row, col);
				if(value > targetValue ||
				(value>0 && value == targetValue && coinFlip()) ){
					targetValue = value;
					target = new GridPosition(row, col);
				}
			}
		}//end for
		return target;
	}

}
