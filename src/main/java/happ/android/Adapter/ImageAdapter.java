/*
 * Supplies rows that each show one JSON item's small_image, loaded by Universal Image Loader into
 * a RationalImageView. Row views are recycled through a ViewHolder stored in the view's tag, and
 * each row's image is cleared before its new load starts, so getView works the same whether it
 * gets a fresh or a reused view.
 */
package happ.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import happ.android.R;
import happ.android.base.RationalImageView;
import happ.android.base.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ImageAdapter extends ArrayAdapter<JSONObject> {

	private LayoutInflater inflater;
	
	private Context context;
	private int layoutResourceId;
	private ArrayList<JSONObject> data;
	/**
	 * Holder of the row most recently bound by getView; it is overwritten on every call.
	 */
	private ViewHolder item;

	public ImageAdapter(Context context, int layoutResourceId,ArrayList<JSONObject> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;		
		this.inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {    

		if (convertView == null) {

			convertView = View.inflate(context, layoutResourceId, null);
			item = new ViewHolder(convertView);
			convertView.setTag(item);
		}
		else{
			item = (ViewHolder)convertView.getTag();
			// A recycled view without a holder tag cannot be reused, so a fresh row is inflated
			// and tagged instead.
			if(item == null){
				convertView = View.inflate(context, layoutResourceId, null);
				item = new ViewHolder(convertView);
				convertView.setTag(item);			
			}
		}

		final JSONObject d = data.get(position);
		
		// Clearing first keeps a recycled row from showing its previous item's image until the new
		// load finishes.
		item.imgIV.setImageResource(android.R.color.transparent);
		
		String small_image =  Utils.getString(d, "small_image");
				
		ImageLoader.getInstance().displayImage(small_image,item.imgIV, Utils.UILoptions);

		return convertView;
	}

	public static class ViewHolder {
		
		public RationalImageView imgIV;
					
		public ViewHolder(View v){
			
			imgIV = (RationalImageView)v.findViewById(R.id.imgIV);
		}
	}
}
