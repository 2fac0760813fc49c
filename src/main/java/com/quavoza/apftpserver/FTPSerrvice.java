/*
 * Runs an Apache FtpServer inside an Android service. Each start intent gives the passive address
 * and whether to serve from /sdcard or /. onStart then builds one user from the saved name and
 * password, adds a listener on port 8888 and starts the server. The factory fields are kept across
 * starts and set up again each time, and onDestroy stops whatever server was last created.
 */
package com.quavoza.apftpserver;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.UserFactory;

public class FTPSerrvice extends Service {

	/**
	 * These factories live as long as the service and are set up again on every start; only
	 * ftpServerFactory is ever replaced.
	 */
	DataConnectionConfigurationFactory dataConnectionConfigurationFactory = new DataConnectionConfigurationFactory();
	ListenerFactory listenerFactory = new ListenerFactory();
	FtpServerFactory ftpServerFactory = new FtpServerFactory();
	PropertiesUserManagerFactory propertiesUserManagerFactory = new PropertiesUserManagerFactory();
	UserFactory userFactory = new UserFactory();
	/**
	 * Null until the first start builds a server; after that it holds the last server created,
	 * even one whose start threw.
	 */
	FtpServer ftpServer;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported: the service is only started, so null is returned.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("data", "onCreate service");

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i("data", "onStart service");
		// A sticky restart after the system killed the service brings no intent, so no address or
		// root: the service stops instead of serving without them.
		if (intent == null) {
			stopSelf();
			return;
		}
		// A start while serving replaces the running server, which holds the port. Stopping it
		// disposes the factory's context, so the new server gets a new factory.
		if (ftpServer != null) {
			ftpServer.stop();
			ftpServerFactory = new FtpServerFactory();
		}
		String ipServerStr = intent.getStringExtra("ipServer");
		Log.i("data", "-ipServerStr =" + ipServerStr);
		// A missing extra defaults to true, so the root is /sdcard unless the caller sends false.
		boolean isSD = intent.getBooleanExtra("isSD", true);
		String root;
		if (isSD) {
			root = "/sdcard";
			Log.i("data", "service  " + root);
		} else {
			root = "/";
			Log.i("data", "service " + root);
		}
		
		SimpleAuth myAuth = new SimpleAuth();
		List<Authority> auth_list  = new ArrayList<Authority>();
		auth_list.add(myAuth);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The defaults apply until keyUser and keyPassword are stored; with nothing saved, the
		// login is anonymous with password 123.
		String user = sharedPreferences.getString("keyUser", "anonymous");
		String password = sharedPreferences.getString("keyPassword", "123");

		userFactory.setName(user);
		userFactory.setPassword(password);
		userFactory.setHomeDirectory(root);
		userFactory.setEnabled(true);
		// The single SimpleAuth instance is the user's whole set of authorities.
		userFactory.setAuthorities(auth_list);
		

		
		// The admin name follows the configured user, so the one user saved below is also the
		// admin.
		propertiesUserManagerFactory.setAdminName(user);
		
		ftpServerFactory.setUserManager(propertiesUserManagerFactory
				.createUserManager());
		UserManager userManager = ftpServerFactory.getUserManager();
		try {
			// A failed save is only printed, and setup goes on to start the server.
			userManager.save(userFactory.createUser());
		} catch (FtpException e) {
			e.printStackTrace();
		}
		listenerFactory.setPort(8888);
		// Passive data connections advertise the address taken from the intent extra.
		dataConnectionConfigurationFactory.setPassiveAddress(ipServerStr);
		listenerFactory
				.setDataConnectionConfiguration(dataConnectionConfigurationFactory
						.createDataConnectionConfiguration());
		// The listener is rebuilt each start from the reused listenerFactory, always on port 8888.
		ftpServerFactory.addListener("default", listenerFactory
				.createListener());
		ftpServer = ftpServerFactory.createServer();
		try {
			ftpServer.start();
		} catch (Exception e) {
			// A port already in use fails with a runtime exception. The user is told, and the
			// service does not stay up as if it were serving.
			e.printStackTrace();
			Toast.makeText(this, "数据线打开失败", Toast.LENGTH_LONG).show();
			stopSelf();
		}

	}

	@Override
	public void onDestroy() {
		Log.i("data", "onDestroy service");
		super.onDestroy();
		// The guard covers destruction before any server was built, for example after a start with
		// a null intent.
		if (ftpServer != null) {
			ftpServer.stop();
		}
	}


}
