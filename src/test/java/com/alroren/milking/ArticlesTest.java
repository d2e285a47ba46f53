/*
 * Each test signs in a user, opens an article or message screen directly, taps through it, and
 * checks both the widgets shown and the rows the backend replacement stored for that user. open
 * saves the signed-in user in the user field, and count filters table rows by that user's id, so
 * count is only meaningful after open. click taps a view and returns the screen the tap starts.
 * row binds a fresh view for a list position rather than reading an on-screen child. The
 * AppHost.run calls between steps give the app's asynchronous work time, in milliseconds, to
 * finish before each check.
 */
package com.alroren.milking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alroren.milking.model.User;
import com.alroren.milking.ui.CommentSendActivity;
import com.alroren.milking.ui.HomePage;
import com.alroren.milking.ui.ImagePagerActivity;
import com.alroren.milking.ui.InfomationActivity;
import com.alroren.milking.ui.InfomationContentActivity;
import com.alroren.milking.ui.InfomationFavoritesActivity;
import com.alroren.milking.ui.InfomationTypeActivity;
import com.alroren.milking.ui.LoadingActivity;
import com.alroren.milking.ui.MessageInfoActivity;
import com.alroren.milking.ui.MessageListActivity;
import com.alroren.milking.ui.MessagePicActivity;
import com.alroren.milking.ui.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

/** Articles and the message centre, driven through their screens. */
public class ArticlesTest extends AppTest {

    /**
     * Set by open. count compares each row's userId with this user's id, so a test that counts
     * rows must go through open first.
     */
    private User user;

    /**
     * Signs in a user and keeps it for count. Then starts the given screen straight away, skipping
     * the launcher and the screens it would pass through.
     */
    private Activity open(Class<? extends Activity> screen) {
        user = AppHost.signIn(30);
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * performClick returns false when the view has no click listener, so the assert catches a tap
     * that does nothing. The call then waits up to 3000 ms for the screen the tap opens, and can
     * give null if none opens, as the tour loop in AppStart relies on.
     */
    private static Activity click(View view) {
        assertTrue(view.performClick());
        return AppHost.next(3000);
    }

    /** The row view the list's adapter binds for a position (header rows included). */
    private static View row(ListView list, int position) {
        // A null convert view makes the adapter inflate a new row, so this works for positions
        // that are not laid out on screen. The tests rely on clicks on such a detached row still
        // reaching the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    /** The signed-in user's rows in a table of the backend replacement. */
    private int count(String table) {
        // Counts one for each row whose userId equals the user's id. fastjson's getIntValue gives
        // 0 for a missing field, so rows without a userId never match a nonzero id.
        int n = 0;
        for (Object row : backend.Backend.table(table)) {
            n += ((com.alibaba.fastjson.JSONObject) row).getIntValue("userId") == user.id ? 1 : 0;
        }
        return n;
    }

    /**
     * A count of 1 + 8 means one header row plus eight articles. That is why position 1 is the
     * first article, the one whose title is checked exactly, leading quote and line break
     * included.
     */
    @Test
    public void articlesHomeShowsBannerTopicsAndPagedList() {
        Activity home = open(InfomationActivity.class);
        AppHost.run(1500);
        ListView list = home.findViewById(R.id.list_infomation);
        assertEquals(1 + 8, list.getAdapter().getCount());
        assertEquals("\"\n宝宝身高体重参考", ((TextView) row(list, 1).findViewById(R.id.txt_title)).getText().toString());
        ViewGroup banner = home.findViewById(R.id.vp_banner);
        // The banner pager lays its pages side by side and scrolls among them. The page whose left
        // edge equals the current scroll offset is the one on screen, so it is the page a user
        // would tap; the last match wins.
        View shown = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                shown = banner.getChildAt(i);
            }
        }
        Activity web = click(shown);
        assertTrue(web instanceof WebActivity);
        // The tapped banner must open the web screen on the article's page, checked only by the
        // end of the data URI.
        assertTrue(web.getIntent().getDataString().endsWith("/mweb/info/1.html"));
    }

