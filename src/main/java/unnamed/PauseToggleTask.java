package unnamed;

final class PauseToggleTask implements Core.Callback
{

    PauseToggleTask(Host host)
    {
        owner = host;
    }

    /**
     * Always clears the pause flag on the owner; it never sets it.
     */
    public final void execute()
    {
        Host.setPaused(owner, false);
    }

    private final Host owner;
}
