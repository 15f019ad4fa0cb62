/*
 * Feeds an expandable list in which each group is one ContainerDetails entry with exactly one
 * child, a panel of that container's detail rows. setData copies the entries and clears the
 * location-header map. getGroupView then fills that map as groups are drawn, so a location title
 * appears above just the group that claimed that location. All labels, the yes and no words and
 * the ETA date pattern are read from TranslationsHolder once in the constructor, most with Android
 * string resources as fallback. getGroup and getChild return null, so both view methods read the
 * container list directly by group position.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.nth.eurogate.common.data.translations.TranslationsHolder;
import ch.nth.infogate.R;
import ch.nth.infogate.data.ContainerDetails;
import ch.nth.infogate.data.Location;
import ch.nth.infogate.data.holders.LocationsDataHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every group and child id is 0 and hasStableIds reports false, so ids carry no identity; a
 * position in mContainerDetails is the only key to a container.
 */
public class ContainerInformationsExpandableAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    /**
     * Adapter-owned copy filled by setData. It is final, so the same list object is cleared and
     * refilled rather than replaced, and adding or removing entries in the caller's list
     * afterwards does not change it.
     */
    private final List<ContainerDetails> mContainerDetails = new ArrayList<>();
    /**
     * Starts with the fallback pattern and is replaced in the constructor by generateDateFormat,
     * so ETA formatting uses the translated pattern or that same fallback.
     */
    private SimpleDateFormat mSDF = new SimpleDateFormat("dd.MM.yyyy. HH:mm", Locale.US);
    /**
     * Maps a location id to the group position that first drew a header for it; getGroupView adds
     * entries and setData is the only place that removes them.
     */
    private Map<String,Integer> mHeadersMap = new HashMap<>();

    /**
     * Label texts set once by loadTranslations and never refreshed. mEta, mLineBookingExist,
     * mLacExists, mGross and mShippingLine have no resource fallback, so they hold exactly what
     * TranslationsHolder returns.
     */
    private String mEta;
    private String mLineBookingExist;
    private String mLacExists;
    private String mFullEmpty;
    private String mDangerous;
    private String mOversize;
    private String mReleasmentExist;
    private String mLocked;
    private String mGross;
    private String mShippingLine;
    private String mCustomsClearance;
    /**
     * Yes and no words that booleanToString substitutes for the string flags.
     */
    private String mFalse;
    private String mTrue;

    /**
     * Labels of the four rows (type, ISO code, length, height) that getChildView fills for every
     * container without a visibility check.
     */
    private String mType;
    private String mISOcode;
    private String mLength;
    private String mHeight;

    /**
     * Kept for LocationsDataHolder lookups in getGroupView and for loadTranslations.
     */
    private Context mContext;

    /**
     * Order matters: mContext must be set before loadTranslations reads it, and generateDateFormat
     * replaces the default mSDF before any view is bound.
     */
    public ContainerInformationsExpandableAdapter(Context context) {

        this.mContext = context;
        inflater = LayoutInflater.from(context);
        loadTranslations();
        generateDateFormat(context);
    }

    /**
     * Replaces all groups. The header map has to be cleared because its stored positions belong to
     * the old list.
     */
    public void setData(List<ContainerDetails> containerDetails) {
        // A null argument makes addAll throw after the clear, so the list is left empty and no
        // change is notified.
        this.mContainerDetails.clear();
        this.mContainerDetails.addAll(containerDetails);
        // Each location's header goes to its first group in the new list.
        mHeadersMap.clear();
        // Makes the list redraw, which refills mHeadersMap through getGroupView.
        notifyDataSetChanged();
    }

    /**
     * No child object is exposed; getChildView reads mContainerDetails by group position instead.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * One child per group, the expanded detail panel, so childPosition is always 0 in
     * getChildView.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * One group per container; zero before setData is called or after it gets an empty list.
     */
    @Override
    public int getGroupCount() {
        return mContainerDetails.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Binds the collapsed row: container id, upper-cased life status, optional site id, expansion
     * indicator and, for the group that owns its location, a location title. A recycled
     * convertView keeps the previous container's texts and visibilities, so every view is set
     * again on each call.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ContainerInfoHeaderViewHolder holder = null;

        // Holder pattern: views are looked up once at inflation and reached through the tag
        // afterwards.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_container_info_colapsed, null);

            holder = new ContainerInfoHeaderViewHolder();
            holder.imageViewRightIndicator = convertView.findViewById(R.id.imageView_right_indicator);
            holder.mTextViewHeaderTitle = convertView.findViewById(R.id.textView_header_title);
            holder.name = convertView.findViewById(R.id.textView_container_name);
            holder.stock = convertView.findViewById(R.id.textView_stock);
            holder.siteId = convertView.findViewById(R.id.textView_site_id);

            convertView.setTag(holder);
        } else {
            holder = (ContainerInfoHeaderViewHolder) convertView.getTag();
        }

        ContainerDetails containerDetail = mContainerDetails.get(groupPosition);

        holder.name.setText(containerDetail.getContainerId());
        // A null life status makes toUpperCase throw inside the try. The exception is only logged
        // and the stock text is cleared.
        try {
            holder.stock.setText(containerDetail.getLifeStatus().toUpperCase(Locale.US));
        } catch (Exception e) {
            e.printStackTrace();
            holder.stock.setText(null);
        }
        // Shown only when the site id is non-empty. VISIBLE is set explicitly because a recycled
        // row may still be GONE from an earlier group.
        if (!TextUtils.isEmpty(containerDetail.getSiteId())) {
            holder.siteId.setText(containerDetail.getSiteId());
            holder.siteId.setVisibility(View.VISIBLE);
        } else {
            holder.siteId.setVisibility(View.GONE);
        }
        // The selected state follows isExpanded, so the indicator image can reflect whether the
        // child panel is open.
        holder.imageViewRightIndicator.setSelected(isExpanded);

        // The location header is shown only on the first group of each location
        boolean showGroupHeader;
        // A location seen for the first time is claimed by this group, and its header shows the
        // location's name.
        if (mHeadersMap.containsKey(containerDetail.getLocation())) {
            // Known location: the header shows only when this is the group that claimed it.
            // Example with locations A, A, B at groups 0, 1, 2: drawing 0 stores A->0 and shows A,
            // drawing 1 finds A->0 and hides it, drawing 2 stores B->2; scrolling back to 0 finds
            // A->0 again and shows it.
            int groupHeaderPositionInList = mHeadersMap.get(containerDetail.getLocation());
            if(groupHeaderPositionInList == groupPosition){
                // The location is looked up again on each redraw; an unknown id yields null and
                // hides the header.
                Location location = LocationsDataHolder.getInstance(mContext).getLocationById(containerDetail.getLocation());
                if(location!=null) {
                    holder.mTextViewHeaderTitle.setText(location.getLocationName());
                    showGroupHeader = true;
                }else{
                    showGroupHeader = false;
                }
            }else{
                showGroupHeader = false;
            }
        } else {
            Location location = LocationsDataHolder.getInstance(mContext).getLocationById(containerDetail.getLocation());
            showGroupHeader = location != null;
            if (showGroupHeader) {
                holder.mTextViewHeaderTitle.setText(location.getLocationName());
            }
            // Recorded whether or not the lookup found a location, so later groups with the same
            // id hide their header until setData clears the map.
            mHeadersMap.put(containerDetail.getLocation(),groupPosition);
        }

        // Applied on every path, GONE included, so a recycled row never keeps an earlier group's
        // title.
        holder.mTextViewHeaderTitle.setVisibility(showGroupHeader? View.VISIBLE: View.GONE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds the detail panel for the group's container. Each optional row has a container layout.
     * It is set VISIBLE with its label and value when the source value is non-empty, or GONE
     * otherwise, so a recycled panel never keeps the rows of another container.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ContainerInfoViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandable_list_container_info_expanded, null);

            holder = new ContainerInfoViewHolder();
            holder.containerEta = convertView.findViewById(R.id.linearLayout_eta_container);
            holder.etaLabel = convertView.findViewById(R.id.textView_eta_label);
            holder.eta = convertView.findViewById(R.id.textView_eta);
            holder.containerReleasmentExist = convertView.findViewById(R.id.linearLayout_releasement_exists);
            holder.releasementExistLabel = convertView.findViewById(R.id.textView_releasement_exists_label);

            holder.releasementExist = convertView.findViewById(R.id.textView_releasement_exists);
            holder.containerLineBookingExist = convertView.findViewById(R.id.linearLayout_line_booking_exist);
            holder.lineBookingExistLabel = convertView.findViewById(R.id.textView_line_booking_exist_label);
            holder.lineBookingExist = convertView.findViewById(R.id.textView_line_booking_exist);
            holder.containerExportCustomsClearence = convertView.findViewById(R.id.linearLayout_export_customs_clearence);
            holder.exportCustomsClearenceLabel = convertView.findViewById(R.id.textView_export_customs_clearence_label);
            holder.exportCustomsClearence = convertView.findViewById(R.id.textView_export_customs_clearence);

            holder.containerLocked = convertView.findViewById(R.id.linearLayout_locked);
            holder.lockedLabel = convertView.findViewById(R.id.textView_locked_label);
            holder.locked = convertView.findViewById(R.id.textView_locked);
            holder.containerLacExist = convertView.findViewById(R.id.linearLayout_lac_exist);
            holder.lacExistLabel = convertView.findViewById(R.id.textView_lac_exist_label);
            holder.lacExist = convertView.findViewById(R.id.textView_lac_exist);

            holder.containerFullEmpty = convertView.findViewById(R.id.linearLayout_full_empty);
            holder.fullEmptyLabel = convertView.findViewById(R.id.textView_full_empty_label);
            holder.fullEmpty = convertView.findViewById(R.id.textView_full_empty);
            holder.containerDangerousGoods = convertView.findViewById(R.id.linearLayout_dangerous_goods);
            holder.dangerousGoodsLabel = convertView.findViewById(R.id.textView_dangerous_goods_label);
            holder.dangerousGoods = convertView.findViewById(R.id.textView_dangerous_goods);

            holder.containerOversize = convertView.findViewById(R.id.linearLayout_oversize);
            holder.oversizeLabel = convertView.findViewById(R.id.textView_oversize_label);
            holder.oversize = convertView.findViewById(R.id.textView_oversize);
            holder.containerGross = convertView.findViewById(R.id.linearLayout_gross);
            holder.grossLabel = convertView.findViewById(R.id.textView_gross_label);
            holder.gross = convertView.findViewById(R.id.textView_gross);
            holder.containerShippingLine = convertView.findViewById(R.id.linearLayout_shipping_line);
            holder.shippingLineLabel = convertView.findViewById(R.id.textView_shipping_line_label);
            holder.shippingLine = convertView.findViewById(R.id.textView_shipping_line);

            holder.containerIsoCode = convertView.findViewById(R.id.linearLayout_iso_code_container);
            holder.mTextViewIsoCode = convertView.findViewById(R.id.textView_iso_code);
            holder.mTextViewIsoCodeValue = convertView.findViewById(R.id.textView_iso_code_value);
            holder.containerShippmentType = convertView.findViewById(R.id.linearLayout_shippment_type);
            holder.mTextViewShipmentType = convertView.findViewById(R.id.textView_shipment_type);
            holder.mTextViewShipmentTypeValue = convertView.findViewById(R.id.textView_shipment_type_value);
            holder.containerShippmentLength = convertView.findViewById(R.id.linearLayout_shippment_length);
            holder.mTextViewShipmentLength = convertView.findViewById(R.id.textView_shipment_length);
            holder.mTextViewShipmentLengthValue = convertView.findViewById(R.id.textView_shipment_length_value);
            holder.containerShippmentHeight = convertView.findViewById(R.id.linearLayout_shippment_height);
            holder.mTextViewShipmentHeight = convertView.findViewById(R.id.textView_shipment_height);
            holder.mTextViewShipmentHeightValue = convertView.findViewById(R.id.textView_shipment_height_value);

            convertView.setTag(holder);
        } else {
            holder = (ContainerInfoViewHolder) convertView.getTag();
        }

        // Panel data comes from the group's own entry; the child index is ignored.
        ContainerDetails containerDetail = mContainerDetails.get(groupPosition);

        // Any exception while binding the ETA row is logged, and the remaining rows are still
        // bound.
        try {
            // formats ETA date in specified format. Example: "dd.MM.yyyy. HH:mm"
            if (containerDetail.getEta() != null) {
                holder.containerEta.setVisibility(View.VISIBLE);
                holder.etaLabel.setText(mEta);
                holder.eta.setText(mSDF.format(containerDetail.getEta()));
            } else {
                holder.containerEta.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag getters return strings. Null or empty hides the row; otherwise booleanToString
        // turns "TRUE" into mTrue and, for example, "N" into mFalse. The flags below follow the
        // same pattern.
        if (!TextUtils.isEmpty(containerDetail.isReleasementExists())) {
            holder.containerReleasmentExist.setVisibility(View.VISIBLE);
            holder.releasementExistLabel.setText(mReleasmentExist);
            holder.releasementExist.setText(booleanToString(containerDetail.isReleasementExists()));
        } else {
            holder.containerReleasmentExist.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.isLineBookingExists())) {
            holder.containerLineBookingExist.setVisibility(View.VISIBLE);
            holder.lineBookingExistLabel.setText(mLineBookingExist);
            holder.lineBookingExist.setText(booleanToString(containerDetail.isLineBookingExists()));
        } else {
            holder.containerLineBookingExist.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.isExportCustomsClearance())) {
            holder.containerExportCustomsClearence.setVisibility(View.VISIBLE);
            holder.exportCustomsClearenceLabel.setText(mCustomsClearance);
            holder.exportCustomsClearence.setText(booleanToString(containerDetail.isExportCustomsClearance()));
        } else {
            holder.containerExportCustomsClearence.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.isLocked())) {
            holder.containerLocked.setVisibility(View.VISIBLE);
            holder.lockedLabel.setText(mLocked);
            holder.locked.setText(booleanToString(containerDetail.isLocked()));
        } else {
            holder.containerLocked.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.isLacExists())) {
            holder.containerLacExist.setVisibility(View.VISIBLE);
            holder.lacExistLabel.setText(mLacExists);
            holder.lacExist.setText(booleanToString(containerDetail.isLacExists()));
        } else {
            holder.containerLacExist.setVisibility(View.GONE);
        }

        // Unlike the other flags, full/empty is shown as received, without mapping through
        // booleanToString.
        if (!TextUtils.isEmpty(containerDetail.isFullEmpty())) {
            holder.containerFullEmpty.setVisibility(View.VISIBLE);
            holder.fullEmptyLabel.setText(mFullEmpty);
            holder.fullEmpty.setText(containerDetail.isFullEmpty());
        } else {
            holder.containerFullEmpty.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.isDangerousGood())) {
            holder.containerDangerousGoods.setVisibility(View.VISIBLE);
            holder.dangerousGoodsLabel.setText(mDangerous);
            holder.dangerousGoods.setText(booleanToString(containerDetail.isDangerousGood()));
        } else {
            holder.containerDangerousGoods.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.isOversize())) {
            holder.containerOversize.setVisibility(View.VISIBLE);
            holder.oversizeLabel.setText(mOversize);
            holder.oversize.setText(booleanToString(containerDetail.isOversize()));
        } else {
            holder.containerOversize.setVisibility(View.GONE);
        }

        // Gross and shipping line are shown as received and hidden when null or empty.
        if (!TextUtils.isEmpty(containerDetail.getGross())) {
            holder.containerGross.setVisibility(View.VISIBLE);
            holder.grossLabel.setText(mGross);
            holder.gross.setText(containerDetail.getGross());
        } else {
            holder.containerGross.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(containerDetail.getShippingLine())) {
            holder.containerShippingLine.setVisibility(View.VISIBLE);
            holder.shippingLineLabel.setText(mShippingLine);
            holder.shippingLine.setText(containerDetail.getShippingLine());
        } else {
            holder.containerShippingLine.setVisibility(View.GONE);
        }

        // These four rows are never hidden; a null ISO code or type just leaves the value text
        // empty.
        holder.mTextViewIsoCode.setText(mISOcode);
        holder.mTextViewIsoCodeValue.setText(containerDetail.getIsoCode());
        holder.mTextViewShipmentType.setText(mType);
        holder.mTextViewShipmentTypeValue.setText(containerDetail.getType());
        holder.mTextViewShipmentLength.setText(mLength);
        // If length and height are numeric, String.valueOf keeps setText from picking its int
        // overload, which would treat the number as a string resource id.
        holder.mTextViewShipmentLengthValue.setText(String.valueOf(containerDetail.getLength()));
        holder.mTextViewShipmentHeight.setText(mHeight);
        holder.mTextViewShipmentHeightValue.setText(String.valueOf(containerDetail.getHeight()));

        return convertView;
    }

    /**
     * Detail panels are display only; a tap on a child does not select it.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Child-row holder: each optional row has a LinearLayout that is shown or hidden as a unit,
     * plus a label TextView and a value TextView.
     */
    private class ContainerInfoViewHolder {
        LinearLayout containerEta;
        TextView etaLabel;
        TextView eta;
        LinearLayout containerReleasmentExist;
        TextView releasementExistLabel;
        TextView releasementExist;
        LinearLayout containerLineBookingExist;
        TextView lineBookingExistLabel;
        TextView lineBookingExist;
        LinearLayout containerLacExist;
        TextView lacExistLabel;
        TextView lacExist;
        LinearLayout containerExportCustomsClearence;
        TextView exportCustomsClearenceLabel;
        TextView exportCustomsClearence;
        LinearLayout containerLocked;
        TextView lockedLabel;
        TextView locked;

        LinearLayout containerFullEmpty;
        TextView fullEmptyLabel;
        TextView fullEmpty;

        LinearLayout containerDangerousGoods;
        TextView dangerousGoodsLabel;
        TextView dangerousGoods;

        LinearLayout containerOversize;
        TextView oversizeLabel;
        TextView oversize;

        LinearLayout containerGross;
        TextView grossLabel;
        TextView gross;

        LinearLayout containerShippingLine;
        TextView shippingLineLabel;
        TextView shippingLine;

        LinearLayout containerIsoCode;
        TextView mTextViewIsoCode;
        TextView mTextViewIsoCodeValue;

        LinearLayout containerShippmentType;
        TextView mTextViewShipmentType;
        TextView mTextViewShipmentTypeValue;

        LinearLayout containerShippmentLength;
        TextView mTextViewShipmentLength;
        TextView mTextViewShipmentLengthValue;

        LinearLayout containerShippmentHeight;
        TextView mTextViewShipmentHeight;
        TextView mTextViewShipmentHeightValue;

    }

    /**
     * Views of the collapsed row, found once in getGroupView and reused through the tag.
     */
    private class ContainerInfoHeaderViewHolder {
        ImageView imageViewRightIndicator;
        TextView mTextViewHeaderTitle;
        TextView name;
        TextView stock;
        TextView siteId;
    }

    /**
     * Maps a string flag to the translated word. "true" in any case, such as "True", gives mTrue.
     * Any other non-empty text, such as "false" or "1", gives mFalse. Null or empty gives an empty
     * string. getChildView filters out empty values before calling, so that last case is not
     * reached from there.
     */
    private String booleanToString(String value){
        if (!TextUtils.isEmpty(value)) {
            return value.equalsIgnoreCase("true") ? mTrue : mFalse;
        }
        return "";
    }

    /**
     * Reads each label from TranslationsHolder by key. Most keys fall back to an Android string
     * resource when the translation is null or empty; the first five do not.
     */
    private void loadTranslations() {
        if(mContext == null){
            return;
        }

        mEta = TranslationsHolder.getInstance(mContext).get("container.eta");
        mLineBookingExist = TranslationsHolder.getInstance(mContext).get("container.lineBookingExists");
        mLacExists = TranslationsHolder.getInstance(mContext).get("container.lacExists");
        mGross = TranslationsHolder.getInstance(mContext).get("container.gross");
        mShippingLine = TranslationsHolder.getInstance(mContext).get("container.shippingLine");

        mType = TranslationsHolder.getInstance(mContext).get("container.type");
        // TextUtils.isEmpty covers both a null and an empty translation.
        if(TextUtils.isEmpty(mType)){
            mType = mContext.getString(R.string.shipment_type);
        }
        mLength = TranslationsHolder.getInstance(mContext).get("container.length");
        if(TextUtils.isEmpty(mLength)){
            mLength = mContext.getString(R.string.length);
        }
        mISOcode = TranslationsHolder.getInstance(mContext).get("container.isoCode");
        if(TextUtils.isEmpty(mISOcode)){
            mISOcode = mContext.getString(R.string.iso_code);
        }
        mHeight = TranslationsHolder.getInstance(mContext).get("container.height");
        if(TextUtils.isEmpty(mHeight)){
            mHeight = mContext.getString(R.string.height);
        }

        mOversize = TranslationsHolder.getInstance(mContext).get("container.oversize");
        if(TextUtils.isEmpty(mOversize)){
            mOversize = mContext.getString(R.string.large_shipment);
        }

        mReleasmentExist = TranslationsHolder.getInstance(mContext).get("container.releasementExists");
        if(TextUtils.isEmpty(mReleasmentExist)){
            mReleasmentExist = mContext.getString(R.string.releasement_exists);
        }

        mLocked = TranslationsHolder.getInstance(mContext).get("container.locked");
        if(TextUtils.isEmpty(mLocked)){
            mLocked = mContext.getString(R.string.shipment_locked);
        }

        mDangerous = TranslationsHolder.getInstance(mContext).get("container.dangerousGood");
        if(TextUtils.isEmpty(mDangerous)){
            mDangerous = mContext.getString(R.string.hazardous_shipment);
        }

        mFullEmpty = TranslationsHolder.getInstance(mContext).get("container.fullEmpty");
        if(TextUtils.isEmpty(mFullEmpty)){
            mFullEmpty = mContext.getString(R.string.shipment_full);
        }

        mCustomsClearance = TranslationsHolder.getInstance(mContext).get("container.exportCustomsClearance");
        if(TextUtils.isEmpty(mCustomsClearance)){
            mCustomsClearance = mContext.getString(R.string.customs_release);
        }
        // The yes and no words also fall back to resources, so a missing translation does not
        // leave them null or empty.
        mTrue = TranslationsHolder.getInstance(mContext).get("true");
        if(TextUtils.isEmpty(mTrue)){
            mTrue = mContext.getString(R.string.true_);
        }

        mFalse = TranslationsHolder.getInstance(mContext).get("false");
        if(TextUtils.isEmpty(mFalse)){
            mFalse = mContext.getString(R.string.false_);
        }

    }

    /**
     * Reads the day-and-minute pattern from translations, falling back to the same pattern mSDF
     * starts with. Locale.US keeps formatting independent of the device language. A malformed
     * translated pattern makes the SimpleDateFormat constructor throw, and that exception surfaces
     * from the adapter's constructor.
     */
    private void generateDateFormat(Context context) {
        String dateFormat = TranslationsHolder.getInstance(context).get("general.dateformat.dayMinute");
        if (TextUtils.isEmpty(dateFormat)) {
            dateFormat = "dd.MM.yyyy. HH:mm";
        }

        mSDF = new SimpleDateFormat(dateFormat, Locale.US);
    }

}
