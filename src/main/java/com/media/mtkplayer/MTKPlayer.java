/*
 * Wraps a MediaTek media player that is loaded at run time from a jar and drives it through
 * `MethodAccess.invoke` calls, so it can stand in as an `AbsMediaPlayer`. The constructor loads
 * the player and then switches it to the stream player type. Each playback, query and data-source
 * method forwards to the method of the same name on the loaded object, naming its parameter types.
 * Listener setters store the caller's listener in the superclass and register a framework
 * `MediaPlayer` listener on the loaded object that calls the superclass `notify` methods.
 */
package com.media.mtkplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.media.AbsMediaPlayer;
import com.media.IMediaPlayer;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/** 使用 Jar 的方式来使用,通过反射调用 MtkMediaPlayer。
 **/
@SuppressLint("NewApi")
public class MTKPlayer extends AbsMediaPlayer {
	/**
	 * The loaded `com.mediatek.MtkMediaPlayer` instance, held as `Object` because its class is
	 * only reachable through the run-time class loader; the constructor never leaves it null.
	 */
	private Object player;
	/**
	 * The `MtkMediaPlayer$PlayerType` class from the same loader, set by `loadPlayer` as a side
	 * effect and needed as the parameter type of `setPlayerType`.
	 */
	private Class<?> playerType;


