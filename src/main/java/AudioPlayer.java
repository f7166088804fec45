/*
 * Plays one bundled audio resource at a time through a MIDP Player. play and resume build a Player
 * from a class resource, with a content type taken from the file extension by mimeTypeOf, then
 * start a fresh thread whose run realizes, prefetches, sets loop count and volume and starts it.
 * pause and stop close the current Player. pause marks it as paused only for endlessly looping
 * tracks (loopCount -1), and resume rebuilds the Player for that same resource. player,
 * resourceName, loopCount and paused are shared by these methods and run, all synchronized on the
 * instance except pause.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer implements Runnable {
    //要播放的声音信息
    private Player player;

    /**
     * Name of the last track requested; a repeated play of the same name while it is started is
     * ignored, and resume reopens this name.
     */
    private String resourceName = null;
    /**
     * Handed to Player.setLoopCount in run; -1 means loop forever, and only then do pause and
     * resume act.
     */
    private int loopCount = 0;//循环次数
    /**
     * Level for VolumeControl.setLevel in run; nothing in this class changes it from 70.
     */
    private int volume = 70;//音量
    //播放线程
    private Thread playerThread;
    //开关
    private boolean paused = false;

    /**
     * Runs on playerThread; being synchronized, two runs on one instance never overlap, and play,
     * resume and stop wait for it before they close or replace the player it is starting.
     */
    public synchronized final void run() {
        if (player != null) {
            try {
                //实现播放器
                player.realize();
                // 取得播放器激素以播放多媒体片段，较小的延迟
                player.prefetch();
                // 重复次数 如果为-1 循环播放
                player.setLoopCount(loopCount);
                //设置音量
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                vc.setLevel(volume);
                //开始播放
                player.start();
            } catch (MediaException e) {
                Logger.log("AudioPlayer.run():can't play audio", e);
            }
        }
    }

    /**
     * 播放音乐
     */
    public synchronized final void play(String resourceName, int count)
        throws IOException, MediaException {
        // Same name and already STARTED: log and keep the current playback rather than restarting
        // it.
        if (this.resourceName != null && this.resourceName.equals(resourceName) &&
            player != null && player.getState() == Player.STARTED) {
            Logger.log("\ufffd\u0638\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            return;
        }
        String mimeType = mimeTypeOf(resourceName);
        // An unlisted extension gives a null type and ends here, before resourceName is replaced,
        // so the name still matches the track that plays on.
        if (resourceName == null || mimeType == null) {
            throw new NullPointerException("\u03b4\ufffd\ufffd\ufffd\u00f2\ufffd\ufffd\ufffd\ufffd\u013c\ufffd");
        }
        this.resourceName = resourceName;

        // Stored for run to apply; -1 keeps a background track looping and also makes it pausable.
        this.loopCount = count;
        this.paused = false;
        // The previous Player is closed before a new one is created, so two never play at once.
        if (player != null) {
            player.close();
            this.player = null;
        }
        // 创建播放器
        this.player = Manager.createPlayer(getClass().
                                           getResourceAsStream(this.resourceName),
                                           mimeType);
        // 销毁线程
        if (playerThread != null) {
            playerThread = null;
        }
        // 创建线程
        playerThread = new Thread(this);
        // run needs this instance's lock, which play still holds, so the new thread starts
        // playback only after play returns.
        playerThread.start();
    }

    //--------暂停函数-------------
    /**
     *Stops playing audio
     */
    public final void pause() {
        // Player.CLOSED is 0, so a state above 0 means a Player that is still open; a null player
        // leaves 0 and nothing happens.
        int playerState = 0;
        if (player != null)
            playerState = player.getState();
        if (playerState > 0) {
            if (player != null && loopCount == -1) {
                if (player.getState() > 0) {
                    this.paused = true;
                    // stop closes the Player, so resume has to build a new one.
                    stop();
                }
            }
        }
    }

    //--------恢复音乐-------------

    public synchronized final void resume() {
        // Only a track paused by pause qualifies; paused is cleared here, so a second resume does
        // nothing.
        if (this.paused && this.resourceName != null && loopCount == -1) {
            this.paused = false;
            if (resourceName == null)
                throw new NullPointerException("\u03b4\ufffd\ufffd\ufffd\u00f2\ufffd\ufffd\ufffd\ufffd\u013c\ufffd");
            InputStream is = getClass().getResourceAsStream(resourceName);
            try {
                // The rebuilt Player plays the track from its beginning, not from where pause
                // closed it.
                player = Manager.createPlayer(is, mimeTypeOf(this.resourceName));
            } catch (java.io.IOException ioe) {
                ioe.printStackTrace();
            } catch (MediaException me) {
                me.printStackTrace();
            }
            // 销毁线程
            if (playerThread != null)
                playerThread = null;
            // 创建线程
            playerThread = new Thread(this);
            playerThread.start();
        }
    }

    //--------停止函数-------------
    /**
     * 停止
     */
    public synchronized final void stop() {
        if (player != null && player.getState() != Player.CLOSED) {
            player.close();
            player = null;
            System.gc();
        }
        // Only the reference is dropped; because stop is synchronized, it waits for any run
        // already under way to finish.
        playerThread = null;
    }

    /*
     * 获取播放格式
     */
    private static String mimeTypeOf(String audioFilename) {
        String result = null;
        // Text after the last dot, lower-cased, picks the type: "bg.MID" gives "mid" and then
        // "audio/midi". A name with no dot returns null without logging; an unlisted extension
        // logs and returns null.
        int dot = audioFilename.lastIndexOf('.');
        if (dot >= 0) {
            String ext = audioFilename.substring(dot + 1).toLowerCase();
            if (ext.equals("mid") || ext.equals("kar") || ext.equals("wof"))
                result = "audio/midi";
            else if (ext.equals("mpg") || ext.equals("avi"))
                result = "video/mpeg";
            else if (ext.equals("wav"))
                result = "audio/x-wav";
            else if (ext.equals("jts"))
                result = "audio/x-tone-seq";
            else if (ext.equals("txt"))
                result = "audio/x-txt";
            else if (ext.equals("amr"))
                result = "audio/amr";
            else if (ext.equals("awb"))
                result = "audio/amr-wb";
            else if (ext.equals("gif"))
            	result = "image/gif";
            else
                Logger.log("\ufffd\ufffd\ufffd\u0178\ufffd\u02bd\ufffd\ufffd\u05a7\ufffd\ufffd");
        }
        return result;
    }
}
