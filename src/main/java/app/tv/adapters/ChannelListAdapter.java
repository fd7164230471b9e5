/*
 * Shows a ring of Video channels as a seemingly endless scrolling list beside a player, and fills
 * shared info views (name, number, program titles, times, progress) for the focused or clicked
 * channel. The constructor flattens the ring into a list, getItemCount repeats it, and every
 * position is taken modulo the list size. Focusing a row while the expandable layout is open
 * previews that channel and may fetch its EPG JSON with Volley, and epgListener writes the reply
 * into the info views. A click also makes the channel the main one in AppState and reloads the
 * PlaybackFragment. Every setter for the info views, logo and expandable layout must be called
 * before a row gets focus or a click, because the handlers and loadChannel use these fields
 * directly.
 */
package app.tv.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Video;
import app.support.AppState;
import app.support.AppUtils;

import com.bumptech.glide.request.RequestOptions;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.ui.PlaybackFragment;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    private AppState sessionManager;
    private List<Video> channels = new ArrayList<>();
    private Context context;
    private ImageView logo;
    private TextView currentProgramTitle, nextProgramTitle, channelName, channelNumber, startTime, endTime;
    private ProgressBar progressBar;
    private ExpandableLayout expandableLayout;
    private PlaybackFragment playbackFragment;

    /**
     * Parses the EPG reply and shows the entry that is on air now. When no entry matches, the
     * placeholders set by loadChannel stay.
     */
    Response.Listener<String> epgListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonResult = new JSONObject(AppUtils.decodeHtml(response));
                if(!jsonResult.has("epg"))
                    return;
                // Seconds since the epoch. The fecha_ini and fecha_fin values are compared in this
                // unit and multiplied by 1000 to build Dates.
                Long timeNow = new Date().getTime()/1000;
                // The "epg" value is read as a string and then parsed again as a JSON array.
                JSONArray entries = new JSONArray(jsonResult.getString("epg"));
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                for (int i = 0; i < entries.length(); i++) {
                    Long fechaIni = entries.getJSONObject(i).getLong("fecha_ini");
                    Long fechaFin = entries.getJSONObject(i).getLong("fecha_fin");
                    // Both bounds are inclusive. At the exact second where one entry ends and the
                    // next begins, the earlier entry wins because the loop stops at the first
                    // match.
                    if(fechaIni <= timeNow && fechaFin >= timeNow) {
                        String title = entries.getJSONObject(i).getString("titulo");
                        Date startDate = new Date(fechaIni * 1000);
                        Date endDate = new Date(fechaFin * 1000);
                        // Elapsed share of the entry: for example, fechaIni 1000, fechaFin 4600
                        // and now 2800 give 1800 / 3600 * 100 = 50.
                        float percentage = (1.0f * (timeNow - fechaIni)) / (fechaFin - fechaIni) * 100;
                        progressBar.setProgress((int)percentage);
                        currentProgramTitle.setText(title);
                        startTime.setText(timeFormat.format(startDate));
                        endTime.setText(timeFormat.format(endDate));
                        // The next entry in array order is shown as the next program only when it
                        // exists; for the last entry the next title keeps its placeholder.
                        if(i < entries.length()-1) {
                            nextProgramTitle.setText(entries.getJSONObject(i+1).getString("titulo"));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    public  class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView image;
        public ChannelViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.list_app_name);
            image = itemView.findViewById(R.id.app_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the layout is collapsed, clicks do nothing.
                    if(!expandableLayout.isExpanded()) {
                        return;
                    }
                    int currentPos = getAdapterPosition();
                    // Positions run past the channel count because the list is repeated, so the
                    // modulo maps them back; for example, row 37 with 6 channels is channel 1.
                    Video channel = channels.get(currentPos % channels.size());
                    // The channel is stored as the main channel in shared state, then the labels
                    // are refreshed with updateGUI false, which sends no EPG request, and then the
                    // fragment reloads.
                    sessionManager.setMainChannel(channel);
                    loadChannel(channel, false);
                    playbackFragment.loadChannel();

                    GlideLoader.with(context)
                            .load(channel.getImage())
                            .apply((new RequestOptions()).dontAnimate())
                            .into(logo);
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus only previews the channel and leaves the main channel unchanged. This
                    // is the path that passes updateGUI true, so it can request the EPG.
                    if(hasFocus && expandableLayout.isExpanded()){
                        int currentPos = getAdapterPosition();
                        Video channel = channels.get(currentPos % channels.size());
                        loadChannel(channel, true);

                        GlideLoader.with(context)
                                .load(channel.getImage())
                                .apply((new RequestOptions()).dontAnimate())
                                .into(logo);
                    }
                }
            });
        }
    }

    public ChannelListAdapter(Context context, Video channel, PlaybackFragment playbackFragment){
        // Walks next items from the ring's first channel (getFirst), adding each until the current one's
        // next item has the start's number. That final channel is added after the loop.
        Video start = channel.getFirst(), currentChannel = start;
        this.playbackFragment = playbackFragment;
        while (currentChannel != null && currentChannel.getNextItem().getNumber() != start.getNumber()) {
            channels.add(currentChannel);
            currentChannel = currentChannel.getNextItem();
        }
        // The last channel, whose next item wraps back to the start, is added here. For a ring of
        // one channel whose next item is itself, the loop adds nothing and only this line adds it.
        channels.add(currentChannel);
        this.context = context;
        sessionManager = AppState.getInstance();
        Log.d("canalesplayer", "vista canales");
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, int position) {
        if(channels.size() == 0)
            return;
        // Uses the same modulo mapping as the click and focus handlers, so repeated rows show the
        // same channel.
        int currentPosition = position % channels.size();
        String name = channels.get(currentPosition).getTitle();
        holder.title.setText(name);
        GlideLoader.with(holder.itemView).load(channels.get(currentPosition).getImage()).into(holder.image);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View canal = inflater.inflate(R.layout.canales_player_list, parent, false);

        return new ChannelViewHolder(canal);
    }

    public void setCurrentProgramTitle(TextView currentProgramTitle) {
        this.currentProgramTitle = currentProgramTitle;
    }

    public void setChannelName(TextView channelName) {
        this.channelName = channelName;
    }

    public void setNextProgramTitle(TextView nextProgramTitle) {
        this.nextProgramTitle = nextProgramTitle;
    }

    public void setExpandableLayout(ExpandableLayout expandableLayout) {
        this.expandableLayout = expandableLayout;
    }

    public void setEndTime(TextView endTime) {
        this.endTime = endTime;
    }

    public void setLogo(ImageView logo) {
        this.logo = logo;
    }

    public void loadChannel(Video video, boolean updateGUI) {
        String url = AppState.getInstance().getBaseUrl();
        // the last four characters of the base URL are replaced by the channel's EPG path
        url = url.substring(0, url.length()-4) + sessionManager.getAppPath() + "/" + video.getChannelId() + ".json";
        StringRequest epgRequest = new StringRequest(Request.Method.GET, url,
                epgListener, null);
        // Every info view is reset to placeholder text and zero progress first, so the previous
        // channel's program data is not shown while an EPG reply is pending.
        channelName.setText(video.getTitle());
        currentProgramTitle.setText("Programación de " + video.getTitle());
        nextProgramTitle.setText("Programación de " + video.getTitle());
        startTime.setText("");
        endTime.setText("");
        progressBar.setProgress(0);
        // Concatenation turns the channel number into text. Passing an int to setText would be read as a
        // resource id.
        channelNumber.setText("" + video.getNumber());
        // cancel previous
        if(updateGUI && !sessionManager.getReady()) {
            // The EPG is requested only when updateGUI is true and the session is not ready. The
            // filter accepts every request, so everything in the shared queue is cancelled before
            // the new request is added, not only earlier EPG requests.
            RequestQueueManager.getInstance(context).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });

            RequestQueueManager.getInstance(context).addToRequestQueue(epgRequest);
        }
        // When the session is ready, the main channel's description and its next item's description replace
        // the program titles.
        if(sessionManager.getReady()) {
            currentProgramTitle.setText(sessionManager.getMainChannel().getDescription());
            nextProgramTitle.setText(sessionManager.getMainChannel().getNextItem().getDescription());
        }
    }

    public void setStartTime(TextView startTime) {
        this.startTime = startTime;
    }

    public void setChannelNumber(TextView channelNumber) {
        this.channelNumber = channelNumber;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public int getItemCount() {
        // Fewer than five channels are shown once. Five or more are repeated ten times; for
        // example, 6 channels give 60 rows.
        if(channels != null && channels.size() < 5)
            return channels.size();
        return channels.size() * 10;// the channels are repeated so the list appears endless
    }

    @Override
    public long getItemId(int position) {
        // Ids are raw positions, so the same channel has a different id in each repetition.
        return position;
    }
}
