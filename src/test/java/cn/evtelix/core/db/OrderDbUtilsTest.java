/*
 * Checks OrderDbUtils against Robolectric's SQLite, one order per order id. It covers which rows
 * the pending per-user query returns and which the unreported query returns, and how updateData
 * moves a row between them. It also checks the age-based cleanup. Each test calls createDb first
 * and then works through the static OrderDbUtils methods. The exception is the cleanup test, which
 * opens the database file by name through DatabaseHelper to rewrite create_time directly.
 */
package cn.evtelix.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The order cache that order polling reads and writes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    /**
     * Builds an order for one user. The amount is passed as a string to the constructor and again
     * through setAmount, and every other field is a zero, an empty string or a null.
     */
    private static CacheOrderInfo order(String id, int amount, String userId) {
        CacheOrderInfo info = new CacheOrderInfo(id, String.valueOf(amount), "0", 0, 0, 0, null, 0, "", "", "", userId);
        info.setAmount(amount);
        return info;
    }

    @Test
    public void pendingOrdersAreKeptPerUserUntilFinished() {
        Context context = RuntimeEnvironment.getApplication();
        OrderDbUtils.createDb(context);
        OrderDbUtils.insertData(context, order("o1", 600, "u1"));
        OrderDbUtils.insertData(context, order("o2", 100, "u2"));
        // a second insert of the same order id keeps the first row
        OrderDbUtils.insertData(context, order("o1", 999, "u1"));

        List<CacheOrderInfo> pending = OrderDbUtils.queryAllData(context, "u1");
        assertEquals(1, pending.size());
        assertEquals(600, pending.get(0).getAmount());
        // An empty user id returns pending rows of every user: o1 of u1 plus o2 of u2, so 2.
        assertEquals(2, OrderDbUtils.queryAllData(context, "").size());
        // queryData returns null for o1 while it is pending, and returns the row once status and
        // isReported are both set to 2 below.
        assertNull(OrderDbUtils.queryData(context, "o1"));

        // One update with status 2 and isReported 2 takes o1 out of both the per-user pending
        // query and the unreported query.
        CacheOrderInfo finished = pending.get(0);
        finished.setStatus(2);
        finished.setIsReported(2);
        OrderDbUtils.updateData(context, finished);

        assertEquals("o1", OrderDbUtils.queryData(context, "o1").getOrderId());
        assertEquals(0, OrderDbUtils.queryAllData(context, "u1").size());
        // The unreported query returns nothing, even though o2 is still pending and was never
        // marked as reported.
        assertEquals(0, OrderDbUtils.queryNoReportedData(context).size());
    }

    @Test
    public void cleanupDropsOnlyOrdersOlderThanThreeDays() {
        Context context = RuntimeEnvironment.getApplication();
        OrderDbUtils.createDb(context);
        OrderDbUtils.insertData(context, order("yesterday", 600, "u1"));
        OrderDbUtils.insertData(context, order("old", 600, "u1"));
        // Opens the same file name to backdate rows with getOldDate(1) and getOldDate(4), giving
        // one row a day old and one four days old.
        SQLiteDatabase db = new DatabaseHelper(context, "fuse_cache_order_info.db").getWritableDatabase();
        db.execSQL("UPDATE order_info SET create_time = ? WHERE order_id = ?", new Object[]{OrderDbUtils.getOldDate(1), "yesterday"});
        db.execSQL("UPDATE order_info SET create_time = ? WHERE order_id = ?", new Object[]{OrderDbUtils.getOldDate(4), "old"});
        db.close();

        // The one-day row stays and the four-day row goes. queryByOrderNo, unlike queryData, finds
        // the remaining row while it is still pending.
        OrderDbUtils.deleteThreeDayData(context);
        assertNotNull(OrderDbUtils.queryByOrderNo(context, "yesterday"));
        assertNull(OrderDbUtils.queryByOrderNo(context, "old"));
    }
}
