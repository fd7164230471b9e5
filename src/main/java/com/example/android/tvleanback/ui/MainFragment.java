/*
 * Leanback browse screen for the current category. loadSections fetches that category's JSON over
 * Volley and fills two adapters: one drives the headers column and one drives the rows. Every card
 * across all sections is linked into one ring through previous and next links. Clicking a card
 * either starts PlaybackActivity directly or, for playlist cards, first fetches the channel's
 * videos, links them into a ring and picks a resume point. The shared AppState session carries the
 * main channel, the selected channel and a ready flag between the click, playback and onResume. A
 * background task checks the user status every 15 seconds until an error, a stored main channel on
 * resume, or onDestroy shuts it down.
 */
package com.example.android.tvleanback.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.HeadersSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import app.model.BackgroundFragment;
import app.model.PremiumRow;
import app.model.Slot;
import app.model.Video;
import app.presenter.CardPresenter;
import app.presenter.CustomListRowPresenter;
import app.presenter.HeaderPresenter;
import com.example.android.tvleanback.principal.RequestQueueManager;
import com.example.android.tvleanback.servicio.RealmStore;
import app.support.AppState;
import app.support.AppUtils;
import app.support.ListenerHelper;
import app.support.LoadCallback;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.trapemn.android.zapster.tv.R;

/**
 * Loads a grid of cards with movies to browse.
 */
public class MainFragment extends BrowseSupportFragment {

	private static final String TAG = "MainFragment";

	private BackgroundManager backgroundManager;
	private ArrayObjectAdapter headerRowsAdapter;
	private ArrayObjectAdapter rowsAdapterCategories;

