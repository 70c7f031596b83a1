/*
 * Writes fixed sizes into static fields of the tile map, character mover, monster and pickup
 * classes, and turns a value into a scaled ratio.
 */
package unnamed;

public final class GameConfig {
   public static double scale = 1.0D;

   public static void applyConfig(double rate) {
      scale = 1.0D;
      TileMap.tileWidth = 16;
      TileMap.tileHeight = 16;
      CharacterMover.width = 10;
      CharacterMover.height = 10;
      // Integer division: 16 / 5 gives 3 and 16 / 3 gives 5.
      CharacterMover.stepX = TileMap.tileWidth / 5;
      CharacterMover.nearDist = TileMap.tileWidth / 3;
      Monster.size = 8;
      Pickup.hitSize = 6;
   }

   public static double computeRatio(int v1, double divisor) {
      return (double)v1 / (divisor * 23.0D);
   }
}