	public MTKPlayer(Context context) {
		super();
		// `playerType` is only assigned inside `loadPlayer`, so this call must come before the
		// `setPlayerType` step below.
		player = loadPlayer(context);
		if (player == null) {
			throw new IllegalStateException("failed load /system/framework/com.mediatek.mmp.jar");
		}
		// Reads the public field `MTK_STREAM_PLAYER` of the player type class; `Field.get` ignores
		// its argument when the field is static. A missing field or a failed access is only
		// printed, and the player keeps whatever type it was constructed with.
		try {
			MethodAccess.invoke(player, "setPlayerType", new Class<?>[]{playerType}, 
					playerType.getField("MTK_STREAM_PLAYER")
									.get("MTK_STREAM_PLAYER"));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		Log.d("wasu", "==========using MTKPlayer==========");
	}

	// 加载的jar包: /system/framework/com.mediatek.mmp.jar，失败则使用 files 目录下的同名 jar
	private Object loadPlayer(Context context) {
		// `getDir` uses mode 0 (private) and returns the app's `dex` directory, which receives the
		// optimized dex output of both class loaders below; if it does not exist, nothing is
		// loaded and the constructor throws.
		final File dexDir = context.getDir("dex", 0);
		if (!dexDir.exists())
			return null;
		// The system framework jar is tried first; any exception while loading from it falls
		// through to the copy in the app's files directory.
		if (new File("/system/framework/com.mediatek.mmp.jar").exists()) {
			// The library search path is null, and the app's own class loader is the parent, so
			// classes not in the jar resolve from the app.
			final BaseDexClassLoader loader = new BaseDexClassLoader(
					"/system/framework/com.mediatek.mmp.jar", dexDir, null, context.getClassLoader());
			try {
				Class<?> MtkMediaPlayer_clz = loader.loadClass("com.mediatek.MtkMediaPlayer");
				playerType = loader.loadClass("com.mediatek.MtkMediaPlayer$PlayerType");
				// `newInstance` calls the public no-argument constructor of `MtkMediaPlayer`.
				return MtkMediaPlayer_clz.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Fallback path, e.g. `/data/data/<package>/files/com.mediatek.mmp.jar`; if this also
		// fails, null is returned.
		String dexPath = context.getFilesDir() + "/com.mediatek.mmp.jar";
		BaseDexClassLoader loader = new BaseDexClassLoader(dexPath, dexDir, null, context.getClassLoader());
		try {
			Class<?> MtkMediaPlayer_clz = loader.loadClass("com.mediatek.MtkMediaPlayer");
			playerType = loader.loadClass("com.mediatek.MtkMediaPlayer$PlayerType");
			return MtkMediaPlayer_clz.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * The reflected call returns an `Integer` of milliseconds, which is unboxed and widened to
	 * `long`; any exception is printed and reported as 0, as in the other numeric getters below.
	 */
	@Override
	public long getCurrentPosition() {
		if (player == null)
			return 0;
		try {
			return (Integer) MethodAccess.invoke(player, "getCurrentPosition", null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public long getDuration() {
		if (player == null)
			return 0;
		try {
			return (Integer) MethodAccess.invoke(player, "getDuration", null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getVideoHeight() {
		if (player == null)
			return 0;
		try {
			return (Integer) MethodAccess.invoke(player, "getVideoHeight", null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getVideoWidth() {
		if (player == null)
			return 0;
		try {
			return (Integer) MethodAccess.invoke(player, "getVideoWidth", null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public int getAudioSessionId() {
		if (player == null)
			return 0;
		try {
			return (Integer) MethodAccess.invoke(player, "getAudioSessionId", null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Returns the loaded player's array cast to the framework `MediaPlayer.TrackInfo[]`, or null
	 * when the call throws.
	 */
	@Override
	public MediaPlayer.TrackInfo[] getTrackInfo() {
		if (player == null)
			return null;
		try {
			return (MediaPlayer.TrackInfo[]) MethodAccess.invoke(player, "getTrackInfo", null, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike the numeric getters, this and `isPlaying` have no catch, so a failure inside
	 * `MethodAccess.invoke` reaches the caller.
	 */
	@Override
	public boolean isLooping() {
		if (player == null)
			return false;
		return (Boolean) MethodAccess.invoke(player, "isLooping", null, (Object[]) null);
	}

	@Override
	public boolean isPlaying() {
		if (player == null)
			return false;
		return (Boolean) MethodAccess.invoke(player, "isPlaying", null, (Object[]) null);
	}

	@Override
	public void start() throws IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "start", null, (Object[]) null);
	}

	@Override
	public void stop() throws IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "stop", null, (Object[]) null);
	}

	@Override
	public void pause() throws IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "pause", null, (Object[]) null);
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "prepareAsync", null, (Object[]) null);
	}

	@Override
	public void release() {
		if (player == null)
			return;
		MethodAccess.invoke(player, "release", null, (Object[]) null);
	}

	@Override
	public void reset() {
		if (player == null)
			return;
		MethodAccess.invoke(player, "reset", null, (Object[]) null);
	}

	@Override
	public void seekTo(long msec) throws IllegalStateException {
		if (player == null)
			return;
		// The loaded player's `seekTo` takes an `int`, so the `long` position is narrowed; for
		// example 90000 ms passes unchanged.
		MethodAccess.invoke(player, "seekTo", new Class<?>[]{int.class}, (int)msec);
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setAudioStreamType", new Class<?>[]{int.class}, streamtype);
	}

	@Override
	public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException,
                                                                                                                             IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setDataSource", new Class<?>[]{String.class}, path);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setDataSource", new Class<?>[]{FileDescriptor.class}, fd);
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException,
                                                                                                                                         SecurityException, IllegalStateException {
		if (player == null)
			return;

		// Null headers go to the two-argument overload.
		if (headers == null) {
			setDataSource(context, uri);
			return;
		}

		// Map is passed as the parameter type, matching the declared signature.
		MethodAccess.invoke(player, "setDataSource", new Class<?>[]{Context.class, Uri.class, Map.class}, context, uri, headers);
	}

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException,
                                                                                                                        IllegalStateException {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setDataSource", new Class<?>[]{Context.class, Uri.class}, context, uri);
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setDisplay", new Class<?>[]{SurfaceHolder.class}, sh);
	}

	@Override
	public void setSurface(Surface surface) {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setSurface", new Class<?>[]{Surface.class}, surface);
	}

	@Override
	public void setLooping(boolean looping) {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setLooping", new Class<?>[]{boolean.class}, looping);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setScreenOnWhilePlaying", new Class<?>[]{boolean.class}, screenOn);
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (player == null)
			return;
		MethodAccess.invoke(player, "setVolume", new Class<?>[]{float.class, float.class}, leftVolume, rightVolume);
	}

	/**
	 * Each listener setter follows the same two steps: the superclass keeps the caller's listener,
	 * and the loaded player gets a framework listener that forwards every event to the matching
	 * superclass `notify` method.
	 */
	@Override
	public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener listener) {
		if (player == null)
			return;
		// Storing the listener before registering the bridge lets `notifyOnPrepared` find it even
		// if the player fires at once.
		super.setOnPreparedListener(listener);
		// The `MediaPlayer` argument of the callback is ignored, since callers see this wrapper
		// rather than the loaded player.
		MethodAccess.invoke(player, "setOnPreparedListener", new Class<?>[]{MediaPlayer.OnPreparedListener.class}, new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				notifyOnPrepared();
			}
		});
	}

	@Override
	public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
		if (player == null)
			return;
		super.setOnCompletionListener(listener);
		MethodAccess.invoke(player, "setOnCompletionListener", new Class<?>[]{MediaPlayer.OnCompletionListener.class}, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				notifyOnCompletion();
			}
		});
	}

	@Override
	public void setOnBufferingUpdateListener(final IMediaPlayer.OnBufferingUpdateListener listener) {
		if (player == null)
			return;
		super.setOnBufferingUpdateListener(listener);
		MethodAccess.invoke(player, "setOnBufferingUpdateListener", new Class<?>[]{MediaPlayer.OnBufferingUpdateListener.class}, new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				notifyOnBufferingUpdate(percent);
			}
		});
	}

	@Override
	public void setOnVideoSizeChangedListener(final IMediaPlayer.OnVideoSizeChangedListener listener) {
		if (player == null)
			return;
		super.setOnVideoSizeChangedListener(listener);
		MethodAccess.invoke(player, "setOnVideoSizeChangedListener", new Class<?>[]{MediaPlayer.OnVideoSizeChangedListener.class}, new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				// Only width and height come from the loaded player; the two remaining arguments
				// of `notifyOnVideoSizeChanged` are always 0.
				notifyOnVideoSizeChanged(width, height, 0, 0);
			}
		});
	}

	@Override
	public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
		if (player == null)
			return;
		super.setOnErrorListener(listener);
		MethodAccess.invoke(player, "setOnErrorListener", new Class<?>[]{MediaPlayer.OnErrorListener.class}, new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The boolean goes back to the loaded player as the framework "handled" result;
				// for a framework `MediaPlayer`, false makes it go on to call the completion
				// listener.
				return notifyOnError(what, extra);
			}
		});
	}

	@Override
	public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
		if (player == null)
			return;
		super.setOnInfoListener(listener);
		MethodAccess.invoke(player, "setOnInfoListener", new Class<?>[]{MediaPlayer.OnInfoListener.class}, new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return notifyOnInfo(what, extra);
			}
		});
	}

	@Override
	public void setOnSeekCompleteListener(final IMediaPlayer.OnSeekCompleteListener listener) {
		if (player == null)
			return;
		super.setOnSeekCompleteListener(listener);
		MethodAccess.invoke(player, "setOnSeekCompleteListener", new Class<?>[]{MediaPlayer.OnSeekCompleteListener.class}, new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				notifyOnSeekComplete();
			}
		});
	}



}
