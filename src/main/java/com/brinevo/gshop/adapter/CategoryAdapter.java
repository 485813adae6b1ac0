/*
 * Shows the top-level goods categories, each with a nested four-column grid driven by
 * ClassifyCloumnAdapter. Tapping a grid cell opens GoodsClassifyActivity with the chosen
 * category's id as "classify", its name as "title", and "tag" set to "classify". Grid positions
 * are offset by one against the child list: position 0 stands for the parent category itself.
 */
package com.brinevo.gshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevo.gshop.R;
import com.brinevo.gshop.activity.GoodsClassifyActivity;
import com.brinevo.gshop.entites.ClassifyListInfo;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<ClassifyListInfo> mData;
    /**
     * This field is overwritten on every bind, so it holds only the adapter of the row bound last.
     * Clicks do not depend on it, because each row's listener captures its own category.
     */
    private ClassifyCloumnAdapter classifyCloumnAdapter;

    public CategoryAdapter(Context context, List<ClassifyListInfo> list) {
        mContext = context;
        mData = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    private void bindViewHolder(CategoryViewHolder holder, int pos) {
        // final so that the click listener can capture this row's category.
        final ClassifyListInfo classifyListInfo = mData.get(pos);
        holder.categoryTitle.setText(classifyListInfo.getName());
        // A new layout manager and grid adapter are set on every bind, so a recycled row gets
        // rebuilt from scratch for its new category.
        holder.recyclerChild.setLayoutManager(new GridLayoutManager(mContext,4));
        classifyCloumnAdapter = new ClassifyCloumnAdapter(mContext,classifyListInfo.getProductCategoryList());
        holder.recyclerChild.setAdapter(classifyCloumnAdapter);
        classifyCloumnAdapter.setOnRecyclerViewItemClickListener(new ClassifyCloumnAdapter.
                OnRecyclerViewItemClickListener() {
            @Override
                public void onItemClick(View view, int pos) {
                String id;
                String title;
                // position 0 is the parent category itself, the rest are its children
                if(pos ==0){
                    id = classifyListInfo.getId();
                    title = classifyListInfo.getName();
                }else{
                    // Example: tapping grid position 3 selects child index 2, which is the third
                    // entry of getProductCategoryList.
                    id = classifyListInfo.getProductCategoryList().get(pos-1).getId();
                    title = classifyListInfo.getProductCategoryList().get(pos-1).getName();
                }
                Intent intent = new Intent(mContext, GoodsClassifyActivity.class);
                intent.putExtra("classify", id);
                // The "tag" extra is set to "classify" together with the id, so the opened screen
                // receives both the mode name and the category id.
                intent.putExtra("tag", "classify");
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTitle;
        RecyclerView recyclerChild;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTitle = (TextView) itemView.findViewById(R.id.tv_category_title);
            recyclerChild = (RecyclerView) itemView.findViewById(R.id.recycler_child);
        }
    }
}
