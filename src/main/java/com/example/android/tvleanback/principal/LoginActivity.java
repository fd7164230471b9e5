/*
 * Shows a login form, posts the credentials to the catalog server's inicio endpoint through the
 * shared Volley queue and, on a reply carrying a token, stores the token in a Realm AppUpdateInfo
 * record and in the AppState session before starting MainActivity. onCreate opens the Realm, and a
 * stored record can skip the form and open MainActivity directly. When the catalog URL contains a
 * particular marker string, the activity also shows a save-credentials checkbox and can prefill
 * the saved user and password. In that mode it keeps a logged-in flag and sends an access-history
 * post after each successful login.
 */
package com.example.android.tvleanback.principal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import app.support.AppState;
import app.support.AppUtils;

import com.example.android.tvleanback.servicio.AppUpdateInfo;
import com.example.android.tvleanback.utils.glide.GlideLoader;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

public class LoginActivity extends FragmentActivity {

    /**
     * Default Realm instance opened in onCreate and closed in onDestroy; the login response
     * handler writes to it.
     */
    private Realm realm;

    @BindView(R.id.frameLogin)
    RelativeLayout frameLogin;
    @BindView(R.id.login_usr)
    EditText usuario;
    @BindView(R.id.login_pass)
    EditText pass;
    @BindView(R.id.login_btn)
    Button btnLogin;
    @BindView(R.id.logo_login)
    ImageView logo_login;
    @BindView(R.id.rlSaveCredentials)
    RelativeLayout rlSaveCredentials;
    @BindView(R.id.seleccion_save_credentials)
    CheckBox seleccion_save_credentials;
    /**
     * Values read from the form in submit; the field user becomes the primary key of a newly
     * created AppUpdateInfo record.
     */
    private String user, password;
    private Intent mainIntent;
    /**
     * Shared AppState singleton that holds the base URL, the token as app path and the password as
     * placeholder.
     */
    private AppState session;


