/*
 * Binds POMedia items to grid cells with a thumbnail, last-modified date, watch progress and
 * duration, and a checkbox whose clicks are reported to VideoListActivity. Cells are reused
 * through a ViewHolder kept in the cell's tag, and setupThumb shows a stored thumbnail file
 * through ImageLoader or shows a placeholder while a background AsyncTask extracts one. Each
 * ImageView is tagged with its media path, and loadingImagMap holds paths whose extraction has
 * started, so the finished task finds the cell now showing that media and a pending path is not
 * extracted twice.
 */
package com.zenlavex.vlc.mxplay.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenlavex.vlc.mxplay.OPlayerApplication;
import com.zenlavex.vlc.mxplay.R;
import com.zenlavex.vlc.mxplay.po.POMedia;
import com.zenlavex.vlc.mxplay.ui.VideoListActivity;
import com.zenlavex.vlc.mxplay.ui.base.ArrayAdapter;
import com.zenlavex.vlc.mxplay.util.FileUtils;
import com.zenlavex.vlc.mxplay.util.MediaUtils;
import com.zenlavex.vlc.mxplay.util.StringUtils;
import com.zenlavex.vlc.mxplay.util.TimeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter2 extends ArrayAdapter<POMedia> {
    private List<POMedia> datas;
    private Context context;
    private GridView gridView;
    /**
     * Paths with an extraction task started; written in setupThumb and cleared in onPostExecute,
     * both on the UI thread.
     */
    private HashMap<String, String> loadingImagMap = new HashMap<String, String>();

    public FileListAdapter2(Context context, List<POMedia> datas, GridView gridView) {
        super(context, datas);
        this.datas = datas;
        this.context = context;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 如果第一次加载item的布局文件
        if (convertView == null) {
            convertView = LinearLayout.inflate(context, R.layout.fragment_file_item_grid, null);
            holder = new ViewHolder();
            holder.thumbImageview = convertView.findViewById(R.id.thumbnail);
            holder.redDoatView = convertView.findViewById(R.id.reddot);
            holder.titleTv = convertView.findViewById(R.id.title);
            holder.fileInfo = convertView.findViewById(R.id.file_size);

            holder.checkbox = convertView.findViewById(R.id.checkbox_file);

            convertView.setTag(holder);
            holder.progressBar = convertView.findViewById(R.id.progress);
        } else {
            // 如果布局文件已经inflate进来，可以多ViewHolder中获取布局文件的view
            holder = (ViewHolder) convertView.getTag();
        }

        final POMedia media = datas.get(position);
        setupThumb(holder.thumbImageview, media);
        // The title slot shows the last-modified date, not the media title.
        holder.titleTv.setText(TimeUtils.getDateTimeFromMillisecond(media.last_modify_time));
        holder.progressBar.setProgress(media.position);
        String sizeText = "";
        if (media.temp_file_size > 0)
        {
            sizeText = FileUtils.showFileSize(media.temp_file_size) + " / " + FileUtils.showFileSize(media.file_size);
        }
        else
        {
            sizeText = FileUtils.showFileSize(media.file_size);
        }

        if (media.is_new) {
            holder.redDoatView.setVisibility(View.VISIBLE);
        }
        else {
            holder.redDoatView.setVisibility(View.GONE);
        }

        // The info line shows only the duration as formatted by StringUtils.generateTime.
        holder.fileInfo.setText( StringUtils.generateTime(media.duration));

        // Checked state comes from the grid on every bind, because a recycled cell's checkbox
        // still holds its previous item's state.
        holder.checkbox.setChecked(gridView.isItemChecked(position));

        final ViewHolder checkHolder = holder;

        // A fresh listener per bind captures the current position; the checkbox has toggled before
        // onClick runs, so isChecked reports the new state.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof VideoListActivity)
                {
                    ((VideoListActivity) context).notifyCheckedStatus(position, checkHolder.checkbox.isChecked());
                }
            }
        });
        return convertView;

    }

    public void delete(POMedia media) {
        // Removal from the base class list is done while holding its lock, and the grid is
        // notified after the lock is released.
        synchronized (this.mLock) {
            mObjects.remove(media);
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView thumbImageview;

        ImageView redDoatView;

        TextView titleTv;

        TextView fileInfo;

        ProgressBar progressBar;

        CheckBox checkbox;

    }


    public void setupThumb(final ImageView imageView, final POMedia media)
    {

        // The path tag lets onPostExecute find the cell still showing this media after recycling.
        imageView.setTag(media.path);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Dots are removed from the title, e.g. "a.b.avi" gives the file name "thumb_abavi" in the
        // thumbnail directory.
        String replaceString = media.title.replaceAll("\\.", "");
        final String thumName = "thumb_" + replaceString;
        final File thum = new File(OPlayerApplication.OPLAYER_VIDEO_THUMB, thumName);

        if (!thum.exists()) {

            imageView.setImageResource(R.drawable.black_bg);

            // A path already in the map has a pending task, so a repeat bind only shows the
            // placeholder.
            if (!loadingImagMap.containsKey(media.path)) {


                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        MediaUtils.extractThumbnail(media.path, thumName);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // The cell is searched by tag in the grid, not taken from imageView, since
                        // the view may now belong to other media.
                        ImageView iv = gridView.findViewWithTag(media.path);

                        // When no cell carries the tag, nothing is displayed and the path stays in
                        // loadingImagMap.
                        if (iv != null) {
                            ImageLoader.getInstance().displayImage(Uri.parse("file://" + thum.getAbsolutePath()).toString(), iv, options);
                            loadingImagMap.remove(media.path);
                        }
                    }
                };
                // The path is recorded before execute, so binds during extraction skip starting
                // another task.
                loadingImagMap.put(media.path, thumName);
                task.execute();
            }
        } else {
                ImageLoader.getInstance().displayImage(Uri.parse("file://" + thum.getAbsolutePath()).toString(), imageView, options);
        }
    }
}
