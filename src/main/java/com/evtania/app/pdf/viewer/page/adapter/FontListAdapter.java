/*
 * Shows a list of font names in which each row's text is drawn in the typeface that FontProvider
 * returns for that name, so the list previews each font.
 */
package com.evtania.app.pdf.viewer.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtania.app.pdf.viewer.page.util.FontProvider;

import java.util.List;

/**
 * 字体列表适配器
 * <p>每个字体名称以对应的字体样式渲染，让用户可以预览字体效果。</p>
 */
public class FontListAdapter extends ArrayAdapter<String> {

    private final LayoutInflater inflater;
    private final FontProvider fontProvider;

    public FontListAdapter(Context context, List<String> fonts, FontProvider fontProvider) {
        // Resource id 0 is passed because getView inflates the row layout itself; the given list
        // becomes the adapter's items.
        super(context, 0, fonts);
        this.inflater = LayoutInflater.from(context);
        this.fontProvider = fontProvider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder holder;
        // A new row gets a holder saved as its tag and a recycled row reads it back, so the
        // TextView lookup runs once per row.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new FontViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }

        String fontName = getItem(position);
        // The typeface is set on every bind, so a recycled row never keeps the previous font.
        holder.textView.setTypeface(fontProvider.getTypeface(fontName));
        holder.textView.setText(fontName);

        return convertView;
    }

    private static class FontViewHolder {
        TextView textView;

        FontViewHolder(View itemView) {
            this.textView = itemView.findViewById(android.R.id.text1);
        }
    }
}
