package app.presenter;

import android.util.Log;
import android.view.View;

import androidx.leanback.widget.d0;
import androidx.leanback.widget.y0;

import app.model.PremiumRow;
import app.support.AppState;

import com.example.android.tvleanback.ui.MainFragment;

/**
 * Row presenter that opens premium or parental dialogs when a selected row expands.
 */
public class CustomListRowPresenter extends d0 {
    MainFragment fragment;
    private AppState settings;
    /**
     * The id of the row already prompted, or 0 for none. It stops the same dialog from opening
     * again.
     */
    long grantedId  = 0L;
    long selectedId = 0L;
    public CustomListRowPresenter(MainFragment fragment) {
        this.fragment = fragment;
        settings = AppState.getInstance();
    }

    public void setGrantedId(long id){
        this.grantedId =id;
    }
    @Override
    protected void p(y0.b_2 holder) {
        super.p(holder);
    }

    @Override
    protected void u(y0.b_2 holder, Object item) {
        PremiumRow row = ((PremiumRow) item);
        ((d0.e_2)holder).o().setNumRows(row.getLevel());
        super.u(holder, item);
        Log.d("customlistrowpresenter","onBindRowViewHolder:" + holder.f().b());
    }

    @Override
    protected void x(y0.b_2 holder, boolean expanded) {
        super.x(holder, expanded);
        // obtenemos id seleccionado cuando "expande"
        if (selectedId == holder.f().b() && expanded && grantedId == 0L) {
            Log.d("customlistrowpresenter", "IDSELEC:"+holder.f().b());
            Log.d("customlistrowpresenter","premium:" + ((PremiumRow)holder.f()).isPremium());
            if (((PremiumRow)holder.f()).isPremium()) {
                Log.d("customlistrowpresenter","list_premium:" + settings.getRecentIds());
                // The row id is narrowed to int for the lookup, so ids above the int range will
                // not match.
                if (settings.getRecentIds().contains((int)holder.f().b())) {
                    Log.d("customlistrowpresenter","tiene acceso:" + holder.f().b());
                    // Rows with access prompt only when locked; premium rows without access always
                    // show the premium dialog.
                    if (((PremiumRow)holder.f()).isLocked()) {
                        fragment.showParentalDialog(holder.f().b());
                        grantedId = holder.f().b();
                        Log.d("customlistrowpresenter","parental:" + settings.getFavoriteIds());
                    }
                } else {
                    Log.d("customlistrowpresenter","no tiene acceso:" + holder.f().b());
                    fragment.showPremiumDialog(((PremiumRow) holder.f()).getTitle(), ((PremiumRow) holder.f()).getImageUrl());
                    grantedId = holder.f().b();
                }
            }
        }
        Log.d("customlistrowpresenter","onRowViewExpanded:" + expanded + "-id:"+grantedId+"-selactual:"+selectedId);
    }


    @Override
    protected void y(y0.b_2 holder, boolean selected) {
        super.y(holder, selected);
        if (holder.f() != null) {
            if (selected) {
                Log.d("customlistrowpresenter","onRowViewSelected:" + holder.f().b());
                selectedId = holder.f().b();
                // Selecting a different row clears the prompt marker, so returning to a row can
                // prompt again.
                if (grantedId != selectedId) {
                    grantedId = 0L;
                }
            }
        }
    }

    @Override
    protected void z(y0.b_2 holder) {
        super.z(holder);
        d0.e_2 rowViewHolder = (d0.e_2) holder;
        boolean view = rowViewHolder.i();
        // Hides the row content while the header is not shown.
        rowViewHolder.o().setVisibility(view ? View.VISIBLE : View.GONE);
    }
}
