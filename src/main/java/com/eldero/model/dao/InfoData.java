/*
 * Reads and writes rows of the local "info" table through a DatabaseOpenHelper, turning each
 * InfoEntity into ContentValues on the way in and back into an InfoEntity on the way out. New rows
 * get isread set to "false" by the insert builder. Updates use a second builder that leaves isread
 * out, so refreshing content keeps the read state that isRead wrote. The list insert calls isExist
 * for each id and skips ids already stored. Paged reads choose their columns and sort order from a
 * type code, and set the collected flag on each entity by asking CollectionData. Other methods
 * clear rows, mark one row read, and report the latest infotime per resource.
 */
package com.eldero.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.entity.InfoEntity;
import com.eldero.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信息数据库操作类
 */
public class InfoData {
    /**
     * Every query, insert, update and delete in this class goes through this helper, which the
     * constructor fetches once.
     */
    private DatabaseOpenHelper dbOpenHelper;
    public static boolean isNext;

    public InfoData(Context context) {
        dbOpenHelper = DatabaseOpenHelper.getInstance(context);
    }

    /**
     * 添加信息
     *
     * @param entity
     * @return 插入成功返回true
     */
    public boolean insertInfo(InfoEntity entity) {
        // The helper's insert result is compared only with -1, so any other returned value counts
        // as success.
        boolean result = false;
        ContentValues values = getContentValuesInsertCollection(entity);
        if (dbOpenHelper.insert("info", null, values) != -1) {
            result = true;

        }
        return result;

    }

    /**
     * @param ce
     * @return ContentValues
     * @Title: getContentValuesInsertCollection
     * @Description: 向信息表中插入数据
     */
    private ContentValues getContentValuesInsertCollection(InfoEntity ce) {
        // Maps every stored column from the entity except isread, which is fixed to the text
        // "false" so a freshly inserted row starts unread.
        ContentValues values = new ContentValues();
        values.put("infoid", ce.getI_id());
        values.put("infotitle", ce.getVc_infotitle());
        values.put("infofrom", ce.getVc_infofrom());
        values.put("weibofrom", ce.getVc_weibofrom());
        values.put("infopic", ce.getVc_infopic());
        values.put("infobigpic", ce.getVc_infobigpic());
        values.put("inforesourceid", ce.getI_inforesourceid());
        values.put("infostatus", ce.getVc_infostatus());
        values.put("infosubtext", ce.getVc_infosubtext());
        values.put("infocontenttext", ce.getVc_infocontenttext());
        values.put("infotime", ce.getVc_infotime());
        values.put("infotitleurl", ce.getVc_infotitleurl());
        values.put("inserttime", ce.getVc_inserttime());
        values.put("infovideopath", ce.getVc_infovideopath());
        values.put("infoaudiopath", ce.getVc_infoaudiopath());
        values.put("headUrl", ce.getHeadUrl());
        values.put("isread", "false");
        values.put("key", ce.getKey());
        values.put("topid", ce.getTopId());
        values.put("orderid", ce.getOrderid());
        values.put("poilocation", ce.getVc_poiLocation());
        values.put("poitype", ce.getPoiType());
        values.put("address", ce.getAddress());
        return values;
    }

    /**
     * @param ce
     * @return ContentValues
     * @Title: getContentValuesUpdateInfoNoRead
     * @Description: 更新信息时使用，不更新 isread
     */
    private ContentValues getContentValuesUpdateInfoNoRead(InfoEntity ce) {
        // Holds the same columns as the insert builder without isread and headUrl, so an update
        // keeps the stored read flag and head URL as they are.
        ContentValues values = new ContentValues();
        values.put("infoid", ce.getI_id());
        values.put("infotitle", ce.getVc_infotitle());
        values.put("infofrom", ce.getVc_infofrom());
        values.put("weibofrom", ce.getVc_weibofrom());
        values.put("infopic", ce.getVc_infopic());
        values.put("infobigpic", ce.getVc_infobigpic());
        values.put("inforesourceid", ce.getI_inforesourceid());
        values.put("infostatus", ce.getVc_infostatus());
        values.put("infosubtext", ce.getVc_infosubtext());
        values.put("infocontenttext", ce.getVc_infocontenttext());
        values.put("infotime", ce.getVc_infotime());
        values.put("infotitleurl", ce.getVc_infotitleurl());
        values.put("inserttime", ce.getVc_inserttime());
        values.put("infovideopath", ce.getVc_infovideopath());
        values.put("infoaudiopath", ce.getVc_infoaudiopath());
        values.put("key", ce.getKey());
        values.put("topid", ce.getTopId());
        values.put("orderid", ce.getOrderid());
        values.put("poilocation", ce.getVc_poiLocation());
        values.put("poitype", ce.getPoiType());
        values.put("address", ce.getAddress());
        return values;
    }

