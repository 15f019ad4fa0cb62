/*
 * Shows a fixed list of image URLs as ViewPager pages, each page an ImageView filled by Picasso,
 * with a drawable shown when a load fails.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ch.nth.infogate.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * Copied from the constructor argument; nothing in the adapter changes it afterwards.
     */
    private List<String> mPictures = new ArrayList<String>();

    private Context mContext;

    public GalleryPagerAdapter(Context context, List<String> pictures) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        mPictures.addAll(pictures);
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Inflates a page, starts an asynchronous Picasso load and adds the page to the container,
     * which PagerAdapter expects the adapter to do. The returned view is the page key that
     * isViewFromObject checks.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        View view = mLayoutInflater.inflate(R.layout.list_item_gallery, null);

        ImageView pictureView = view.findViewById(R.id.imageView_gallery_item);

        Picasso.with(mContext).load(mPictures.get(position)).error(R.drawable.img_splashscreen_logo).into(pictureView);

        collection.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }
}
