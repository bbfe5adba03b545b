/*
 * Loads one forum module's statistics off the UI thread and shows them as labelled rows in a card,
 * or shows an empty view when nothing usable comes back. onActivityCreated reads the module id,
 * hides both the card and the empty view, and starts a StatisticsLoadTask. That task shows the
 * progress bar, fetches the statistics through the session manager, then builds one
 * StatisticsEntry per non-null count, hands the list to a StatisticsCard and fades the progress
 * bar out through HideProgressListener. The refresh menu item and an activity result with request
 * code 111 start new loads. A theme PrimaryBgColor of "DARK" selects the dark layouts throughout.
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.api.forum.ApiResult;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.StatisticsEntry;
import com.wellaren.data.forum.ForumModuleData;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.legends.gg.build.R;

import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Read from the "ARG_MODULE_ID" argument in onActivityCreated; Bundle.getLong yields 0 when
	 * the key is absent.
	 */
	protected long moduleId;
	/**
	 * The load task checks this module's statistics field to decide whether the config must be
	 * loaded first.
	 */
	private ForumModuleData forumModule;
	protected ApplicationContext appContext;
	/**
	 * Holds the latest load task; the refresh handler checks its status so that taps during a load
	 * don't start overlapping tasks.
	 */
	private StatisticsLoadTask statisticsTask;
	private CardViewNative statisticsCard;
	/**
	 * The card and this view both start hidden, and onPostExecute shows exactly one of them.
	 */
	private TextView emptyView;

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is never invoked and the refresh item doesn't
		// appear.
		setHasOptionsMenu(true);
		this.appContext = (ApplicationContext) this.getActivity()
				.getApplicationContext();
	}

	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other theme value gets the
		// light one.
		if (this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		return inflater.inflate(R.layout.forum_statistics_light, null);
	}

	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");
		this.forumModule = this.appContext.sessionManager
				.getModule(this.moduleId);

		// The lookup goes through the activity's whole view hierarchy, so it relies on this
		// fragment's inflated view already being attached.
		statisticsCard = (CardViewNative) getActivity().findViewById(
				R.id.card_statistics_stats);
		
		statisticsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		// Load the forum statistics in the background
		statisticsTask = new StatisticsLoadTask();
		// Every activity creation starts a fresh load, with no check for a task that is already
		// running.
		statisticsTask.execute(new Void[0]);
	}

	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			// menu refresh
			MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
			// A contrast colour of Color.WHITE picks the white icon, any other value the black one. An
			// unparsable colour string is caught, leaving the icon from the menu resource.
			if (ColorUtils.getContrastColor(Color
					.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE)
				menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
			else
				menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);

		} catch (final Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A new task starts only when there is none yet or the previous one reached FINISHED.
			if (statisticsTask == null
					|| statisticsTask.status == BackgroundTask.Status.FINISHED) {
				statisticsTask = new StatisticsLoadTask();
				statisticsTask.execute(new Void[0]);
			}
			break;
		}

		// Every item, refresh included, still falls through to the superclass, and its return
		// value is passed on.
		return super.onOptionsItemSelected(item);
	}

	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 reloads unconditionally, whatever the resultCode and even while another
		// task is running.
		if (requestCode == 111) {
			statisticsTask = new StatisticsLoadTask();
			statisticsTask.execute(new Void[0]);
		}
	}

	/**
	 * Runs in order: onPreExecute shows the progress bar, doInBackground fetches the statistics,
	 * and onPostExecute renders them on the fragment's views.
	 */
	private final class StatisticsLoadTask extends BackgroundTask {

		@Override
		protected final void onPreExecute() {
			try {
				// getView() can be null here, so the resulting exception is caught and logged and
				// the load still goes ahead.
				final ProgressBar progressBar = (ProgressBar) getView()
						.findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final Object doInBackground() {
			// Returned as Object; onPostExecute casts it back to ApiResult<ForumStatistics>.
			return this.loadStatistics();
		}

		@Override
		protected final void onCancelled() {

		}

		/**
		 * Returns null when any step throws, and onPostExecute treats that as a failure: the empty
		 * view shows and no toast appears.
		 */
		private ApiResult<ForumStatistics> loadStatistics() {
			ApiResult<ForumStatistics> rs = null;
			try {
				// The forum has to be initialized before its statistics can be requested
				if (forumModule.statistics == null)
					appContext.sessionManager
							.loadConfig(moduleId);
				rs = appContext.sessionManager
						.getStatistics(moduleId);
			} catch (final Exception ex) {
				ErrorLogger.log(ex);
			}
			return rs;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object response) {
			ApiResult<ForumStatistics> result = (ApiResult<ForumStatistics>) response;

			// A result that arrives after the fragment is detached is dropped entirely, including
			// the progress fade.
			if (isAdded()) {
				// All three conditions must hold; a successful result with null data takes the
				// failure branch.
				if (result != null && result.success && result.data != null) {

					// The default-locale DecimalFormat groups digits, so in an English locale
					// 12345 becomes "12,345".
					DecimalFormat df = new DecimalFormat();
					List<StatisticsEntry> statisticsEntries = new ArrayList<StatisticsEntry>();

					// total topics
					if (result.data.totalThreads != null) {
						// Each non-null count adds one entry, in the fixed order threads, posts,
						// members, active, online, guests; a null count is skipped rather than
						// shown as zero.
						StatisticsEntry e = new StatisticsEntry();
						e.label = getString(R.string.total_threads);
						e.value = df.format(result.data.totalThreads);
						statisticsEntries.add(e);
					}

					// total posts
					if (result.data.totalPosts != null) {
						StatisticsEntry e = new StatisticsEntry();
						e.label = getString(R.string.total_posts);
						e.value = df.format(result.data.totalPosts);
						statisticsEntries.add(e);
					}

					// total members
					if (result.data.totalMembers != null) {
						StatisticsEntry e = new StatisticsEntry();
						e.label = getString(R.string.total_members);
						e.value = df.format(result.data.totalMembers);
						statisticsEntries.add(e);
					}

					// active members
					if (result.data.activeMembers != null) {
						StatisticsEntry e = new StatisticsEntry();
						e.label = getString(R.string.active_members);
						e.value = df.format(result.data.activeMembers);
						statisticsEntries.add(e);
					}

					// total online
					if (result.data.totalOnline != null) {
						StatisticsEntry e = new StatisticsEntry();
						e.label = getString(R.string.total_online);
						e.value = df.format(result.data.totalOnline);
						statisticsEntries.add(e);
					}

					// guest online
					if (result.data.guestOnline != null) {
						StatisticsEntry e = new StatisticsEntry();
						e.label = getString(R.string.guest_online);
						e.value = df.format(result.data.guestOnline);
						statisticsEntries.add(e);
					}

					// When every count is null, the result looks the same as a failure: the empty
					// view shows, but no toast appears.
					if (statisticsEntries.size() > 0) {
						// Set Card
						StatisticsCard statisticsCardView = new StatisticsCard(
								appContext);
						statisticsCardView.statisticsEntries = statisticsEntries;
						statisticsCardView.w();
						// On the first load the view receives the card through setCard; on later
						// loads it already holds one, so the new card goes through the view's
						// other call instead.
						if (statisticsCard.getCard() == null)
							statisticsCard.setCard(statisticsCardView);
						else
							statisticsCard.a(statisticsCardView);
						statisticsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					} else {
						statisticsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					// A toast appears only for a non-null, non-empty message; a null result shows
					// only the empty view.
					if (result != null && result.message != null
							&& result.message.length() > 0) {
						String message = result.message;
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}
				}

				try {
					if (getView() != null) {
						ProgressBar progressBar = (ProgressBar) getView()
								.findViewById(R.id.progress);
						Animation myFadeOutAnimation = AnimationUtils
								.loadAnimation(getActivity(),
										R.anim.fade_out_fast);
						// The listener sets the bar to GONE once the fade ends, so the bar ends up
						// hidden.
						myFadeOutAnimation
								.setAnimationListener(new HideProgressListener(
										progressBar));
						progressBar.startAnimation(myFadeOutAnimation);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		}
	}

	/**
	 * Keeps the progress bar it was given and hides it when the animation ends; start and repeat
	 * do nothing.
	 */
	final class HideProgressListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public final void onAnimationStart(Animation animation) {
		}

		@Override
		public final void onAnimationRepeat(Animation animation) {

		}

		@Override
		public final void onAnimationEnd(Animation animation) {
			this.progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns statisticsEntries into rows, so that list must be assigned before the rows are built.
	 */
	public final class StatisticsCard extends a_2 {
		public StatisticsCard(Context context) {
			super(context);
		}

		List<StatisticsEntry> statisticsEntries;
		private List<a_2.c_2> cardItems;

		@Override
		protected final i a() {

			StatisticsHeaderCard header = new StatisticsHeaderCard(v);
			// The header title comes from the statistics string resource; headerIconUrl is not set
			// here, so the header's icon view is hidden unless something else assigns it.
			header.A = getString(R.string.statistics);
			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<a_2.c_2> c() {
			// Rebuilds the row list from statisticsEntries on each call, giving every row the same
			// grey list icon.
			this.cardItems = new ArrayList<a_2.c_2>();

			// add items
			for (StatisticsEntry entry : statisticsEntries) {
				StatisticsRowItem rowItem = new StatisticsRowItem(this);
				rowItem.label = entry.label;
				rowItem.value = entry.value;
				rowItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cardItems.add(rowItem);
			}

			return cardItems;
		}

		@Override
		public final View a(a_2.c_2 item, View view) {
			TextView labelView;
			TextView valueView;
			ImageView categoryIcon;

			labelView = (TextView) view.findViewById(R.id.row_label);
			valueView = (TextView) view.findViewById(R.id.row_value);
			categoryIcon = (ImageView) view.findViewById(R.id.icon);

			StatisticsRowItem rowItem = (StatisticsRowItem) item;
			labelView.setText(rowItem.label);
			// Values longer than 20 characters are cut to their first 19 plus "...", so a
			// 25-character value shows as 22 characters; a value of exactly 20 is shown whole.
			if (rowItem.value.length() > 20) {
				valueView.setText(rowItem.value.substring(0, 19) + "...");
			} else {
				valueView.setText(rowItem.value);
			}

			// Row icon
			categoryIcon.setImageResource(rowItem.iconRes);
			// Every row icon gets the same fixed tint with alpha 200 of 255, whatever the theme.
			categoryIcon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

		@Override
		public final int d() {
			// Row layouts follow the same exact "DARK" check as the fragment's own layout.
			if (ForumStatisticsFragment.this.appContext.themeManager.theme.PrimaryBgColor
					.equals("DARK"))
				return R.layout.forum_statistics_cardwithlist_item_dark;
			else
				return R.layout.forum_statistics_cardwithlist_item_light;
		}

		/**
		 * Carries one row's label, value and icon resource, copied from a StatisticsEntry by the
		 * card.
		 */
		public final class StatisticsRowItem extends a_2.a_3 {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRowItem(
					it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);
				// When the registered handler is invoked, it shows the row's full value in a long
				// toast, so a value cut short in the row can still be read.
				a(new a_2.d_2() {
					@Override
					public final void a(a_2.c_2 cardItem) {
						StatisticsRowItem item = (StatisticsRowItem) cardItem;
						Toast.makeText(appContext, item.value,
								Toast.LENGTH_LONG).show();

					}
				});
			}

		}

		public final class StatisticsHeaderCard extends i {
			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			public String headerIconUrl;
		
			@Override
			public final void a(View view) {
				// A null view is ignored, so none of the header elements are bound.
				if (view == null)
					return;

				// Retrieve elements
				SimpleDraweeView mImageView = (SimpleDraweeView) view
						.findViewById(R.id.card_header_ico);
				if (mImageView != null) {
					// A null or empty URL hides the icon; otherwise an image controller is built
					// from the parsed URL and reuses the view's previous controller.
					if (TextUtils.isEmpty(headerIconUrl))
						mImageView.setVisibility(View.GONE);
					else
						try {
							mImageView.setController(com.facebook.drawee.a.a.a_2.a
									.b()
									.a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(headerIconUrl)).a())
									.a(false)
									.a(mImageView.getController()).c());
						} catch (Exception ex) {
							// A URL that fails to parse or load is logged, and the icon view stays
							// visible with whatever it held before.
							ErrorLogger.log(ex);
						}
				}

				TextView textViewTitle = (TextView) view
						.findViewById(R.id.card_header_title);
				if (textViewTitle != null) {
					// The title colour is chosen from the dark or light title colour by the same
					// "DARK" theme check.
					textViewTitle.setText(A);
					if (appContext.themeManager.theme.PrimaryBgColor
							.equals("DARK"))
						textViewTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_dark_title));
					else
						textViewTitle.setTextColor(appContext.getResources()
								.getColor(R.color.theme_light_title));
				}

			}
		}
	}
}
