/*
 * Shows a success message on OtherGamesScreen's message box that includes the number of the
 * currently chosen game.
 */
package unnamed;

final class MessageSentCallback implements Core.Callback {
    private final OtherGamesScreen owner;

    MessageSentCallback(OtherGamesScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        owner.messageBox.showMessage(new StringBuffer().append("Bạn đã gửi tin nhắn đến ").append(owner.chosenGame.number).append(" thành công.").toString());
    }
}
