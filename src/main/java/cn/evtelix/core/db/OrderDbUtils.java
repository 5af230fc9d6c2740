/*
 * Keeps payment orders in a local SQLite table through static methods. Each method that touches
 * the database opens its own connection through DatabaseHelper and closes it before returning.
 * createDb builds the table and adds any of seven later columns that an older table lacks, and the
 * other methods read and write those columns assuming it has run. Rows enter through insertData,
 * change through updateData, and are read back by filters on query_status and order_reported,
 * where the value 2 marks one state in each. deleteData removes single rows, and
 * deleteThreeDayData removes rows by age, cutting at the same date that queryDataThanThreeDate
 * uses as its lower bound.
 */
package cn.evtelix.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderDbUtils {
    /**
     * Every method opens this same file name, so changing it leaves rows already stored in the old
     * file unread.
     */
    private final static String DATABASE_NAME = "fuse_cache_order_info.db";
    private final static String TABLE_NAME = "order_info";
    private final static String COL_ORDER_ID = "order_id";
    private final static String COL_ORDER_PRICE = "price";
    private final static String COL_ORDER_CACHE_TIME = "cache_time";
    private final static String COL_ORDER_LAST_QUERY_TIME = "last_query_time";
    private final static String COL_ORDER_QUERY_COUNT = "query_count";
    /**
     * Some queries write this column name and order_id out literally instead of using the
     * constants (queryAllData and queryByOrderNo), so renaming a constant alone does not change
     * those queries.
     */
    private final static String COL_ORDER_QUERY_STATUS = "query_status";
    private final static String COL_ORDER_ORDER_REPORTED = "order_reported";
    private final static String COL_ORDER_CHANNEL_NOTIFY_URL = "channel_notify_url";
    private final static String COL_ORDER_CREATE_TIME = "create_time";
    private final static String COL_ORDER_FORM_ID = "form_id";
    private final static String COL_ORDER_AID = "aid";
    private final static String COL_USER_ID = "userId";


    // 创建数据库
    public static void createDb(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
                + COL_ORDER_ID + " text PRIMARY KEY , "
                + COL_ORDER_PRICE + " text , "
                + COL_ORDER_CACHE_TIME + " text , "
                + COL_ORDER_CREATE_TIME + " text , "
                + COL_ORDER_LAST_QUERY_TIME + " integer , "
                + COL_ORDER_QUERY_STATUS + " integer , "
                + COL_ORDER_ORDER_REPORTED + " integer , "
                + COL_ORDER_CHANNEL_NOTIFY_URL + " text , "
                + COL_ORDER_FORM_ID + " text , "
                + COL_ORDER_AID + " text , "
                + COL_USER_ID+ " text , "
                + COL_ORDER_QUERY_COUNT + " integer )";
        // The table has to exist before any column check runs. On a missing table,
        // checkColumnExist catches the exception and reports false, which would send the ALTER
        // statements against a table that does not exist.
        db.execSQL(CREATE_TABLE_SQL);
        //旧表缺少的列补上
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_QUERY_STATUS)) {
            // Only these seven columns are checked, so order_id, price, cache_time,
            // last_query_time and query_count must already exist in any older table. Each ALTER
            // adds one column with no default, so existing rows hold NULL in it.
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_ORDER_QUERY_STATUS + "' integer");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CREATE_TIME)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_ORDER_CREATE_TIME + "' text");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_ORDER_REPORTED)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_ORDER_ORDER_REPORTED + "' integer");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_CHANNEL_NOTIFY_URL)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_ORDER_CHANNEL_NOTIFY_URL + "' text");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_FORM_ID)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_ORDER_FORM_ID + "' text");
        }
        if (!checkColumnExist(db, TABLE_NAME, COL_ORDER_AID)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_ORDER_AID + "' text");
        }

        if (!checkColumnExist(db, TABLE_NAME, COL_USER_ID)) {
            db.execSQL("ALTER TABLE '" + TABLE_NAME + "' ADD " + " '" + COL_USER_ID + "' text");
        }
        db.close();
    }

    /**
     * 查询表中是否存在此列
     *
     * @param tableName
     *            表名
     * @param columnName
     *            列名
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still yields a cursor whose column names describe the
            // table, so getColumnIndex gives -1 exactly when the column is absent. Any exception,
            // such as a missing table, is printed and reported as false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(null != cursor && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }

    //删除数据库内容
    public static void deleteData(Context context, String orderNo) {
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        // Deletes by primary key, so at most one row goes. An id with no row deletes nothing and
        // raises no error.
        db.delete(TABLE_NAME, COL_ORDER_ID + " = ? ", new String[]{orderNo});
        db.close();
    }

    //删除创建日期早于三天前的订单
    public static void deleteThreeDayData(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        // The cutoff is three days back: on day D, rows created before D-3 are removed, and the
        // window that queryDataThanThreeDate reads stays. This relies on zero-padded yyyy-MM-dd
        // strings sorting in date order.
        db.delete(TABLE_NAME, COL_ORDER_CREATE_TIME + " < ?", new String[]{getOldDate(3)});
        db.close();
    }

    //获取指定天数前的日期
    public static String getOldDate(int distanceDay) {
        // The formatter uses the device's default locale and time zone, and the stored create_time
        // strings depend on that same formatting.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        // The lenient Calendar carries negative days into the earlier month. On day 2 of a month,
        // 2 - 3 = -1, which normalizes to the second-to-last day of the previous month, and in
        // January the year rolls back the same way.
        date.set(Calendar.DATE, date.get(Calendar.DATE) - distanceDay);
        return dft.format(date.getTime());
    }

    //新增数据库内容
    public static void insertData(Context context, CacheOrderInfo info) {
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, info.getOrderId());
        // price receives the int amount rather than getPrice, so amount must be set on info. The
        // column's text affinity stores the number as text, which queryAllData parses back.
        values.put(COL_ORDER_PRICE, info.getAmount());
        values.put(COL_ORDER_CACHE_TIME, info.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, info.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, info.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, info.getStatus());
        values.put(COL_ORDER_CHANNEL_NOTIFY_URL, info.getChannelNotifyUrl());
        values.put(COL_ORDER_FORM_ID, info.getFormId());
        values.put(COL_ORDER_AID, info.getAid());
        values.put(COL_USER_ID, info.getUserId());
        // create_time is always today's yyyy-MM-dd, whatever info.getCreateTime holds. This stored
        // date is what the three-day delete and the three-day query compare against.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        values.put(COL_ORDER_CREATE_TIME, dfs.format(System.currentTimeMillis()));
        // order_reported is never put, so the new row holds NULL there until updateData writes it.
        // If the order_id already exists, insert returns -1 and the existing row stays as it was.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    //获取未查询成功的订单（按用户过滤）
    public static ArrayList<CacheOrderInfo> queryAllData(Context context, String userId) {
        ArrayList<CacheOrderInfo> orderList = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        // NULL != 2 is not true in SQL, so rows with a NULL query_status are not returned. Rows
        // written by insertData always carry the int status.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " where query_status != 2", null);
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex(COL_ORDER_ID));
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            String orderCacheTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME));
            int lastQueryTime = cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME));
            int queryCount = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT));
            int queryStatus = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS));
            String createTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME));
            int isReported = cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED));
            String channelNotifyUrl = cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL));
            String formId = cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID));
            String aid = cursor.getString(cursor.getColumnIndex(COL_ORDER_AID));
            String orderUserId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
            CacheOrderInfo orderInfo = new CacheOrderInfo(orderId,price,orderCacheTime,lastQueryTime,queryCount,queryStatus, createTime,isReported,channelNotifyUrl,formId,aid,orderUserId);
            // Only this query fills amount, from the stored price. A NULL or non-numeric price
            // makes parseInt throw NumberFormatException.
            orderInfo.setAmount(Integer.parseInt(price));
            orderList.add(orderInfo);
        }
        cursor.close();
        db.close();
        ArrayList<CacheOrderInfo> newOrderList =  new ArrayList<>();
        for (CacheOrderInfo cacheOrderInfo : orderList){
            String userIdOrder = cacheOrderInfo.getUserId();
            // The user filter runs in Java after the database is closed. A null or empty userId
            // keeps every row. Otherwise a row is kept when its stored userId equals the argument
            // or is the literal string "null". A stored SQL NULL is not that string, so such a row
            // is dropped whenever a userId is given.
            if(TextUtils.isEmpty(userId) || userId.equals(userIdOrder)||"null".equals(userIdOrder)){
                newOrderList.add(cacheOrderInfo);
                // Each kept order is logged at error level with its full toString output.
                Logger.e("---------------"+cacheOrderInfo.toString());
            }
        }
        return newOrderList;
    }

    //根据订单查询数据
    public static CacheOrderInfo queryByOrderNo(Context context, String outTradeNo) {
        ArrayList<CacheOrderInfo> orderList = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        final String QUERY_DATA_SQL = "SELECT * FROM " + TABLE_NAME + " where order_id=? ";
        Cursor cursor = db.rawQuery(QUERY_DATA_SQL, new String[]{outTradeNo});
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex(COL_ORDER_ID));
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            String orderCacheTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME));
            int lastQueryTime = cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME));
            int queryCount = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT));
            int queryStatus = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS));
            String createTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME));
            int isReported = cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED));
            String channelNotifyUrl = cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL));
            String formId = cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID));
            String aid = cursor.getString(cursor.getColumnIndex(COL_ORDER_AID));
            String userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
            CacheOrderInfo orderInfo = new CacheOrderInfo(orderId,price,orderCacheTime,lastQueryTime,queryCount,queryStatus, createTime,isReported,channelNotifyUrl,formId,aid,userId);
            orderList.add(orderInfo);
        }
        cursor.close();
        db.close();
        // At most one row can match the primary key, so the loop returns the first element or the
        // method falls through to null. The returned object's amount is left at 0.
        if (!orderList.isEmpty()) {
            for (CacheOrderInfo cacheOrderInfo : orderList) {
                return cacheOrderInfo;
            }
        }
        return null;
    }

    //根据订单号查询已查询成功的订单
    public static CacheOrderInfo queryData(Context context, String orderNo) {
        ArrayList<CacheOrderInfo> orderList = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        final String QUERY_DATA_SQL = "SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_ID + " = ? and " + COL_ORDER_QUERY_STATUS + " = ? ";
        // The "2" is bound as text but compared against an integer-affinity column, so SQLite
        // converts it and rows with status 2 match. Any other status, or an unknown id, yields
        // null.
        Cursor cursor = db.rawQuery(QUERY_DATA_SQL, new String[]{orderNo, "2"});
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex(COL_ORDER_ID));
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            String orderCacheTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME));
            int lastQueryTime = cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME));
            int queryCount = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT));
            int queryStatus = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS));
            String createTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME));
            int isReported = cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED));
            String channelNotifyUrl = cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL));
            String formId = cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID));
            String aid = cursor.getString(cursor.getColumnIndex(COL_ORDER_AID));
            String userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
            CacheOrderInfo orderInfo = new CacheOrderInfo(orderId,price,orderCacheTime,lastQueryTime,queryCount,queryStatus, createTime,isReported,channelNotifyUrl,formId,aid,userId);
            orderList.add(orderInfo);
        }
        cursor.close();
        db.close();
        if (!orderList.isEmpty()) {
            for (CacheOrderInfo cacheOrderInfo : orderList) {
                return cacheOrderInfo;
            }
        }
        return null;
    }

    //查询三天之内的数据
    public static ArrayList<CacheOrderInfo> queryDataThanThreeDate(Context context) {
        ArrayList<CacheOrderInfo> orderList = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = dfs.format(System.currentTimeMillis());
        // The bounds are concatenated into the SQL as literals and compared as strings, inclusive
        // at both ends. On day D this covers D-3 through D, four calendar days. No user filter
        // applies, and rows of every query_status are returned.
        final String QUERY_DATA_SQL = "SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_CREATE_TIME + ">='" + getOldDate(3) + "'" + " and " + COL_ORDER_CREATE_TIME + "<='" + endDate + "'";
        Cursor cursor = db.rawQuery(QUERY_DATA_SQL, null);
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex(COL_ORDER_ID));
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            String orderCacheTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME));
            int lastQueryTime = cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME));
            int queryCount = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT));
            int queryStatus = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS));
            String createTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME));
            int isReported = cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED));
            String channelNotifyUrl = cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL));
            String formId = cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID));
            String aid = cursor.getString(cursor.getColumnIndex(COL_ORDER_AID));
            String userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
            CacheOrderInfo orderInfo = new CacheOrderInfo(orderId,price,orderCacheTime,lastQueryTime,queryCount,queryStatus, createTime,isReported,channelNotifyUrl,formId,aid,userId);
            orderList.add(orderInfo);
        }
        cursor.close();
        db.close();
        return orderList;
    }

    //查询还未上报数据
    public static ArrayList<CacheOrderInfo> queryNoReportedData(Context context) {
        ArrayList<CacheOrderInfo> orderList = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        // NULL != 2 is not true in SQL, so a row whose order_reported is still NULL, as insertData
        // leaves it, is returned only after updateData has stored a value other than 2.
        final String QUERY_DATA_SQL = "SELECT * FROM " + TABLE_NAME + " where " + COL_ORDER_QUERY_STATUS + " = 2 and " + COL_ORDER_ORDER_REPORTED + " != 2";
        Cursor cursor = db.rawQuery(QUERY_DATA_SQL, null);
        while (cursor.moveToNext()) {
            String orderId = cursor.getString(cursor.getColumnIndex(COL_ORDER_ID));
            String price = cursor.getString(cursor.getColumnIndex(COL_ORDER_PRICE));
            String orderCacheTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CACHE_TIME));
            int lastQueryTime = cursor.getInt(cursor.getColumnIndex(COL_ORDER_LAST_QUERY_TIME));
            int queryCount = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_COUNT));
            int queryStatus = cursor.getInt(cursor.getColumnIndex(COL_ORDER_QUERY_STATUS));
            String createTime = cursor.getString(cursor.getColumnIndex(COL_ORDER_CREATE_TIME));
            int isReported = cursor.getInt(cursor.getColumnIndex(COL_ORDER_ORDER_REPORTED));
            String channelNotifyUrl = cursor.getString(cursor.getColumnIndex(COL_ORDER_CHANNEL_NOTIFY_URL));
            String formId = cursor.getString(cursor.getColumnIndex(COL_ORDER_FORM_ID));
            String aid = cursor.getString(cursor.getColumnIndex(COL_ORDER_AID));
            String userId = cursor.getString(cursor.getColumnIndex(COL_USER_ID));
            CacheOrderInfo orderInfo = new CacheOrderInfo(orderId,price,orderCacheTime,lastQueryTime,queryCount,queryStatus, createTime,isReported,channelNotifyUrl,formId,aid,userId);
            orderList.add(orderInfo);
            Logger.d(orderInfo.toString());
        }
        cursor.close();
        db.close();
        return orderList;
    }

    //更新数据库内容
    public static void updateData(Context context, CacheOrderInfo info) {
        SQLiteDatabase db = new DatabaseHelper(context, DATABASE_NAME).getReadableDatabase();
        // Only the columns put below change. channel_notify_url, form_id, aid, userId and
        // create_time keep the values they were inserted with.
        ContentValues values = new ContentValues();
        values.put(COL_ORDER_ID, info.getOrderId());
        // price is rewritten from getAmount. An info read by any query other than queryAllData
        // carries amount 0 unless setAmount is called first, and that 0 is what would be stored.
        values.put(COL_ORDER_PRICE, info.getAmount());
        values.put(COL_ORDER_CACHE_TIME, info.getOrderCacheTime());
        values.put(COL_ORDER_LAST_QUERY_TIME, info.getLastQueryTime());
        values.put(COL_ORDER_QUERY_COUNT, info.getQueryCount());
        values.put(COL_ORDER_QUERY_STATUS, info.getStatus());
        values.put(COL_ORDER_ORDER_REPORTED, info.getIsReported());
        // The update matches by primary key, so an id with no row changes nothing and inserts
        // nothing.
        db.update(TABLE_NAME, values, COL_ORDER_ID + " = ? ", new String[]{info.getOrderId()});
        db.close();
    }
}
