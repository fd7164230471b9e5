/*
 * Customises the leanback header sidebar once its view exists. It adds a logo above the header
 * list, moves the list down, paints the list background and fixes the sidebar width. The logo and
 * colours come from the category held by the shared AppState singleton, with static fields on
 * MainActivity as fallbacks, so both must be set before this view is created. If any category
 * colour fails to parse, the list keeps its default background.
 */
package app.model;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.leanback.widget.VerticalGridView;

import app.support.AppState;
import app.support.AppUtils;

import com.example.android.tvleanback.principal.MainActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import tv.trapemn.android.zapster.tv.R;

public class BackgroundFragment extends androidx.leanback.app.HeadersSupportFragment {
    private AppState settings;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = AppState.getInstance();

        FrameLayout.LayoutParams layoutParams;
        RelativeLayout relativeLayout = (RelativeLayout) view;
        ImageView logo = new ImageView(getActivity());
        // Pixel count for 10 dp as AppUtils computes it. Every size below is a multiple of it, so
        // the whole layout scales with screen density.
        int dp_10 = AppUtils.dpToPx(getContext(), 10);
        // Logo source: the category icon URL if set, otherwise the sidebar logo URL if
        // non-blank, otherwise no image.
        if (settings.getCategory() != null) {
            // Any category that is set must have a non-null icon URL, because isEmpty is called on
            // it directly. A blank sidebar URL means the logo stays empty.
            if (settings.getCategory().getIconUrl().isEmpty()) {
                if (!MainActivity.sidebarLogoUrl.trim().isEmpty()) {
                    GlideLoader.with(view).load(MainActivity.sidebarLogoUrl).into(logo);
                }
            } else {
                GlideLoader.with(getContext()).load(settings.getCategory().getIconUrl()).into(logo);
            }
        }
        double div_percen = 0.85;
        // Logo width is 22 × dp_10 × 0.85. For example, with dp_10 = 20 px that is 440 × 0.85 =
        // 374 px, and the int cast truncates any fraction.
        layoutParams = new FrameLayout.LayoutParams((int) ((dp_10 * 22) * div_percen), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        layoutParams.topMargin = dp_10 * 2;
        layoutParams.bottomMargin = dp_10 * 2;
        layoutParams.leftMargin = dp_10 * 7;
        logo.setLayoutParams(layoutParams);
        logo.setPadding(0, dp_10, 0, dp_10 * 7);
        // With adjustViewBounds on, the image keeps its aspect ratio while its height is capped at
        // 16 × dp_10.
        logo.setMaxHeight(dp_10 * 16);
        logo.setAdjustViewBounds(true);
        relativeLayout.addView(logo);

        VerticalGridView headersList = view.findViewById(R.id.browse_headers);
        // Only the top padding is replaced (8 × dp_10), which pushes the headers below the logo.
        // Left, right and bottom padding are kept.
        headersList.setPadding(
                headersList.getPaddingLeft(),
                dp_10 * 8,
                headersList.getPaddingRight(), headersList.getPaddingBottom());
        // Zero when no category is set. A set category must return a non-null colours array.
        int length = settings.getCategory() != null ? settings.getCategory().getColors().length : 0;
        int[] colors = new int[length];
        // With no category or no category colours, use the global gradient, or a flat colour
        // chosen by device type when that is empty too.
        if (length == 0) {
            if (MainActivity.gradientColors.length == 0) {
                headersList.setBackgroundColor(MainActivity.isTvDevice ? Color.parseColor("#019ECB") : Color.BLACK);
            } else {
                headersList.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, MainActivity.gradientColors));
            }
        } else {
            try {
                // Colours are hex strings stored without '#'. A bad entry throws out of the loop
                // before setBackground runs, so no partial gradient is applied.
                for (int i = 0; i < settings.getCategory().getColors().length; i++) {
                    colors[i] = Color.parseColor("#" + settings.getCategory().getColors()[i]);
                }
                headersList.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
            } catch (Exception ignored) {

            }
        }
        // The fragment root and the header list both get the same width of 29 × dp_10, so the list
        // fills the sidebar exactly.
        view.setLayoutParams(new FrameLayout.LayoutParams(dp_10 * 29, FrameLayout.LayoutParams.MATCH_PARENT));
        view.findViewById(R.id.fade_out_edge).setBackgroundColor(Color.TRANSPARENT);
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        headersList.setLayoutParams(new RelativeLayout.LayoutParams(dp_10 * 29, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

}
