/*
 * Drives the Welvirix SDK through its public entry points under Robolectric, against a
 * LeaderboardStandIn server on a loopback port. setUp stops the service and clears its call stack,
 * runs AsyncTasks inline and writes sdk.properties with that server's port, so initService or a
 * started Welvirix_Activity talks to it. tearDown resets the static SDK state that the tests
 * change and stops the server. Helpers start the service, drain the main looper, read the server's
 * last logged event, post another player's data directly to the server, open a leaderboard view
 * and relay Unity bridge calls, and the tests check what comes back.
 */
package com.welvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.welvirix.api.get.Welvirix_GetCall;
import com.welvirix.api.get.Welvirix_GetInfoCall;
import com.welvirix.api.get.Welvirix_GetStatusCall;
import com.welvirix.api.post.Welvirix_PostPositionCall;
import com.welvirix.api.post.event.Welvirix_PostLocationDisabledCall;
import com.welvirix.api.post.event.Welvirix_PostLocationEnabledCall;
import com.welvirix.error.Welvirix_BadRequestException;
import com.welvirix.error.Welvirix_HostNotReachableException;
import com.welvirix.error.Welvirix_NotInitializationException;
import com.welvirix.error.Welvirix_UserInfoNotAvailableException;
import com.welvirix.http.Welvirix_HttpGet;
import com.welvirix.listeners.Welvirix_ListenerManager;
import com.welvirix.service.Welvirix_Activity;
import com.welvirix.service.Welvirix_NicknameResponse;
import com.welvirix.service.Welvirix_ScoreResponse;
import com.welvirix.service.Welvirix_ServiceController;
import com.welvirix.service.Welvirix_VoteResponse;
import com.welvirix.utils.Welvirix_Constants;
import com.welvirix.utils.Welvirix_Constants.RunningSource;
import com.welvirix.utils.Welvirix_JSONUtils;
import com.welvirix.view.Welvirix_View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import leaderboard.LeaderboardStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openudid.OpenUdidManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * The SDK's jobs and its error paths, as a caller uses them, against the leaderboard
 * stand-in on loopback; files/sdk.properties points the SDK at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelvirixSdkTest {

    /**
     * Shared by every test. tearDown stops server, and a test that stops it starts a fresh one in
     * its place.
     */
    private Application app;
    private LeaderboardStandIn server;
    /**
     * Set by openView, so findWebView reads the most recently opened leaderboard screen.
     */
    private Welvirix_View view;

    @Before
    public void setUp() throws IOException {
        // screens of other test classes leave the service running
        Welvirix_Constants.cleanStackCall();
        // stopService leaves the service running while a caller is still on the stack, as
        // serviceFollowsTheActivityAndTheCallStack shows, so the stack is cleared first.
        Welvirix_ServiceController.stopService();
        // background tasks run where they are started, so each call has landed when it returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick its port, and pointAt then writes that port into the config.
        server = LeaderboardStandIn.start(0);
        pointAt(server);
        // The SDK's static context must be this test's application, because it reads files and
        // preferences through it.
        Welvirix_Constants.setContext(app);
    }

    @After
    public void tearDown() throws Exception {
        // Same order as setUp: the call stack must be empty before stopService actually stops the
        // service.
        Welvirix_Constants.cleanStackCall();
        Welvirix_ServiceController.stopService();
        // The Unity bridge test changes the running source and the client version, and both are
        // static, so they are reset here for later tests.
        Welvirix_Constants.setRunningSource(null);
        Welvirix_Constants.setNonNativeClientVersion("");
        // The fused listener is static. Clearing it keeps one test's Play services setup from
        // carrying into the next test's choice of location listener.
        Field fused = Welvirix_ListenerManager.class.getDeclaredField("fusedLocationListener");
        fused.setAccessible(true);
        fused.set(null, null);
        server.stop();
    }

    private void pointAt(LeaderboardStandIn standIn) throws IOException {
        // The service reads this file when it starts. clientId 7 reappears as the vote's client id
        // in voteIsCastAndReadBack.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "sdk.properties"))) {
            out.write("clientId=7\nconsumerKey=key\nconsumerSecret=secret\nserverUrl=http://127.0.0.1:" + standIn.getPort() + "\n");
        }
    }

    /**
     * Runs whatever the SDK has posted to the main looper, such as session events and location
     * callbacks, before the test checks them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void start() {
        // initService must return true, and idling afterwards lets the start-up work posted to the
        // main thread finish.
        assertTrue(Welvirix_ServiceController.initService(RunningSource.NATIVE));
        idle();
    }

    /**
     * Throws if the server has logged no event, so call it only after something has been sent.
     */
    private String lastEvent() {
        List<String> events = server.getEvents();
        return events.get(events.size() - 1);
    }

    /** Another player's doing, straight to the stand-in. */
    private void seed(String pathAndQuery) throws IOException {
        // pathAndQuery must already contain a query, because the credentials are appended with
        // "&". Without ckey and csecret the server answers 401, as
        // requestWithoutCredentialsIsRefusedWith401 shows.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + pathAndQuery + "&ckey=key&csecret=secret").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Closing the empty body stream sends the POST, and getResponseCode then waits for the
        // answer.
        post.getOutputStream().close();
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void serviceFollowsTheActivityAndTheCallStack() {
        // Building and setting up the SDK's activity starts the service without any call to
        // initService.
        ActivityController<Welvirix_Activity> screen = Robolectric.buildActivity(Welvirix_Activity.class).setup();
        idle();
        assertTrue(Welvirix_ServiceController.isServiceActive());
        // The first start in a fresh application is expected to log FIRST_SESSION_START. Later
        // starts log SESSION_START, as the restart below shows.
        assertTrue(lastEvent().contains("\"name\":\"FIRST_SESSION_START\""));

        // Leaving the screen is expected to stop the service and log SESSION_END.
        screen.pause().stop();
        idle();
        assertFalse(Welvirix_ServiceController.isServiceActive());
        assertTrue(lastEvent().contains("\"name\":\"SESSION_END\""));

        assertTrue(Welvirix_ServiceController.restartService(RunningSource.NATIVE));
        idle();
        assertTrue(lastEvent().contains("\"name\":\"SESSION_START\""));
        // The restartService call left a caller on the stack, so this stop is expected to change
        // nothing until eraseStackCall removes that caller.
        Welvirix_ServiceController.stopService();
        assertTrue("a caller still holds the service", Welvirix_ServiceController.isServiceActive());
        Welvirix_Constants.eraseStackCall();
        Welvirix_ServiceController.stopService();
        assertFalse(Welvirix_ServiceController.isServiceActive());
    }

    @Test
    public void configComesFromTheAssetOrThreeSavedValuesAndMissingValuesFail() throws IOException {
        File saved = new File(app.getFilesDir(), "sdk.properties");
        // With the saved file gone, the service falls back to the bundled asset, whose server URL
        // and consumer key are checked next.
        assertTrue(saved.delete());
        assertTrue(Welvirix_ServiceController.initService(RunningSource.NATIVE));
        assertEquals("http://127.0.0.1:18690", Welvirix_Constants.getServerUrl());
        assertEquals("memory-game-key", Welvirix_Constants.getConsumerKey());
        Welvirix_Constants.cleanStackCall();
        Welvirix_ServiceController.stopService();

        // Three empty values are refused, and initService returns false.
        assertFalse(Welvirix_ServiceController.initService(RunningSource.NATIVE, "", "", ""));
        try (FileWriter out = new FileWriter(saved)) {
            // A saved file with only clientId and consumerKey lacks the secret and the server URL,
            // so the next init is expected to fail.
            out.write("clientId=9\nconsumerKey=k9\n");
        }
        assertFalse(Welvirix_ServiceController.initService(RunningSource.NATIVE));
        assertTrue(saved.delete());
        // Three explicit values succeed and are written to sdk.properties, where the test reads
        // consumerKey k9 back.
        assertTrue(Welvirix_ServiceController.initService(RunningSource.NATIVE, "9", "k9", "s9"));
        Properties kept = new Properties();
        try (FileInputStream in = new FileInputStream(saved)) {
            kept.load(in);
        }
        assertEquals("k9", kept.getProperty("consumerKey"));
    }

    @Test
    public void inactiveServiceAnswersEmptyOrNotInitialised() throws Exception {
        // Without a started service, the JSON readers return an empty object and postUserEvent
        // returns false. The score, rank and vote calls throw Welvirix_NotInitializationException
        // instead.
        assertEquals(0, Welvirix_ServiceController.getLeaderboardById(1).length());
        assertEquals(0, Welvirix_ServiceController.getLeaderboardStructureRawDataById(1).length());
        assertEquals(0, Welvirix_ServiceController.getLeaderboardStructureRawDataBySchemaId(1).length());
        assertFalse(Welvirix_ServiceController.postUserEvent("e", new HashMap()));
        assertThrows(Welvirix_NotInitializationException.class, () -> Welvirix_ServiceController.getPlayerRank(1, 3));
        assertThrows(Welvirix_NotInitializationException.class, () -> Welvirix_ServiceController.postScore(1, 3));
        assertThrows(Welvirix_NotInitializationException.class, () -> Welvirix_ServiceController.postVote(1, "a"));
        assertThrows(Welvirix_NotInitializationException.class, () -> Welvirix_ServiceController.getUserVote(1));
    }

    @Test
    public void requestWithoutCredentialsIsRefusedWith401() {
        start();
        // A direct GET with an empty parameter map carries no credentials, and the error message
        // is expected to begin with the server's 401 status line.
        Welvirix_BadRequestException refused = assertThrows(Welvirix_BadRequestException.class,
                () -> Welvirix_HttpGet.doHttpGet("/v1/base/app/info", new HashMap<String, String>(), Welvirix_GetCall.Format.JSON));
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Request code 401: Unauthorized"));
    }

    @Test
    public void postScoreAnswersHighscoreAndUpdatesThePlayersHighscores() throws Exception {
        start();
        Welvirix_ScoreResponse first = Welvirix_ServiceController.postScore(691, 5000);
        assertTrue(first.isHighScore());
        assertEquals(691, first.getLeaderboardId());
        // The player's global high scores are expected to include the score just posted, under
        // leaderboardSchemaId 691.
        JSONObject best = Welvirix_ServiceController.getPlayerGlobalHighscore().getJSONObject(0);
        assertEquals(691, best.getInt("leaderboardSchemaId"));
        assertEquals(5000, best.getInt("value"));
        // Posting 6000 after 5000 on the same board is expected to return isHighScore false.
        assertFalse(Welvirix_ServiceController.postScore(691, 6000).isHighScore());
    }

    @Test
    public void unreachableScoreIsSavedAndSentAtTheNextInit() throws Exception {
        start();
        server.stop();
        // With the server down, postScore throws Welvirix_HostNotReachableException, and the score
        // is expected to be kept for the next start.
        assertThrows(Welvirix_HostNotReachableException.class, () -> Welvirix_ServiceController.postScore(692, 900));

        server = LeaderboardStandIn.start(0);
        // The new server may listen on another port, so the config is rewritten before the service
        // restarts and sends the kept score of 900.
        pointAt(server);
        assertTrue(Welvirix_ServiceController.restartService(RunningSource.NATIVE));
        idle();
        JSONArray ranking = Welvirix_ServiceController.getLeaderboardById(692).getJSONArray("ranking");
        assertEquals(900, ranking.getJSONObject(0).getInt("value"));

        // the store's serializer keeps every kind of array
        JSONStringer stored = new JSONStringer();
        // The values in the map are primitive long arrays, and the output must show them as a JSON
        // array, not as an object string.
        Welvirix_JSONUtils.toJSON(Collections.singletonMap("times", new long[] {1500L, 2300L}), stored);
        assertEquals("{\"times\":[1500,2300]}", stored.toString());
    }

    @Test
    public void leaderboardDataComesAsJson() throws Exception {
        start();
        Welvirix_ServiceController.postScore(693, 1234);
        JSONObject board = Welvirix_ServiceController.getLeaderboardById(693);
        assertEquals(1234, board.getJSONArray("ranking").getJSONObject(0).getInt("value"));
        assertEquals(693, Welvirix_ServiceController.getLeaderboardStructureRawDataById(693).getInt("leaderboardId"));
        assertEquals(693, Welvirix_ServiceController.getLeaderboardStructureRawDataBySchemaId(693).getInt("leaderboardId"));
    }

    @Test
    public void userEventIsPostedWithItsParameters() throws Exception {
        start();
        HashMap<String, Object> params = new HashMap<>();
        // The parameter is expected to travel inside the event as escaped JSON text, which is why
        // the check below looks for level\":3.
        params.put("level", 3);
        // a zone that keeps summer time but is not in it today reports its standard name
        TimeZone home = TimeZone.getDefault();
        // findFirst().get() throws if no zone uses daylight time or every such zone is in it now,
        // so the test depends on the zone data and today's date.
        TimeZone winter = Arrays.stream(TimeZone.getAvailableIDs()).map(TimeZone::getTimeZone)
                .filter(zone -> zone.useDaylightTime() && !zone.inDaylightTime(new Date())).findFirst().get();
        TimeZone.setDefault(winter);
        try {
            assertTrue(Welvirix_ServiceController.postUserEvent("levelWon", params));
        } finally {
            // The default zone is global to the JVM, so it is restored even when the post fails.
            TimeZone.setDefault(home);
        }
        // lastEvent is checked after the zone is restored, which is safe because the event was
        // already sent during the post.
        assertTrue(lastEvent().contains("\"name\":\"levelWon\""));
        assertTrue(lastEvent().contains("level\\\":3"));
        // The event's tz field is expected to be the zone's short standard-time name, for example
        // a winter abbreviation rather than its summer one.
        assertTrue(lastEvent(), lastEvent().contains("\"tz\":\"" + winter.getDisplayName(false, TimeZone.SHORT) + "\""));
    }

    @Test
    public void nicknameIsFreeSameOrTakenWithASuggestion() throws Exception {
        start();
        assertTrue(Welvirix_ServiceController.updateUserNickname("Ann").isNicknameAvailable());
        assertEquals("Ann", Welvirix_ServiceController.getPlayerNickname());
        // Asking again for the nickname the player already holds is expected to count as
        // available.
        assertTrue(Welvirix_ServiceController.updateUserNickname("Ann").isNicknameAvailable());

        // Another device takes Bob on the server, so the player's request is refused with the
        // suggestion Bob1 and the player keeps Ann.
        seed("/v1/user/nickname?oudid=other&nick=Bob");
        Welvirix_NicknameResponse taken = Welvirix_ServiceController.updateUserNickname("Bob");
        assertFalse(taken.isNicknameAvailable());
        assertEquals("Bob1", taken.getSuggestedNickname());
        assertEquals("Ann", Welvirix_ServiceController.getPlayerNickname());
    }

    @Test
    public void playerRankShowsTheBoardAroundThePlayer() throws Exception {
        start();
        Welvirix_ServiceController.updateUserNickname("Rae");
        Welvirix_ServiceController.postScore(694, 300);
        // The other player scores 100 against this player's 300. The board of size 5 is expected
        // to hold both entries, with this player at rank 2.
        seed("/v1/leaderboards/score?oudid=other&lsid=694&value=100");
        JSONObject board = Welvirix_ServiceController.getPlayerRank(694, 5).getJSONObject(0);
        assertEquals(2, board.getJSONArray("ranking").length());
        assertEquals(2, board.getJSONObject("playerInfo").getInt("userRank"));
        assertEquals("Rae", board.getJSONObject("playerInfo").getString("userNickname"));
    }

    @Test
    public void nicknameAndHighscoresComeFromTheUserInfoFetchedAtStart() throws Exception {
        start();
        // A fresh device has no nickname yet, so the read throws until the user info has been
        // fetched.
        assertThrows(Welvirix_UserInfoNotAvailableException.class, Welvirix_ServiceController::getPlayerNickname);

        String device = OpenUdidManager.getOpenUdid();
        // The data is posted under this device's OpenUDID, and it only reaches the SDK when the
        // service is restarted and fetches the user info again.
        seed("/v1/user/nickname?oudid=" + device + "&nick=Kim");
        seed("/v1/leaderboards/score?oudid=" + device + "&lsid=695&value=42");
        Welvirix_ServiceController.restartService(RunningSource.NATIVE);
        idle();
        assertEquals("Kim", Welvirix_ServiceController.getPlayerNickname());
        JSONObject best = Welvirix_ServiceController.getPlayerGlobalHighscore().getJSONObject(0);
        assertEquals(695, best.getInt("leaderboardSchemaId"));
        assertEquals(42, best.getInt("value"));
    }

    @Test
    public void voteIsCastAndReadBack() throws Exception {
        start();
        Welvirix_VoteResponse vote = Welvirix_ServiceController.postVote(696, "red");
        assertEquals("red", vote.getChoice());
        assertTrue(vote.isFirstCast());
        assertEquals(696, vote.getLeaderboardSchema());
        // The vote's user id must match the local player's id, and client id 7 comes from the
        // clientId written by pointAt.
        assertEquals(Welvirix_Constants.getLocalPlayer().getId().intValue(), vote.getUserId());
        assertEquals(7, vote.getClientId());
        // After one vote for red, the board's tally for red is 1.
        assertEquals(1, vote.getLeaderboardInfo().getInt("red"));
        // Changing the vote to blue is not a first cast, and getUserVote returns the latest
        // choice.
        assertFalse(Welvirix_ServiceController.postVote(696, "blue").isFirstCast());
        assertEquals("blue", Welvirix_ServiceController.getUserVote(696).getChoice());
    }

    @Test
    public void publicCallsTheAppLeavesUnusedReachTheService() throws Exception {
        start();
        // Each call is run directly and answers with whatever the server returns. The two location
        // calls also log their events.
        assertEquals("App of consumer key", new Welvirix_GetInfoCall().runCall());
        assertTrue(new Welvirix_GetStatusCall().runCall());
        assertTrue(new Welvirix_PostPositionCall().runCall());
        assertTrue(new Welvirix_PostLocationEnabledCall().runCall());
        assertTrue(lastEvent().contains("\"name\":\"LOCATION_ENABLED\""));
        assertTrue(new Welvirix_PostLocationDisabledCall().runCall());
        assertTrue(lastEvent().contains("\"name\":\"LOCATION_DISABLED\""));
    }

    /**
     * Each call builds a fresh Welvirix_Activity, which also starts the service. show must start
     * an activity from that screen, because the intent it starts is what opens the Welvirix_View.
     * Returns the HTML the view last loaded into its WebView.
     */
    private ShadowWebView.LoadDataWithBaseURL openView(Runnable show) {
        Activity screen = Robolectric.buildActivity(Welvirix_Activity.class).setup().get();
        idle();
        show.run();
        view = Robolectric.buildActivity(Welvirix_View.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        return shadowOf(findWebView()).getLastLoadDataWithBaseURL();
    }

    private WebView findWebView() {
        android.view.ViewGroup content = view.findViewById(android.R.id.content);
        // Depends on the view's layout: the WebView is the first child of the first child of the
        // content frame, and its parent's second child is the close control clicked below.
        return (WebView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void leaderboardViewsShowTheServicePageAndCloseLikeBack() throws Exception {
        start();
        Welvirix_ServiceController.postScore(697, 777);
        ShadowWebView.LoadDataWithBaseURL page = openView(() -> Welvirix_ServiceController.showLeaderboard(697));
        assertTrue(page.data, page.data.contains("Leaderboard 697") && page.data.contains("777"));
        // The page is expected to load with the service's server URL as its base.
        assertEquals(Welvirix_Constants.getServerUrl(), page.baseUrl);
        // showLeaderboard with a second argument of 0 is expected to show the same board page.
        page = openView(() -> Welvirix_ServiceController.showLeaderboard(697, 0));
        assertTrue(page.data, page.data.contains("Leaderboard 697"));

        Welvirix_ServiceController.postVote(697, "red");
        page = openView(() -> Welvirix_ServiceController.showVotingLeaderboard(697));
        assertTrue(page.data, page.data.contains("Voting leaderboard 697") && page.data.contains("red"));
        ((android.view.ViewGroup) findWebView().getParent()).getChildAt(1).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void offlineViewShowsTheCachedPageElseTheErrorPage() throws Exception {
        start();
        Welvirix_ServiceController.postScore(698, 55);
        // This first open, while the server is up, is what stores the page that the offline open
        // below shows.
        openView(() -> Welvirix_ServiceController.showLeaderboard(698));
        server.stop();
        ShadowWebView.LoadDataWithBaseURL page = openView(() -> Welvirix_ServiceController.showLeaderboard(698));
        assertTrue(page.data, page.data.contains("Leaderboard 698"));

        // Removing CACHEHTMLKEY from the SDK's preferences drops the cached page, so the next
        // offline open has nothing to fall back on.
        app.getSharedPreferences(Welvirix_Constants.GPCSHAREDPREFS, Context.MODE_PRIVATE).edit().remove("CACHEHTMLKEY").commit();
        page = openView(() -> Welvirix_ServiceController.showVotingLeaderboard(698));
        // Without a cache, the view loads its bundled error page, with the asset folder as the
        // base URL.
        assertEquals("file:///android_asset/welvirix_www/", page.baseUrl);
        assertTrue(page.data, page.data.contains("cannot be reached"));
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static String place(int board) throws Exception {
        // The rank answer's placeName ends with the coordinates of the last fix the SDK holds,
        // which is why the tests check its ending.
        return Welvirix_ServiceController.getPlayerRank(board, 3).getJSONObject(0).getString("placeName");
    }

    @Test
    public void platformListenerFeedsTheLastFixAndReportsProviderChanges() throws Exception {
        start();
        // Before any fix arrives, the place ends in "around 0,0".
        assertTrue(place(699).endsWith("around 0,0"));
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 40.5, -3.5));
        idle();
        assertTrue(place(699).endsWith("around 40.5,-3.5"));

        // Only with both GPS and network turned off does the SDK count location as inactive and
        // log LOCATION_DISABLED. Turning either back on logs LOCATION_ENABLED.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        assertFalse(Welvirix_Constants.isLocationServiceActive());
        assertTrue(lastEvent().contains("\"name\":\"LOCATION_DISABLED\""));
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        idle();
        assertTrue(Welvirix_Constants.isLocationServiceActive());
        assertTrue(lastEvent().contains("\"name\":\"LOCATION_ENABLED\""));
    }

    @Test
    public void fusedListenerServesWhenPlayServicesIsInstalled() throws Exception {
        // Installing a package named com.google.android.gms makes GooglePlayServicesUtil report
        // SUCCESS, so the SDK picks the fused listener.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        start();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(LocationManager.FUSED_PROVIDER, 10.5, 20.5));
        // The network fix arrives last, yet the place must show the fused fix 10.5,20.5, so only
        // the fused listener is feeding the SDK.
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 1.5, 2.5));
        idle();
        assertTrue(place(700).endsWith("around 10.5,20.5"));
    }

    private static String unity(String method, Object... args) {
        // Counting the messages first isolates the answers to this one call from those sent
        // earlier.
        int before = UnityPlayer.getSentMessages().size();
        Welvirix_ServiceController.invokeJavaFacade(method, new ArrayList<>(Arrays.asList(args)));
        // Answers may be posted to the main thread, so the looper is drained before the new
        // messages are read.
        idle();
        StringBuilder answers = new StringBuilder();
        List<String[]> sent = UnityPlayer.getSentMessages();
        for (String[] message : sent.subList(before, sent.size())) {
            assertEquals("GPCNativeUnityManager", message[0]);
            assertEquals("HandleMessage", message[1]);
            answers.append(message[2]);
        }
        return answers.toString();
    }

    @Test
    public void unityBridgeAnswersEachMethodThroughUnitySendMessage() throws Exception {
        // The bridge opens its screens from UnityPlayer.currentActivity, so it must be set before
        // showLeaderboard is called.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("[\"onServiceInitialized:\",true]", unity("initService"));
        // Setting the plugin version sends no answer, but it changes the client version, which
        // then begins GPC/2.0/.
        assertEquals("", unity("setUnityPluginVersion", "2.0"));
        assertTrue(Welvirix_Constants.getClientVersion().startsWith("GPC/2.0/"));
        assertEquals("[\"onWelvirixServiceStatusGet:\",true]", unity("isWelvirixServiceActive"));
        assertEquals("[\"updateNickname:\",true,\"none\",true,\"Uma\",\"\"]", unity("updateNickname", "Uma"));
        assertEquals("[\"postScore:\",701,true,4321,\"done\"]", unity("postScore", 701, 4321));
        String nickname = unity("getNickname");
        assertEquals("[\"getNickname:\",true,\"Uma\",\"\"]", nickname);
        assertTrue(unity("getHighscore").startsWith("[\"getHighscore:\",true,[{\"leaderboardSchemaId\":701"));
        assertTrue(unity("getRank", 701, 5).startsWith("[\"getRank:\",true,701,[{"));
        assertTrue(unity("getLeaderboardById", 701).contains("\"getLeaderboardById:\",true,{\"leaderboardId\":701"));
        assertTrue(unity("getStructureLeaderboardsById", 701, 0).startsWith("[\"getStructureLeaderboardsById:\",true,{"));
        // The structure is expected in both argument forms: board 701 with 0, and -1 with 701 as
        // the second argument.
        assertTrue(unity("getStructureLeaderboardsById", -1, 701).startsWith("[\"getStructureLeaderboardsById:\",true,{"));
        assertEquals("[\"postUserEvent:\",true,\"\"]", unity("postUserEvent", "bonus", "{\"coins\":5}"));
        assertTrue(unity("postVote", "red", 701).startsWith("[\"postVote:\",true,\"red\",true,701,"));
        assertTrue(unity("getUserVote", 701).startsWith("[\"getUserVote:\",true,\"red\",false,701,"));

        // pauseService toggles: the first call stops the service and the second starts it again,
        // each with its own callback.
        assertEquals("[\"onServiceStopped:\",true]", unity("pauseService"));
        assertEquals("[\"onServiceInitialized:\",true]", unity("pauseService"));
        assertEquals("[\"onServiceStopped:\",true]", unity("stopService"));
        // Once stopped, a call answers false with a message instead of data.
        assertEquals("[\"getUserVote:\",false,\"Welvirix service is not active\"]", unity("getUserVote", 701));
        unity("initService");
        assertEquals("[\"onDashboardPresented:\",true,\"done\"]", unity("showLeaderboard", 701, -1));
        // The dashboard answer is expected after the bridge starts a Welvirix_View from
        // currentActivity.
        assertEquals(Welvirix_View.class.getName(), shadowOf(UnityPlayer.currentActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[\"onDashboardPresented:\",true,\"done\"]", unity("showVotingLeaderboard", 701, -1));
        // An unknown method name sends no message at all.
        assertEquals("", unity("noSuchMethod"));
    }
}
