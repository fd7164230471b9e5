/*
 * Shows the channel-guide categories as a list and passes the chosen category's channels to the
 * parent GuiaDialog. requestGuide reads a user name from a locally stored Realm record and POSTs
 * it. parseResponse turns the reply into a JSON array, and loadCategories refills the list and
 * opens the first non-empty category. A row click or selectCategory stores selectedIndex, which
 * CategoryAdapter reads to highlight that row, and then calls openChannels. onCreate must run
 * before requestGuide because it opens the Realm, and onCreateView must run before loadCategories
 * or selectCategory because it creates the list and adapter.
 */
package com.example.android.tvleanback.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.support.AppState;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.android.tvleanback.principal.GuiaDialog;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.servicio.AppUpdateInfo;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class CategoriasGuiaFragment extends Fragment {
    ListView listView;
    ArrayList<ContentGroup> categories;
    CategoryAdapter adapter;

    /**
     * Becomes true once a load has opened its first category, so later iterations of the same load
     * do not reopen it.
     */
    Boolean loaded = false;

    /**
     * Position of the highlighted row, read by CategoryAdapter.getView; it starts at 0, which is
     * the category loadCategories opens.
     */
    int selectedIndex = 0;

    /**
     * Posted as "usuario"; it stays "" when no stored record exists, and an empty stored name
     * leaves the previous value in place.
     */
    String userName = "";

    private Realm realm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // deleteRealmIfMigrationNeeded makes Realm drop the stored file instead of migrating when
        // the schema differs, and setDefaultConfiguration applies process-wide to later
        // getDefaultInstance calls.
        Realm.init(getContext());
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("dbCanal2.0");
        builder.schemaVersion(1L);
        builder.deleteRealmIfMigrationNeeded();
        Realm.setDefaultConfiguration(builder.build());

        // Held for the fragment's lifetime and closed in onDestroy; requestGuide queries it, so
        // that call belongs between onCreate and onDestroy.
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onDestroy() {
        realm.close();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categorias_guia, container, false);
        listView = view.findViewById(R.id.list_categorias);
        // The adapter is built over this same list object, so loadCategories changes show after
        // notifyDataSetChanged.
        categories = new ArrayList<>();
        adapter = new CategoryAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        // A click moves the highlight, opens the clicked category with selectLast false, then
        // redraws the rows so the highlight follows.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            selectedIndex = position;
            try {
                openChannels(position, categories.get(position).getItems(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Groups whose "canales" array is empty are skipped, so list positions count only non-empty
     * groups: for input [A with 0 channels, B with 3, C with 2], the list becomes [B, C] and B
     * opens on the second iteration. A missing key throws JSONException and leaves the list partly
     * filled.
     */
    public void loadCategories (JSONArray categoriesArray) throws JSONException {
        categories.clear();
        adapter.clear();
        // Reset so that each new load opens its own first category.
        loaded = false;
        for (int i = 0; i < categoriesArray.length(); i++) {
            JSONObject contentGroupJSON = categoriesArray.getJSONObject(i);
            if (contentGroupJSON.getJSONArray("canales").length() > 0) {
                categories.add(new ContentGroup(contentGroupJSON.getInt("st_id"), contentGroupJSON.getString("nombre"), contentGroupJSON.getJSONArray("canales")));
            }
            // Open the first non-empty category as soon as it is available
            if (!loaded) {
                if (categories.size() > 0) {
                    openChannels(0, categories.get(0).getItems(), false);
                    loaded = true;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Example with 4 categories: index -1 becomes 3 and index 4 becomes 0. Focus is turned off
     * while switching and turned back on only if openChannels does not throw.
     */
    public void selectCategory(int index, Boolean selectLast) {
        listView.setFocusable(false);
        // Wrap around at both ends of the list
        int lastIndex = categories.size() - 1;
        if (index < 0) {
            index = lastIndex;
        }
        if (index > lastIndex) {
            index = 0;
        }
        selectedIndex = index;
        listView.setSelection(index);
        adapter.notifyDataSetChanged();
        try {
            openChannels(index, categories.get(index).getItems(), selectLast);
            listView.setFocusable(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty items array opens nothing. The parent fragment is cast to GuiaDialog, so this
     * fragment must be nested inside one. Items are passed on as their JSON text.
     */
    public void openChannels (int category, JSONArray items, Boolean selectLast) throws JSONException {
        if (items.length() > 0) {
            ((GuiaDialog) getParentFragment()).showChannelGuide(category, items.toString(), selectLast);
        }
    }

    public void requestGuide () {
        AppUpdateInfo credentials = realm.where(AppUpdateInfo.class).findFirst();
        if (credentials != null) {
            if (!credentials.getUserName().isEmpty()) {
                userName = credentials.getUserName();
            }
        }

        // The endpoint path is appended directly to AppState's base URL.
        String apiUrl = AppState.getInstance().getBaseUrl() + "get-login-guide";
        Log.d("requestdebug_EPG", apiUrl);
        StringRequest request = new StringRequest(Request.Method.POST, apiUrl,
                response -> parseResponse(response),
                error -> showConnectionError(error)) {
            // Volley calls getParams when it builds the POST body, so the body carries whatever
            // userName holds at that moment, sent as form fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("usuario", userName);
                return params;
            }
        };

        RequestQueueManager.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Any exception, malformed JSON included, is caught and logged, and the list keeps whatever
     * loadCategories had built before it failed. The local variable hides the categories field.
     */
    private void parseResponse(String response) {
        try {
            JSONArray categories = new JSONArray(response);
            Log.d("respuesta_guia", categories.toString(4));
            loadCategories(categories);
        } catch (Exception e) {
            Log.d("respuesta_guia_error", String.valueOf(e.getMessage()));
        }
    }

    private void showConnectionError(VolleyError error) {
        // The toast is shown only when the error has no networkResponse set; other failures stay silent.
        if (error.networkResponse == null) {
            Toast.makeText(getContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each row is freshly inflated without reusing convertView, so rows other than selectedIndex
     * always show the layout's default background.
     */
    class CategoryAdapter extends ArrayAdapter<ContentGroup> {
        ArrayList<ContentGroup> items;

        CategoryAdapter(Context context, ArrayList<ContentGroup> categories) {
            super(context, R.layout.categoria_item_guia, R.id.nombre_categoria, categories);
            items = categories;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(R.layout.categoria_item_guia, parent, false);
            TextView title = item.findViewById(R.id.nombre_categoria);
            title.setText(items.get(position).getTitle());
            if (position == selectedIndex) {
                item.setBackgroundResource(R.drawable.degradado_boton_guia);
            }
            return item;
        }
    }
}
