package unnamed;

/**
 * Acts only while the list in use, the games or the search results as chosen by showingSearch,
 * holds fewer entries than the server has.
 */
final class LoadMoreTask implements Core.Callback
{

    LoadMoreTask(OtherGamesScreen screen)
    {
        this.screen = screen;
    }

    public final void execute()
    {
        boolean more = false;
        if(!screen.showingSearch)
        {
            if(OtherGamesScreen.getGames(screen).size() < OtherGamesScreen.getGamesTotal(screen))
            {
                more = true;
            }
        } else
        if(OtherGamesScreen.getFound(screen).size() < OtherGamesScreen.getFoundTotal(screen))
        {
            more = true;
        }
        if(more)
        {
            Core.Ui.sendAction((short)13);
            OtherGamesScreen.requestPage(screen, (short)0, 1);
        }
    }

    private final OtherGamesScreen screen;
}
