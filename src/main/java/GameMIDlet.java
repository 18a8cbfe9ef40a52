/*
 * Shows the game: the first startApp builds one GameScreen, later starts reuse it, and each start
 * makes it the current display; exitGame ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {

	private GameScreen gameScreen = null; //游戏画面，整个运行期间只创建一次

	protected void startApp() {
		if (gameScreen == null) {
			gameScreen = new GameScreen(this);
		}
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	// 画面被遮挡时平台会调用GameScreen.hideNotify，这里无需处理
	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	//退出游戏
	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();
	}
}
