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

import androidx.leanback.widget.c0;
import androidx.leanback.widget.p0;
import androidx.leanback.widget.s;
import androidx.leanback.widget.x0;

import app.support.AppUtils;

import tv.trapemn.android.zapster.tv.R;

/**
 * Header presenter that shows bold labels and mirrors the focused header title into the section
 * title view.
 */
public class HeaderPresenter extends x0 {
    private Context context;
    private Object data;
    private float unselectedAlpha;
    public HeaderPresenter(Object data, Context contex) {
        this.data = data;
        this.context = contex;
    }

    @Override
    public void c(p0.a_2 viewHolder, Object headers) {
        final s header = ((c0) headers).a();
        View view = viewHolder.a;
        view.setFocusable(true);

        int dp_10 = AppUtils.dpToPx(context,10);
        // The negative left padding pulls the label 30dp left.
        view.setPadding(AppUtils.dpToPx(context, -30), dp_10, 0, dp_10);

        ImageView icon_header = view.findViewById(R.id.header_icon);
        // INVISIBLE keeps the icon's layout space while hiding it.
        icon_header.setVisibility(View.INVISIBLE);

        TextView label = view.findViewById(R.id.header_label);
        label.setTextSize(18);
        // The font is loaded from assets on every bind.
        Typeface tx_font_header = Typeface.createFromAsset(context.getAssets(),  "fonts/Raleway-Light.ttf");
        label.setTypeface(tx_font_header,Typeface.BOLD);
        label.setText(header.d());
        label.setTextColor(Color.WHITE);
        label.setWidth(AppUtils.dpToPx(context,280));
        final p0.a_2 viewholdernuevo = viewHolder;
        viewHolder.a.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    View rootView = view.getRootView();
                    TextView titulo = rootView.findViewById(R.id.titulo_seccion);
                    // Without the section title view, the highlight is skipped as well.
                    if (titulo != null) {
                        titulo.setText(header.d());
                        viewholdernuevo.a.setBackgroundColor(Color.LTGRAY);
                    } else
                        return;
                } else {
                    viewholdernuevo.a.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });


    }

    @Override
    public void f(p0.a_2 viewHolder) {

    }

    @Override
    protected void k(x0.a_2 viewHolder) {
        // The alpha goes linearly from unselectedAlpha to 1. For example, 0.5 at level 0.5 gives
        // 0.75.
        viewHolder.a.setAlpha(this.unselectedAlpha + (viewHolder.b() * (1.0f - this.unselectedAlpha)));
    }

    @Override
    public x0.a_2 e(ViewGroup viewGroup) {
        Resources resources = viewGroup.getResources();
        // Stored here and used by the select-level callback.
        this.unselectedAlpha = resources.getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        View inflate =  ((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.icon_header_item, null);
        inflate.setAlpha(this.unselectedAlpha);
        return new x0.a_2(inflate);
    }

}
