/*
 * Keeps one media Player per track named in Music.musicFiles, each created on first use from a
 * "/sound/" resource. The last requested track and its loop count are remembered as pending, so
 * resumePending can restart them after sound is re-enabled or the app returns. Playback calls
 * return at once while sound is disabled, but queueSound records the pending track first. Media
 * and IO errors are printed and swallowed.
 */
package Core;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.Music;

public final class SoundManager {
    public static SoundManager instance = null;
    private boolean enabled = false;
    private Player[] players = null;
    private int volume = 100;
    /**
     * -1 means no pending track; resumePending ignores any value outside 0..trackCount-1.
     */
    private int pendingSound = -1;
    private int pendingLoops = 1;

    public SoundManager() {
        players = new Player[Music.trackCount];
    }

    /**
     * Enabling with isStage false does not start playback. Enabling with isStage true restarts the
     * pending track unless it is already playing. Disabling stops every track.
     */
    public final boolean toggleSound(boolean isStage) {
        enabled = !enabled;
        if (enabled) {
            if (!isStage)
                return enabled;
            if (!isPlaying(pendingSound))
                resumePending();
        } else
            stopAll();
        return enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean v) {
        enabled = v;
    }

    /**
     * Any existing player for the slot is first stepped down from STARTED to PREFETCHED to
     * REALIZED and closed, then a new one is built in its place.
     */
    public final void loadSound(int index, int loops) {
        try {
            if (players[index] != null) {
                try {
                    if (players[index].getState() == Player.STARTED)
                        players[index].stop();
                    if (players[index].getState() == Player.PREFETCHED)
                        players[index].deallocate();
                    if (players[index].getState() == Player.REALIZED
                            || players[index].getState() == Player.UNREALIZED)
                        players[index].close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                players[index] = null;
                System.gc();
            }
            String fileName = Music.musicFiles[index];
            // The MIME type comes from the last three characters of the file name; for example,
            // "x.mid" gives "audio/midi". An unknown extension falls back to WAV.
            String ext = fileName.substring(fileName.length() - 3).toLowerCase();
            String audioType = "audio/x-wav";
            if (ext.equals("mid"))
                audioType = "audio/midi";
            else if (ext.equals("mmf"))
                audioType = "audio/x-smaf";
            else if (ext.equals("wav"))
                audioType = "audio/x-wav";
            else if (ext.equals("mp3"))
                audioType = "audio/mpeg";
            InputStream is = getClass().getResourceAsStream(
                    new StringBuffer().append("/sound/").append(fileName).toString());
            // A missing resource leaves the slot null, and playSound checks for that before
            // starting.
            if (is == null)
                return;
            players[index] = Manager.createPlayer(is, audioType);
            // The player is realized and prefetched here, so later start() calls begin from
            // PREFETCHED.
            if (players[index].getState() != Player.REALIZED)
                players[index].realize();
            if (players[index].getState() != Player.PREFETCHED)
                players[index].prefetch();
            VolumeControl vc = (VolumeControl) players[index]
                    .getControl("VolumeControl");
            vc.setLevel(volume);
            players[index].setLoopCount(loops);
        } catch (MediaException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The track is recorded as pending even while sound is disabled. A track that is already
     * playing is not restarted.
     */
    public final void queueSound(int index, int loops) {
        pendingSound = index;
        pendingLoops = loops;
        if (!enabled)
            return;
        if (isPlaying(index))
            return;
        if (players[index] == null)
            loadSound(index, loops);
        playSound(index);
    }

    public final void resumePending() {
        if (!enabled)
            return;
        if (pendingSound < 0 || pendingSound >= Music.trackCount)
            return;
        // An unloaded pending track goes through queueSound, so it is loaded with the stored loop
        // count rather than 1.
        if (players[pendingSound] == null) {
            queueSound(pendingSound, pendingLoops);
            return;
        }
        playSound(pendingSound);
    }

    public final void playSound(int index) {
        if (!enabled)
            return;
        try {
            if (players[index] != null) {
                players[index].start();
                return;
            }
            // A track loaded on demand here plays once.
            loadSound(index, 1);
            if (players[index] != null)
                players[index].start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stopSound(int index) {
        try {
            if (players[index] != null) players[index].stop();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stopAll() {
        for (int i = 0; i < Music.trackCount; i++)
            stopSound(i);
    }

    public final boolean isPlaying(int index) {
        // A negative index, such as the initial pending value -1, reads as not playing.
        if (index < 0) return false;
        if (players[index] != null)
            return players[index].getState() == Player.STARTED;
        return false;
    }

    public final void releaseAll() {
        try {
            for (int i = 0; i < Music.trackCount; i++) {
                if (players[i] != null) {
                    players[i].stop();
                    players[i].close();
                    players[i] = null;
                }
            }
            System.gc();
        } catch (MediaException e) {
        }
    }
}