    /**
     * Handles the access-history reply; a parse failure is shown as a toast with the exception
     * message, and the login outcome is not affected.
     */
    private void handleAccessHistoryResponse(String response) {
        try {
            JSONObject responseObject = new JSONObject(response);

            Log.d("respuesta_login", responseObject.toString(4));

            if (responseObject.has("result") && !responseObject.has("result") && responseObject.has("message")) {
                Toast.makeText(getApplicationContext(), responseObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error registro plataforma " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void handleAccessHistoryError(VolleyError error) {
        // A null networkResponse means no HTTP reply arrived, so only that case gets the
        // connection toast; the app path is cleared on any error.
        if (error.networkResponse == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
        session.setAppPath(null);

    }

    /**
     * Parses the login reply: an info object with a token counts as success, a reply without info
     * shows its mensaje field or a default message, and any exception shows a toast and re-enables
     * the button.
     */
    private void handleLoginResponse(String user, String password, String response) {
        try {
            JSONObject responseObject = new JSONObject(response);

            Log.d("respuesta_login", responseObject.toString(4));

            if (responseObject.has("info")) {
                JSONObject user_data_obj = responseObject.getJSONObject("info");


                if (user_data_obj.has("token")) {

                    // Realm throws if beginTransaction is called while a transaction is already
                    // open, so a new one is started only when none is active; it is committed
                    // below after the record is updated.
                    if (!realm.isInTransaction()) realm.beginTransaction();

                    if(getString(R.string.catalog_url).contains("bantel")){
                        sendAccessHistory(user);
                        // Only the first stored record is read, so a single record stands for the
                        // current login.
                        AppUpdateInfo myInfo = realm.where(AppUpdateInfo.class).findFirst();

                        if (myInfo == null) {
                            // The primary key is the field this.user set by submit, not the user
                            // parameter of this method.
                            myInfo = realm.createObject(AppUpdateInfo.class, String.valueOf(this.user));
                        }else{
                            // A record whose user name does not contain the new user is deleted
                            // and recreated, so another account's token and saved password are
                            // dropped; the match is by substring, e.g. stored name anna123 matches
                            // user anna.
                            if(!myInfo.getUserName().contains(user)){
                                myInfo.deleteFromRealm();
                                myInfo = realm.createObject(AppUpdateInfo.class, String.valueOf(this.user));
                            }
                        }

                        myInfo.setToken(user_data_obj.getString("token"));
                        myInfo.setLoggedIn(true);

                        // The password is written only when the checkbox is ticked; unticking only
                        // clears the flag.
                        if(seleccion_save_credentials.isChecked()){
                            myInfo.setSaveCredentials(true);
                            myInfo.setPassword(password);
                        }else{
                            myInfo.setSaveCredentials(false);
                        }

                    }else{
                        // Without the marker, an existing record is reused as it is and only its
                        // token is replaced.
                        AppUpdateInfo myInfo = realm.where(AppUpdateInfo.class).findFirst();

                        if (myInfo == null) {
                            myInfo = realm.createObject(AppUpdateInfo.class, String.valueOf(this.user));
                        }

                        myInfo.setToken(user_data_obj.getString("token"));
                    }

                    realm.commitTransaction();

                    // The token becomes the session's app path and the password its placeholder.
                    session.setAppPath(user_data_obj.getString("token"));
                    session.setPlaceholder(password);

                    // The raw reply is handed to MainActivity as the secciones extra; a session
                    // restored in onCreate passes an empty string instead.
                    mainIntent.putExtra("secciones", response);
                    btnLogin.setEnabled(true);
                    startActivity(mainIntent);

                }
            } else {
                String error_mensaje = "Datos incorrectos";
                if (responseObject.has("mensaje")) {
                    error_mensaje = responseObject.getString("mensaje");

                }
                Toast.makeText(getApplicationContext(), error_mensaje, Toast.LENGTH_LONG).show();

                btnLogin.setEnabled(true);
            }

        } catch (Exception e) {
            Log.d("ERROR", Arrays.toString(e.getStackTrace()));
            Toast.makeText(getApplicationContext(), "Datos de inicio incorrectos 2" + e.getMessage(), Toast.LENGTH_LONG).show();
            btnLogin.setEnabled(true);
        }
    }

    private void handleLoginError(VolleyError error) {
        // Unlike the access-history error, this also re-enables the button so the user can try
        // again.
        if (error.networkResponse == null) {
            Toast.makeText(getApplicationContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
        }
        session.setAppPath(null);
        btnLogin.setEnabled(true);
    }

    /**
     * Posts the user and a fixed device-type value of 3 to the access-history endpoint; getParams
     * supplies them as form fields when Volley builds the request body.
     */
    private void sendAccessHistory(final String user) {
        StringRequest request = new StringRequest(
                Request.Method.POST, "https://middleware.example/api/client/access-history",
                response -> handleAccessHistoryResponse(response),
                error -> handleAccessHistoryError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("usuario", user);
                params.put("idDispositivoStreaming", "3");

                Log.d("params_login", params.toString());

                return params;
            }
        };

        RequestQueueManager.getInstance(this).addToRequestQueue(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView so the annotated views exist; the form then stays
        // hidden until onCreate decides it is needed.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        frameLogin.setVisibility(View.GONE);

        session = AppState.getInstance();

        // The base URL must be set before anything reads it, including the logo URL below and
        // loginDirect.
        session.setBaseUrl(getString(R.string.catalog_url));

        // deleteRealmIfMigrationNeeded drops the stored data instead of migrating it when the
        // schema changes, so a saved login is lost on a schema change.
        Realm.init(this);
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.name("dbCanal2.0");
        builder.schemaVersion(1L);
        builder.deleteRealmIfMigrationNeeded();

        Realm.setDefaultConfiguration(builder.build());
        realm = Realm.getDefaultInstance();

        // Drops the last four characters of the base URL, e.g. a base ending in /api/ loses api/,
        // and the logo is fetched from img/logo-android.png under what remains.
        String baseUrl = session.getBaseUrl().substring(0, session.getBaseUrl().length()-4);
        GlideLoader.with(logo_login.getContext()).load(baseUrl+"img/logo-android.png").into(logo_login);

        AppUpdateInfo myInfo = realm.where(AppUpdateInfo.class).findFirst();
        Log.d("login_user", "onCreate: " + myInfo);

        // With the marker, the save-credentials row is shown and the password field's right and
        // down focus both lead to its checkbox.
        if(getString(R.string.catalog_url).contains("bantel")){
            findViewById(R.id.rlSaveCredentials).setVisibility(View.VISIBLE);
            pass.setNextFocusRightId(R.id.seleccion_save_credentials);
            pass.setNextFocusDownId(R.id.seleccion_save_credentials);
        }

        mainIntent = new Intent(this, MainActivity.class);

        // With the marker, a logged-out record shows the form, prefilled when credentials were
        // saved, and a logged-in one skips it. Without the marker, an empty user name or token
        // returns with the form still hidden. In the remaining cases the stored token opens
        // MainActivity.
        if (myInfo != null) {
            if (getString(R.string.catalog_url).contains("bantel")){
                if(!myInfo.isLoggedIn()){
                    seleccion_save_credentials.setChecked(myInfo.isSaveCredentials());
                    if(myInfo.isSaveCredentials()){
                        usuario.setText(myInfo.getUserName());
                        pass.setText(myInfo.getPassword());
                    }
                    frameLogin.setVisibility(View.VISIBLE);
                    usuario.requestFocus();
                    return;
                }
            }else{

                if(myInfo.getUserName().isEmpty() || myInfo.getToken().isEmpty() ){
                    return;
                }
            }
            session.setAppPath(myInfo.getToken());
            mainIntent.putExtra("secciones", "");
            startActivity(mainIntent);
        } else {
            frameLogin.setVisibility(View.VISIBLE);
            usuario.requestFocus();
        }

    }
    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate.
        realm.close();
        super.onDestroy();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @OnClick(R.id.login_btn)
    public void submit(Button button) {
        // The request runs asynchronously, so loginDirect returns before any reply reaches the
        // handlers.
        btnLogin.setEnabled(false);
        user = usuario.getText().toString();
        password = pass.getText().toString();

        loginDirect(user, password);
        btnLogin.setEnabled(true);
    }

    /**
     * Builds the login POST to the base URL plus inicio; replies go to handleLoginResponse with
     * the same user and password, and failures go to handleLoginError.
     */
    public void loginDirect(final String user, final String password) {

        String baseUrl = session.getBaseUrl();
        String url;
        Log.d("login_user", "ingresarDirecto: "+user);

        url = baseUrl + "inicio";

        Log.d("requestdebug", url);

        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                response -> handleLoginResponse(user, password, response),
                error -> handleLoginError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("usuario", user);
                params.put("pass", password);
                // The device id is Android's ANDROID_ID passed through AppUtils.encodeLetters.
                params.put("devid", AppUtils.encodeLetters(Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID)));
                params.put("version", "2.34");
                params.put("code", "34");

                // platform 3 is added only when the catalog URL contains the marker.
                if(getString(R.string.catalog_url).contains("bantel")){
                    params.put("platform", "3");
                }

                // A copy without pass is logged, so the password stays out of the log while the
                // full map is still sent.
                Map<String, String> loggedParams = new HashMap<String, String>(params);
                loggedParams.remove("pass");
                Log.d("params_login", loggedParams.toString());

                return params;
            }
        };
        RequestQueueManager.getInstance(this).addToRequestQueue(request);
    }
}
