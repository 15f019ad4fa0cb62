/*
 * Backs a list of tours with one card per tour: setData sorts and stores the incoming tours, and
 * getView inflates or reuses a row whose ViewHolder initializeViews fills from the tour. Binding
 * shows up to two in and two out container rows, keyed by sequence numbers 1 to 4. It also picks
 * the loading-position radio buttons for the out containers and writes the chosen position back
 * into the Container objects, so rendering changes the model too. The radio listeners keep the
 * positions of the two out containers paired. The activate button hands activation or deactivation
 * to the TourActivationListener, but activation first passes a TEU capacity check over the tours
 * currently held by the adapter.
 */
package ch.nth.trucker.tour.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;

import ch.nth.android.widgets.typeface.TypefaceButton;
import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.eurogate.common.interfaces.AlertDialogClickListener;
import ch.nth.eurogate.common.utils.UiHelper;
import ch.nth.trucker.R;
import ch.nth.trucker.location.TruckerLocationManager;
import ch.nth.trucker.tour.TourConstants;
import ch.nth.trucker.tour.data.Container;
import ch.nth.trucker.tour.data.Tour;
import ch.nth.trucker.tour.listener.TourActivationListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class TourAdapter extends BaseAdapter {
	public static final String TAG = "TourAdapter";
	private final TourActivationListener mListener;

	private final LayoutInflater layoutInflater;
	/**
	 * Starts as an empty list so getCount, clear and the filters work before the first setData
	 * call; setData replaces the reference with the caller's list.
	 */
	private ArrayList<Tour> mData = new ArrayList<>();
	/**
	 * Resolved through Koin only when getValue is first called while binding a row, not when the
	 * adapter is constructed.
	 */
	private final Lazy<TruckerLocationManager> truckerLocationManager = KoinJavaComponent.inject(TruckerLocationManager.class);
	/**
	 * Kept for translation lookups and for building the alert dialog, both of which need a Context
	 * after construction.
	 */
	private Context mContext;

	public TourAdapter(Context context, TourActivationListener callback) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		mListener = callback;
	}

	/**
	 * Sorts the caller's list in place and then keeps that same list as the backing data, so the
	 * caller sees the new order too.
	 */
	public synchronized void setData(ArrayList<Tour> data) {

		mData.clear();
		mData = null;

		Collections.sort(data, new Comparator<Tour>() {
			@Override
			public int compare(Tour lhs, Tour rhs) {
				// Newest slot first, tours without a slot date last.
				return lhs.getSlotDate() != null && rhs.getSlotDate() != null
						? rhs.getSlotDate().compareTo(lhs.getSlotDate())
						: Boolean.compare(lhs.getSlotDate() == null, rhs.getSlotDate() == null);
			}
		});
		// Collections.sort is stable, so this second sort makes the state order the primary key
		// and keeps the slot-date order from the first sort within each state. Example: two tours
		// in the same state dated on the 1st and the 5th, plus one with no slot date, end up
		// ordered 5th, 1st, undated.
		Collections.sort(data, new Comparator<Tour>() {
			@Override
			public int compare(Tour lhs, Tour rhs) {
				return lhs.getTourStateInd().getOrder().compareTo(rhs.getTourStateInd().getOrder());
			}
		});

		mData = data;
		notifyDataSetChanged();

		Log.d(TAG, "Current tours in cache " + (new Gson().toJson(mData)));
	}

	/**
	 * Returns whether the tour was found, using Tour equality; the list is refreshed and logged
	 * either way.
	 */
	public boolean removeItem(Tour tour) {
		boolean removeResult = mData.remove(tour);
		notifyDataSetChanged();
		Log.d(TAG, "Tours in cache after removal " + (new Gson().toJson(mData)));
		return removeResult;
	}

	public synchronized ArrayList<Tour> getData() {
		return mData;
	}

	public ArrayList<Tour> getActivatedTours() {
		ArrayList<Tour> aTours = new ArrayList<>();
		for (Tour t : mData) {
			if (t.getTourStateInd().equals(Tour.TourStateIndicator.ACTIVE)) {
				aTours.add(t);
			}
		}
		return aTours;
	}

	/**
	 * Keeps only ACTIVE tours that have at least one out container, for example an active tour
	 * with only in containers is left out.
	 */
	public ArrayList<Tour> getActivatedOutTours() {
		ArrayList<Tour> aTours = new ArrayList<>();
		for (Tour t : mData) {
			if (t.getTourStateInd().equals(Tour.TourStateIndicator.ACTIVE) && t.getOutContainers().size() > 0) {
				aTours.add(t);
			}
		}
		return aTours;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Tour getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Ids are plain positions, so they change whenever setData reorders the tours or removeItem
	 * removes one.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled: a new view is inflated and its ViewHolder is stored as the tag only when
	 * the list passes no view to reuse. A reused view keeps its old holder, and initializeViews
	 * must then reset every widget state it touches.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		if (view == null) {
			view = layoutInflater.inflate(R.layout.list_item_tour, parent, false);
			final ViewHolder holder = new ViewHolder();
			holder.tourCard = view.findViewById(R.id.tour_card);
			holder.tourStatusButton = view.findViewById(R.id.tour_status_button);
			holder.tourDateText = view.findViewById(R.id.tour_date_text);
			holder.tourOutLabelSmall = view.findViewById(R.id.tour_out_label_small);
			holder.tourOutValueSmall = view.findViewById(R.id.tour_out_value_small);
			holder.tourInLabelSmall = view.findViewById(R.id.tour_in_label_small);
			holder.tourInValueSmall = view.findViewById(R.id.tour_in_value_small);
			holder.tourIdLabel = view.findViewById(R.id.tour_id_label);
			holder.tourIdValue = view.findViewById(R.id.tour_id_value);
			holder.tourInLabel1 = view.findViewById(R.id.tour_in_label1);
			holder.tourInValue1 = view.findViewById(R.id.tour_in_value1);
			holder.tourInLabel2 = view.findViewById(R.id.tour_in_label2);
			holder.tourInValue2 = view.findViewById(R.id.tour_in_value2);
			holder.tourOutLabel1 = view.findViewById(R.id.tour_out_label_1);
			holder.tourOutLabel2 = view.findViewById(R.id.tour_out_label_2);
			holder.radioGroup1 = view.findViewById(R.id.radio_group_1);
			holder.radio_1 = view.findViewById(R.id.radio_1);
			holder.radio_2 = view.findViewById(R.id.radio_2);
			holder.radio_3 = view.findViewById(R.id.radio_3);
			holder.radioGroup2 = view.findViewById(R.id.radio_group_2);
			holder.radio_4 = view.findViewById(R.id.radio_4);
			holder.radio_5 = view.findViewById(R.id.radio_5);
			holder.radio_6 = view.findViewById(R.id.radio_6);
			holder.tourOutValue1 = view.findViewById(R.id.tour_out_value_1);
			holder.tourOutValue2 = view.findViewById(R.id.tour_out_value_2);
			holder.tourActivateButton = view.findViewById(R.id.tour_activate_button);

			// The holder caches the child lookups so later bindings of this recycled row skip
			// findViewById.
			view.setTag(holder);
		}
		Tour t = getItem(position);
		initializeViews(t, (ViewHolder) view.getTag());
		return view;
	}

	/**
	 * Binding order matters: all container rows are hidden and the old radio listeners are
	 * detached before any radio is checked. Otherwise a listener left from the previous tour bound
	 * to this recycled row would fire on those checks and write positions into that other tour.
	 */
	private void initializeViews(final Tour t, ViewHolder holder) {
		holder.tourStatusButton.setText(getString(TourConstants.TOUR_STATE_LABEL.get(t.getTourStateInd())));

		Integer background = TourConstants.TOUR_STATE_BACKGROUND.get(t.getTourStateInd());
		// A state without a background mapping gets resource 0, which removes the background
		// instead of keeping the one from the recycled row.
		holder.tourStatusButton.setBackgroundResource(background == null ? 0 : background);

		holder.tourDateText.setText(t.getDisplayDate());

		holder.tourInLabelSmall.setText(getString("label.in"));
		holder.tourOutLabelSmall.setText(getString("label.out"));
		holder.tourInValueSmall.setText(String.valueOf(t.getInTeuCount()));
		holder.tourOutValueSmall.setText(String.valueOf(t.getOutTeuCount()));

		holder.tourIdLabel.setText(getString("label.tour"));
		holder.tourIdValue.setText(t.getTourId());

		// hide all container rows, they are shown again below for present containers
		holder.tourInLabel1.setVisibility(View.GONE);
		holder.tourInValue1.setVisibility(View.GONE);
		holder.tourInLabel2.setVisibility(View.GONE);
		holder.tourInValue2.setVisibility(View.GONE);
		holder.tourOutLabel1.setVisibility(View.GONE);
		holder.tourOutValue1.setVisibility(View.GONE);
		holder.radioGroup1.setVisibility(View.GONE);
		holder.tourOutLabel2.setVisibility(View.GONE);
		holder.tourOutValue2.setVisibility(View.GONE);
		holder.radioGroup2.setVisibility(View.GONE);

		// Detached here and attached again at the end by setContainerPositionListeners, after the
		// programmatic setChecked calls below.
		holder.radio_1.setOnCheckedChangeListener(null);
		holder.radio_2.setOnCheckedChangeListener(null);
		holder.radio_3.setOnCheckedChangeListener(null);
		holder.radio_4.setOnCheckedChangeListener(null);
		holder.radio_5.setOnCheckedChangeListener(null);
		holder.radio_6.setOnCheckedChangeListener(null);

		if (t.getTourCtrs() != null) {
			for (Container c : t.getTourCtrs()) {

				// Sequence 1 and 2 fill the two in rows and 3 and 4 the two out rows; a container
				// with an empty id leaves its row hidden.
				switch (c.getSeqNo()) {
				case 1:
					if (!TextUtils.isEmpty(c.getCtrId())) {
						holder.tourInLabel1.setText(getString("label.in"));
						holder.tourInValue1.setText(c.getCtrId());
						holder.tourInLabel1.setVisibility(View.VISIBLE);
						holder.tourInValue1.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(c.getCtrId())) {
						holder.tourInLabel2.setText(getString("label.in"));
						holder.tourInValue2.setText(c.getCtrId());
						holder.tourInLabel2.setVisibility(View.VISIBLE);
						holder.tourInValue2.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					if (!TextUtils.isEmpty(c.getCtrId())) {
						holder.tourOutLabel1.setText(getString("label.out"));
						holder.tourOutValue1.setText(c.getCtrId());
						holder.tourOutLabel1.setVisibility(View.VISIBLE);
						holder.tourOutValue1.setVisibility(View.VISIBLE);
						holder.radioGroup1.setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					if (!TextUtils.isEmpty(c.getCtrId())) {
						holder.tourOutLabel2.setText(getString("label.out"));
						holder.tourOutValue2.setText(t.getOutContainerId(4));
						holder.tourOutLabel2.setVisibility(View.VISIBLE);
						holder.tourOutValue2.setVisibility(View.VISIBLE);
						holder.radioGroup2.setVisibility(View.VISIBLE);
					}
					break;
				// Any other sequence number is only logged; the container then gets no row.
				default:
					Log.e(TAG, "Container sequence out of range");
				}
			}
		}

		// Labels are set on every bind because a row can be recycled; both groups use the same
		// front, middle and back texts.
		holder.radio_1.setText(getString("container.position.front"));
		holder.radio_2.setText(getString("container.position.middle"));
		holder.radio_3.setText(getString("container.position.back"));
		holder.radio_4.setText(getString("container.position.front"));
		holder.radio_5.setText(getString("container.position.middle"));
		holder.radio_6.setText(getString("container.position.back"));

		// two out containers: first one goes front, second one back, middle is disabled
		if (t.getOutContainerCount() > 1) {
			// front and back stay choosable, also on a row recycled from a tour that locked them
			holder.radio_1.setClickable(true);
			// Checking the ends also writes the matching position into each out container, so
			// sequence 3 always becomes VORNE and sequence 4 HINTEN whenever a tour has more than
			// one out container.
			holder.radio_3.setClickable(true);
			holder.radio_4.setClickable(true);
			holder.radio_6.setClickable(true);
			holder.radio_2.setClickable(false);
			holder.radio_5.setClickable(false);
			for (Container c : t.getOutContainers()) {
				Log.d(TAG, "tour out >1: " + t.getTourId() + " c pos " + c.getPosInd() + " c id " + c.getCtrId()
						+ " seq " + c.getSeqNo() + " teu " + c.getTeu());

				if (c.getSeqNo() == 3) {
					holder.radio_1.setChecked(true);
					c.setPosInd(Container.PositionIndicator.VORNE);
				}

				if (c.getSeqNo() == 4) {
					holder.radio_6.setChecked(true);
					c.setPosInd(Container.PositionIndicator.HINTEN);
				}
			}
		}

		// With a single out container, the radios reflect the stored position of a one-TEU
		// container, or force middle for a larger one.
		if (t.getOutContainerCount() == 1) {

			// for each container out
			for (Container c : t.getOutContainers()) {
				Log.d(TAG, "tour : " + t.getTourId() + " c pos " + c.getPosInd() + " c id " + c.getCtrId()
						+ " sequqence " + c.getSeqNo() + " teu " + c.getTeu());

				if (c.getSeqNo() == 3) {
					// For one TEU, the radio matching the stored position is checked. A null
					// position defaults to front and is written back so the model matches the
					// screen.
					if (c.getTeu() == 1) { // 1 teu container

						if (c.getPosInd() == Container.PositionIndicator.VORNE) { // out
																			// front
							holder.radio_1.setChecked(true);
						}
						if (c.getPosInd() == Container.PositionIndicator.MITTE) { // out
																		// middle
							holder.radio_2.setChecked(true);
						}
						if (c.getPosInd() == Container.PositionIndicator.HINTEN) { // out
																			// back
							holder.radio_3.setChecked(true);
						}
						if (c.getPosInd() == null) { // out default front
							holder.radio_1.setChecked(true);
							c.setPosInd(Container.PositionIndicator.VORNE);
						}

						// The driver may change the position only while the tour is PROCESSABLE;
						// in any other state the radios show the position but ignore taps.
						boolean isProcessable = t.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE;
						holder.radio_1.setClickable(isProcessable);
						holder.radio_2.setClickable(isProcessable);
						holder.radio_3.setClickable(isProcessable);
					}
					// A container of more than one TEU is always placed in the middle, and the end
					// radios are locked so the choice cannot be changed.
					if (c.getTeu() > 1) {
						holder.radio_2.setChecked(true);
						holder.radio_1.setClickable(false);
						holder.radio_3.setClickable(false);
						c.setPosInd(Container.PositionIndicator.MITTE);
					}
				}

				// Mirrors the sequence 3 handling on the second radio group, radio_4 to radio_6,
				// for the out container with sequence 4.
				if (c.getSeqNo() == 4) {
					if (c.getTeu() == 1) { // 1 teu container

						if (c.getPosInd() == Container.PositionIndicator.VORNE) { // out
																			// front
							holder.radio_4.setChecked(true);
						}
						if (c.getPosInd() == Container.PositionIndicator.MITTE) { // out
																		// middle
							holder.radio_5.setChecked(true);
						}
						if (c.getPosInd() == Container.PositionIndicator.HINTEN) { // out
																			// back
							holder.radio_6.setChecked(true);
						}
						if (c.getPosInd() == null) { // out default front
							holder.radio_4.setChecked(true);
							c.setPosInd(Container.PositionIndicator.VORNE);
						}

						boolean isProcessable = t.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE;
						holder.radio_4.setClickable(isProcessable);
						holder.radio_5.setClickable(isProcessable);
						holder.radio_6.setClickable(isProcessable);
					}
					if (c.getTeu() > 1) {
						holder.radio_5.setChecked(true);
						holder.radio_4.setClickable(false);
						holder.radio_6.setClickable(false);
						c.setPosInd(Container.PositionIndicator.MITTE);
					}
				}
			}
		}

		// Attached only after all programmatic checks above, so those checks never trigger
		// position writes.
		setContainerPositionListeners(holder, t);

		// Text and background come from lookup tables keyed by state, which must contain entries
		// for both PROCESSABLE and ACTIVE.
		if (t.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE || t.getTourStateInd() == Tour.TourStateIndicator.ACTIVE) {
			holder.tourActivateButton.setText(getString(TourConstants.TOUR_BUTTON_LABEL.get(t.getTourStateInd())));
			holder.tourActivateButton.setBackgroundResource(TourConstants.TOUR_BUTTON_BACKGROUND.get(t.getTourStateInd()));
			holder.tourActivateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The state is read again at click time, so a tour whose state changed after
					// binding is routed by its current state.
					if (t.getTourStateInd() == Tour.TourStateIndicator.ACTIVE) {
						mListener.deactivateTour(t);
					} else if (t.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE) {
						if (tourCanBeActivated(t)) {
							mListener.activateTour(t);
						} else {
							showTeuCountExceededDialog();
						}
					}
				}
			});
		} else {
			holder.tourActivateButton.setVisibility(View.GONE);
		}

		// This second pass decides the final visibility: the button is shown only for ACTIVE or
		// PROCESSABLE tours, and only while the location manager reports the Preparation activity
		// state.
		if (t.getTourStateInd() == Tour.TourStateIndicator.ACTIVE
				|| t.getTourStateInd() == Tour.TourStateIndicator.PROCESSABLE) {
			int activityStatus = truckerLocationManager.getValue().getActivityState();
			holder.tourActivateButton.setVisibility(activityStatus == TruckerLocationManager.ActivityState.Preparation ? View.VISIBLE : View.GONE);
		} else {
			holder.tourActivateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The title comes from an Android string resource, while the message and button text come from
	 * the translations; both button callbacks only dismiss the dialog.
	 */
	private void showTeuCountExceededDialog() {
		String title = mContext.getString(R.string.alert_dialog_title);
		final String message = getString("error.teu.count.exceeded");
		UiHelper.showAlertDialog(mContext, title, message, getString("ok"), null, new AlertDialogClickListener() {
			@Override
			public void onPositiveBtnClicked(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}

			@Override
			public void onNegativeBtnClicked(DialogInterface dialogInterface, int which) {
				dialogInterface.dismiss();
			}
		});
	}

	/**
	 * Adds up the in and out TEU of every tour that is already ACTIVE and allows activation only
	 * if adding the candidate keeps each total at 2 or below. Example: active tours holding 1 in
	 * TEU plus a candidate with 2 in TEU give 3, so the dialog is shown instead.
	 */
	private boolean tourCanBeActivated(Tour tourAboutToBeActivated) {
		boolean tourCanBeActivated = false;

		int teuInForAllActiveTours = 0;
		int teuOutForAllActiveTours = 0;
		for (Tour tour : getData()) {
			if (tour.getTourStateInd() == Tour.TourStateIndicator.ACTIVE) {
				teuInForAllActiveTours += tour.getInTeuCount();
				teuOutForAllActiveTours += tour.getOutTeuCount();
			}
		}
		// Each direction is checked on its own, so a full out side blocks activation even when the
		// in side has room.
		if ((tourAboutToBeActivated.getInTeuCount() + teuInForAllActiveTours) <= 2
				&& (tourAboutToBeActivated.getOutTeuCount() + teuOutForAllActiveTours <= 2)) {
			tourCanBeActivated = true;
		}
		return tourCanBeActivated;
	}

	/**
	 * Each end radio is paired with the opposite end in the other group: front on one side implies
	 * back on the other, and the matching positions are written to sequence 3 and 4. The mutual
	 * setChecked calls do not loop, because CompoundButton.setChecked does nothing when the button
	 * is already in the requested state.
	 */
	private void setContainerPositionListeners(final ViewHolder holder, final Tour t) {
		holder.radio_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					holder.radio_6.setChecked(true);
					t.setContainerPosition(4, Container.PositionIndicator.HINTEN);
					t.setContainerPosition(3, Container.PositionIndicator.VORNE);
				}
			}
		});
		holder.radio_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					holder.radio_1.setChecked(true);
					t.setContainerPosition(4, Container.PositionIndicator.HINTEN);
					t.setContainerPosition(3, Container.PositionIndicator.VORNE);
				}
			}
		});
		// The reverse pairing: sequence 3 at the back means sequence 4 goes to the front.
		holder.radio_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					holder.radio_4.setChecked(true);
					t.setContainerPosition(4, Container.PositionIndicator.VORNE);
					t.setContainerPosition(3, Container.PositionIndicator.HINTEN);
				}
			}
		});
		holder.radio_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					holder.radio_3.setChecked(true);
					t.setContainerPosition(4, Container.PositionIndicator.VORNE);
					t.setContainerPosition(3, Container.PositionIndicator.HINTEN);
				}
			}
		});
		// Middle choices only update their own container and do not touch the other group.
		holder.radio_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					t.setContainerPosition(3, Container.PositionIndicator.MITTE);
				}
			}
		});
		holder.radio_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					t.setContainerPosition(4, Container.PositionIndicator.MITTE);
				}
			}
		});
	}

	/**
	 * Both a missing and an empty translation become an empty string, so views never receive a
	 * null text.
	 */
	public String getString(String translationKey) {
		String s = TranslationsHolder.getInstance(mContext).get(translationKey);
		return TextUtils.isEmpty(s) ? "" : s;
	}

	/**
	 * One instance per inflated row, stored as the view's tag and reused each time that row is
	 * bound to another tour.
	 */
	protected static class ViewHolder {
		public CardView tourCard;
		private Button tourStatusButton;
		private TypefaceTextView tourDateText;
		private TypefaceTextView tourOutLabelSmall;
		private TypefaceTextView tourOutValueSmall;
		private TypefaceTextView tourInLabelSmall;
		private TypefaceTextView tourInValueSmall;
		private TypefaceTextView tourIdLabel;
		private TypefaceTextView tourIdValue;
		private TypefaceTextView tourInLabel1;
		private TypefaceTextView tourInValue1;
		private TypefaceTextView tourInLabel2;
		private TypefaceTextView tourInValue2;
		private TypefaceTextView tourOutLabel1;
		private TypefaceTextView tourOutLabel2;
		public RadioGroup radioGroup1;
		private RadioButton radio_1;
		private RadioButton radio_2;
		private RadioButton radio_3;
		public RadioGroup radioGroup2;
		private RadioButton radio_4;
		private RadioButton radio_5;
		private RadioButton radio_6;
		private TypefaceTextView tourOutValue1;
		private TypefaceTextView tourOutValue2;
		private TypefaceButton tourActivateButton;
	}
}
