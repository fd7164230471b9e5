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

import androidx.leanback.app.b_2;
import androidx.leanback.app.f_2;
import androidx.leanback.app.g_2;
import androidx.leanback.widget.c_2;
import androidx.leanback.widget.k0;
import androidx.leanback.widget.p0;
import androidx.leanback.widget.q0;
import androidx.leanback.widget.v0;
import androidx.leanback.widget.y0;

import c.a.a.v.j_2;

import app.model.BackgroundFragment;
import app.model.PremiumRow;
import app.model.Slot;
import com.example.android.tvleanback.model.Video;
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
public class MainFragment extends f_2 {

	private static final String TAG = "MainFragment";

	private b_2 backgroundManager;
	private c_2 rowsAdapter;
	private c_2 rowsAdapterCategories;

	private Timer timer;
	private DisplayMetrics displayMetrics;
	private RealmStore progressStore;
	private AppState session;
	private Handler handler;
	private Runnable loadSectionsTask;
	private CustomListRowPresenter cardPresenter = new CustomListRowPresenter(this);
	/**
	 * Used only for the user-status poll; it is shut down on error, when a main channel is
	 * restored, and on teardown, and a shut-down pool is never restarted.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

	@Override
	public void b0(Bundle savedInstanceState) {


		super.b0(savedInstanceState);

		prepareBackgroundManager();

		setupRowPresenters();

		setupEventListeners();

		N1();

		rowsAdapter = new c_2(cardPresenter);
		rowsAdapterCategories = new c_2(cardPresenter);
		setupAdapters(rowsAdapter, rowsAdapterCategories);


		View view = k().getWindow().getDecorView().findViewById(android.R.id.content);
		LinearLayout linearLayoutDisable =
				(LinearLayout) view.findViewById(R.id.textoDescripcion);
		linearLayoutDisable.setVisibility(View.INVISIBLE);
		TextView titulo = view.findViewById(R.id.titulo_seccion);
		titulo.setTypeface(Typeface.createFromAsset(k().getAssets(), "fonts/Raleway-Bold.ttf"));
	}

	@Override
	public void F0() {
		backgroundManager.r();
		super.F0();
	}

	@Override
	public void e0(Context context) {
		super.e0(context);
		k().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.g2(new f_2.n() {
			@Override
			public void a(boolean b) {
				MainActivity.headersVisible = b;
				View vista = MainFragment.this.k().getWindow().getDecorView().findViewById(android.R.id.content);
				LinearLayout linearLayoutDisable = (LinearLayout) vista.findViewById(R.id.textoDescripcion);
				linearLayoutDisable.setVisibility(View.INVISIBLE);

			}
		});

		handler = new Handler();
		// Posted rather than called, so the section request starts after attach finishes; it reads
		// the session category, which must be set by then.
		handler.post(loadSectionsTask = new Runnable() {
			@Override
			public void run() {
				loadSections();
			}
		});

		final LoadCallback validateCallback = new LoadCallback() {
			@Override
			public void onEmpty() {
			}

			@Override
			public void onLoaded(JSONArray response) {
				ListenerHelper.handleStatus(this, response);
			}

			@Override
			public void onError(String error) {
				scheduler.shutdown();
			}
		};
		// Polls the user status every 15 seconds starting immediately; the first error stops all
		// later polls.
		scheduler.scheduleAtFixedRate(() -> checkUserStatus(validateCallback), 0, 15,
				TimeUnit.SECONDS);

		session = AppState.getInstance();
		// The store is bound to a Realm opened on the main thread, so the store is used only from
		// main-thread callbacks such as the request listener.
		io.realm.n mainThreadRealm = io.realm.n.v0();
		progressStore = new RealmStore(mainThreadRealm);

	}

	@Override
	public View l0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.l0(inflater, container, savedInstanceState);


		final FrameLayout frameLayout = rootView.findViewById(R.id.browse_headers_dock);
		ViewGroup.MarginLayoutParams marginParams =
				(ViewGroup.MarginLayoutParams) frameLayout.getLayoutParams();
		// Shifts the header dock 50 dp left of its default place.
		marginParams.leftMargin = AppUtils.dpToPx(r(), -50);

		return rootView;
	}

	@Override
	public void m0() {
		// Clean up resources (e.g., stop timers)
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		backgroundManager = null;
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		if (scheduler != null)
			scheduler.shutdown();
		super.m0();
	}

	public void showParentalDialog(long id) {
		if (!Q())
			return;
		androidx.fragment.app.c_2 newFragment = ParentalDialog.newInstance(this, id);
		newFragment.F1(w(), newFragment.getClass().getSimpleName());
	}

	public void showPremiumDialog(String msg, String image) {
		if (!Q())
			return;
		androidx.fragment.app.c_2 newFragment = PremiumDialog.newInstance(this, msg, image);

		newFragment.D1(true);
		newFragment.F1(w(), newFragment.getClass().getSimpleName());
	}

	@Override
	public void C0() {
		super.C0();
		// A ready flag means a hidden channel was opened through loadVideos; the channel that list
		// came from becomes the main channel again on return.
		if (session.getReady()) {
			session.setMainChannel(session.getSelectedChannel());
		}

		session.setReady(false);
		try {
			if (session.getMainChannel() != null) {
				// Returning with a main channel stops the status poll, and the browse selection
				// moves to that video's saved position.
				scheduler.shutdown();
				Video lastVideo = session.getMainChannel();
				Log.d("mainfragment", "onResume: selectedposition");

				r2(lastVideo.getDuration(), true,
						new androidx.leanback.widget.d0.d_2(lastVideo.getSeason()));
			}
		} catch (Exception e) {
		}
		// Falls back to the default section when no category or an unnamed one is set.
		onSelectionChanged(
				(session.getCategory() == null || session.getCategory().getName().isEmpty()) ?
						com.example.android.tvleanback.principal.MainActivity.defaultSection
						: session.getCategory().getName()
		);

	}

	public void closeParentalDialog() {
		Log.d(TAG, "cerrarDialogParental: ");
		u2(true);
		// The granted id is reset after 300 ms, giving the grid time to refresh while the grant is
		// still in place.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cardPresenter.setGrantedId(0L);
			}
		}, 300L);
	}

	public void closePremiumDialog() {
		Log.d(TAG, "cerrarDialogPremium: ");
		u2(true);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				cardPresenter.setGrantedId(0L);
			}
		}, 300L);
	}

	public void loadSections() {
		String url = AppState.getInstance().getBaseUrl();
		// The last four characters of the base URL are dropped before the app path is added; a
		// base URL shorter than four characters throws.
		url = url.substring(0, url.length() - 4);
		url = url + session.getAppPath() + "/";

		url += "st" + session.getCategory().getId() + ".json";

		Log.d("requestdebug_getSec", url);

		j_2 request = new j_2(0, url, new c.a.a.o.b_2<String>() {
			@Override
			public void a(String response) {
				// Both adapters are cleared before parsing, so a failed parse leaves the screen
				// empty rather than showing stale rows.
				rowsAdapter.q();
				rowsAdapterCategories.q();
				try {
					JSONArray sections = new JSONArray(response);
					int row = 0;
					Video firstVideo = null;
					Video lastVideo = null;

					for (int s = 0; s < sections.length(); s++) {
						JSONObject JSONsection = sections.getJSONObject(s).getJSONObject("section");
						JSONArray videos = JSONsection.getJSONArray("videos");

						androidx.leanback.widget.s b = new androidx.leanback.widget.s(JSONsection.getInt("id"),
								JSONsection.getString("name"));
						CardPresenter cardPresenter = new CardPresenter();
						c_2 listRowAdapter = new c_2(cardPresenter);

						// Cards are ordered by level, lowest first; equal levels have no fixed
						// order in the queue.
						Comparator<Video> videoComparator = new Comparator<Video>() {
							@Override
							public int compare(Video videoLHS, Video videoRHS) {
								return videoLHS.getLevel() - videoRHS.getLevel();
							}
						};

						PriorityQueue<Video> numberQueue =
								new PriorityQueue<Video>(11, videoComparator);

						// The id is read again as a string and parsed, so it must be numeric text
						// or a number.
						int section_id = Integer.parseInt(JSONsection.getString("id"));
						boolean section_premium = JSONsection.getInt("sec_premium") == 1;
						boolean section_adult = JSONsection.getInt("adulto") == 1;

						for (int v = 0; v < videos.length(); v++) {
							JSONObject vid = videos.getJSONObject(v);
							Video video = new Video();
							video.setTitle(vid.getString("title"));
							video.setSource(vid.getString("studio"));
							video.setCardImageUrl(vid.getString("card"));
							video.setSectionId(section_id);
							video.setDescription(vid.getString("description"));
							video.setNumber(vid.getInt("number"));
							video.setPremium(section_premium);
							if (vid.has("playlist"))
								video.setPlaylist(vid.getInt("playlist") == 1);
							video.setViewPosition(s); //posicion dentro de la vista

							numberQueue.add(video);
						}

						// pos restarts per section while row counts across all sections, so a
						// video's section position is its index in the whole list.
						int pos = 0;
						while (!numberQueue.isEmpty()) {
							Video item = numberQueue.poll();
							if (firstVideo == null)
								firstVideo = item;
							item.setFirst(firstVideo);
							item.setCategoryPosition(pos); //posicion dentro de la categoria
							item.setSectionPosition(row); //posicion en la vista de secciones
							// Every video from every section is linked into one chain in display
							// order.
							if (lastVideo != null) {
								item.setPrevious(lastVideo);
								lastVideo.setNext(item);
							}
							listRowAdapter.p(item);
							pos++;
							row++;
							lastVideo = item;
						}

						PremiumRow item = new PremiumRow(b, listRowAdapter);
						item.setCardImageUrl(JSONsection.getString("card"));

						PremiumRow category =
								new PremiumRow(listRowAdapter);
						category.setName(JSONsection.getString("name"));
						category.setCardImageUrl(JSONsection.getString("card"));
						category.setPremium(section_premium);
						category.setAdult(section_adult);
						category.setSectionId(section_id);

						rowsAdapterCategories.p(category);
						rowsAdapter.p(item);
					}

					// Closing the chain makes next of the last video wrap to the first and
					// previous of the first wrap to the last; with no videos at all nothing is
					// linked.
					if (firstVideo != null) {
						firstVideo.setPrevious(lastVideo);
						lastVideo.setNext(firstVideo);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new c.a.a.o.a_2() {
			@Override
			public void a(c.a.a.t error) {
				c.a.a.k error1 = error.c;
				if (error1 == null) {
					Toast.makeText(MainFragment.this.k(), "Error de Conexión", Toast.LENGTH_LONG).show();
				} else {
					// Only a 404 is reported; other HTTP statuses are ignored, and no response at
					// all shows a connection toast.
					if (error1.a == 404) {
						AppUtils.reportNotFound(MainFragment.this.K(R.string.catalog_url));
					}
				}
			}
		});
		RequestQueueManager.getInstance(k()).addToRequestQueue(request);
	}

	/**
	 * The second adapter feeds the headers column and the first feeds the rows on the right.
	 */
	public void setupAdapters(androidx.leanback.widget.g0 adapter1, androidx.leanback.widget.g0 adapter2) {
		f2(adapter2);

		T1().E1(adapter1);
	}

