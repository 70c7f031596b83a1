package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import Core.GameMain;

/**
 * Score entry (screen 7). Mode 0 shows deaths, stars and stage with skip and save buttons, mode 1
 * asks for a name in a TextBox, mode 3 waits for the server's answer. continueMode leaves to the
 * main menu.
 */
public final class ScoreEntryScreen extends Core.GameScreen implements CommandListener, Runnable {
	/** Set from /dat/code.dat by SplashScreen; serverUrl comes without its "http://". */
	public static String gameTag = "";
	public static String serverUrl = "";
	/** Set by ResourceLoader; sent in the User-Agent. */
	public static String gameTitle = "";

	public String promptText = "Bạn cần nhập tên!";
	public short continueMode = 2;

	private short mode;
	private int score;
	private int stars;
	private int stage;
	String playerName;
	/** Ticks left before leaving once the server's answer is shown; 0 while not leaving. */
	private int leaveTicks;

	TextBox textBox;
	Command okCommand;
	private Displayable previous;

	private Image bgOverlay;
	private Image bgPanel;
	private Image skipButton;
	private Image saveButton;
	private Image dieIcon;
	private Image starIcon;
	private NumberRenderer numberDrawer;

	public final void enter() {
		this.mode = 0;
		this.popup = new MessagePopup();
		this.popup.init();
		try {
			this.bgOverlay = Image.createImage("/img/bg_op_passlv.png");
			this.bgPanel = Image.createImage("/img/bg_passlv.png");
			this.skipButton = Image.createImage("/img/bt_cancel.png");
			this.saveButton = Image.createImage("/img/bt_check.png");
			this.dieIcon = Image.createImage("/img/icon_die.png");
			this.starIcon = Image.createImage("/img/icon_star_passlv.png");
			this.numberDrawer = new NumberRenderer(Image.createImage("/img/number3.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * finished is 1 after the last stage and 0 from the pause menu; both are shown alike.
	 */
	public final void setLevelStats(int finished, int score, int stars, int stage) {
		this.score = score;
		this.stars = stars;
		this.stage = stage;
	}

	public final void update() {
		this.popup.update();
		// The answer stays on screen about three seconds before the screen leaves.
		if (this.leaveTicks > 0 && --this.leaveTicks == 0) {
			new ContinueAction(this).execute();
		}
	}

	public final void paint(Graphics g) {
		for (int y = 0; y < GameMain.screenHeight; y += 32) {
			for (int x = 0; x < GameMain.screenWidth; x += 32) {
				g.drawImage(this.bgOverlay, x, y, 0);
			}
		}
		int centerX = GameMain.screenWidth >> 1;
		int centerY = GameMain.screenHeight >> 1;
		g.drawImage(this.bgPanel, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(this.dieIcon, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
		this.numberDrawer.drawNumber(g, this.score, centerX, centerY + 10, Graphics.TOP | Graphics.HCENTER, false);
		// Stars at the places ResultScreen uses.
		for (int i = 0; i < this.stars && i < 3; i++) {
			g.drawImage(this.starIcon, centerX + (i - 1) * 40, centerY - (i == 1 ? 47 : 40), Graphics.HCENTER | Graphics.VCENTER);
		}
		this.drawTitleText(g, new StringBuffer().append("Màn ").append(this.stage).toString(), centerX, centerY + 45, 2);
		if (this.mode == 0) {
			g.drawImage(this.skipButton, 15, GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(this.saveButton, GameMain.screenWidth - 15, GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.RIGHT);
		}
		this.popup.render(g);
	}

	public final void release() {
		this.bgOverlay = null;
		this.bgPanel = null;
		this.skipButton = null;
		this.saveButton = null;
		this.dieIcon = null;
		this.starIcon = null;
		if (this.numberDrawer != null) {
			this.numberDrawer.release();
			this.numberDrawer = null;
		}
		this.popup.dispose();
	}

	public final void registerHotspots() {
		// 0 skips at the bottom left, 1 saves at the bottom right.
		Core.Input.registerTouchArea(0, 0, GameMain.screenHeight - 50, 50, 50);
		Core.Input.registerTouchArea(1, GameMain.screenWidth - 50, GameMain.screenHeight - 50, 50, 50);
	}

	public final void onAction(int action) {
		if (action == 19) {
			onTap(0, 0, 0);
		} else if (action == 18 || action == 20) {
			onTap(1, 0, 0);
		}
	}

	public final void onTap(int hotspot, int x, int y) {
		if (this.mode != 0) {
			return;
		}
		if (hotspot == 0) {
			new ContinueAction(this).execute();
		} else if (hotspot == 1) {
			new SaveScoreAction(this).execute();
		}
	}

	/**
	 * OK with a blank name shows promptText and keeps the box; OK with a name saves and submits;
	 * Back returns to mode 0.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == this.okCommand) {
			String name = this.textBox.getString().trim();
			if (name.length() == 0) {
				new PromptAction(this).execute();
				return;
			}
			this.playerName = name;
			closeTextBox();
			new SaveAndSubmitAction(this).execute();
		} else {
			closeTextBox();
		}
	}

	private void closeTextBox() {
		Display.getDisplay(Core.GMain.gMidlet).setCurrent(this.previous);
		this.textBox = null;
		this.mode = 0;
	}

	/**
	 * While the name box is open an alert shows the text and then returns to the box, otherwise
	 * the popup shows it.
	 */
	static void showMessage(ScoreEntryScreen s, String text) {
		if (s.textBox != null) {
			Display.getDisplay(Core.GMain.gMidlet).setCurrent(new Alert(null, text, null, AlertType.WARNING), s.textBox);
		} else {
			s.popup.show(0, text);
		}
	}

	static void setMode(ScoreEntryScreen s, short mode) {
		if (mode == s.continueMode) {
			s.switchScreen((short) 1);
			HighScoreData.save();
			return;
		}
		s.mode = mode;
		if (mode == 1) {
			s.textBox = new TextBox("Nhập tên của bạn", "", 12, TextField.ANY);
			s.okCommand = new Command("OK", Command.OK, 1);
			s.textBox.addCommand(s.okCommand);
			s.textBox.addCommand(new Command("Trở lại", Command.BACK, 2));
			s.textBox.setCommandListener(s);
			Display display = Display.getDisplay(Core.GMain.gMidlet);
			s.previous = display.getCurrent();
			display.setCurrent(s.textBox);
		}
	}

	/**
	 * Inserts the entry into the five-row table: a higher stage first, then fewer deaths; an equal
	 * entry goes below the older one and the sixth row drops out.
	 */
	static void saveScore(ScoreEntryScreen s) {
		int i = 5;
		while (i > 0 && (HighScoreData.scores[i - 1] < 0 || HighScoreData.stages[i - 1] < s.stage
				|| HighScoreData.stages[i - 1] == s.stage && HighScoreData.scores[i - 1] > s.score)) {
			if (i < 5) {
				HighScoreData.names[i] = HighScoreData.names[i - 1];
				HighScoreData.scores[i] = HighScoreData.scores[i - 1];
				HighScoreData.stars[i] = HighScoreData.stars[i - 1];
				HighScoreData.stages[i] = HighScoreData.stages[i - 1];
			}
			i--;
		}
		if (i < 5) {
			HighScoreData.names[i] = s.playerName;
			HighScoreData.scores[i] = s.score;
			HighScoreData.stars[i] = s.stars;
			HighScoreData.stages[i] = s.stage;
		}
		HighScoreData.save();
	}

	static void submitScore(ScoreEntryScreen s) {
		s.mode = 3;
		s.popup.show(0, "Đang gửi điểm...");
		new Thread(s).start();
	}

	/**
	 * Sends name, deaths, stage and token to serverUrl and shows the one-line answer, or a failure
	 * text; update() then leaves.
	 */
	public final void run() {
		String text;
		HttpConnection conn = null;
		InputStream in = null;
		try {
			String url = new StringBuffer().append("http://").append(serverUrl).append("&name=").append(ResourceLoader.encode(this.playerName))
					.append("&score=").append(this.score).append("&stage=").append(this.stage).append("&token=")
					.append(ResourceLoader.encode(ResourceLoader.buildToken(this.playerName, gameTag, this.score))).toString();
			conn = (HttpConnection) Connector.open(url, Connector.READ);
			conn.setRequestProperty("User-Agent", new StringBuffer().append("J2ME;").append(gameTitle).append("-")
					.append(GameMain.instance.version).toString());
			if (conn.getResponseCode() != 200) {
				throw new Exception();
			}
			in = conn.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1 && b != '\n';) {
				out.write(b);
			}
			text = new String(out.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			text = "Không gửi được điểm lên máy chủ. Vui lòng thử lại sau!";
		}
		try {
			if (in != null) {
				in.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
		}
		showMessage(this, text);
		this.leaveTicks = 70;
	}
}
