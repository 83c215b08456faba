/*
 * Base RecyclerView adapter that puts an optional header row before a list of items and an
 * optional footer row after it. Layout ids come in an array of three (header, item, footer), and a
 * value above 0 in the first or last slot turns that row on. getItemCount adds one per enabled
 * row, and getItemViewType chooses the type for each position. onCreateViewHolder inflates the
 * matching layout. onBindViewHolder turns the adapter position back into a data index before it
 * calls converItemView, which subclasses implement.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected ImageOptions mImgOp;
    /**
     * These codes are only compared with each other, so any three distinct values work.
     */
    private final int TYPE_HEAD = 0X0011;//表示是头布局
    private final int TYPE_ITEM = 0X0012;//表示是item
    private final int TYPE_FOOTER = 0X0013;//表示是脚布局
    /**
     * Index 0 is the header, 1 the item and 2 the footer. The single-layout constructor passes {0,
     * layoutId, 0}.
     */
    private int[] mLayoutIds;
    private boolean ifHasHeader = false;//是否有头
    private boolean ifHasFooter = false;//是否有脚

    /**
     * Returns 0 if the lookup throws, for example on an unknown resource id, after printing the
     * stack trace.
     */
    protected int getColor(int resId) {
        int color = 0;
        try {
            color = mContext.getResources().getColor(resId);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Returns an empty string if the lookup fails.
     */
    public String getString(int resId) {
        String desc = "";
        try {
            desc = mContext.getResources().getString(resId);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * Changes only the flag and does not notify the list. An enabled header needs a layout id in
     * slot 0 for onCreateViewHolder to inflate.
     */
    public void switchHeader(boolean ifHasHeader){
        this.ifHasHeader = ifHasHeader;
    }

    public void switchBottom(boolean ifHasFooter){
        this.ifHasFooter = ifHasFooter;
    }

    /**
     * The constructor replaces this with its argument, which may be null; getItemCount counts null
     * as empty.
     */
    private List<T> datas = new ArrayList<>();

    public BaseRecyclerAdapter(Context context, List<T> datas, int[] layoutIds) {
        this.mContext = context;
        this.datas = datas;
        this.mLayoutIds = layoutIds;
        // An array of any other length leaves both header and footer off.
        if(layoutIds != null && layoutIds.length == 3) {
            if(layoutIds[0] > 0) {
                ifHasHeader = true;
            }
            if(layoutIds[2] > 0){
                ifHasFooter = true;
            }
        }
    }

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        this(context, datas, new int[]{0, layoutId, 0});
    }

    /**
     * The list is kept by reference, not copied, so the caller's later edits appear after the next
     * notify.
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * 创建ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEAD) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[0], parent, false));
        } else if(viewType == TYPE_FOOTER) {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[2], parent, false));
        } else {
            return new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(mLayoutIds[1], parent, false));
        }
    }

    /**
     * 数据转化接口
     * @param holder
     * @param t
     * @param position
     */
    public abstract void converItemView(RecyclerViewHolder holder, T t, int position);

    public void converHeadView(RecyclerViewHolder holder) {
        return;
    }

    public void converFooterView(RecyclerViewHolder holder) {
        return;
    }

    /**
     * 数据绑定、转化
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecyclerViewHolder) {
            // With a header, a footer and 3 items the count is 5: position 0 is the header, 1 to 3
            // are items at index position - 1, and 4 is the footer.
            if(position == 0) {
                if(ifHasHeader) {
                    converHeadView((RecyclerViewHolder)holder);
                } else {
                    // With no header and an empty list, position 0 is the footer, which matches
                    // getItemViewType.
                    if(ifHasFooter && (datas == null || datas.size() <= 0)) {
                        converFooterView((RecyclerViewHolder)holder);
                    } else {
                        converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                    }
                }
            } else if(position == getItemCount() - 1) {
                if (ifHasFooter) {
                    converFooterView((RecyclerViewHolder)holder);
                } else {
                    if (ifHasHeader) {
                        converItemView((RecyclerViewHolder) holder, datas.get(position - 1), position);
                    } else {
                        converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                    }
                }
            } else {
                if(ifHasHeader) {
                    converItemView((RecyclerViewHolder)holder, datas.get(position - 1), position);
                } else {
                    converItemView((RecyclerViewHolder) holder, datas.get(position), position);
                }
            }
        }
    }

    /**
     * 获取item总数
     * @return
     */
    @Override
    public int getItemCount() {
        // For example, 3 items plus a header and a footer give 5, and an empty list with both
        // gives 2.
        int count = datas == null ? 0 : datas.size();
        if(ifHasHeader) {
            count ++;
        }
        if(ifHasFooter) {
            count ++;
        }
        return count;
    }

    /**
     * 获取item类型
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first. A header with an empty list and a footer gives header at 0
        // and footer at 1; with no header, an empty list and a footer, 0 is the footer.
        if(position == 0) {
            if (ifHasHeader) {
                return TYPE_HEAD;
            }else if(ifHasFooter && (datas == null || datas.size() <= 0)){
                return TYPE_FOOTER;
            }else{
                return TYPE_ITEM;
            }
        } else if(position == getItemCount() - 1) {
            if(ifHasFooter) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        } else {
            return TYPE_ITEM;
        }
    }

}