	private Timer timer;
	private DisplayMetrics displayMetrics;
	private RealmStore progressStore;
	private io.realm.Realm mainThreadRealm;
	private AppState session;
	private Handler handler;
	private Runnable loadSectionsTask;
	/**
	 * One presenter instance serves both adapters. closeParentalDialog and closePremiumDialog
	 * reset its granted id to 0.
	 */
	private CustomListRowPresenter rowPresenter = new CustomListRowPresenter(this);
	/**
	 * Status checks run on these pool threads, not the main thread. Every shutdown here is final,
	 * because the scheduler is created only once, with the fragment.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {


		super.onActivityCreated(savedInstanceState);

		prepareBackgroundManager();

		setupRowPresenters();

		setupEventListeners();

		prepareEntranceTransition();

		headerRowsAdapter = new ArrayObjectAdapter(rowPresenter);
		rowsAdapterCategories = new ArrayObjectAdapter(rowPresenter);
		setupAdapters(headerRowsAdapter, rowsAdapterCategories);


		View view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout linearLayoutDisable =
				view.findViewById(R.id.textoDescripcion);
		linearLayoutDisable.setVisibility(View.INVISIBLE);
		TextView titulo = view.findViewById(R.id.titulo_seccion);
		titulo.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-Bold.ttf"));
	}

	@Override
	public void onStop() {
		backgroundManager.release();
		super.onStop();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The keep-screen-on flag goes on the host activity's window, and nothing here removes it.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.setBrowseTransitionListener(new BrowseSupportFragment.BrowseTransitionListener() {
			@Override
			public void onHeadersTransitionStart(boolean withHeaders) {
				MainActivity.headersVisible = withHeaders;
				View vista = MainFragment.this.getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
				LinearLayout linearLayoutDisable = vista.findViewById(R.id.textoDescripcion);
				linearLayoutDisable.setVisibility(View.INVISIBLE);

			}
		});

		handler = new Handler();
		// The posted task runs only after onAttach returns. By then session is set, which
		// loadSections needs, and onActivityCreated normally follows in the same pass, so the
		// adapters exist by the time a response arrives.
		handler.post(loadSectionsTask = new Runnable() {
			@Override
			public void run() {
				loadSections();
			}
		});

		// onLoaded forwards the response to ListenerHelper. onError shuts the scheduler down, so a
		// single failed check stops all later checks. onEmpty does nothing.
		final LoadCallback validateCallback = new LoadCallback() {
			@Override
			public void onEmpty() {
			}

			@Override
			public void onLoaded(JSONArray response) {
				ListenerHelper.deliver(this, response);
			}

			@Override
			public void onError(String error) {
				scheduler.shutdown();
			}
		};
		// The first check runs at once, and the next ones run every 15 seconds at a fixed rate.
		scheduler.scheduleAtFixedRate(() -> checkUserStatus(validateCallback), 0, 15,
				TimeUnit.SECONDS);

		session = AppState.getInstance();
		// This Realm instance is opened on the thread running onAttach and closed in onDestroy.
		// progressStore reads through it, and loadVideos uses it from a Volley response listener.
		mainThreadRealm = io.realm.Realm.getDefaultInstance();
		progressStore = new RealmStore(mainThreadRealm);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);


		final FrameLayout frameLayout = rootView.findViewById(R.id.browse_headers_dock);
		ViewGroup.MarginLayoutParams marginParams =
				(ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
		// A negative left margin, converted from -50 by AppUtils.dpToPx, shifts the headers dock
		// partly off the left edge.
		marginParams.leftMargin = AppUtils.dpToPx(getContext(), -50);

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Clean up resources (e.g., stop timers)
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		backgroundManager = null;
		// Removing with a null token drops every pending post, including the delayed granted-id
		// resets and loadSectionsTask if it has not run yet. handler is null if onAttach never
		// ran.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		// shutdown lets a check that is already running finish, but starts no new ones.
		if (scheduler != null)
			scheduler.shutdown();
		if (mainThreadRealm != null)
			mainThreadRealm.close();
		super.onDestroy();
	}

	public void showParentalDialog(long id) {
		// Without this guard, a call made while the fragment is detached would have no
		// FragmentManager to show the dialog in.
		if (!isAdded())
			return;
		androidx.fragment.app.DialogFragment newFragment = ParentalDialog.newInstance(this, id);
		newFragment.show(getFragmentManager(), newFragment.getClass().getSimpleName());
	}

	public void showPremiumDialog(String msg, String image) {
		if (!isAdded())
			return;
		androidx.fragment.app.DialogFragment newFragment = PremiumDialog.newInstance(this, msg, image);

		newFragment.setCancelable(true);
		newFragment.show(getFragmentManager(), newFragment.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A ready flag means a playlist channel was opened through loadVideos; the channel that list
		// came from becomes the main channel again on return.
		if (session.getReady()) {
			// The channel saved by loadVideos replaces the episode that was playing.
			session.setMainChannel(session.getSelectedChannel());
		}

		// Cleared on every resume, so the restore above happens only once after each playlist
		// playback.
		session.setReady(false);
		try {
			// When a main channel is stored, status checks stop and the browse view reselects that
			// card by row and column. For example, row 2 and column 4 select the fifth card of the
			// third row. Any exception is ignored so the rest of onResume still runs.
			if (session.getMainChannel() != null) {
				scheduler.shutdown();
				Video lastVideo = session.getMainChannel();
				Log.d("mainfragment", "onResume: selectedposition");

				setSelectedPosition(lastVideo.getRow(), true,
						new androidx.leanback.widget.ListRowPresenter.SelectItemViewHolderTask(lastVideo.getColumn()));
			}
		} catch (Exception e) {
		}
		onSelectionChanged(
				(session.getCategory() == null || session.getCategory().getBackground().isEmpty()) ?
						com.example.android.tvleanback.principal.MainActivity.defaultSection
						: session.getCategory().getBackground()
		);

	}

	public void closeParentalDialog() {
		Log.d(TAG, "cerrarDialogParental: ");
		startHeadersTransition(true);
		// The granted id returns to 0 300 ms after the headers transition starts. If the fragment
		// is destroyed first, onDestroy drops this pending reset.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rowPresenter.setGrantedId(0L);
			}
		}, 300L);
	}

	public void closePremiumDialog() {
		Log.d(TAG, "cerrarDialogPremium: ");
		startHeadersTransition(true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				rowPresenter.setGrantedId(0L);
			}
		}, 300L);
	}

	public void loadSections() {
		String url = AppState.getInstance().getBaseUrl();
		// The last four characters of the base URL are dropped before the app path, a slash and
		// "st<categoryId>.json" are added.
		url = url.substring(0, url.length() - 4);
		url = url + session.getAppPath() + "/";

		url += "st" + session.getCategory().getId() + ".json";

		Log.d("requestdebug_getSec", url);

		StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The adapters are cleared only when a response arrives, so the old rows stay on
				// screen while the request is in flight.
				headerRowsAdapter.clear();
				rowsAdapterCategories.clear();
				try {
					JSONArray sections = new JSONArray(response);
					// row counts cards across all sections, while pos restarts at 0 in each
					// section. With sections of 3 and 2 cards, the first card of the second
					// section gets column 0, position 3 and row 1.
					int row = 0;
					Video firstVideo = null;
					Video lastVideo = null;

					for (int s = 0; s < sections.length(); s++) {
						JSONObject JSONsection = sections.getJSONObject(s).getJSONObject("section");
						JSONArray videos = JSONsection.getJSONArray("videos");

						androidx.leanback.widget.HeaderItem header = new androidx.leanback.widget.HeaderItem(JSONsection.getInt("id"),
								JSONsection.getString("name"));
						CardPresenter cardPresenter = new CardPresenter();
						ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(cardPresenter);

						// Cards are ordered by number, lowest first; equal numbers have no fixed
						// order in the queue.
						Comparator<Video> videoComparator = new Comparator<Video>() {
							@Override
							public int compare(Video videoLHS, Video videoRHS) {
								return videoLHS.getNumber() - videoRHS.getNumber();
							}
						};

						PriorityQueue<Video> numberQueue =
								new PriorityQueue<Video>(11, videoComparator);

						int section_id = Integer.parseInt(JSONsection.getString("id"));
						// Only a value of exactly 1 sets the flag. Both flags are copied onto
						// every video of the section and onto its category row.
						boolean section_premium = JSONsection.getInt("sec_premium") == 1;
						boolean section_adult = JSONsection.getInt("adulto") == 1;

						for (int v = 0; v < videos.length(); v++) {
							JSONObject vid = videos.getJSONObject(v);
							Video video = new Video();
							video.setTitle(vid.getString("title"));
							video.setChannelId(vid.getString("studio"));
							video.setImage(vid.getString("card"));
							video.setSectionId(section_id);
							video.setDescription(vid.getString("description"));
							video.setNumber(vid.getInt("number"));
							video.setPremium(section_premium);
							video.setLocked(section_adult);
							// Without a "playlist" key, the flag keeps Video's default value.
							if (vid.has("playlist"))
								video.setPlaylist(vid.getInt("playlist") == 1);
							video.setRow(s); //posicion dentro de la vista

							numberQueue.add(video);
						}

						int pos = 0;
						while (!numberQueue.isEmpty()) {
							Video item = numberQueue.poll();
							// firstVideo is set once per response, to the first card polled
							// overall. Every card then points to it as first.
							if (firstVideo == null)
								firstVideo = item;
							item.setFirst(firstVideo);
							item.setColumn(pos); //posicion dentro de la categoria
							item.setPosition(row); //posicion en la vista de secciones
							// The chain continues across section boundaries, so the last card of
							// one section links to the first card of the next.
							if (lastVideo != null) {
								item.setPrevious(lastVideo);
								lastVideo.setNextItem(item);
							}
							listRowAdapter.add(item);
							pos++;
							row++;
							lastVideo = item;
						}

						// Each section yields two rows that share the same listRowAdapter. The one
						// with a HeaderItem goes to the headers column, and the one carrying
						// title, image, flags and id goes to the rows side.
						PremiumRow item = new PremiumRow(header, listRowAdapter);
						item.setImageUrl(JSONsection.getString("card"));

						PremiumRow category =
								new PremiumRow(listRowAdapter);
						category.setTitle(JSONsection.getString("name"));
						category.setImageUrl(JSONsection.getString("card"));
						category.setPremium(section_premium);
						category.setLocked(section_adult);
						category.setId(section_id);

						rowsAdapterCategories.add(category);
						headerRowsAdapter.add(item);
					}

					// Closing the ring makes navigation wrap from the last card to the first. With
					// a single card, that card links to itself. With no cards at all, nothing is
					// linked.
					if (firstVideo != null) {
						firstVideo.setPrevious(lastVideo);
						lastVideo.setNextItem(firstVideo);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				com.android.volley.NetworkResponse response = error.networkResponse;
				// A response with no network data shows a connection toast. A 404 logs the user
				// out through AppUtils. Any other status code is ignored.
				if (response == null) {
					Toast.makeText(MainFragment.this.getActivity(), "Error de Conexión", Toast.LENGTH_LONG).show();
				} else {
					if (response.statusCode == 404) {
						AppUtils.logoutToLogin(MainFragment.this.getString(R.string.catalog_url));
					}
				}
			}
		});
		RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
	}

	/**
	 * The first adapter feeds the headers column and the second feeds the rows on the right.
	 */
	public void setupAdapters(androidx.leanback.widget.ObjectAdapter headersAdapter, androidx.leanback.widget.ObjectAdapter rowsAdapter) {
		setAdapter(rowsAdapter);

		getHeadersSupportFragment().setAdapter(headersAdapter);
	}

