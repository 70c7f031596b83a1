/*
 * A no-argument action that SmsSender runs once a send succeeds or fails.
 */
package Core;

public interface Callback {
    void execute();
}
