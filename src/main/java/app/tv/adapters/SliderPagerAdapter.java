package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;

import app.model.ContentInfo;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.List;

import tv.trapemn.android.zapster.tv.R;

/**
 * Pager of slider images in which each page's view is itself the key object returned from instantiateItem.
 */
public class SliderPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ContentInfo> sliders;

	public SliderPagerAdapter(List datosSlider, Context context) {
		this.sliders = datosSlider;
		this.context = context;
	}

	@Override
	public int getCount() {
		return sliders.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The check is valid only because instantiateItem returns the inflated view as the page key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View root = inflater.inflate(R.layout.slider, null);
		ContentInfo slider = sliders.get(position);

		ImageView image = root.findViewById(R.id.slider);
		// The image is loaded from getImageUrl(), the image location of the slider item.
		GlideLoader.with(container).load(slider.getImageUrl()).apply(new RequestOptions()
				  .dontAnimate()).into(image);
		((ViewPager) container).addView(root, 0);
		return root;
	}
}
