/*
 * All state is static. load fills it from the save record or resets it to defaults, and save
 * writes the same fields in the same order. Index 0 of the per-stage tables is reset by the
 * defaults but never written or read.
 */
package unnamed;

import Core.SaveRecord;
import Core.GameMain;

/**
 * A five-entry ranking plus per-stage score and star tables, persisted through the SaveRecord.
 */
public final class HighScoreData {
    public static boolean nothingToContinue = false;
    public static final String[] names = new String[5];
    public static final int[] scores = new int[5];
    public static final int[] stars = new int[5];
    public static final int[] stages = new int[5];
    public static int currentLevel = 0;
    public static int gems = 0;
    public static final int[] scoreTable = new int[25];
    public static final int[] starTable = new int[25];

    public static void load() {
        SaveRecord record = GameMain.instance.saveRecord;
        // Layout: a version byte, a flag, five entries of name, score, stars and stage, the
        // current level, the gems, then 24 score/star pairs. A missing record or version byte 0
        // resets everything to defaults.
        if (record.open(false)) {
            byte version = record.readByte();
            if (version != 0) {
                nothingToContinue = record.readBoolean();
                for (int i = 0; i < 5; i++) {
                    names[i] = record.readString();
                    scores[i] = record.readInt();
                    stars[i] = record.readInt();
                    stages[i] = record.readInt();
                }
                currentLevel = record.readInt();
                gems = record.readInt();
                // Starts at 1, so index 0 keeps whatever value it already had.
                for (int i = 1; i < 25; i++) {
                    scoreTable[i] = record.readInt();
                    starTable[i] = record.readInt();
                }
                record.close();
                return;
            }
            record.close();
        }
        // Defaults: empty names, score and stage -1, zero stars, level 1, no gems.
        nothingToContinue = true;
        for (int i = 0; i < 5; i++) {
            names[i] = "";
            scores[i] = -1;
            stars[i] = 0;
            stages[i] = -1;
        }
        currentLevel = 1;
        gems = 0;
        for (int i = 0; i < 25; i++) {
            scoreTable[i] = -1;
            starTable[i] = 0;
        }
    }

    public static void save() {
        SaveRecord record = GameMain.instance.saveRecord;
        // When the record cannot be opened for writing, nothing is saved and no error is reported.
        if (!record.open(true))
            return;
        record.writeBoolean(nothingToContinue);
        for (int i = 0; i < 5; i++) {
            record.writeString(names[i]);
            record.writeInt(scores[i]);
            record.writeInt(stars[i]);
            record.writeInt(stages[i]);
        }
        record.writeInt(currentLevel);
        record.writeInt(gems);
        for (int i = 1; i < 25; i++) {
            record.writeInt(scoreTable[i]);
            record.writeInt(starTable[i]);
        }
        record.close();
    }
}
