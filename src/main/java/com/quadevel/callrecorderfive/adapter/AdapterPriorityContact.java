/*
 * Shows a list of priority contacts. Each row holds the contact's picture or a default icon, the
 * display name and number, and the contact ID as the row tag. The list is held by reference and
 * changed only through addSingleData and removeSingleData, and both redraw the list.
 */
package com.quadevel.callrecorderfive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadevel.callrecorderfive.R;
import com.quadevel.callrecorderfive.utils.POJOPriorityContact;

import java.util.ArrayList;

public class AdapterPriorityContact extends BaseAdapter {


    static Activity context;
    private LayoutInflater inflater;

    /**
     * The constructor replaces this with the caller's list, so changes made through this adapter
     * show up in the caller's list too.
     */
    private ArrayList<POJOPriorityContact> items = new ArrayList<>();

    public AdapterPriorityContact(Activity context, ArrayList<POJOPriorityContact> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // getView reads items by position, so the count must come from the same list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when no recycled view is passed in, and the holder spares later
        // binds the findViewById calls.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_priority_contacts, null);
            ViewHolder holder = new ViewHolder();
            holder.ll_parent_priority_contact = (LinearLayout) v.findViewById(R.id.ll_parent_priority_contact);
            holder.imageView = (ImageView) v.findViewById(R.id.imageView);
            holder.tvDisplayName = (TextView) v.findViewById(R.id.tvDisplayName);
            holder.tvContactNumber = (TextView) v.findViewById(R.id.tvContactNumber);
            v.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) v.getTag();

        // Without an image the row shows the default picture, not a recycled row's one.
        if (items.get(position).getImage() != null) {
            holder.imageView.setImageBitmap(items.get(position).getImage());
        } else {
            holder.imageView.setImageResource(R.drawable.ic_user);
        }
        holder.tvDisplayName.setText(items.get(position).getDisplayName());
        holder.tvContactNumber.setText(items.get(position).getNumber());
        // The contact ID is stored as the row's tag so code holding the row can tell which contact
        // it shows.
        holder.ll_parent_priority_contact.setTag(items.get(position).getContactID());
        return v;
    }

    /**
     * New contacts go to the top of the list. A null argument is ignored and causes no redraw.
     */
    public void addSingleData(POJOPriorityContact pojoPriorityContact) {
        if (pojoPriorityContact != null) {
            items.add(0, pojoPriorityContact);
            notifyDataSetChanged();
        }
    }

    /**
     * pos must be a valid index into items, or List.remove throws.
     */
    public void removeSingleData(int pos) {
        items.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views in the row's tag.
     */
    static class ViewHolder {
        public ImageView imageView;
        public TextView tvDisplayName, tvContactNumber;
        public LinearLayout ll_parent_priority_contact;
    }
}