	@Override
	public HeadersSupportFragment onCreateHeadersSupportFragment() {
		// The headers column is built from BackgroundFragment in place of Leanback's default
		// headers fragment.
		return new BackgroundFragment();
	}

	private void onSelectionChanged(Object item) {
	}

	private void prepareBackgroundManager() {


		backgroundManager = BackgroundManager.getInstance(getActivity());
		backgroundManager.attach(getActivity().getWindow());

		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	private void setupEventListeners() {
		setOnItemViewClickedListener(new ItemClickListener());
	}

	private void setupRowPresenters() {
		setHeaderPresenterSelector(new PresenterSelector() {
			@Override
			public Presenter getPresenter(Object item) {
				return new HeaderPresenter(item, MainFragment.this.getContext());
			}
		});
	}

	private final class ItemClickListener implements OnItemViewClickedListener {

		@Override
		public void onItemClicked(
				Presenter.ViewHolder itemViewHolder,
				Object item,
				RowPresenter.ViewHolder rowViewHolder,
				Row row) {
			// The cast relies on every row holding only Video cards, which is what loadSections
			// puts in them.
			Video video = (Video) item;
			session.setMainChannel(video);
			// A hidden video opens a list of items instead of playing; the ready flag lets onResume
			// restore the parent channel when playback ends.
			if (video.isPlaylist()) {
				// This is always true inside this branch.
				session.setReady(video.isPlaylist());
				loadVideos();
			} else {
				Intent intent = new Intent(getActivity(), PlaybackActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * The URL is built the same way as in loadSections, except that the file name is the clicked
	 * channel's id.
	 */
	private void loadVideos() {
		String url = AppState.getInstance().getBaseUrl();
		url = url.substring(0, url.length() - 4);
		url = url + session.getAppPath() + "/";
		url += session.getMainChannel().getChannelId() + ".json";

		StringRequest request = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The stored slot's label is compared with each built video's channel id to
					// find where to resume. For example, if it matches the third video, playback
					// starts there; with no match, playback starts at the first video.
					Slot slot =
							progressStore.getChannel(session.getMainChannel().getChannelId());
					JSONObject response_obj = new JSONObject(response);
					JSONArray videos = response_obj.getJSONArray("videos");
					Video previousVideo = null;
					Video firstVideo = null;
					Video lastVideo = null;

					for (int v = 0; v < videos.length(); v++) {
						JSONObject vid = videos.getJSONObject(v);
						Video video = new Video();
						video.setTitle(session.getMainChannel().getTitle());
						video.setNumber(vid.getInt("n"));
						// Each video's channel id becomes a watch link built from its "id". Title
						// and image come from the parent channel.
						video.setChannelId("https://youtube.com/watch?v=" + vid.getString("id"));
						video.setImage(session.getMainChannel().getImage());
						video.setDescription(vid.getString("title"));
						video.setRow(v); //posicion en la seccion
						video.setLive(false);
						video.setPrevious(previousVideo);
						video.setNumber(v);
						video.setPosition(v);
						if (firstVideo == null)
							firstVideo = video;
						video.setFirst(firstVideo);
						if (previousVideo != null)
							previousVideo.setNextItem(video);

						if (slot != null && slot.getLabel() != null &&
								slot.getLabel().equals(video.getChannelId()))
							lastVideo = video;
						previousVideo = video;
					}
					// An empty videos array leaves previousVideo null, so this line throws. The
					// catch prints the error, playback does not start, and the ready flag stays
					// set.
					previousVideo.setNextItem(firstVideo);
					firstVideo.setPrevious(previousVideo);
					// The opened channel is kept as selected so onResume can restore it after playback.
					session.setSelectedChannel(session.getMainChannel());
					// The main channel now points to an episode of the playlist, not to the
					// playlist card that was clicked.
					session.setMainChannel(
							lastVideo == null ? firstVideo : lastVideo);
					Intent intent = new Intent(MainFragment.this.getActivity(), PlaybackActivity.class);
					MainFragment.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				// Clearing ready here stops onResume from restoring a selected channel, since the
				// playlist never opened.
				session.setReady(false);
			}
		});
		RequestQueueManager.getInstance(getActivity()).addToRequestQueue(request);
	}

	/**
	 * Runs on a scheduler thread every 15 seconds. AppUtils receives the callback together with
	 * the catalog URL string.
	 */
	private void checkUserStatus(final LoadCallback callback) {
		Log.d("respuesta_util", "mtickerUsuarioDesabilitado");
		AppUtils.checkUserStatus(callback, getString(R.string.catalog_url));
	}
}
