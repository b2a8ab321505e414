package com.gallelia.ddy.ui.game;

import static com.gallelia.ddy.ui.ysj.HomeJobs.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.ui.game.activity.GameDetailActivity;
import com.gallelia.ddy.ui.game.activity.GameListActivity;
import com.gallelia.ddy.ui.ysj.HomeJobs;
import com.zalrezo.ddyun.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse and search the game catalogue: GameListActivity lists the stand-in's games, searches by name, opens a game. */
@RunWith(RobolectricTestRunner.class)
public class GameListJobTest {

    @Rule
    public final HomeJobs.Session home = new HomeJobs.Session(null);

    @Before
    public void setUp() throws Exception {
        String rpg = home.harness.server.extend.addGroup("角色扮演");
        home.harness.server.extend.addGame(rpg, "Alpha Quest", "A", "com.example.alpha");
        home.harness.server.extend.addGame(rpg, "Beta Saga", "B", "com.example.beta");
    }

    private GameListActivity open() throws Exception {
        // Starts the list directly rather than from another screen, with groupId "0".
        Intent intent = new Intent(BaseApplication.getInstance(), GameListActivity.class).putExtra("groupId", "0");
        GameListActivity activity = HomeJobs.launch(GameListActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recycler_item);
        // The adapter may not be set until the first answer arrives, hence the null check before
        // the count.
        idle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return activity;
    }

    @Test
    public void searchingByNameShowsTheMatchingGameAndOpensIt() throws Exception {
        GameListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_item);

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("Beta");
        // Fires the same editor action the keyboard's search key sends.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(() -> list.getAdapter().getItemCount() == 1);
        // Lays the list out so the single matching row has a child view to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        TextView title = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("Beta Saga", title.getText().toString());
        list.getChildAt(0).findViewById(R.id.game_recommend_item_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        // Beta Saga was the second game added, so its id is "2".
        assertEquals("2", next.getStringExtra("gameId"));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        GameListActivity activity = open();
        EditText search = activity.findViewById(R.id.et_search);
        // Empty text: the search action must stop at the search_content_empty toast.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.search_content_empty), HomeJobs.latestToast());
    }
}
