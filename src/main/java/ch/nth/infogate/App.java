/*
 * Sets up process-wide services in order: the WebView cookie sync manager, AppContext, Prefs under
 * a fixed namespace, then the Koin module. Koin is stopped on termination, and getProvider hands
 * out the TruckerProvider for this application.
 */
package ch.nth.infogate;

import android.app.Application;
import android.webkit.CookieSyncManager;

import org.koin.core.context.GlobalContext;

import ch.nth.android.utils.appcontext.AppContext;
import ch.nth.eurogate.common.utils.Prefs;
import ch.nth.trucker.TruckerApp;
import ch.nth.trucker.TruckerProvider;

public class App extends Application implements TruckerApp {

	@Override
	public void onCreate() {
		super.onCreate();
		CookieSyncManager.createInstance(getApplicationContext());
		AppContext.setup(this);
		Prefs.setup(this, "ch.nth.infogate");
		AppModuleKt.startAppModule(this);
	}

	@Override
	public void onTerminate() {
		GlobalContext.INSTANCE.stopKoin();
		super.onTerminate();
	}

	@Override
	public TruckerProvider getProvider() {
		return TruckerProvider.getInstance(this);
	}
}
