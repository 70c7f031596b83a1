/*
 * Callback that calls OtherGamesScreen.setPaused with false for the screen it was built with.
 */
package unnamed;

final class ResumeTask implements Core.Callback
{

    ResumeTask(OtherGamesScreen screen)
    {
        owner = screen;
    }

    public final void execute()
    {
        OtherGamesScreen.setPaused(owner, false);
    }

    private final OtherGamesScreen owner;
}
