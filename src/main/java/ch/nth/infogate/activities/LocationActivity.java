/*
 * Reads a latitude, longitude and title from the start intent and puts a map fragment over the
 * whole content area. Once the map is ready, it adds one marker and moves the camera there at the
 * zoom level from resources; the up arrow finishes the activity.
 */
package ch.nth.infogate.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import ch.nth.infogate.R;

/**
 * Map centred on the point passed in the extras, with a marker titled by the passed title.
 */
public class LocationActivity extends AppCompatActivity {

	public static final String EXTRA_LATITUDE = "ch.nth.infogate.latitude";
	public static final String EXTRA_LONGITUDE = "ch.nth.infogate.longitude";
	public static final String EXTRA_TITLE = "ch.nth.infogate.title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A missing coordinate extra reads as 0, so an intent without extras centres the map on
		// 0,0.
		final LatLng point = new LatLng(getIntent().getDoubleExtra(EXTRA_LATITUDE, 0), getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0));
		final String title = getIntent().getStringExtra(EXTRA_TITLE);
		setTitle(title);
		SupportMapFragment mapFragment = SupportMapFragment.newInstance();
		// commitNow attaches the fragment synchronously before getMapAsync. With no
		// savedInstanceState check, every recreation makes a new map fragment.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mapFragment).commitNow();
		// The callback runs once the map is ready and uses the captured point and title.
		mapFragment.getMapAsync(map -> {
			map.addMarker(new MarkerOptions().position(point).title(title));
			// moveCamera jumps straight to the point without animation.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, getResources().getInteger(R.integer.map_zoom_level)));
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
