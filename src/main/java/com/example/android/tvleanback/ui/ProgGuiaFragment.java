package com.example.android.tvleanback.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppState;
import app.support.AppUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.android.tvleanback.principal.GuiaDialog;
import com.example.android.tvleanback.principal.RequestQueueManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

/**
 * Programme grid of the guide: one row for each channel of CanalesGuiaFragment's list (entries
 * with numero 0 get no row there, nor here) on half-hour slots from the window start on. The
 * window moves one slot at a time over a day; the programme on air at the window start of the
 * selected row is the focused one, shown through the GuiaDialog host.
 */
public class ProgGuiaFragment extends Fragment {

    /**
     * Seconds: 1800 per slot. Every time in this class, the epg's fecha_ini and fecha_fin
     * included, is in Unix seconds.
     */
    static final int SLOT = 30 * 60;
    /**
     * 48 half-hour slots cover 24 hours; the window index stays within 0..47.
     */
    static final int SLOTS = 48;

    RecyclerView hoursView;
    RecyclerView rowsView;
    ProgramRowAdapter adapter;
    ArrayList<String> channelNames = new ArrayList<>();
    ArrayList<ArrayList<Video>> programs = new ArrayList<>();
    int slotWidth;
    long startTime;
    int window = 0;
    int selectedRow = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prog_guia, container, false);
        slotWidth = getResources().getDimensionPixelSize(R.dimen.ancho_hora_guia);
        // Focus stays on the channel list, which sends the D-pad keys here through GuiaDialog.
        ViewGroup scrollView = view.findViewById(R.id.scroll_guia);
        scrollView.setFocusable(false);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The grid is one day wide. For example, 48 slots of 150 px each make 7200 px.
        view.findViewById(R.id.grilla_guia).getLayoutParams().width = SLOTS * slotWidth;

        hoursView = view.findViewById(R.id.horas_guia);
        hoursView.setLayoutManager(new NonScrollingLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        rowsView = view.findViewById(R.id.programas_guia);
        rowsView.setLayoutManager(new NonScrollingLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new ProgramRowAdapter();
        rowsView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds a row for each channel of the JSON array and asks for each channel's programmes.
     */
    public void setGuide(String channelsJson) {
        // Now rounded down to the half hour. For example, 1000000000 becomes 999999000 (555555 x
        // 1800).
        startTime = new Date().getTime() / 1000 / SLOT * SLOT;
        window = 0;
        selectedRow = 0;
        channelNames.clear();
        programs.clear();
        try {
            JSONArray channels = new JSONArray(channelsJson);
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                // Skipped before anything is added, so channelNames and programs stay in step and
                // row i is the i-th listed channel.
                if (channel.getInt("numero") == 0) continue;
                ArrayList<Video> row = new ArrayList<>();
                channelNames.add(channel.getString("nombre"));
                programs.add(row);
                requestPrograms(channel, row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showWindow();
    }

    /**
     * GET <token>/<cn_id>.json, as ChannelListAdapter reads a channel's "epg". A row left behind
     * by another category is no longer in programs, so a late answer does not show.
     */
    void requestPrograms(JSONObject channel, ArrayList<Video> row) throws JSONException {
        final int channelId = channel.getInt("cn_id");
        final int number = channel.getInt("numero");
        final String name = channel.getString("nombre");
        String url = AppState.getInstance().getBaseUrl();
        url = url.substring(0, url.length() - 4) + AppState.getInstance().getAppPath() + "/" + channelId + ".json";
        // With no error listener, a failed request leaves its row empty, and the preview shows the
        // "Programación de" fallback.
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonResult = new JSONObject(AppUtils.decodeHtml(response));
                if (!jsonResult.has("epg"))
                    return;
                // epg holds the array as a string, so it is parsed a second time.
                JSONArray entries = new JSONArray(jsonResult.getString("epg"));
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    long fechaIni = entry.getLong("fecha_ini");
                    long fechaFin = entry.getLong("fecha_fin");
                    // Entries are kept in server order; drawing assumes they come sorted by start.
                    row.add(new Video(channelId, number, fechaFin - fechaIni, entry.getString("titulo"), name, 0, fechaIni, fechaFin));
                }
                adapter.notifyDataSetChanged();
                // Whichever answer arrives last refreshes the preview of the selected row.
                showPreview();
            } catch (Exception e) {
                // As in ChannelListAdapter, a bad answer (or one after the guide closed) is only logged.
                e.printStackTrace();
            }
        }, null);
        RequestQueueManager.getInstance(getContext()).addToRequestQueue(request);
    }

    public void selectProgram(String canal, int channelIndex) {
        // channelIndex must index a row, since showPreview reads programs at it.
        selectedRow = channelIndex;
        rowsView.scrollToPosition(channelIndex);
        adapter.notifyDataSetChanged();
        showPreview();
    }

    /**
     * "avanza" moves the window one slot later, "atras" one slot earlier.
     */
    public void filterPrograms(String direction) {
        // Any other string, or a move past either end, only redraws.
        if (direction.equals("avanza") && window < SLOTS - 1) {
            window++;
        } else if (direction.equals("atras") && window > 0) {
            window--;
        }
        showWindow();
        showPreview();
    }

    public boolean isAtStart() {
        return window == 0;
    }

    long windowStart() {
        // For example, window 3 gives startTime + 5400. The product is at most 47 x 1800 = 84600,
        // so it stays well inside an int.
        return startTime + window * SLOT;
    }

    /**
     * The window start, or now while the window is on the current slot.
     */
    long focusTime() {
        // For example, with the start at 10:00 and now 10:12, window 0 gives 10:12 and window 1
        // gives 10:30.
        return Math.max(windowStart(), new Date().getTime() / 1000);
    }

    /**
     * Hour labels and rows from the window start on.
     */
    void showWindow() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String[] hours = new String[SLOTS];
        for (int i = 0; i < SLOTS; i++) {
            // Labels follow the device time zone and wrap past midnight: 10:00, 10:30, ... 09:30.
            hours[i] = sdf.format(new Date((windowStart() + i * SLOT) * 1000));
        }
        hoursView.setAdapter(new TimeSlotAdapter(hours));
        adapter.notifyDataSetChanged();
    }

    void showPreview() {
        long time = focusTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // Needs a row at selectedRow, so with no channels this throws.
        for (Video program : programs.get(selectedRow)) {
            // Half-open: a programme ending exactly at the focus time is not on air.
            if (program.getStartTime() <= time && program.getEndTime() > time) {
                ((GuiaDialog) getParentFragment()).showChannelPreview(sdf.format(new Date(program.getStartTime() * 1000))
                        + " - " + sdf.format(new Date(program.getEndTime() * 1000)), program.getTitle());
                return;
            }
        }
        ((GuiaDialog) getParentFragment()).showChannelPreview("", "Programación de " + channelNames.get(selectedRow));
    }

    class ProgramRowAdapter extends RecyclerView.Adapter<ProgramRowAdapter.RowHolder> {

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_prog_guia, parent, false));
        }

        /**
         * One cell for each programme from the window start on, as wide as its time on the grid;
         * the time before it is left as margin.
         */
        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // Holders are reused, so the previous cells are cleared first.
            holder.row.removeAllViews();
            long time = windowStart();
            long focus = focusTime();
            for (Video program : programs.get(position)) {
                if (program.getEndTime() <= time) continue;
                // A programme that started before the window, or overlaps the previous one, is
                // drawn from the later of the two times.
                long from = Math.max(program.getStartTime(), time);
                TextView cell = (TextView) LayoutInflater.from(holder.row.getContext()).inflate(R.layout.programa_item_guia, holder.row, false);
                // Width in px is seconds x slotWidth / 1800, less the 2 px right margin. A
                // 60-minute programme at 150 px per slot is 298 + 2; very short ones clamp at 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.max(0, (int) ((program.getEndTime() - from) * slotWidth / SLOT) - 2), ViewGroup.LayoutParams.MATCH_PARENT);
                // Uncovered time before the programme becomes margin. For example, a 15-minute gap
                // at 150 px per slot gives 75 px.
                params.leftMargin = (int) ((from - time) * slotWidth / SLOT);
                params.rightMargin = 2;
                cell.setLayoutParams(params);
                cell.setText(program.getTitle());
                // Only the selected row highlights, and only the programme covering the focus
                // time.
                if (position == selectedRow && program.getStartTime() <= focus && program.getEndTime() > focus) {
                    cell.setBackgroundResource(R.drawable.degradado_boton_guia);
                }
                holder.row.addView(cell);
                time = program.getEndTime();
            }
        }

        @Override
        public int getItemCount() {
            return programs.size();
        }

        class RowHolder extends RecyclerView.ViewHolder {
            LinearLayout row;

            RowHolder(View itemView) {
                super(itemView);
                // The root of fila_prog_guia must be a LinearLayout, or this cast throws.
                row = (LinearLayout) itemView;
            }
        }
    }
}
