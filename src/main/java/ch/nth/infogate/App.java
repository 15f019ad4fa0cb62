package ch.nth.infogate;

import android.app.Application;
import android.webkit.CookieSyncManager;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CookieSyncManager.createInstance(getApplicationContext());
	}
}
