/*
 * Shows the detail lines of a reimbursement form, choosing a row layout from the form's type code.
 * newInstance packs the type, a replace flag and the item list into the arguments. onViewCreated
 * unpacks them and picks an adapter in a switch. The rent-style group of types also adds a summary
 * header built from the first item. Each inner adapter binds one ReimItems (or, for rent types,
 * one nested ReimList) into a fixed set of text views. All of them format dates through one shared
 * yyyy-MM-dd formatter.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ReimItems;
import com.melvitix.vpplus.model.ReimList;
import com.melvitix.vpplus.ui.adapter.ListBaseAdapter;
import com.melvitix.vpplus.ui.adapter.ViewFinder;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.MoneyUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 报销申请多种单据类型查看详情
 *
 */
public final class ReimDetailFragment extends BaseFragment {
    /**
     * type, replace and items all go into the arguments Bundle, so a recreated fragment has them.
     */
    public static ReimDetailFragment newInstance(int type, List<ReimItems> items, boolean replace) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("replace", replace);
        ReimDetailFragment fragment = new ReimDetailFragment();
        // The cast throws ClassCastException if the caller's list implementation is not
        // Serializable.
        bundle.putSerializable("items", (Serializable) items);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ListView listView;
    /**
     * Stays null when the type matches no case in the switch, and then no adapter is set.
     */
    private ListAdapter adapter;
    private List<ReimItems> items;
    /**
     * Form type code that decides which adapter and row layout are used.
     */
    private int type;
    /**
     * Only read for type 14, where true selects the entertainment layout instead of the
     * relationship one.
     */
    private boolean replace;
    /**
     * Shared by all inner adapters for check-in, leave, write and rent range dates;
     * epoch-millisecond values are shown as, for example, 2021-03-05.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public final int getLayoutId() {
        return R.layout.frag_model_detail;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("报销单详情");
        type = getArguments().getInt("type");
        replace = getArguments().getBoolean("replace");
        // Unchecked cast; it relies on newInstance having stored a List<ReimItems> under "items".
        items = (List<ReimItems>) getArguments().getSerializable("items");
        listView = (ListView) view.findViewById(R.id.listView);
        // 租房类单据在列表顶部显示汇总信息
        boolean isHead = false;
        // Types 1, 2, 9, 10, 50, 57, 62, 63 and 64 share the rent layout and the summary header.
        // The other listed types each get their own layout, and any unlisted type leaves the list
        // empty.
        switch (type) {
            case 1:
            case 2:
            case 10:
            case 9:
            case 50:
            case 62:
            case 57:
            case 63:
            case 64:
                isHead = true;
                adapter = new RentListAdapter(items);
                break;
            case 3:
                adapter = new HotelAdapter(items);
                break;
            case 6:
            case 8:
                adapter = new TravelAdapter(items);
                break;
            case 13:
                adapter = new RelationshipAdapter(items);
                break;
            // Type 14 is the only case whose layout also depends on the replace flag.
            case 14:
            	if(replace)
            		adapter = new EntertainmentAdapter(items);
            	else
            		adapter = new RelationshipAdapter(items);
                break;
            case 17:
            case 23:
            case 24:
                adapter = new MeetingAdapter(items);
                break;
            case 18:
                adapter = new EntertainmentAdapter(items);
                break;
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // The header is built only for rent-style types with at least one item, and it always
        // takes its values from the first item.
        if (isHead && items.size() != 0) {
            ReimItems reimItems = items.get(0);
            // Inflated without a parent, so the header root's layout params from the XML are not
            // applied.
            View top = LayoutInflater.from(activity).inflate(R.layout.item_model_rent_top, null);
            TextView tvAmount = (TextView) top.findViewById(R.id.tvAmount);
            TextView tvRealAmount = (TextView) top.findViewById(R.id.tvRealAmount);
            TextView tvMember = (TextView) top.findViewById(R.id.tvMember);
            TextView tvHomeNumber = (TextView) top.findViewById(R.id.tvHomeNumber);
            TextView tvProjectDetail = (TextView) top.findViewById(R.id.tvProjectDetail);
            TextView tvShareProject = (TextView) top.findViewById(R.id.tvShareProject);
            TextView tvLandlordName = (TextView) top.findViewById(R.id.tvLandlordName);
            TextView tvOpenBankName = (TextView) top.findViewById(R.id.tvOpenBankName);
            TextView tvAcNo = (TextView) top.findViewById(R.id.tvAcNo);
            LinearLayout linSelect = (LinearLayout) top.findViewById(R.id.linSelect);

            tvAmount.setText(MoneyUtils.formatYuanValue(reimItems.getAmount()));
            // Unlike the amount above it, the real amount is shown as returned, without yuan
            // formatting.
            tvRealAmount.setText(reimItems.getRealAmount());
            tvMember.setText(reimItems.getMember());
            tvHomeNumber.setText(reimItems.getHomeNumber());
            tvProjectDetail.setText(reimItems.getProjectDetail());
            tvShareProject.setText(reimItems.getShareProject());
            // A payee of 1 shows the landlord's name with a "(房东)" suffix and reveals linSelect.
            // Any other value shows "(自己)" and leaves linSelect as the layout sets it.
            if (reimItems.getPayee() == 1) {
                tvLandlordName.setText(reimItems.getLandlordName().concat("(房东)"));
                linSelect.setVisibility(View.VISIBLE);
            } else {
                tvLandlordName.setText("(自己)");
            }
            tvOpenBankName.setText(reimItems.getOpenBankName());
            tvAcNo.setText(reimItems.getAcNo());
            // Passing false for isSelectable keeps the summary header from being clicked or
            // selected as a list row.
            listView.addHeaderView(top, null, false);
        }
    }

    /**
     * Row layout for entertainment items, used for type 18 and for type 14 when replace is true.
     */
    private final class EntertainmentAdapter extends ListBaseAdapter {

