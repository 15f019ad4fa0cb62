/*
 * Shows one terminal info item passed in the fragment arguments: its title, an optional image
 * gallery, an HTML description and, for items whose infotext type is "c", an address, contact
 * buttons, extra contact rows, a logo and a small map. onCreate reads the item, onCreateView binds
 * the views, onActivityCreated fills them through setData, and onResume asks for the map
 * asynchronously. setUpMap is reached both from setData and from the map-ready callback, and it
 * does nothing until both the item and the map exist, so the marker appears whichever arrives
 * last. Tapping the map or marker opens LocationActivity, and the phone and email buttons start
 * dial and send intents.
 */
package ch.nth.infogate.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.activities.LocationActivity;
import ch.nth.infogate.adapters.ImageViewPagerAdapter;
import ch.nth.infogate.data.TerminalInfo;
import ch.nth.infogate.fragments.base.BaseFragment;
import ch.nth.infogate.utils.InfogateUtils;
import ch.nth.infogate.view.ViewInScrollViewWrapper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

public class TerminalInfoDetailsFragment extends BaseFragment implements View.OnClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {

	/**
	 * Argument key under which a serializable TerminalInfo is expected; TerminalInfoFragment also
	 * uses it as the intent extra key when opening the details screen.
	 */
	public final static String EXTRA_TERMINAL_INFO_ITEM = "terminal_info_item";

	private ViewInScrollViewWrapper mScrollView;
	private TextView mTextViewTitle;
	private View mViewTitleSeparator;

	private TextView mTextViewGalleryLabel;
	private FrameLayout mFrameLayoutGallery;
	private ViewPager mViewPager;
	private CircleIndicator mCircleIndicator;

	private TextView mTextViewStreet;
	private TextView mTextViewCityZip;
	private TextView mTextViewPoBoxCountry;

	private TextView mTextViewDescription;

	private Button mButtonEmail;
	private Button mButtonPhone;

	private LinearLayout mLinearLayoutContact;
	private TextView mTextViewContactLabel;
	private ImageView mImageViewContactLogo;

	private TableRow mTableRowContactUrl;
	private TextView mTextViewContactUrlLabel;
	private TextView mTextViewContactUrl;

	private TableRow mTableRowFax;
	private TextView mTextViewFaxLabel;
	private TextView mTextViewFax;

	private TableRow mTableRowTimes;
	private TextView mTextViewTimesLabel;
	private TextView mTextViewTimes;

	private TextView mTextViewLocationDetailsLabel;
	private TableLayout mTableLayoutAdditionalContact;

	private LinearLayout mLinearLayoutMapAddress;
	private SupportMapFragment mMapFragment;
	/**
	 * Stays null until onMapReady delivers the map; setUpMapIfNeeded and setUpMap both test it.
	 */
	private GoogleMap mMap;

	/**
	 * Phone button prefix, filled by loadTranslations and read by setData when building the phone
	 * label.
	 */
	private String mCallUsOn;
	/**
	 * Null when the arguments lack the item key, in which case setData, onClick, setUpMap and
	 * tryStartLocationActivity all return without doing anything.
	 */
	private TerminalInfo mItem;

