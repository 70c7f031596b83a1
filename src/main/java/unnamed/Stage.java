package unnamed;

/**
 * Loads stage manager.stage from the text file /dat/s&lt;N&gt;.dat into the battle. One item a line,
 * its values separated by single spaces; places are tiles (column, row), a thing stands on the
 * tile's centre:
 * <pre>
 * map rows cols                      map size; the tiles themselves are in /dat/m&lt;N&gt;.dat
 * player col row                     start point (also the first respawn point)
 * goal c0 r0 c1 r1                   goal area, tiles c0..c1 by r0..r1 (kind 0)
 * safe c0 r0 c1 r1                   safe area, becomes the respawn point (kind 1)
 * coin col row                       coin (kind 2); all must be taken before the goal counts
 * monster col row speed [col row]... start tile, pixels a tick, then the looped path, each point
 *                                    one axis away from the one before; no path stands still
 * orbit col row secs mode [col row]... centre, seconds a lap (negative turns back), mode 1
 *                                    ping-pong, 2 beats (pauses), 3 both; then its monsters
 * </pre>
 * The pickups go into the battle's pickups in file order.
 */
public final class Stage {
	private BattleManager manager;

	public Stage(BattleManager manager) {
		this.manager = manager;
	}

	public final void load() {
		BattleManager m = this.manager;
		String[] lines = ResourceLoader.split(new String(Viewport.readResource("/dat/s" + m.stage + ".dat")), "\n");
		for (int i = 0; i < lines.length; i++) {
			String[] t = ResourceLoader.split(lines[i].trim(), " ");
			double[] v = new double[t.length];
			for (int k = 1; k < t.length; k++) {
				v[k] = Double.parseDouble(t[k]);
			}
			String kind = t[0];
			if (kind.equals("map")) {
				m.map.load(m.stage, (int) v[1], (int) v[2]);
			} else if (kind.equals("player")) {
				m.player.setPosition(x(v[1]), y(v[2]));
			} else if (kind.equals("goal") || kind.equals("safe")) {
				Pickup area = new Pickup(m);
				area.setArea(kind.equals("goal") ? 0 : 1, TileMap.tileToX((int) v[1]), TileMap.tileEndX((int) v[3]),
						TileMap.tileToY((int) v[2]), TileMap.tileEndY((int) v[4]));
				m.pickups.addElement(area);
			} else if (kind.equals("coin")) {
				Pickup coin = new Pickup(m);
				coin.setPosition(2, x(v[1]), y(v[2]));
				m.pickups.addElement(coin);
			} else if (kind.equals("monster")) {
				Monster monster = newMonster(v[1], v[2]);
				for (int k = 4; k + 1 < v.length; k += 2) {
					monster.addPathPoint(new Point(x(v[k]), y(v[k + 1]), v[3]));
				}
			} else if (kind.equals("orbit")) {
				Orbit orbit = new Orbit(m);
				orbit.setup(x(v[1]), y(v[2]), v[3]);
				for (int k = 5; k + 1 < v.length; k += 2) {
					orbit.addOrbiter(newMonster(v[k], v[k + 1]));
				}
				int mode = (int) v[4];
				if ((mode & 1) != 0) {
					orbit.startPingPong(true);
				}
				if ((mode & 2) != 0) {
					orbit.startBeats(0.8D);
				}
				m.orbits.addElement(orbit);
			}
		}
	}

	/**
	 * A monster standing on the tile's centre, added to the battle's monsters.
	 */
	private Monster newMonster(double col, double row) {
		Monster monster = new Monster(this.manager);
		monster.init();
		monster.setPosition(x(col), y(row));
		this.manager.monsters.addElement(monster);
		return monster;
	}

	private static int x(double col) {
		return TileMap.tileCenterX((int) col);
	}

	private static int y(double row) {
		return TileMap.tileCenterY((int) row);
	}
}
