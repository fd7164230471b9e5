/*
 * Header presenter for the sidebar rows. It inflates a custom layout, hides its icon, and styles
 * the label with a font from assets. When a header gains focus, it copies the header name into a
 * section title view in the same window and highlights the header. onCreateViewHolder stores the
 * unselected alpha that onSelectLevelChanged scales, so a view holder must be created before
 * select levels change.
 */
package app.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.RowHeaderPresenter;

import app.support.AppUtils;

import tv.trapemn.android.zapster.tv.R;

public class HeaderPresenter extends RowHeaderPresenter {
    private Context context;
    private Object data;
    private float unselectedAlpha;
    public HeaderPresenter(Object data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object headers) {
        // Each item must be a ListRow with a header item, or the cast or getName throws.
        final HeaderItem header = ((ListRow) headers).getHeaderItem();
        View view = viewHolder.view;
        view.setFocusable(true);

        int dp_10 = AppUtils.dpToPx(context,10);
        // The negative left padding of 30 dp shifts the header content left of its usual start.
        view.setPadding(AppUtils.dpToPx(context, -30), dp_10, 0, dp_10);

        ImageView icon_header = view.findViewById(R.id.header_icon);
        icon_header.setVisibility(View.INVISIBLE);

        TextView label = view.findViewById(R.id.header_label);
        label.setTextSize(18);
        // The font is loaded from assets on every bind, and a missing asset throws.
        Typeface tx_font_header = Typeface.createFromAsset(context.getAssets(),  "fonts/Raleway-Light.ttf");
        label.setTypeface(tx_font_header,Typeface.BOLD);
        label.setText(header.getName());
        label.setTextColor(Color.WHITE);
        label.setWidth(AppUtils.dpToPx(context,280));
        // Each bind replaces the listener, which captures this bind's header, so focus always
        // reports the current name.
        viewHolder.view.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    View rootView = view.getRootView();
                    TextView titulo = rootView.findViewById(R.id.titulo_seccion);
                    // If the window has no section title view, focus does nothing and the header
                    // is not highlighted.
                    if (titulo != null) {
                        titulo.setText(header.getName());
                        viewHolder.view.setBackgroundColor(Color.LTGRAY);
                    } else
                        return;
                } else {
                    viewHolder.view.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });


    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder viewHolder) {
        // Alpha rises linearly from unselectedAlpha to 1. For example, with 0.5 and a select level
        // of 0.5: 0.5 + 0.5 × 0.5 = 0.75.
        viewHolder.view.setAlpha(this.unselectedAlpha + (viewHolder.getSelectLevel() * (1.0f - this.unselectedAlpha)));
    }

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        Resources resources = viewGroup.getResources();
        // With base and pbase both 1, the fraction resource is returned as written.
        this.unselectedAlpha = resources.getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        // With a null root, the inflated root's layout_ attributes are not applied until the view
        // is added to a parent.
        View inflate =  ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.icon_header_item, null);
        // Starts faded to match select level 0 before onSelectLevelChanged first runs.
        inflate.setAlpha(this.unselectedAlpha);
        return new RowHeaderPresenter.ViewHolder(inflate);
    }

}
