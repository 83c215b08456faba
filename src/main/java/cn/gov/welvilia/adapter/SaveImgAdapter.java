/*
 * Builds a grid of the picture files in the app's external Pictures folder. The constructor scans
 * the folder once into a list, and getCount, getItem and getView read that list, with xUtils
 * loading each file into a recycled ImageView. Files saved later show up only in a newly built
 * adapter.
 */
package cn.gov.welvilia.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.gov.welvilia.R;
import cn.gov.welvilia.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 保存的图片列表：列出应用图片目录（getExternalFilesDir(Pictures)）下的图片文件，每格一张图
 */
public class SaveImgAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Holds the folder as it was when the constructor ran, in the order listFiles returned, which
     * is not sorted. The list is never changed afterwards, so positions stay stable.
     */
    private final List<File> mImgs = new ArrayList<>();
    /**
     * Every cell shares these options, so the same grey placeholder shows while a file loads and
     * when it cannot be decoded.
     */
    private final ImageOptions mImgOp = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawableId(R.mipmap.img_news_default_gray)
            .setFailureDrawableId(R.mipmap.img_news_default_gray)
            .build();

    /**
     * Reads the folder once, here. A missing folder (no external storage) gives an empty grid.
     */
    public SaveImgAdapter(Context context) {
        mContext = context;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // listFiles gives null when the path is not a readable directory, so a missing folder and
        // an unreadable one both leave the list empty.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing makes the extension test ignore case: "IMG.JPG" passes, while
                // "a.gif" and any subfolder are skipped.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    mImgs.add(file);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public File getItem(int position) {
        return mImgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each cell is an ImageView 200 design px high (scaled like the other layouts).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is only ever a view this method built, so the cast holds. A recycled cell
        // keeps its size and scale type and only gets a new path.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    (int) (UIUtils.getParamRatio(UIUtils.BY_WIDTH) * 200)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // getItem throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        x.image().bind(imageView, getItem(position).getAbsolutePath(), mImgOp);
        return imageView;
    }
}
