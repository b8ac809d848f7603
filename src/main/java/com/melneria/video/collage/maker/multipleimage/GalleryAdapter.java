/*
 * Backs the gallery grid with a list of SelectableImage items whose selected flags are the
 * selection state. The activity fills it with setItems and reads marks back with getSelectedItems.
 * Cells are recycled through a ViewHolder stored as each view's tag, and thumbnails are loaded
 * from file paths with Picasso.
 */
package com.melneria.video.collage.maker.multipleimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.melneria.video.collage.maker.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	/**
	 * Owned list: setItems replaces its contents rather than the reference, so the caller's list
	 * object is not the one held here.
	 */
	private ArrayList<SelectableImage> items = new ArrayList<SelectableImage>();
	private LayoutInflater inflater;
	private Context context;
	private boolean multiSelect;

	public GalleryAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public SelectableImage getItemAt(int index) {
		return items.get(index);
	}

	public ArrayList<SelectableImage> getSelectedItems() {
		ArrayList<SelectableImage> selectedItems = new ArrayList<SelectableImage>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected) {
				selectedItems.add(items.get(i));
			}
		}
		return selectedItems;
	}

	/**
	 * Needs a view built by getView, since it reads the ViewHolder tag. It does not call
	 * notifyDataSetChanged, so only that cell's mark is redrawn.
	 */
	public void toggleSelection(View view, int index) {
		if (items.get(index).selected) {
			items.get(index).selected = false;
		} else {
			items.get(index).selected = true;
		}

		ViewHolder holder = (ViewHolder) view.getTag();
		holder.selectedMark.setSelected(items.get(index).selected);
	}

	/**
	 * If addAll throws, for example on a null list, the list is already cleared, so the grid still
	 * refreshes to empty.
	 */
	public void setItems(ArrayList<SelectableImage> items) {
		try {
			this.items.clear();
			this.items.addAll(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.gallery_item, null);
			viewHolder = new ViewHolder();
			viewHolder.thumbnail = view.findViewById(R.id.imgQueue);
			viewHolder.selectedMark = view
					.findViewById(R.id.imgQueueMultiSelected);

			// Mark visibility is fixed when a cell is inflated, so recycled cells keep the mode
			// that was set before they were first built.
			viewHolder.selectedMark.setVisibility(multiSelect ? View.VISIBLE
					: View.GONE);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		try {
			Picasso.with(context)
					.load("file://" + items.get(position).path)

					.into(viewHolder.thumbnail);

			if(multiSelect){
			viewHolder.selectedMark.setSelected(items.get(position).selected);
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public class ViewHolder {
		ImageView thumbnail;
		ImageView selectedMark;
	}
}
