package app.tv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.model.ContentInfo;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.List;

import tv.trapemn.android.zapster.tv.R;

/**
 * Pager of slider images in which each page's view is itself the key object returned from g.
 */
public class SliderPagerAdapter extends androidx.viewpager.widget.a_2 {

	private LayoutInflater inflater;
	private Context context;
	private List<ContentInfo> sliders;

	public SliderPagerAdapter(List datosSlider, Context context) {
		this.sliders = datosSlider;
		this.context = context;
	}

	@Override
	public int d() {
		return sliders.size();
	}

	@Override
	public boolean h(View view, Object object) {
		// The check is valid only because g returns the inflated view as the page key.
		return view == object;
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object g(ViewGroup container, int position) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View root = inflater.inflate(R.layout.slider, null);
		ContentInfo slider = sliders.get(position);

		ImageView imghiv = (ImageView) root.findViewById(R.id.slider);
		// The image is loaded from getTitle(), which holds the image location for slider items.
		GlideLoader.with(container).u(slider.getTitle()).a(new c.c.a.s.f_2()
				  .h()).t0(imghiv);
		((ViewPager) container).addView(root, 0);
		return root;
	}
}
