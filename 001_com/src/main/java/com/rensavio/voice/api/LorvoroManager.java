/*
 * Process-wide entry point that sets the server endpoint, owns a background work handler and
 * drives startup. init runs the one-time library setup under a lock. Then, on every call, it
 * records the service class and the application context, saves the reg id from metaData to shared
 * preferences, and starts the login service. startLogin therefore needs init to have run first.
 * Room creation and the private room list go through HttpRequester.
 */
package com.rensavio.voice.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.rensavio.va.api.network.HttpRequester;
import com.rensavio.va.api.network.InviteDatabase;
import com.rensavio.va.api.request.CreateRoomRequest;
import com.rensavio.va.api.request.GetPrivateRoomListRequest;
import com.rensavio.va.api.profile.UserInfo;
import com.weldazo.sdk.core.data.DataManager;
import com.weldazo.sdk.core.login.LoginManager;
import com.weldazo.sdk.core.login.ServerConfig;
import com.weldazo.sdk.core.util.LogUtil;
import com.weldazo.sdk.core.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LorvoroManager {
	private static LorvoroManager instance = new LorvoroManager();
	private Context appContext;
	private Class receiverClass;
	private Class serviceClass;
	private String regId;
	private UserInfo callback;
	private boolean initialized = false;
	private boolean started = false;
	private boolean debugEnabled = false;
	private Object lock = new Object();
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private Handler workHandler;

	private LorvoroManager() {
		ServerConfig.host = "203.0.113.10";
		ServerConfig.port = 8888;
		// A background-priority looper thread backs getWorkHandler; it is started once, when the
		// singleton is created.
		HandlerThread ht = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
		ht.start();
		workHandler = new Handler(ht.getLooper());
	}

	public static LorvoroManager getInstance() {
		return instance;
	}

	/**
	 * Reads the first byte of dbg.cfg under the storage root. A 0 turns debug on; anything else
	 * turns it off, including 1, other values and -1 for an empty file. A missing file also turns
	 * it off.
	 */
	private void loadDebugConfig() throws IOException {
		File f = new File(StorageUtil.rootPath + "/dbg.cfg");
		if (f.exists()) {
			FileInputStream bis = new FileInputStream(f);
			switch (bis.read()) {
			case 0:
				debugEnabled = true;
				break;
			case 1:
				debugEnabled = false;
				break;
			default:
				debugEnabled = false;
				break;
			}
			bis.close();
		}else{
			debugEnabled =false;
		}
	}
	public long createRoom(String roomName) {
		CreateRoomRequest request = new CreateRoomRequest(roomName);
		HttpRequester.getInstance().request(request);
		return request.getRoomId();
	}
	/**
	 * Returns null when the request fails; otherwise it returns the request's rooms for that page.
	 */
	public ArrayList getPrivateRooms(int page) {
		GetPrivateRoomListRequest request = new GetPrivateRoomListRequest();
		request.requestPage(page);
		if(!HttpRequester.getInstance().request(request))
			return null;
		return request.getRooms();
	}

	public void init(Context appContext, Class serviceClass,Bundle metaData) {
		
		// The lock keeps two concurrent init calls from running library setup twice; later calls
		// skip the setup.
		synchronized (this) {
			if (!initialized) {
				StorageUtil.init(appContext, "LorvoroVV");
				LoginManager.getInstance().init(appContext);
				try {
					loadDebugConfig();
				} catch (Exception e) {
					e.printStackTrace();
					initialized = false;
				}
				LogUtil.init(appContext, debugEnabled);
				InviteDatabase.initInstance(appContext);
				VoiceManager.getInstance().init(appContext);
				// The results of these two getInstance calls are not used. The calls create the
				// singletons, whose constructors register network listeners and, for
				// NoticeManager, start the notice thread.
				InviteManager.getInstance();
				DataManager.getInstance(appContext).load();
				NoticeManager.getInstance();
				initialized=true;
			}
		}
		this.serviceClass = serviceClass;
		// The application context is kept, so the singleton does not hold on to an activity.
		this.appContext = appContext.getApplicationContext();
		SharedPreferences.Editor ed = this.appContext.getSharedPreferences("LORVORO_APP_CONFIG", Context.MODE_PRIVATE).edit();
		// metaData must carry LORVORO_APPLICATION_REGID. It is stored so the service can read it
		// back on login.
		regId = metaData.getString("LORVORO_APPLICATION_REGID");
		ed.putString("LORVORO_APPLICATION_REGID", regId);
		ed.commit();
		
		LorvoroSDKService.setContext(appContext, serviceClass);
		startLogin();
	}
	
	public void setCallback(UserInfo callback) {
		this.callback = callback;
	}

	public void setReceiverClass(Class receiverClass) {
		this.receiverClass = receiverClass;
	}
	public Class getReceiverClass() {
		return receiverClass;
	}
	public boolean isLoggedIn(){
		return LoginManager.getInstance().isLoggedIn();
	}
	public void startLogin(){
		// Uses appContext and serviceClass set by init, so calling this before init fails on the
		// null context.
		Intent intent = new Intent(this.appContext,this.serviceClass);
		// Same string as LorvoroSDKService.ACTION_LOGIN.
		intent.setAction("com.weldazo.lorvoro.sdk.lorvoro.login");
		this.appContext.startService(intent);
	}
	public Handler getWorkHandler() {
		return workHandler;
	}
	public String getRegId() {
		return regId;
	}
	public UserInfo getCallback() {
		return callback;
	}
	public long getUserId(){
		// Returns the user id the server assigned at login, not the configured ServerConfig.port.
		return ServerConfig.assignedPort;
	}
	
}
