/*
 * Plays a resource file through the Mobile Media API. play() checks the enable flag and repeated
 * requests, maps the file extension to a content type, and stops the previous player. It then
 * builds a new Player from the resource stream and starts a thread, and that thread's run()
 * realizes, prefetches, sets the loop count and volume, and starts playback. stop() closes the
 * current player, and disabling sound stops only a player set to loop endlessly.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer implements Runnable {
	/**
	 * 全局音效开关
	 */
	private boolean enabled = false;
	/**
	 * The same player field is read by play(), run() and stop(). Of these, run() and stop()
	 * synchronize on this object, but play() does not.
	 */
	private Player player;
	private String currentFile = null;
	/**
	 * <code>loopCount</code>: 音频循环播放次数，如果为-1表示重复播放
	 */
	private int loopCount = 0;
	/**
	 * This level, on the 0 to 100 VolumeControl scale, is applied in run() before playback starts.
	 */
	private int volume = 70;
	private Thread thread;

	/**
	 * Runs on the thread that play() starts, and does nothing if creating the player failed.
	 */
	public synchronized void run() {
		if (player != null) {
			try {
				player.realize();
				player.prefetch();
				// The loop count is set before start(), because the Player does not accept a new
				// loop count once it has started.
				player.setLoopCount(loopCount);
				VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
				vc.setLevel(volume);
				player.start();
			} catch(MediaException e) {
				EngineBootstrap.log("AudioPlayer.run():can't play audio",e);
			}
		}
	}
	/**
	 * 按扩展名确定媒体类型，在新线程中播放资源文件
	 * @param file
	 * @param loopCount
	 */
	public void play(String file, int loopCount) {
		if (!enabled) {
			return;
		}
		// The requested name gets a leading slash so that it matches the stored form. For example,
		// "bg.mid" matches "/bg.mid". A match returns early only while that player is STARTED;
		// otherwise the file is loaded again.
		if (this.currentFile != null && this.currentFile.equals(file.startsWith("/") ? file : "/" + file)) {
			if (player != null && player.getState() == Player.STARTED) {
				EngineBootstrap.log("repeat play!!!");
				return;
			}
		}
		String type = null;
		// The type comes from the text after the last dot, compared in lower case. With no dot, or
		// with an unlisted suffix, type stays null.
		int dot = file.lastIndexOf('.');
		if (dot >= 0) {
			String suffix = file.substring(dot + 1).toLowerCase();
			if (suffix.equals("mpg") || suffix.equals("avi")) {
				type = "video/mpeg";
			} else if (suffix.equals("mid") || suffix.equals("kar") || suffix.equals("wof")) {
				type = "audio/midi";
			} else if (suffix.equals("wav")) {
				type = "audio/x-wav";
			} else if (suffix.equals("jts")) {
				type = "audio/x-tone-seq";
			} else if (suffix.equals("txt")) {
				type = "audio/x-txt";
			} else if (suffix.equals("amr")) {
				type = "audio/amr";
			} else if (suffix.equals("awb")) {
				type = "audio/amr-wb";
			} else if (suffix.equals("gif")) {
				type = "image/gif";
			} else {
				EngineBootstrap.log("nonsupport file");
			}
		}

		this.currentFile = file;
		if (this.currentFile == null || type == null) {
			throw new NullPointerException("file null or error extension!!!");
		}
		this.loopCount = loopCount;
		// The previous player is closed before the new one is built, so a single player is held at
		// a time.
		stop();
		// The leading slash makes the resource path absolute from the jar root. The stored name
		// keeps the slash, and the repeat check adds it to the name it is given.
		if (!this.currentFile.startsWith("/")) {
			this.currentFile = "/" + this.currentFile;
		}
		InputStream is = getClass().getResourceAsStream(this.currentFile);
		try {
			player = Manager.createPlayer(is, type);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		} finally {
			// A stream that no player was created from is closed here.
			if (player == null && is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (thread != null) {
			thread = null;
		}
		// Each accepted play() call starts a fresh thread, and the field only keeps a reference to
		// the latest one.
		thread = new Thread(this);
		thread.start();
	}

	public synchronized void stop() {
		if (player != null) {
			// Closing releases the player's resources, and the reference is dropped only when the
			// player was not already closed.
			if (player.getState() != Player.CLOSED) {
				player.close();
				player = null;
				System.gc();
			}
		}
		thread = null;
	}
	
	 /**
	    * 声音开关已打开
	    * @return boolean
	    */
	   public boolean isEnabled() {
	       return enabled;
	   }
	   /**
	    * 打开或关闭声音
	    * @param enabled boolean
	    */
	   public void setEnabled(boolean enabled) {
	       this.enabled = enabled;
	       if (enabled == false) {
	           // Player.CLOSED is 0 and every other player state is positive, so status > 0 means
	           // a live player. Only a player with loopCount -1 is stopped; a finite sound is left
	           // to finish.
	           int status = player == null ? 0 : player.getState();
	           if (status > 0) {
	               if (player != null && loopCount == -1) {
	                   if (player.getState() > 0) {
	                       stop();
	                   }
	               }
	           }
	       }
	   }
}
