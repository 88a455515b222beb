/*
 * Relays display and play events from the player to at most one registered listener of each kind,
 * through a single lazily created instance. Registering a listener replaces the previous one, and
 * unregistering clears the slot. Each forwarding method drops the event when its slot is empty.
 */
package com.valsaro.base.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valsaro.base.player.BasePlayer;

/**
 * 将消息转发给已注册的listener
 * 
 */
public class PlayerMessageCenter implements DisplayEvent.OnEventListener,
		PlayEvent.OnEventListener{

	/**
	 * A single slot, not a list: a second register call overwrites the first listener, so only the
	 * latest one receives events.
	 */
	private PlayEvent.OnEventListener mPELs;
	private DisplayEvent.OnEventListener mDELs;
	private static PlayerMessageCenter mInstance;

	private PlayerMessageCenter() {
	}

	/**
	 * Checks null outside the lock to skip synchronizing once the instance exists. It checks again
	 * inside the lock so a thread that waited on the lock does not build a second instance.
	 */
	public static PlayerMessageCenter getInstance() {
		if (mInstance == null) {
			synchronized (PlayerMessageCenter.class) {
				if (null == mInstance) {
					mInstance = new PlayerMessageCenter();
				}
			}
		}
		return mInstance;
	}

	public void register(PlayEvent.OnEventListener l) {
		mPELs = l;
	}

	/**
	 * The argument is ignored: the slot is cleared even when a different listener is the one
	 * registered.
	 */
	public void unRegister(PlayEvent.OnEventListener l) {
		mPELs = null;
	}

	public void register(DisplayEvent.OnEventListener l) {
		mDELs = l;
	}

	public void unRegister(DisplayEvent.OnEventListener l) {
		mDELs = null;
	}

	public void unRegisterAll() {
		mPELs = null;
		mDELs = null;
	}

	@Override
	public void onRenderVideoFrame(Bitmap currentFrame, Rect showRect) {
		// With no display listener registered, the frame is discarded; nothing is queued for a
		// later listener.
		if (this.mDELs != null) {
			mDELs.onRenderVideoFrame(currentFrame, showRect);
		}
	}

	@Override
	public void onVideoSizeChanged(BasePlayer player, int width, int height) {
		if (this.mDELs != null) {
			mDELs.onVideoSizeChanged(player, width, height);
		}
	}

	@Override
	public void onNotify(int notify, int arg1) {
		if (this.mPELs != null) {
			mPELs.onNotify(notify, arg1);
		}
	}

	@Override
	public void onError(int notify, int arg1) {
		if (this.mPELs != null) {
			mPELs.onError(notify, arg1);
		}
	}

	@Override
	public void onBuffering(int percent) {
		if (this.mPELs != null) {
			mPELs.onBuffering(percent);
		}
	}

	@Override
	public void onDecodeTypeChanged(boolean isSuccess, int oldDecodeType,
			int newDecodeType) {
		if (this.mPELs != null) {
			mPELs.onDecodeTypeChanged(isSuccess, oldDecodeType, newDecodeType);
		}
	}

}
