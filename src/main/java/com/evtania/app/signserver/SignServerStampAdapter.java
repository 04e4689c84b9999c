package com.evtania.app.signserver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stamps a user holds on the sign server, one name a row; a tap on a row selects it.
 */
public class SignServerStampAdapter extends RecyclerView.Adapter<SignServerStampAdapter.StampHolder> {

    static class StampHolder extends RecyclerView.ViewHolder {

        final TextView name;

        StampHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    private final List<SignServerRegisteredStamp> stamps;

    private final NtkoSignServerStampSelectCallback callback;

    private int selected = 0;

    public SignServerStampAdapter(List<SignServerRegisteredStamp> stamps, NtkoSignServerStampSelectCallback callback) {
        this.stamps = stamps == null ? new ArrayList<SignServerRegisteredStamp>() : stamps;
        this.callback = callback;
    }

    @NonNull
    @Override
    public StampHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StampHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StampHolder holder, int position) {
        SignServerRegisteredStamp stamp = stamps.get(position);
        holder.name.setText(stamp.getSignName());
        holder.name.setSelected(position == selected);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previous = selected;
                selected = holder.getAdapterPosition();
                notifyItemChanged(previous);
                notifyItemChanged(selected);
                if (callback != null) {
                    callback.onSelectSignServerStamp(stamps.get(selected));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stamps.size();
    }
}
