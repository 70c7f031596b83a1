package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gameplay screen. Each new instance reuses the battle state, slow effect and images of the scene
 * it replaces, so a stage change does not load them twice.
 */
public class GameScene extends Core.GameScreen {
	
	public static GameScene instance;
	private GameScene previous;
	
	public BattleManager battle; // battle state
	
	public int stage;
	
	private int carriedDeaths;
	private Image infoBackground;
	private Image pauseButton;
	private Image gemIcon;
	private Image gemIconOp;
	private Image levelIcon;
	private Image deathIcon;
	private Image clockIcon;
	
	private int attempts;
	
	private NumberRenderer gemDigits;
	private NumberRenderer stageDigits;
	private NumberRenderer stageCountDigits;
	
	private double aimAngle;
	
	private int pauseX;
	private int pauseY;
	protected int offsetX;
	protected int offsetY;
	
	private SlowEffect slowEffect; // time slow sprite effect
	
	private int inputState; // 0=aiming, 1=action 18 pending, 2=touch pending
	
	protected int playState; // 1=leave stage, 2=gem continue available, 3/4=no continue
	
	public boolean noStageMusic; // no music in stages: set for device codes 47 and 46
	
	public GameScene(short id) {
		stateId = 3;
		// The first scene has no predecessor and points at itself, so the reuse checks in
		// enter fall through to fresh loads.
		previous = instance == null ? this : instance;
		instance = this;
		// Ids 3 and 4 restart from stage 1.
		if (id == 3 || id == 4) {
			HighScoreData.currentLevel = 1;
			HighScoreData.nothingToContinue = false;
		}
	}
	
