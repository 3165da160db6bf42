/*
 * Runs the local database queries that the screens use, against the session that DBManager builds
 * for the Robolectric application. The search-history test checks that ordering by the assigned
 * id, descending, with a limit of ten keeps the ten newest entries. The favourites test filters by
 * user, orders by time, reads back a stored TitleBean and deletes by key.
 */
package com.telnono.quanmin.app.db;

import static org.junit.Assert.assertEquals;

import com.telnono.quanmin.app.server.bean.TitleBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The queries the screens run on the local database. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {

    /**
     * The session comes from DBManager's instance for the test application.
     */
    private final DaoSession session = DBManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession();

    @Test
    public void searchHistoryKeepsItsNewestTenFirst() {
        SearchHistoryDao dao = session.getSearchHistoryDao();
        for (int i = 1; i <= 12; i++) {
            // A null id lets the database assign the key, so ids rise in insertion order.
            dao.insertOrReplace(new SearchHistory(null, "word" + i));
        }
        List<SearchHistory> newest = dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.HisId).limit(10).build().list();
        assertEquals(10, newest.size());
        assertEquals("word12", newest.get(0).getHisContent());
        // Twelve are inserted and ten kept: word12 comes first, down to word3, and word1 and word2
        // are left out.
        assertEquals("word3", newest.get(9).getHisContent());
    }

    @Test
    public void favouritesAreTheUsersOwnNewestFirstWithTheirArticle() {
        CollectDao dao = session.getCollectDao();
        TitleBean article = new TitleBean();
        article.setTitle("标题");
        dao.insertOrReplace(new Collect("a1", "u1", "100", article));
        dao.insertOrReplace(new Collect("a2", "u1", "200", new TitleBean()));
        dao.insertOrReplace(new Collect("a3", "u2", "300", new TitleBean()));
        List<Collect> mine = dao.queryBuilder().where(CollectDao.Properties.UserId.eq("u1"))
                .orderDesc(CollectDao.Properties.Time).list();
        assertEquals(2, mine.size());
        // Of u1's two favourites, time "200" sorts above "100", so a2 comes first; u2's a3 is
        // filtered out.
        assertEquals("a2", mine.get(0).getArticleId());
        // The TitleBean stored with a1 comes back with its title.
        assertEquals("标题", dao.load("a1").getBean().getTitle());
        dao.deleteByKey("a1");
        // Three were stored and one deleted by key, so two remain.
        assertEquals(2, dao.loadAll().size());
    }
}
