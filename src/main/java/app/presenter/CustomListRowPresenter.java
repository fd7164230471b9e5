/*
 * Row presenter that sets each row's grid row count and gates premium rows behind dialogs.
 * onRowViewSelected records the selected row id and clears grantedId when a different row is
 * selected. onRowViewExpanded then checks only the selected row. If that row is premium and its id
 * is in AppState's recent ids, a locked row opens the parental dialog. If the id is not there, the
 * premium dialog opens. Setting grantedId keeps the dialog from reopening until another row is
 * selected. Rows that are not selected hide their grid.
 */
package app.presenter;

import android.util.Log;
import android.view.View;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

import app.model.PremiumRow;
import app.support.AppState;

import com.example.android.tvleanback.ui.MainFragment;

public class CustomListRowPresenter extends ListRowPresenter {
    MainFragment fragment;
    private AppState settings;
    /**
     * Id of the row whose dialog was already shown; 0 means none yet for the current selection.
     */
    long grantedId  = 0L;
    long selectedId = 0L;
    public CustomListRowPresenter(MainFragment fragment) {
        this.fragment = fragment;
        settings = AppState.getInstance();
    }

    /**
     * Lets a caller mark a row as handled, which suppresses its dialog, or pass 0 to allow the
     * check again.
     */
    public void setGrantedId(long id){
        this.grantedId =id;
    }
    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // Every row item must be a PremiumRow, or this cast throws.
        PremiumRow row = ((PremiumRow) item);
        ((ListRowPresenter.ViewHolder)holder).getGridView().setNumRows(row.getNumRows());
        super.onBindRowViewHolder(holder, item);
        Log.d("customlistrowpresenter","onBindRowViewHolder:" + holder.getRow().getId());
    }

    @Override
    protected void onRowViewExpanded(RowPresenter.ViewHolder holder, boolean expanded) {
        super.onRowViewExpanded(holder, expanded);
        // obtenemos id seleccionado cuando "expande"
        if (selectedId == holder.getRow().getId() && expanded && grantedId == 0L) {
            Log.d("customlistrowpresenter", "IDSELEC:"+holder.getRow().getId());
            Log.d("customlistrowpresenter","premium:" + ((PremiumRow)holder.getRow()).isPremium());
            if (((PremiumRow)holder.getRow()).isPremium()) {
                Log.d("customlistrowpresenter","list_premium:" + settings.getRecentIds());
                // The long row id is cast to int before the lookup, because the recent ids are
                // checked as Integers.
                if (settings.getRecentIds().contains((int)holder.getRow().getId())) {
                    Log.d("customlistrowpresenter","tiene acceso:" + holder.getRow().getId());
                    // An accessible unlocked row shows nothing and leaves grantedId at 0, so the
                    // check repeats on each expand.
                    if (((PremiumRow)holder.getRow()).isLocked()) {
                        fragment.showParentalDialog(holder.getRow().getId());
                        grantedId = holder.getRow().getId();
                        Log.d("customlistrowpresenter","parental:" + settings.getFavoriteIds());
                    }
                } else {
                    Log.d("customlistrowpresenter","no tiene acceso:" + holder.getRow().getId());
                    fragment.showPremiumDialog(((PremiumRow) holder.getRow()).getTitle(), ((PremiumRow) holder.getRow()).getImageUrl());
                    grantedId = holder.getRow().getId();
                }
            }
        }
        Log.d("customlistrowpresenter","onRowViewExpanded:" + expanded + "-id:"+grantedId+"-selactual:"+selectedId);
    }


    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder holder, boolean selected) {
        super.onRowViewSelected(holder, selected);
        // Rows can be unbound, so a null row is ignored.
        if (holder.getRow() != null) {
            if (selected) {
                Log.d("customlistrowpresenter","onRowViewSelected:" + holder.getRow().getId());
                selectedId = holder.getRow().getId();
                // Reselecting the row already granted keeps its grant, so its dialog does not
                // reappear.
                if (grantedId != selectedId) {
                    grantedId = 0L;
                }
            }
        }
    }

    @Override
    protected void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
        super.onSelectLevelChanged(holder);
        ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) holder;
        boolean selected = rowViewHolder.isSelected();
        // Hides the row content while the row is not selected.
        rowViewHolder.getGridView().setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
