/*
 * Publish/subscribe message bus over one Android Handler. postMsg packs an ID, an int argument, a
 * string and an optional Serializable or JSON payload into a Message. When the Handler delivers
 * it, the payload is unpacked and offered to the handlers registered for that ID until one returns
 * true. Registrations are weak references in a map from message ID to handler set, guarded by the
 * module's own lock and pruned of collected handlers in addMsgHandler and removeMsg.
 */
package com.nornezo.module.msgqueue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.nornezo.module.IModule;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class MsgQueueModule extends IModule {
	private final static String STR_DATA = "strdata";
	private final static String DATA = "data";
	private final static String JSON = "json";
	
	protected MsgQueueModule() {
	}

	private static MsgQueueModule instance = null;

	public static MsgQueueModule getInstance() {
		synchronized (MsgQueueModule.class) {
			if (instance == null) {
				instance = new MsgQueueModule();
			}
			return instance;
		}
	}
	
	public void init(Context context){
		setInited(true);
	}
	
	@Override
	public void unInit(){
		super.unInit();
		// Clearing the singleton makes the next getInstance build a fresh module with an empty
		// registry and its own Handler.
		instance = null;
	}

	
	/**
	 * Only IDs that currently have registrations have their queued messages removed; messages for
	 * other IDs stay queued.
	 */
	public void removeAllMsg() {
		synchronized(this) {
			for (int i = 0; i < handlersByMsgId.size(); i++) {
				int msgId = handlersByMsgId.keyAt(i);
				handler.removeMessages(msgId);
			}
			handlersByMsgId.clear();
		}
	}
	
	public void removeMsgId(int msgId) {
		synchronized(this) {
			handler.removeMessages(msgId);
			handlersByMsgId.remove(msgId);
		}
	}
	
	public void removeMsg(MsgHandler handler) {
		synchronized(this) {
			for (int i = 0; i < handlersByMsgId.size(); i++) {
				Set<WeakReference<MsgHandler>> handlers = handlersByMsgId.valueAt(i);
				for (WeakReference<MsgHandler> handlerRef : handlers) {
					if (handlerRef.get() == handler) {
						handlers.remove(handlerRef);
						// Stopping right after remove avoids continuing to iterate a set that was
						// just modified; addMsgHandler keeps at most one reference per handler per
						// ID, so nothing is missed.
						break;
					}
				}
			}
			purgeEmptyHandlers();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the module, so
	 * delivery happens on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			Object data = null;
			String strData = null;
			Bundle b = msg.getData();
			if (b != null) {
				strData = b.getString(STR_DATA);
				// arg2: 1 = Serializable, 2 = JSON
				if (1 == msg.arg2) {
					data = b.getSerializable(DATA);
				}else if(2 == msg.arg2){
					String jsonStr = b.getString(JSON);
					try{
						if (jsonStr != null){
							// A string that fails to parse leaves data null instead of stopping
							// delivery.
							data = new JSONObject(jsonStr);
						}
					}catch (Exception e){
						
					}
				}
			}
			
			// The set is copied under the lock and handlers run outside it, so a handler may
			// register or unregister during its callback without disturbing this loop.
			ArrayList<WeakReference<MsgHandler>> hs = null;
			synchronized (MsgQueueModule.this) {
				Set<WeakReference<MsgHandler>> registered = handlersByMsgId.get(msg.what);
				if (registered != null) {
					hs = new ArrayList<WeakReference<MsgHandler>>(registered);
				}
			}
			
			if (hs != null) {
				for (WeakReference<MsgHandler> handlerRef : hs) {
					MsgHandler handler = handlerRef.get();
					if (handler == null) {
						continue;
					}
					// Returning true consumes the message; HashSet gives no fixed order, so which
					// handler sees it first is not defined.
					if (handler.handleMsg(msg.what, msg.arg1, strData, data) == true) {
						return;
					}
				}
			}
		}
	};

	private SparseArray<Set<WeakReference<MsgHandler>>> handlersByMsgId = new SparseArray<Set<WeakReference<MsgHandler>>>();

	/**
	 * A handler held only here can be garbage collected and silently stop receiving, so callers
	 * must keep their own strong reference.
	 */
	public void addMsgHandler(int msgId, MsgHandler msgHandler) {
		synchronized (this) {
			//清除无效引用 handler
			purgeEmptyHandlers();
			
			Set<WeakReference<MsgHandler>> hs = handlersByMsgId.get(msgId);
			if (hs != null) {
				for (WeakReference<MsgHandler> handlerRef : hs) {
					MsgHandler handler = handlerRef.get();
					// Duplicates are found by scanning, because WeakReference does not override
					// equals and the set alone would accept a second reference to the same
					// handler.
					if (handler == msgHandler) {
						return;
					}
				}

				hs.add(new WeakReference<MsgHandler>(msgHandler));
				return;
			}

			hs = new HashSet<WeakReference<MsgHandler>>();
			hs.add(new WeakReference<MsgHandler>(msgHandler));
			handlersByMsgId.append(msgId, hs);
		}
	}

	private int msgIdCounter = MsgIdConstant.MSGID_UNIQUE_MIN;

	public synchronized int GenerateUniqueMsgId() {
		msgIdCounter++;
		if (msgIdCounter >= MsgIdConstant.MSGID_UNIQUE_MAX) {
			msgIdCounter = MsgIdConstant.MSGID_UNIQUE_MIN;
		}

		return msgIdCounter;
	}

	public void postMsg(int msgId, int arg1, String strdata){
		handler.sendMessage(buildMessage(msgId, arg1, strdata));
	}
	
	public void postMsg(int msgId, int arg1, String strdata, Serializable data){
		handler.sendMessage(buildSerializableMessage(msgId, arg1, strdata, data));
	}
	
	public void postMsg(int msgId, int arg1, String strdata, JSONObject json){
		handler.sendMessage(buildJsonMessage(msgId, arg1, strdata, json));
	}
	
	private Message buildSerializableMessage(int msgId, int arg1, String strdata, Serializable data){
		Message msg = handler.obtainMessage(msgId);
		msg.arg1 = arg1;
		msg.arg2 = 1;
		Bundle b = new Bundle();
		b.putString(STR_DATA, strdata);
		b.putSerializable(DATA, data);
		msg.setData(b);
		return msg;
	}
	
	/**
	 * The JSON travels as its string form, so the receiver gets a newly parsed JSONObject, not the
	 * sender's instance; a null json leaves the key absent and data stays null.
	 */
	private Message buildJsonMessage(int msgId, int arg1, String strdata, JSONObject json){
		Message msg = handler.obtainMessage(msgId);
		msg.arg1 = arg1;
		msg.arg2 = 2;
		Bundle b = new Bundle();
		b.putString(STR_DATA, strdata);
		if (json != null) {
			b.putString(JSON, json.toString());
		}
		msg.setData(b);
		return msg;
	}
	
	private Message buildMessage(int msgId, int arg1, String strdata){
		Message msg = handler.obtainMessage(msgId);
		msg.arg1 = arg1;
		msg.arg2 = 0;
		Bundle b = new Bundle();
		b.putString(STR_DATA, strdata);
		msg.setData(b);
		return msg;
	}

	/**
	 * Callers hold the module lock. Dead references and emptied IDs are gathered first and removed
	 * after each loop, because removing inside would break the set iteration or shift the
	 * SparseArray indexes being walked.
	 */
	private void purgeEmptyHandlers() {
		ArrayList<Integer> purgedMsgIds = new ArrayList<Integer>();
		ArrayList<WeakReference<MsgHandler>> purgedHandlers = new ArrayList<WeakReference<MsgHandler>>();
		
		for (int i = 0; i < handlersByMsgId.size(); i++) {
			Set<WeakReference<MsgHandler>> handlers = handlersByMsgId.valueAt(i);
			for (WeakReference<MsgHandler> handlerWeakRef : handlers) {
				MsgHandler handler = handlerWeakRef.get();
				if (handler == null) {
					purgedHandlers.add(handlerWeakRef);
				}
			}
			for (WeakReference<MsgHandler> purchedHandlerWeakRef : purgedHandlers) {
				handlers.remove(purchedHandlerWeakRef);
			}
			purgedHandlers.clear();
			if (handlers.size() <= 0) {
				purgedMsgIds.add(handlersByMsgId.keyAt(i));
			}
		}
		
		for (Integer purgedMsgId : purgedMsgIds) {
			handlersByMsgId.remove(purgedMsgId);
		}
	}
}