        public EntertainmentAdapter(List<ReimItems> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimItems item = (ReimItems) items.get(position);
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_entertainment, parent,
                        false);
            }
            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            TextView tvClient = (TextView) ViewFinder.findCachedView(convertView, R.id.tvClient);
            TextView tvClientNum = (TextView) ViewFinder.findCachedView(convertView, R.id.tvClientNum);
            TextView tvMembers = (TextView) ViewFinder.findCachedView(convertView, R.id.tvMembers);
            TextView tvPlace = (TextView) ViewFinder.findCachedView(convertView, R.id.tvPlace);
            TextView tvReason = (TextView) ViewFinder.findCachedView(convertView, R.id.tvReason);
            tvAmount.setText(MoneyUtils.formatYuanValue(item.getAmount()));
            tvClient.setText(item.getClient());
            // The client count is converted to a string so setText shows the number rather than
            // treating it as a resource id.
            tvClientNum.setText(String.valueOf(item.getClientNum()));
            tvMembers.setText(item.getMembers());
            tvPlace.setText(item.getPlace());
            tvReason.setText(item.getReason());
            return convertView;
        }
    }

    /**
     * Row layout for hotel stays, used only for type 3.
     */
    private final class HotelAdapter extends ListBaseAdapter {

        public HotelAdapter(List<ReimItems> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimItems item = (ReimItems) items.get(position);
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_hotel, parent, false);
            }
            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            TextView tvMember = (TextView) ViewFinder.findCachedView(convertView, R.id.tvMember);
            TextView tvCheckInDate = (TextView) ViewFinder.findCachedView(convertView, R.id.tvCheckInDate);
            TextView tvLeaveDate = (TextView) ViewFinder.findCachedView(convertView, R.id.tvLeaveDate);
            TextView tvDays = (TextView) ViewFinder.findCachedView(convertView, R.id.tvDays);
            TextView tvPrice = (TextView) ViewFinder.findCachedView(convertView, R.id.tvPrice);
            tvAmount.setText(MoneyUtils.formatYuanValue(item.getAmount()));
            tvMember.setText(item.getMember());
            // Check-in and leave dates are epoch milliseconds; the day count is shown as stored,
            // not computed from these two dates.
            tvCheckInDate.setText(dateFormat.format(new Date(item.getCheckInDate())));
            tvLeaveDate.setText(dateFormat.format(new Date(item.getLeaveDate())));
            tvDays.setText(String.valueOf(item.getDays()));
            tvPrice.setText(MoneyUtils.formatYuanValue(item.getPrice()));
            return convertView;
        }
    }

    /**
     * Row layout for meeting items, used for types 17, 23 and 24.
     */
    private final class MeetingAdapter extends ListBaseAdapter {
        public MeetingAdapter(List<ReimItems> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimItems item = (ReimItems) items.get(position);
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_meeting, parent, false);
            }

            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            TextView tvDate = (TextView) ViewFinder.findCachedView(convertView, R.id.tvDate);
            TextView tvPlace = (TextView) ViewFinder.findCachedView(convertView, R.id.tvPlace);
            TextView tvCount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvCount);
            TextView tvMember = (TextView) ViewFinder.findCachedView(convertView, R.id.tvMember);
            TextView tvPurpose = (TextView) ViewFinder.findCachedView(convertView, R.id.tvPurpose);
            tvAmount.setText(MoneyUtils.formatYuanValue(item.getAmount()));
            // The meeting date comes from the item's write date.
            tvDate.setText(dateFormat.format(new Date(item.getWriteDate())));
            tvPlace.setText(item.getPlace());
            tvCount.setText(String.valueOf(item.getCount()));
            tvMember.setText(item.getMember());
            tvPurpose.setText(item.getPurpose());
            return convertView;
        }

    }

    /**
     * Row layout for relationship items, used for type 13 and for type 14 when replace is false.
     */
    private final class RelationshipAdapter extends ListBaseAdapter {

        public RelationshipAdapter(List<ReimItems> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimItems item = (ReimItems) items.get(position);
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_relationship, parent,
                        false);
            }

            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            TextView tvType = (TextView) ViewFinder.findCachedView(convertView, R.id.tvType);
            TextView tvDate = (TextView) ViewFinder.findCachedView(convertView, R.id.tvDate);
            TextView tvNote = (TextView) ViewFinder.findCachedView(convertView, R.id.tvNote);
            tvAmount.setText(MoneyUtils.formatYuanValue(item.getAmount()));
            tvType.setText(item.getType());
            tvDate.setText(dateFormat.format(new Date(item.getWriteDate())));
            tvNote.setText(item.getNote());
            return convertView;
        }
    }

    /**
     * Row layout for travel legs, used for types 6 and 8.
     */
    private final class TravelAdapter extends ListBaseAdapter {
        public TravelAdapter(List<ReimItems> items) {
            super(items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimItems item = (ReimItems) items.get(position);
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_travel, parent, false);
            }

            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            TextView tvWriteDate = (TextView) ViewFinder.findCachedView(convertView, R.id.tvWriteDate);
            TextView tvOrigin = (TextView) ViewFinder.findCachedView(convertView, R.id.tvOrigin);
            TextView tvEndPoint = (TextView) ViewFinder.findCachedView(convertView, R.id.tvEndPoint);
            TextView tvVehicle = (TextView) ViewFinder.findCachedView(convertView, R.id.tvVehicle);
            tvAmount.setText(MoneyUtils.formatYuanValue(item.getAmount()));
            tvWriteDate.setText(dateFormat.format(new Date(item.getWriteDate())));
            tvOrigin.setText(item.getOrigin());
            tvEndPoint.setText(item.getEndPoint());
            tvVehicle.setText(item.getVehicle());
            return convertView;
        }

    }

    /**
     * Shows the fee lines nested inside the first item rather than the items themselves, so its
     * row count comes from that nested list.
     */
    private final class RentListAdapter extends ListBaseAdapter {
        /**
         * Fee lines of the first item, read once in the constructor.
         */
        List<ReimList> reimLists;

        public RentListAdapter(List<ReimItems> items) {
            super(items);
            // Requires a non-empty items list; only the first item's nested list is shown, and any
            // later items are ignored.
            reimLists = items.get(0).getList();
        }

        @Override
        public final int getCount() {
            // Overrides the count so the row count is the number of nested fee lines, not the
            // number of items.
            return reimLists.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimList item = reimLists.get(position);
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_model_rent_list, parent, false);
            }
            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            TextView tvFeeType = (TextView) ViewFinder.findCachedView(convertView, R.id.tvFeeType);
            TextView tvCount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvCount);
            TextView tvTimeDistance = (TextView) ViewFinder.findCachedView(convertView, R.id.tvTimeDistance);
            // Each fee line's price goes in the amount field, formatted as yuan.
            tvAmount.setText(MoneyUtils.formatYuanValue(item.getPrice()));
            tvFeeType.setText(item.getFeeType());
            tvCount.setText(String.valueOf(item.getCount()));
            // Both values are epoch milliseconds; a valid pair is shown as, for example,
            // "2021-01-01-2021-06-30".
            long sDate = item.getSDate(), eDate = item.getEDate();
            // The range is written only when both timestamps are positive. For example, sDate 0 or
            // eDate 0 clears the field.
            if (sDate > 0 && eDate > 0) {
                tvTimeDistance.setText(
                    dateFormat.format(new Date(item.getSDate()))
                        .concat("-")
                        .concat(dateFormat.format(new Date(item.getEDate()))));
            } else {
                // The text is cleared explicitly so a reused row view doesn't keep the range from
                // an earlier line.
                tvTimeDistance.setText("");
            }
            return convertView;
        }

    }
}
