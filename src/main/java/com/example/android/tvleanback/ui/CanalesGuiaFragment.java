/*
 * Channel column of the guide, used as a child of GuiaDialog, which it casts from
 * getParentFragment. loadChannels parses a category's JSON channel list into rows and links the
 * live channels into a ring of previous/next Video items. The selected row is reported to the
 * parent as it changes, and edge moves ask the parent to switch category. Back and forward presses
 * are forwarded as program filters, and a click stores the channel in AppState and opens playback.
 */
package com.example.android.tvleanback.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.Video;
import app.support.AppState;

import com.example.android.tvleanback.principal.GuiaDialog;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class CanalesGuiaFragment extends Fragment {

    ListView channelList;
    ArrayList<Chapter> channels;
    GuideChannelAdapter adapter;
    /**
     * Last row index reported to the parent; onScroll compares against it and the section methods
     * use it to detect the first and last rows.
     */
    int selectedIndex = 0;
    private AppState repository;

    public CanalesGuiaFragment() {
        // Required empty public constructor
    }

    /**
     * Only acts while the list itself has focus.
     */
    public void navigateBack() {
        if(channelList.isFocused())
            ((GuiaDialog)getParentFragment()).filterPrograms("atras");
    }

    public void selectChannel(int index) {
        // Stored before notifying the parent, so onScroll does not report the same index again.
        selectedIndex = index;
        ((GuiaDialog)getParentFragment()).selectProgram("seleccion", index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = AppState.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_canales_guia, container, false);

        channelList = view.findViewById(R.id.list_canales);
        // The same list object is given to the adapter, so adapter rows and channels share
        // indices.
        channels = new ArrayList<Chapter>();
        adapter = new GuideChannelAdapter(getContext(), channels);
        channelList.setAdapter(adapter);

        channelList.setItemsCanFocus(true);

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes channels directly because the adapter renders that same list.
                repository.setMainChannel(channels.get(position).getVideo());
                startActivity(new Intent(getContext(), PlaybackActivity.class));
            }
        });

        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Selection moves scroll the list, so onScroll serves as the selection-change
                // hook; getSelectedItemPosition is -1 when nothing is selected, which the check
                // below filters out.
                int index = channelList.getSelectedItemPosition();
                if(index>=0) {
                    if(index != selectedIndex) {
                        selectChannel(index);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void loadChannels(int categoryIndex, String json, Boolean prevSelected) {
        JSONArray channelsJson = null;
        try {
            channelsJson = new JSONArray(json);
        } catch (JSONException e) {
            // If parsing fails, channelsJson stays null and the first channelsJson.length() call below throws.
            Log.d("CanalesGuiaFragment", e.getMessage());
            e.printStackTrace();
        }
        Log.d("CanalesGuiaFragment", "2");
        int defaultChannel = 0;

        // True selects the last entry, false the first; requestPreviousSection passes true and
        // requestNextSection passes false.
        if (prevSelected) {
            defaultChannel = channelsJson.length() - 1;
            selectedIndex = defaultChannel;
        } else {
            defaultChannel = 0;
            selectedIndex = 0;
        }

        final int targetIndex = defaultChannel;

        channels.clear();
        // The adapter's backing list is channels, so this clears it again and notifies the view.
        adapter.clear();

        // Posted with a 1 ms delay so it runs after the loop below has added every row in this
        // call.
        channelList.postDelayed(new Runnable(){
            @Override
            public void run(){
                // The last row is counted from the rows shown: entries with numero 0 get none.
                channelList.setSelection(prevSelected ? channels.size() - 1 : targetIndex);
                channelList.requestFocus();
            }
        },1);
        // first is the first live channel; prev is the last live channel linked so far.
        Video first = null, prev = null;
        for(int i=0; i<channelsJson.length(); i++) {
            JSONObject obj = null;
            try {
                obj = channelsJson.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Video video = new Video();
                // Each getString or getInt throws JSONException on a missing key, and the catch
                // below skips that entry.
                video.setTitle(obj.getString("nombre"));
                video.setImage(obj.getString("imagen"));
                video.setDescription(obj.getString("descripcion"));
                video.setNumber(obj.getInt("numero"));
                video.setChannelId(obj.getString("cn_id"));
                // Column and index keep the JSON position, not the row position, so skipped
                // entries leave gaps.
                video.setColumn(i);
                video.setIndex(i);
                video.setLive(obj.getInt("vivo") == 1);

                if (obj.has("premium")) {
                    video.setPremium(obj.getInt("premium")==1);
                }

                // Entries numbered 0 are parsed but neither linked nor shown.
                if (video.getNumber() == 0) continue;

                if (first == null && video.isLive()) {
                    first = video;
                }

                if (prev != null) {
                    // A non-live entry is linked as prev's next here but never becomes prev, so a
                    // later live entry overwrites that link; for live A, non-live B and live C, A
                    // ends with next C, while B keeps previous A.
                    prev.setNextItem(video);
                    video.setPrevious(prev);
                }

                if(video.isLive()){
                    video.setFirst(first);
                    prev = video;
                }

                Log.d("CanalesGuiaFragment", "antes de addrow");

                adapter.addChannel(new Chapter(obj.getInt("cn_id"), categoryIndex, obj.getInt("numero"), obj.getString("nombre"), obj.getString("imagen"), video));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // close the ring only when at least one live channel was found
        if (first != null && prev != null) {
            // Closes the ring: with live A and C, A's previous is C and C's next is A; a single
            // live channel points to itself.
            first.setPrevious(prev);
            prev.setNextItem(first);
        }
    }

    /**
     * At the last row, asks the parent for the category after the current row's one and resets the
     * index to 0.
     */
    public void requestNextSection() {
        if(channelList.isFocused()) {
            if(((channels.size()-1) == selectedIndex )){
                int nextCat = (channels.get(selectedIndex).getCategoryIndex()) + 1;
                ((GuiaDialog)getParentFragment()).setCategorySelected(nextCat, false);
                selectedIndex = 0;
            }
        }
    }

    /**
     * At the first row, asks the parent for the category before the current row's one, passing
     * true where requestNextSection passes false.
     */
    public void requestPreviousSection() {
        if(channelList.isFocused()) {
            if(selectedIndex == 0){
                int prevCat = (channels.get(selectedIndex).getCategoryIndex()) - 1;
                ((GuiaDialog)getParentFragment()).setCategorySelected(prevCat, true);
            }
        }
    }

    public void navigateForward() {
        if(channelList.isFocused())
            ((GuiaDialog)getParentFragment()).filterPrograms("avanza");
    }



    /**
     * ArrayAdapter over the fragment's channels list; each getView call inflates a new row and
     * fills logo, number and name.
     */
    class GuideChannelAdapter extends ArrayAdapter<Chapter> {

        ArrayList<Chapter> items;

        GuideChannelAdapter(Context context, ArrayList<Chapter> items) {
            super(context, R.layout.canal_item_guia, R.id.nombre_canal, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.canal_item_guia, parent, false);
            ImageView icono = v.findViewById(R.id.icono_canal2);
            TextView num_canal = v.findViewById(R.id.num_canal);
            TextView nombre_canal = v.findViewById(R.id.nombre_canal);

            GlideLoader.with(getContext()).load(items.get(position).getLogoUrl()).into(icono);
            num_canal.setText(String.valueOf(items.get(position).getChannelNumber()));
            nombre_canal.setText(items.get(position).getName());
            return v;
        }

        public void addChannel(Chapter channel) {
            // Notifies after every added channel, so the list refreshes as rows arrive.
            items.add(channel);
            notifyDataSetChanged();
        }
    }
}
