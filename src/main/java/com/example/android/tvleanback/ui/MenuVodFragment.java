/*
 * Builds a three-entry side menu as a ListView whose rows are drawn by an inner ArrayAdapter,
 * which highlights the row at selectedPosition and dims the rest. The hosting context must
 * implement OnMenuSelectListener. onAttach captures that listener, and a row click forwards the
 * position to it, stores the new selection, collapses the sidebar and redraws the rows. Focus
 * changes drive animateSidebar, which widens the fragment's root view from 80 to 250 when the list
 * gains focus and narrows it back when focus leaves. resetSelection lets the host move the
 * highlight back to the first row.
 */
package com.example.android.tvleanback.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import tv.trapemn.android.zapster.tv.R;

public class MenuVodFragment extends Fragment{

    ArrayList<MenuItem> menuItems;
    ListView menuListView;
    MenuAdapter adapter;
    /**
     * Index of the highlighted row. getView compares every position against it, so any change
     * needs notifyDataSetChanged before the rows repaint.
     */
    int selectedPosition = 0;
    Drawable selectedIcon, unselectedIcon;
    OnMenuSelectListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throwing here means listener is non-null for as long as the fragment is attached;
        // onDetach sets it back to null.
        if (context instanceof OnMenuSelectListener) {
            listener = (OnMenuSelectListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_vod, container, false);

        TextView titulo_sidebar = v.findViewById(R.id.titulo_sidebar);

        menuListView = v.findViewById(R.id.menu_vod);
        menuListView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // This list is the same object the adapter holds, so each addItem below appends to it and
        // the three rows keep this order: positions 0, 1 and 2.
        menuItems = new ArrayList<>();
        adapter = new MenuAdapter(getContext(), menuItems);
        adapter.addItem(new MenuItem("VOD", R.drawable.icon_menuvod_vod));
        adapter.addItem(new MenuItem("Canales", R.drawable.icon_menuvod_canales));
        adapter.addItem(new MenuItem("Streaming", R.drawable.icon_menuvod_streaming));
        menuListView.setAdapter(adapter);

        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // section and index are always 0 from this menu; only the position carries
                // meaning.
                listener.onItemSelected(position, 0, 0);
                // The listener receives the clicked position first; the highlight then moves and
                // the rows are redrawn with it.
                selectedPosition = position;
                // TRUE collapses the sidebar to 80 wide right after a choice.
                animateSidebar(Boolean.TRUE);
                adapter.notifyDataSetChanged();
            }
        });

        menuListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.d("hasfocus_menu", "yes");
                    // Gaining focus expands the menu so titles have room; losing focus narrows it
                    // again.
                    animateSidebar(Boolean.FALSE);
                } else {
                    Log.d("hasfocus_menu", "no");
                    animateSidebar(Boolean.TRUE);
                }
            }
        });

        // Consume up/down at the ends of the list so focus stays in the menu
        menuListView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // With three rows, getCount()-1 is 2, so DPAD_DOWN is consumed only
                            // while row 2 is selected. If nothing is selected,
                            // getSelectedItemPosition returns -1, which also consumes DPAD_UP
                            // below.
                            return (menuListView.getSelectedItemPosition() >= menuListView.getCount()-1);
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return (menuListView.getSelectedItemPosition() < 1);
                    }
                }
                // Key-up events and all other keys fall through to the list's normal handling.
                return false;
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Builds both animators on every call but starts only one. Each frame writes the animated
     * value into the width of the fragment's root layout params and sets them back, so the root
     * view is laid out again. getView() must not be null while it runs.
     */
    public void animateSidebar(Boolean collapse){

        ValueAnimator grow = ValueAnimator.ofInt(80, 250);
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer)animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                layoutParams.width = val;
                getView().setLayoutParams(layoutParams);

            }
        });

        grow.setDuration(300);
        ValueAnimator shrink = ValueAnimator.ofInt(250, 80);
        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
                layoutParams.width = val;
                getView().setLayoutParams(layoutParams);

            }
        });

        shrink.setDuration(300);

        // collapse TRUE runs 250 to 80 and FALSE runs 80 to 250, each over 300 ms.
        if(collapse) shrink.start();
        else grow.start();

    }

    public void resetSelection(String section){
        // Moves the highlight back to the first entry and redraws the rows.
        selectedPosition = 0;
        adapter.notifyDataSetChanged();
        // Raising the root view's Z to 1 draws it above sibling views with a lower elevation.
        getView().setTranslationZ(1);
    }

    /**
     * Each getView call inflates a fresh row and ignores convertView, so styling is always set
     * from scratch.
     */
    class MenuAdapter extends ArrayAdapter<MenuItem> {

        ArrayList<MenuItem> items;

        MenuAdapter(Context context, ArrayList<MenuItem> items) {
            // The superclass gets the same list object, so its count follows every item added
            // through addItem.
            super(context, R.layout.item_menu_vod, R.id.titulo_itemvod, items);
            this.items = items;
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = inflater.inflate(R.layout.item_menu_vod, parent, false);

            View line_celeste = row.findViewById(R.id.line_celeste);
            ImageView icon_itemvod = row.findViewById(R.id.icon_itemvod);
            TextView titulo_itemvod = row.findViewById(R.id.titulo_itemvod);

            titulo_itemvod.setText(items.get(position).getTitle());

            if (position == selectedPosition) {
                // The selected row clears any colour filter so the icon shows in its own colours,
                // with white text and the celeste bar.
                selectedIcon = ContextCompat.getDrawable(getActivity(), items.get(position).getIcon());
                selectedIcon.setColorFilter(null);
                titulo_itemvod.setTextColor(Color.parseColor("#FFFFFF"));
                icon_itemvod.setImageDrawable(selectedIcon);
                line_celeste.setBackgroundResource(R.color.celeste);
            } else {
                unselectedIcon = ContextCompat.getDrawable(getActivity(), items.get(position).getIcon());
                // Unselected rows multiply the icon with gris_vod to dim it, use grey text and a
                // transparent bar.
                unselectedIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gris_vod), PorterDuff.Mode.MULTIPLY);
                titulo_itemvod.setTextColor(Color.parseColor("#909090"));
                icon_itemvod.setImageDrawable(unselectedIcon);
                line_celeste.setBackgroundResource(R.color.transparente);
            }

            return row;
        }

        public void addItem(MenuItem item){
            items.add(item);
            // Notifying here lets rows already bound to a ListView pick up the new item.
            notifyDataSetChanged();
        }
    }

    public interface OnMenuSelectListener {
        /**
         * section and index are passed as 0 by this fragment, so only position identifies the
         * chosen entry.
         */
        void onItemSelected(int position,int section, int index);
    }
}
