/*
 * Counts the frames reported in the current wall-clock second: onFrame starts a new count from
 * zero whenever the second from System.currentTimeMillis changes, then adds one.
 */
package unnamed;

public final class FpsCounter
{
    private int frameCount = 0;
    private long lastSecond;

    public final void onFrame()
    {
        long currentSecond = System.currentTimeMillis() / 1000L;

        if (currentSecond != this.lastSecond)
        {
            this.frameCount = 0;
            this.lastSecond = currentSecond;
        }

        this.frameCount++;
    }
}