	@Override
	public g_2 a2() {
		return new BackgroundFragment();
	}

	private void onSelectionChanged(Object item) {
	}

	private void prepareBackgroundManager() {


		backgroundManager = b_2.i(k());
		backgroundManager.a(k().getWindow());

		displayMetrics = new DisplayMetrics();
		k().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	private void setupEventListeners() {
		p2(new ItemClickListener());
	}

	private void setupRowPresenters() {
		j2(new q0() {
			@Override
			public p0 a(Object item) {
				return new HeaderPresenter(item, MainFragment.this.r());
			}
		});
	}

	private final class ItemClickListener implements k0 {

		@Override
		public void a(
				p0.a_2 itemViewHolder,
				Object item,
				y0.b_2 rowViewHolder,
				v0 row) {
			Video video = (Video) item;
			session.setMainChannel(video);
			// A hidden video opens a list of items instead of playing; the ready flag lets C0
			// restore the parent channel when playback ends.
			if (video.isHidden()) {
				session.setReady(video.isHidden());
				loadVideos();
			} else {
				Intent intent = new Intent(k(), PlaybackActivity.class);
				s1(intent);
			}
		}
	}

	private void loadVideos() {
		String url = AppState.getInstance().getBaseUrl();
		url = url.substring(0, url.length() - 4);
		url = url + session.getAppPath() + "/";
		url += session.getMainChannel().getSource() + ".json";

		j_2 request = new j_2(0, url, new c.a.a.o.b_2<String>() {
			@Override
			public void a(String response) {
				try {
					Slot slot =
							progressStore.getChannel(session.getMainChannel().getSource());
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
						// Each item's id becomes a YouTube watch URL, which is also the key
						// compared with the saved last source.
						video.setSource("https://youtube.com/watch?v=" + vid.getString("id"));
						video.setCardImageUrl(session.getMainChannel().getCardImageUrl());
						video.setDescription(vid.getString("title"));
						video.setViewPosition(v); //posicion en la seccion
						video.setEvent(false);
						video.setPrevious(previousVideo);
						// The number read from "n" is overwritten with the loop index.
						video.setNumber(v);
						video.setSectionPosition(v);
						if (firstVideo == null)
							firstVideo = video;
						video.setFirst(firstVideo);
						if (previousVideo != null)
							previousVideo.setNext(video);

						// The stored slot for this channel picks which item resumes; without a
						// match playback starts at the first item.
						if (slot != null && slot.getLastSource() != null &&
								slot.getLastSource().equals(video.getSource()))
							lastVideo = video;
						previousVideo = video;
					}
					// An empty "videos" array leaves these null, and the exception is only logged,
					// so nothing plays.
					previousVideo.setNext(firstVideo);
					firstVideo.setPrevious(previousVideo);
					// The opened channel is kept as selected so C0 can restore it after playback.
					session.setSelectedChannel(session.getMainChannel());
					session.setMainChannel(
							lastVideo == null ? firstVideo : lastVideo);
					Intent intent = new Intent(MainFragment.this.k(), PlaybackActivity.class);
					MainFragment.this.s1(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new c.a.a.o.a_2() {
			@Override
			public void a(c.a.a.t error) {
			}
		});
		RequestQueueManager.getInstance(k()).addToRequestQueue(request);
	}

	private void checkUserStatus(final LoadCallback callback) {
		Log.d("respuesta_util", "mtickerUsuarioDesabilitado");
		AppUtils.validateUser(callback, K(R.string.catalog_url));
	}
}
