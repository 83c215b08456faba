/*
 * Base for ListView and GridView adapters. It holds the item list, one item layout id and an
 * xUtils image-options builder, and turns getView into a call of the subclass's convertView.
 * getView gets a recycled or new ViewHolder from ViewHolder.get, looks up the item with getItem,
 * and passes both to convertView with the raw position.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.gov.welvilia.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The constructor replaces this with its argument, which may be null; getCount then reports 0.
     */
    protected List<T> mDatas = new ArrayList<T>();
    protected int mItemLayoutId = 0;
    protected String TAG = getClass().getSimpleName();
    /**
     * One builder per adapter, set up in the constructor. Subclasses call setters on it before
     * build, and those settings stay on it for later binds.
     */
    protected ImageOptions.Builder mImgOp;
    private int defaultLoadDrawRes = R.mipmap.img_news_default_gray;
    private int defaultFailDrawRes = R.mipmap.img_news_default_gray;

    public void initImgOp(int loadDrawRes, int failDrawRes){
        this.mImgOp = new ImageOptions.Builder().
                setImageScaleType(ImageView.ScaleType.FIT_CENTER).
                setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER).
                setLoadingDrawableId(loadDrawRes).
                setFailureDrawableId(failDrawRes);
    }

    /**
     * Creates the builder with the grey default images if it was never set.
     */
    public ImageOptions getImageOptions(){
        if(mImgOp == null) {
            initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
        }
        return mImgOp.build();
    }

    /**
     * Keeps the given list by reference and redraws the views.
     */
    public void updateDatas(List<T> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        mItemLayoutId = itemLayoutId;
        initImgOp(defaultLoadDrawRes, defaultFailDrawRes);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public String getString(int resId){
        String desc = "";
        if(mContext != null)
            desc = mContext.getString(resId);
        return desc;
    }

    public int getColor(int resId){
        // Returns transparent black when there is no context.
        int color = Color.parseColor("#00000000");
        if(mContext != null)
            color = mContext.getResources().getColor(resId);
        return color;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mDatas != null && mDatas.size() > 0) {
            count = mDatas.size();
        }
        return count;
    }

    @Override
    public T getItem(int position) {
        // Wraps the position modulo the list size, so an adapter that reports a larger count still
        // gets an item. With 4 items, position 9 gives index 1. An empty or null list gives null,
        // which each convertView treats as nothing to bind.
        if (mDatas != null && mDatas.size() > 0) {
            position %= mDatas.size();
        } else {
            position = 0;
        }
        if (mDatas != null && position < mDatas.size()) {
            return mDatas.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);
        convertView = viewHolder.getConvertView();
        T item = getItem(position);
        convertView(viewHolder, item, position);
        return convertView;
    }

    public abstract void convertView(ViewHolder holder, T item, int position);

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
                position);
    }
}
