/*
 * Lists image stamps, keeping only those whose isValid() returns true and showing each one's title
 * and bitmap in a recycled row whose views are cached in a holder.
 */
package com.evtania.app.pdf.viewer.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evtania.app.R;
import com.evtania.app.support.appcompat.ImageStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * 印章/图片列表适配器
 * <p>只显示有效的印章。</p>
 */
public class StampListAdapter extends ArrayAdapter<ImageStamp> {

    private final LayoutInflater inflater;

    public StampListAdapter(Context context, List<ImageStamp> stamps) {
        super(context, 0, stamps);
        this.inflater = LayoutInflater.from(context);

        // Valid stamps are copied out first because the adapter holds the given list itself, so
        // clearing it would also empty the list being filtered.
        List<ImageStamp> tempStamps = new ArrayList<>();
        for (ImageStamp stamp : stamps) {
            if (stamp.isValid()) {
                tempStamps.add(stamp);
            }
        }
        // clear and addAll rewrite the caller's list in place, leaving only valid stamps; the
        // given list must therefore be modifiable.
        this.clear();
        this.addAll(tempStamps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StampViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mosdk_rv_item_image_stamps, parent, false);
            holder = new StampViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StampViewHolder) convertView.getTag();
        }

        ImageStamp stamp = getItem(position);
        // getItem can return null, in which case a recycled row keeps its previous title and
        // image.
        if (stamp != null) {
            holder.nameView.setText(stamp.getTitle());
            holder.imageView.setImageBitmap(stamp.getBitmap());
        }

        return convertView;
    }

    private static class StampViewHolder {
        AppCompatImageView imageView;
        AppCompatTextView nameView;

        StampViewHolder(View view) {
            imageView = view.findViewById(R.id.stamp_image);
            nameView = view.findViewById(R.id.stamp_name);
        }
    }
}
