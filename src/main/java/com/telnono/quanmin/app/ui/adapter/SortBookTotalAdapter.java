package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All contacts, sorted by first letter, with a letter heading over the first contact of each
 * letter. Contacts already invited (click set) show the server's note and keep their tick; ticking
 * any other row sets the contact's flag and reports the row to OnSelectClick.
 */
public class SortBookTotalAdapter extends BaseAdapter {

    private final Context mContext;
    private List<SortModel> list;
    private OnSelectClick onSelectClick;

    public SortBookTotalAdapter(Context context, List<SortModel> list) {
        this.mContext = context;
        this.list = list == null ? new ArrayList<SortModel>() : list;
    }

    /**
     * Shows another list (for example a search result) in place of the current one.
     */
    public void updateListView(List<SortModel> list) {
        this.list = list == null ? new ArrayList<SortModel>() : list;
        notifyDataSetChanged();
    }

    public void setOnSelectClick(OnSelectClick onSelectClick) {
        this.onSelectClick = onSelectClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SortModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sort_book, null);
            holder = new Holder();
            holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_sort_catalog);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_sort_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_sort_phone);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv_sort_des);
            holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_sort_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SortModel model = list.get(position);
        int section = getSectionForPosition(position);
        if (section != -1 && position == getPositionForSection(section)) {
            holder.tvCatalog.setVisibility(View.VISIBLE);
            holder.tvCatalog.setText(model.getSortLetters());
        } else {
            holder.tvCatalog.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getName());
        holder.tvPhone.setText(model.getPhone());
        if (model.isClick()) {
            holder.tvDes.setVisibility(View.VISIBLE);
            holder.tvDes.setText(model.getDes() == null || model.getDes().isEmpty() ? "已邀请" : model.getDes());
            holder.cbSelect.setChecked(true);
            holder.cbSelect.setEnabled(false);
        } else {
            holder.tvDes.setVisibility(View.GONE);
            holder.cbSelect.setChecked(model.isFlag());
            holder.cbSelect.setEnabled(true);
        }
        holder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = holder.cbSelect.isChecked();
                model.setFlag(checked);
                if (onSelectClick != null) {
                    onSelectClick.setOnClick(position, checked);
                }
            }
        });
        return convertView;
    }

    /**
     * The first letter of the contact at position as a char, or -1 when it has none.
     */
    public int getSectionForPosition(int position) {
        String letters = list.get(position).getSortLetters();
        return letters == null || letters.isEmpty() ? -1 : letters.toUpperCase().charAt(0);
    }

    /**
     * The position of the first contact whose letter is section, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    private static class Holder {
        TextView tvCatalog;
        TextView tvName;
        TextView tvPhone;
        TextView tvDes;
        CheckBox cbSelect;
    }

    public interface OnSelectClick {
        /**
         * @param point the row's position in the list shown
         * @param flag  whether the row is now ticked
         */
        void setOnClick(int point, boolean flag);
    }
}
