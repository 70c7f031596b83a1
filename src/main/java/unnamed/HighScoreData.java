package unnamed;

import Core.Force;
import Core.GameMain;

/**
 * A five-entry ranking plus per-level score and level tables, persisted through the Force record.
 */
public final class HighScoreData {
    public static boolean enabled = false;
    public static final String[] names = new String[5];
    public static final int[] scores = new int[5];
    public static final int[] levels = new int[5];
    public static final int[] ranks = new int[5];
    public static int currentLevel = 0;
    public static int currentScore = 0;
    public static final int[] scoreTable = new int[25];
    public static final int[] levelTable = new int[25];

    public static void load() {
        Force stringTable = GameMain.instance.stringTable;
        // Layout: a version byte, a flag, five entries of name, score, level and rank, the current
        // level and score, then 24 score/level pairs. A missing record or version byte 0 resets
        // everything to defaults.
        if (stringTable.open(false)) {
            byte version = stringTable.readByte();
            if (version != 0) {
                enabled = stringTable.readBoolean();
                for (int i = 0; i < 5; i++) {
                    names[i] = stringTable.readString();
                    scores[i] = stringTable.readInt();
                    levels[i] = stringTable.readInt();
                    ranks[i] = stringTable.readInt();
                }
                currentLevel = stringTable.readInt();
                currentScore = stringTable.readInt();
                // Index 0 of the per-level tables is never read or written here, so after a load
                // it keeps its earlier value.
                for (int i = 1; i < 25; i++) {
                    scoreTable[i] = stringTable.readInt();
                    levelTable[i] = stringTable.readInt();
                }
                stringTable.close();
                return;
            }
            stringTable.close();
        }
        // In the defaults, -1 marks an empty score or rank.
        enabled = true;
        for (int i = 0; i < 5; i++) {
            names[i] = "";
            scores[i] = -1;
            levels[i] = 0;
            ranks[i] = -1;
        }
        currentLevel = 1;
        currentScore = 0;
        for (int i = 0; i < 25; i++) {
            scoreTable[i] = -1;
            levelTable[i] = 0;
        }
    }

    public static void save() {
        Force stringTable = GameMain.instance.stringTable;
        // Nothing is written if the record cannot be opened.
        if (!stringTable.open(true))
            return;
        stringTable.writeBoolean(enabled);
        for (int i = 0; i < 5; i++) {
            stringTable.writeString(names[i]);
            stringTable.writeInt(scores[i]);
            stringTable.writeInt(levels[i]);
            stringTable.writeInt(ranks[i]);
        }
        stringTable.writeInt(currentLevel);
        stringTable.writeInt(currentScore);
        for (int i = 1; i < 25; i++) {
            stringTable.writeInt(scoreTable[i]);
            stringTable.writeInt(levelTable[i]);
        }
        stringTable.close();
    }
}
