/*
 * Lazily created singleton that loads the saved trucker profile from trucker.json in the app's
 * private files directory and serves it to callers. The constructor keeps the application context
 * and loads once, and reloadData can be called again to pick up a newer file. The loaded Trucker
 * sits in a static field, so every caller sees the same last-loaded value. That value is null when
 * no file existed.
 */
package ch.nth.trucker.profile.data;

import android.content.Context;
import android.util.Log;

import ch.nth.eurogate.common.data.BaseDataHolder;
import ch.nth.eurogate.common.data.translations.Translation;
import ch.nth.trucker.utils.DateDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class TruckerInfoHolder implements BaseDataHolder {

	public static final String FILE_NAME = "trucker.json";
	private static final String TAG = TruckerInfoHolder.class.getSimpleName();

	private static TruckerInfoHolder sInstance;
	private Context mContext;

	private static Trucker mTrucker;

	public static TruckerInfoHolder getInstance(Context context) {
		if (sInstance == null) {
			synchronized (Translation.class) {
				if (sInstance == null) {
					sInstance = new TruckerInfoHolder(context);
				}
			}
		}
		return sInstance;
	}

	private TruckerInfoHolder(Context context) {
		// The application context is kept so the long-lived singleton does not hold on to an
		// activity or other short-lived context.
		mContext = context.getApplicationContext();
		reloadData();
	}

	@Override
	public void reloadData() {
		try {
			File userInfoFile = new File(mContext.getFilesDir(), FILE_NAME);

			// Dates in the JSON are parsed by DateDeserializer. A missing file is created empty
			// and the profile is cleared to null; on a caught exception the previous value is
			// kept.
			if (userInfoFile.exists()) {
				Gson gson =
					new GsonBuilder().registerTypeAdapter(Date.class,
							   new DateDeserializer()).create();
				try (FileReader reader = new FileReader(userInfoFile)) {
					mTrucker =
						gson.fromJson(reader,
								   Trucker.class);
				}
				Log.d(TAG, "reloadData: " + gson.toJson(mTrucker));
			} else if (!userInfoFile.exists()) {
				userInfoFile.createNewFile();
				mTrucker = null;
			}
		} catch (FileNotFoundException e) {
			Log
			.e(TAG, FileNotFoundException.class.getSimpleName(),
				e);
		} catch (IOException e) {
			Log.e(TAG, IOException.class.getSimpleName(), e);
		} catch (NullPointerException e) {
			Log.e(TAG, NullPointerException.class.getSimpleName(), e);
		} catch (JsonIOException e) {
			Log.e(TAG, JsonIOException.class.getSimpleName(), e);
		}
	}

	public Trucker getTrucker() {
		return mTrucker;
	}

}
