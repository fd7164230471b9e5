package app.tv.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.model.Video;
import app.support.AppState;
import com.example.android.tvleanback.android.activities.Ott;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.ui.PlaybackActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

/**
 * Lists programs for the Ott screen; selecting a playlist item loads that channel's playlist, and
 * any other item starts playback of that single item.
 */
public class OttProgramAdapter extends BaseAdapter {

    private Ott activity;
    private ArrayList<Video> videos = null;
    private AppState appState;

    public OttProgramAdapter(Ott activity, ArrayList<Video> videos){

        this.activity = activity;
        this.videos = videos;
        appState = AppState.getInstance();

    }

    private void loadVideos(){

        String urlCategory = AppState.getInstance().getBaseUrl();
        // Drops the last four characters of the base URL before adding the app path, so the base
        // URL must be at least four characters long.
        urlCategory = urlCategory.substring(0, urlCategory.length() - 4) + appState.getAppPath() + "/";
        String url = urlCategory + appState.getSelectedChannel().getChannelId() + ".json";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                JSONArray values = new JSONObject(response).getJSONArray("videos");
                ArrayList<Video> programs = new ArrayList<>();
                Video previousVideo = null;
                Video firstVideo = null;

                for (int i = 0; i < values.length(); i++){

                    JSONObject jsonItem = values.getJSONObject(i);
                    Video video = new Video();

                    // An item that has "descr" shows its own title as the EPG title and its descr
                    // as the description; otherwise the channel title and the item title are used.
                    String epgTitle = jsonItem.has("descr") ? jsonItem.getString("title") : appState.getSelectedChannel().getTitle();
                    String title = jsonItem.has("descr") ? jsonItem.getString("descr") : jsonItem.getString("title");

                        video.setDescription(title);
                        video.setTitle(epgTitle);
                        // Number is the 1-based position and row is the 0-based position, so
                        // the first item gets number 1 and row 0.
                        video.setNumber((i + 1));
                        video.setLink(jsonItem.getString("url"));
                        video.setImage(jsonItem.getString("img"));
                        video.setRow(i);
                        video.setPrevious(previousVideo);
                        video.setIndex(i);
                        if (firstVideo == null)
                            firstVideo = video;
                        // Every item's first points back to the first item, while next item points to
                        // the following item.
                        video.setFirst(firstVideo);
                        if (previousVideo != null)
                            previousVideo.setNextItem(video);

                        programs.add(video);
                        previousVideo = video;

                    }

                    // These two calls close the next-item/previous ring; an empty "videos" array
                    // has no ring and leaves the grid empty.
                    if (firstVideo != null) {
                        previousVideo.setNextItem(firstVideo);
                        firstVideo.setPrevious(previousVideo);
                    }

                    GridAdapter adapter = new GridAdapter(programs, activity);
                    activity.getOttGd().setAdapter(adapter);

                } catch (Exception  e){
                       System.out.println(e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestQueueManager.getInstance(activity).addToRequestQueue(request);

    }

    public void selectItem(int position){

        Video video = videos.get(position);

        if(video.isPlaylist()){

            appState.setSelectedChannel(video);

            activity.getNombrePlaylist().setText(video.getTitle());

            loadVideos();
            activity.expandSegmentLayout();

        }else{

            // Links the item to itself so that first/previous/next item in playback stay on this one
            // item.
            video.setFirst(video);
            video.setPrevious(video);
            video.setNextItem(video);

            appState.setMainChannel(video);
            // The ready flag is reset before PlaybackActivity starts.
            appState.setReady(false);

            Intent movement = new Intent(activity, PlaybackActivity.class);
            activity.startActivity(movement);

         }

    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }


    @Override
    public long getItemId(int position) {
        return videos.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new view on each call without reusing the recycled view.
        View root = inflater.inflate(R.layout.item_programa_ott, null);
        ImageView imagen = root.findViewById(R.id.grid_image);

        com.example.android.tvleanback.utils.glide.GlideLoader.with(activity).load(videos.get(position).getImage()).apply( new com.bumptech.glide.request.RequestOptions()
                .dontAnimate()).into(imagen);


        return root;
    }
}
