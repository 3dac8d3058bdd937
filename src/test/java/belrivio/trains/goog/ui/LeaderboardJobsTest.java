/*
 * Runs the extra hard mode's leaderboard jobs end to end against a local HTTP server started by
 * LeaderboardStandIn. The covered steps are the question whether to play with a leaderboard, the
 * nickname prompt and its errors, the timer, posting the winning time, and the high scores page.
 * setUp starts the server on a free port and writes a copy of the SDK's bundled properties, with
 * serverUrl pointed at it, into files/sdk.properties; tearDown stops the server. The SDK's static
 * service state is reset before and after each test. The SDK answers on other threads, so helpers
 * poll with await, while call talks to the server directly to seed rivals and scores or read
 * rankings.
 */
package belrivio.trains.goog.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.view.Welvirix_View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import belrivio.trains.goog.R;

import leaderboard.LeaderboardStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's leaderboard jobs (extra hard with leaderboard, high scores) against the
 * leaderboard stand-in, which files/sdk.properties points the SDK at.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardJobsTest
{
	/**
	 * Key and secret query string for direct calls; callers append further parameters with &.
	 */
	private static final String KEYS = "?ckey=k&csecret=s";

	private final Application app = RuntimeEnvironment.getApplication();

	private LeaderboardStandIn server;

	@Before
	public void setUp() throws IOException
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A real player from the music resource is set up front, so code using
		// ViewScaler.mediaPlayer finds one.
		ViewScaler.mediaPlayer = MediaPlayer.create(this.app, R.raw.music);
		resetService();
		// Port 0 lets the server take any free port; getPort then gives the one the SDK is pointed
		// at.
		this.server = LeaderboardStandIn.start(0);
		final Properties settings = new Properties();
		// The bundled asset is loaded first so every other SDK setting is kept and only serverUrl
		// changes.
		try (InputStream asset = this.app.getAssets().open(Welvirix_Constants.propertiesPath))
		{
			settings.load(asset);
		}
		settings.setProperty("serverUrl", "http://127.0.0.1:" + this.server.getPort());
		try (OutputStream out = new FileOutputStream(new File(this.app.getFilesDir(), "sdk.properties")))
		{
			settings.store(out, null);
		}
	}

	@After
	public void tearDown()
	{
		this.server.stop();
		resetService();
	}

	/** The SDK keeps its service state in statics, which outlive a test. */
	private static void resetService()
	{
		// Run both before the server starts and after it stops, so no test begins with the service
		// marked active.
		Welvirix_Constants.setServiceActive(false);
		Welvirix_Constants.cleanStackCall();
	}

	private static void await(final BooleanSupplier done) throws InterruptedException
	{
		// Polls up to 400 times at 25 ms, about 10 seconds, draining the main looper each round so
		// callbacks posted from SDK threads run; the final assert fails on timeout instead of
		// hanging.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The alert dialog on screen, when it shows the view. */
	private static AlertDialog showing(final int viewId)
	{
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the latest dialog is showing and holds the view, so polling lambdas can wait
		// for one particular dialog.
		return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
	}

	private static void press(final AlertDialog dialog, final int button)
	{
		dialog.getButton(button).performClick();
		// Idling after the click runs the work that the button's listener posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String call(final String method, final String pathAndQuery)
	{
		try
		{
			// Goes around the SDK to seed nicknames and scores or read rankings; any IOException,
			// including an error status thrown by getInputStream, becomes unchecked so lambdas can
			// call this.
			final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
					+ this.server.getPort() + pathAndQuery).openConnection();
			connection.setRequestMethod(method);
			try (InputStream in = connection.getInputStream())
			{
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (final IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private String ranking(final int board)
	{
		return call("GET", "/v1/leaderboards/leaderboard" + KEYS + "&lid=" + board);
	}

	/** Opens an extra hard board and answers its dialog with the given button. */
	private MainActivity extraHard(final int level, final int button) throws InterruptedException
	{
		// Mode 4 is extra hard; the dialog is matched on its message so no other alert is taken
		// for it.
		final Intent intent = new Intent(this.app, MainActivity.class).putExtra("level", level).putExtra("mode", 4);
		final MainActivity board = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		await(() -> showing(android.R.id.message) != null && shadowOf(showing(android.R.id.message))
				.getMessage().toString().startsWith("Extra hard level has a leaderboard option"));
		press(showing(android.R.id.message), button);
		return board;
	}

	/** Types the name into the prompt and waits for the service's answer: the board or a new prompt. */
	private static void enterName(final MainActivity board, final String name) throws InterruptedException
	{
		final AlertDialog prompt = showing(R.id.nameEditText);
		((EditText) prompt.findViewById(R.id.nameEditText)).setText(name);
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		// The wait ends when the timer shows, meaning the name was accepted, or when a different
		// name prompt replaces the one just answered, meaning it was refused; comparing with
		// prompt keeps the old dialog from ending the wait.
		await(() -> board.timerView.getVisibility() == View.VISIBLE
				|| showing(R.id.nameEditText) != null && showing(R.id.nameEditText) != prompt);
	}

	private static String error(final AlertDialog prompt)
	{
		return ((TextView) prompt.findViewById(R.id.errorTextView)).getText().toString();
	}

	private String storedName()
	{
		// Null here means the service did not accept a name, which the refusal tests check.
		return PreferenceManager.getDefaultSharedPreferences(this.app).getString(MainActivity.userNameKey, null);
	}

	@Test
	public void withLeaderboardSendsTheFreeNameRunsTheTimerAndPostsTheWinningTime() throws Exception
	{
		final MainActivity board = extraHard(2, DialogInterface.BUTTON_POSITIVE);
		// the service has started once its session start event is in
		await(() -> !this.server.getEvents().isEmpty());
		enterName(board, "bob");
		assertEquals("bob", storedName());
		assertEquals(View.VISIBLE, board.timerView.getVisibility());
		await(() -> board.timerView.getText().length() > 0);

		// Matching the last pair wins the level, which posts the timer's elapsed time.
		board.onPairFound(R.drawable.game3icon1, true);
		// The post is asynchronous, so the test waits until board 692, the one it reads for level
		// 2, is no longer empty.
		await(() -> !ranking(692).contains("\"ranking\":[]"));
		// The posted value is the elapsed time cast to int, so rank 1 for bob must carry exactly
		// that number.
		assertTrue(ranking(692).contains("{\"rank\":1,\"nickname\":\"bob\",\"value\":"
				+ (int) board.timerView.getElapsedTime() + "}"));
	}

	// A taken name asks again with the service's suggestion; cancelling shows the board
	@Test
	public void takenNameAsksAgainWithTheSuggestionAndCancelShowsTheBoard() throws Exception
	{
		// Registers bob under another user id first, so the game's request for the same nick is
		// refused with a suggestion.
		call("POST", "/v1/user/nickname" + KEYS + "&oudid=rival&nick=bob");
		final MainActivity board = extraHard(0, DialogInterface.BUTTON_POSITIVE);
		await(() -> !this.server.getEvents().isEmpty());
		enterName(board, "bob");
		final AlertDialog again = showing(R.id.nameEditText);
		// A refused name is not stored, and the timer stays hidden while the prompt is up.
		assertEquals("Your name is unavailable. Suggested name: bob1", error(again));
		assertEquals(null, storedName());
		assertEquals(View.GONE, board.timerView.getVisibility());

		// Cancelling the prompt still starts play, showing the timer.
		again.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, board.timerView.getVisibility());
	}

	// No service
	@Test
	public void unreachableServiceAsksAgainWithCannotConnect() throws Exception
	{
		// With the server stopped before the board opens, the name request cannot connect; no
		// session event can arrive, so none is awaited.
		this.server.stop();
		final MainActivity board = extraHard(0, DialogInterface.BUTTON_POSITIVE);
		enterName(board, "bob");
		assertEquals("Cannot connect to leaderboard service", error(showing(R.id.nameEditText)));
		assertEquals(null, storedName());
	}

	// A stored name skips the prompt; a post that fails toasts
	@Test
	public void failedPostOfTheTimeToastsCannotConnect() throws Exception
	{
		// With a name already stored, the game skips the prompt and shows the timer at once.
		PreferenceManager.getDefaultSharedPreferences(this.app).edit().putString(MainActivity.userNameKey, "bob").commit();
		final MainActivity board = extraHard(0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, showing(R.id.nameEditText));
		assertEquals(View.VISIBLE, board.timerView.getVisibility());

		// Stopping the server only now makes just the post of the winning time fail.
		this.server.stop();
		board.onPairFound(R.drawable.game1icon1, true);
		await(() -> "Cannot connect to Leader board service".equals(ShadowToast.getTextOfLatestToast()));
	}

	// Without leaderboard
	@Test
	public void withoutLeaderboardPostsNoTime() throws Exception
	{
		// Answering no skips the name prompt, and the win goes straight to the complete screen.
		final MainActivity board = extraHard(1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, showing(R.id.nameEditText));
		board.onPairFound(R.drawable.game2icon1, true);
		assertEquals(CompleteActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		// Gives any background post 300 ms to reach the server before board 691 is checked as
		// still empty.
		Thread.sleep(300);
		assertTrue(ranking(691).contains("\"ranking\":[]"));
	}

	@Test
	public void highScoresButtonShowsTheLevelsLeaderboardFromTheService() throws Exception
	{
		// Seeds ann with 4321 on board 691, which the menu for level 1 is expected to show.
		call("POST", "/v1/user/nickname" + KEYS + "&oudid=rival&nick=ann");
		call("POST", "/v1/leaderboards/score" + KEYS + "&oudid=rival&lsid=691&value=4321");
		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent(this.app, MenuActivity.class).putExtra("level", 1)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		menu.findViewById(R.id.highScores).performClick();
		final Intent shown = shadowOf(menu).getNextStartedActivity();
		// High scores opens the SDK's Welvirix_View activity rather than drawing the table in the
		// game.
		assertEquals(Welvirix_View.class.getName(), shown.getComponent().getClassName());
		final Welvirix_View view = Robolectric.buildActivity(Welvirix_View.class, shown).setup().get();
		final ViewGroup content = (ViewGroup) view.findViewById(android.R.id.content);
		// The page is the first child of the first content child; its HTML is loaded with
		// loadDataWithBaseURL once fetched, so the test polls for it.
		final WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Leaderboard 691"));
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<td>1</td><td>ann</td><td>4321</td>"));
	}
}
