/*
 * A ListView adapter that shows messages newest first, grouped by day under header rows. setData
 * sorts the caller's list in place by slot date, descending. addHeadersToList then builds a flat
 * list that puts a synthetic header Message before each run of same-day messages. getItemViewType
 * tells the two row kinds apart, so getView inflates the matching layout or reuses a recycled one
 * through the ItemViewHolder kept in the view's tag. Binding a row marks its message as read.
 */
package ch.nth.trucker.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ch.nth.android.widgets.typeface.TypefaceTextView;
import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.trucker.R;
import ch.nth.trucker.message.data.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

    public static final String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Header rows fill only date; message rows fill the other three labels.
     */
    protected class ItemViewHolder {
        private TypefaceTextView date;
        private TypefaceTextView messageInfoLabel;
        private TypefaceTextView messageTimeLabel;
        private TypefaceTextView messageTransferAreaLabel;
    }

    public static final int HEADER_ITEM = 0;
    public static final int LIST_ITEM = 1;
    /**
     * Scratch calendars that compareDay resets on every call, so no Calendar is allocated per
     * comparison.
     */
    final Calendar c1 = Calendar.getInstance();
    final Calendar c2 = Calendar.getInstance();
    private ArrayList<Message> mTemp = new ArrayList<Message>();
    private HashMap<Integer, Message> mHeaders = new HashMap<Integer, Message>();
    private Context context;
    private final LayoutInflater layoutInflater;
    /**
     * The flat display list of headers and messages; every position in the adapter indexes into
     * it.
     */
    private ArrayList<Message> mMessages = new ArrayList<Message>();

    public MessageAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * All previous rows are dropped, and the list passed in is reordered in place.
     */
    public void setData(ArrayList<Message> messages) {

        mMessages.clear();
        mTemp.clear();
        mHeaders.clear();
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message m1, Message m2) {
                // Comparing m2 to m1 gives descending order: a 12:00 message comes before a 10:00
                // one.
                return m2.getSlotDate().compareTo(m1.getSlotDate());
            }
        });
        addHeadersToList(messages);
        notifyDataSetChanged();
    }

    private void addHeadersToList(ArrayList<Message> messages) {
        // Empty input leaves the adapter with no rows, not even a header.
        if (messages.isEmpty()) {
            return;
        }

        ArrayList<Message> temp = new ArrayList<Message>();
        Date date = messages.get(0).getSlotDate();
        // The first header takes the newest message's date, so the loop's first comparison returns
        // 0 and no second header is added for that day.
        temp.add(getNewHeader(date));

        Date referenceDate = new Date(date.getTime());
        for (int i = 0; i < messages.size(); i++) {

            // Trace: two messages on day 150 and one on day 149 give header(150), m1, m2,
            // header(149), m3.
            int dayDifference = compareDay(referenceDate, messages.get(i).getSlotDate());
            // a new day starts: insert a header before its first message
            if (dayDifference != 0) {
                // The header gets a copy, so it does not share the message's Date object.
                referenceDate = new Date(messages.get(i).getSlotDate().getTime());
                temp.add(getNewHeader(referenceDate));
            }
            temp.add(messages.get(i));
        }
        mMessages.addAll(temp);
    }

    public Message getNewHeader(Date date) {

        Message m = new Message();
        m.setSlotDate(date);
        m.setHeader(true);
        return m;
    }

    /**
     * Only DAY_OF_YEAR is compared, so the same day of year in different years gives 0. A null on
     * either side also gives 0, which the caller treats as the same day.
     */
    public int compareDay(Date d1, Date d2) {
        if (d1 != null && d2 != null) {
            c1.setTime(d1);
            c2.setTime(d2);
            return c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
        } else
            return 0;
    }

    /**
     * Only the display list is cleared; the view is refreshed.
     */
    public void clear() {
        mMessages.clear();
        notifyDataSetChanged();
    }


    /**
     * Removal uses the Message's equals. A day's header stays in place even after its last message
     * is removed.
     */
    public boolean removeItem(Message item) {
        boolean isRemoved = mMessages.remove(item);
        notifyDataSetChanged();
        return isRemoved;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Message getItem(int position) {

        // Serializes the row to JSON on every call, and getView calls this for every row it binds.
        Log.d(TAG, " item at position " + position + " >> " + new Gson().toJson(mMessages.get(position)));
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setData or removeItem.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return !mMessages.get(position).isHeader() ? LIST_ITEM : HEADER_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        super.getViewTypeCount();
        // Two types match HEADER_ITEM and LIST_ITEM. ListView recycles views only within a type,
        // so a convertView in getView carries the holder for its own layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Message m = getItem(position);
        if (convertView == null) {
            ItemViewHolder viewHolder = new ItemViewHolder();
            int viewType = getItemViewType(position);
            if (viewType == HEADER_ITEM) {
                convertView = layoutInflater.inflate(R.layout.list_item_message_header, null);
                viewHolder.date = convertView.findViewById(R.id.header_date);
                convertView.setTag(viewHolder);
                initializeViews(m, viewHolder, getItemViewType(position));
            } else if (viewType == LIST_ITEM) {
                convertView = layoutInflater.inflate(R.layout.list_item_message, null);
                viewHolder.messageTimeLabel = convertView.findViewById(R.id.message_time_label);
                viewHolder.messageInfoLabel = convertView.findViewById(R.id.message_info_label);
                viewHolder.messageTransferAreaLabel = convertView.findViewById(R.id.message_transfer_area_label);
                convertView.setTag(viewHolder);
                initializeViews(m, viewHolder, getItemViewType(position));
            }
        } else {
            // A recycled view already has its labels looked up; only the content is rebound.
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            initializeViews(m, holder, getItemViewType(position));
        }
        return convertView;
    }

    private void initializeViews(Message message, ItemViewHolder holder, int viewType) {
        TranslationsHolder.getInstance(context);
        if (viewType == HEADER_ITEM) {
            // Binding marks the row read, headers included.
            message.setIsRead(true);
            holder.date.setText(message.getFormattedDateRange(context));
        } else {
            message.setIsRead(true);
            holder.messageTimeLabel.setText(message.getDisplayDate());
            holder.messageInfoLabel.setText(message.getTourId() + " " + message.getCtrId());
            // When taInd is empty the label is not set, so it keeps whatever text the view already
            // had.
            if (!TextUtils.isEmpty(message.getTaInd())) {
                holder.messageTransferAreaLabel.setText(message.getTaInd());
            }
        }
    }
}
