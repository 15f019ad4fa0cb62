/*
 * Shows image URLs as ViewPager pages loaded by Picasso. When a load fails, the page gets a
 * placeholder drawable with a bottom margin and centered scaling. A tap on any image is reported
 * to an optional listener, which only the three-argument constructor sets; without it, taps do
 * nothing.
 */
package ch.nth.infogate.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import ch.nth.infogate.R;
import ch.nth.infogate.interfaces.ImageClickedListener;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;

    private List<String> mPictures = new ArrayList<>();

    private Context mContext;
    /**
     * Read once from an integer resource and passed to setMargins, which takes pixels.
     */
    private int mImagePlaceholderBotomMargin;

    private ImageClickedListener mListener;

    public ImageViewPagerAdapter(Context context, List<String> pictures) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        mPictures.addAll(pictures);

        mImagePlaceholderBotomMargin = context.getResources().getInteger(R.integer.news_image_placeholder_bottom_margin);
    }

    /**
     * Chains to the two-argument constructor so the pictures and margin are set before the
     * listener.
     */
    public ImageViewPagerAdapter(Context context, List<String> pictures, ImageClickedListener listener){
        this(context, pictures);

        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View view = mLayoutInflater.inflate(R.layout.list_item_photo, null);

        ImageView pictureView = view.findViewById(R.id.imageView_photo_item);

        Picasso.with(mContext).load(mPictures.get(position)).into(pictureView, new Callback() {
            // A successful load leaves the inflated page's layout unchanged.
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                pictureView.setImageResource(R.drawable.img_splashscreen_logo);
                // The new FrameLayout params copy the current width and height, so only the bottom
                // margin changes.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(pictureView.getLayoutParams());
                lp.setMargins(0, 0, 0, mImagePlaceholderBotomMargin);
                pictureView.setLayoutParams(lp);
                pictureView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        });
        // The position is not passed on, so the listener learns that an image was tapped but not
        // which one.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyListener();
            }
        });

        collection.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View)view);
    }

    /**
     * Taps are dropped when no listener was given.
     */
    private void notifyListener(){
        if(mListener != null){
            mListener.onImageClicked();
        }
    }
}
