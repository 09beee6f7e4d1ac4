/*
 * Turns each string in list into one chip view for a horizontal list, with position serving as
 * both index and item id. getView inflates a fresh view on every call and fills it through the
 * single shared vh, so vh only points at the row being built right now. Each symbol is sorted
 * first by whether it is in highlightedSymbols, then by a few exact strings that get an image in
 * rel instead of text in tv.
 */
package com.zenbedor.yiya.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.yiya.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Horizontal strip of phonetic symbols. Items in highlightedSymbols get white text on bg_pic1_2;
 * all others get blue text on bg_pic1. A few symbols are drawn as images instead of text.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	List<String> list = new ArrayList<String>();
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Entries are matched with equals on the whole item string. An item must equal an entry
	 * exactly to get the highlighted style, for example "[θ][ð]" as one single string.
	 */
	private String[] highlightedSymbols = { "i:", "u:", "ɔ:", "ε:", "æ", "i", "ɔ", "u",
			"Eu", "ai", "au", "ɔi", "iε", "eε", "uε", "ei", "l", "n", "[θ][ð]",
			"fv", "r", "m", "w" };
	private ViewHolder vh = new ViewHolder();

	/**
	 * 给定一些字符选项，这些字符会在底下显示
	 * 
	 * @param con
	 * @param list
	 */
	public HorizontalListViewAdapter(Context con, List<String> list) {
		context = con;
		this.list = list;
		mInflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.horizontallistview_item, null);
		vh.tv = (TextView) view.findViewById(R.id.horizontall_tv);
		vh.image = (ImageView) view.findViewById(R.id.hor_image);
		vh.rel = (RelativeLayout) view.findViewById(R.id.hor_rel);

		// Each case sets the visibility of both rel and tv, so one of them is shown. Image cases
		// show rel with its background, and text cases show tv with its own background.
		if (Arrays.asList(highlightedSymbols).contains(list.get(position))) {

			// These three highlighted symbols use images b1, b3 and b2 instead of text, on the
			// highlighted background bg_pic1_2.
			if (list.get(position).equals("ɔ:")) {
				vh.image.setImageResource(R.drawable.b1);
				vh.rel.setVisibility(View.VISIBLE);
				vh.rel.setBackgroundResource(R.drawable.bg_pic1_2);
				vh.tv.setVisibility(View.GONE);
			} else if (list.get(position).equals("ɔ")) {
				vh.rel.setBackgroundResource(R.drawable.bg_pic1_2);
				vh.image.setImageResource(R.drawable.b3);
				vh.rel.setVisibility(View.VISIBLE);
				vh.tv.setVisibility(View.GONE);
			} else if (list.get(position).equals("ɔi")) {
				vh.image.setImageResource(R.drawable.b2);
				vh.rel.setBackgroundResource(R.drawable.bg_pic1_2);
				vh.rel.setVisibility(View.VISIBLE);
				vh.tv.setVisibility(View.GONE);
			} else {

				vh.tv.setText(list.get(position));
				vh.rel.setVisibility(View.GONE);
				vh.tv.setVisibility(View.VISIBLE);
				vh.tv.setTextColor(Color.WHITE);
				vh.tv.setBackgroundResource(R.drawable.bg_pic1_2);
			}

		} else {

			// In the plain style, ʃ, ʒ, tʃ and dʒ are drawn as images x444, x666, x555 and x777 on
			// bg_pic1. Every other symbol falls through to text.
			if (list.get(position).equals("ʃ")) {
				vh.image.setImageResource(R.drawable.x444);
				vh.rel.setVisibility(View.VISIBLE);
				vh.rel.setBackgroundResource(R.drawable.bg_pic1);
				vh.tv.setVisibility(View.GONE);

			} else if (list.get(position).equals("ʒ")) {
				vh.image.setImageResource(R.drawable.x666);
				vh.rel.setVisibility(View.VISIBLE);
				vh.rel.setBackgroundResource(R.drawable.bg_pic1);
				vh.tv.setVisibility(View.GONE);
			} else if (list.get(position).equals("tʃ")) {
				vh.image.setImageResource(R.drawable.x555);
				vh.rel.setVisibility(View.VISIBLE);
				vh.rel.setBackgroundResource(R.drawable.bg_pic1);
				vh.tv.setVisibility(View.GONE);
			} else if (list.get(position).equals("dʒ")) {
				vh.image.setImageResource(R.drawable.x777);
				vh.rel.setVisibility(View.VISIBLE);
				vh.rel.setBackgroundResource(R.drawable.bg_pic1);
				vh.tv.setVisibility(View.GONE);

			} else {
				vh.tv.setText(list.get(position));
				vh.rel.setVisibility(View.GONE);
				vh.tv.setVisibility(View.VISIBLE);
				vh.tv.setTextColor(0xFF20C0E9);
				vh.tv.setBackgroundResource(R.drawable.bg_pic1);
			}
		}
		return view;
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView tv;
		private RelativeLayout rel;
	}

}
