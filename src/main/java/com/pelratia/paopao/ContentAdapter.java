/*
 * Feeds a JSONArray to a RecyclerView, inflating each row from item_content and binding it on
 * demand. The array is kept by reference with no copy, so its length at each getItemCount call
 * sets the row count. The click handler reads the listener field only when a tap happens, so a
 * listener set after rows are bound still receives taps, and with none set taps do nothing.
 */
package com.pelratia.paopao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One row an entry of the array, showing its "gxrl_title". A tap hands the entry to the listener.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    private Context context;
    private JSONArray array;
    private OnMyItemClickListener listener;

    public ContentAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final JSONObject object = array.optJSONObject(position);
        // optString gives an empty string when the entry has no gxrl_title, as for an entry of {}.
        holder.title.setText(object.optString("gxrl_title"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(object);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface OnMyItemClickListener {
        void onItemClick(JSONObject json);
    }
}
