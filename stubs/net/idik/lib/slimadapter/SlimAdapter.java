// Stand-in for the SlimAdapter library (not served by any registry here): only the members that
// the app calls. A RecyclerView adapter that inflates the registered layout for each item and
// hands the row to the injector; its calls chain in any order.
package net.idik.lib.slimadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.Row> {
    private int layout;
    private SlimInjector injector;
    private List<?> data = new ArrayList<>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /**
     * Keeps only one layout and injector, so a second register replaces the first; SlimAdapter
     * itself keeps one per item type and picks among them by the item's class.
     */
    public <T> SlimAdapter register(int layout, SlimInjector<T> injector) {
        this.layout = layout;
        this.injector = injector;
        notifyDataSetChanged();
        return this;
    }

    public SlimAdapter updateData(List<?> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Row row, int position) {
        injector.onInject(data.get(position), row);
    }

    @Override
    public int getItemCount() {
        return injector == null ? 0 : data.size();
    }

    static class Row extends RecyclerView.ViewHolder implements IViewInjector {
        Row(View itemView) {
            super(itemView);
        }

        @Override
        public IViewInjector text(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <V extends View> V findViewById(int id) {
            return (V) itemView.findViewById(id);
        }
    }
}
