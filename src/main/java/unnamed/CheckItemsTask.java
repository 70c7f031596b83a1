package unnamed;

/**
 * Acts only while the list in use, main or alternate as chosen by useAlternate, holds fewer
 * entries than its capacity.
 */
final class CheckItemsTask implements Core.Callback
{

    CheckItemsTask(Host host)
    {
        this.host = host;
    }

    public final void execute()
    {
        boolean flag = false;
        if(!host.useAlternate)
        {
            if(Host.size(host).size() < Host.capacity(host))
            {
                flag = true;
            }
        } else
        if(Host.altSize(host).size() < Host.altCapacity(host))
        {
            flag = true;
        }
        if(flag)
        {
            Core.Ui.show((short)13);
            Host.send(host, (short)0, 1);
        }
    }

    private final Host host;
}
