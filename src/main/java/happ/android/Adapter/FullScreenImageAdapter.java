/*
 * Feeds a ViewPager with full-screen, zoomable pages, one per bitmap in the list handed in. For
 * each position the pager asks for, a PhotoView is created, added to the container, given its
 * bitmap and wrapped in a PhotoViewAttacher. That same view is returned as the page key, which
 * isViewFromObject compares against and destroyItem removes.
 */
package happ.android.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class FullScreenImageAdapter extends PagerAdapter {
	
	private Activity _activity;
	private ArrayList<Bitmap> _images;
	private LayoutInflater inflater;
	
	// constructor
	public FullScreenImageAdapter(Activity activity,
			ArrayList<Bitmap> images) {
		this._activity = activity;
		// The list is kept as the caller's reference, so page count and content come from whatever
		// that list holds when the pager asks.
		this._images = images;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return this._images.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	

	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		PhotoView pv = new PhotoView(this._activity);
		container.addView(pv, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);

		PhotoViewAttacher pa = new PhotoViewAttacher(pv);

		pv.setImageBitmap(_images.get(position));
		// Called after the bitmap is set so the attacher recomputes its zoom matrix for the new
		// image.
		pa.update();

		return pv;
	}
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    container.removeView((PhotoView) object);
	}

}