    /**
     * 批量插入信息，已存在的信息跳过
     *
     * @param infos
     * @return 全部处理成功返回true
     */
    public boolean insertInfo(ArrayList<InfoEntity> infos) {
        // A null or empty list returns false without touching the database.
        boolean result = false;
        if (infos == null || infos.size() == 0) {
            return result;
        }
        try {
            for (int i = 0; i < infos.size(); i++) {
                // Ids already present are skipped, which keeps a repeated sync from adding
                // duplicates. A single insert that returns false does not change the overall
                // result.
                if (!isExist(String.valueOf(infos.get(i).getI_id()))) {
                    insertInfo(infos.get(i));
                }
            }
            // Becomes true once the loop ends without an exception, even if some rows were skipped
            // or failed to insert.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 更新
     *
     * @param entity
     * @return 有记录被更新返回true
     */
    public boolean updateInfo(InfoEntity entity) {
        // Rows are matched by infoid. It returns true only when at least one row changed, so an id
        // that was never stored gives false and inserts nothing.
        boolean result = false;
        ContentValues values = getContentValuesUpdateInfoNoRead(entity);
        if (dbOpenHelper.update("info", values, "infoid = ?",
                new String[]{entity.getI_id()}) > 0) {
            result = true;
        }
        return result;
    }

    /**
     * @param entity
     * @return ContentValues
     */
    private ContentValues getContentValuesUpdateInfo(InfoEntity entity) {
        ContentValues values = new ContentValues();
        values.put("infoid", entity.getI_id());
        values.put("infotitle", entity.getVc_infotitle());
        values.put("infosubtext", entity.getVc_infosubtext());
        values.put("infotime", entity.getVc_infotime());
        values.put("infopic", entity.getVc_infopic());
        values.put("infotitleurl", entity.getVc_infotitleurl());
        values.put("infobigpic", entity.getVc_infobigpic());
        values.put("infovideopath", entity.getVc_infovideopath());
        values.put("infoaudiopath", entity.getVc_infoaudiopath());

        return values;
    }


    /**
     * 分页查询资源下的信息
     *
     * @param rsids    资源ids
     * @param pagerow  每页多少
     * @param nowpage  当前页
     * @param infotype 信息类型
     * @return
     */
    public ArrayList<InfoEntity> getInfoById(String rsids, int pagerow, int nowpage, String infotype) {
        // rsids is a comma-separated list of resource ids placed inside IN(...). Null or ""
        // returns an empty list without running a query.
        ArrayList<InfoEntity> infos = new ArrayList<InfoEntity>();
        if (rsids == null || rsids.equals("")) {
            return infos;
        }
        // Pages count from 1. The offset is pagerow*(nowpage-1), so pagerow 20 and nowpage 3 give
        // the limit text "40,20": skip 40 rows and return 20.
        if (nowpage < 1) {
            nowpage = 1;
        }
        int rows = pagerow * (nowpage - 1);
        Cursor cursor = null;
        // Type "r" reads 23 columns, ending with key, topid, orderid and the location fields,
        // sorted by topid and then orderid, both descending. Type "c" reads only the first 17
        // columns, newest infotime first.
        if ("r".equals(infotype)) {

            cursor = dbOpenHelper.query("info", new String[]{"infoid", "infotitle",
                            "infofrom", "infopic", "infobigpic", "inforesourceid", "infostatus",
                            "infosubtext", "infocontenttext", "infotime", "infotitleurl",
                            "inserttime", "infovideopath", "infoaudiopath", "weibofrom", "isread", "headUrl", "key", "topid", "orderid", "poilocation", "poitype", "address"},
                    "inforesourceid IN(" + rsids + ")", null, null, null,
                    "topid desc,orderid desc", rows + "," + pagerow);
        } else if ("c".equals(infotype)) {
            cursor = dbOpenHelper.query("info", new String[]{"infoid", "infotitle",
                            "infofrom", "infopic", "infobigpic", "inforesourceid", "infostatus",
                            "infosubtext", "infocontenttext", "infotime", "infotitleurl",
                            "inserttime", "infovideopath", "infoaudiopath", "weibofrom", "isread", "headUrl"},
                    "inforesourceid IN(" + rsids + ")", null, null, null,
                    "infotime desc", rows + "," + pagerow);
        }

        while (cursor.moveToNext()) {
            InfoEntity infoentity = new InfoEntity();

            // Indexes follow the projection order. Positions 0 to 16 are the same in both
            // projections, so they are read for either type.
            infoentity.setI_id(cursor.getString(0));
            infoentity.setVc_infotitle(StringUtil.changNullToString(cursor
                    .getString(1)));
            infoentity.setVc_infofrom(StringUtil.changNullToString(cursor
                    .getString(2)));
            infoentity.setVc_infopic(StringUtil.changNullToString(cursor
                    .getString(3)));
            infoentity.setVc_infobigpic(StringUtil.changNullToString(cursor
                    .getString(4)));
            infoentity.setI_inforesourceid(cursor.getInt(5));
            infoentity.setVc_infostatus(StringUtil.changNullToString(cursor
                    .getString(6)));
            infoentity.setVc_infosubtext(StringUtil.changNullToString(cursor
                    .getString(7)));
            infoentity.setVc_infocontenttext(StringUtil.changNullToString(cursor
                    .getString(8)));
            infoentity.setVc_infotime(StringUtil.changNullToString(cursor
                    .getString(9)));
            infoentity.setVc_infotitleurl(StringUtil.changNullToString(cursor
                    .getString(10)));
            infoentity.setVc_inserttime(StringUtil.changNullToString(cursor
                    .getString(11)));
            infoentity.setVc_infovideopath(StringUtil.changNullToString(cursor
                    .getString(12)));
            infoentity.setVc_infoaudiopath(StringUtil.changNullToString(cursor
                    .getString(13)));
            infoentity.setVc_weibofrom(StringUtil.changNullToString(cursor
                    .getString(14)));
            // Only the exact text "true" marks the entity read. Null or any other value counts as
            // unread.
            String isread = cursor.getString(15);
            infoentity.setHeadUrl(StringUtil.changNullToString(cursor.getString(16)));
            // Positions 17 to 22 exist only in the "r" projection. The "c" cursor has just 17
            // columns, so these reads are limited to "r".
            if ("r".equals(infotype)) {
                infoentity.setKey(StringUtil.changNullToString(cursor.getString(17)));
                infoentity.setTopId(StringUtil.changNullToString(cursor.getString(18)));
                infoentity.setOrderid(StringUtil.changNullToString(cursor.getString(19)));
                infoentity.setVc_poiLocation(StringUtil.changNullToString(cursor.getString(20)));
                infoentity.setPoiType(cursor.getInt(21));
                infoentity.setAddress(StringUtil.changNullToString(cursor.getString(22)));
            }

            if ("true".equals(isread)) {
                infoentity.setB_isRead(true);
            } else {
                infoentity.setB_isRead(false);
            }
            // A CollectionData is created for each row with the application context and checked by
            // infoid to set the collected flag. Each row returned therefore costs one more query.
            CollectionData dao = new CollectionData(WeimenHuApp.context);
            boolean b_isCollect = dao.isExist(cursor.getString(0));
            infoentity.setB_isCollect(b_isCollect);
            infos.add(infoentity);
        }
        cursor.close();

        return infos;
    }


    /**
     * Runs a parameterized select and returns true as soon as one row with this id exists.
     */
    public boolean isExist(String infoid) {
        boolean result = false;
        String SQL = "SELECT infoid FROM info WHERE infoid = ?";
        Cursor cursor = dbOpenHelper.query(SQL, new String[]{infoid});
        try {
            if (cursor.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in finally frees the cursor even when moveToNext throws.
            cursor.close();
        }
        return result;
    }


    /**
     * 清空信息
     */
    public void deleteInfoAll() {
        // Removes every info row. An exception is printed and swallowed, so the caller gets no
        // sign that the delete failed.
        String sql = "DELETE FROM info";
        Object[] bindArgs = null;
        try {
            dbOpenHelper.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定资源下的信息
     */
    public void deleteInfobyResId(int resId) {
        // resId is bound as a parameter rather than written into the SQL text. Any exception is
        // swallowed without output.
        String sql = "DELETE FROM info where inforesourceid = ?";
        Object[] bindArgs = {resId};
        try {
            dbOpenHelper.execSQL(sql, bindArgs);
        } catch (Exception e) {
        }
    }


    /**
     * 将信息设置为已读
     *
     * @param infoid 信息的ID
     * @return true显示已读
     */
    public boolean isRead(String infoid) {
        // Writes rather than reads: it sets isread to "true" for the given id and returns true
        // when a row was updated.
        boolean result = false;
        ContentValues values = getContentValuesIsRead();
        String id = infoid;
        if (dbOpenHelper.update("info", values, "infoid = ?",
                new String[]{id}) > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 将信息的状态更改为已读
     *
     * @return 信息的状态
     */
    private ContentValues getContentValuesIsRead() {
        ContentValues values = new ContentValues();
        values.put("isread", "true");
        return values;
    }


    /**
     * 获取每个资源id的最大infotime
     */
    public HashMap<String, String> getResSinceInfoTimes() {
        // Returns a map with two keys, "resSinceInfoTimes" and "resIds", each holding a
        // comma-separated list. The lists run in the same ascending resource order, and resources
        // whose max infotime is null are left out. For example, resource 3 with max time A and
        // resource 7 with max time B give "A,B" and "3,7".
        HashMap<String, String> hashMap = new HashMap<String, String>();

        String resSinceInfoTimes = "";
        StringBuffer resSinceInfoTimesbf = new StringBuffer();

        String resIds = "";
        StringBuffer resIdsbf = new StringBuffer();
        String sql = "Select max(infotime),inforesourceid From info group by inforesourceid having max(infotime) is not null order by inforesourceid asc";
        Cursor cursor = null;

        try {
            cursor = dbOpenHelper.query(sql, null);
            while (cursor.moveToNext()) {
                resSinceInfoTimesbf.append(StringUtil.changNullToString(cursor
                        .getString(0)));
                resSinceInfoTimesbf.append(",");
                resIdsbf.append(cursor.getInt(1));
                resIdsbf.append(",");
            }
            // substring(0, length-1) drops the trailing comma. With no rows the buffer is empty,
            // substring(0,-1) throws, the catch prints it, and both strings stay "".
            resSinceInfoTimes = resSinceInfoTimesbf.toString().substring(0, resSinceInfoTimesbf.length() - 1);
            resIds = resIdsbf.toString().substring(0, resIdsbf.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both keys are put in finally, so a returned map always has them, holding "" when the
            // query or the trimming failed.
            hashMap.put("resSinceInfoTimes", resSinceInfoTimes);
            hashMap.put("resIds", resIds);
            cursor.close();
        }


        return hashMap;
    }


    /**
     * Queries every info row and returns true if at least one exists.
     */
    public boolean isHaveData() {
        boolean result = false;
        Cursor cursor = dbOpenHelper.query("info", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result = true;
        }
        cursor.close();
        return result;
    }
}
