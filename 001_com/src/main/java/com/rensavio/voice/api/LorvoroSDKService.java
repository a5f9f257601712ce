/*
 * Background service that handles login, logout and cancel actions and reacts to login outcomes
 * from LoginManager. Each non-null start command registers a connectivity receiver, once only, and
 * re-adds itself as a login listener. A login action starts a ReportRunnable thread with the reg
 * id saved by LorvoroManager.init. When login fails, is canceled, or ends in a logout whose reason
 * is non-null and not FORBBIDEN, it schedules message 0 on its handler after 15 seconds. It also
 * derives a device id, with a preference and file fallback on API level 8.
 */
package com.rensavio.voice.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import com.weldazo.sdk.core.login.LoginError;
import com.weldazo.sdk.core.login.LoginListener;
import com.weldazo.sdk.core.login.LoginManager;
import com.weldazo.sdk.core.util.LogUtil;
import com.weldazo.sdk.core.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class LorvoroSDKService extends Service implements LoginListener {
	public static final String ACTION_LOGIN = "com.weldazo.lorvoro.sdk.lorvoro.login";
	public static final String ACTION_LOGOUT = "com.weldazo.lorvoro.sdk.lorvoro.logout";
	public static final String ACTION_CANCEL ="com.weldazo.lorvoro.sdk.lorvoro.cancelLogin"; 
	public static String aCTION_DOWNLOAD_APK = "com.weldazo.lorvoro.sdk.lorvoro.command_download";
	public static Context context;
	public static Class serviceClass =LorvoroSDKService.class;
	static private LorvoroSDKService instance = new LorvoroSDKService();
	public static Service getInstance() {
		return instance;
	}
	/**
	 * Called from LorvoroManager.init; the static context set here is the one onStartCommand uses
	 * for the receiver and for the reg id lookup.
	 */
	public static void setContext(Context c,Class serviceClass){
		context = c;
		LorvoroSDKService.serviceClass = serviceClass;
	}
	public LorvoroSDKService() {
		LoginManager.getInstance().addListener(this);
	}
	final synchronized String loadDeviceId(Context context) {
		String android_id = "";
		SharedPreferences sp = context.getSharedPreferences("LORVORO_APP_CONFIG", MODE_PRIVATE);
		int sdk = android.os.Build.VERSION.SDK_INT;
		android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// On API level 8 a random id kept in preferences and in a file is used instead
		if (sdk == android.os.Build.VERSION_CODES.FROYO) {
			// Lookup order is preferences, then the id file, then a new random UUID written to
			// both, so later calls return the same id.
			android_id = sp.getString("ids", "");
			if (TextUtils.isEmpty(android_id)) {
				android_id = (String) readObjectFromFile(StorageUtil.getIdFile()
						.getAbsolutePath());
				if (TextUtils.isEmpty(android_id)) {
					android_id = UUID.randomUUID().toString();

					SharedPreferences.Editor ed = sp.edit();
					ed.putString("ids", android_id);
					ed.commit();
					writeObjectToFile(android_id, StorageUtil.getIdFile().getAbsolutePath());

				}
			}
		}
		return android_id;

	}

	private static Object readObjectFromFile(String id_file) {
		ObjectInputStream is = null;
		Object obj = null;
		File f = new File(id_file);
		try {
			// Makes sure the file exists. An empty new file makes the ObjectInputStream
			// constructor throw, so the method returns null and the caller generates an id.
			f.createNewFile();
			is = new ObjectInputStream(new FileInputStream(id_file));
			obj = is.readObject();
			is.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Writes obj with Java serialization and returns false if any step throws; the stream is
	 * closed in finally either way.
	 */
	private static boolean writeObjectToFile(Object obj, String file) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	/**
	 * Reads the id that LorvoroManager.init stores under the same key. Returns an empty string if
	 * none was saved.
	 */
	private synchronized String getRegId(Context applicationContex) {
		return applicationContex.getSharedPreferences("LORVORO_APP_CONFIG", MODE_PRIVATE)
				.getString("LORVORO_APPLICATION_REGID", "");
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(netReceiver!=null){
			this.unregisterReceiver(netReceiver);
		}
		LoginManager.getInstance().removeListener(this);
	}
	
	Handler handler = new ServiceMessageHandler(this);
	private void registerNetReceiver(Context context) {
		// Registers at most once per service instance; onDestroy unregisters it.
		if (netReceiver == null) {
			netReceiver = new NetworkChangeReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.setPriority(1000);
			context.registerReceiver(netReceiver, filter);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts the service after killing it, and there
		// is no action to run then.
		if(intent==null)
			return super.onStartCommand(intent, flags, startId);
		registerNetReceiver(context);
		LoginManager.getInstance().addListener(this);
		String type = intent.getAction();
		if (ACTION_LOGIN.equals(type)) {
			try {
				String regId = getRegId(context);
				// Nothing is started for login without a saved reg id.
				if (!TextUtils.isEmpty(regId)) {
					// A separate thread keeps this work off the main thread that the service
					// callbacks run on.
					Thread t = new Thread(
							new ReportRunnable(this,regId));
					t.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (ACTION_LOGOUT.equals(type)) {
			LoginManager.getInstance().logout();
		}else if(ACTION_CANCEL.equals(type)){
			LoginManager.getInstance().cancelLogin();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	private NetworkChangeReceiver netReceiver;

	@Override
	public void onLoginFailed(LoginError reason) {
		LogUtil.log("", "login failed..");
		// The hasMessages check keeps repeated failures from stacking several pending retries, so
		// at most one message 0 waits at a time.
		if(!handler.hasMessages(0))
			handler.sendEmptyMessageDelayed(0,15000);
	}
	@Override
	public void onLogout(LoginError reason) {
		LogUtil.log("", "logout!" + reason);
		// A null reason or FORBBIDEN schedules nothing.
		if (reason != null && reason != LoginError.FORBBIDEN) {
			if (!handler.hasMessages(0))
				handler.sendEmptyMessageDelayed(0, 15000);
		}
		
	}

	@Override
	public void onLoginSuccess() {
		LogUtil.log("", "login success!");
	}
	@Override
	public void onLoginCanceled() {
		LogUtil.log("", "cancel..");
		if(!handler.hasMessages(0))
			handler.sendEmptyMessageDelayed(0,15000);
	}

}
