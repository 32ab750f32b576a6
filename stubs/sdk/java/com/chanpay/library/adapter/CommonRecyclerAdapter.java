// Stand-in for com.chanpay.library's CommonRecyclerAdapter (the library is not served by the
// registry): a RecyclerView adapter over a list whose rows are data-binding layouts. A row's
// binding is the class the data-binding generator names after the layout
// ({package}.databinding.{Layout}Binding, made by its static bind(View)); the row's item goes to
// the binding's variable through setVariable(variableId, item).
package com.chanpay.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonRecyclerAdapter.ViewHolder> {
    protected List<T> data = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final Object binding;

        public ViewHolder(View itemView, Object binding) {
            super(itemView);
            this.binding = binding;
        }

        public Object getBinding() {
            return binding;
        }
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract int getLayoutId(int viewType);

    protected abstract int getVariableId(int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view, bind(view, layoutId));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    /** Hands the row's item to its binding. */
    public void onBindItem(ViewHolder holder, int position) {
        try {
            Object binding = holder.getBinding();
            binding.getClass().getMethod("setVariable", int.class, Object.class)
                    .invoke(binding, getVariableId(getItemViewType(position)), getItem(position));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the row binding takes no variable", e);
        }
    }

    private static Object bind(View view, int layoutId) {
        String layout = view.getResources().getResourceEntryName(layoutId);
        StringBuilder name = new StringBuilder(view.getContext().getPackageName()).append(".databinding.");
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            return Class.forName(name.append("Binding").toString()).getMethod("bind", View.class).invoke(null, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding for layout " + layout, e);
        }
    }
}