    @Test
    public void topicShowsItsArticles() {
        // The topic list is checked both ways. It holds two rows, includes the bath-water article,
        // and excludes the height-and-weight article that heads the unfiltered home list.
        Activity home = open(InfomationActivity.class);
        AppHost.run(1500);
        Activity topic = click(home.findViewById(R.id.img_topic3));
        assertTrue(topic instanceof InfomationTypeActivity);
        AppHost.run(1500);
        ListView list = topic.findViewById(R.id.list_infomation);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppHost.texts(topic).contains("\"\n宝宝洗澡的水温"));
        assertFalse(AppHost.texts(topic).contains("\"\n宝宝身高体重参考"));
    }

    @Test
    public void readArticleLikeSaveCommentAndImages() {
        Activity home = open(InfomationActivity.class);
        AppHost.run(1500);
        // Position 1 of the freshly bound home list is the first article, and its background image
        // is the tap target that opens it.
        Activity article = click(row(home.<ListView>findViewById(R.id.list_infomation), 1).findViewById(R.id.img_bg));
        assertTrue(article instanceof InfomationContentActivity);
        AppHost.run(1000);

        // Like and save are tapped with a short wait between them. Only the save is checked
        // against the backend table; the like is checked only by its counter text.
        article.findViewById(R.id.img_zan).performClick();
        AppHost.run(300);
        article.findViewById(R.id.img_save).performClick();
        AppHost.run(1000);
        assertEquals("1", ((TextView) article.findViewById(R.id.txt_zan)).getText().toString());
        assertEquals("1", ((TextView) article.findViewById(R.id.txt_save)).getText().toString());
        assertEquals(1, count("collections"));

        Activity send = click(article.findViewById(R.id.txt_comment));
        assertTrue(send instanceof CommentSendActivity);
        ((EditText) send.findViewById(R.id.edt)).setText("很有用");
        send.findViewById(R.id.txt_send).performClick();
        AppHost.run(1000);
        assertTrue(send.isFinishing());
        assertEquals(1, count("comments"));
        // Robolectric does not pass a finished activity's result back by itself. So the send
        // screen's result code and intent are handed to the article by hand, after which the
        // article is expected to list the new comment.
        shadowOf(article).receiveResult(new Intent(article, CommentSendActivity.class), shadowOf(send).getResultCode(),
                shadowOf(send).getResultIntent());
        AppHost.run(500);
        assertTrue(AppHost.texts(article).toString(), AppHost.texts(article).contains("很有用"));

        // The page's script calls the bridge with the article's image addresses.
        WebView page = ((ListView) article.findViewById(R.id.listView)).findViewById(R.id.webView);
        // imagelistner is the name under which the page's script sees the bridge. The object is
        // fetched from the WebView's shadow and openImage is called by reflection, since the test
        // does not know the bridge's type.
        Object bridge = shadowOf(page).getJavascriptInterface("imagelistner");
        try {
            Method open = bridge.getClass().getMethod("openImage", String.class);
            // The addresses are comma-separated with a trailing comma. The pager title 1/2 then
            // shows two images were taken, so the empty piece after the last comma adds no page.
            open.invoke(bridge, "http://www.app.example/img/a.png,http://www.app.example/img/b.png,");
        } catch (ReflectiveOperationException e) {
            // A reflection failure is rethrown as an assertion error, so the test fails with its
            // cause instead of needing a throws clause.
            throw new AssertionError(e);
        }
        Activity pager = AppHost.next(3000);
        assertTrue(pager instanceof ImagePagerActivity);
        assertEquals("1/2", pager.getTitle().toString());
    }

    @Test
    public void savedArticlesListAndUnsave() {
        Activity home = open(InfomationActivity.class);
        // The collect call stores a saved article, id 3, straight on the backend replacement
        // before the saved list opens, so that screen must load the save from there.
        AppHost.call("information/collect", "userId", user.id, "userToken", user.userToken, "informationId", 3);
        Activity saved = click(home.findViewById(R.id.toolbar_rightbtn));
        assertTrue(saved instanceof InfomationFavoritesActivity);
        AppHost.run(1000);
        ListView list = saved.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AppHost.texts(saved).toString(), AppHost.texts(saved).contains("\"\n宝宝发烧怎么办"));
        // getChildAt(0) is the laid-out row, unlike row(), so this save toggle acts on the list
        // the screen really shows. Tapping it should remove the one stored save.
        list.getChildAt(0).findViewById(R.id.img_save).performClick();
        AppHost.run(1000);
        assertEquals(0, count("collections"));
    }

    @Test
    public void messageCentreMarksReadAndOpensEachKind() {
        Activity centre = open(MessageListActivity.class);
        AppHost.run(1000);
        ListView list = centre.findViewById(R.id.list_message);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(AppHost.texts(centre).contains("使用指南"));

        // newest first: 新品上架 (picture only), 使用指南 (link), 欢迎使用 (text)
        list.performItemClick(row(list, 2), 2, 2);
        Activity text = AppHost.next(3000);
        assertTrue(text instanceof MessageInfoActivity);
        assertTrue(AppHost.texts(text).contains("欢迎使用\n记录宝宝的每一天，家人一起看。"));
        AppHost.run(500);
        assertEquals(1, count("reads"));
        // A fresh binding of row 2 hides the unread mark, which shows the adapter's data changed
        // and not just the old view.
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.img_unread).getVisibility());

        list.performItemClick(row(list, 1), 1, 1);
        Activity link = AppHost.next(3000);
        assertTrue(link instanceof WebActivity);
        assertTrue(link.getIntent().getDataString().endsWith("/mweb/help/howto.html"));

        // Once all three kinds are opened, there are three read rows, so the link and picture
        // messages count as read too.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(AppHost.next(3000) instanceof MessagePicActivity);
        AppHost.run(500);
        assertEquals(3, count("reads"));
    }

    @Test
    public void messageCentreOpensFromSettingsAndReadingClearsTheBadge() {
        Activity settings = open(com.alroren.milking.ui.SettingActivity.class);
        Activity centre = click(settings.findViewById(R.id.txt_message));
        assertTrue(centre instanceof MessageListActivity);
        AppHost.run(1000);
        ListView list = centre.findViewById(R.id.list_message);
        // The three messages are opened in a row, without waiting for each screen. Only the reads
        // stored afterwards are checked.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(row(list, i), i, i);
        }
        AppHost.run(1000);
        assertEquals(3, count("reads"));
        // the home screen loads the unread count; the settings' slide menu shows it on return
        AppHost.start(new Intent(centre, HomePage.class));
        // waitFor polls the condition for up to 5000 ms. The unread count lives in the static
        // MilkingApplication.num_noreadmessage, which the settings screen is expected to read.
        assertTrue(AppHost.waitFor(() -> MilkingApplication.num_noreadmessage == 0, 5000));
        // The settings screen is resumed by hand, because starting other screens does not bring it
        // back under Robolectric. The test expects its resume to hide the badge once the count is
        // 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertEquals(View.GONE, settings.findViewById(R.id.message_tips).getVisibility());
    }

    @Test
    public void mustReadPopupAndUnreadBadge() {
        AppHost.signIn(30);
        // Starts from the launcher and follows the screens until the picture popup appears,
        // remembering the home screen on the way. Each step waits up to 5000 ms, and a null step
        // fails the test, since it means the popup never came.
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
        HomePage home = null;
        while (!(screen instanceof MessagePicActivity)) {
            if (screen instanceof HomePage) {
                home = (HomePage) screen;
            }
            screen = AppHost.next(5000);
            assertNotNull(screen);
        }
        assertNotNull(home);
        Activity popup = screen;
        // Tapping the popup's picture should open the text message it stands for.
        Activity info = click(popup.findViewById(R.id.img));
        assertTrue(info instanceof MessageInfoActivity);
        assertTrue(AppHost.texts(info).contains("欢迎使用\n记录宝宝的每一天，家人一起看。"));
        // Back on the home screen, its slide menu shows the unread badge the home screen read.
        assertTrue(AppHost.waitFor(() -> MilkingApplication.num_noreadmessage > 0, 5000));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.message_tips).getVisibility());
    }

    @Test
    public void articleSaveTogglesAndEmptyCommentCannotBeSent() {
        Activity home = open(InfomationActivity.class);
        AppHost.run(1500);
        // Position 2 is the second article. Two taps on save should add and then remove one
        // backend row and bring the counter back to 0.
        Activity article = click(row(home.<ListView>findViewById(R.id.list_infomation), 2).findViewById(R.id.img_bg));
        AppHost.run(1000);
        article.findViewById(R.id.img_save).performClick();
        AppHost.run(500);
        assertEquals(1, count("collections"));
        article.findViewById(R.id.img_save).performClick();
        AppHost.run(500);
        assertEquals(0, count("collections"));
        assertEquals("0", ((TextView) article.findViewById(R.id.txt_save)).getText().toString());

        Activity send = click(article.findViewById(R.id.txt_comment));
        EditText edt = send.findViewById(R.id.edt);
        // The send button's enabled state follows the text: one character enables it and an empty
        // field disables it, so an empty comment cannot be sent.
        edt.setText("好");
        assertTrue(send.findViewById(R.id.txt_send).isEnabled());
        edt.setText("");
        assertFalse(send.findViewById(R.id.txt_send).isEnabled());
    }
}
