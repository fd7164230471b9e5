/*
 * Leanback presenter that builds one ImageCardView per Video, binds its title, description and
 * image, and recolours the card's info area on selection. Each card overrides setSelected to call
 * updateSelection. On selection, that method also writes the title and description into shared
 * views in the activity's content view and shows their container. onCreateViewHolder stores the
 * context and reads both colours, so it must run before any bind. Every card uses the colours read
 * at the latest creation.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ImageCardView;

import app.model.Video;

import com.example.android.tvleanback.principal.MainActivity;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import tv.trapemn.android.zapster.tv.R;

/**
 * Card presenter that writes the focused card's title and description into shared text views in the
 * activity.
 */
public class CardPresenter extends Presenter {
    /**
     * The context from this presenter's most recent view creation.
     */
    private Context context;

    private int selectedColor = Color.WHITE;
    private int defaultColor = Color.WHITE;

    /**
     * Requires the stored context to be an Activity whose content view contains the three ids.
     * Deselecting only recolours the card, so the shared text keeps the last selected card's
     * values.
     */
    private void updateSelection(ImageCardView cardView, boolean selected) {
        int backgroundColor = selected ? selectedColor : defaultColor;
        // Looked up on every selection change rather than cached, so it always uses the window of
        // the latest stored context.
        View rootView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        TextView titulo = rootView.findViewById(R.id.titulo_canal);
        TextView description = rootView.findViewById(R.id.desc_canal);
        LinearLayout linearLayout = rootView.findViewById(R.id.textoDescripcion);
        if (selected) {
            linearLayout.setVisibility(View.VISIBLE);
            // Reads back the title and content description set in onBindViewHolder.
            titulo.setText(cardView.getTitleText());
            description.setText(cardView.getContentDescription());
        }
        // Shape drawables loaded from the same resource share state, so each card mutates its own
        // copy before changing the colour.
        Drawable infoDrawable = context.getDrawable(R.drawable.bordes).mutate();
        ((GradientDrawable) infoDrawable).setColor(backgroundColor);
        ((GradientDrawable) infoDrawable).setCornerRadius(0);

        // info_field is the text area inside ImageCardView's own layout.
        View infoField = cardView.findViewById(R.id.info_field);
        infoField.setBackground(infoDrawable);
    }
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        Video video = (Video) item;
        CardViewHolder holder = (CardViewHolder) viewHolder;
        holder.bind(video);
        // Stored on the card so updateSelection can copy it into the shared title view.
        holder.card.setTitleText(video.getTitle());
        // The description text is passed through the content description and later shown as the
        // description.
        holder.card.setContentDescription(video.getDescription());

        int width = holder.card.getResources().getDimensionPixelSize(R.dimen.card_width);
        // The card_width dimension is passed as the height argument, with width set to
        // WRAP_CONTENT.
        holder.card.setMainImageDimensions(ViewGroup.LayoutParams.WRAP_CONTENT, width);

        ImageView imageView = holder.card.getMainImageView();

        // dontAnimate makes Glide skip its transition, so a recycled card shows its new image
        // without a fade.
        GlideLoader
                .with(context)
                .load(video.getImage())
                .apply(new com.bumptech.glide.request.RequestOptions().dontAnimate())
                .into(imageView);

        holder.card.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        // Both colours are reread on every view creation, so they follow the latest theme resource
        // and the latest MainActivity value.
        defaultColor = androidx.core.content.ContextCompat.getColor(parent.getContext(), R.color.background_gradient_start);
        // A backgroundColor of 0 counts as unset and falls back to the fixed teal. A fully
        // transparent colour, whose int value is 0, gets the fallback too.
        selectedColor = MainActivity.backgroundColor != 0 ? MainActivity.backgroundColor : Color.parseColor("#009998");
        this.context = parent.getContext();
        // Subclassing lets every selection change run updateSelection before the card's own
        // handling.
        ImageCardView cardView = new ImageCardView(context) {
            @Override
            public void setSelected(boolean selected) {
                updateSelection(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setBackgroundColor(parent.getContext().getColor(R.color.selected_background));
        TextView textView = cardView.findViewById(R.id.title_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        float density = parent.getContext().getResources().getDisplayMetrics().density;
        textView.setMaxLines(2);

        // Hides the content line and badge so only the title shows under the image.
        cardView.findViewById(R.id.content_text).setVisibility(View.GONE);
        cardView.findViewById(R.id.extra_badge).setVisibility(View.GONE);

        // Paints the info area with the default colour at creation. With selected false, the
        // shared activity views are untouched.
        updateSelection(cardView, false);

        return new CardViewHolder(cardView);
    }

    static class CardViewHolder extends Presenter.ViewHolder {
        private ImageCardView card;
        public CardViewHolder(View view) {
            super(view);
            card = (ImageCardView) view;
            Drawable movieDrawable = view.getContext().getDrawable(R.drawable.movie);

        }

        public void bind(Video video) {
        }
    }
}
