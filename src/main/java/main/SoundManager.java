/*
 * Plays sound through MMAPI players kept in per-channel arrays, behind one shared instance.
 * setSource turns a loaded resource's bytes into a realized Player, and play prefetches it, sets
 * the loop count, starts it and applies the volume. The last channel and loop count are recorded
 * so that resume can rebuild and restart the same source. setVolume clamps the level, stops the
 * channel at 0, and restarts the last source through resume when no player exists. The arrays have
 * a single slot, so channel 0 is the one in use.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import unnamed.ResourceLoader;

public final class SoundManager
{
    private static SoundManager INSTANCE = new SoundManager();
    /**
     * Static because the static isPlaying reads it.
     */
    private static Player[] players;
    private int[] volumes;
    private int currentChannel;
    private int currentLoops;
    private ResourceLoader[] sources;

    private SoundManager()
    {
        players = new Player[1];
        sources = new ResourceLoader[1];
        for (int i = 0; i <= 0; i++)
        {
            players[i] = null;
            sources[i] = null;
        }
        volumes = new int[1];
        for (int i = 0; i <= 0; i++)
        {
            // volumes starts at 0, so setVolume(0, 100) passes its equality check, stores 100 and,
            // with no player yet, calls resume, whose setSource returns early for the missing
            // source.
            setVolume(i, 100);
        }
    }

    public static SoundManager getInstance()
    {
        return INSTANCE;
    }
    
    public final void resume()
    {
        setSource(currentChannel, sources[currentChannel]);
        play(currentChannel, currentLoops);
    }

    public final void setSource(int channel, ResourceLoader source)
    {
        // Each guard returns before the old player is touched, so an invalid source leaves current
        // playback running.
        if (source == null)
            return;
        if ((channel < 0) ||
            (channel > 1))
            return;

        if (source.getPath().trim().equalsIgnoreCase(""))
            return;

        // Stored even when muted, so a later non-zero setVolume can rebuild from it through
        // resume.
        sources[channel] = source;

        if (volumes[channel] == 0)
            return;

        if (isPlaying(channel))
        {
            try
            {
                players[channel].stop();
                players[channel].close();
                players[channel] = null;
            }
            catch (MediaException e)
            {
            }
        }

        // A player that exists but is not started is also closed before it is replaced.
        if (players[channel] != null)
        {
            players[channel].close();
        }

        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(source.getData());
            DataInputStream dis = new DataInputStream(bais);

            // The player is built from an in-memory stream of the resource bytes and its content
            // type; any failure is swallowed.
            players[channel] = Manager.createPlayer(dis, source.getType());
        }
        catch (Exception e)
        {
        }

        try
        {
            players[channel].realize();
        }
        catch (Exception e)
        {
        }
    }
    /* setSource, END */

    public final boolean play(int channel, int loops)
    {
        /* 音量0のときは停止だけ行う */
        if (volumes[channel] == 0)
        {
            if (isPlaying(channel))
            {
                try
                {
                    players[channel].stop();
                    players[channel].close();
                    players[channel] = null;
                }
                catch (MediaException e)
                {
                }
            }
            return true;
        }

        // A count of 0 or less becomes -1, which MMAPI treats as looping forever.
        if (loops <= 0)
            loops = -1;

        boolean result = true;

        /* 演奏中の音源は停止させる */
        if (isPlaying(channel))
        {
            // A started player is rebuilt through setSource, because MMAPI does not allow
            // setLoopCount on a started Player, and this also restarts the sound from the
            // beginning.
            setSource(channel, sources[channel]);
        }

        try
        {
            players[channel].prefetch();
            players[channel].setLoopCount(loops);
            players[channel].start();

            final VolumeControl vc =
                (VolumeControl)players[channel].getControl("VolumeControl");
            // Any failure here, including a missing VolumeControl, turns the result to false.
            vc.setLevel(volumes[channel]);
        }
        catch (Exception e)
        {
            result = false;
        }

        // Recorded even when starting failed, so resume retries the same channel and loop count.
        currentChannel = channel;
        currentLoops = loops;
        return result;
    }

    public final void stopChannel(int channel)
    {
        // Only a started player is stopped and released; a realized but idle one stays.
        if (isPlaying(channel))
        {
            try
            {
                players[channel].stop();
                players[channel].close();
                players[channel] = null;
            }
            catch (MediaException e)
            {
            }
        }
    }

    public final void stopAll()
    {
        for (int i = 0; i <= 0; i++)
        {
            stopChannel(i);
        }
    }

    public static boolean isPlaying(int channel)
    {
        if (players[channel] == null)
            return false;

        if (players[channel].getState() == Player.STARTED)
            return true;
        else
            return false;
    }

    public final void setVolume(int channel, int volume)
    {
    	// Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
    	if (volume < 0)
    		volume = 0;
    	if (volume > 100)
    		volume = 100;
        if (volume == volumes[channel])
            return;

        volumes[channel] = volume;

        if (volume == 0)
        {
            stopChannel(channel);
            return;
        }

        if (players[channel] != null)
        {
            try
            {
                final VolumeControl vc = (VolumeControl)players[channel].getControl("VolumeControl");
                vc.setLevel(volume);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            // No player means none was built, for example after muting; resume rebuilds the last
            // source and starts it from the beginning.
            resume();
        }
    }
    /* setVolume, END */
}