	/**
	 * The bundle should carry a TerminalInfo under EXTRA_TERMINAL_INFO_ITEM; otherwise the screen
	 * stays unfilled.
	 */
	public static TerminalInfoDetailsFragment newInstance(Bundle bundle) {

		TerminalInfoDetailsFragment terminalInfoDetailsFragment = new TerminalInfoDetailsFragment();
		terminalInfoDetailsFragment.setArguments(bundle);

		return terminalInfoDetailsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey(EXTRA_TERMINAL_INFO_ITEM)) {
				mItem = (TerminalInfo) bundle.getSerializable(EXTRA_TERMINAL_INFO_ITEM);
			}
		}

		// Needed so onOptionsItemSelected receives the action-bar home tap.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_terminal_info_details, container, false);

		mScrollView = rootView.findViewById(R.id.myScrollView_info_details);

		mTextViewTitle = rootView.findViewById(R.id.textView_terminal_info_title);
		mViewTitleSeparator = rootView.findViewById(R.id.view_title_separator);

		mTextViewGalleryLabel = rootView.findViewById(R.id.textView_gallery_label);
		mFrameLayoutGallery = rootView.findViewById(R.id.frameLayout_gallery);
		mViewPager = rootView.findViewById(R.id.viewPager_info_details);
		mCircleIndicator = rootView.findViewById(R.id.circlePageIndicator_info_details);

		mTextViewStreet = rootView.findViewById(R.id.textView_location_street);
		mTextViewCityZip = rootView.findViewById(R.id.textView_location_zip_city);
		mTextViewPoBoxCountry = rootView.findViewById(R.id.textView_pobox_country);

		mTextViewDescription = rootView.findViewById(R.id.textView_info_description);

		mButtonPhone = rootView.findViewById(R.id.button_phone);
		// Both buttons share this fragment's onClick, which tells them apart by comparing view
		// identity.
		mButtonPhone.setOnClickListener(this);

		mButtonEmail = rootView.findViewById(R.id.button_email);
		mButtonEmail.setOnClickListener(this);

		mLinearLayoutContact = rootView.findViewById(R.id.linearLayout_contact);
		mTextViewContactLabel = rootView.findViewById(R.id.textView_contact_label);
		mImageViewContactLogo = rootView.findViewById(R.id.imageView_contact_logo);

		mTableRowContactUrl = rootView.findViewById(R.id.tableRow_contact_url);
		mTextViewContactUrlLabel = rootView.findViewById(R.id.textView_contact_url_label);
		mTextViewContactUrl = rootView.findViewById(R.id.textView_contact_url);

		mTableRowFax = rootView.findViewById(R.id.tableRow_contact_fax);
		mTextViewFaxLabel = rootView.findViewById(R.id.textView_contact_fax_label);
		mTextViewFax = rootView.findViewById(R.id.textView_contact_fax);

		mTableRowTimes = rootView.findViewById(R.id.tableRow_contact_times);
		mTextViewTimesLabel = rootView.findViewById(R.id.textView_contact_times_label);
		mTextViewTimes = rootView.findViewById(R.id.textView_contact_times);

		mTextViewLocationDetailsLabel = rootView.findViewById(R.id.textView_location_details_label);
		mTableLayoutAdditionalContact = rootView.findViewById(R.id.tableLayout_additional_contact);

		mLinearLayoutMapAddress = rootView.findViewById(R.id.linearLayout_map_address);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but only requests a map while none has been received yet.
		setUpMapIfNeeded();
	}

	@Override
	public void loadTranslations() {

		// Each label text comes from TranslationsHolder by key and is applied through
		// setTitleToView.
		setTitleToView(mTextViewTimesLabel, TranslationsHolder.getInstance(getActivity()).get("terminal.contactTimes"));

		setTitleToView(mTextViewFaxLabel, TranslationsHolder.getInstance(getActivity()).get("terminal.contactFax"));

		setTitleToView(mTextViewContactUrlLabel, TranslationsHolder.getInstance(getActivity()).get("terminal.contactUrl"));

		setTitleToView(mTextViewLocationDetailsLabel, TranslationsHolder.getInstance(getActivity()).get("terminal.locationDetails"));

		setTitleToView(mTextViewContactLabel, TranslationsHolder.getInstance(getActivity()).get("terminal.contactUs"));

		mCallUsOn = TranslationsHolder.getInstance(getActivity()).get("terminal.contactCallUSOn");
		// Falls back to the bundled string resource when the translation is missing or empty; the
		// menu title below does the same.
		if (TextUtils.isEmpty(mCallUsOn)) {
			mCallUsOn = getString(R.string.call_us);
		}

		String menuText = TranslationsHolder.getInstance(getActivity()).get("general.menueTerminalInfo");
		if (TextUtils.isEmpty(menuText)) {
			menuText = getString(R.string.menu_terminal_info);
		}

		InfogateUtils.setActionBarTitle(getActivity(), menuText);
		return;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the whole hosting activity rather than popping a back stack entry.
			getActivity().finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {

		if (mItem == null) {
			return;
		}

		if (v == mButtonEmail) {

			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			// EXTRA_EMAIL expects an array of addresses, hence the one-element array.
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mItem.getContactEmail() });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.email_title));
			startActivity(Intent.createChooser(intent, getString(R.string.send_email)));

		} else if (v == mButtonPhone) {

			// Uri.fromParts escapes the number as the scheme-specific part; ACTION_DIAL only opens
			// the dialer with the number filled in and does not place the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mItem.getContactPhone(), null)));
		}
	}

	private void setData() {

		if (mItem == null) {
			return;
		}

		// The gallery is skipped when there is no image array or only a single empty entry; for
		// example [""] hides it, while ["a.jpg"] shows one page.
		boolean eligibleForGallery = true;

		if (mItem.getImageUrl() == null || (mItem.getImageUrl().length == 1 && TextUtils.isEmpty(mItem.getImageUrl()[0]))) {
			eligibleForGallery = false;
		}

		if (eligibleForGallery) {
			mViewPager.setAdapter(new ImageViewPagerAdapter(getActivity(), Arrays.asList(mItem.getImageUrl())));

			mCircleIndicator.setViewPager(mViewPager);

			// The dots are only useful with several pages, so ["a.jpg"] hides them and
			// ["a.jpg","b.jpg"] shows two.
			mCircleIndicator.setVisibility(mItem.getImageUrl().length > 1 ? View.VISIBLE : View.GONE);
		}

		if (!eligibleForGallery) {
			mTextViewGalleryLabel.setVisibility(View.GONE);
			mFrameLayoutGallery.setVisibility(View.GONE);
		}

		mTextViewTitle.setText(mItem.getTitle());

		if (!TextUtils.isEmpty(mItem.getInfotextText())) {
			// The infotext is HTML markup, rendered into styled text rather than shown as raw
			// tags.
			mTextViewDescription.setText(Html.fromHtml(mItem.getInfotextText()));
		} else {
			mTextViewDescription.setVisibility(View.GONE);
		}

		// Contact details are shown only for items of type "c"
		if (!mItem.getInfotextType().equalsIgnoreCase("c")) {

			// The type check ignores case, so "C" also counts as a contact item; other types hide
			// every contact section and return before setUpMap is called.
			mTextViewLocationDetailsLabel.setVisibility(View.GONE);

			mTableLayoutAdditionalContact.setVisibility(View.GONE);
			mLinearLayoutContact.setVisibility(View.GONE);
			mTextViewContactLabel.setVisibility(View.GONE);
			mLinearLayoutMapAddress.setVisibility(View.GONE);

			return;
		}

		// The title separator line is hidden only for contact items.
		mViewTitleSeparator.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(mItem.getContactStreet())) {
			mTextViewStreet.setText(mItem.getContactStreet());
		} else {
			mTextViewStreet.setVisibility(View.GONE);
		}

		// PO box and country share one line, joined by ", " only when both exist: "PO 12" and
		// "Germany" give "PO 12, Germany", only "Germany" gives "Germany", and neither hides the
		// line.
		StringBuilder stringBuilderPoBox = new StringBuilder();
		if (!TextUtils.isEmpty(mItem.getContactPoBox())) {
			stringBuilderPoBox.append(mItem.getContactPoBox());
		}

		if (!TextUtils.isEmpty(mItem.getContactCountry())) {
			if (stringBuilderPoBox.length() > 0) {
				stringBuilderPoBox.append(", ");
			}
			stringBuilderPoBox.append(mItem.getContactCountry());
		}

		if (!TextUtils.isEmpty(stringBuilderPoBox.toString())) {
			mTextViewPoBoxCountry.setText(stringBuilderPoBox.toString());
		} else {
			mTextViewPoBoxCountry.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactLocation())) {
			mTextViewCityZip.setText(mItem.getContactLocation());
		} else {
			mTextViewCityZip.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactEmail())) {
			mButtonEmail.setText(mItem.getContactEmail());
		} else {
			mButtonEmail.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactPhone())) {
			// Label reads the translated prefix, a space, then the number.
			mButtonPhone.setText(mCallUsOn + " " + mItem.getContactPhone());
		} else {
			mButtonPhone.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactUrl())) {

			mTextViewContactUrl.setText(mItem.getContactUrl());
			mTextViewContactUrl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// startActivity needs an attached activity, so taps after detaching are
					// ignored.
					if (getActivity() == null) {
						return;
					}

					Intent link = new Intent(Intent.ACTION_VIEW);
					link.setData(Uri.parse("http://" + mTextViewContactUrl.getText()));
					startActivity(link);
				}
			});
		} else {
			// Hiding the row removes the label together with the value.
			mTableRowContactUrl.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactFax())) {
			mTextViewFax.setText(mItem.getContactFax());
		} else {
			mTableRowFax.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactTimes())) {
			mTextViewTimes.setText(mItem.getContactTimes());
		} else {
			mTableRowTimes.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mItem.getContactLogoUrl())) {
			// The logo URL is a path appended to the base URL string resource, and Picasso loads
			// it into the logo view asynchronously.
			Picasso.with(getActivity()).load(getString(R.string.eurogate_url) + mItem.getContactLogoUrl()).into(mImageViewContactLogo);
		} else {
			mImageViewContactLogo.setVisibility(View.GONE);
		}

		// Clear the background of the last visible contact row
		for (int i = mTableLayoutAdditionalContact.getChildCount() - 1; i >= 0; i--) {
			// Walks from the last row toward the first and stops at the first visible one; with
			// the fax and times rows hidden, the URL row gets the transparent background. Every
			// child of this table must be a TableRow for the cast to hold.
			TableRow row = (TableRow) mTableLayoutAdditionalContact.getChildAt(i);
			if (row.getVisibility() == View.VISIBLE) {
				row.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				break;
			}
		}

		// Covers the case where the map arrived before the data was set; otherwise the map
		// callback does the setup.
		setUpMap();
	}

	private void setUpMapIfNeeded() {
		if (mMap == null) {

			// The map is a child fragment declared in this fragment's layout, so it is looked up
			// through the child fragment manager.
			mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			mMapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					// Storing the map first lets setUpMap pass its null check.
					mMap = googleMap;

					setUpMap();
				}
			});
		}
	}

	private void setUpMap() {

		// Reached from both setData and the map callback, so it waits until both the item and the
		// map are present.
		if (mItem == null || mMap == null) {
			return;
		}

		// Coordinates are used as stored, including zero values, for the preview.
		LatLng latLng = new LatLng(mItem.getContactLatitude(), mItem.getContactLongitude());

		mMap.addMarker(new MarkerOptions().position(latLng).title(mItem.getTitle()));
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// All gestures and buttons are turned off so the map acts as a still preview; taps still
		// reach the click listeners set below.
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		mMap.getUiSettings().setScrollGesturesEnabled(false);
		mMap.getUiSettings().setTiltGesturesEnabled(false);
		mMap.getUiSettings().setZoomGesturesEnabled(false);
		// The zoom level comes from an integer resource.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getResources().getInteger(R.integer.map_zoom_level)));

		mMap.setOnMapClickListener(this);
		mMap.setOnMarkerClickListener(this);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		tryStartLocationActivity();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		tryStartLocationActivity();
		// Returning true consumes the marker click, so the map's default marker handling does not
		// run.
		return true;
	}

	private void tryStartLocationActivity() {

		if (mItem == null) {
			return;
		}

		// A zero latitude or longitude counts as unset: latitude 53.5 with longitude 0 opens
		// nothing, and so does a real point on the equator or prime meridian.
		if (mItem.getContactLatitude() == 0 || mItem.getContactLongitude() == 0) {
			return;
		}

		Intent intent = new Intent(getActivity(), LocationActivity.class);
		intent.putExtra(LocationActivity.EXTRA_LATITUDE, mItem.getContactLatitude());
		intent.putExtra(LocationActivity.EXTRA_LONGITUDE, mItem.getContactLongitude());
		intent.putExtra(LocationActivity.EXTRA_TITLE, mItem.getTitle());
		startActivity(intent);
	}
}
