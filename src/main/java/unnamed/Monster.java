package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Monster {
    private PathMover body;

    public int posX;

    public int posY;

    private boolean active;

    private Image currentImage;

    private Image normalImage;
    
    private Image frozenImage;
    
    public static int size = 8;
    
    
    public Monster(BattleManager manager) 
    {
    }
    
    /**
     * Must run before setPosition, addPathPoint or an active update, since all use body; the
     * constructor does not create it.
     */
    public final void init()
    {
        body = new PathMover();
        body.reset();
        this.active = false;
        this.currentImage = ImageCache.loadImage("/monster.png");
        this.normalImage = this.currentImage;
        
        frozenImage = ImageCache.loadImage("/monster_frozen.png");
    }
    
   
    /**
     * Position follows the path only after the first addPathPoint sets active.
     */
    public final void update()
    {
      if(this.active)
      {
        this.body.update();
        this.posX = this.body.x;
        this.posY = this.body.y;
      }
    }
    
    
    public final void render(Graphics g)
    {
      // Drawn centred, offset by BattleManager.mapX and mapY.
      g.drawImage(this.currentImage, this.posX + BattleManager.mapX, this.posY + BattleManager.mapY, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    public final void setPosition(int x, int y) 
    {
      this.posX = x;
      this.posY = y;
      this.body.setStart(x, y);
    }
    
    public final void addPathPoint(Point point) 
    {
      this.body.addPoint(point.x, point.y);
      // A point's nonzero speed is taken only while the body's speed is zero; otherwise the
      // current speed is kept.
      if(point.speed != 0.0D && this.body.getSpeed() == 0.0D)
      {
        this.body.setSpeed(point.speed);
      }

      this.active = true;
    }
    
    
    public final void setFrozen(boolean frozen) 
    {
      // normalImage is kept so that unfreezing restores the original image.
      this.currentImage = frozen?this.frozenImage:this.normalImage;
    }

}
