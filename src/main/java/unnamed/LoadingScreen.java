/*
 * Draws a centred loading label with growing dots and, on a separate thread, runs a leaderboard
 * task chosen by the static taskId. The two sides talk only through shared static state: run
 * clears GameDisplay.timeLeft and LeaderBoard.resultMessage before its work, and drawLoading sets
 * done once timeLeft equals 200 or one of three result messages has arrived.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LoadingScreen extends Scene implements Runnable {

    public Thread worker;
    GameDisplay screen;
    GameCanvas gameView = GameCanvas.instance;
    int dotTick = 0;
    String dots = ".";
    public boolean done = false;
    public static int taskId;
      
    public LoadingScreen(GameDisplay screen) {
        this.screen = screen;
    }

    public void drawLoading(Graphics g) {
        try {
            int padding = 10;
            // The dots grow by one per frame and reset after five, so they cycle from one to five
            // dots.
            if (dotTick > 4) {
                dotTick = 0;
                dots = ".";
            }

            GameCanvas.bitmapFont.setGlyphs(GameCanvas.mainFont);
            // Anchor 17 centres the label horizontally by its top edge; the dots use anchor 20,
            // top-left, placed at the label's right end.
            GameCanvas.bitmapFont.drawString(g,gameView.getText(82),(GameDisplay.screenWidth>>1), (GameDisplay.screenHeight>>1) - padding, 17);
            GameCanvas.bitmapFont.drawString(g,(dots),((GameDisplay.screenWidth>>1) + (GameCanvas.bitmapFont.stringWidth(gameView.getText(82))>>1)), (GameDisplay.screenHeight>>1) - padding, 20);
            
            dotTick++;
            dots = dots + ".";
            if (GameDisplay.timeLeft == 200 || 
            	LeaderBoard.resultMessage.equals("YES")  ||
            	LeaderBoard.resultMessage.equals("NO")   ||
            	LeaderBoard.resultMessage.equals("Connection Error.")
            	) {
                dotTick = 0;
                done = true;
                // When loading finishes, phase 20 moves on to 17.
                if(GameDisplay.phase==20) {GameDisplay.phase = 17;} 
            }

            screen.drawSoftKeys(-1, 1, g, false);
        } catch (Exception e) {}
    }
    
    public void run() {
        try {
            // Both tasks reset the shared result state first, so drawLoading cannot finish on an
            // earlier result. Task 20 submits the high score only when a non-empty player id was
            // fetched. Any other task id does nothing.
            switch(taskId) {
            case 6:
            		GameDisplay.timeLeft = 0;
            		GameDisplay.soundReady = false;
            		LeaderBoard.resultMessage = "";
                    screen.leaderBoard.fetchPlayerId();
                    screen.leaderBoard.fetchScoreBoard();
            break;
			case 20:
					GameDisplay.timeLeft = 0;
					GameDisplay.soundReady = false;
					LeaderBoard.resultMessage = "";
					screen.leaderBoard.fetchPlayerId();
					if (LeaderBoard.playerId != null && LeaderBoard.playerId.length() > 0)
						screen.leaderBoard.submitScore(screen.highScores.name,(screen.highScores.score+""));
					screen.leaderBoard.fetchScoreBoard();
				break;		
            }
           
        } catch (Exception e) {}
    }

    public void startWorker() {
        try {
            worker = new Thread(this);
            worker.start();
            done = false;
        } catch (Exception e) {}
    }

}