	@Override
	public void enter() {
		this.stage = HighScoreData.currentLevel; // init to defined stage
		carriedDeaths = 0;
		// calculate carriedDeaths from previous stages
		// It is the sum of scoreTable[1] to scoreTable[stage-1]. Index 0 is never added, so
		// stage 3 gives scoreTable[1] + scoreTable[2].
		for (int i = 1; i < stage; i++) {
			carriedDeaths += HighScoreData.scoreTable[i];
		}
		if (battle == null) {
			battle = previous.battle != null ? previous.battle : new BattleManager();
		}
		if (slowEffect == null) {
			slowEffect = previous.slowEffect != null ? previous.slowEffect : new SlowEffect();
		}
		// An IOException stops loading at the failing image. That field and the ones after it keep
		// their old values, which are null on a first load.
		try {
			infoBackground = previous.infoBackground != null ?
					previous.infoBackground : Image.createImage("/img/bg_op_info.png");
			pauseButton = previous.pauseButton != null ?
					previous.pauseButton : Image.createImage("/img/bt_pause.png");
			gemIcon = previous.gemIcon != null ?
					previous.gemIcon : Image.createImage("/img/info_gem.png");
			gemIconOp = previous.gemIconOp != null ?
					previous.gemIconOp : Image.createImage("/img/info_gem_op.png");
			levelIcon = previous.levelIcon != null ?
					previous.levelIcon : Image.createImage("/img/info_lv.png");
			deathIcon = previous.deathIcon != null ?
					previous.deathIcon : Image.createImage("/img/info_die.png");
			clockIcon = previous.clockIcon != null ?
					previous.clockIcon : Image.createImage("/img/info_clock.png");
			if (previous.gemDigits != null) {
				gemDigits = previous.gemDigits;
			} else {
				gemDigits = new NumberRenderer(Image.createImage("/img/number4.png"));
			}
			if (previous.stageDigits != null) {
				stageDigits = previous.stageDigits;
			} else {
				stageDigits = new NumberRenderer(Image.createImage("/img/number3.png"));
			}
			if (previous.stageCountDigits != null) {
				stageCountDigits = previous.stageCountDigits;
			} else {
				stageCountDigits = new NumberRenderer(Image.createImage("/img/number5.png"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		inputState = 0;
		if (soundManager.isEnabled()) {
			soundManager.loadSound(2, 1);
			soundManager.loadSound(1, 1);
			soundManager.loadSound(3, 1);
		}
		// Dropping the link lets the replaced scene be collected once its assets have been taken
		// over.
		previous = null;
		noStageMusic = Core.GameMain.deviceCode == 47 || Core.GameMain.deviceCode == 46;
		if (noStageMusic && soundManager.isPlaying(0)) {
			soundManager.stopSound(0);
		}
		// This must stay last because it needs battle and slowEffect to be set.
		this.startStage(stage);
	}

	//-----------------------------------------------------------------------
	// game loop update
	//-----------------------------------------------------------------------
	@Override
	public void update() {
		// dispatch to BattleManager
		battle.update();
		if (battle.slowed) {
			slowEffect.advanceFrame();
		}
		switch (inputState) {
		case 0:
			// aiming mode - handle directional input
			if (Core.KeyMapper.isPressed((short) 12)) {
				battle.player.moveUp();
			}
			if (Core.KeyMapper.isPressed((short) 13)) {
				battle.player.moveDown();
			}
			if (Core.KeyMapper.isPressed((short) 14)) {
				battle.player.moveLeft();
			}
			if (Core.KeyMapper.isPressed((short) 15)) {
				battle.player.moveRight();
			}
			break;
		case 1:
			// info area was tapped - run action 18
			this.onAction(18);
			// Action 18 runs once per tap, then aiming resumes.
			inputState = 0;
			return;
		case 2:
			// touch screen - aim at touch point
			// check if touch is near the player
			int playerX = (int) (battle.player.posX + BattleManager.mapX);
			int playerY = (int) (battle.player.posY + BattleManager.mapY);
			int touchX = Core.Input.currentX;
			int touchY = Core.Input.currentY;
			// Within 3 pixels of the origin on both axes, no impulse is applied and aiming
			// resumes. Otherwise an impulse is applied on every update until onTouchReleased
			// resets inputState.
			if (playerX - 3 <= touchX) {
				if (playerX + 3 >= touchX) {
					if (playerY - 3 <= touchY) {
						if (playerY + 3 >= touchY) {
							inputState = 0;
							return;
						}
					}
				}
			}
			battle.player.move(aimAngle);
			Core.Input.pointerDown = false;
			break;
		}
	}

	//-----------------------------------------------------------------------
	// main game rendering method
	//-----------------------------------------------------------------------
	@Override
	public void paint(Graphics graphics) {
		// clear background
		graphics.setColor(8083099);
		graphics.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		battle.map.draw(graphics);
		// draw monsters
		int size = battle.monsters.size();
		// Monsters are drawn from the last element down, so element 0 ends up on top.
		while (--size >= 0) {
			((Monster) battle.monsters.elementAt(size)).render(graphics);
		}
		// draw pickups
		int size1 = battle.pickups.size();
		while (--size1 >= 0) {
			((Pickup) battle.pickups.elementAt(size1)).paint(graphics);
		}
		// Draw order is map, monsters, pickups, player, then the slow overlay and status bar, so
		// the bar always covers the play field.
		battle.player.render(graphics);
		if (this.battle.slowed) {
			// draw time slow effect
			slowEffect.draw(graphics);
			// The clock icon is centred on (17, 42), under the slow timer digits.
			graphics.drawImage(this.clockIcon, 17, 42, Graphics.HCENTER | Graphics.VCENTER);
			this.stageDigits.drawNumber(graphics, this.battle.slowTimer, 17, 42, Graphics.HCENTER | Graphics.VCENTER, false);
		}
		// draw top status bar background
		for (int x = 0; x < Core.GameMain.screenWidth; x += 29) {
			graphics.drawImage(this.infoBackground, x, 0, 0);
		}
		// draw pause button
		graphics.drawImage(this.pauseButton, this.pauseX, this.pauseY, 0);
		// draw gem counter
		graphics.drawImage(this.gemIcon, 0, 0, 0);
		this.gemDigits.drawNumber(graphics, HighScoreData.gems, 45, 16, Graphics.VCENTER | Graphics.LEFT, false);
		// gem overlay when playState is 3 or 4
		if (this.playState == 3 || this.playState == 4) {
			graphics.drawImage(this.gemIconOp, 0, 0, 0);
		}
		// draw stage number
		int levelX = (Core.GameMain.screenWidth >> 1) - 12;
		graphics.drawImage(this.levelIcon, levelX, 7, Graphics.TOP | Graphics.HCENTER);
		this.stageDigits.drawNumber(graphics, this.stage, levelX + 29, 20, Graphics.BOTTOM | Graphics.RIGHT, false);
		// draw fixed value 24 next to the stage number
		this.stageCountDigits.drawNumber(graphics, 24, levelX + 38, 20, Graphics.BOTTOM | Graphics.LEFT, false);
		// draw death counter (right side)
		int deathX = Core.GameMain.screenWidth - 48;
		graphics.drawImage(this.deathIcon, deathX, 9, Graphics.TOP | Graphics.RIGHT);
		// The counter shows carriedDeaths plus this stage's collisionCount.
		this.gemDigits.drawNumber(graphics, this.carriedDeaths + this.battle.collisionCount, deathX + 1, 20, Graphics.BOTTOM | Graphics.LEFT, false);
	}
	
	//-----------------------------------------------------------------------
	// cleanup resources
	//-----------------------------------------------------------------------
	public final void release() {
		// This nulls the battle parts, so update and paint must not run afterwards. It also
		// empties the whole shared image cache.
		if (this.battle != null) {
			this.battle.map.unload();
			battle.map = null;
			battle.player.release();
			battle.player = null;
			battle.monsters.removeAllElements();
			battle.monsters = null;
			battle.orbits.removeAllElements();
			battle.orbits = null;
			battle.pickups.removeAllElements();
			battle.pickups = null;
			battle.collected.removeAllElements();
			battle.collected = null;
		}
		ImageCache.clearCache();
		if (slowEffect != null) {
			slowEffect.unload();
		}
	}

	//-----------------------------------------------------------------------
	// add collision count to death counter and switch to screen 9
	//-----------------------------------------------------------------------
	public void finishStage() {
		// This stage's collisions are added to the carried total before leaving.
		this.carriedDeaths += battle.collisionCount;
		this.changeScreen((short) 9);
	}
	
	//-----------------------------------------------------------------------
	// start a stage: build map and reset counters
	//-----------------------------------------------------------------------
	public void startStage(int stage) {
		// Negative stage numbers are clamped to 0.
		if (stage < 0) {
			stage = 0;
		}
		this.attempts = 0;
		this.inputState = 0;
		this.stage = stage;
		this.battle.initialize(stage, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		slowEffect.start(); // reset slow effect
		layoutButtons();
		updatePlayState();
		// After a start, playState is only 1 or 2. States 3 and 4 arise only from useGem.
		if (this.playState != 2) {
			this.playState = 1;
		}
	}
	
	//-----------------------------------------------------------------------
	// touch input
	//-----------------------------------------------------------------------
	@Override
	public void onTouch(int id, int x, int y) {
		// The pause hit box is 35x35 and starts 10 pixels left of and above the button, with
		// exclusive bounds. It is tested before the top-left box, so it wins where the two
		// overlap.
		int pauseBtnX = this.pauseX - 10;
		int pauseBtnY = this.pauseY - 10;
		if (pauseBtnX < x && x < pauseBtnX + 35 && pauseBtnY < y && y < pauseBtnY + 35) {
			// touched pause button area
			this.onAction(20);
		} else if (x > 0 && x < 35 && y > 0 && y < 35) {
			// touched top-left info area
			this.inputState = 1;
		} else {
			// set aim angle toward touch point
			this.aimAngle = angleTo(x, y, this.battle.player.posX + BattleManager.mapX,
					this.battle.player.posY + BattleManager.mapY);
			this.inputState = 2; // touch pending
		}
	}
	
	/**
	 * Returns the angle of the vector from (x2, y2) to (x1, y1). It uses the shared
	 * Vector2D.instance, so it must not be interleaved with other users of it.
	 */
	private static double angleTo(double x1, double y1, double x2, double y2) {
		Vector2D vector = Vector2D.instance;
		vector.reset();
		vector.setCartesian(x1 - x2, y1 - y2);
		return vector.getAngle();
	}

	@Override
	public final void onTouchReleased(int id, int x, int y) {
		this.inputState = 0;
	}
	
	/**
	 * Same aiming as a touch outside the buttons, for callers that have a coordinate but no touch
	 * event.
	 */
	public final void aimAt(int x, int y) {
		this.aimAngle = angleTo(x, y, this.battle.player.posX + BattleManager.mapX,
				this.battle.player.posY + BattleManager.mapY);
		this.inputState = 2;
	}
	
	@Override
	public final void layout() {
		if (this.battle != null) {
			this.battle.buildMap(Core.GameMain.screenWidth, Core.GameMain.screenHeight);
		}
		this.layoutButtons();
	}
	
	//-----------------------------------------------------------------------
	// calculate button positions based on layout flag
	//-----------------------------------------------------------------------
	private void layoutButtons() {
		// Both layouts leave offsetX and offsetY at 0.
		if (Core.GameMain.fullVersion) {
			// pause button at top right
			this.offsetX = 0;
			this.offsetY = 0;
			this.pauseX = Core.GameMain.screenWidth - 24;
			this.pauseY = 3;
		} else {
			// pause button at bottom right
			this.offsetX = 0;
			this.offsetY = 0;
			this.pauseX = Core.GameMain.screenWidth - 25;
			this.pauseY = Core.GameMain.screenHeight - 25;
		}
	}
	
	//-----------------------------------------------------------------------
	// handle soft key / action input
	//-----------------------------------------------------------------------
	@Override
	public final void onAction(int action) {
		// Action 18 does nothing without a battle state. Actions 19 and 20 switch to screens 12
		// and 2, and any other action is ignored.
		switch (action) {
		case 18:
			if (this.battle != null) {
				this.useGem();
				return;
			}
			return;
		case 19:
			this.changeScreen((short) 12);
			return;
		case 20:
			this.changeScreen((short) 2);
			return;
		default:
			return;
		}
	}
	
	//-----------------------------------------------------------------------
	// spend a gem to continue (with time slow), or leave to screen 12
	//-----------------------------------------------------------------------
	protected void useGem() {
		// In states 1 and 3 this leaves to screen 12, and in state 4 it does nothing. Only state 2
		// spends a gem.
		if (this.playState == 1 || this.playState == 3) {
			changeScreen((short) 12);
		} else if (this.playState == 2) {
			// use a gem to continue
			++this.attempts;
			--HighScoreData.gems;
			this.battle.activateSlow(0.5, 6); // apply time slow effect
			// Example: 2 attempts and 4 gems become 3 attempts and 3 gems, so the state turns to 4
			// and no further continue is offered.
			this.updatePlayState();
			soundManager.playSound(1);
		}
	}
	
	//-----------------------------------------------------------------------
	// update playState based on attempts and gems
	//-----------------------------------------------------------------------
	public final void updatePlayState() {
		// State is 2 while fewer than 3 attempts are used and at least one gem remains. It is 3
		// when attempts remain but gems are 0 or below, and 4 once 3 attempts are used.
		this.playState = (this.attempts < 3 && HighScoreData.gems > 0) ? 2 : this.attempts < 3 ? 3 : 4;
	}
}
