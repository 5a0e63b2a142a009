/*
 * Supplies an adapter view with one image cell per drawable resource id in images. Each item
 * layout is inflated only when no recycled view is offered, and its ImageView is cached in a
 * holder kept as the view's tag.
 */
package com.melrilin.punch.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wifi.easy.v.R;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    public final List<Integer> images;
    public final LayoutInflater inflater;

    public ImageGridAdapter(Context context, List<Integer> images) {
        this.images=images;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridAdapter.ImageGridHolder holder;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // the image view looked up once. Recycled cells reuse the holder from their tag instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_layout, null);
            holder = new ImageGridAdapter.ImageGridHolder();
            holder.imageView = convertView.findViewById(cn.udesk.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridAdapter.ImageGridHolder) convertView.getTag();
        }

        holder.imageView.setImageResource(images.get(position));
        return convertView;
    }
    public static class ImageGridHolder {
        public ImageView imageView;
    }

}
