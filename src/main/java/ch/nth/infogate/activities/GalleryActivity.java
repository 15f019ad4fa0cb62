/*
 * Photo pager opened with an array of photo strings and an optional start index in its intent
 * extras. onCreate reads the extras and enables the up arrow. loadData then binds a
 * GalleryPagerAdapter and a circle indicator to the pager. The up arrow simply finishes the
 * activity.
 */
package ch.nth.infogate.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ch.nth.infogate.R;
import ch.nth.infogate.adapters.GalleryPagerAdapter;

import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class GalleryActivity extends AppCompatActivity {
	
	public static final String EXTRA_PHOTOS_ARRAY = "ch.nth.infogate.photos_array";
	
	public static final String EXTRA_SELECTED_INDEX = "ch.nth.infogate.photo_index";
	
	private ViewPager mViewPager;
	
	private CircleIndicator mCircleIndicator;
	
	private String[] mPhotos;
	
	/**
	 * -1 means no index was passed, in which case the pager stays on its first page.
	 */
	private int mPhotoIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_gallery);
		
		mViewPager = findViewById(R.id.viewPager_gallery);
		mCircleIndicator = findViewById(R.id.circlePageIndicator_gallery);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey(EXTRA_PHOTOS_ARRAY)) {
				mPhotos = b.getStringArray(EXTRA_PHOTOS_ARRAY);
			}
			if (b.containsKey(EXTRA_SELECTED_INDEX)) {
				mPhotoIndex = b.getInt(EXTRA_SELECTED_INDEX);
			}
		}
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		loadData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void loadData() {
		// Without the photo array the pager gets no adapter and stays empty.
		if (mPhotos != null) {
			mViewPager.setAdapter(new GalleryPagerAdapter(GalleryActivity.this, Arrays.asList(mPhotos)));
			
			mCircleIndicator.setViewPager(mViewPager);
			// The dots are hidden for a single photo or an empty array, e.g. length 1 gives GONE
			// and length 3 gives VISIBLE.
			mCircleIndicator.setVisibility(mPhotos.length > 1 ? View.VISIBLE : View.GONE);
			
			if (mPhotoIndex != -1) {
				mViewPager.setCurrentItem(mPhotoIndex, true);
			}
		}
	}
}
