/*
 * Adapts a list of CountryPO to a spinner. getView builds every row with a plain look and shows
 * the code only. getDropDownView starts from that same row, widens the text to code and country
 * name, and then paints the flagged entry. Both methods read the list passed to the constructor,
 * so a changed flag shows once the spinner redraws.
 */
package com.valdatec.eschool.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdatec.eschool.POJO.CountryPO;
import com.valdatec.eschool.R;

import java.util.ArrayList;

/**
 * Country-code spinner: the closed spinner shows the code, the drop-down shows code and country,
 * with the entry flagged by setSelect_lang highlighted.
 */
public class Country_SpinnerAdapater extends ArrayAdapter<CountryPO> {
    private final LayoutInflater mInflater;
    private final int resource;
    private final ArrayList<CountryPO> items;

    public Country_SpinnerAdapater(Context context, int resource, ArrayList<CountryPO> items) {
        super(context, resource, items);
        mInflater = LayoutInflater.from(context);
        this.resource = resource;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row may still carry the accent background and white text set for a flagged
        // drop-down row. The next lines reset both so the closed spinner always looks plain.
        View view = convertView == null ? mInflater.inflate(resource, parent, false) : convertView;
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(items.get(position).getCode());
        name.setBackgroundResource(0);
        name.setTextColor(getContext().getResources().getColor(R.color.app_text_color));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = getView(position, convertView, parent);
        TextView name = (TextView) view.findViewById(R.id.name);
        // For code "+91" and name "India" the row reads "+91  India", with two spaces between
        // them.
        name.setText(items.get(position).getCode() + "  " + items.get(position).getCount_name());
        if (items.get(position).isSelect_lang()) {
            name.setBackgroundResource(R.color.colorAccent);
            name.setTextColor(getContext().getResources().getColor(R.color.white));
        }
        return view;
    }
}
